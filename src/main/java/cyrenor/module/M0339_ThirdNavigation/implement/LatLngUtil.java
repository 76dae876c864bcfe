/*
 * Both methods treat lon as x and lat as y, nudge the point's polar radius and angle by small
 * terms scaled by X_PI, and add or remove the fixed offset of 0.006 on latitude and 0.0065 on
 * longitude.
 */
package cyrenor.module.M0339_ThirdNavigation.implement;

/**
 * 坐标转换：GCJ-02（国测局）与 BD-09（百度）互转，结果为 {lat, lon}。
 */
public class LatLngUtil {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static double[] gcj02_To_Bd09(double lat, double lon) {
		double x = lon, y = lat;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	public static double[] bd09_To_Gcj02(double lat, double lon) {
		// The offset is removed before the polar nudges are reversed, the mirror of the forward
		// order.
		double x = lon - 0.0065, y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}
}
