/*
 * Spreads thumbnail tasks over a fixed list of MapThumbGenerationView renderers. generate records
 * which view waits on a cache key and pushes a task onto a deque. validateQueues then gives a task
 * to every idle generator. When a generator reports success or failure it is handed the next task
 * at once. Successful keys go into doneMap so queued duplicates are skipped, and the bitmap is
 * passed on with the pending-view map to onGeneratedListener.
 */
package com.bratero.farmissoilsamples.utils.mapthumb

import android.graphics.Bitmap
import android.text.TextUtils
import android.widget.ImageView
import com.bratero.farmissoilsamples.utils.mapthumb.target.FocusTarget
import java.util.LinkedHashMap
import java.util.concurrent.LinkedBlockingDeque

class ThumbsGenerator(val generators: List<MapThumbGenerationView>) {
    @Volatile
    private var pendingImageViews = ManyToOneRelationMap<ImageView, String>(
        { o: String?, o2: String? ->
            if (TextUtils.equals(
                o,
                o2
            )) 0 else 1
        }
    )


    /**
     * Holds only keys that rendered successfully; failed keys are not recorded, so a later request
     * for them is rendered again.
     */
    val doneMap: MutableMap<String, Int> = LinkedHashMap()
    val queue = LinkedBlockingDeque<MapTask>()

    var onGeneratedListener: ((cacheKey: String, bitmap: Bitmap,pendingImageViews: ManyToOneRelationMap<ImageView, String> ) -> Unit)? = null
     
    init {
        generators.forEach {
            // The generator is given its next task before this key is marked done.
            it.onSnapshotReady = { generator, cacheKey, bit ->
                nextItem(generator)
                doneMap[cacheKey] = 1
                if (onGeneratedListener != null) {
                    onGeneratedListener!!.invoke(cacheKey, bit, pendingImageViews)
                }
            }

            it.onSnapshotFailed = { generator, cacheKey ->
                nextItem(generator)
            }
        }
    }

    fun generate(cacheKey: String, target: FocusTarget, imageView: ImageView?) {
        val task = MapTask(cacheKey, target)

        if (imageView != null) {
            (pendingImageViews as MutableMap<ImageView, String>)[imageView] = cacheKey
        }

        // push adds at the head of the deque, so the newest request is rendered first.
        queue.push(task)
        validateQueues()
    }

    fun removePendingImageView(imageView: ImageView) {
        pendingImageViews.remove(imageView)
    }

    @Synchronized
    fun validateQueues() {
        if (!queue.isEmpty()) {
            generators.forEach {
                // A generator with no start time counts as idle.
                if (it.taskStartedAt == null) {
                    nextItem(it)
                }
            }
        }
    }

    /**
     * Pops tasks until one whose key is not in doneMap is found. pop throws NoSuchElementException
     * on an empty deque, which ends the loop and leaves the generator idle.
     */
    fun nextItem(generator: MapThumbGenerationView) {
        do {
            try {
                val item = queue.pop()

                if (doneMap[item.cacheKey] == null) {
                    generator.displayTarget(item.cacheKey, item.target)
                    break
                } else {
                    // done
                }
            } catch (localE: NoSuchElementException) {
                // no more items
                break
            }

        } while (true)
    }

    /**
     * Equality and hash use only cacheKey, so two tasks for the same key count as equal whatever
     * their target.
     */
    class MapTask(val cacheKey: String, val target: FocusTarget) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as MapTask

            if (cacheKey != other.cacheKey) return false

            return true
        }

        override fun hashCode(): Int {
            return cacheKey.hashCode()
        }
    }

}
