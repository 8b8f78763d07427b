/*
 * Shows map thumbnails for fields in image views. It serves them from a JPEG disk cache under the
 * app cache directory, or asks a ThumbsGenerator to render them. A field's cache file name is a
 * SHA-256 hex of its points' hash code and its colour, so the same shape and colour always map to
 * the same file. On a cache miss the view gets a fallback drawable and a polygon target is queued.
 * When the generator reports a bitmap, a pooled task writes it to disk, then on the handler's
 * thread loads the file into every view still waiting on that key.
 */
package com.bratero.farmissoilsamples.utils.mapthumb

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bratero.farmissoilsamples.R
import com.bratero.farmissoilsamples.models.MeasuringModel
import com.bratero.farmissoilsamples.utils.mapthumb.target.FocusTarget
import com.bratero.farmissoilsamples.utils.mapthumb.target.PolygonFocusTarget
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import lt.aldeto.libraries.shape_import_android.utils.KmlColorUtils

class ThumbLoader(
    var thumbsGenerator: ThumbsGenerator,
    var context: Context
) {
    /**
     * Handler() binds to the looper of the thread that constructs ThumbLoader, so that thread must
     * have a looper, and all ImageView work posted below runs there.
     */
    var handler = Handler()
    var threadExecutor: Executor

    init {
        threadExecutor = Executors.newScheduledThreadPool(10)
        getCacheFile().mkdirs()

        // Called from the generator's snapshot callback; the disk write is handed to the executor
        // so compressing the JPEG does not block the caller's thread.
        this.thumbsGenerator.onGeneratedListener = { cacheKey, bitmap, pendingImageViews ->
            threadExecutor.execute(
                SaveAndShowThumb(
                    handler,
                    pendingImageViews,
                    cacheKey,
                    bitmap,
                    getCacheFile()
                )
            )
        }

    }

    class SaveAndShowThumb(
        var handler: Handler,
        val pendingImageViews: ManyToOneRelationMap<ImageView, String>,
        val fileName: String,
        val bitmap: Bitmap,
        val cacheDir: File
    ) : Runnable {
        override fun run() {
            // save bitmap to fs cache

            val file = File(cacheDir, fileName)
            // The bitmap is written to a temporary name and then renamed, so the real cache file
            // only appears once it is complete and the exists() check in loadDisplayableField
            // never sees a half-written JPEG.
            val tmpFile = File(cacheDir, "$fileName.tmp")
            FileOutputStream(tmpFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            tmpFile.renameTo(file)
            // Views are touched only on the handler's thread, under the pending map's lock,
            // because generate and removePendingImageView change the same map.
            handler.post {
                val lock = pendingImageViews.lock
                lock.lock()
                try {
                    val staticImageViews = ArrayList<ImageView>()
                    // Copied into a list because the loop below removes entries from the map it
                    // came from.
                    staticImageViews.addAll(pendingImageViews.getReverseUnsafe(fileName))

                    // If the rename did not produce the file, the views stay pending for this key.
                    if (file.exists()){
                        staticImageViews.forEach {
                            Glide.with(it).load(file).into(it)
                            pendingImageViews.remove(it)
                        }
                        // Drops the key's reverse entry once every view waiting on it has been
                        // loaded.
                        pendingImageViews.removeReverseUnsafe(fileName)
                    }
                }finally {
                    lock.unlock()
                }
            }
        }

        /**
         * Resize bitmap by max given width and height
         */
        private fun resize(img: Bitmap, yMw: Int, yMh: Int) : Bitmap{
            var maxWidth = yMw
            var maxHeight = yMh
            var image = img
            if (maxHeight > 0 && maxWidth > 0) {
                val width = image.width
                val height = image.height
                val ratioBitmap = width.toFloat() / height.toFloat()
                val ratioMax = maxWidth.toFloat() / maxHeight.toFloat()

                var finalWidth = maxWidth
                var finalHeight = maxHeight
                // Keeps the aspect ratio: a 400x200 bitmap (ratio 2.0) into a 100x100 box (ratio
                // 1.0) takes the else branch, giving 100x50. A non-positive limit returns the
                // bitmap unchanged.
                if (ratioMax > ratioBitmap) {
                    finalWidth = (maxHeight.toFloat() * ratioBitmap).toInt()
                } else {
                    finalHeight = (maxWidth.toFloat() / ratioBitmap).toInt()
                }
                image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true)
                return image
            } else {
                return image
            }
        }
    }

    fun loadDisplayableField(
        imageView: ImageView,
        field: MeasuringModel
    ) {
        val cacheFileName = getThumbCacheFileName(field)
        val bitmapFile = File(getCacheFile(), cacheFileName)
        if (bitmapFile.exists()) {
            // Removing the view from the pending map stops a still-running render for an earlier
            // field from overwriting this view later.
            thumbsGenerator.removePendingImageView(imageView)
            Glide.with(imageView).load(bitmapFile).into(imageView)
        } else {
            // Loading null with a fallback shows the placeholder and replaces any earlier Glide
            // request on this view.
            Glide.with(imageView).load(null as String?).fallback(R.drawable.ic_no_image).into(imageView)

            val fieldTarget = buildFiedldTarget(field)
            if (fieldTarget != null) {
                thumbsGenerator.generate(
                    cacheFileName, fieldTarget, imageView
                )
            }
        }
    }

    fun buildFiedldTarget(field: MeasuringModel): FocusTarget? {
        // Passes the field colour twice, once with alpha 0.5 added.
        return PolygonFocusTarget(
            field.points,
            ArrayList(),
            KmlColorUtils.addAlpha(field.color, 0.5F),
            field.color
        )
    }

    fun getThumbCacheFileName(field: MeasuringModel): String =
        getSHA256HashedFileName("measure_list_model_2_map-thumb-" + field.points.hashCode() + field.color)

    fun getFullPathToCache(): String {
        return context.cacheDir.toString() + File.separator + "thumbs"
    }

    fun getCacheFile(): File {
        return File(getFullPathToCache())
    }


    fun bytesToHex(hash: ByteArray): String {
        val hexString = StringBuilder(2 * hash.size)
        for (i in hash.indices) {
            // Masks the signed byte to 0..255: byte -1 gives "ff", byte 10 gives "a", which is
            // padded to "0a". A 32-byte SHA-256 hash yields 64 characters.
            val hex = Integer.toHexString(0xff and hash[i].toInt())
            if (hex.length == 1) {
                hexString.append('0')
            }
            hexString.append(hex)
        }
        return hexString.toString()
    }

    fun getSHA256HashedFileName(imageUri: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        // Kotlin's toByteArray() encodes the string as UTF-8.
        val hash = digest.digest(imageUri.toByteArray())

        return bytesToHex(hash) + ".jpeg"
    }
}
