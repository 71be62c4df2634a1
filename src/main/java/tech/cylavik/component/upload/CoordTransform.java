/*
 * Converts WGS-84 coordinates to GCJ-02 by adding latitude and longitude offsets. Points outside a
 * fixed latitude and longitude box are returned unchanged. Inside it, two series compute raw
 * offsets from the point's distance to latitude 35, longitude 105, and wgsToGcj scales them into
 * degrees using the latitude.
 */
package tech.cylavik.component.upload;

public class CoordTransform {

    static final double pi = 3.14159265358979324;
    static final double a = 6378245.0;
    static final double ee = 0.00669342162296594323;

    /**
     * Box test on raw degrees: lat 39.9, lng 116.4 is inside and returns false, while any lng of
     * -0.1 is below 72.004 and returns true.
     */
    static boolean isOutOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;

    }

    /**
     * x is the longitude offset and y the latitude offset from 105 and 35; each series is a
     * polynomial plus sine terms of those offsets.
     */
    static double transformLat(double x, double y) {

        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    static double transformLon(double x, double y) {

        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
                * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * wgs84 to gcj02; points outside China are copied unchanged
     *
     * @param lat    latitude
     * @param lon    longitude
     * @param result receives the converted latitude at [0] and longitude at [1]
     */
    public static void wgsToGcj(double lat, double lon, double[] result) {
        // The caller's array must hold at least two elements; both branches fill it in place.
        if (isOutOfChina(lat, lon)) {
            result[0] = lat;
            result[1] = lon;
            return;
        }

        // For lat 39.9, lon 116.4, both series get x = 11.4 and y = 4.9.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);

        // magic depends on the latitude through ee. The two divisors below differ, so equal raw
        // latitude and longitude offsets become different degree values, and the longitude divisor
        // is also scaled by cos(latitude).
        double radLat = lat / 180.0 * pi;
        double sinLat = Math.sin(radLat);
        double magic = 1 - ee * sinLat * sinLat;
        double sqrtMagic = Math.sqrt(magic);

        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * pi);
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * pi);

        result[0] = lat + dLat;
        result[1] = lon + dLon;
    }

}
