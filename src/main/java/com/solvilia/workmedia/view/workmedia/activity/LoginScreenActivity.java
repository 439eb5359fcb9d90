/*
 * Drives the login form and its sign-in step. onCreate wires the keyboard-back,
 * password-visibility and sign-in listeners, then installs focus listeners that recolor each
 * field's label, underline and check icon. When the intent carries a User under "registro",
 * onCreate also fills the three fields from it. A tap on the button passes a 600 ms double-tap
 * check, then signIn reads login, password and company id, fetches a Firebase instance-id token
 * asynchronously, and gives all four values to Authentication, showing any message it returns as a
 * toast. Form text and colors are kept in static fields that colorValidator, the login focus
 * listener and signIn all overwrite.
 */
package com.solvilia.workmedia.view.workmedia.activity;

import android.annotation.SuppressLint;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.workmedia.Authentication;
import com.solvilia.workmedia.lib.KeyBoardEditText;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;

public class LoginScreenActivity extends AppCompatActivity {
    Button btnAuth;
    private static Boolean emailValidator;
    private static String senhaValidator;
    private static String loginValidator;
    private static String IdEmpresaValidator;
    /**
     * Index of the first '@' in the login text, recomputed on every focus change of the login
     * field.
     */
    private static int subStrLogin;
    private static int colorET;
    private static int colorIV;
    private static int colorTV;
    /**
     * True while the password is masked; it starts true and each tap on the eye icon flips it.
     */
    public Boolean hidePwd;
    private static String IdDevice;
    /**
     * elapsedRealtime of the last accepted click. It counts milliseconds since boot, so starting
     * at 0 lets the first click through unless the device booted less than 600 ms earlier.
     */
    private long mLastClickTime = 0;

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls return null.
        setContentView(R.layout.activity_login_screen);
        ImageView icChecked = (ImageView) findViewById(R.id.ic_checked);
        btnAuth = findViewById(R.id.btnEntrar);

        // Esconde a imagem da variável icChecked
        icChecked.setVisibility(View.GONE);

        // Altera cor do text view do formulário de login
        colorValidator();

        // Método para bar transparentes
        Utils.UiMobile.TranslucentOnBar(this);

        // Listeners do teclado, da senha e do botão de login
        onBackPressedKeyBoard();
        showAndHidePassword();
        listenerButton();

        // Conta registrada escolhida em ListaRegistrosActivity: o formulário vem preenchido com ela
        User registro = getIntent().getParcelableExtra("registro");
        // The stored password goes through WGCriptografia.decodeBase64 before display; setting
        // text from code does not move focus, so no focus listener recolors the fields here.
        if (registro != null) {
            ((EditText) findViewById(R.id.etLogin)).setText(registro.getLogin());
            ((EditText) findViewById(R.id.etSenha)).setText(WGCriptografia.decodeBase64(registro.getPassword()));
            ((EditText) findViewById(R.id.etIdEmpresa)).setText(registro.getIdContrato());
        }
    }

    // Autenticação do usuário
    public void listenerButton() {
        btnAuth.setOnClickListener(view -> {
            // Example: an accepted click at 10000 ms and another at 10400 ms gives 400 < 600, so
            // the button is disabled and the toast shown. The method returns without updating
            // mLastClickTime, so the window still counts from 10000.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 600) {
                btnAuth.setEnabled(false);

                Toast.makeText(getApplicationContext(), "Você está pressionando rápido demais.", Toast.LENGTH_LONG).show();

                // Código para habilitar o botão novamente
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        btnAuth.setEnabled(true);
                    }
                }, 4000); // 4 segundos

                return;
            }
            // The time is recorded before signIn starts the asynchronous token request, so a
            // second tap during that wait is measured against this one.
            mLastClickTime = SystemClock.elapsedRealtime();
            signIn();
        });
    }

    // Mostrar e esconder senha do usuário
    public void showAndHidePassword() {
        ImageView imgView = (ImageView) findViewById(R.id.ic_eyepwd);
        final EditText etSenha = (EditText) findViewById(R.id.etSenha);
        // colorPrimary is resolved once here, and eyePassword keeps the icon's filter from the
        // layout so that hiding the password can put that filter back.
        int colorPrimary = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
        hidePwd = true;
        ColorFilter eyePassword = imgView.getColorFilter();
        imgView.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("UseCompatLoadingForDrawables")
            @Override
            public void onClick(View view) {
                if (hidePwd) {
                    hidePwd = false;
                    // A null transformation method shows the password as plain text.
                    etSenha.setTransformationMethod(null);
                    // keep the cursor in the end of password
                    if (etSenha.getText().length() > 0) {
                        etSenha.setSelection(etSenha.getText().length());
                    }
                    // API 29 and above take a BlendModeColorFilter; older versions use the
                    // PorterDuff mode overload with the same SRC_IN tint.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imgView.setColorFilter(new BlendModeColorFilter(colorPrimary, BlendMode.SRC_IN));
                    } else {
                        imgView.setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    hidePwd = true;
                    etSenha.setTransformationMethod(new PasswordTransformationMethod());
                    // keep the cursor in the end of password
                    if (etSenha.getText().length() > 0) {
                        etSenha.setSelection(etSenha.getText().length());
                    }
                    imgView.setColorFilter(eyePassword);
                }
            }
        });
    }

    // Voltar para transparente quando usuário clicar no botão voltar do teclado
    public void onBackPressedKeyBoard() {
        // The casts require these three ids to be KeyBoardEditText views in the layout; any other
        // type throws ClassCastException during onCreate.
        KeyBoardEditText etLogin = (KeyBoardEditText) findViewById(R.id.etLogin);
        KeyBoardEditText etSenha = (KeyBoardEditText) findViewById(R.id.etSenha);
        KeyBoardEditText etEmpresa = (KeyBoardEditText) findViewById(R.id.etIdEmpresa);

        etLogin.setKeyImeChangeListener((keyCode, event) -> {
            // The check reads the event's key code, not the keyCode argument. Clearing focus fires
            // the field's focus listener with hasFocus false, and TranslucentOnBar restores the
            // bars that CleanTranslucentOnNavBar cleared when focus arrived.
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                etLogin.clearFocus();
                Utils.UiMobile.TranslucentOnBar(LoginScreenActivity.this);
            }
        });

        etSenha.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                etSenha.clearFocus();
                Utils.UiMobile.TranslucentOnBar(LoginScreenActivity.this);
            }
        });

        etEmpresa.setKeyImeChangeListener((keyCode, event) -> {
            if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                etEmpresa.clearFocus();
                Utils.UiMobile.TranslucentOnBar(LoginScreenActivity.this);
            }
        });
    }

    // Método para login
    public void signIn() {
        // The try covers only reading the fields and starting the request; the completion lambda
        // runs later, outside this try.
        try {
            // Campos do formulário de login
            EditText etLogin = (EditText) findViewById(R.id.etLogin);
            EditText etSenha = (EditText) findViewById(R.id.etSenha);
            EditText etIdEmpresa = (EditText) findViewById(R.id.etIdEmpresa);

            // The values go into static fields, and the completion lambda reads those fields when
            // the task finishes rather than at the time of the click.
            senhaValidator = etSenha.getText().toString();
            loginValidator = etLogin.getText().toString();
            IdEmpresaValidator = etIdEmpresa.getText().toString();

            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(task -> {
                        // On failure the error is logged under the tag WGCONN and a generic toast
                        // is shown; Authentication is not created.
                        if (!task.isSuccessful()) {
                            Log.w("WGCONN", "getInstanceId failed", task.getException());
                            Toast.makeText(LoginScreenActivity.this, "Erro! Contate o administrador do sistema", Toast.LENGTH_LONG).show();
                            return;
                        }
                        InstanceIdResult result = task.getResult();
                        IdDevice = result.getToken();
                        // AuthUser's return value is used only as a message: non-null text is
                        // toasted, and null shows nothing.
                        String methodMessager = new Authentication(LoginScreenActivity.this, loginValidator, senhaValidator, IdEmpresaValidator, IdDevice).AuthUser();
                        if (methodMessager != null) {
                            Toast.makeText(getApplicationContext(), methodMessager, Toast.LENGTH_LONG).show();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Validação na autenticação
    @SuppressLint("UseCompatLoadingForDrawables")
    public void colorValidator() {

        // The field values read here are reassigned by the login focus listener and by signIn
        // before any shown code uses them. The lasting effect of this method is the listener setup
        // in changeStateOnFocus.
        EditText etLogin = (EditText) findViewById(R.id.etLogin);
        EditText etSenha = (EditText) findViewById(R.id.etSenha);
        EditText etIdEmpresa = (EditText) findViewById(R.id.etIdEmpresa);
        ImageView ivIcChecked = (ImageView) findViewById(R.id.ic_checked);
        TextView tvLogin = (TextView) findViewById(R.id.tvLogin);
        TextView tvSenha = (TextView) findViewById(R.id.tvSenha);
        TextView tvEmpresa = (TextView) findViewById(R.id.tvEmpresa);

        senhaValidator = etSenha.getText().toString();
        loginValidator = etLogin.getText().toString();
        IdEmpresaValidator = etIdEmpresa.getText().toString();
        emailValidator = Utils.Validator.isValidEmail(etLogin.getText());
        changeStateOnFocus(etLogin, etSenha, etIdEmpresa, ivIcChecked, tvLogin, tvSenha, tvEmpresa);

    }

    // Validação de email e senha
    public void changeStateOnFocus(EditText ETLogin, EditText ETSenha, EditText ETEmpresa, ImageView ivIcChecked, TextView TVLogin, TextView TVSenha, TextView TVEmpresa) {

        // Every gain or loss of focus rereads all three fields, so the colors follow whatever the
        // user typed.
        ETLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @SuppressLint({"UseCompatLoadingForDrawables", "ResourceAsColor"})
            @Override
            public void onFocusChange(View view, boolean b) {
                senhaValidator = ETSenha.getText().toString();
                loginValidator = ETLogin.getText().toString();
                IdEmpresaValidator = ETEmpresa.getText().toString();
                emailValidator = Utils.Validator.isValidEmail(ETLogin.getText());
                // indexOf gives -1 when there is no '@' and 0 when the text starts with one; only
                // a value above 0 counts as an email attempt. For example, "joao" (-1) and "@joao"
                // (0) both take the plain-login branch.
                subStrLogin = loginValidator.indexOf("@");

                ivIcChecked.setVisibility(View.VISIBLE);
                // verifica se o e-mail é valido ou não
                if (!TextUtils.isEmpty(loginValidator)) {

                    if (subStrLogin > 0) {
                        // A failed email check gets error colors whether or not the field has
                        // focus, so the field stays red after the user leaves it.
                        if (!emailValidator) {
                            if (b) {
                                Utils.UiMobile.CleanTranslucentOnNavBar(LoginScreenActivity.this);
                            }

                            colorET = ContextCompat.getColor(getApplicationContext(), R.color.colorError);
                            colorTV = ContextCompat.getColor(getApplicationContext(), R.color.colorError);
                            colorIV = ContextCompat.getColor(getApplicationContext(), R.color.colorError);
                        } else {
                            if (b) {
                                Utils.UiMobile.CleanTranslucentOnNavBar(LoginScreenActivity.this);
                                colorET = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                                colorTV = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                                colorIV = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                            } else {
                                colorET = ContextCompat.getColor(getApplicationContext(), R.color.colorLoginWhite);
                                colorTV = ContextCompat.getColor(getApplicationContext(), R.color.colorLoginWhite);
                                colorIV = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                            }
                        }
                    } else {
                        if (b) {
                            Utils.UiMobile.CleanTranslucentOnNavBar(LoginScreenActivity.this);
                            colorET = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                            colorTV = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                            colorIV = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                        } else {
                            colorET = ContextCompat.getColor(getApplicationContext(), R.color.colorLoginWhite);
                            colorTV = ContextCompat.getColor(getApplicationContext(), R.color.colorLoginWhite);
                            colorIV = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                        }
                    }
                } else {
                    // Empty login hides the check icon, and colorIV is not assigned in this
                    // branch, so the icon keeps whatever tint it had before.
                    if (b) {
                        Utils.UiMobile.CleanTranslucentOnNavBar(LoginScreenActivity.this);
                        ivIcChecked.setVisibility(View.GONE);
                        colorET = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                        colorTV = ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary);
                    } else {
                        ivIcChecked.setVisibility(View.GONE);
                        colorET = ContextCompat.getColor(getApplicationContext(), R.color.colorLoginWhite);
                        colorTV = ContextCompat.getColor(getApplicationContext(), R.color.colorLoginWhite);
                    }
                }
                // The underline is tinted through the background drawable with SRC_ATOP, and the
                // icon with SRC_IN; the split on API 29 mirrors the one for the eye icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ETLogin.getBackground().setColorFilter(new BlendModeColorFilter(colorET, BlendMode.SRC_ATOP));
                    ivIcChecked.setColorFilter(new BlendModeColorFilter(colorIV, BlendMode.SRC_IN));
                } else {
                    ETLogin.getBackground().setColorFilter(colorET, PorterDuff.Mode.SRC_ATOP);
                    ivIcChecked.setColorFilter(colorIV, PorterDuff.Mode.SRC_IN);
                }

                TVLogin.setTextColor(colorTV);
            }
        });
        ETSenha.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // currentColor is captured once, when the listener is created in onCreate, so blur
            // always restores the layout's original label color.
            int currentColor = TVSenha.getCurrentTextColor();

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TVSenha.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                    Utils.UiMobile.CleanTranslucentOnNavBar(LoginScreenActivity.this);
                } else {
                    TVSenha.setTextColor(currentColor);
                }
            }
        });
        ETEmpresa.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            int currentColor = TVEmpresa.getCurrentTextColor();

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    TVEmpresa.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                    Utils.UiMobile.CleanTranslucentOnNavBar(LoginScreenActivity.this);
                } else {
                    TVEmpresa.setTextColor(currentColor);
                }
            }
        });
    }
}
