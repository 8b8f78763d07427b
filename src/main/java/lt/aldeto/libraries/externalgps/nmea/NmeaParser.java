package lt.aldeto.libraries.externalgps.nmea;

import java.util.HashMap;
import java.util.Map;

import lt.aldeto.libraries.externalgps.GPSLocation;

public class NmeaParser {
	/**
	 * This map is static and shared by all parsers, and each constructor overwrites the same three
	 * entries. GGL and RMZ are never registered.
	 */
	private static final Map<String, SentenceParser> sentenceParsers = new HashMap<String, SentenceParser>();
	
	/**
	 * Convert latitude from NMEA format to decimal format
	 */
	static float Latitude2Decimal(String lat, String NorS) {
		// The first two characters are degrees and the rest are minutes. For example, "5321.6802"
		// gives 53 + 21.6802/60 ≈ 53.36134, and "S" negates it. Input shorter than two characters
		// returns 0. Unparsable digits throw NumberFormatException to the caller.
		try{
			float fLat = (Float.parseFloat(lat.substring(2)) / 60.0f)
				+ Float.parseFloat(lat.substring(0,2));
			return NorS.startsWith("S") ? -fLat : fLat; 
		}catch(IndexOutOfBoundsException e){
			return 0f;
		}
	}

	/**
	 * Convert longitude from NMEA format to decimal format
	 */
	static float Longitude2Decimal(String lon, String WorE) {
		try{
			// Longitude has three degree digits. For example, "00630.3371" gives 6 + 30.3371/60 ≈
			// 6.50562, and "W" negates it.
			float fLon = (Float.parseFloat(lon.substring(3)) / 60.0f)
				+ Float.parseFloat(lon.substring(0,3));
			return WorE.startsWith("W") ? -fLon : fLon; 
		}catch(IndexOutOfBoundsException e){
			return 0f;
		}
	}
	
	static float parseFloat(String number) {
		try {
			return Float.parseFloat(number);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * One mutable object is reused, and every parse returns this same instance. Fields from
	 * earlier sentences persist, so callers needing a snapshot must copy it.
	 */
	GPSLocation position = new GPSLocation();

	public NmeaParser() {
		sentenceParsers.put("GGA", new GGA());
		sentenceParsers.put("RMC", new RMC());
		sentenceParsers.put("VTG", new VTG());
	}

	public GPSLocation parse(String line) {
		if (line.startsWith("$")) {
			// split drops trailing empty fields, and the checksum stays attached to the last
			// field. A short sentence throws inside the try below.
			String[] paras = line.substring(1).split(",");
			String msgTag = paras[0];
			// Five-character tags such as "GPGGA" lose their two-letter talker prefix. Tags of any
			// other length are looked up as they are.
			if (msgTag.length() == 5)
				msgTag = msgTag.substring(2);
			try {
				if (sentenceParsers.containsKey(msgTag)) {
					sentenceParsers.get(msgTag).parse(paras, position);
				}
				// This runs even for unknown tags, which change no other field.
				position.updatefix();
			}catch(Exception  e){
				e.printStackTrace();
			}
		}
		return position;
	}

	static interface SentenceParser {
		boolean parse(String[] paras, GPSLocation pos);
	}

	class GGA implements SentenceParser {
		@Override
		public boolean parse(String[] strings, GPSLocation pos) {
			// e.g. GPGGA,092750.000,5321.6802,N,00630.3371,W,1,8,1.03,61.7,M,55.2,M,,*76
			// Fix taken at 09:27:50 UTC , Latitude 53 deg 21.6802 min North,
			// Longitude 006 deg 30.3371 min West. Fix quality: 1, Satellites
			// Used: 8, HDOP = 1.03, altitude 61.7 meters above mean sea level.
			// If DGPS is used, Correction Data that was not updated for 55.2
			// seconds, Differential Reference Station ID = blank (hence the two
			// commas [,,]) CHECKSUM is 0x76

			// An empty quality field throws here, before any field is written.
			int quality = Integer.parseInt(strings[6]);
			int sattelites = Integer.parseInt(strings[7]);
			pos.time = ("".equalsIgnoreCase(strings[1])) ? 0 : parseFloat(strings[1]); 
			pos.lat = Latitude2Decimal(strings[2], strings[3]);
			pos.lon = Longitude2Decimal(strings[4], strings[5]);
			pos.quality = quality;
			pos.sattelites = sattelites;
			pos.dilution = ("".equalsIgnoreCase(strings[8])) ? 0 : parseFloat(strings[8]);
			// Between 'M' in position 9 (altitude) and position 10 (altitude
			// above Geeoid) there is a constant decimal value used to convert
			// between ellipiid height and real world altitude 
			pos.altitude = ("".equalsIgnoreCase(strings[9])) ? 0 : parseFloat(strings[9]);
			pos.messageType = "GGA";
			return true;
		}
	}

	class GGL implements SentenceParser {

		/*
		 * The sentence provides latitude and longitude coordinates and time
		 * information. Example:
		 * $GPGLL,4916.45,N,12311.12,W,225444,A*1D
		 * It consists of next comma-separated values, where:
		 *    $GPGLL -- Message ID of the message type
		 *    4916.45 -- latitude in DDMM.mm format
		 *    N -- latitude N/S indicator (North/South)
		 *    12311.12 -- longitude in DDDMM.mm format
		 *    W -- longitude E/W indicator (East/West)
		 *    225444 -- time fix in hhmmss format (UTC)
		 *    A -- status of fix (A - valid, V - invalid)
		 *    *1D -- checksum 
		 */
		@Override
		public boolean parse(String[] strings, GPSLocation pos) {
			pos.lat = Latitude2Decimal(strings[1], strings[2]);
			pos.lon = Longitude2Decimal(strings[3], strings[4]);
			pos.time = parseFloat(strings[5]);
			pos.messageType = "GGL";
			return true;
		}

	}

	class RMZ implements SentenceParser {
		@Override
		public boolean parse(String[] strings, GPSLocation pos) {
			pos.altitude = parseFloat(strings[1]);
			pos.messageType = "RMZ";
			return true;
		}
	}

	class RMC implements SentenceParser {

		/*
		 * $GPRMC: $GPRMC,220516,A,3H15.7897,S,01739.3901,E,0.04,77.52,091202,-0.01,E*57
		 */
		@Override
		public boolean parse(String[] strings, GPSLocation pos) {
			pos.time = ("".equalsIgnoreCase(strings[1])) ? 0 : parseFloat(strings[1]);
			pos.lat = Latitude2Decimal(strings[3], strings[4]);
			pos.lon = Longitude2Decimal(strings[5], strings[6]);
			pos.velocity = ("".equalsIgnoreCase(strings[7])) ? 0 : parseFloat(strings[7]);
			pos.dir = ("".equalsIgnoreCase(strings[8])) ? 0 : parseFloat(strings[8]);
			pos.messageType = "RMC";
			// 1 knot = 0.514444 m/s, so 10 kn becomes 5.14444 m/s.
			if (pos.velocity > 0) {
				pos.velocity = pos.velocity * 0.514444f; // knots2mps conversion
			}

			return true;
		}

	}

	class VTG implements SentenceParser {
		@Override
		public boolean parse(String[] paras, GPSLocation pos) {
			try {
				// Errors are caught here, so this parser always returns true and updatefix still
				// runs.
				pos.dir = parseFloat(paras[3]);
				pos.velocity = paras[5].equalsIgnoreCase("") ? 0 : parseFloat(paras[5]);
				pos.messageType = "VTG";
				if (pos.velocity > 0) {
					pos.velocity = pos.velocity * 0.514444f; // knots2mps conversion
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;

		}
	}
}
