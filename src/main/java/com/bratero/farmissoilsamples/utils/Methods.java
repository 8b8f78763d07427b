/*
 * Stand-alone static helpers. They cover date text and millisecond conversions, network and Wi-Fi
 * queries, the theme's action bar height, polygon WKT, reverse geocoding of admin areas, stripping
 * non-ASCII text, and Java serialization to app-private files. None of the methods shares state or
 * depends on another being called first, except that both geocoding lookups go through
 * `getAddress`.
 */
package com.bratero.farmissoilsamples.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.TypedValue;

import com.google.android.gms.maps.model.LatLng;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Methods {

	/**
	 * Parses "yyyy/MM/dd" as local midnight, or keeps the current time if parsing fails. It then
	 * adds the current `Calendar.HOUR` (0–11), minute and second. Example: at 15:15:20, HOUR is 3,
	 * which adds 11,720,000 ms.
	 */
	public static long dateToLong(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		long currentTimeMillis = new Date().getTime();
		try {
			currentTimeMillis = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR);
		int minutes = c.get(Calendar.MINUTE);
		int seconds = c.get(Calendar.SECOND);

		currentTimeMillis += hour*3600000 + minutes*60000 + seconds*1000;

		return currentTimeMillis;
	}

	/**
	 * `Calendar.MONTH` counts from zero, hence the +1; month and day are zero-padded to two
	 * digits.
	 */
	public static String todayDateToString(){

		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
        String date = "";


		date += year+"/";

		if( (month+1) < 10)
			date += "0"+(month+1)+"/";
		else
            date += "" + (month+1) + "/";
		if( day < 10)
			date += "0"+day;
		else
            date += "" + day;

		return date;
	}

	/**
	 * `month` counts from zero as in `Calendar`, so month 0 and day 5 end the string with
	 * "/01/05".
	 */
	public static String dateToString(int year, int month, int day){
        String date = "";


		date += year+"/";

		if( (month+1) < 10)
			date += "0"+(month+1)+"/";
		else
            date += "" + (month + 1) + "/";
		if( day < 10)
			date += "0"+day;
		else
            date += "" + day;

		return date;

	}
	
	/**
	 * Returns true whenever any active network info exists; its connected state is not checked.
	 */
	public static boolean isNetworkConnected(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetworkInfo != null) { 
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Reads `actionBarSize` from the theme; it gives -1 if the attribute is not defined.
	 */
	public static int getToolbarHeight(Context context) {
		final TypedValue tv = new TypedValue();
		int actionBarHeight = 0;
		int[] textSizeAttr = new int[] {android.R.attr.actionBarSize};
		int indexOfAttrTextSize = 0; 
		TypedArray a = context.obtainStyledAttributes(tv.data, textSizeAttr);
		actionBarHeight = a.getDimensionPixelSize(indexOfAttrTextSize, -1);
		a.recycle();
		return actionBarHeight;
	}
	public static String longToDateOriginal(long dataLong){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Resources.getSystem().getConfiguration().locale);
		return sdf.format(dataLong);
	}
	public static String longToDate(long dataLong){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy MMMM dd", Resources.getSystem().getConfiguration().locale);
		return sdf.format(dataLong);
	}
	/**
	 * The input is in seconds and is turned into milliseconds before formatting; the hours use the
	 * 24-hour "HH" pattern.
	 */
	public static String longToDateWithHours(long datalong){
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm yyyy MMMM dd", Resources.getSystem().getConfiguration().locale);
		return sdf.format(datalong*1000);
	}
	public static String dateToStringV2(int year, int month, int day){
        String date = "";


		date += year+"-";

		if( (month+1) < 10)
			date += "0"+(month+1)+"-";
		else
            date += "" + (month + 1) + "-";
		if( day < 10)
			date += "0"+day;
		else
            date += "" + day;

		return date;

	}
	/**
	 * The ring is closed by repeating the first point and uses (longitude, latitude) order. JTS
	 * `toString` returns the polygon as WKT. At least three points are needed for a valid ring.
	 */
	public static String points2WKT(List<LatLng> points){
		Coordinate[] coordinates = new Coordinate[points.size()+1];

        for (int i = 0; i < points.size(); i++)
            coordinates[i] = new Coordinate(points.get(i).longitude, points.get(i).latitude);

        coordinates[points.size()] = coordinates[0];

		GeometryFactory geometryFactory = new GeometryFactory();
		LinearRing linearRing = geometryFactory.createLinearRing(coordinates);
		Polygon polygon = geometryFactory.createPolygon(linearRing, new LinearRing[] {});
		return polygon.toString();
	}

	/**
	 * The text is read in GMT. Any failure, null input included, returns 0 before the three-hour
	 * subtraction is applied.
	 */
	public static long parseDate(String _date){
		long date = 0;


		try{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date value = dateFormat.parse(_date);
			date = value.getTime();
		}catch(Exception e){
			return 0;
		}

		return date - 3*3600*1000;
	}

	/**
	 * Returns "" when the WifiManager or its connection info is null.
	 */
	public static String getWifiMacAddress(Context ctx)
	{
		WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		if(manager != null && manager.getConnectionInfo() != null)
			return manager.getConnectionInfo().getMacAddress();
		else
			return "";
	}

    /**
     * Takes `getSubAdminArea` from the first geocoder result and skips null and the literal text
     * "null". An IOException leaves the result as "".
     */
    public static String getMunicipalitytName(Context ctx, LatLng location) {
        if (location == null)
            return "";

        String munic = "";
        try {
            List<Address> addresses = getAddress(ctx, location);

            if (addresses != null && addresses.size() > 0 && addresses.get(0) != null && addresses.get(0).getSubAdminArea() != null && !addresses.get(0).getSubAdminArea().equals("null")) {
                Log.e("SubAdminArea", addresses.get(0).getSubAdminArea());
                munic = addresses.get(0).getSubAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return munic;
    }

    public static String getDistrictName(Context ctx, LatLng location) {
        if (location == null)
            return "";

        String district = "";
        try {
            List<Address> addresses = getAddress(ctx, location);

            if (addresses != null && addresses.size() > 0 && addresses.get(0) != null && addresses.get(0).getAdminArea() != null && !addresses.get(0).getAdminArea().equals("null")) {
                Log.e("AdminArea", addresses.get(0).getAdminArea());
                district = addresses.get(0).getAdminArea();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return district;
    }

    /**
     * The geocoder uses US locale and asks for one result; callers handle a null or empty list,
     * and IOException goes to the caller.
     */
    public static List<Address> getAddress(Context ctx, LatLng location) throws IOException {
        List<Address> addresses = null;
        Geocoder geoCoder = new Geocoder(ctx, Locale.US);
        addresses = geoCoder.getFromLocation(location.latitude, location.longitude, 1);

        return addresses;
    }

	/**
	 * NFD splits accented letters into a base letter plus combining marks, and the regex then
	 * drops every non-ASCII char, so "é" becomes "e".
	 */
	public static String replaceNonAscii(String s) {
		return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\x00-\\x7F]", "");
	}

	/**
	 * Serializes the object into the app-private file named `key`, overwriting it. The object must
	 * be Serializable.
	 */
	public static void writeObject(Context context, String key, Object object) throws IOException {
		FileOutputStream fos = context.openFileOutput(key,Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(object);
		oos.close();
		fos.close();
	}

	/**
	 * Counterpart of `writeObject`. Try-with-resources closes both streams, and the caller casts
	 * the result.
	 */
	public static Object readObject(Context context, String key) throws IOException,
			ClassNotFoundException {
		try (FileInputStream fis = context.openFileInput(key);
				ObjectInputStream ois = new ObjectInputStream(fis)) {
			return ois.readObject();
		}
	}

}
