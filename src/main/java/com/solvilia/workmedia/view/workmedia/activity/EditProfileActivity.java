package com.solvilia.workmedia.view.workmedia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.EditProfileController;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.yalantis.ucrop.UCrop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

public class EditProfileActivity extends AppCompatActivity {

    private EditText nameProfileUser, jobRoleProfileUser, emailProfileUser, phoneNumberProfileUser, passwordProfileUser, aliasNameProfileUser;
    private Bitmap bitmap;
    private User user;
    private boolean flagImage = false;
    private static final int SELECT_IMAGE = 1, CAMERA_PIC_IMAGE = 2, PIC_CROP = 3;
    private String mCurrentPhotoPath;
    private String mask;
    public Boolean hidePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        setContentView(R.layout.activity_edit_profile);
        Utils.UiMobile.TranslucentOnBar(this);

        Intent intent = getIntent();
        user = intent.getParcelableExtra("UserClass");

        //Carregar todo o perfil a partir da classe Usuario.
        loadProfile();

        //Captura um bitmap da camera do usuário do cadastro.
        listenerCamera();

        //Botão que reseta a edição do perfil.
        listenerReset();

        //Atualiza as informações do usuário.
        listenerUpdate();

        //Captura um bitmap da galeria do usuário do cadastro.
        listenerGallery();

        //Optar por ver ou não a senha.
        showAndHidePassword();
        Toolbar toolbar = findViewById(R.id.top_bar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        // Clear existing title
        actionBar.setDisplayShowTitleEnabled(false);
        // Enable up button
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Custom icon for up button
        actionBar.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
        this.phoneNumberProfileUser.addTextChangedListener(Utils.criadorDeMascara("(##) #####-####", this.phoneNumberProfileUser));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    public void showAndHidePassword(){
        final ImageView imageEye  = findViewById(R.id.eyePwd);
        final EditText userPassword = findViewById(R.id.editPasswordProfileEdit);
        int sColor = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        hidePwd = true;
        final ColorFilter colorFilter = imageEye.getColorFilter();
        imageEye.setOnClickListener(v -> {
            if (hidePwd) {
                hidePwd = false;
                userPassword.setTransformationMethod(null);
                if (userPassword.getText().length() > 0)
                    userPassword.setSelection(userPassword.getText().length());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    imageEye.setColorFilter(new BlendModeColorFilter(sColor, BlendMode.SRC_IN));
                else
                    imageEye.setColorFilter(sColor, PorterDuff.Mode.SRC_IN);
            } else {
                hidePwd = true;
                userPassword.setTransformationMethod(new PasswordTransformationMethod());
                if (userPassword.getText().length() > 0)
                    userPassword.setSelection(userPassword.getText().length());
                imageEye.setColorFilter(colorFilter);
            }
        });
    }


    //Faça algo, caso haja uma resposta/resultado da minha requisição de activity.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        CircleImageView imageProfileEdit = findViewById(R.id.imageProfileEdit);
        if (requestCode == SELECT_IMAGE && resultCode == RESULT_OK) {
                if(data != null) {
                    openImgCrop(data.getData());
                }
        }else{
            if (resultCode == UCrop.RESULT_ERROR) {
                UCrop.getError(data);
                Log.e("Erro", "Crop da imagem está com erro!");
            } else {
                if (resultCode == RESULT_CANCELED) {
                } else if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
                    Uri uriImage = UCrop.getOutput(data);
                    this.openImgFilters(uriImage);
                }else {
                    if (requestCode == CAMERA_PIC_IMAGE && resultCode == RESULT_OK) {
                        try {
                            Uri imageUri = Uri.fromFile(new File(this.mCurrentPhotoPath));
                            this.openImgCrop(imageUri);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(this, "Não foi possível carregar a foto, tente novamente.", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Verificar se nenhuma imagem foi selecionada
                    if (resultCode == RESULT_CANCELED) {
                        // Usuário cancelou a imagem
                    } else if (resultCode == RESULT_OK && requestCode == 777) {
                        // Usuário tirou e selecionou a imagem
                        Uri uImage = (Uri) data.getParcelableExtra("uriFinal");
                        bitmap = null;
                        try {
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        if (bitmap != null) {
                            bitmap = Utils.RotateImage(this, uImage, bitmap);
                            imageProfileEdit.setImageBitmap(bitmap);
                            flagImage = true;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Utils.requestPermissionsStorage(this, this)) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, SELECT_IMAGE);
        } else {
            Toast.makeText(this, "Permissão necessária não concedida.", Toast.LENGTH_LONG).show();
        }
    }


    //Função que abre a opção de filtros para a imagem.
    private void  openImgFilters(Uri uriImagem){
        Intent intent = new Intent(this, FilterImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("uriPath", uriImagem);
        intent.putExtras(bundle);
        startActivityForResult(intent, 777); //Recuperar especificamente esse aqui
    }


    //Função que abre o crop da imagem.
    private void openImgCrop(Uri uriImagem){
        UCrop.Options options = new UCrop.Options();
        options.setStatusBarColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveControlsWidgetColor(getResources().getColor(R.color.colorPrimary));
        options.setToolbarColor(getResources().getColor(R.color.top_gradient_back));
        options.setToolbarWidgetColor(getResources().getColor(R.color.white_geral));
        options.setRootViewBackgroundColor(getResources().getColor(R.color.top_gradient_back));
        options.setActiveWidgetColor(getResources().getColor(R.color.white_geral));
        options.setToolbarTitle("Cortar imagem");
        options.setCompressionQuality(100);
        options.setCircleDimmedLayer(true);
        UCrop.of(uriImagem, Uri.fromFile(new File(getCacheDir(), "imageCrop"))).
                withAspectRatio(1f, 1f).
                withOptions(options).
                start(this);
    }

    //Faça uma verificação se caso o usuário fez alguma alteração em alguns dos campos.
    private Boolean verificaModificacao(){
        Boolean canExit = false;
        if(!String.valueOf(nameProfileUser.getText()).equals(user.getName())){
            canExit = true;
        }else if(!String.valueOf(jobRoleProfileUser.getText()).equals(user.getJobRole())){
            canExit = true;
        }else if(!String.valueOf(emailProfileUser.getText()).equals(user.getEmail())){
            canExit = true;
        }else if(!String.valueOf(phoneNumberProfileUser.getText()).equals(user.getPhoneNumber())){
            canExit = true;
        }else if(!String.valueOf(passwordProfileUser.getText()).equals(WGCriptografia.decodeBase64(user.getPassword()))){
            canExit = true;
        }else if(!String.valueOf(aliasNameProfileUser.getText()).equals(user.getAliasName())){
            canExit = true;
        }else if(flagImage){
            canExit = true;
        }
        return canExit;
    }

    //Carregar o perfil do usuário, tal como nome, imagem perfil, cargo, email...
    public void loadProfile(){
        CircleImageView imageProfileEdit = findViewById(R.id.imageProfileEdit);
        nameProfileUser = findViewById(R.id.editProfileName);
        jobRoleProfileUser = findViewById(R.id.editJobRoleProfileEdit);
        emailProfileUser = findViewById(R.id.editEmailProfileEdit);
        phoneNumberProfileUser = findViewById(R.id.editPhoneNumberProfileEdit);
        passwordProfileUser = findViewById(R.id.editPasswordProfileEdit);
        aliasNameProfileUser = findViewById(R.id.editAliasNameProfileEdit);
        Utils.GetImageURL(this.user.getUrlImageProfile(), imageProfileEdit, this, this.user.getAliasName());
        this.flagImage = false;

        nameProfileUser.setHint(user.getName());
        nameProfileUser.setText(user.getName());
        jobRoleProfileUser.setText(this.user.getJobRole());
        jobRoleProfileUser.setHint(this.user.getJobRole());
        emailProfileUser.setText(this.user.getEmail());
        emailProfileUser.setHint(this.user.getEmail());
        phoneNumberProfileUser.setText(this.user.getPhoneNumber());
        phoneNumberProfileUser.setHint(this.user.getPhoneNumber());
        passwordProfileUser.setText(WGCriptografia.decodeBase64(this.user.getPassword()));
        aliasNameProfileUser.setText(this.user.getAliasName());
        aliasNameProfileUser.setHint(this.user.getAliasName());
    }

    //Botão de reset para não salvar as modificações e voltar para as informações iniciais.
    public void listenerReset(){
        //Reset as informações inicias.
        Button btnResetProfileEdit = findViewById(R.id.btnResetProfileEdit);
        btnResetProfileEdit.setOnClickListener((View view) -> {
            this.loadProfile();
        });
    }

    //Atualizando todas as opções do usuário após todas as verificações feitas.
    public void listenerUpdate(){
        Button btnUpdateProfileEdit = findViewById(R.id.btnUpdateProfileEdit);
        btnUpdateProfileEdit.setOnClickListener((View view) -> {
            this.updateProfile();
        });
    }

    //Listener galeria.
    public void listenerGallery(){
        //Captura do Clique no icone da galeria.
        ImageButton galleryEditProfile = findViewById(R.id.galleryEditProfile);
        galleryEditProfile.bringToFront();
        galleryEditProfile.setOnClickListener((View view) -> {
            if (Utils.requestPermissionsStorage(this, this)) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, SELECT_IMAGE);
            } else {
                Utils.requestPermissions(this, this);
            }
        });
    }

    //Listener camera.
    public void listenerCamera() {
        //Captura do Clique no icone da câmera.
        ImageButton cameraEditProfile = findViewById(R.id.cameraEditProfile);
        cameraEditProfile.bringToFront();
        cameraEditProfile.setOnClickListener((View view) -> {
            File luri = Utils.dispatchTakePictureIntent(this, CAMERA_PIC_IMAGE);
            mCurrentPhotoPath = luri.getAbsolutePath();
        });
    }

    //Atualizar as informações do usuário.
    public void updateProfile() {
        //Capturar os valores requisitados.
        String name = nameProfileUser.getText().toString();
        String jobRole= jobRoleProfileUser.getText().toString();
        String email= emailProfileUser.getText().toString();
        String phoneNumber= phoneNumberProfileUser.getText().toString();
        String password= passwordProfileUser.getText().toString();
        String aliasName = aliasNameProfileUser.getText().toString();
        EditProfileController mainController = new EditProfileController(this, user);
        if(!name.isEmpty() && !jobRole.isEmpty() && !email.isEmpty() && !password.isEmpty() && !aliasName.isEmpty()) {
            if (!password.equals(WGCriptografia.decodeBase64(user.getPassword())) && password.length() < 8) {
                Toast.makeText(this, "Sua senha precisa conter 8 dígitos ou mais.", Toast.LENGTH_LONG).show();
                return;
            }
            if (this.flagImage) {
                //Passa o valor do meu bitmap para o meu controller e o salva.
                mainController.bitmap = this.bitmap;
                mainController.sendImage();
            }

            if (!name.equals(user.getName())) {
                //Salvo o meu nome no meu Controller e mudo o valor local.
                mainController.updateName(name);
                user.setName(name);
            }

            if (!jobRole.equals(user.getJobRole())) {
                //Salvo o meu cargo no meu Controller e mudo o valor local.
                mainController.updateJobRole(jobRole);
                user.setJobRole(jobRole);
            }

            if (!email.equals(user.getEmail())) {
                //Salvo o meu email no meu Controller e mudo o valor local.
                mainController.updateEmail(email);
                user.setEmail(email);
            }

            if (!phoneNumber.equals(user.getPhoneNumber())) {
                //Salvo o meu telefone no meu Controller e mudo o valor local.
                mainController.UpdatePhoneNumber(phoneNumber);
                user.setPhoneNumber(phoneNumber);
            }

            if (!password.equals(WGCriptografia.decodeBase64(user.getPassword()))){
                if(password.length() < 8) {
                    Toast.makeText(this, "Sua senha precisa conter 8 dígitos ou mais.", Toast.LENGTH_LONG).show();
                    return;
                }
                //Salvo a minha senha no meu Controller e mudo o valor local.
                mainController.updatePassword(password);
                user.setPassword(password);
            }

            if (!aliasName.equals(user.getAliasName())){
                //Salvo o meu aliasName no meu Controller e mudo o valor local.
                mainController.updateAliasName(aliasName);
                user.setAliasName(aliasName);
            }
            Toast.makeText(this, "Suas informações estão sendo processadas e atualizadas.", Toast.LENGTH_LONG).show();
            EditProfileActivity.this.finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }else{
            Toast.makeText(this, "Alguns campos estão vazios, favor preencha todos os dados corretamente.", Toast.LENGTH_LONG).show();
        }
    }

    // Faça alguma ação quando o usuário clicar no icone da tool bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            //Caso ele tenha feito alguma modificação, deve aparecer uma seguinte resposta a ele no dialog de alerta.
            if(verificaModificacao()) {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                alerta.setMessage(Html.fromHtml("Você quer sair sem salvar ?"));
                alerta.setCancelable(true);
                // Caso ele tenha escolhido sim, então ele saí.
                alerta.setPositiveButton("Sim", (dialog, id) -> {
                    super.onBackPressed();
                    this.finish();
                });

                //Caso ele tenha escolhido não, então ele só fecha o dialog e fica na tela até ele decidir se quer salvar ou não !
                alerta.setNegativeButton("Não", (dialog, id) -> {

                });
                alerta.create().show();
            }else{
                EditProfileActivity.this.finish();
            }
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }

}
