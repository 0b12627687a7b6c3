/*
 * Part of the Baidu map SDK stand-in (not rebuilt): city centres and named places read from
 * baidu-places.txt on the class path, which the location, geocoder and POI search answer from.
 */
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final double METRES_PER_DEGREE = 111320;
    private static List<String[]> rows;

    private static synchronized List<String[]> rows() {
        if (rows == null) {
            InputStream in = Places.class.getClassLoader().getResourceAsStream("baidu-places.txt");
            if (in == null) {
                throw new IllegalStateException("baidu-places.txt is not on the class path");
            }
            List<String[]> read = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    read.add(line.split("\\|"));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            rows = read;
        }
        return rows;
    }

    /** The row of a city named with or without its trailing 市, or null. */
    private static String[] city(String name) {
        for (String[] row : rows()) {
            if (row[0].equals("city") && name != null && name.replaceFirst("市$", "").equals(row[1])) {
                return row;
            }
        }
        return null;
    }

    public static LatLng centre(String cityName) {
        String[] row = city(cityName);
        return row == null ? null : new LatLng(Double.parseDouble(row[2]), Double.parseDouble(row[3]));
    }

    /** System property baidu.location.city, else the file's first city; without 市. */
    public static String locatedCity() {
        for (String[] row : rows()) {
            if (row[0].equals("city")) {
                return System.getProperty("baidu.location.city", row[1]).replaceFirst("市$", "");
            }
        }
        return null;
    }

    /** System property baidu.location.district, else the located city's first district. */
    public static String locatedDistrict() {
        String[] row = city(locatedCity());
        return System.getProperty("baidu.location.district", row == null ? null : row[4].split(",")[0]);
    }

    /** The city's centre, moved by a stable offset of up to 3 km worked out from the address. */
    public static LatLng geocode(String cityName, String address) {
        LatLng centre = centre(cityName);
        if (centre == null || address == null || address.isEmpty() || city(address) != null) {
            return centre(address) != null ? centre(address) : centre;
        }
        int hash = address.hashCode();
        return offset(centre, hash % 3000, (hash / 3000) % 3000);
    }

    /** The places filed under a keyword the query contains, within radius metres of the point. */
    public static List<PoiInfo> nearby(LatLng at, int radius, String keyword) {
        List<PoiInfo> found = new ArrayList<>();
        for (String[] row : rows()) {
            if (!row[0].equals("place") || at == null || keyword == null || !keyword.contains(row[1])) {
                continue;
            }
            LatLng spot = offset(at, Double.parseDouble(row[4]), Double.parseDouble(row[5]));
            if (distance(at, spot) <= radius) {
                PoiInfo info = new PoiInfo();
                info.name = row[2];
                info.address = row[3];
                info.location = spot;
                found.add(info);
            }
        }
        return found;
    }

    private static LatLng offset(LatLng from, double northMetres, double eastMetres) {
        double cos = Math.cos(Math.toRadians(from.latitude));
        return new LatLng(from.latitude + northMetres / METRES_PER_DEGREE,
                from.longitude + eastMetres / (METRES_PER_DEGREE * cos));
    }

    private static double distance(LatLng a, LatLng b) {
        double north = (b.latitude - a.latitude) * METRES_PER_DEGREE;
        double east = (b.longitude - a.longitude) * METRES_PER_DEGREE * Math.cos(Math.toRadians(a.latitude));
        return Math.sqrt(north * north + east * east);
    }
}
