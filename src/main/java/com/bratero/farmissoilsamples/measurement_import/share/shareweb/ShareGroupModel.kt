package com.bratero.farmissoilsamples.measurement_import.share.shareweb

class ShareGroupModel(
    var id: Long,
    var color: String?,
    var name: String
) {
}
