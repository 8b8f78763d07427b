/*
 * Builds a share model from measures, pictures and metadata, and turns it into a JSON string with
 * Gson. generateGsonString makes a Gson that uses the injected type adapter factory and serializes
 * the model that generateGson returns. generateGson keeps the measures in input order, collects
 * each distinct group they point to, and stores empty lists as null.
 */
package lt.aldeto.libraries.shape_import_android.serializer

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import lt.aldeto.libraries.shape_import_android.models.share.ShareMetaModel
import lt.aldeto.libraries.shape_import_android.models.share.ShareModel
import lt.aldeto.libraries.shape_import_android.models.share.ShareTypeAdapterFactory
import lt.aldeto.libraries.shape_import_android.models.share.ShareableGroupInterface
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface
import lt.aldeto.libraries.shape_import_android.models.share.ShareablePictureInterface

class ShareMeasureJsonGenerator<LatLngType>(
        var mShareTypeAdapterFactory: ShareTypeAdapterFactory<LatLngType>
) {
    fun generateGsonString(measures: List<ShareableMeasureInterface>, pictures: List<ShareablePictureInterface>, metaData: ShareMetaModel): String {
        // A new Gson is built on every call, so a factory assigned to mShareTypeAdapterFactory is
        // used from the next call on.
        val gson: Gson = GsonBuilder().registerTypeAdapterFactory(mShareTypeAdapterFactory).create()
        return gson.toJson(generateGson(measures, pictures, metaData))
    }

    fun generateGson(measures: List<ShareableMeasureInterface>, pictures: List<ShareablePictureInterface>, metaData: ShareMetaModel): ShareModel {
        val model = ShareModel()

        // Each group is added once, keyed by its id
        val groups: MutableMap<Any, ShareableGroupInterface> = mutableMapOf()
        val groupsList: MutableList<ShareableGroupInterface> = mutableListOf()
        val measuresList: MutableList<ShareableMeasureInterface> = mutableListOf()
        for (m: ShareableMeasureInterface in measures) {
            val group = m.shareableGetGroup()
            // Groups are deduplicated by id, and the first one seen wins; for measures A(g1),
            // B(g1), C(no group) this gives groups [g1] and measures [A, B, C].
            if (group != null && groups[group.shareableGetId()] == null) {
                groupsList.add(group)
                groups[group.shareableGetId()] = group
            }
            measuresList.add(m)
        }

        // Empty lists become null, which Gson by default leaves out of the JSON instead of writing
        // an empty array; pictures is copied into a new list.
        model.photos = if (pictures.isEmpty()) null else pictures.toMutableList()
        model.groups = if (groupsList.isEmpty()) null else groupsList
        model.measures = if (measuresList.isEmpty()) null else measuresList
        model.meta = metaData

        return model
    }
}
