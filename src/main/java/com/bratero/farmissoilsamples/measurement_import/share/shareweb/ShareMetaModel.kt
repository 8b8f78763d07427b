/*
 * Metadata block of the share payload, written by Gson under the meta key with the format version,
 * platform, app version and the area and distance unit lists.
 */
package com.bratero.farmissoilsamples.measurement_import.share.shareweb

import com.google.gson.annotations.SerializedName

class ShareMetaModel(
    @SerializedName("version")
    var version: Int,
    @SerializedName("platform")
    var platform: String,
    @SerializedName("appVersion")
    var appVersion: String,
    @SerializedName("areaUnits")
    var areaUnits: List<String>,
    @SerializedName("distanceUnits")
    var distanceUnits: List<String>,
)
