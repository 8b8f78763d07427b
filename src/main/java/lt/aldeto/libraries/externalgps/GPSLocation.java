/*
 * Holds one mutable GPS position in public fields that start at zero or empty. The copy
 * constructor duplicates every field, and updatefix derives fixed from quality, so quality must be
 * set before updatefix is called.
 */
package lt.aldeto.libraries.externalgps;

public class GPSLocation {

	public float time = 0.0f;
	public float lat = 0.0f; // latitude in degrees
	public float lon = 0.0f; // longitude in degrees
	public boolean fixed = false;
	public int quality = 0;
	public float dir = 0.0f;
	public float altitude = 0.0f;
	public float velocity = 0.0f;
	/**
	 * Starts at -1, unlike the other numeric fields.
	 */
	public float dilution = -1.0f;
	public String messageType = "";
	public int sattelites = 0;

	public GPSLocation() {

	}

	public GPSLocation(GPSLocation loc) {
		time = loc.time;
		lat = loc.lat;
		lon = loc.lon;
		fixed = loc.fixed;
		quality = loc.quality;
		dir = loc.dir;
		altitude = loc.altitude;
		velocity = loc.velocity;
		dilution = loc.dilution;
		messageType = loc.messageType;
		sattelites = loc.sattelites;
	}

	public void updatefix() {
		// Quality 0 or below clears fixed.
		fixed = (quality > 0);
	}

	@Override
	public String toString() {
		return String
				.format("POSITION: lat: %f, lon: %f, time: %f, Q: %d, dir: %f, alt: %f, vel: %f",
						lat, lon, time, quality, dir, altitude, velocity);
	}

}
