/*
 * Packs a shapefile and its companion files into one zip archive. getZip scans the selected file's
 * directory and keeps each file whose name matches shapeFilesPattern and whose base name equals
 * the selected file's. It then streams the kept files into a fixed-name archive in the cache
 * directory, so every call overwrites the previous archive.
 */
package com.bratero.farmmanager.utils.geoconvert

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
     * The (?i) flag makes extensions case-insensitive, and the $ anchor makes the whole name end
     * in one of the listed extensions.
     */
    val shapeFilesPattern: Pattern = "(?i).*\\.(shp|shx|dbf|prj|sbn|sbx|fbn|fbx|ain|aih|ixs|mxs|atx|shp\\.xml|cpg|qix)\$".toPattern()

    fun getZip(selectedFile: File, cacheDirectory: File): File {
        val regex =  shapeFilesPattern.toRegex()
        val parentDirectory = selectedFile.parentFile
        val list = java.util.ArrayList<File>()
        // Collect all shapefile companion files that share the selected file's base name
        parentDirectory.listFiles()?.forEach {
            // For roads.shp.xml, nameWithoutExtension is roads.shp and fails the first test, so
            // the second test is what admits that metadata file; roads.DBF passes the first test.
            if (regex.matches(it.name ?:"") && (it.nameWithoutExtension.contentEquals(selectedFile.nameWithoutExtension) || it.name.equals("${selectedFile.nameWithoutExtension}.shp.xml", ignoreCase = true))) {
                list.add(it)
            }
        }
        // If the directory can't be listed, list stays empty and an archive with no entries is
        // still written.
        val zip = File(cacheDirectory, "uploadshp.zip")
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zip))).use { out ->
            val data = ByteArray(1024)
            list.forEach { file ->
                FileInputStream(file).use { fi ->
                    BufferedInputStream(fi).use { origin ->
                        val entry = ZipEntry(file.name)
                        // Entries use bare file names, so the archive is flat; each file is copied
                        // in chunks of up to 1024 bytes until read returns -1.
                        out.putNextEntry(entry)
                        while (true) {
                            val count = origin.read(data)
                            if (count == -1) break
                            out.write(data, 0, count)
                        }
                    }
                }
            }
        }
        return zip
    }
}
