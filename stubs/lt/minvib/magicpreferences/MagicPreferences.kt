// Stand-in for the MagicPreferences library: typed SharedPreferences entries, in the named file
// or, for a null name, the app's default preferences. Kotlin, as callers use named arguments.
package lt.minvib.magicpreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.Gson

abstract class MagicPreference<T>(
    private val defaultName: String?,
    protected val keyName: String,
    protected val default: T
) {
    private fun prefs(context: Context?): SharedPreferences =
        if (defaultName == null) PreferenceManager.getDefaultSharedPreferences(context!!)
        else context!!.getSharedPreferences(defaultName, Context.MODE_PRIVATE)

    operator fun get(context: Context?): T = read(prefs(context))

    operator fun set(context: Context?, value: T) = write(prefs(context).edit(), value).apply()

    protected abstract fun read(prefs: SharedPreferences): T

    protected abstract fun write(editor: SharedPreferences.Editor, value: T): SharedPreferences.Editor
}

class MagicIntegerPreference(defaultName: String?, keyName: String, default: Int) :
    MagicPreference<Int>(defaultName, keyName, default) {
    override fun read(prefs: SharedPreferences) = prefs.getInt(keyName, default)
    override fun write(editor: SharedPreferences.Editor, value: Int) = editor.putInt(keyName, value)
}

class MagicLongPreference(defaultName: String?, keyName: String, default: Long) :
    MagicPreference<Long>(defaultName, keyName, default) {
    override fun read(prefs: SharedPreferences) = prefs.getLong(keyName, default)
    override fun write(editor: SharedPreferences.Editor, value: Long) = editor.putLong(keyName, value)
}

class MagicFloatPreference(defaultName: String?, keyName: String, default: Float) :
    MagicPreference<Float>(defaultName, keyName, default) {
    override fun read(prefs: SharedPreferences) = prefs.getFloat(keyName, default)
    override fun write(editor: SharedPreferences.Editor, value: Float) = editor.putFloat(keyName, value)
}

class MagicBooleanPreference(defaultName: String?, keyName: String, default: Boolean) :
    MagicPreference<Boolean>(defaultName, keyName, default) {
    override fun read(prefs: SharedPreferences) = prefs.getBoolean(keyName, default)
    override fun write(editor: SharedPreferences.Editor, value: Boolean) = editor.putBoolean(keyName, value)
}

/** Stores the value as JSON; a null default reads back as null while nothing is stored. */
@Suppress("UNCHECKED_CAST")
class MagicGsonPreference<T>(defaultName: String?, keyName: String, default: T?, private val type: Class<T>) :
    MagicPreference<T>(defaultName, keyName, default as T) {
    override fun read(prefs: SharedPreferences): T =
        prefs.getString(keyName, null)?.let { Gson().fromJson(it, type) } ?: default

    override fun write(editor: SharedPreferences.Editor, value: T) = editor.putString(keyName, Gson().toJson(value))
}
