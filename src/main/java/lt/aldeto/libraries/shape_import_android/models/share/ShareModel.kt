/*
 * Top-level share payload for Gson, holding groups, measures, metadata and photos. Each field is
 * nullable and stays null until it is assigned.
 */
package lt.aldeto.libraries.shape_import_android.models.share

import com.google.gson.annotations.SerializedName

class ShareModel {
    @SerializedName("groups")
    var groups: List<ShareableGroupInterface>? = null

    @SerializedName("measures")
    var measures: List<ShareableMeasureInterface>? = null

    @SerializedName("meta")
    var meta: ShareMetaModel? = null

    @SerializedName("photos")
    var photos: List<ShareablePictureInterface>? = null
}
