/*
 * Lets the user apply a preset filter plus brightness, contrast and saturation to the image given
 * as "uriPath", then returns the edited image's Uri as "uriFinal" with RESULT_OK. Three bitmaps
 * form a chain: originalBitmap is decoded once, filteredBitmap is the original with the chosen
 * filter, and finalBitmap is the filtered one with the committed slider values. FilterFragment and
 * EditFragment report through the two listener interfaces. Choosing a filter resets the sliders
 * and restarts the chain from the original, while finishing a slider drag rebuilds finalBitmap
 * from filteredBitmap. The Next button commits and saves through AsyncImage.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.workmedia.ViewPagerEditAdapter;
import com.solvilia.workmedia.lib.Interface.EditImageFragmentListener;
import com.solvilia.workmedia.lib.Interface.FiltersListFragmentListener;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.lib.utils.BitmapUtils;
import com.solvilia.workmedia.view.workmedia.fragment.EditFragment;
import com.solvilia.workmedia.view.workmedia.fragment.FilterFragment;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;

import java.io.IOException;
import java.io.InputStream;

public class FilterImageActivity extends AppCompatActivity implements FiltersListFragmentListener, EditImageFragmentListener{

    public static final int REQUEST_CODE = 777;

    private ImageView imgPreview;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar top_bar;
    /**
     * All three are RGB_565, mutable copies kept separate so that editing one never alters
     * another.
     */
    private Bitmap originalBitmap, filteredBitmap, finalBitmap;

    private EditFragment editFragment;
    private FilterFragment filterFragment;
    private Uri uri;
    private Bundle b;

    private String textNext;

    /**
     * A single instance whose doInBackground is called directly from the Next button.
     */
    private AsyncImage task = new AsyncImage();
    private ConstraintLayout constraintLayout;
    private Button btnNext;
    private ProgressBar pgrNext;

    public static final String nameFile = "img.jpg";

    // load native image filter lib
    static {
        // The photofilters Filter and subfilters process pixels in this native library, so it is
        // loaded when the class initializes. If it is missing, class setup fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_image);


        imgPreview = findViewById(R.id.imageView);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPager);
        top_bar = findViewById(R.id.top_bar);
        constraintLayout = findViewById(R.id.coordinator);
        btnNext = findViewById(R.id.add_img_edited);
        pgrNext = findViewById(R.id.pgr_img_edited);

        b = getIntent().getExtras();
        // Button label defaults to "Avançar" when the caller gives no "textNext".
        textNext = (b.getString("textNext") == null ? "Avançar" : b.getString("textNext"));

        // loadImage must run first, since setupViewPager builds the filter thumbnails from
        // originalBitmap.
        loadImage();
        setupViewPager(viewPager);

        // Tab titles come from the adapter, in the order the fragments were added: "Filtros", then
        // "Editar".
        tabLayout.setupWithViewPager(viewPager);

        Utils.UiMobile.TranslucentOnBar(this);
        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Keeps the button drawn above the preview and pager in the layout.
        btnNext.bringToFront();

        btnNext.setOnClickListener(v -> {
            try{
                // The button is swapped for the progress bar, and the commit starts 1000 ms later
                // on the main thread.
                btnNext.setVisibility(View.GONE);
                pgrNext.setVisibility(View.VISIBLE);
                new Handler().postDelayed(() -> {
                    runOnUiThread(() -> task.doInBackground());
                    Log.d("Handler", "Running Handler");
                }, 1000);

            } catch (Exception ex){
                // Reached only if scheduling throws: the label is restored and the message is
                // toasted.
                btnNext.setText(textNext);
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        });
    }

    /**
     * Reads "uriPath", decodes it and corrects its rotation with Utils.RotateImage. An IOException
     * is printed and treated like a failed decode, which shows a toast and finishes. The return is
     * needed because finish does not stop this method.
     */
    private void loadImage() {
        if (b != null) {
            uri = b.getParcelable("uriPath");
        }

        try {
            originalBitmap = getBitmap();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (originalBitmap != null)
            originalBitmap = Utils.RotateImage(this, uri, originalBitmap);
        else {
            Toast.makeText(this, "Não foi possível carregar a imagem!", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Both copies start as the unedited image, so the sliders work on it even before any
        // filter is chosen.
        filteredBitmap = originalBitmap.copy(Bitmap.Config.RGB_565, true);

        finalBitmap = originalBitmap.copy(Bitmap.Config.RGB_565, true);

        imgPreview.setImageBitmap(originalBitmap);
    }

    /**
     * Decodes the whole image at full size: inScaled false skips density scaling, and RGB_565 uses
     * 2 bytes per pixel. The stream is closed after decoding.
     */
    private Bitmap getBitmap() throws IOException {
        InputStream input = getApplicationContext().getContentResolver().openInputStream(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        options.inScaled = false;

        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);

        if(input != null){
            input.close();
        }

        return bitmap;
    }

    /**
     * Fragments are added in tab order, and each gets this activity as its listener.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerEditAdapter adapter = new ViewPagerEditAdapter(getSupportFragmentManager());

        // adding filter fragments
        filterFragment = new FilterFragment();

        Bundle args = new Bundle();
        // The filter tab draws only 100x100 thumbnails of the original bitmap, so it gets that
        // size: its arguments go into the saved state, where a full photo outgrows the transaction.
        args.putParcelable("originalBitmap", originalBitmap == null ? null : Bitmap.createScaledBitmap(originalBitmap, 100, 100, false));

        filterFragment.setArguments(args);
        filterFragment.setListener(this);

        adapter.addFragment(filterFragment, "Filtros");

        // adding the brightness, contrast and saturation sliders
        editFragment = new EditFragment();
        editFragment.setListener(this);
        adapter.addFragment(editFragment, "Editar");
        viewPager.setAdapter(adapter);
    }

    /**
     * Neutral slider values: brightness 0 and saturation and contrast 1.0; resetControls restores
     * exactly these.
     */
    private int brightnessFinal = 0;
    private float saturationFinal = 1.0f;
    private float contrastFinal = 1.0f;

    /**
     * Brightness control change listener
     */

    @Override
    public void onBrightnessChanged(int brightness) {
        // The preview applies only this one subfilter to a copy of finalBitmap, which stays
        // unchanged. For example, with contrast 1.5 already committed, moving brightness to 30
        // shows contrast 1.5 plus brightness 30.
        brightnessFinal = brightness;
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new BrightnessSubFilter(brightness));
        imgPreview.setImageBitmap(myFilter.processFilter(finalBitmap.copy(Bitmap.Config.RGB_565, true)));

    }

    /**
     * Saturation control change listener
     */

    @Override
    public void onSaturationChanged(float saturation) {
        // Same preview scheme as brightness: only saturation is applied, to a copy of finalBitmap.
        saturationFinal = saturation;
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new SaturationSubfilter(saturation));
        imgPreview.setImageBitmap(myFilter.processFilter(finalBitmap.copy(Bitmap.Config.RGB_565, true)));

    }

    /**
     * Contrast control change listener
     */

    @Override
    public void onContrastChanged(float contrast) {
        // Same preview scheme: only contrast is applied, to a copy of finalBitmap.
        contrastFinal = contrast;
        Filter myFilter = new Filter();
        myFilter.addSubFilter(new ContrastSubFilter(contrast));
        imgPreview.setImageBitmap(myFilter.processFilter(finalBitmap.copy(Bitmap.Config.RGB_565, true)));

    }

    /**
     * Editing completed, the values are applied to the filtered image
     */

    @Override
    public void onEditCompleted() {
        // once the editing is done i.e seekbar is drag is complete,
        // apply the values on to filtered image
        final Bitmap bitmap = filteredBitmap.copy(Bitmap.Config.RGB_565, true);

        Filter myFilter = new Filter();
        // add the values to the brightness filter
        myFilter.addSubFilter(new BrightnessSubFilter(brightnessFinal));
        // add values to the contrast filter
        myFilter.addSubFilter(new ContrastSubFilter(contrastFinal));
        // add values to the saturation filter
        myFilter.addSubFilter(new SaturationSubfilter(saturationFinal));

        // finalBitmap is rebuilt from filteredBitmap each time, so values do not stack: committing
        // brightness 30 twice gives 30, not 60.
        finalBitmap = myFilter.processFilter(bitmap);
    }

    /**
     * Nothing is applied when editing starts
     */

    @Override
    public void onEditStarted() {

    }

    /**
     * On filter selected listener
     */

    @Override
    public void onFiltersSelected(Filter filter) {
        // Resetting first keeps the previous filter's slider values from carrying over, and
        // restarting from originalBitmap keeps filters from stacking.
        resetControls();
        filteredBitmap = originalBitmap.copy(Bitmap.Config.RGB_565, true);
        imgPreview.setImageBitmap(filter.processFilter(filteredBitmap));
        // finalBitmap is copied after the filter has run, so the sliders' preview keeps it.
        finalBitmap = filteredBitmap.copy(Bitmap.Config.RGB_565, true);
    }

    /**
     * Reset all the controls
     */

    private void resetControls() {
        // The edit fragment moves its sliders back when it exists.
        if (editFragment != null) {
            editFragment.resetControls();
        }
        brightnessFinal = 0;
        saturationFinal = 1.0f;
        contrastFinal = 1.0f;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by the up arrow sets no result, so the caller gets RESULT_CANCELED.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only doInBackground is overridden; it does the whole commit, save and return.
     */
    class AsyncImage extends AsyncTask<Void, Void, String> {
        String TAG = getClass().getSimpleName();

        @Override
        protected String doInBackground(Void... voids) {
            // Commits the current slider values into finalBitmap before it is turned into a Uri.
            onEditCompleted();
            Intent intent = new Intent();
            // The result carries the Uri that BitmapUtils.returnUri gives for the edited bitmap,
            // under "uriFinal".
            intent.putExtra("uriFinal", BitmapUtils.returnUri(FilterImageActivity.this, finalBitmap));
            setResult(RESULT_OK, intent);
            finish();
            return "Concluído";
        }
    }
}
