/*
 * Carries the meta block of a share payload. Each constructor argument is copied into a mutable
 * property, and its SerializedName fixes the JSON key Gson uses for it.
 */
package lt.aldeto.libraries.shape_import_android.models.share

import com.google.gson.annotations.SerializedName

class ShareMetaModel(
        version: Int,
        platform: String,
        appVersion: String,
        areaUnits: List<String>,
        distanceUnits: List<String>
) {
    @SerializedName("version")
    var version: Int = version

    @SerializedName("platform")
    var platform: String = platform

    @SerializedName("appVersion")
    var appVersion: String = appVersion

    @SerializedName("areaUnits")
    var areaUnits: List<String> = areaUnits

    @SerializedName("distanceUnits")
    var distanceUnits: List<String> = distanceUnits
}
