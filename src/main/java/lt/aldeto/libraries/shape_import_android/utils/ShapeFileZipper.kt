/*
 * Packs a shapefile's companion files into one zip in a cache directory. getZip lists the selected
 * file's directory and keeps files that have a known shapefile extension and share the selected
 * file's base name. It then requires shp, shx and dbf before writing each kept file as a flat zip
 * entry. The output is always named "uploadshp.zip", so each call overwrites the previous archive.
 */
package lt.aldeto.libraries.shape_import_android.utils

import lt.aldeto.libraries.shape_import_android.exceptions.FileMissingException
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.regex.Pattern
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ShapeFileZipper {

    /**
     * The match ignores case and is anchored at the end of the name, and "shp.xml" counts as one
     * two-part extension.
     */
    private val shapeFilesPattern = Pattern.compile("(?i).*\\.(shp|shx|dbf|prj|sbn|sbx|fbn|fbx|ain|aih|ixs|mxs|atx|shp\\.xml|cpg|qix)\$")

    fun getShapeFilesPattern() = shapeFilesPattern

    @Throws(FileMissingException::class)
    fun getZip(selectedFile: File, cacheDirectory: File) : File {
        val REGEX = getShapeFilesPattern().toRegex()
        val parentDirPath = selectedFile.parentFile
        var hasShx = false
        var hasShp = false
        var hasDbf = false

        // Collect all shapefile parts that share the selected file's base name
        val filesToZip: MutableList<File>  = mutableListOf()
        // If listFiles returns null, nothing is collected, and the check below reports all three
        // required extensions.
        parentDirPath.listFiles()?.forEach{
            val fileName = it.name
            // ".shp.xml" is 8 characters, so "roads.shp.xml" gives "roads", where
            // nameWithoutExtension would give "roads.shp".
            val baseName = if (fileName.endsWith(".shp.xml", true)) fileName.dropLast(8) else it.nameWithoutExtension
            if(fileName.matches(REGEX) && baseName == selectedFile.nameWithoutExtension){
                filesToZip.add(it)

                if(it.extension.equals("shp", true))
                    hasShp = true
                if(it.extension.equals("shx", true))
                    hasShx = true
                if(it.extension.equals("dbf", true))
                    hasDbf = true
            }
        }

        // Example: if only roads.shp and roads.dbf are found, FileMissingException receives
        // ["shx"].
        if(!(hasShp && hasShx && hasDbf)) {
            val missingFileExtensions = mutableListOf<String>()
            if(!hasShp)
                missingFileExtensions.add("shp")
            if(!hasShx)
                missingFileExtensions.add("shx")
            if(!hasDbf)
                missingFileExtensions.add("dbf")

            throw FileMissingException(missingFileExtensions)
        }

        val out = File(cacheDirectory, "uploadshp.zip")
        ZipOutputStream(BufferedOutputStream(FileOutputStream(out))).use { zos ->
            val data = ByteArray(1024)
            filesToZip.forEach {
                BufferedInputStream(FileInputStream(it)).use { origin ->
                    val entry = ZipEntry(it.name)
                    zos.putNextEntry(entry)
                    var count = origin.read(data)
                    while (count != -1) {
                        zos.write(data, 0, count)
                        count = origin.read(data)
                    }
                }
            }
        }
        return out
    }

}
