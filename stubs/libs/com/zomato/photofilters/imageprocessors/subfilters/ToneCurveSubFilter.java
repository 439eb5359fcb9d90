// Stand-in for the photo filters' ToneCurveSubFilter: maps channels through smooth curves drawn through the given knots.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.geometry.Point;

/**
 * The curves are monotone cubic (Fritsch-Carlson) through the knots, sorted by x, flat outside
 * them. The combined rgb curve is applied first, then each channel's own; a null array sets no
 * curve.
 */
public class ToneCurveSubFilter extends PixelSubFilter {

    private final int[] rgbCurve, redCurve, greenCurve, blueCurve;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = table(rgbKnots);
        redCurve = table(redKnots);
        greenCurve = table(greenKnots);
        blueCurve = table(blueKnots);
    }

    @Override
    void apply(int[] rgb) {
        if (rgbCurve != null) {
            for (int c = 0; c < 3; c++) {
                rgb[c] = rgbCurve[rgb[c]];
            }
        }
        if (redCurve != null) {
            rgb[0] = redCurve[rgb[0]];
        }
        if (greenCurve != null) {
            rgb[1] = greenCurve[rgb[1]];
        }
        if (blueCurve != null) {
            rgb[2] = blueCurve[rgb[2]];
        }
    }

    /**
     * The table is built in plain Java from monotone cubic curves, unlike the photo filters
     * library, which builds its curves as Bezier splines, so filtered colours can differ slightly
     * from what the library produces.
     */
    private static int[] table(Point[] knots) {
        if (knots == null || knots.length == 0) {
            return null;
        }
        Point[] k = knots.clone();
        java.util.Arrays.sort(k, (a, b) -> Float.compare(a.x, b.x));
        int n = k.length;
        int[] table = new int[256];
        if (n == 1) {
            java.util.Arrays.fill(table, clamp(Math.round(k[0].y)));
            return table;
        }
        // Secant slopes, then tangents limited so the curve never overshoots between knots.
        float[] delta = new float[n - 1];
        for (int i = 0; i < n - 1; i++) {
            float dx = k[i + 1].x - k[i].x;
            delta[i] = dx == 0 ? 0 : (k[i + 1].y - k[i].y) / dx;
        }
        float[] m = new float[n];
        m[0] = delta[0];
        m[n - 1] = delta[n - 2];
        for (int i = 1; i < n - 1; i++) {
            m[i] = delta[i - 1] * delta[i] <= 0 ? 0 : (delta[i - 1] + delta[i]) / 2;
        }
        for (int i = 0; i < n - 1; i++) {
            if (delta[i] == 0) {
                m[i] = 0;
                m[i + 1] = 0;
            } else {
                float a = m[i] / delta[i], b = m[i + 1] / delta[i];
                float s = a * a + b * b;
                if (s > 9) {
                    float t = (float) (3 / Math.sqrt(s));
                    m[i] = t * a * delta[i];
                    m[i + 1] = t * b * delta[i];
                }
            }
        }
        int seg = 0;
        for (int x = 0; x < 256; x++) {
            float y;
            if (x <= k[0].x) {
                y = k[0].y;
            } else if (x >= k[n - 1].x) {
                y = k[n - 1].y;
            } else {
                while (x > k[seg + 1].x) {
                    seg++;
                }
                float h = k[seg + 1].x - k[seg].x;
                float t = h == 0 ? 1 : (x - k[seg].x) / h;
                float t2 = t * t, t3 = t2 * t;
                y = (2 * t3 - 3 * t2 + 1) * k[seg].y + (t3 - 2 * t2 + t) * h * m[seg]
                        + (-2 * t3 + 3 * t2) * k[seg + 1].y + (t3 - t2) * h * m[seg + 1];
            }
            table[x] = clamp(Math.round(y));
        }
        return table;
    }
}
