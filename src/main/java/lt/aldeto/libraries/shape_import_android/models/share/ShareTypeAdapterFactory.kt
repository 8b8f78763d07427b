/*
 * Writes shareable groups, measures and pictures as JSON through Gson, with no real reading
 * support. create picks one of three write-only adapters by checking which Shareable interface the
 * requested raw type implements, and every read returns null. Measures and pictures encode their
 * shape type through getStringType. Measure coordinates are converted by the coordinate adapter
 * and written as [longitude, latitude] pairs. Area rings are first passed through
 * CoordinateManipulationUtil, which is built on the same adapter.
 */
package lt.aldeto.libraries.shape_import_android.models.share

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import java.io.IOException

import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.enums.ShapeType
import lt.aldeto.libraries.shape_import_android.models.LatLngAlt
import lt.aldeto.libraries.shape_import_android.utils.CoordinateManipulationUtil

/**
 * LatLngType is the caller's own coordinate class; the adapter converts each value into an object
 * exposing latitude and longitude before it is written.
 */
class ShareTypeAdapterFactory<LatLngType>(val coordinateObjectAdapter: CoordinatesAdapter<LatLngType>) : TypeAdapterFactory {

    /**
     * Used only in the AREA branch below to check ring orientation before writing.
     */
    var coordinateManipulationUtil = CoordinateManipulationUtil<LatLngType>(coordinateObjectAdapter)

    /**
     * AREA and CIRCLE_FIELD both map to "fields". Any other unlisted type throws
     * IllegalArgumentException, which aborts writing the object being serialized.
     */
    fun getStringType(type: ShapeType): String {
        return when (type) {
            ShapeType.DISTANCE -> "distance"
            ShapeType.AREA, ShapeType.CIRCLE_FIELD -> "fields"
            ShapeType.POI -> "poi"
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Writes a picture as an object with the keys id, measureType, measureId, uri and description.
     * measureType comes from the picture's own type, not from the linked measure.
     */
    var mSharePictureInterface: TypeAdapter<ShareablePictureInterface> = object : TypeAdapter<ShareablePictureInterface>() {
        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: ShareablePictureInterface) {
            out.beginObject()

            out.name("id")
            out.value(value.shareableGetId())

            out.name("measureType")
            out.value(getStringType(value.shareableGetMeasureType()))

            out.name("measureId")
            // Only the linked measure's id is written, so shareableMeasure must return a measure
            // even though the measure's own fields are not written.
            out.value(value.shareableMeasure().shareableGetId())

            out.name("uri")
            out.value(value.shareableGetUri())

            out.name("description")
            out.value(value.shareableGetDescription())

            out.endObject()
        }

        @Throws(IOException::class)
        override fun read(inJson: JsonReader): ShareablePictureInterface? = null
    }

    /**
     * Writes a group as id, color and name. JsonWriter writes a null String as JSON null, so a
     * missing color or name still keeps its key.
     */
    private var mShareableGroupInterface: TypeAdapter<ShareableGroupInterface> = object : TypeAdapter<ShareableGroupInterface>() {
        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: ShareableGroupInterface) {
            out.beginObject()

            out.name("id")
            out.value(value.shareableGetId())

            out.name("color")
            out.value(value.shareableGetColor())

            out.name("name")
            out.value(value.shareableGetName())

            out.endObject()
        }

        @Throws(IOException::class)
        override fun read(inJson: JsonReader): ShareableGroupInterface? {
            return null
        }
    }

    /**
     * Writes a measure's id, type string, name, description and the group id (or null), then
     * coordinates whose nesting depends on the shape type.
     */
    private var mShareableMeasureInterface: TypeAdapter<ShareableMeasureInterface> = object : TypeAdapter<ShareableMeasureInterface>() {
        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: ShareableMeasureInterface) {
            out.beginObject()

            out.name("id")
            out.value(value.shareableGetId())

            out.name("type")
            out.value(getStringType(value.shareableGetType()))

            out.name("name")
            out.value(value.shareableGetName())

            out.name("description")
            out.value(value.shareableGetDescription())

            // A measure points to its group by id only, and a measure without a group gets
            // "group": null.
            out.name("group")
            if (value.shareableGetGroup() != null) {
                out.value(value.shareableGetGroup()!!.shareableGetId())
            } else {
                out.nullValue()
            }

            out.name("coordinates")
            // Each branch casts shareableGetCoordinates to the shape it expects. Because generics
            // are erased, only the outer List cast is checked here, not the element types.
            when (value.shareableGetType()) {
                // A distance is a flat array of points, so two points give
                // [[lon1,lat1],[lon2,lat2]].
                ShapeType.DISTANCE -> {
                    out.beginArray()
                    (value.shareableGetCoordinates() as List<LatLngType>).forEach {
                        // Longitude is written before latitude, the order GeoJSON positions use.
                        val latLng = coordinateObjectAdapter.convertCoordinate(it)
                        out.beginArray()
                        out.value(latLng.longitude)
                        out.value(latLng.latitude)
                        out.endArray()
                    }
                    out.endArray()
                }
                // An area nests one level deeper than a distance, with one inner array per ring:
                // [[[lon,lat],...],[[lon,lat],...]].
                ShapeType.AREA -> {
                    out.beginArray()
                    (value.shareableGetCoordinates() as List<List<LatLngType>>).forEachIndexed { index, areaCoordinates ->
                        // the first ring is the outer boundary, the following ones are holes
                        val validCoordinateArea =
                                if (index == 0) {
                                    // toMutableList hands the util a new list rather than the
                                    // measure's own. The list the util returns is what gets
                                    // written.
                                    coordinateManipulationUtil.validatePolygonBoundaryOrientation(areaCoordinates.toMutableList())
                                } else {
                                    coordinateManipulationUtil.validatePolygonHoleOrientation(areaCoordinates.toMutableList())
                                }

                        out.beginArray()
                        validCoordinateArea.forEach {
                            val latLng = coordinateObjectAdapter.convertCoordinate(it)
                            out.beginArray()
                            out.value(latLng.longitude)
                            out.value(latLng.latitude)
                            out.endArray()
                        }
                        out.endArray()
                    }
                    out.endArray()
                }
                // A circle writes its center as a single [lon,lat] pair under "coordinates" and
                // then adds a "radius" key. If shareableGetCenter returns null, the !! throws
                // NullPointerException.
                ShapeType.CIRCLE_FIELD -> {
                    coordinateObjectAdapter.convertCoordinate(value.shareableGetCenter()!! as LatLngType).let { latLng ->
                        out.beginArray()
                        out.value(latLng.longitude)
                        out.value(latLng.latitude)
                        out.endArray()
                    }

                    out.name("radius")
                    out.value(value.shareableGetRadius())
                }
                // A point of interest casts shareableGetCoordinates to one coordinate and writes
                // it as a single [lon,lat] pair.
                ShapeType.POI -> {

                    coordinateObjectAdapter.convertCoordinate(value.shareableGetCoordinates() as LatLngType).let { latLng ->
                        out.beginArray()
                        out.value(latLng.longitude)
                        out.value(latLng.latitude)
                        out.endArray()
                    }
                }
                else -> throw IllegalArgumentException()
            }
            out.endObject()
        }

        @Throws(IOException::class)
        override fun read(inJson: JsonReader): ShareableMeasureInterface? {
            return null
        }
    }

    /**
     * Gson asks this factory for each type it serializes. isAssignableFrom lets any class
     * implementing an interface get that interface's adapter. The checks run in order, so a class
     * implementing several of these interfaces gets the first match. Returning null leaves the
     * type to Gson's other adapters.
     */
    override fun <T> create(gson: Gson?, type: TypeToken<T>): TypeAdapter<T>? {
        return if (ShareableMeasureInterface::class.java.isAssignableFrom(type.rawType)) {
            // The unchecked cast holds because the raw type was just checked, and the same adapter
            // instance is returned on every call.
            mShareableMeasureInterface as TypeAdapter<T>
        } else if (ShareableGroupInterface::class.java.isAssignableFrom(type.rawType)) {
            mShareableGroupInterface as TypeAdapter<T>
        } else if (ShareablePictureInterface::class.java.isAssignableFrom(type.rawType)) {
            mSharePictureInterface as TypeAdapter<T>
        } else {
            null
        }
    }
}
