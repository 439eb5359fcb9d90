/*
 * Shows a conversation's shared images as a grid and opens a full-screen, swipeable viewer with a
 * share button. onCreate reads the user and conversation id from the intent extras, builds a
 * MediaController with them, asks it to load images and shows a spinner. loadListImages is the
 * public entry that replaces the spinner with either the grid or the error panel. Tapping a cell
 * opens a dialog that pages over the same list. Sharing downloads the current page's image with
 * Picasso and passes the bitmap on to the shared chat-image helper.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.GridMediaAdapter;
import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerImageAdapter;
import com.solvilia.workmedia.controller.neomessenger.MediaController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.ImagesMedia;
import com.solvilia.workmedia.model.entity.User;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Objects;

public class MediaActivity extends AppCompatActivity implements GridMediaAdapter.OnImageMediaListener {
    private User user;
    private String cConversa;
    private Toolbar top_bar;
    private GridView gridPhotos;
    private ProgressBar progress_Bar;
    private ConstraintLayout lblErro;
    private MediaController mController;
    private ArrayList<ImagesMedia> lstImages;
    /**
     * Last bitmap delivered to the share target; it is written only inside onBitmapLoaded, so it
     * stays null until a first share download completes.
     */
    private Bitmap bitmapReturn;
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target; as a local it could
     * be collected before the download finished, and the share callback would then never run.
     */
    private Target shareTarget;

    @Override
    protected void onCreate (Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        Utils.UiMobile.TranslucentOnBar(MediaActivity.this);

        // Must run before the controller is built, because it fills user and cConversa, which the
        // constructor receives; the intent must carry extras or getExtras() returns null and this
        // throws.
        preparaActivity();

        mController = new MediaController(this, MediaActivity.this, user, cConversa);
        mController.loadImages();

        // The spinner stays visible until loadListImages hides it, which it does on both the empty
        // and non-empty branch.
        progress_Bar.setVisibility(View.VISIBLE);
    }

    private void preparaActivity (){
        cConversa = getIntent().getExtras().getString("cConversa");
        user = getIntent().getExtras().getParcelable("UserClass");

        top_bar = (Toolbar) findViewById(R.id.top_bar);
        gridPhotos = (GridView) findViewById(R.id.gridPhotos);
        progress_Bar = (ProgressBar) findViewById(R.id.progress_Bar);
        lblErro = (ConstraintLayout) findViewById(R.id.lblErro);

        setSupportActionBar(top_bar);
        ActionBar actionBar = getSupportActionBar();
        // Assertions are normally disabled on Android, so a missing action bar shows up as a
        // NullPointerException on the next line instead.
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        if(item.getItemId() == android.R.id.home){
            finish();
            // Called right after finish() so it applies to this exit: no enter animation for the
            // screen underneath, and this one slides out to the right.
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The list is kept only when non-empty, so lstImages stays null after an empty result; the
     * grid then has no cells, so onImageClick is not reached. A null argument throws on the size
     * check.
     */
    public void loadListImages (ArrayList<ImagesMedia> lstImages){
        if (lstImages.size() > 0){
            this.lstImages = lstImages;
            GridMediaAdapter mAdapter = new GridMediaAdapter(this, user, lstImages, MediaActivity.this);
            gridPhotos.setAdapter(mAdapter);

            progress_Bar.setVisibility(View.GONE);
        } else {
            lblErro.setVisibility(View.VISIBLE);
            progress_Bar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onImageClick(int position) {
        Dialog mBuilder = new Dialog(MediaActivity.this, R.style.FullscreenDialog);
        mBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mBuilder.setContentView(R.layout.dialog_layout_image_message);

        // The viewer pages over the same list the grid was built from, so a grid position is also
        // a page index; tapping the third cell (position 2) opens page 2.
        final ArrayList<ImagesMedia> mPost = lstImages;

        ImageButton btnCloseDialog = Objects.requireNonNull(mBuilder.getWindow()).findViewById(R.id.btnClose);
        btnCloseDialog.setOnClickListener(v -> mBuilder.dismiss());

        ViewPagerImageAdapter adapter = new ViewPagerImageAdapter(MediaActivity.this, user, mPost);
        final ViewPager vpImages = Objects.requireNonNull(mBuilder.getWindow()).findViewById(R.id.imagePost);
        vpImages.setAdapter(adapter);

        ImageButton btnShare = Objects.requireNonNull(mBuilder.getWindow()).findViewById(R.id.btnShare);
        btnShare.setOnClickListener(v -> {
            // The page is read when the button is clicked, not when the dialog opens, so after
            // swiping from page 2 to page 4 the image at index 4 is shared.
            addImgsShare(mPost, vpImages.getCurrentItem());
        });

        vpImages.setCurrentItem(position);
        mBuilder.show();
    }

    /**
     * The return value is whatever bitmapReturn holds when into() returns. It is this image only
     * if Picasso delivered it synchronously, for example from its memory cache; otherwise it is
     * the bitmap from an earlier share, or null.
     */
    public Bitmap addImgsShare(final ArrayList<ImagesMedia> mListImages, int position) {
        shareTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                bitmapReturn = bitmap;
                com.solvilia.workmedia.lib.utils.Utils.compartilhaImagemChat(bitmap, MediaActivity.this);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {}

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {}
        };
        Picasso.get().load(mListImages.get(position).getUrl()).into(shareTarget);
        return bitmapReturn;
    }
}
