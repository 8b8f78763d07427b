/*
 * Root JSON body that ShareApi posts, combining metadata, measures, groups and photos; each part
 * is nullable and starts as null until the caller fills it.
 */
package com.bratero.farmissoilsamples.measurement_import.share.shareweb

import com.google.gson.annotations.SerializedName

class ShareModel {

    @SerializedName("meta")
    var meta: ShareMetaModel? = null
    @SerializedName("measures")
    var measures: List<ShareMeasurementModelInterface>? = null
    @SerializedName("groups")
    var groups: List<ShareGroupModel>? = null
    @SerializedName("photos")
    var photos: List<SharePictureModel>? = null


}
