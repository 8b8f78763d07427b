package lt.aldeto.libraries.shape_import_android.api.response

import com.google.gson.annotations.SerializedName

/**
 * Share server reply: the web address of the uploaded measures.
 */
class ShareApiSuccessResponse {
    @SerializedName("url")
    var url: String? = null
}
