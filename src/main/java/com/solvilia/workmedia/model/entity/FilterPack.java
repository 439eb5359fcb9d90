/*
 * Builds a fixed set of photo filters from the photofilters library, each a named Filter that
 * holds sub-filters such as tone curves, contrast, brightness, saturation and colour overlay.
 * getFilterPack calls every builder and returns the results in one list, and each builder creates
 * new Filter and sub-filter objects on every call, so no two calls share instances. Tone curves
 * are arrays of Points that map an input level to an output level on a 0 to 255 scale. Every array
 * here starts at (0,0) and ends at (255,255), which leaves pure black and pure white unchanged.
 * The Context parameter reaches only MyVignetteSubFilter; the other builders accept it without
 * using it.
 */
package com.solvilia.workmedia.model.entity;

import android.content.Context;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {

    /**
     * The constructor is private because the class offers only static builders and is never
     * instantiated.
     */
    private FilterPack(){

    }

    /**
     * Returns a new list of 16 freshly built filters in the order of the calls below; a builder
     * left out of this list can still be called directly.
     */
    public static List<Filter> getFilterPack(Context c) {
        List<Filter> filters = new ArrayList<>();
        filters.add(getAweStruckVibeFilter(c));
        filters.add(getClarendon(c));
        filters.add(getOldManFilter(c));
        filters.add(getMarsFilter(c));
        filters.add(getRiseFilter(c));
        filters.add(getAprilFilter(c));
        filters.add(getAmazonFilter(c));
        filters.add(getStarLitFilter(c));
        filters.add(getNightWhisperFilter(c));
        filters.add(getLimeStutterFilter(c));
        filters.add(getHaanFilter(c));
        filters.add(getBlueMessFilter(c));
        filters.add(getAdeleFilter(c));
        filters.add(getCruzFilter(c));
        filters.add(getMetropolis(c));
        filters.add(getAudreyFilter(c));

        return filters;
    }

    /**
     * Only the first curve argument is set. Its points pull shadows and lower midtones down, so
     * input 34 becomes 6 and 100 becomes 58, while the upper range stays close, with 150 going to
     * 154 and 207 to 233.
     */
    public static Filter getStarLitFilter(Context context) {
        Point[] rgb = {
                new Point(0, 0),
                new Point(34, 6),
                new Point(69, 23),
                new Point(100, 58),
                new Point(150, 154),
                new Point(176, 196),
                new Point(207, 233),
                new Point(255, 255)
        };

        Filter filter = new Filter();
        filter.setName("Starlit");
        filter.addSubFilter(new ToneCurveSubFilter(rgb, null, null, null));

        return filter;
    }

    public static Filter getBlueMessFilter(Context context) {
        // This curve darkens the lower half (86 to 34, 146 to 80) and lifts the top (200 to 214,
        // 225 to 242), before a brightness step of 30 and a contrast factor of 1.
        Point[] red = {
                new Point(0, 0),
                new Point(86, 34),
                new Point(117, 41),
                new Point(146, 80),
                new Point(170, 151),
                new Point(200, 214),
                new Point(225, 242),
                new Point(255, 255),
        };

        Filter filter = new Filter();
        filter.setName("Bluemess");
        filter.addSubFilter(new ToneCurveSubFilter(null, red, null, null));
        filter.addSubFilter(new BrightnessSubFilter(30));
        filter.addSubFilter(new ContrastSubFilter(1f));

        return filter;
    }

    /**
     * All four curve slots are filled. The first curve darkens midtones (149 to 102), while the
     * other three raise them, for example 125 to 147, 103 to 130 and 116 to 158.
     */
    public static Filter getAweStruckVibeFilter(Context context) {
        Point[] rgbKeys = {
                new Point(0, 0),
                new Point(80, 43),
                new Point(149, 102),
                new Point(201, 173),
                new Point(255, 255)
        };

        Point[] redKeys = {
                new Point(0, 0),
                new Point(125, 147),
                new Point(177, 199),
                new Point(213, 228),
                new Point(255, 255)
        };

        Point[] greenKeys = {
                new Point(0, 0),
                new Point(57, 76),
                new Point(103, 130),
                new Point(167, 192),
                new Point(211, 229),
                new Point(255, 255),

        };

        Point[] blueKeys = {
                new Point(0, 0),
                new Point(38, 62),
                new Point(75, 112),
                new Point(116, 158),
                new Point(171, 204),
                new Point(212, 233),
                new Point(255, 255),
        };

        Filter filter = new Filter();
        filter.setName("Struck");
        filter.addSubFilter(new ToneCurveSubFilter(rgbKeys,redKeys,greenKeys,blueKeys));

        return filter;
    }

    public static Filter getLimeStutterFilter(Context context) {

        // A single three-point curve that sends input 165 to 114. It is passed as the fourth curve
        // argument, with the first three left null.
        Point[] greenKeys = {
                new Point(0, 0),
                new Point(165, 114),
                new Point(255, 255),
        };

        Filter filter = new Filter();
        filter.setName("Lime");
        filter.addSubFilter(new ToneCurveSubFilter(null, null, null, greenKeys));

        return filter;
    }

    public static Filter getNightWhisperFilter(Context context) {
        Point[] rgbKeys = {
                new Point(0, 0),
                new Point(174, 109),
                new Point(255, 255)
        };

        Point[] redKeys = {
                new Point(0, 0),
                new Point(70, 114),
                new Point(157, 145),
                new Point(255, 255)
        };

        Point[] greenKeys = {
                new Point(0, 0),
                new Point(109, 138),
                new Point(255, 255)
        };

        Point[] blueKeys = {
                new Point(0, 0),
                new Point(113, 152),
                new Point(255, 255),
        };

        Filter filter = new Filter();
        filter.setName("Whisper");
        // Contrast is added before the tone curve, so the curve works on contrast-adjusted levels;
        // swapping the two lines changes the result.
        filter.addSubFilter(new ContrastSubFilter(1.5f));
        filter.addSubFilter(new ToneCurveSubFilter(rgbKeys,redKeys,greenKeys,blueKeys));

        return filter;
    }

    public static Filter getAmazonFilter(Context context) {
        // Six points lift the dark end steeply (11 to 40, 36 to 99). The curve goes in the fourth
        // argument, after a contrast factor of 1.2.
        Point[] greenKeys = {
                new Point(0, 0),
                new Point(11, 40),
                new Point(36, 99),
                new Point(86, 151),
                new Point(167, 209),
                new Point(255, 255),
        };

        // Sets the name through the constructor, where the earlier builders call setName instead.
        Filter filter = new Filter("Amazon");
        filter.addSubFilter(new ContrastSubFilter(1.2f));
        filter.addSubFilter(new ToneCurveSubFilter(null, null, null, greenKeys));

        return filter;
    }

    /**
     * The simplest entry: one saturation sub-filter at -100 and nothing else.
     */
    public static Filter getAdeleFilter(Context context) {
        Filter filter = new Filter("Adele");
        filter.addSubFilter(new SaturationSubfilter(-100));

        return filter;
    }

    /**
     * Uses the same saturation value as Adele, followed by contrast 1.3 and brightness 20.
     */
    public static Filter getCruzFilter(Context context) {
        Filter filter = new Filter("Cruz");
        filter.addSubFilter(new SaturationSubfilter(-100));
        filter.addSubFilter(new ContrastSubFilter(1.3f));
        filter.addSubFilter(new BrightnessSubFilter(20));

        return filter;
    }

    /**
     * Follows the same saturation, contrast, brightness sequence as Cruz, but with values -1, 1.7
     * and 70.
     */
    public static Filter getMetropolis(Context context) {
        Filter filter = new Filter("Metropolis");
        filter.addSubFilter(new SaturationSubfilter(-1));
        filter.addSubFilter(new ContrastSubFilter(1.7f));
        filter.addSubFilter(new BrightnessSubFilter(70));

        return filter;
    }

    /**
     * Repeats Cruz's three steps with the same values, then adds a three-point curve in the second
     * argument slot that maps 124 to 138.
     */
    public static Filter getAudreyFilter(Context context) {
        Filter filter = new Filter("Audrey");
        Point[] red = {
                new Point(0, 0),
                new Point(124, 138),
                new Point(255, 255)
        };

        filter.addSubFilter(new SaturationSubfilter(-100));
        filter.addSubFilter(new ContrastSubFilter(1.3f));
        filter.addSubFilter(new BrightnessSubFilter(20));
        filter.addSubFilter(new ToneCurveSubFilter(null, red, null, null));

        return filter;
    }

    /**
     * Rise and April use identical curve points and the same sub-filter order. They differ only in
     * contrast (1.9 vs 1.5), brightness (60 vs 5) and the number given to MyVignetteSubFilter (200
     * vs 150).
     */
    public static Filter getRiseFilter(Context context) {
        Point[] blueKeys = {
                new Point(0, 0),
                new Point(39, 70),
                new Point(150, 200),
                new Point(255, 255)
        };

        Point[] redKeys = {
                new Point(0, 0),
                new Point(45, 64),
                new Point(170, 190),
                new Point(255, 255)
        };

        Filter filter = new Filter("Rise");
        filter.addSubFilter(new ContrastSubFilter(1.9f));
        filter.addSubFilter(new BrightnessSubFilter(60));
        filter.addSubFilter(new MyVignetteSubFilter(context, 200));
        filter.addSubFilter(new ToneCurveSubFilter(null, redKeys, null, blueKeys));

        return filter;
    }

    /**
     * Contrast 1.5, then brightness 10, with no tone curve.
     */
    public static Filter getMarsFilter(Context context) {
        Filter filter = new Filter("Mars");
        filter.addSubFilter(new ContrastSubFilter(1.5f));
        filter.addSubFilter(new BrightnessSubFilter(10));

        return filter;
    }

    public static Filter getAprilFilter(Context context) {
        Point[] blueKeys = {
                new Point(0, 0),
                new Point(39, 70),
                new Point(150, 200),
                new Point(255, 255)
        };

        Point[] redKeys = {
                new Point(0, 0),
                new Point(45, 64),
                new Point(170, 190),
                new Point(255, 255)
        };

        Filter filter = new Filter("April");
        filter.addSubFilter(new ContrastSubFilter(1.5f));
        filter.addSubFilter(new BrightnessSubFilter(5));
        filter.addSubFilter(new MyVignetteSubFilter(context, 150));
        filter.addSubFilter(new ToneCurveSubFilter(null, redKeys, null, blueKeys));

        return filter;
    }

    public static Filter getHaanFilter(Context context) {
        Point[] blueKeys = {
                new Point(0, 0),
                new Point(113, 142),
                new Point(255, 255)
        };

        Filter filter = new Filter("Hann");
        filter.addSubFilter(new ContrastSubFilter(1.3f));
        filter.addSubFilter(new BrightnessSubFilter(60));
        // Passes the context and 200 to MyVignetteSubFilter, the same number Rise uses, and puts
        // the curve in the third argument slot.
        filter.addSubFilter(new MyVignetteSubFilter(context, 200));
        filter.addSubFilter(new ToneCurveSubFilter(null, null, blueKeys, null));

        return filter;
    }


    /**
     * Uses no tone curve. It is the only builder that starts with brightness, followed by
     * saturation 0.8, contrast 1.3, the vignette step and a colour overlay with the four values
     * shown.
     */
    public static Filter getOldManFilter(Context context) {
        Filter filter = new Filter("OldMan");
        filter.addSubFilter(new BrightnessSubFilter(30));
        filter.addSubFilter(new SaturationSubfilter(0.8f));
        filter.addSubFilter(new ContrastSubFilter(1.3f));
        filter.addSubFilter(new MyVignetteSubFilter(context, 100));
        filter.addSubFilter(new ColorOverlaySubFilter(100, 0.2f, 0.2f, 0.1f));

        return filter;
    }

    public static Filter getClarendon(Context context) {
        Point[] rgbKeys = {
                new Point(0, 0),
                new Point(56, 68),
                new Point(196, 206),
                new Point(255, 255)
        };

        Point[] redKeys = {
                new Point(0, 0),
                new Point(46, 77),
                new Point(160, 200),
                new Point(255, 255)
        };

        Point[] greenKeys = {
                new Point(0, 0),
                new Point(33, 86),
                new Point(126, 220),
                new Point(255, 255)
        };
        // Contrast 1.5 and a brightness of -10, the only negative brightness in the pack, are
        // added before the curves.
        Filter filter = new Filter("Clarendon");
        filter.addSubFilter(new ContrastSubFilter(1.5f));
        filter.addSubFilter(new BrightnessSubFilter(-10));
        filter.addSubFilter(new ToneCurveSubFilter(null, rgbKeys, redKeys, greenKeys));

        return filter;
    }


}
