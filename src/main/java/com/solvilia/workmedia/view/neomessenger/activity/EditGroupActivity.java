/*
 * Lets a user edit an existing group's name, description, picture and member list, starting from
 * the User and Grupo parcelables in the launching intent. onCreate reads those extras first, then
 * builds EditGroupController and asks it for the members, which reach LoadUsers and are kept in
 * mList, the list the member adapter shows. A new picture passes through three chained screens
 * handled in onActivityResult: system picker, square crop, filters, ending in a decoded bitmap and
 * the isChanged flag. editaGrupo validates the name, then either starts the picture upload or
 * sends the update at once with the old picture URL and a pipe-separated member string.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.UsersGroupAddRecyclerViewAdapter;
import com.solvilia.workmedia.controller.adapter.neomessenger.UsersGroupRecyclerViewAdapter;
import com.solvilia.workmedia.controller.neomessenger.EditGroupController;
import com.solvilia.workmedia.lib.CustomListViewDialog;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Grupo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.entity.UsersGroup;
import com.solvilia.workmedia.view.workmedia.activity.FilterImageActivity;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class EditGroupActivity extends AppCompatActivity implements UsersGroupRecyclerViewAdapter.OnConversationListener {

    private EditGroupController mController;
    private User user;
    private Grupo grupo;
    private RecyclerView recyclerView;
    private UsersGroupRecyclerViewAdapter mAdapter;
    /**
     * Picture URL sent with the update from putImgGroup; an empty link there falls back to the
     * group's current URL.
     */
    private String urlImage = "";
    private String cConversa;
    private String cGrupo;
    private EditText editDescGroup;
    private CircleImageView circleImageView;
    private EditText editNameGroup;
    private ProgressBar pgrAtt;
    private ImageView imgGalery;
    private Button btnCreateGroup;
    private ArrayList<UsersGroup> lstUsersAddGroup;
    /**
     * Request code for the system picker; a failed crop is routed into the same branch of
     * onActivityResult.
     */
    private static final int SELECT_IMAGE = 1;
    private ProgressBar progressImagem;
    /**
     * Last filtered and rotated picture, set in onActivityResult and uploaded by editaGrupo only
     * while isChanged is true.
     */
    private Bitmap bitmap;
    private Button btnChooseImage;
    private ProgressBar pgrProcessando;
    /**
     * Becomes true only once a filtered picture was decoded; it decides whether editaGrupo uploads
     * an image or reuses grupo.getUrlImage().
     */
    private boolean isChanged = false;
    /**
     * Backing list handed to the member adapter in LoadUsers; the dialog confirm and row deletes
     * change it in place, then notify the adapter.
     */
    private ArrayList<UsersGroup> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group);

        // preparaActivity must run first: it reads grupo from the intent, and the controller below
        // needs its conversation and group codes.
        preparaActivity();
        mController = new EditGroupController(this, this, user, grupo.getcConversa(), grupo.getCodigo());
        mController.loadUsersGroup();
    }
    private void preparaActivity(){

        Utils.UiMobile.TranslucentOnBar(this);
        Toolbar top_bar = findViewById(R.id.top_bar);
        setSupportActionBar(top_bar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);

        //criação do recyclerview das posições
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Up to 20 off-screen rows stay cached, rows keep a fixed layout size and changes are
        // drawn without animation.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerView.setItemAnimator(null);

        btnCreateGroup = findViewById(R.id.btnCreateGroup);
        editDescGroup = findViewById(R.id.editDescGroup);
        editNameGroup = findViewById(R.id.editNameGroup);
        circleImageView = findViewById(R.id.imageGroup);
        pgrAtt = findViewById(R.id.pgrAtt);
        imgGalery = findViewById(R.id.imgGalery);
        progressImagem = findViewById(R.id.progressImagem);
        btnChooseImage = findViewById(R.id.btnChooseImage);
        pgrProcessando = findViewById(R.id.pgrProcessando);

        Bundle bundle1 = getIntent().getExtras();
        assert bundle1 != null;
        user = bundle1.getParcelable("UserClass");

        Bundle bundle2= getIntent().getExtras();
        assert bundle2 != null;
        grupo = bundle2.getParcelable("GrupoClass");

        Utils.GetImageURL(grupo.getUrlImage(), circleImageView, this, grupo.getNome());

        editNameGroup.setText(grupo.getNome());
        editDescGroup.setText(grupo.getDescription());
        // Tapping the gallery icon opens the system content picker for any image type; the result
        // arrives in onActivityResult under SELECT_IMAGE.
        imgGalery.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, SELECT_IMAGE);
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item){

        switch(item.getItemId()) {
            //Ao clicar no botão voltar da Action bar
            case android.R.id.home: {
                // Closes with a slide-out-right exit animation; super is still called afterwards.
                this.finish();
                this.overridePendingTransition(0, android.R.anim.slide_out_right);
            }
            break;
        }

        return super.onOptionsItemSelected(item);//Chamada da função original da classe Pai
    }

    /**
     * Shows a full-screen dialog of users to pick from, with current members pre-ticked, and on
     * confirm makes the ticked set the new member list; it relies on mAdapter already attached by
     * LoadUsers.
     */
    public void LoadListAdd(ArrayList<UsersGroup> data){
        lstUsersAddGroup = data;

        if (mAdapter.mData != null){
            // Ticks each candidate whose codigo matches a current member; the nested loops compare
            // every pair, so n candidates and m members cost n times m checks.
            for (int i = 0; i < data.size(); i++){
                for (int x = 0; x < mAdapter.mData.size(); x++){
                    if (mAdapter.mData.get(x).getCodigo().equals(data.get(i).getCodigo())){
                        data.get(i).setCheck(true);
                    }
                }
            }
        }

        RelativeLayout relativeLayout = new RelativeLayout(this);


        UsersGroupAddRecyclerViewAdapter mAdapterDialog = new UsersGroupAddRecyclerViewAdapter(this, data);

       final CustomListViewDialog dialog = new CustomListViewDialog(this, mAdapterDialog);

        // show() comes before the button lookup and setLayout, so both act on the displayed
        // dialog; setLayout then stretches it to full screen.
        dialog.show();

        final Button btnConfirmar = (Button)dialog.findViewById(R.id.btnConfirmar);

        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        btnConfirmar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects the ticked rows and replaces mList with them, so unticking a current
                // member drops it. Example: members A and B arrive pre-ticked; ticking C and
                // unticking B leaves mList as A, C.
                ArrayList<UsersGroup> list = new ArrayList<>();
                for (int i = 0; i < mAdapterDialog.mData.size(); i++ ) {
                    if (mAdapterDialog.mData.get(i).isCheck()){
                        list.add(mAdapterDialog.mData.get(i));
                    }
                }
                mList.clear();
                mList.addAll(list);
                // The redraw runs on the UI thread and covers the whole list, since rows may be
                // both added and removed.
                EditGroupActivity.this.runOnUiThread(() -> {
                    mAdapter.notifyDataSetChanged();
                });
                dialog.dismiss();
            }
        });
    }

    /**
     * Only an empty name fails; a name made of spaces passes because the text is not trimmed.
     */
    private boolean ValidateGroup(){

        boolean status = true;

        if (editNameGroup.getText().toString().isEmpty() ){
            status = false;
        }

        return status;
    }

    @Override
    public void onDeleteItemClick(int position) {
        // Removes the row, then notifies the removal and rebinds rows from that position on so
        // their positions shift. Example: five members, deleting index 1 leaves four and rebinds
        // from index 1 with count 4.
        mList.remove(position);
            EditGroupActivity.this.runOnUiThread(() -> {
                mAdapter.notifyItemRemoved(position);
                mAdapter.notifyItemRangeChanged(position, mList.size());
            });
    }

    /**
     * Same picker and request code as the gallery icon listener in preparaActivity.
     */
    public void chooseImage(View view) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, SELECT_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Routes by request code: SELECT_IMAGE leads to the crop, a successful crop to the filter
        // screen (777), and the filter result to the bitmap. A failed crop also enters this first
        // branch and is only logged.
        if (requestCode == SELECT_IMAGE || (requestCode == UCrop.REQUEST_CROP && resultCode == UCrop.RESULT_ERROR))
        {
            if (resultCode == RESULT_OK)
            {
                //REALIZA A PRIMEIRA ETAPA, O CORTE DA IMAGEM!
                if (data != null){
                    final Uri imageUri = data.getData();     //URI caminho da imagem
                    openImgCrop(imageUri);  //Chama a URI do Cortador de imagem
                }
            }
            else if (resultCode == UCrop.RESULT_ERROR)
            {
                /*CASO OCORRA ALGUM ERRO: */
                final Throwable cropError = UCrop.getError(data);
                Log.e("Erro", "Crop da imagem está com erro!");
            }
        }
        else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP)
        {
            final Uri imageUriFilter = UCrop.getOutput(data);

                //CHAMA A PRÓXIMA ETAPA, APLICAR OS FILTROS!
                openImgFilters(imageUriFilter);

        }
        else if (resultCode != RESULT_CANCELED && resultCode == RESULT_OK && requestCode == 777)
        {
            //FINALIZADO! PEGUE O URI DA IMAGEM FINAL E FAÇA O QUE DESEJA!
            Uri latestUri = data.getParcelableExtra("uriFinal");

            //CONVERTOR URI PRA BITMAP PARA TRABALHAR COM A IMAGEM!
            bitmap = null;

            try {
                // On IOException bitmap stays null and none of the state below changes, so nothing
                // is marked for upload.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), latestUri);
            } catch (IOException e) {
                e.printStackTrace();
            }

            //VERIFICA SE CONVERTEU CORRETAMENTE!
            if (bitmap != null){
                /*REGULA A ORIENTAÇÃO DA IMAGEM A PARTIR DA URI
                    - RETORNA UM NOVO BITMAP DEPOIS DE REGULADO O ÂNGULO.
                 */
                bitmap = Utils.RotateImage(this, latestUri, bitmap);
                //Define o ImageView com o bitmap final.
                circleImageView.setImageBitmap(bitmap);
                //Coloca progressBar visível
                progressImagem.setVisibility(View.VISIBLE);
                // Picking stays locked until returnNormalState; isChanged makes editaGrupo upload
                // this bitmap instead of reusing the old URL.
                imgGalery.setVisibility(View.GONE);
                btnChooseImage.setEnabled(false);
                isChanged = true;
            }
        }

    }

    /**
     * Undoes the pick and save states: hides both spinners, shows the gallery icon and save
     * button, and re-enables picking.
     */
    public void returnNormalState(){
        progressImagem.setVisibility(View.GONE);
        imgGalery.setVisibility(View.VISIBLE);
        btnChooseImage.setEnabled(true);
        btnCreateGroup.setVisibility(View.VISIBLE);
        pgrProcessando.setVisibility(View.GONE);
    }
    private void openImgFilters(Uri uri){

        /*
            ETAPA 02 do processo
            AQUI VOCÊ DIRECIONA PARA A ACTIVITY DE FILTROS DE IMAGENS, PASSANDO A URI DA IMAGEM COMO BUNDLE PARA LER.
         */

        Intent intent = new Intent(this, FilterImageActivity.class);
        Bundle bundle = new Bundle();

        // Sent under the uriPath key; onActivityResult reads the filter result from uriFinal under
        // code 777.
        bundle.putParcelable("uriPath", uri);

        intent.putExtras(bundle);
        startActivityForResult(intent, 777);

    }

    private void openImgCrop(Uri uri){

        /*
            ETAPA 01 DO PROCESSO!
            Inicia a função de recortar em forma quadrada.
         */


        String idUniqueImg = UUID.randomUUID().toString().concat(".jpg");

        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarColor(getResources().getColor(R.color.top_gradient_back));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white_geral));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveWidgetColor(getResources().getColor(R.color.white_geral));
        options.setToolbarTitle("Cortar imagem");
        options.setCompressionQuality(100);

        // Writes to a new UUID-named JPEG in the cache dir, so each crop gets its own file, crops
        // to a 1:1 square and returns through UCrop.REQUEST_CROP.
        UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), idUniqueImg)))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .start(EditGroupActivity.this);

    }
    public void putImgGroup(String urlLink){

        //----------------------------------------
        // Verifica se o usuário deixou de fora ou não a foto!
        // Caso ele não tenha colocado uma nova a o grupo vai continuar com a antiga.
        //----------------------------------------
        if (urlLink.isEmpty()){
            urlImage = grupo.getUrlImage();
        }else {
            urlImage = urlLink;
        }

        //----------------------------------------
        // Se eu tiver alterado a imagem do grupo eu vou editá-lo.
        // Caso eu não tenha, eu vou deixar a mesma.
        //----------------------------------------
        if (isChanged) {

            // Members come from the adapter's data, in the same pipe format as editaGrupo's
            // no-picture path.
            String uriMembros = retornaPipeMembros(mAdapter.mData);
            //Chama a classe de cadastro, passando todas as informações nescessárias
            mController.AlterGroup(String.valueOf(editDescGroup.getText()), urlImage, uriMembros, String.valueOf(editNameGroup.getText()));
        }
    }

    public void editaGrupo(View view) {
        // A missing name stops here with an inline error, before any control is hidden.
        if (!ValidateGroup()) { editNameGroup.setError("Insira um nome ao grupo!"); return; }

        // Swapping the save button for a spinner blocks a second tap; returnNormalState brings the
        // button back.
        btnCreateGroup.setVisibility(View.GONE);
        pgrProcessando.setVisibility(View.VISIBLE);

        if (isChanged) {
            // With a new picture only the upload starts here; the group update itself is not sent
            // from this branch.
            mController.sendImage(bitmap);
        }else {
            // Without a new picture the update goes out at once, reusing the group's current URL.
            String uriMembros = retornaPipeMembros(mAdapter.mData);
            //Chama a classe de cadastro, passando todas as informações nescessárias
            mController.AlterGroup(String.valueOf(editDescGroup.getText()), grupo.getUrlImage(), uriMembros, String.valueOf(editNameGroup.getText()));
        }

    }

    /**
     * Joins member codes with pipes, including leading and trailing ones: codes 7 and 12 give
     * |7|12|, an empty list gives |.
     */
    private  String retornaPipeMembros(ArrayList<UsersGroup> data){
        String uriMembros = "|";
        for (int i = 0; i < data.size(); i++){
            uriMembros += data.get(i).getCodigo() + "|";
        }

        return uriMembros;
    }

    @Override
    public void onConversationClick(int position, String cUser) {

    }

    /**
     * Both branches attach a new adapter over mList itself, so later changes to mList show after a
     * notify; the pgrAtt spinner is hidden either way.
     */
    public void LoadUsers(ArrayList<UsersGroup> lstData){
        if (lstData.size() > 0){
            mList.clear();
            mList.addAll(lstData);
            //atribui o adapter ao recycler view
            mAdapter = new UsersGroupRecyclerViewAdapter(this, user, mList, this);
            recyclerView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            pgrAtt.setVisibility(View.GONE);
        }else {
            // With no members, the adapter is still created and attached, so members added later
            // show.
            mAdapter = new UsersGroupRecyclerViewAdapter(this, user, mList, this);
            recyclerView.setAdapter(mAdapter);
            pgrAtt.setVisibility(View.GONE);
        }


    }

    public void addUsers(View view) {
        mController.loadListAddUsers();
    }

    public void editSucess(){
        this.finish();
    }
}
