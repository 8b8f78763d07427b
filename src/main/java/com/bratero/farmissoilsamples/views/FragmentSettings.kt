/*
 * Shows the app's settings screen from the settings XML resource and connects each entry to a
 * picker or an action. showSelected runs once, after the preferences are inflated. It writes the
 * current values into the summaries and attaches click listeners that open unit lists, a number
 * chooser, the tutorials reset, the external GPS screen or a document picker for backups. Unit
 * choices are written through Preferences.preferences. While the fragment is resumed, it listens
 * to shared preference changes so it can refresh the matching summary, reapply the keep-screen-on
 * flag or offer a restart after a language change. Backup picker results go to the hosting
 * activity, not to this fragment.
 */
package com.bratero.farmissoilsamples.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.google.firebase.analytics.FirebaseAnalytics
import com.bratero.farmissoilsamples.App
import com.bratero.farmissoilsamples.Data
import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.dialogs.NumberChooserDialog
import com.bratero.farmissoilsamples.dialogs.TutorialsAskDialog
import com.bratero.farmissoilsamples.features.showcase.core.PrefsManager
import com.bratero.farmissoilsamples.utils.Languages
import com.bratero.farmissoilsamples.utils.Preferences
import com.bratero.farmissoilsamples.utils.ScreenHelper
import com.bratero.farmissoilsamples.utils.Utils
import com.bratero.farmissoilsamples.utils.dialog.ListSelectDialog
import com.bratero.farmissoilsamples.utils.units.UnitPerUnit
import com.bratero.farmissoilsamples.utils.units.Units

class FragmentSettings: PreferenceFragmentCompat(), SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Kept as a field so the number chooser callback can rewrite this summary later. It stays null
	 * until showSelected assigns it.
	 */
	var gps_refresh_rate_btn: Preference? = null
	/**
	 * This field and the two backup fields are assigned in showSelected. Code that reads them
	 * before onCreatePreferences gets null.
	 */
	var external_gps: Preference? = null
	var restoreBackup: Preference? = null
	var createBackup: Preference? = null

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
		setPreferencesFromResource(R.xml.settings, rootKey)
		// Must come after setPreferencesFromResource, because every findPreference in showSelected
		// needs the inflated hierarchy.
		showSelected()
	}

	override fun onCreateView(paramLayoutInflater: LayoutInflater, container: ViewGroup?, paramBundle: Bundle?): View? {
		// The cast throws if the fragment is hosted by any activity other than ActivityDrawer. The
		// same holds for the later casts in the click listeners.
		val supportActionBar = (activity as ActivityDrawer).supportActionBar
		supportActionBar!!.title = getString(R.string.drawer_settings)
		val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
		firebaseAnalytics.logEvent("start_FragmentSettings", arguments)

		// The container is force-unwrapped, so the fragment must be attached to a parent view. Its
		// top padding is taken from Data's toolbar height.
		container!!.setPadding(0, Data.getInstance().getToolbarheight(activity), 0, 0)

		return super.onCreateView(paramLayoutInflater, container, paramBundle)
	}

	override fun onResume() {
		super.onResume()
		// The listener is registered only between onResume and onPause. Preference writes made
		// while the screen is not visible do not refresh the summaries here; the summaries are
		// rebuilt only when showSelected runs again.
		preferenceScreen.sharedPreferences!!
			.registerOnSharedPreferenceChangeListener(this)
	}

	override fun onPause() {
		super.onPause()
		preferenceScreen.sharedPreferences!!
			.unregisterOnSharedPreferenceChangeListener(this)
	}

	private fun showSelected() {
		// Each unit key is force-unwrapped, so it must exist in the settings XML or this throws.
		// The summary is the unit name followed by a period, for example a unit named "m" shows as
		// "m.".
		var pref = findPreference<Preference>(Preferences.preferences.DISTANCE_UNIT_NAME)!!
		pref.summary = Preferences.preferences.distanceUnit.name + "."
		// Returning true from each click listener marks the click as handled. The dialog only
		// writes the chosen unit; the summary is refreshed later by onSharedPreferenceChanged when
		// that key changes.
		pref.setOnPreferenceClickListener {
			ListSelectDialog(requireContext()).prepareAndShow(
				getString(R.string.choose_units), mutableListOf(
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).METER.name,
						{
							Preferences.preferences.distanceUnit = Units.getInstance(context).METER
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).KILOMETER.name,
						{
							Preferences.preferences.distanceUnit = Units.getInstance(context).KILOMETER
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).FEET.name,
						{
							Preferences.preferences.distanceUnit = Units.getInstance(context).FEET
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).YARD.name,
						{
							Preferences.preferences.distanceUnit = Units.getInstance(context).YARD
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).MILE.name,
						{
							Preferences.preferences.distanceUnit = Units.getInstance(context).MILE
							false
						}
					)
				)
			)
			true
		}

		pref = findPreference<Preference>(Preferences.preferences.AREA_UNIT_NAME)!!
		pref.summary = Preferences.preferences.areaUnit.name + "."
		pref.setOnPreferenceClickListener {
			ListSelectDialog(requireContext()).prepareAndShow(
				getString(R.string.choose_units), mutableListOf(
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).SQUARED_METERS.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).SQUARED_METERS
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).ARES.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).ARES
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).HECTARES.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).HECTARES
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).SQUARE_KILOMETERS.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).SQUARE_KILOMETERS
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).SQUARE_FOOT.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).SQUARE_FOOT
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).SQUARE_YARDS.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).SQUARE_YARDS
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).ACRE.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).ACRE
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).SQUARE_MILES.name,
						{
							Preferences.preferences.areaUnit = Units.getInstance(context).SQUARE_MILES
							false
						}
					)
				)
			)
			true
		}

		pref = findPreference<Preference>(Preferences.preferences.SPEED_UNIT_NAME)!!
		pref.summary = Preferences.preferences.speedUnit.compositeUnitName + "."
		pref.setOnPreferenceClickListener {
			// Speed options are built as distance-per-time pairs: metres per second, kilometres
			// per hour, feet per second and miles per hour. Each one creates a new UnitPerUnit
			// both for its label and when it is selected.
			ListSelectDialog(requireContext()).prepareAndShow(
				getString(R.string.choose_units), mutableListOf(
					ListSelectDialog.ListSelectionItem(
						null,
						UnitPerUnit(Units.getInstance(context).METER,
							Units.getInstance(context).SECONDS).compositeUnitName,
						{
							Preferences.preferences.speedUnit = UnitPerUnit(Units.getInstance(context).METER,
								Units.getInstance(context).SECONDS)
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						UnitPerUnit(Units.getInstance(context).KILOMETER,
							Units.getInstance(context).HOURS).compositeUnitName,
						{
							Preferences.preferences.speedUnit = UnitPerUnit(Units.getInstance(context).KILOMETER,
								Units.getInstance(context).HOURS)
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						UnitPerUnit(Units.getInstance(context).FEET,
							Units.getInstance(context).SECONDS).compositeUnitName,
						{
							Preferences.preferences.speedUnit = UnitPerUnit(Units.getInstance(context).FEET,
								Units.getInstance(context).SECONDS)
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						UnitPerUnit(Units.getInstance(context).MILE,
							Units.getInstance(context).HOURS).compositeUnitName,
						{
							Preferences.preferences.speedUnit = UnitPerUnit(Units.getInstance(context).MILE,
								Units.getInstance(context).HOURS)
							false
						}
					)
				)
			)
			true
		}

		pref = findPreference<Preference>(Preferences.preferences.ACCURACY_UNIT_NAME)!!
		pref.summary = Preferences.preferences.accuracyUnit.name + "."
		pref.setOnPreferenceClickListener {
			// The accuracy list offers its own fixed set: centimetre, metre, inch, foot and yard.
			ListSelectDialog(requireContext()).prepareAndShow(
				getString(R.string.choose_units), mutableListOf(
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).CENTIMETER.name,
						{
							Preferences.preferences.accuracyUnit = Units.getInstance(context).CENTIMETER
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).METER.name,
						{
							Preferences.preferences.accuracyUnit = Units.getInstance(context).METER
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).INCH.name,
						{
							Preferences.preferences.accuracyUnit = Units.getInstance(context).INCH
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).FEET.name,
						{
							Preferences.preferences.accuracyUnit = Units.getInstance(context).FEET
							false
						}
					),
					ListSelectDialog.ListSelectionItem(
						null,
						Units.getInstance(context).YARD.name,
						{
							Preferences.preferences.accuracyUnit = Units.getInstance(context).YARD
							false
						}
					)
				)
			)
			true
		}

		// The cast throws if the "locale" entry is missing or is not a ListPreference. Setting its
		// value here does not reach onSharedPreferenceChanged, because the listener is not
		// registered until onResume.
		val locale = findPreference<Preference>("locale") as ListPreference
		locale.value = Languages.getSelectedLocale(activity)
		locale.summary = Languages.getLocaleName(activity, Languages.getSelectedLocale(activity))


		gps_refresh_rate_btn = findPreference("gps_refresh_rate_btn")
		val refreshRate = Preferences.preferences.GPS_REFRESH_RATE[context]
		// Shows the stored rate with the localized "times per second" text, for example "5 times
		// per second" for a stored value of 5.
		gps_refresh_rate_btn!!.summary = "$refreshRate ${getString(R.string.times_per_second)}"

		val skip = findPreference<Preference>("show_tutorials_again")
		// Unlike the other entries, this one is optional in the XML, so a missing key just skips
		// the listener.
		if (skip != null) {
			skip.setOnPreferenceClickListener {
				// Order matters here. The tutorial state and the skip flag are reset first, then
				// the map fragment is shown, and only then the ask dialog opens, so the tutorials
				// start from a clean state.
				PrefsManager.resetAll(activity)
				Preferences.preferences.skipAskTutorialsDialog(activity, false)
				(activity as ActivityDrawer).setCurrentFragment(FragmentMap.newInstance(), 0)
				TutorialsAskDialog.show(activity)
				true
			}
		}

		external_gps = findPreference("external_gps")
		external_gps!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			(activity as ActivityDrawer).setCurrentFragment(FragmentGpsSettings.newInstance(),
				102)
			true
		}

		gps_refresh_rate_btn!!.setOnPreferenceClickListener {
			val value = Preferences.preferences.GPS_REFRESH_RATE[context]
			// The dialog receives the current rate as a float plus the constants 0.001 and 20.
			NumberChooserDialog.show(context,
				value.toFloat(),
				0.001F,
				20F) { newVal ->
				Preferences.preferences.GPS_REFRESH_RATE[context] = newVal
				gps_refresh_rate_btn!!.summary = "$newVal " + getString(R.string.times_per_second)
				App.getLocationProvider().setRefreshRate(newVal)
			}

			true
		}

		restoreBackup = findPreference("restore_backup")
		restoreBackup!!.setOnPreferenceClickListener {
			startRestoreBackupPicker()
			true
		}
		createBackup = findPreference("save_backup")
		createBackup!!.setOnPreferenceClickListener {
			startSaveBackupPicker()
			true
		}
	}

	/**
	 * String?.equals returns false for a null key unless the other side is also null, so a null
	 * key matches no branch and is ignored. Keys are compared case-insensitively. Inside each
	 * matched branch the key is therefore non-null, which is why key!! does not throw.
	 */
	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
		if (key.equals(Preferences.preferences.DISTANCE_UNIT_NAME, ignoreCase = true)) {
			val pref = findPreference<Preference>(key!!)!!
			pref.summary = Preferences.preferences.distanceUnit.name + "."
		} else if (key.equals(Preferences.preferences.AREA_UNIT_NAME, ignoreCase = true)) {
			val pref = findPreference<Preference>(key!!)!!
			pref.summary = Preferences.preferences.areaUnit.name + "."
		} else if (key.equals(Preferences.preferences.SPEED_UNIT_NAME, ignoreCase = true)) {
			val pref = findPreference<Preference>(key!!)!!
			pref.summary = Preferences.preferences.speedUnit.compositeUnitName + "."
		} else if (key.equals(Preferences.preferences.ACCURACY_UNIT_NAME, ignoreCase = true)) {
			val pref = findPreference<Preference>(key!!)!!
			pref.summary = Preferences.preferences.accuracyUnit.name + "."
		} else if (key.equals(Preferences.preferences.KEEP_SCREEN_ON, ignoreCase = true)) {
			// Reapplies the screen flag from the stored value as soon as the preference changes.
			ScreenHelper.keepScreenOn(activity, Preferences.preferences.isKeepScreenOn(activity))
		} else if (key.equals("locale", ignoreCase = true)) {
			// Any stored change to "locale" asks for an app restart, including a change to the
			// same value.
			restartApp()
		}

	}

	fun startSaveBackupPicker() {
		val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.type = "application/ssndb"
		// The suggested file name carries the current epoch time in whole seconds, for example
		// 12345678 ms becomes 12345.
		intent.putExtra(Intent.EXTRA_TITLE, "soil_sampler_backup_${System.currentTimeMillis()/1000}.ssndb")
		// the result goes to the hosting activity
		requireActivity().startActivityForResult(intent, 142)
	}

	fun startRestoreBackupPicker() {
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
		// Accepts any MIME type, because the backup type set when saving is not one the picker can
		// be expected to filter on.
		intent.type = "*/*"
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)
		// Allows a single file only, wrapped in a chooser titled with the restore string. Because
		// it is started from the activity, the result and request code reach the activity's
		// onActivityResult.
		requireActivity().startActivityForResult(Intent.createChooser(intent, getString(R.string.restore_backup)),
			141)
	}

	override fun onPreferenceTreeClick(preference: Preference): Boolean {
		// Only delegates to the base class. Every click listener set in showSelected returns true,
		// which consumes the click before the tree click handler runs.
		return super.onPreferenceTreeClick(preference)
	}

	private fun restartApp() {
		val builder = AlertDialog.Builder(requireActivity())
		builder.setTitle(R.string.attention)
		builder.setMessage(R.string.will_be_restarted_to_change_language)
		// Not cancelable, so back or an outside tap cannot dismiss the dialog. OK, which restarts
		// the app, is the only way out.
		builder.setCancelable(false)
		builder.setPositiveButton(R.string.ok) { di: DialogInterface, i: Int ->
			Utils.restartApp(
				requireActivity())
		}
		builder.show()
	}
}
