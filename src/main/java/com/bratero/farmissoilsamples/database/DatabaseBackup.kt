/*
 * Restores and backs up the "allAreas" database through files the user picks, driven by activity
 * results. For request code 141, onResultFromActivity copies the picked file into a scratch
 * database "temp" and checks it. Only after those checks pass does it overwrite "allAreas". For
 * request code 142, it streams "allAreas" into the picked document. Every transfer goes through
 * the copy overloads, which all end in the stream-to-stream copy. Each overload closes the streams
 * it was given, even when it fails.
 */
package com.bratero.farmissoilsamples.database

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.bratero.farmissoilsamples.R
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object DatabaseBackup {
    /**
     * Returns false when the result was not OK, has no intent or has an unknown request code, so
     * the caller can handle it elsewhere. Once a known code is handled, it returns true even if
     * the work failed; the failure is shown as a toast instead.
     */
    fun onResultFromActivity(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (resultCode != Activity.RESULT_OK) return false
        if(data == null) return false
        when(requestCode){
            // restore the database from the picked file
            141 -> {
                val uri = data.data!!
                // Removes any leftover scratch file first, so a stale earlier copy is never what
                // gets checked.
                activity.getDatabasePath("temp").delete()
                val pickedStream = activity.contentResolver.openInputStream(uri)!!
                try {
                    copy(pickedStream, activity.getDatabasePath("temp"))
                    // The picked file is checked and validated as a database before "allAreas" is
                    // touched. An invalid file throws and leaves "allAreas" as it was. Only an
                    // SQLite file is opened: Android would replace anything else (or a missing or
                    // empty copy) with a new empty database, which validates.
                    val header = ByteArray(16)
                    val read = FileInputStream(activity.getDatabasePath("temp")).use { it.read(header) }
                    if (read != 16 || String(header, Charsets.US_ASCII) != "SQLite format 3\u0000") throw RuntimeException("Not a database")
                    val db = DB(activity, "temp")
                    val valid = db.validateDb()
                    db.close()
                    if (!valid) throw RuntimeException("Invalid db")
                    DB.getDB().close()
                    // This overwrite of "allAreas" is reached only after the header check and
                    // validateDb have both passed.
                    copy(activity.getDatabasePath("temp"), activity.getDatabasePath("allAreas"))
                    Toast.makeText(activity, activity.getString(R.string.done), Toast.LENGTH_LONG).show()
                } catch (e: Exception){
                    e.printStackTrace()
                    Toast.makeText(activity, activity.getString(R.string.error_reading_file), Toast.LENGTH_LONG).show()
                }
                // Runs after both success and failure, so the scratch copy never outlives the
                // restore.
                activity.getDatabasePath("temp").delete()
                return true

            }
            // write a backup of the database to the picked file
            142 -> {
                val uri = data.data!!
                val copyTo = activity.contentResolver.openOutputStream(uri)
                val usingFile = activity.getDatabasePath("allAreas")
                try {
                    // The !! sits inside the try, so a null stream from the resolver ends in the
                    // error toast rather than escaping.
                    copy(usingFile, copyTo!!)
                } catch (e: Exception) {
                    Toast.makeText(activity, activity.getString(R.string.error_reading_file), Toast.LENGTH_LONG).show()
                    return true
                }
                Toast.makeText(activity, activity.getString(R.string.backup_created, uri.lastPathSegment), Toast.LENGTH_LONG).show()
                return true

            }

        }
        return false
    }

    @Throws(IOException::class)
    fun copy(input: File, output: File) {
        try {
            val fis = FileInputStream(input)
            // If the output cannot be opened, the input that is already open is closed before the
            // exception is rethrown. The inner copy that would normally close it is never reached.
            val fos = try { FileOutputStream(output) } catch (ex: Exception) { fis.close(); throw ex }
            copy(fis, fos)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    @Throws(IOException::class)
    fun copy(inputStream: InputStream, output: File) {
        try {
            val fos = try { FileOutputStream(output) } catch (ex: Exception) { inputStream.close(); throw ex }
            copy(inputStream, fos)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    @Throws(IOException::class)
    fun copy(input: File, output: OutputStream) {
        try {
            val fis = try { FileInputStream(input) } catch (ex: Exception) { output.close(); throw ex }
            copy(fis, output)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    @Throws(IOException::class)
    fun copy(inputStream: InputStream, output: OutputStream) {
        try {
            // Copies in 1024-byte chunks. For a 2500-byte input, reads return 1024, 1024 and 452,
            // and each chunk is written on the next pass. The loop ends when read returns -1, and
            // the starting -1 skips the write on the first pass.
            val buf = ByteArray(1024)
            var len = -1
            do {
                if (len > 0) {
                    output.write(buf, 0, len)
                }
                len = inputStream.read(buf)
            } while (len > 0)
            output.flush()
            output.close()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // runCatching stops a failing close from replacing the original exception, which is
            // then rethrown.
            runCatching { output.close() }
            runCatching { inputStream.close() }
            throw e
        }
    }
}
