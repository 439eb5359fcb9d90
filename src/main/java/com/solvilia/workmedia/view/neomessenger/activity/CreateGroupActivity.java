/*
 * Screen for creating a group: the user types a name and description, ticks members in a list and
 * may attach a picture. The picture goes through a chain of activity results: gallery pick, a
 * square crop, a filter screen, then an upload handed to CreateGroupController while a progress
 * bar stands in for the image button. The public methods LoadListAdd, putImgGroup,
 * returnNormalState and openConversations take results back into the screen and restore the busy
 * views. insereGrupo checks the fields, joins the ticked member codes with pipes and hands
 * everything to the controller.
 */
package com.solvilia.workmedia.view.neomessenger.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.UsersGroupAddRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.neomobile.AlertAdapter;
import com.solvilia.workmedia.controller.neomessenger.CreateGroupController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;
import com.solvilia.workmedia.view.workmedia.activity.FilterImageActivity;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * onConversationClick is required by the adapter's listener and does nothing here; ticks are read
 * from each UsersGroup's isCheck() when the group is saved.
 */
public class CreateGroupActivity extends AppCompatActivity implements UsersGroupAddRecyclerViewAdapter.OnUsersGroupAddListener {

    //DECLARAÇÃO RECYCLERVIEW ADAPTER E LISTA
    private UsersGroupAddRecyclerViewAdapter dataAdapter;
    /**
     * Filled only by LoadListAdd; until then insereGrupo hits a null list, and the exception is
     * caught there and the button is restored.
     */
    private ArrayList<UsersGroup> lstUsersAddGroup;
    private RecyclerView recyclerView;
    private Button btnCreateGroup;
    private ImageView imgGalery;
    private Button btnChooseImage;
    /**
     * Request code for the gallery pick; the filter screen uses the literal 777 and the crop uses
     * UCrop.REQUEST_CROP, so onActivityResult can tell the three results apart.
     */
    private static final int SELECT_IMAGE = 1;
    private CircleImageView circleImageView;

    //OBJETOS DE DADOS
    private EditText editDescGroup;
    private EditText editNameGroup;
    private User user;
    private CreateGroupController mController;
    private Bitmap bitmap;
    /**
     * Stays empty until putImgGroup stores an uploaded picture's path, so a group saved without a
     * picture sends an empty image path.
     */
    private String urlImage = "";
    private ProgressBar progressImagem;
    private ProgressBar pgrProcessando;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        preparaActivity();

        // preparaActivity must run first, because it reads the "UserClass" extra into user, which
        // is passed to the controller here.
        mController = new CreateGroupController(this, this, user, "-1");
        mController.loadListAddUsers();

    }

    private void preparaActivity() {
        Utils.UiMobile.TranslucentOnBar(this);
        Toolbar toolbar = findViewById(R.id.top_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        recyclerView = findViewById(R.id.recyclerView);
        btnCreateGroup = findViewById(R.id.btnCreateGroup);
        editDescGroup = findViewById(R.id.editDescGroup);
        editNameGroup = findViewById(R.id.editNameGroup);
        circleImageView = findViewById(R.id.imageGroup);

        imgGalery = findViewById(R.id.imgGalery);
        progressImagem = findViewById(R.id.progressImagem);
        btnChooseImage = findViewById(R.id.btnChooseImage);
        pgrProcessando = findViewById(R.id.pgrProcessando);

        // Opens the same image picker as chooseImage, so tapping the image view or the button
        // starts the same chain.
        imgGalery.setOnClickListener(v -> {

            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_IMAGE);


        });

        // The launching intent must carry extras with a "UserClass" parcelable; with no extras at
        // all, b is null and the next line throws.
        Bundle b = getIntent().getExtras();
        user = b.getParcelable("UserClass");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a new adapter over the current list on every call, so each LoadListAdd replaces
     * whatever was shown before.
     */
    public void addUser() {
        dataAdapter = new UsersGroupAddRecyclerViewAdapter(this, lstUsersAddGroup, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(dataAdapter);
        dataAdapter.notifyDataSetChanged();
    }

    public void LoadListAdd(ArrayList<UsersGroup> lstUsersAddGroup) {
        this.lstUsersAddGroup = lstUsersAddGroup;
        addUser();
    }

    @Override
    public void onConversationClick(int position, String senha) {

    }

    //VERIFICA SE OS DADOS ESTAO SENDO PREENCHIDO CORRETAMENTE
    private boolean ValidateGroup() {
        // Only the name is checked here; a name made only of spaces still counts as filled.
        if (editNameGroup.getText().toString().isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    public void chooseImage(View v) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A gallery pick with no data returns quietly; otherwise the chosen Uri goes to the
        // cropper.
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    openImgCrop(data.getData());
                }
            } else if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
                Log.e("Erro", "Crop da imagem está com erro!");
            }
        } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            openImgFilters(resultUri);
        } else if (resultCode == UCrop.RESULT_ERROR && requestCode == UCrop.REQUEST_CROP) {
            Log.e("Erro", "Crop da imagem está com erro!", UCrop.getError(data));
        } else if (resultCode == RESULT_OK && requestCode == 777) {
            Uri imageReceived = data.getParcelableExtra("uriFinal");
            bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageReceived);
            } catch (IOException e) {
                e.printStackTrace();
                new AlertAdapter().showDialog(this, "Não foi possível carregar a imagem!", R.color.colorError);
            }
            // If loading failed, the alert has been shown and the views stay as they were, so the
            // user can pick again.
            if (bitmap != null) {
                bitmap = Utils.RotateImage(this, imageReceived, bitmap);
                mController.sendImage(bitmap);
                // The spinner replaces the image button and the button is disabled until
                // returnNormalState or putImgGroup undoes it.
                progressImagem.setVisibility(View.VISIBLE);
                imgGalery.setVisibility(View.GONE);
                btnChooseImage.setEnabled(false);
            }
        }
    }

    public void returnNormalState() {
        progressImagem.setVisibility(View.GONE);
        imgGalery.setVisibility(View.VISIBLE);
        btnChooseImage.setEnabled(true);
    }

    //ABRE ACTIVITY DE FILTROS COM A URI DA IMAGEM ESCOLHIDA
    private void openImgFilters(Uri uri) {
        Intent intent = new Intent(this, FilterImageActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("uriPath", uri);
        intent.putExtras(b);
        startActivityForResult(intent, 777);
    }

    private void openImgCrop(Uri uri) {
        // A random file name in the cache folder gives each crop its own output file instead of
        // overwriting the last one.
        String imageFileName = UUID.randomUUID().toString() + ".jpg";
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarColor(getResources().getColor(R.color.top_gradient_back));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white_geral));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveWidgetColor(getResources().getColor(R.color.white_geral));
        options.setToolbarTitle("Cortar imagem");
        options.setCompressionQuality(100);
        // The 1:1 ratio keeps the group picture square, to suit the round CircleImageView.
        UCrop.of(uri, Uri.fromFile(new File(this.getCacheDir(), imageFileName)))
                .withAspectRatio(1, 1)
                .withOptions(options).start(this);
    }

    /**
     * Keeps the path for insertGroup and the chat header, shows the picture with Picasso and ends
     * the upload's busy state.
     */
    public void putImgGroup(String cCaminho) {
        urlImage = cCaminho;
        Picasso.get().load(cCaminho).into(circleImageView);
        returnNormalState();
    }

    /**
     * Checks the name before the description and shows only the first missing field's alert;
     * either failure brings back the button that insereGrupo hid.
     */
    private boolean verificaPreenchimento() {
        boolean completo = true;
        if (String.valueOf(editNameGroup.getText()).isEmpty()) {
            AlertAdapter alertAdapter = new AlertAdapter();
            alertAdapter.showDialog(this, "Insira um nome ao grupo!", R.color.colorError);
            btnCreateGroup.setVisibility(View.VISIBLE);
            pgrProcessando.setVisibility(View.GONE);
            completo = false;
        } else if (String.valueOf(editDescGroup.getText()).isEmpty()) {
            AlertAdapter alertAdapter = new AlertAdapter();
            alertAdapter.showDialog(this, "Insira uma descrição ao grupo!", R.color.colorError);
            btnCreateGroup.setVisibility(View.VISIBLE);
            pgrProcessando.setVisibility(View.GONE);
            completo = false;
        }
        return completo;
    }

    /**
     * The button is hidden before validation so it can't be pressed twice; on success it stays
     * hidden until openConversations shows it again.
     */
    public void insereGrupo(View view) {
        btnCreateGroup.setVisibility(View.GONE);
        pgrProcessando.setVisibility(View.VISIBLE);
        try {
            // This starting value is always replaced when the fields are valid, and nothing is
            // sent when they are not.
            String strcodpessoa = "|";
            if (verificaPreenchimento()) {
                dataAdapter.notifyDataSetChanged();
                strcodpessoa = retornaPipeMembros(lstUsersAddGroup);

                mController.insertGroup(String.valueOf(editDescGroup.getText()), urlImage, strcodpessoa, String.valueOf(editNameGroup.getText()));

            }
        } catch (Exception e) {
            e.printStackTrace();
            btnCreateGroup.setVisibility(View.VISIBLE);
            pgrProcessando.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the codes of ticked members with pipes on both sides: ticked codes 5 and 9 give
     * "|5|9|", and no ticks give "|".
     */
    private String retornaPipeMembros(ArrayList<UsersGroup> lstVisualizacao) {
        String cCodigo = "|";

        for (int i = 0; i < lstVisualizacao.size(); i++) {
            if (lstVisualizacao.get(i).isCheck()) {
                cCodigo = cCodigo + lstVisualizacao.get(i).getCodigo() + "|";
            }
        }
        return cCodigo;
    }

    /**
     * Restores the button before leaving, then finishes this screen before opening the chat, so
     * going back from the chat does not return to the group form.
     */
    public void openConversations(String iID_CONV, String cCodConv) {
        btnCreateGroup.setVisibility(View.VISIBLE);
        pgrProcessando.setVisibility(View.GONE);
        Intent intent = new Intent(this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("UserClass", user);
        bundle.putString("cConversa", iID_CONV);
        // Type "2" is passed to ChatActivity along with the conversation id.
        bundle.putString("cTipoConversa", "2");
        // The chat header is built from the typed name and urlImage, which is empty if no picture
        // was uploaded.
        bundle.putParcelable("ConversationClass", new Conversations(editNameGroup.getText().toString(), urlImage));
        intent.putExtras(bundle);
        finish();
        startActivity(intent);
    }
}
