/*
 * Reads a KML document with a pull parser and turns its Point, LineString and Polygon geometries
 * into objects built by the injected adapter, which are collected in a list returned to the
 * caller. Parsing descends from the document loop into Folder/Document containers, then
 * Placemarks, then geometry tags. Each level loops until its own closing tag and hands the parser,
 * positioned on a start tag, to the level below. Container and Placemark names flow down as the
 * default name for geometries beneath them, and results accumulate in importedMeasurements, which
 * each public entry point replaces before parsing.
 */
package lt.aldeto.libraries.shape_import_android.parser

import android.text.TextUtils
import java.io.IOException
import java.io.InputStream
import lt.aldeto.libraries.shape_import_android.adapters.ImportsAdapterIntraface
import lt.aldeto.libraries.shape_import_android.models.LatLngAlt
import lt.aldeto.libraries.shape_import_android.utils.CoordinatesClipper
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class KMLParser(
    var adapter: ImportsAdapterIntraface,
    var coordinatesClipper: CoordinatesClipper = CoordinatesClipper()
) {
    /**
     * KML writes each coordinate tuple as longitude,latitude[,altitude], so longitude is the first
     * field of the split tuple.
     */
    private val LONGITUDE_INDEX = 0
    private val LATITUDE_INDEX = 1
    private val ALTITUDE_INDEX = 2
    private val GEOMETRY_REGEX = "Point|LineString|Polygon|MultiGeometry|Track|MultiTrack".toRegex()
    private val SINGULAR_GEOMETRY_REGEX = "Point|LineString|Polygon|Track".toRegex()
    private val NAME = "name"
    private val DESCRIPTION = "description"
    private val BOUNDARY_REGEX = "outerBoundaryIs|innerBoundaryIs".toRegex()
    private val EXTENDED_DATA = "ExtendedData"
    private val LAT_LNG_ALT_SEPARATOR = ","
    private val PLACEMARK = "Placemark"
    private val CONTAINER_REGEX = "Folder|Document".toRegex()
    /**
     * Matched against the whole tag name; a matching element is skipped together with all its
     * children, but only where parseKml or parseContainer meets it, not inside a Placemark.
     */
    private val UNSUPPORTED_REGEX = "altitude|altitudeModeGroup|altitudeMode|begin|bottomFov|cookie|displayName|displayMode|displayMode|end|expires|extrude|flyToView|gridOrigin|httpQuery|leftFov|linkDescription|linkName|linkSnippet|listItemType|maxSnippetLines|maxSessionLength|message|minAltitude|minFadeExtent|minLodPixels|minRefreshPeriod|maxAltitude|maxFadeExtent|maxLodPixels|maxHeight|maxWidth|near|overlayXY|range|refreshMode|refreshInterval|refreshVisibility|rightFov|roll|rotationXY|screenXY|shape|sourceHref|state|targetHref|tessellate|tileSize|topFov|viewBoundScale|viewFormat|viewRefreshMode|viewRefreshTime|when|GroundOverlay|StyleMap|Style|NetworkLink|NetworkLinkControl".toRegex()
    private val POINT = "Point"
    private val LINE_STRING = "LineString"
    private val POLYGON = "Polygon"
    private val MULTI_GEOMETRY = "MultiGeometry"
    private val TRACK = "Track"
    private val MULTI_TRACK = "MultiTrack"

    /**
     * Filled by the parse* geometry methods as the adapter returns non-null objects; it is the
     * list handed back by parseKml and parseKmlNoClosing.
     */
    private var importedMeasurements: MutableList<Any> = mutableListOf()


    /**
     * Parses measurement from kml file
     * return array of measurement objects
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun parseKml(inputStream: InputStream): List<Any> {
        // A new list is assigned instead of clearing the old one, so a list returned by an earlier
        // call is not emptied by this one.
        importedMeasurements = mutableListOf()

        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = true
        val parser = factory.newPullParser()

        // use closes the stream when parsing finishes or throws, so callers must not reuse it
        // afterwards.
        inputStream.use {
            // With namespace processing off, tag names are compared exactly as written in the
            // file, prefix included.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
            parser.setInput(inputStream, null)
            parseKml(parser)
        }

        return importedMeasurements
    }


    /**
     * Parses measurement from kml file
     * return array of measurement objects
     */
    @Throws(XmlPullParserException::class, IOException::class)
    fun parseKmlNoClosing(inputStream: InputStream): List<Any> {
        // Same as parseKml but leaves the stream open, which lets KMZParser read several entries
        // from one ZipInputStream without closing it after the first.
        importedMeasurements = mutableListOf()

        val factory = XmlPullParserFactory.newInstance()
        factory.isNamespaceAware = true
        val parser = factory.newPullParser()

        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(inputStream, null)
        parseKml(parser)

        return importedMeasurements
    }

    private fun parseKml(parser: XmlPullParser) {
        // Only start tags at document level are dispatched; each handler consumes events up to its
        // matching end tag before control returns here.
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            if (parser.name.matches(UNSUPPORTED_REGEX)) {
                skip(parser)
            } else if (parser.name.matches(CONTAINER_REGEX)) {

                parseContainer(parser, "")

            } else if (parser.name == PLACEMARK) {

                parsePlaceMark(parser, "")

            }
        }
    }

    /**
     * Requires the parser to sit on a start tag and advances it to the matching end tag by
     * counting nesting; for <Style><IconStyle/></Style> depth goes 1, 2, 1, 0.
     */
    private fun skip(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    /**
     * Entered on a container start tag and reads until the next container end tag, which a nested
     * call consumes for its own child container, so each call ends at its own closing tag.
     */
    private fun parseContainer(parser: XmlPullParser, name: String) {
        var name = name
        var nextTag = parser.next()
        while (!(nextTag == XmlPullParser.END_TAG && parser.name.matches(CONTAINER_REGEX))) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.name.matches(UNSUPPORTED_REGEX)) {
                    skip(parser)
                } else {
                    if (parser.name == NAME) {
                        // The container's <name> becomes the default name for later nested
                        // containers and Placemarks; anything read before it keeps the previous
                        // name.
                        name = parser.nextText()
                    }
                    if (parser.name.matches(CONTAINER_REGEX)) {
                        parseContainer(parser, name)
                    }
                    if (parser.name == PLACEMARK) {
                        parsePlaceMark(parser, name)
                    }
                }
            }
            nextTag = parser.next()
        }
    }

    /**
     * Starts on the Placemark start tag; the description defaults to an empty string and the name
     * to the one inherited from the enclosing container.
     */
    private fun parsePlaceMark(parser: XmlPullParser, name: String) {
        var name = name
        var description = ""

        var nextTag = parser.eventType
        while (!(nextTag == XmlPullParser.END_TAG && parser.name == PLACEMARK)) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.name == NAME) {
                    name = parser.nextText()
                }
                if (parser.name == DESCRIPTION) {
                    description = parser.nextText()
                }

                // A <name> or <description> that follows the geometry in the file is not applied
                // to it, because the geometry is handed to the adapter as soon as it is read.
                if (parser.name?.matches(GEOMETRY_REGEX) == true) {
                    parseGeometry(parser, name, description, 0)
                }
            }
            nextTag = parser.next()
        }
    }

    /**
     * Entered on the geometry start tag itself, so the first pass dispatches straight away to the
     * matching handler, which consumes up to that geometry's end tag.
     */
    private fun parseGeometry(parser: XmlPullParser, name: String, description: String, intex: Int) {
        val geometryTag = parser.name
        var nextTag = parser.eventType
        while (!(nextTag == XmlPullParser.END_TAG && TextUtils.equals(parser.name, geometryTag))) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                if (parser.name == POINT) {
                    parsePoint(parser, name, description, intex)
                    return
                }
                if (parser.name == LINE_STRING) {
                    parseLineString(parser, name, description, intex)
                    return
                }
                if (parser.name == POLYGON) {
                    parsePolygon(parser, name, description, intex)
                    return
                }
                if (parser.name == MULTI_GEOMETRY) {
                    // Advancing past the MultiGeometry start tag makes the child loop begin at the
                    // first child instead of seeing the MultiGeometry tag again as a geometry to
                    // dispatch.
                    parser.next()
                    parseMultiGeometry(parser, name, description, intex)
                    return
                }
                if (parser.name == TRACK) {
                    parseTrack(parser, name, description, intex)
                    return
                }
                if (parser.name == MULTI_TRACK) {
                    parseMultiTrack(parser, name, description, intex)
                    return
                }
            }
            nextTag = parser.next()
        }
    }

    /**
     * If several <coordinates> appear only the last is kept; with none, nothing is created and no
     * adapter call is made.
     */
    private fun parsePoint(parser: XmlPullParser, name: String, description: String, index: Int): Int {
        var latLng: LatLngAlt? = null
        var nextTag = parser.eventType
        while (!(nextTag == XmlPullParser.END_TAG && parser.name == POINT)) {
            if (nextTag == XmlPullParser.START_TAG) {
                if (parser.name == "coordinates") {
                    latLng = convertToLatLngAlt(parser.nextText())
                }
            }
            nextTag = parser.next()
        }
        if (latLng != null) {
            adapter.createPoint(name, description, latLng)?.let {
                importedMeasurements.add(it)
            }
        }
        return index + 1
    }

    private fun parseLineString(parser: XmlPullParser, name: String, description: String, intex: Int) {
        var latLngArray: List<LatLngAlt> = mutableListOf()
        var nextTag = parser.eventType
        while (!(nextTag == XmlPullParser.END_TAG && parser.name == LINE_STRING)) {
            if (nextTag == XmlPullParser.START_TAG) {
                if (parser.name == "coordinates") {
                    latLngArray = convertToLatLngAltArray(parser.nextText())
                }
            }
            nextTag = parser.next()
        }
        // An empty or missing <coordinates> yields an empty list, and no line is created.
        if (latLngArray.isNotEmpty()) {
            adapter.createLineString(name, description, latLngArray)?.let {
                importedMeasurements.add(it)
            }
        }
    }

    private fun parsePolygon(parser: XmlPullParser, name: String, description: String, intex: Int) {
        var outerList: List<LatLngAlt> = mutableListOf()
        val innerList: MutableList<List<LatLngAlt>> = mutableListOf()
        // The flag follows the most recent boundary tag, so each <coordinates> goes to the outer
        // ring or to the inner rings according to the boundary that encloses it.
        var isOuter = false
        var nextTag = parser.eventType
        while (!(nextTag == XmlPullParser.END_TAG && parser.name == POLYGON)) {
            if (nextTag == XmlPullParser.START_TAG) {
                if (parser.name?.matches(BOUNDARY_REGEX) == true) {
                    isOuter = parser.name == "outerBoundaryIs"
                } else if (parser.name == "coordinates") {
                    if (isOuter) {
                        // A second outer boundary replaces the first, whereas inner rings are
                        // appended in file order.
                        outerList = convertToLatLngAltArray(parser.nextText())
                    } else {
                        innerList.add(convertToLatLngAltArray(parser.nextText()))
                    }
                }
            }
            nextTag = parser.next()
        }
        // Polygons without an outer ring are dropped even if they have inner rings.
        if (outerList.isNotEmpty()) {
            adapter.createPolygon(name, description, outerList, innerList)?.let {
                importedMeasurements.add(it)
            }
        }
    }

    /**
     * Each child geometry is dispatched through parseGeometry and becomes a separate adapter
     * object sharing the Placemark's name and description.
     */
    private fun parseMultiGeometry(parser: XmlPullParser, name: String, description: String, intex: Int) {
        var intex = intex
        var nextTag = parser.eventType
        while (!(nextTag == XmlPullParser.END_TAG && parser.name == MULTI_GEOMETRY)) {
            if (nextTag == XmlPullParser.START_TAG) {
                if (parser.name?.matches(GEOMETRY_REGEX) == true) {
                    parseGeometry(parser, name, description, intex)
                    intex++
                }
            }
            nextTag = parser.next()
        }
    }

    private fun parseTrack(parser: XmlPullParser, name: String, description: String, intex: Int) {
        val latLngArray = ArrayList<LatLngAlt>()

        // Track contents are not imported; only advance to the closing tag
        var nextTag = parser.eventType
        while (!(nextTag == XmlPullParser.END_TAG && parser.name == TRACK)) {
            nextTag = parser.next()
        }
    }

    private fun parseMultiTrack(parser: XmlPullParser, name: String, description: String, intex: Int) {
        var intex = intex
        // Unlike the other handlers, this one moves past its own start tag first, so its loop sees
        // only the children.
        var nextTag = parser.next()
        while (!(nextTag == XmlPullParser.END_TAG && parser.name == MULTI_TRACK)) {
            if (nextTag == XmlPullParser.START_TAG) {
                if (parser.name == TRACK) {
                    parseTrack(parser, name, description, intex)
                    intex++
                }
            }
            nextTag = parser.next()
        }
    }

    /**
     * Tuples are separated by any whitespace; "24.1,54.7,10 24.2,54.8" gives two LatLngAlt values,
     * and an all-whitespace string gives an empty list because the lone empty piece is dropped.
     */
    private fun convertToLatLngAltArray(coordinatesString: String): List<LatLngAlt> {
        val latLngArray = ArrayList<LatLngAlt>()
        val split = coordinatesString.trim { it <= ' ' }
                .split("(\\s+)".toRegex())
                .dropLastWhile { it.isEmpty() }
        for (strLatLng in split) {
            latLngArray.add(convertToLatLngAlt(strLatLng))
        }
        return latLngArray
    }

    private fun convertToLatLngAlt(coordinateString: String): LatLngAlt {
        return convertToLatLng(coordinateString, LAT_LNG_ALT_SEPARATOR)
    }

    /**
     * For "24.1,54.7,120" latitude is 54.7, longitude 24.1 and altitude 120; without a third field
     * altitude is null. Fewer than two fields throws IndexOutOfBoundsException and a non-numeric
     * field throws NumberFormatException.
     */
    private fun convertToLatLng(coordinateString: String, separatior: String): LatLngAlt {
        val latLngAltStr = coordinateString.split(separatior.toRegex()).dropLastWhile { it.isEmpty() }
        // The built value is passed through coordinatesClipper and its result is what gets
        // returned.
        return coordinatesClipper.clipCoordinatesTo85(
            LatLngAlt(
                latitude = latLngAltStr[LATITUDE_INDEX].toDouble(),
                longitude = latLngAltStr[LONGITUDE_INDEX].toDouble(),
                altitude = if (latLngAltStr.size > 2) {
                    latLngAltStr[ALTITUDE_INDEX].toDouble()
                } else {
                    null
                }
            )
        )
    }
}
