package com.nd.android.draggabletip;

import android.graphics.PointF;

public class GeometryUtil {

	/**
	 * Returns the distance between two points
	 */
	public static float distance(PointF p1, PointF p2) {
		// Euclidean distance; the order of the two points does not matter.
		return (float) Math.sqrt(Math.pow(p1.y - p2.y, 2) + Math.pow(p1.x - p2.x, 2));
	}

	/**
	 * Returns the point corresponding to the fraction(percent) of the straight
	 * line formed from any two points
	 */
	public static PointF lerpPoint(PointF p1, PointF p2, float fraction) {
		return new PointF(lerp(fraction, p1.x, p2.x), lerp(fraction, p1.y, p2.y));
	}

	/**
	 * Performs linear interpolation between a and b by fraction.
	 */
	public static float lerp(float fraction, Number a, Number b) {
		// The fraction is not clamped: 0 gives a, 1 gives b, and values outside that range
		// extrapolate.
		return a.floatValue() + (b.floatValue() - a.floatValue()) * fraction;
	}

	/**
	 * Computes the two points at distance radius from point, perpendicular to
	 * a line with the given slope; a null slope means a vertical line.
	 * */
	public static PointF[] getPerpendicularPoints(PointF point, float radius,
			Double angle) {
		// A null slope means a vertical line, so both points are offset horizontally by the full
		// radius.
		float sinRadius = radius;
		float cosRadius = 0;
		if (angle != null) {
			float angleTmp = (float) Math.atan(angle);
			sinRadius = (float) (Math.sin(angleTmp) * radius);
			cosRadius = (float) (Math.cos(angleTmp) * radius);
		}
		// The offset (sin, -cos) is perpendicular to the direction (cos, sin). Example: slope 0
		// gives (x, y-r) and (x, y+r).
		PointF pt1 = new PointF(point.x + sinRadius, point.y - cosRadius);
		PointF pt2 = new PointF(point.x - sinRadius, point.y + cosRadius);
		return new PointF[] { pt1, pt2 };
	}

}
