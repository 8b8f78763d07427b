/*
 * Serializes a list of shareable measures into a KML document through Android's XmlPull
 * serializer, with the file, stream and string entry points all funnelling into generateKml.
 * Generation makes two passes over the models. The first writes one shared Style per distinct
 * shape type and color. The second writes a Placemark for each model with usable geometry,
 * pointing back at its style through the same computed id. Coordinates of the generic LatLngType
 * are read through the adapter, closed into rings for polygons and passed through the clipper
 * before being written.
 */
package lt.aldeto.libraries.shape_import_android.serializer

import android.graphics.Color
import android.util.Xml
import lt.aldeto.libraries.shape_import_android.adapters.CoordinatesAdapter
import lt.aldeto.libraries.shape_import_android.enums.ShapeType
import lt.aldeto.libraries.shape_import_android.models.share.ShareableMeasureInterface
import lt.aldeto.libraries.shape_import_android.utils.CoordinateManipulationUtil
import lt.aldeto.libraries.shape_import_android.utils.CoordinatesClipper
import lt.aldeto.libraries.shape_import_android.utils.KmlColorUtils
import org.xmlpull.v1.XmlSerializer
import java.io.File
import java.io.FileWriter
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.StringWriter
import java.io.Writer

class KmlMaker<LatLngType>(
    var mCoordinateObjectAdapter: CoordinatesAdapter<LatLngType>,
    var coordinatesClipper: CoordinatesClipper = CoordinatesClipper()
) {
    fun streamToFile(file: File, models: List<ShareableMeasureInterface>) {
        // use closes the FileWriter once the document ends, even when serialization throws.
        FileWriter(file).use { generateKml(it, models) }
    }

    fun streamToFile(outputStream: OutputStream, models: List<ShareableMeasureInterface>) {
        // The caller keeps ownership of outputStream; neither it nor the wrapping writer is closed
        // here, so the caller must close it.
        generateKml(OutputStreamWriter(outputStream), models)
    }

    fun createString(models: List<ShareableMeasureInterface>): String {
        val writer = StringWriter()
        generateKml(writer, models)
        return writer.toString()
    }

    /**
     * Built once from the adapter given at construction; assigning a new mCoordinateObjectAdapter
     * later does not rebuild it, so orientation checks keep using the original adapter.
     */
    var coordinateManipulationUtil: CoordinateManipulationUtil<LatLngType> =
        CoordinateManipulationUtil(mCoordinateObjectAdapter)

    /**
     * Writes a complete document: the UTF-8 declaration, a kml root in the KML 2.2 namespace, and
     * one Document holding every Style followed by the Placemarks. Styles come first so each
     * styleUrl refers to an id already defined.
     */
    fun generateKml(writer: Writer, models: List<ShareableMeasureInterface>) {
        val serializer: XmlSerializer = Xml.newSerializer()
        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true)
        serializer.setOutput(writer)
        serializer.startDocument("UTF-8", null)
        serializer.startTag(null, "kml")
        serializer.attribute(null, "xmlns", "http://www.opengis.net/kml/2.2")
        serializer.startTag(null, "Document")
        // Used as a set of style ids already written, so models of the same type and color share
        // one Style; for example, two AREA models with the same group color produce a single
        // AREA_<color> style.
        val styleIds = mutableMapOf<String, String>()
        models.forEach {
            // A missing group or group color falls back to green; a color string that
            // Color.parseColor cannot read throws IllegalArgumentException and stops the document
            // partway through.
            val color =
                it.shareableGetGroup()?.shareableGetColor()?.let(Color::parseColor)
                    ?: Color.GREEN // TODO: padaryti normaliu defaultiniu spalvu parinkima tipui
            val kmlColor = KmlColorUtils.colorToStringKML(color)
            // This id must match getMeasureStyleId, which recomputes it the same way for each
            // Placemark's styleUrl.
            val styleId = "${it.shareableGetType().name}_$kmlColor"
            if (styleIds[styleId] == null) {
                addStyle(serializer, it.shareableGetType(), styleId, color)
                styleIds[styleId] = styleId
            }
        }

        // Only models with usable geometry get a Placemark: DISTANCE needs points, AREA needs a
        // non-empty outer ring, and CIRCLE_FIELD needs center, radius and a non-empty outer ring.
        // Styles from the first pass are still written for skipped models. Other types produce
        // nothing.
        models.forEach {
            when (it.shareableGetType()) {
                // POI placemarks are written without any geometry check.
                ShapeType.POI -> addPlaceMark(serializer, it)
                ShapeType.DISTANCE -> {
                    (it.shareableGetCoordinates() as List<LatLngType>).apply {
                        if (this.isNotEmpty()) addPlaceMark(serializer, it)
                    }
                }

                ShapeType.AREA -> {
                    (it.shareableGetCoordinates() as List<List<LatLngType>>).apply {
                        // Index 0 is the outer ring, and addPolygon reads its first and last
                        // points, so both an empty ring list and an empty outer ring are skipped
                        // here.
                        if (this.isNotEmpty() && this[0].isNotEmpty()) {
                            addPlaceMark(serializer, it)
                        }
                    }
                }

                ShapeType.CIRCLE_FIELD -> {
                    // Center and radius are also read by addExtendedCircleFieldData, which writes
                    // them as ExtendedData.
                    if (it.shareableGetCenter() != null && it.shareableGetRadius() != null &&
                        (it.shareableGetCoordinates() as List<List<LatLngType>>)
                            .let { rings -> rings.isNotEmpty() && rings[0].isNotEmpty() }
                    ) {
                        addPlaceMark(serializer, it)
                    }
                }


                else -> {}
            }
        }

        // Tags close in reverse order of opening; endDocument closes any tags left open and
        // flushes the output.
        serializer.endTag(null, "Document")
        serializer.endTag(null, "kml")
        serializer.endDocument()
    }

    /**
     * Writes name, description and a styleUrl of the form #TYPE_color, then optional ExtendedData,
     * then the geometry. ExtendedData goes before the geometry because KML orders a Placemark's
     * feature elements ahead of its geometry.
     */
    private fun addPlaceMark(serializer: XmlSerializer, measure: ShareableMeasureInterface) {
        serializer.startTag(null, "Placemark")
        serializer.startTag(null, "name")
        serializer.text(measure.shareableGetName())
        serializer.endTag(null, "name")
        serializer.startTag(null, "description")
        serializer.text(measure.shareableGetDescription())
        serializer.endTag(null, "description")
        serializer.startTag(null, "styleUrl")
        serializer.text("#${getMeasureStyleId(measure)}")
        serializer.endTag(null, "styleUrl")


        if (measure.shareableGetType() == ShapeType.CIRCLE_FIELD) {
            addExtendedCircleFieldData(serializer, measure)
        }

        when (measure.shareableGetType()) {
            ShapeType.AREA -> addPolygon(serializer, measure)
            ShapeType.DISTANCE -> addLine(serializer, measure)
            ShapeType.POI -> addPoi(serializer, measure)
            // A circle field is written as the polygon built from its rings; its center and radius
            // appear only in ExtendedData.
            ShapeType.CIRCLE_FIELD -> addPolygon(serializer, measure)
            else -> null
        }
        serializer.endTag(null, "Placemark")
    }

    /**
     * Precondition: the coordinates are a list of rings with a non-empty outer ring at index 0,
     * which generateKml checks. Each inner ring must also be non-empty, because its first element
     * is read.
     */
    private fun addPolygon(
        serializer: XmlSerializer,
        polygonMeasure: ShareableMeasureInterface
    ) {
        val coordinatesList =
            (polygonMeasure.shareableGetCoordinates() as List<List<LatLngType>>).toMutableList()
        val externalBoundaryNodesList = coordinatesList[0].toMutableList()
        val internalBoundaryNodesList =
            if (coordinatesList.size > 1) coordinatesList.subList(
                1,
                coordinatesList.size
            ).toMutableList() else mutableListOf()

        val firstCastedExternalPoint =
            mCoordinateObjectAdapter.convertCoordinate(coordinatesList[0][0])
        val lastCastedExternalPoint = mCoordinateObjectAdapter.convertCoordinate(
            coordinatesList[0][coordinatesList[0].size - 1]
        )
        // Close the ring when the first and last points differ
        if (firstCastedExternalPoint.latitude != lastCastedExternalPoint.latitude || firstCastedExternalPoint.longitude != lastCastedExternalPoint.longitude) {
            // The closing point is the first point round-tripped through the adapter, so a ring
            // A,B,C becomes A,B,C,A; a ring already ending at A is left unchanged.
            externalBoundaryNodesList.add(mCoordinateObjectAdapter.parseCoordinate(firstCastedExternalPoint))
        }
        // The closed outer ring goes through the boundary orientation check, and that result, not
        // the input list, is what gets written.
        val validatedPolygonBoundaryOrientation =
            coordinateManipulationUtil.validatePolygonBoundaryOrientation(
                externalBoundaryNodesList
            )
                .toMutableList()

        val intersectionMeasuresList = mutableListOf<MutableList<LatLngType>>()

        // Inner rings get the same closing step but are passed through the hole orientation check
        // instead of the boundary one.
        internalBoundaryNodesList.forEach {
            val firstCastedPoint = mCoordinateObjectAdapter.convertCoordinate(it[0])
            val lastCastedPoint = mCoordinateObjectAdapter.convertCoordinate(
                it[it.size - 1]
            )
            val copiedIntersectionMeasureNodesList = it.toMutableList()
            if (firstCastedPoint.latitude != lastCastedPoint.latitude || firstCastedPoint.longitude != lastCastedPoint.longitude) {
                copiedIntersectionMeasureNodesList.add(mCoordinateObjectAdapter.parseCoordinate(firstCastedPoint))
            }
            intersectionMeasuresList.add(
                coordinateManipulationUtil.validatePolygonHoleOrientation(
                    copiedIntersectionMeasureNodesList
                ).toMutableList()
            )
        }

        serializer.startTag(null, "Polygon")

        serializer.startTag(null, "outerBoundaryIs")

        serializer.startTag(null, "LinearRing")
        addCoordinates(serializer, validatedPolygonBoundaryOrientation)
        serializer.endTag(null, "LinearRing")

        serializer.endTag(null, "outerBoundaryIs")


        // Each hole gets its own innerBoundaryIs element, written after the single
        // outerBoundaryIs.
        intersectionMeasuresList.forEach {
            serializer.startTag(null, "innerBoundaryIs")

            serializer.startTag(null, "LinearRing")
            addCoordinates(serializer, it)
            serializer.endTag(null, "LinearRing")

            serializer.endTag(null, "innerBoundaryIs")
        }
        serializer.endTag(null, "Polygon")
    }

    private fun addLine(serializer: XmlSerializer, lineStringMeasure: ShareableMeasureInterface) {
        // DISTANCE coordinates are a flat list of points, written in order as one LineString.
        val coordinatesList = lineStringMeasure.shareableGetCoordinates() as List<LatLngType>

        serializer.startTag(null, "LineString")
        addCoordinates(serializer, coordinatesList)
        serializer.endTag(null, "LineString")
    }

    private fun addPoi(serializer: XmlSerializer, poi: ShareableMeasureInterface) {
        serializer.startTag(null, "Point")
        // For a POI the coordinates value is a single point, wrapped in a one-element list so
        // addCoordinates can format it.
        addCoordinates(serializer, listOf(poi.shareableGetCoordinates() as LatLngType))
        serializer.endTag(null, "Point")
    }

    private fun addStyle(
        serializer: XmlSerializer,
        type: ShapeType,
        styleID: String,
        color: Int
    ) {
        serializer.startTag(null, "Style")
        serializer.attribute(null, "id", styleID)
        // Shape types without a branch get a Style element carrying only its id.
        when (type) {
            ShapeType.DISTANCE -> addStyleContentForLine(serializer, color)
            ShapeType.AREA -> addStyleContentForPolygon(serializer, color)
            ShapeType.CIRCLE_FIELD -> addStyleContentForPolygon(serializer, color)
            ShapeType.POI -> addStyleContentForPoi(serializer, color)
            else -> null
        }
        serializer.endTag(null, "Style")
    }

    private fun addStyleContentForPoi(serializer: XmlSerializer, color: Int) {
        val iconColorString = KmlColorUtils.colorToStringNoAlpha(color)
        // The link embeds the color without alpha, so each distinct POI color gets its own icon
        // address.
        val iconUrl =
            "https://map-marker.example/$iconColorString"
        serializer.startTag(null, "IconStyle")
        serializer.startTag(null, "Icon")
        serializer.startTag(null, "href")
        serializer.text(iconUrl)
        serializer.endTag(null, "href")
        serializer.endTag(null, "Icon")
        serializer.endTag(null, "IconStyle")
    }

    private fun addStyleContentForLine(serializer: XmlSerializer, color: Int) {
        val lineColorString = KmlColorUtils.colorToStringKML(color)
        serializer.startTag(null, "LineStyle")
        serializer.startTag(null, "color")
        serializer.text(lineColorString)
        serializer.endTag(null, "color")
        serializer.startTag(null, "width")
        // Line width is fixed at 2, the same as the outline width in polygon styles.
        serializer.text("2")
        serializer.endTag(null, "width")
        serializer.endTag(null, "LineStyle")
    }

    private fun addStyleContentForPolygon(serializer: XmlSerializer, color: Int) {
        val lineColorString = KmlColorUtils.colorToStringKML(color)
        // The outline uses the plain KML color while the fill uses the colorToStringWithAlphaKML
        // variant; fill and outline are both switched on with 1.
        val polygonColorString = KmlColorUtils.colorToStringWithAlphaKML(color)
        serializer.startTag(null, "LineStyle")
        serializer.startTag(null, "color")
        serializer.text(lineColorString)
        serializer.endTag(null, "color")
        serializer.startTag(null, "width")
        serializer.text("2")
        serializer.endTag(null, "width")
        serializer.endTag(null, "LineStyle")

        serializer.startTag(null, "PolyStyle")
        serializer.startTag(null, "color")
        serializer.text(polygonColorString)
        serializer.endTag(null, "color")
        serializer.startTag(null, "fill")
        serializer.text("1")
        serializer.endTag(null, "fill")
        serializer.startTag(null, "outline")
        serializer.text("1")
        serializer.endTag(null, "outline")
        serializer.endTag(null, "PolyStyle")
    }

    private fun addExtendedCircleFieldData(
        serializer: XmlSerializer,
        measure: ShareableMeasureInterface
    ) {
        if (measure.shareableGetCenter() != null) {
            val coordinates = mCoordinateObjectAdapter.convertCoordinate(measure.shareableGetCenter() as LatLngType)
            // Radius falls back to 0.0 when absent, though generateKml only reaches here for
            // circle fields that have both a center and a radius.
            val radius = measure.shareableGetRadius() ?: 0.0
            // The center is written as longitude, latitude, altitude separated by a comma and a
            // space, with altitude defaulting to 0.0. For example, center lat 54.7, lon 25.3 with
            // no altitude and radius 120.0 give radius 120.0 and center 25.3, 54.7, 0.0. mapOf
            // keeps insertion order, so radius is written before center.
            addExtendedData(
                serializer, mapOf(
                    "radius" to radius.toString(),
                    "center" to "${coordinates.longitude}, ${coordinates.latitude}, ${coordinates.altitude ?: 0.0}"
                )
            )
        }
    }

    /**
     * Each entry becomes a Data element named by its key with the value as its text, in the map's
     * iteration order.
     */
    private fun addExtendedData(serializer: XmlSerializer, attributes: Map<String, String?>) {
        serializer.startTag(null, "ExtendedData")
        attributes.keys.forEach {
            val value = attributes[it]
            serializer.startTag(null, "Data")
            serializer.attribute(null, "name", it)
            serializer.startTag(null, "value")
            serializer.text(value)
            serializer.endTag(null, "value")
            serializer.endTag(null, "Data")
        }

        serializer.endTag(null, "ExtendedData")
    }

    /**
     * Builds one text block of longitude,latitude,altitude tuples, each followed by a space, so
     * the string ends with a trailing space; a missing altitude is written as 0. Each point is
     * clipped before formatting. For example, points (lat 54.7, lon 25.3) and (lat 54.8, lon 25.4)
     * give 25.3,54.7,0 25.4,54.8,0 plus a final space.
     */
    private fun addCoordinates(serializer: XmlSerializer, coordinatesList: List<LatLngType>) {
        var coordinateString = ""
        coordinatesList.forEach {
            val castedCoordinates = mCoordinateObjectAdapter.convertCoordinate(it)
            val clippedCoordinates = coordinatesClipper.clipCoordinatesTo85(castedCoordinates)
            coordinateString =
                "$coordinateString${clippedCoordinates.longitude},${clippedCoordinates.latitude},${clippedCoordinates.altitude ?: 0} "
        }
        serializer.startTag(null, "coordinates")
        serializer.text(coordinateString)
        serializer.endTag(null, "coordinates")
    }

    /**
     * Must compute the id exactly as the style pass in generateKml does, or the styleUrl would
     * name a Style that was never written.
     */
    private fun getMeasureStyleId(measure: ShareableMeasureInterface): String {
        val color =
            measure.shareableGetGroup()?.shareableGetColor()?.let(Color::parseColor)
                ?: Color.GREEN // TODO: padaryti normaliu defaultiniu spalvu parinkima tipui
        val kmlColor = KmlColorUtils.colorToStringKML(color)
        return "${measure.shareableGetType().name}_$kmlColor"

    }
}
