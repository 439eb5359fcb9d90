// Stand-in for uCrop (com.yalantis.ucrop): builds the request that opens UCropActivity and reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {

    public static final int REQUEST_CROP = 4609;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 95;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_RATIO_TITLES = "com.yalantis.ucrop.RatioTitles";
    static final String EXTRA_RATIO_X = "com.yalantis.ucrop.RatioX";
    static final String EXTRA_RATIO_Y = "com.yalantis.ucrop.RatioY";
    static final String EXTRA_RATIO_SELECTED = "com.yalantis.ucrop.RatioSelected";
    static final String EXTRA_STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
    static final String EXTRA_ACTIVE_CONTROLS_COLOR = "com.yalantis.ucrop.ActiveControlsWidgetColor";
    static final String EXTRA_TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
    static final String EXTRA_TOOLBAR_WIDGET_COLOR = "com.yalantis.ucrop.ToolbarWidgetColor";
    static final String EXTRA_ROOT_BACKGROUND_COLOR = "com.yalantis.ucrop.RootViewBackgroundColor";
    static final String EXTRA_ACTIVE_WIDGET_COLOR = "com.yalantis.ucrop.ActiveWidgetColor";
    static final String EXTRA_TOOLBAR_TITLE = "com.yalantis.ucrop.ToolbarTitle";
    static final String EXTRA_COMPRESSION_QUALITY = "com.yalantis.ucrop.CompressionQuality";
    static final String EXTRA_CIRCLE_DIMMED_LAYER = "com.yalantis.ucrop.CircleDimmedLayer";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /** One fixed ratio; it wins over the choice given in the options. */
    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_X, x);
        extras.putFloat(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {

        final Bundle bundle = new Bundle();

        public void setStatusBarColor(int color) {
            bundle.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setActiveControlsWidgetColor(int color) {
            bundle.putInt(EXTRA_ACTIVE_CONTROLS_COLOR, color);
        }

        public void setToolbarColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setToolbarWidgetColor(int color) {
            bundle.putInt(EXTRA_TOOLBAR_WIDGET_COLOR, color);
        }

        public void setRootViewBackgroundColor(int color) {
            bundle.putInt(EXTRA_ROOT_BACKGROUND_COLOR, color);
        }

        public void setActiveWidgetColor(int color) {
            bundle.putInt(EXTRA_ACTIVE_WIDGET_COLOR, color);
        }

        public void setToolbarTitle(String title) {
            bundle.putString(EXTRA_TOOLBAR_TITLE, title);
        }

        /** JPEG quality, 0 to 100. */
        public void setCompressionQuality(int quality) {
            bundle.putInt(EXTRA_COMPRESSION_QUALITY, quality);
        }

        /** The ratios the crop screen offers, the one at selectedIndex chosen first. */
        public void setAspectRatioOptions(int selectedIndex, AspectRatio... ratios) {
            String[] titles = new String[ratios.length];
            float[] xs = new float[ratios.length];
            float[] ys = new float[ratios.length];
            for (int i = 0; i < ratios.length; i++) {
                titles[i] = ratios[i].getTitle();
                xs[i] = ratios[i].getX();
                ys[i] = ratios[i].getY();
            }
            bundle.putStringArray(EXTRA_RATIO_TITLES, titles);
            bundle.putFloatArray(EXTRA_RATIO_X, xs);
            bundle.putFloatArray(EXTRA_RATIO_Y, ys);
            bundle.putInt(EXTRA_RATIO_SELECTED, selectedIndex);
        }

        /** The crop screen previews the crop as a circle. */
        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean(EXTRA_CIRCLE_DIMMED_LAYER, circle);
        }
    }
}
