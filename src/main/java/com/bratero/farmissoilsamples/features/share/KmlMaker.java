/*
 * Builds KML 2.2 documents holding one placemark, either a filled polygon or a line, from a list
 * of map points, and writes each to the app cache directory as name.kml. makePolygon and
 * makePolyline assemble the header, the Document wrapper, the placemark and the closing tag in the
 * same order, then log the text. They return false only when writing the file fails. The placemark
 * builders escape the name and description for XML, and all coordinate text comes from
 * createCoordinatesString.
 */
package com.bratero.farmissoilsamples.features.share;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.bratero.farmissoilsamples.App;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class KmlMaker {

	/**
	 * The returned flag reports only whether the file write succeeded; FileWriter truncates, so a
	 * later call with the same name replaces the earlier file.
	 */
	public static boolean makePolygon(String name, String description, List<LatLng> coords) {
		String kmlString = "";
		kmlString += addHeader();
		kmlString += "<Document>\n";
		kmlString += addPolygon(name, description, coords);
		kmlString += "</Document>\n";
		kmlString += "</kml>\n";

		Log.e("KML", kmlString);

		Writer writer = null;
		try {
			writer = new FileWriter(App.getContext().getCacheDir().getAbsoluteFile() + File.separator + name + ".kml");

			writer.write(kmlString);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean makePolyline(String name, String description, List<LatLng> coords) {
		String kmlString = "";
		kmlString += addHeader();
		kmlString += "<Document>\n";
		kmlString += addLine(name, description, coords);
		kmlString += "</Document>\n";
		kmlString += "</kml>\n";

		Log.e("KML", kmlString);

		Writer writer = null;
		try {

			writer = new FileWriter(App.getContext().getCacheDir().getAbsoluteFile() + File.separator + name + ".kml");

			writer.write(kmlString);
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	private static String addPolygon(String name, String description, List<LatLng> coords) {
		String polygon = "";
		polygon += "<Placemark>\n";
		polygon += "   <name>" + escapeXml(name) + "</name>\n";
		polygon += "   <Style>\n";
		polygon += "       <LineStyle>\n";
		// KML colours are written aabbggrr, so ff0000ff is an opaque red outline.
		polygon += "           <color>ff0000ff</color>\n";
		polygon += "           <width>2</width>\n";
		polygon += "       </LineStyle>\n";
		polygon += "       <PolyStyle>\n";
		polygon += "           <outline>1</outline>\n";
		polygon += "           <fill>1</fill>\n";
		// An alpha of hex 55 (85 of 255) makes the green fill about one third opaque.
		polygon += "           <color>5500FF00</color>\n";
		polygon += "       </PolyStyle>\n";
		polygon += "   </Style>\n";
		polygon += "   <description>" + escapeXml(description) + "</description>\n";
		polygon += "   <Polygon>\n";
		polygon += "      <outerBoundaryIs>\n";
		polygon += "        <LinearRing>\n";
		polygon += "          <coordinates>\n";
		polygon += createCoordinatesString(coords);
		polygon += "          </coordinates>\n";
		polygon += "        </LinearRing>\n";
		polygon += "      </outerBoundaryIs>\n";
		polygon += "    </Polygon>\n";
		polygon += "</Placemark>\n";

		return polygon;
	}

	private static String addLine(String name, String description, List<LatLng> coords) {
		String line = "";
		line += "<Placemark>\n";
		line += "   <name>" + escapeXml(name) + "</name>\n";
		line += "   <Style>\n";
		line += "       <LineStyle>\n";
		line += "           <color>ff0000ff</color>\n";
		line += "           <width>2</width>\n";
		line += "       </LineStyle>\n";
		line += "   </Style>\n";
		line += "   <description>" + escapeXml(description) + "</description>\n";
		line += "   <LineString>\n";
		// With altitudeMode absolute and every point's altitude written as 0, the line is placed
		// at sea-level height.
		line += "       <altitudeMode>absolute</altitudeMode>";
		line += "       <coordinates>\n";
		line += createCoordinatesString(coords);
		line += "       </coordinates>\n";
		line += "    </LineString>\n";
		line += "</Placemark>\n";

		return line;
	}

	// Escapes user text so it cannot break the KML markup
	private static String escapeXml(String text) {
		// Example: A & B <1> becomes A &amp; B &lt;1&gt;. A null text comes back as null, and the
		// caller's string concatenation then writes the word null into the element.
		if (text == null) {
			return null;
		}
		// The & must be replaced first. Otherwise the & inside the later &lt;, &gt; and &quot;
		// would be escaped again into &amp;lt; and the like.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String createCoordinatesString(List<LatLng> coords) {
		String coordinatesString = "";

		// An empty list yields an empty string, so the coordinates element is written with no
		// points.
		if (coords.size() > 0) {
			for (LatLng l : coords) {
				coordinatesString += l.longitude + "," + l.latitude + ",0\n";
			}
			return coordinatesString;

		} else {
			return coordinatesString;
		}

	}

	private static String addHeader() {
		String header = "";
		// The header opens the kml root element with the KML 2.2 namespace; callers close it with
		// </kml> after the Document.
		return header + "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + "<kml " + "" + "xmlns=\"http://www.opengis.net/kml/2.2\">\n";
	}
}
