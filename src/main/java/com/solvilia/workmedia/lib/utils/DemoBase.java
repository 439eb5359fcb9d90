package com.solvilia.workmedia.lib.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.Chart;

/**
 * Base of the chart screens: the typefaces of the chart texts (system sans-serif faces) and
 * saving a chart's picture to the gallery.
 */
public abstract class DemoBase extends AppCompatActivity {

    protected Typeface tfRegular;
    protected Typeface tfLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tfRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        tfLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    protected abstract void saveToGallery();

    /**
     * Draws the chart as it is on screen into a picture in the gallery, named name.
     */
    protected void saveToGallery(Chart chart, String name) {
        String url = null;
        if (chart.getWidth() > 0 && chart.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
            chart.draw(new Canvas(bitmap));
            url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, name + "_" + System.currentTimeMillis(), "");
        }
        Toast.makeText(this, url != null ? "Gráfico salvo na galeria" : "Não foi possível salvar o gráfico", Toast.LENGTH_SHORT).show();
    }
}
