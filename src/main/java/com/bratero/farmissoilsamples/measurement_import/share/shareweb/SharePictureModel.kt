/*
 * Photo entry in the share payload that links a picture to a measure by measure type and id.
 */
package com.bratero.farmissoilsamples.measurement_import.share.shareweb

class SharePictureModel(
    var id: Long,
    var measureType: String,
    var measureId: Long,
    val description: String?,
    var uri: String
) {
}
