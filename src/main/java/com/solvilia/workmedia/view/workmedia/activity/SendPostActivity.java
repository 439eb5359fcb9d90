/*
 * Lets the user compose a post with text, hashtags and images, choose a target workspace, and
 * submit it through SendPostController. Images pass through a chain of activity results: the
 * gallery or camera result goes to the UCrop screen, the cropped URI goes to FilterImageActivity
 * under request code 777, and the returned URI is decoded into a Bitmap that is appended to the
 * list shown by the RecyclerView. The intent field acts as a lock that blocks a new pick while one
 * is pending or already added; ClearImage or a cancelled pick releases it. Typing controls the
 * publish button's visibility and requests hashtag suggestions. The public ChangeAdapter and
 * loadSpinner methods rebuild the suggestion adapter and the workspace spinner.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.ImageSendPostRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.workmedia.HashtagAutoCompleteAdapter;
import com.solvilia.workmedia.controller.workmedia.SendPostController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.MomentsNotificacao;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.Workspace;
import com.volokh.danylo.hashtaghelper.HashTagHelper;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.model.AspectRatio;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives ClearImage callbacks from the image adapter when the user removes a selected picture.
 */
public class SendPostActivity extends AppCompatActivity
        implements ImageSendPostRecyclerViewAdapter.OnSendPostListener {
    private ImageSendPostRecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    /**
     * Images ready to publish, in selection order, shared with recyclerViewAdapter, so every
     * change must be followed by notifyDataSetChanged. Each entry becomes its own sendImage call
     * on publish.
     */
    private ArrayList<Bitmap> bitmap = new ArrayList<>();

    private static final int GALLERY_ACTIVITY_CODE = 200;
    private static final int CAMERA_PIC_IMAGE = 2;
    private final static int RESULT_CROP = 400;
    private final static int SELECT_IMAGE = 1;

    /**
     * Used as a lock more than as an intent: null lets the gallery and camera buttons start a
     * pick, and any other value makes them show the already-selected toast. Only the gallery
     * button actually launches it.
     */
    private Intent intent;
    private TextView publish;
    private ImageButton gallery, camera;
    private MomentsNotificacao moment = null;

    private Workspace workspace;
    private User user;

    private Spinner spnWorkspaces;
    private SendPostController mController;
    private MultiAutoCompleteTextView inputEditText;

    private ArrayList<Hashtag> mData = new ArrayList<>();
    private HashtagAutoCompleteAdapter mAdapter;
    private String hashtag;
    /**
     * Stays null until loadSpinner runs, and the publish handler indexes it with the spinner's
     * selected position.
     */
    private ArrayList<Workspace> workspaces;

    /**
     * Absolute path of the camera's target file, kept across recreation through
     * onSaveInstanceState so the CAMERA_PIC_IMAGE result can still find the photo.
     */
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera file path if the activity was destroyed while the camera app was
        // open.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_send_post);
        Utils.UiMobile.TranslucentOnBar(this);

        // Must run before the extras are read, because a shared moment hides the gallery and
        // camera buttons that this call assigns.
        listenerBottomButton();

        CircleImageView userImage = findViewById(R.id.userSendPostImage);
        publish = findViewById(R.id.publish_post);
        publish.bringToFront();

        inputEditText = findViewById(R.id.send_post);
        spnWorkspaces = findViewById(R.id.spnWorkspaces);
        inputEditText.requestFocus(); //focus

        //atribuindo cor de destaque para hashtag
        HashTagHelper.Creator.create(getResources().getColor(R.color.colorPrimary),
                null, '_', '$', '-').handle(inputEditText);

        TextView nameUser = findViewById(R.id.nameUserSendPost);

        //Instanciando o recyclerView para lidar com as imagens selecionadas
        recyclerView = findViewById(R.id.select_image_recycler_view);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created now but attached to the RecyclerView only when the first filtered
        // image arrives.
        recyclerViewAdapter = new ImageSendPostRecyclerViewAdapter(getApplicationContext(), bitmap, this);

        //recebendo os dados vindo de outra Activity
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            //workspace
            if (bundle.containsKey("WorkspaceClass")){
                workspace = bundle.getParcelable("WorkspaceClass");
            }
            //envio post de compartilhamento
            if (bundle.containsKey("momentClass")){
                moment = bundle.getParcelable("momentClass");
                gallery.setVisibility(View.GONE);
                camera.setVisibility(View.GONE);
            }
            // The user extra is required, because the next lines read its name and image URL and
            // hand it to the controller.
            user = bundle.getParcelable("UserClass");
        }
        mController = new SendPostController(this, user);
        //Carregando os workspaces
        mController.loadSpinnerWorkspaces("");
        //Colocar a imagem do usuário
        Utils.GetImageURL(user.getUrlImageProfile(),
                userImage, this, user.getName());
        //Colocar o nome do usuário
        nameUser.setText(user.getName());

        //buscar o toolbar
        Toolbar toolbar = findViewById(R.id.top_bar_send_post);

        setSupportActionBar(toolbar);
        //Para não mostrar o título e ainda mostrar a botão da voltar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        //Colocar a seta correta
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        listenerPublish();
        completeHashtag();

        // A second watcher on the same field as the one registered in listenerPublish. This one
        // only asks the controller for hashtag suggestions.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //manda a requisição para retornar hashtag
                requestAutoComplete(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        hashtag = "";
        // A hashtag passed in pre-fills the text, so "dev" becomes a newline followed by "#dev".
        // setText fires both watchers registered above, so the publish button appears and
        // suggestions for "dev" are requested.
        if (bundle.getString("hashtagPost") != null){
            hashtag = bundle.getString("hashtagPost");
            inputEditText.setText("\n#" + hashtag);
        }
    }

    /**
     * Only the first #-prefixed run of non-whitespace anywhere in the text is used, not the tag
     * under the cursor. For "hi #java and #kot", the controller is asked for "java" on every
     * keystroke. Text with no '#' sends nothing.
     */
    private void requestAutoComplete(String completeText) {
        Pattern p = Pattern.compile("#(\\S+)");
        Matcher m = p.matcher(completeText);
        List<String> list = new ArrayList<>();

        if (m.find()) {
            list.add(m.group(1));
            String hashtag = list.get(0);
            mController.autoCompleteHashtag(hashtag);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes the screen the same way as back: it slides out to the right
        // and hides the keyboard.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        //fecha o teclado ao voltar
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The text field's window token is used while the view is still attached, before finish.
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

        overridePendingTransition(0, android.R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TextView publishMsm = findViewById(R.id.publish_post);

        //requestCode capturar a imagem do dispositivo
        if (requestCode == SELECT_IMAGE) {
            if (resultCode == -1) {
                if (data != null) {
                    //Nós passamos a URI da imagem selecionada para a função de cortar.
                    openImgCrop(data.getData());
                }
            } else if (resultCode == RESULT_CANCELED) {
                //Não selecionou a imagem
                publishMsm.setVisibility(View.GONE);
                intent = null;
            }
        }
        //requestCode tirar foto celular (CAMERA)
        if (requestCode == CAMERA_PIC_IMAGE) {
            if (resultCode == -1) {
                // A null path makes the File constructor throw; this catch handles it and shows
                // the retry toast.
                try {
                    File imagemStorage = new File(mCurrentPhotoPath);
                    //Nós passamos a URI da imagem retirada pela câmera para a função de cortar
                    openImgCrop(Uri.fromFile(imagemStorage));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "Não foi possível carregar a foto, tente novamente.", Toast.LENGTH_LONG).show();
                }
            } else if (resultCode == RESULT_CANCELED) {
                //Não selecionou a imagem
                publishMsm.setVisibility(View.GONE);
                intent = null;
            }
        }

        //Cortar Imagem - Pegar a Uri da imagem de cima
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            openImgFilters(resultUri);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            UCrop.getError(data);
            //Erros do crop
            Log.e("Erro", "Crop da imagem está com erro!");
        }

        //fechar a activity de filtro e retorna o bitmap
        if (resultCode == RESULT_OK && requestCode == 777) {
            Uri uri = data.getParcelableExtra("uriFinal");
            Bitmap temp = null;
            try {
                temp = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If decoding failed, the image is dropped without a message and the lock stays null,
            // so another pick is possible.
            if (temp != null){
                temp = Utils.RotateImage(this, uri, temp);

                // Setting the adapter on each result is what first attaches it. Setting intent to
                // a non-null value then blocks further picks until ClearImage.
                bitmap.add(temp);
                recyclerViewAdapter.notifyDataSetChanged();
                recyclerView.setAdapter(recyclerViewAdapter);
                publishMsm.setVisibility(View.VISIBLE);
                intent = new Intent();
            }

        }
    }

    private void openImgCrop(Uri uri) {

        // A random name makes each crop write a fresh file in the cache directory instead of
        // overwriting an earlier one.
        String destinationFileName = UUID.randomUUID().toString() + ".jpg";

        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary)); //cor do que foi selecionado
        options.setToolbarColor(getResources().getColor(R.color.top_gradient_back));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white_geral));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveWidgetColor(getResources().getColor(R.color.white_geral)); //"Concluido" e "Voltar"
        options.setToolbarTitle("Cortar imagem");
        // 100 keeps full quality for the JPEG that UCrop writes.
        options.setCompressionQuality(100);

        //Proporção que a imagem pode ser cortada
        options.setAspectRatioOptions(1,
                new AspectRatio("16:9", 16, 9),
                new AspectRatio("1:1", 1, 1),
                new AspectRatio("9:16", 9, 16)
        );

        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName))).withOptions(options).start(this);

        // Clears the lock while cropping is in progress; the filter result sets it again.
        intent = null;
    }

    private void openImgFilters(Uri uri){
        //Enviar imagem já cortada para o Filter
        Intent intent = new Intent(this, FilterImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("uriPath", uri);
        intent.putExtras(bundle);
        //Abrir a Activity de filtro
        startActivityForResult(intent, 777);
    }

    /**
     * Registers the visibility watcher and the submit handler. inputText is the same view as
     * inputEditText, looked up again by id.
     */
    public void listenerPublish() {
        TextView publish = findViewById(R.id.publish_post);
        EditText inputText = findViewById(R.id.send_post);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // The publish button shows whenever at least one image is selected; otherwise it
                // shows only while the text is non-empty.
                if (bitmap.size() == 0){
                    if (text == null || text.toString().equals("")) {
                        publish.setVisibility(View.GONE);
                    } else
                        publish.setVisibility(View.VISIBLE);
                }else
                    publish.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Submission takes one of three paths: a shared moment, one upload per image, or a
        // text-only post.
        publish.setOnClickListener(v -> {
            // Disabled to avoid a second submission while sending; SendPostController enables it
            // again when the server refuses the post.
            publish.setText("PUBLICANDO...");
            publish.setEnabled(false);
            //Fecha o teclado ao publicar
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

            // Sharing a moment: if no workspaces are loaded or the selected id is null, the
            // controller is built without a workspace. Unlike the other paths, this one never
            // shows the no-workspace toast.
            if (moment != null){
                SendPostController controller = ((workspaces != null && workspaces.size() > 0
                        && workspaces.get(spnWorkspaces.getSelectedItemPosition()).getIdWorkspace() != null) ?
                        new SendPostController(this, user, workspaces.get(spnWorkspaces.getSelectedItemPosition()).getIdWorkspace())
                        :
                        new SendPostController(this, user));
                // Accents are stripped before sending, as described at removeAccent.
                controller.setDescription(removeAccent(inputText.getText().toString()));
                controller.getBodyFormatParameter(moment.getCodigo());

            }else if (bitmap.size() != 0) {
                // Each bitmap gets its own controller and its own sendImage call with the same
                // description, so two images produce two separate uploads.
                for (int i = 0; i < bitmap.size(); i++) {
                    if (workspaces != null && workspaces.size() > 0){
                        // The workspace comes from the spinner's current selection; a null id
                        // falls back to the constructor without one.
                        SendPostController controller = (
                                (workspaces.get(spnWorkspaces.getSelectedItemPosition()).getIdWorkspace() != null) ?
                                        new SendPostController(this, user, bitmap.get(i),
                                                workspaces.get(spnWorkspaces.getSelectedItemPosition()).getIdWorkspace())
                                        :
                                        new SendPostController(this, user, bitmap.get(i)));
                        controller.setDescription(removeAccent(inputText.getText().toString()));
                        controller.sendImage();
                    } else{
                        // With no workspaces the post cannot be routed, so the screen closes after
                        // the toast.
                        Toast.makeText(this, "Você não está associado a nenhuma hashtag.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            }else{
                if (workspaces != null && workspaces.size() > 0){
                    SendPostController controller = ((workspaces.get(spnWorkspaces.getSelectedItemPosition()).getIdWorkspace() != null) ?
                            new SendPostController(this, user, workspaces.get(spnWorkspaces.getSelectedItemPosition()).getIdWorkspace())
                            :
                            new SendPostController(this, user));
                    controller.setDescription(removeAccent(inputText.getText().toString()));
                    controller.sendPost();
                } else{
                    Toast.makeText(this, "Você não está associado a nenhuma hashtag.", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        });
    }

    /**
     * NFD splits accented letters into a base letter and a combining mark, and the regex then
     * drops every non-ASCII character, so "ação" becomes "acao". Characters with no ASCII base,
     * such as emoji, are removed entirely.
     */
    private String removeAccent(String input){
        return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    //Botões da galeria e câmera
    public void listenerBottomButton() {
        //Inserir fotos pela galeria
        gallery = findViewById(R.id.gallery_send_post);
        camera = findViewById(R.id.camera_send_post);

        // Opens any app that returns an image for ACTION_GET_CONTENT, but only while no image is
        // pending or added.
        gallery.setOnClickListener(v -> {
            //Verificar se a intent não é null
            if (intent == null) {
                intent = new Intent();
                intent.setType("image/*");
                //define o  tipo de intenção que o usuário pode escolher
                intent.setAction(Intent.ACTION_GET_CONTENT);
                //chamar a activity, mas esperando um resultado ao retornar
                startActivityForResult(intent, SELECT_IMAGE);
            } else {
                //Avisa para o usuário que ele não pode adicionar mais imagens
                Toast.makeText(getApplicationContext(), "Você já selecionou uma imagem, " +
                        "remova para que possa adicionar outra", Toast.LENGTH_LONG).show();
            }
        });
        //Inserir fotos pela câmera
        camera.setOnClickListener(v -> {
            if (intent == null) {
                // The returned File's path is stored so the CAMERA_PIC_IMAGE result can open it.
                // This is the field that onSaveInstanceState preserves.
                File dispatchTakePictureIntent = Utils.dispatchTakePictureIntent(this, CAMERA_PIC_IMAGE);
                //Cria a mCurrentPhotoPath ao sair do dispatchTakePictureIntent
                mCurrentPhotoPath = dispatchTakePictureIntent.getAbsolutePath();
            } else {
                Toast.makeText(getApplicationContext(), "Você já selecionou uma imagem, " +
                        "remova para que possa adicionar outra", Toast.LENGTH_LONG).show();
            }
        });
    }

    //remove a imagem selecionada
    @Override
    public void ClearImage(int position) {
        // Re-fetches the publish view and hides it, then releases the lock so the gallery and
        // camera buttons work again. position comes from the adapter and must be a valid index
        // into bitmap.
        publish = findViewById(R.id.publish_post);
        publish.setVisibility(View.GONE);
        intent = null;
        bitmap.remove(position);
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the suggestion data and rebuilds the adapter rather than updating the old one.
     */
    public void ChangeAdapter(ArrayList<Hashtag> newDatas){
        this.mData = newDatas;
        completeHashtag();
    }

    public void completeHashtag(){
        // The adapter gets a copy of mData, so any later replacement of mData needs another call
        // to this method.
        mAdapter = new HashtagAutoCompleteAdapter(this, new ArrayList<>(this.mData));
        // A threshold of 1 lets suggestions appear after a single character of the token.
        inputEditText.setThreshold(1);
        inputEditText.setAdapter(mAdapter);
        inputEditText.setTokenizer(new MultiAutoCompleteTextView.Tokenizer() {
            @Override
            public int findTokenStart(CharSequence text, int cursor) {
                int i = cursor;
                while (i > 0 && text.charAt(i - 1) != '#') {
                    i--;
                }
                if (i < 1 || text.charAt(i - 1) != '#') {
                    return cursor;
                }

                return i;
            }

            @Override
            public int findTokenEnd(CharSequence text, int cursor) {
                int i = cursor;
                int len = text.length();

                while (i < len) {
                    if (text.charAt(i) == ' ') {
                        return i;
                    } else {
                        i++;
                    }
                }

                return len;
            }

            @Override
            public CharSequence terminateToken(CharSequence text) {
                int i = text.length();

                while (i > 0 && text.charAt(i - 1) == ' ') {
                    i--;
                }

                if (i > 0 && text.charAt(i - 1) == ' ') {
                    return text;
                } else {
                    if (text instanceof Spanned) {
                        SpannableString sp = new SpannableString(text + " ");
                        TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                        return sp;
                    } else {
                        return text + " ";
                    }
                }
            }
        });
    }

    /**
     * Stores the list that the publish handler indexes by spinner position, binds it to the
     * spinner, and preselects the workspace received in the WorkspaceClass extra.
     */
    public void loadSpinner(ArrayList<Workspace> workspaces) {
        this.workspaces = workspaces;
        ArrayAdapter<Workspace> dataAdapter = new ArrayAdapter<>(this, R.layout.spinner_text_post, workspaces);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_post);
        // attaching data adapter to spinner
        spnWorkspaces.setAdapter(dataAdapter);

        // Without a WorkspaceClass extra, the first entry is selected.
        if (this.workspace == null)
            spnWorkspaces.setSelection(0);
        else
            spnWorkspaces.setSelection(getIndex(spnWorkspaces, workspace.getNameWorkspace()));
    }

    /**
     * Compares each item's toString with the name, ignoring case, so "Sales" matches "SALES". With
     * no match it returns 0, so the first workspace is selected.
     */
    private int getIndex(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(name)) {
                return i;
            }
        }
        return 0;
    }
}
