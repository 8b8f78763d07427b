package lt.aldeto.libraries.shape_import_android.utils

/**
 * Converts ARGB colour ints to the hex forms used in KML (aabbggrr) and in icon addresses (rrggbb).
 */
object KmlColorUtils {

    /** Polygon fill opacity. */
    private const val FILL_ALPHA = 0.5F

    fun colorToStringKML(color: Int): String =
        String.format("%02x%02x%02x%02x", color ushr 24, color and 0xff, (color shr 8) and 0xff, (color shr 16) and 0xff)

    /** The KML form of the colour at fill opacity. */
    fun colorToStringWithAlphaKML(color: Int): String = colorToStringKML(addAlpha(color, FILL_ALPHA))

    fun colorToStringNoAlpha(color: Int): String = String.format("%06x", color and 0xffffff)

    /** Keeps the RGB channels and sets the alpha to [alpha] (0..1) of full opacity. */
    fun addAlpha(color: Int, alpha: Float): Int = (Math.round(alpha * 255) shl 24) or (color and 0xffffff)
}
