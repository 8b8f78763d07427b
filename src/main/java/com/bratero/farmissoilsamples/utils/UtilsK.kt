/*
 * Estimates the brightness of a bitmap by averaging each colour channel over all of its pixels and
 * then weighting those averages; the brightness overloads chain from bitmap to array to three
 * channels.
 */
package com.bratero.farmissoilsamples.utils

import android.graphics.Bitmap
import android.graphics.Color

object UtilsK {

    /**
     * Averages every pixel, so a 100x50 bitmap gives cnt = 5000.
     */
    fun getAverageColorRGB(bitmap: Bitmap): IntArray {
        val skipRatio = 1
        var r = 0
        var g = 0
        var b = 0
        var cnt = 0
        var c: Int
        val maxWidth = bitmap.width - 1
        val maxHeight = bitmap.height - 1
        for (x in 0..maxWidth step skipRatio) {
            for (y in 0..maxHeight step skipRatio) {
                c = bitmap.getPixel(x, y)
                cnt++
                r += Color.red(c)
                g += Color.green(c)
                b += Color.blue(c)
            }
        }

        // Integer division truncates, so red values 255 and 0 over 2 pixels average to 127.
        r /= cnt
        g /= cnt
        b /= cnt

        return intArrayOf(r, g, b)
    }

    fun brightness(bitmap: Bitmap): Int {
        return brightness(getAverageColorRGB(bitmap))
    }

    fun brightness(rgb: IntArray): Int {
        return brightness(rgb[0], rgb[1], rgb[2])
    }

    fun brightness(r: Int, g: Int, b: Int): Int {
        // Weights red 2, green 3 and blue 1 out of 6, so (255, 0, 0) gives 510/6 = 85.
        return (r + r + b + g + g + g) / 6
    }
}
