/*
 * Runs sign-in for the app: it checks form input, calls the authentication stored procedure
 * through WGConnection, builds a User from the JSON reply, and then either stores the login in
 * SQLite and opens MainActivity or sends the user back to the login screen. There are two entry
 * paths. AuthUser serves the login form with Auth true, and SqLiteAuthUser silently reuses the
 * saved login with Auth false; that flag decides how replies and errors are handled. When launched
 * from a notification, ShowMainActivity builds the MainActivity intent in field i and hands off to
 * AuthenticationNotificationController, whose routes end in the open* methods that start i.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.DashboardClimaticoItem;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.MomentsNotificacao;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.workmedia.activity.LoginScreenActivity;
import com.solvilia.workmedia.view.workmedia.activity.MainActivity;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Authentication {

   /**
    * Delay in milliseconds before ShowLoginScreen swaps activities.
    */
   private static final int SPLASH_TIME_OUT = 1500;
   /**
    * Set by the constructor, or replaced by InstanceUser when the server accepts the credentials.
    */
   public User user;
   private Conversations conversations;
   private ArrayList<IndicadoresNow> modes;
   private WGCredentials wgc = WGCredentials.getInstance();
   private Context mContext;
   /**
    * MainActivity intent built by ShowMainActivity; openChat, openInterno, openDetalhado and
    * openSendPost add extras to it and start it, so they only work after ShowMainActivity has run.
    */
   private Intent i;
   private Activity activity;
   private DBContext dbLite;
   private BroadcastReceiver handle;
   /**
    * ErrorConn holds the server's "motivoerro" text after a rejected login.
    */
   private String Login, Senha, IdEmpresa, IdDevice, ErrorConn;
   /**
    * True for a login typed into the form, false for a silent login from stored credentials.
    * CallBackAuth uses it to choose between saving the login and comparing passwords, and the
    * receiver uses it to decide whether to reset the form button.
    */
   private boolean Auth;
   private String FcRelatorio = "";
   private Button btnAuth;
   /**
    * Starts as an empty Intent so getExtras() is null and ShowMainActivity opens MainActivity
    * directly; it is replaced only by SqLiteAuthUserNotification.
    */
   private Intent intent = new Intent();

   public Authentication(Context context) {
      this.mContext = context;
      this.dbLite = new DBContext(mContext);
   }

   public Authentication(Context context, User user, BroadcastReceiver handle) {
      this.mContext = context;
      this.handle = handle;
      this.user = user;
      this.dbLite = new DBContext(mContext);
   }

   public Authentication(Context context, BroadcastReceiver handle) {
      this.mContext = context;
      this.handle = handle;
      this.dbLite = new DBContext(mContext);
   }

   /**
    * Sets only the credentials and no DBContext; AuthUser hands the network work to a fresh
    * instance that does have one.
    */
   public Authentication(Context context, String login, String senha, String idempresa, String iddevice) {
      this.mContext = context;
      this.Login = login;
      this.Senha = senha;
      this.IdEmpresa = idempresa;
      this.IdDevice = iddevice;
   }

   private void setAuth(boolean value) {
      this.Auth = value;
   }

   private String getErrorConn() {
      return this.ErrorConn;
   }

   private boolean isAuth() {
      return this.Auth;
   }

   // Escapes single quotes so values can be embedded in SQL string literals
   private static String escapeSql(String value) {
      // For example, d'Ávila becomes d''Ávila; null stays null, and String.format then writes it
      // as the text null.
      return value == null ? null : value.replace("'", "''");
   }

   public String AuthUser() {
      this.activity = (Activity) mContext;
      btnAuth = activity.findViewById(R.id.btnEntrar);
      btnAuth.setText("Autenticando");
      if (btnAuth.isEnabled()) btnAuth.setEnabled(false);

      /*
      Validando o e-mail do usuário, caso o e-mail contenha @
       */
      if (Login.indexOf("@") > 0) {
         if (!Utils.Validator.isValidEmail(Login)) {

            btnAuth.setEnabled(true);
            btnAuth.setText("Começar");
            return "ERRO! E-mail inválido, favor tente novamente.";
         }
      }
      if (!Login.isEmpty() &&
         !Senha.isEmpty() &&
         !IdEmpresa.isEmpty()) {
         if (Senha.length() >= 8) {
            // The request runs on a new instance flagged Auth true, so its CallBackAuth saves the
            // returned login; this instance has no stored button, so its final button reset is
            // skipped.
            Authentication autenticar = new Authentication(this.activity);
            autenticar.setAuth(true);
            autenticar.CheckUser(Login, Senha, IdEmpresa, IdDevice);
            return null;
         } else {

            btnAuth.setEnabled(true);
            btnAuth.setText("Começar");
            return "ERRO! Senha menor que 8 dígitos, favor preencha o campo corretamente";
         }
      } else {

         btnAuth.setEnabled(true);
         btnAuth.setText("Começar");
         return "ATENÇÃO! Login, Senha ou IdEmpresa em branco, favor preencha os campos necessários.";
      }

   }

   /**
    * Keeps the notification intent so ShowMainActivity can route to the screen it names.
    */
   public void SqLiteAuthUserNotification(Intent intent) {
     this.intent = intent;
     SqLiteAuthUser();
   }

   /**
    * Silent login. The Firebase token is fetched asynchronously and becomes IdDevice. If a login
    * row exists, its base64 password is decoded and CheckUser resends it. With no row and no
    * Login, CallBackAuth runs with user null and shows the login screen.
    */
   public void SqLiteAuthUser() {
      this.activity = (Activity) mContext;
      FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
         if (!task.isSuccessful()) {
            Log.w("WGCONN", "getInstanceId failed", task.getException());
            Toast.makeText(mContext, "Erro! Contate o administrador do sistema", Toast.LENGTH_LONG).show();
         } else {
            IdDevice = task.getResult().getToken();
            this.Auth = false;
            if (dbLite.GetLogin().size() > 0) {
               this.Senha = WGCriptografia.decodeBase64(dbLite.GetLogin().get(0).getPassword());
               this.IdEmpresa = dbLite.GetLogin().get(0).getIdContrato();
               this.Login = dbLite.GetLogin().get(0).getLogin();
            }
            if (Login != null) {
               CheckUser(Login, this.Senha, this.IdEmpresa, this.IdDevice);
            } else {
               CallBackAuth();
            }
         }
      });
   }

   /**
    * Decision after a reply. If a user was built and Auth is true, the local login is replaced and
    * MainActivity opens. If a user was built and Auth is false, MainActivity opens only when the
    * stored password matches the server's; otherwise the row is deleted. With no user, any stale
    * row is removed and the login screen is shown.
    */
   private void CallBackAuth() {
      this.activity = (Activity) mContext;
      if (user != null) {
         if (isAuth()) {
            dbLite.DeleteUserLogin(user);
            dbLite.InsertLogin(user);
            ShowMainActivity();
         } else {
            // Senha holds the decoded local password, so it is re-encoded to base64 to compare it
            // with the "senha" value the server returned.
            String SenhaLocal = WGCriptografia.getBase64(Senha);
            if (SenhaLocal.equals(user.getPassword())) {
               ShowMainActivity();
            } else {
               dbLite.DeleteUserLogin(user);
               ShowLoginScreen(activity);
            }
         }
      } else {
         // Removes the saved row for this login and company so the next start does not retry it.
         if (Login != null) dbLite.DeleteSingleLogin(Login, IdEmpresa);
         ShowLoginScreen(activity);
         // Only an interactive login shows the server's error text; a silent failure just lands on
         // the login screen.
         if (isAuth()) Toast.makeText(activity.getApplicationContext(), getErrorConn(), Toast.LENGTH_LONG).show();
      }
      if (btnAuth != null) {
         btnAuth.setText("Começar");
         btnAuth.setEnabled(false);
      }
   }

   /**
    * Posts to a new Handler, so it must be called on a thread with a Looper. finishAffinity clears
    * the activities in this task before the login screen starts.
    */
   private void ShowLoginScreen(Activity activity) {
      new Handler().postDelayed(() -> {
         Intent i = new Intent(activity.getApplicationContext(), LoginScreenActivity.class);
         // close this activity
         activity.finishAffinity();
         // This method will start the
         // Activity (LoginScreenActivity)
         // after 1.5 seconds.
         activity.startActivity(i);
         activity.overridePendingTransition(R.anim.fade_in,
            R.anim.fade_out);
      }, SPLASH_TIME_OUT);
   }

   /**
    * The user and an authenticated flag travel as extras. Without notification extras the current
    * activity is replaced at once; otherwise the notification type picks a route.
    */
   private void ShowMainActivity() {
      this.i = new Intent(activity, MainActivity.class);
      i.putExtra("UserClass", this.user);
      i.putExtra("usuarioAutenticado", true);

      if (intent.getExtras() == null) {
        activity.startActivity(i);
        activity.finish();
      } else {
        int indice = 0;
        i.putExtra("tipoNotificacao", intent.getExtras().getString("tipoNotificacao"));
        AuthenticationNotificationController controller = new AuthenticationNotificationController(mContext, user, this);
        // Maps the notification type to a route: "1" opens a report, "2" a conversation, "3" a
        // post, and anything else opens MainActivity with an empty type.
        switch (intent.getExtras().getString("tipoNotificacao", "")) {
            case "1":
                indice = 0;
                break;
            case "2":
                indice = 1;
                break;
            case "3":
                indice = 2;
                break;
            default:
                indice = -1;
                break;
        }
          switch (indice) {
              case 0:
                  Bundle extras = intent.getExtras();
                  // The controller receives this instance, so the report route can finish through
                  // the open* methods using i.
                  controller.carregaInfosRelatorio(user, extras.getString("cRelatorio"));
                  break;
              case 1:
                  controller.returnConversation(intent.getExtras().getString("cConversa"), intent.getExtras().getString("cTipoConversa"));
                  break;
              case 2:
                  MomentsNotificacao momentsNotificacao = new MomentsNotificacao();
                  momentsNotificacao.setcAlarme(intent.getExtras().getString("cAlarme"));
                  momentsNotificacao.setCodigo(intent.getExtras().getString("cPost"));

                  Bundle bundle = new Bundle();

                  bundle.putParcelable("momentClass", momentsNotificacao);
                  bundle.putParcelable("UserClass", user);
                  // Integer.parseInt throws NumberFormatException if "cPost" is missing or not
                  // numeric, and that exception is not caught here.
                  bundle.putInt("cPost", Integer.parseInt(intent.getExtras().getString("cPost")));
                  i.putExtras(bundle);

                  openSendPost();
                  break;
              default:
                  i.putExtra("tipoNotificacao", "");
                  openSendPost();
                  break;
          }
      }
   }

   /**
    * Copies the given intent's extras into i and replaces the current activity.
    */
   public void openChat(Intent intent) {
      this.i.putExtras(intent);
      activity.startActivity(this.i);
      activity.finish();
   }

   public void openInterno(Bundle bundle) {
      this.i.putExtras(bundle);
      this.activity.startActivity(i);
      this.activity.finish();

   }

   /**
    * requireNonNull throws if the intent has no extras; putExtras(intent) then copies the same
    * extras again.
    */
   public void openDetalhado(Intent intent) {
      this.i.putExtras(Objects.requireNonNull(intent.getExtras()));
      this.i.putExtras(intent);
      activity.startActivity(this.i);
      activity.finish();
   }

  public void openSendPost() {
    this.activity.startActivity(i);
    this.activity.finish();
  }

   /**
    * Order matters: the server unlink uses this.user's login, then the local row is deleted, then
    * the login screen is shown after the delay.
    */
   public void SignOut(User user) {
      Activity activity = (Activity) mContext;
      this.user = user;
      Unlink();
      dbLite.DeleteUserLogin(this.user);
      ShowLoginScreen(activity);
   }

   /**
    * Sent without a reply handle; any exception is only logged.
    */
   private void Unlink() {
      WGConnection wgConnection = new WGConnection(mContext);
      try {
         wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Desvincula_Usuario '%s'", escapeSql(user.getLogin())));
         wgConnection.OpenQuery();
      } catch (Exception e) {
         Log.e("JSON", e.getMessage(), e);
      }
   }

   /**
    * Needs user set, since its login is the first argument; the reply is delivered to the external
    * handle under the "userProfile" key.
    */
   public void ReturnIdUser(String login) {
      WGConnection wgConnection = new WGConnection(mContext);
      try {
         wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Retorna_Codigo_Usuario '%s', '%s'", escapeSql(user.getLogin()), escapeSql(login)));
         wgConnection.setHandle(this.handle, "userProfile");
         wgConnection.OpenQuery();
      } catch (Exception e) {
         Log.e("JSON", e.getMessage(), e);
      }
   }

   /**
    * The password is base64-encoded before it is sent, matching the stored form. The reply goes to
    * retornoAutenticacao, which builds the user and calls CallBackAuth.
    */
   public void CheckUser(String login, String password, String customers, String IdDevice) {
      WGConnection wgConnection = new WGConnection(mContext);
      wgConnection.Reset();
      wgConnection.setFlogin(login);
      wgConnection.setFidEmpresa(customers);
      try {
         wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Autentica_Usuario '%s', '%s', '%s', '%s', '%s'", escapeSql(login), escapeSql(WGCriptografia.getBase64(password)), escapeSql(customers), escapeSql(IdDevice), "Android"));
         wgConnection.setHandle(retornoAutenticacao, "retornoAutenticacao");
         wgConnection.OpenQuery();
      } catch (Exception e) {
         Log.e("JSON", e.getMessage(), e);
      }
   }

   /**
    * Unlike CheckUser, the password is sent exactly as given, and the reply goes to the external
    * handle instead of this class's receiver.
    */
   public void UpdateUser(String login, String password, String customers, String IdDevice) {
      WGConnection wgConnection = new WGConnection(mContext);
      try {
         wgConnection.addLines(String.format("exec dbo.s_WorkMedia_Autentica_Usuario '%s', '%s', '%s', '%s', '%s'", escapeSql(login), escapeSql(password), escapeSql(customers), escapeSql(IdDevice), "Android"));
         wgConnection.setHandle(handle, "retornoAutenticacao");
         wgConnection.OpenQuery();
      } catch (Exception e) {
         Log.e("JSON", e.getMessage(), e);
      }
   }

   /**
    * Reads only the first row; each missing key becomes "". Any exception, such as an empty array,
    * is logged and leaves user unchanged.
    */
   public void InstanceUser(JSONArray json) {
      try {
         JSONObject jsonObject = json.getJSONObject(0);
         String codigo, nome, nomeAbreviado, login, email, telefone, cargoTrab, urlImagemPerfil, urlQrcode, senha, iddevice, idcontrato, datacriacao, qtdseguidores;

         if (jsonObject.has("codigo"))
            codigo = jsonObject.getString("codigo");
         else
            codigo = "";

         if (jsonObject.has("nome"))
            nome = jsonObject.getString("nome");
         else
            nome = "";

         if (jsonObject.has("nomeabreviado"))
            nomeAbreviado = jsonObject.getString("nomeabreviado");
         else
            nomeAbreviado = "";

         if (jsonObject.has("login"))
            login = jsonObject.getString("login");
         else
            login = "";

         if (jsonObject.has("email"))
            email = jsonObject.getString("email");
         else
            email = "";

         if (jsonObject.has("telefone"))
            telefone = jsonObject.getString("telefone");
         else
            telefone = "";

         if (jsonObject.has("cargotrabalho"))
            cargoTrab = jsonObject.getString("cargotrabalho");
         else
            cargoTrab = "";

         if (jsonObject.has("urlimagemperfil"))
            urlImagemPerfil = jsonObject.getString("urlimagemperfil");
         else
            urlImagemPerfil = "";

         if (jsonObject.has("urlqrcode"))
            urlQrcode = jsonObject.getString("urlqrcode");
         else
            urlQrcode = "";

         // optString already yields "" when "senha" is missing, so it needs no has() check.
         senha = jsonObject.optString("senha");

         if (jsonObject.has("iddevice"))
            iddevice = jsonObject.getString("iddevice");
         else
            iddevice = "";

         if (jsonObject.has("idcontrato"))
            idcontrato = jsonObject.getString("idcontrato");
         else
            idcontrato = "";

         if (jsonObject.has("qtdseguidores"))
            qtdseguidores = jsonObject.getString("qtdseguidores");
         else
            qtdseguidores = "";

         if (jsonObject.has("datacriacao"))
            datacriacao = jsonObject.getString("datacriacao");
         else
            datacriacao = "";
         this.user = new User(codigo, nome, nomeAbreviado, login, email, telefone, cargoTrab, urlImagemPerfil, urlQrcode, senha, iddevice, idcontrato, datacriacao);
         this.user.setFollows(qtdseguidores);
         // The company and product names come from the shared WGCredentials singleton, not from
         // the reply.
         this.user.setNomeEmpresa(wgc.getNomeEmpresa());
         this.user.setNomeProduto(wgc.getNomeProduto());
         this.user.setIdProduto(wgc.getCodProduto());
      } catch (Exception e) {
         Log.d("ERRO", String.valueOf(e.getMessage()));
      }
   }

   /**
    * Handles one authentication reply. A "resultado" of "1" means success. Any other value either
    * shows "motivoerro" on the form or, for a silent login, falls through to CallBackAuth, which
    * sends the user to the login screen.
    */
   private BroadcastReceiver retornoAutenticacao = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, final Intent intent) {
         try {
            String result = intent.getStringExtra("result");
            JSONArray jsonArray = Utils.retornaDataSet(result);

            if (jsonArray != null && jsonArray.length() > 0) {
               JSONObject jsonObject = jsonArray.getJSONObject(0);
               String resultado = jsonObject.getString("resultado");
               if (resultado.equals("1")) {
                  InstanceUser(jsonArray);
                  CallBackAuth();
               } else {
                  if (isAuth()) {
                     Activity activity = (Activity) mContext;
                     btnAuth = activity.findViewById(R.id.btnEntrar);
                     btnAuth.setEnabled(true);
                     btnAuth.setText("Começar");
                     ErrorConn = jsonObject.getString("motivoerro");
                     Toast.makeText(mContext, ErrorConn, Toast.LENGTH_LONG).show();
                  } else {
                     CallBackAuth();
                  }
               }
            } else {
               // An empty dataset on an interactive login is reported as an unknown company ID and
               // the button is re-enabled.
               if (isAuth()) {
                  Toast.makeText(mContext, "ERRO! ID Empresa inexistente, favor digite o ID correto.", Toast.LENGTH_LONG).show();
                  Activity activity = (Activity) mContext;
                  btnAuth = activity.findViewById(R.id.btnEntrar);
                  btnAuth.setEnabled(true);
                  btnAuth.setText("Começar");
               } else {
                  Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
               }
            }
         } catch (Exception e) {
            Toast.makeText(mContext, "Ocorreu um erro inesperado, favor tente novamente!", Toast.LENGTH_LONG).show();
            if (isAuth()) {
               Activity activity = (Activity) mContext;
               btnAuth = activity.findViewById(R.id.btnEntrar);
               btnAuth.setEnabled(true);
               btnAuth.setText("Começar");
            }
            Log.d("ERRO", String.valueOf(e.getMessage()));
         }
         // Runs after every branch, including errors, so each registration handles a single reply.
         LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoAutenticacao);
      }
   };

  /**
   * Routes a report opened from a notification by its type, where a null type counts as 0 and goes
   * to the default branch. Type 2002 asks the controller for list filters, and type 4001 passes a
   * climate dashboard item through openInterno. It reads extras from the stored notification
   * intent, so it needs SqLiteAuthUserNotification to have run.
   */
  public void openRelatorioNotificacao(MenuInfo relatorioInfo) {
     AuthenticationNotificationController controller = new AuthenticationNotificationController(mContext, user, this);
     Bundle extras = intent.getExtras();
     switch (relatorioInfo.getTipoRelatorio() == null ? 0 : relatorioInfo.getTipoRelatorio()) {
        case 2002:
           controller.carregaParametrosFiltroLista(extras.getString("cIndicador"), extras.getString("cRelatorio"), extras.getString("parametro"), relatorioInfo);
        break;

        case 4001:
           Bundle bundle = new Bundle();
           DashboardClimaticoItem climaticoItem = new DashboardClimaticoItem();
           climaticoItem.setParametro(extras.getString("parametro"));
           climaticoItem.setcRelatorio(relatorioInfo.getCodigo());

           bundle.putParcelable("ItemClimaticoClass", climaticoItem);
           bundle.putParcelable("UserClass", user);
           bundle.putParcelable("RelatorioInfo", relatorioInfo);
           openInterno(bundle);
           break;

        default:
           // a report this user can't open (none found): the app opens without it
           i.putExtra("tipoNotificacao", "");
           openSendPost();
           break;
     }
  }
}
