/*
 * Shows saved users in a swipeable list, one row per user with company and product names, and
 * checks each user's login against a remote gateway whenever a row is bound or its status icon is
 * tapped. checaAutenticacao shows the row's progress bar and sends a stored-procedure call through
 * WGConnection, with a broadcast receiver keyed by the login. The reply goes to the IRespostaWG
 * built by retornoAutenticacao, which writes to the local database and then, on the UI thread,
 * switches the row to a check, error or warning icon. Each outcome also sets all three icon flags
 * on the NeoMobile singleton, so they follow the latest finished check.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.firebase.iid.FirebaseInstanceId;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.sqlite.DBContext;
import com.solvilia.workmedia.model.util.NeoMobile;
import com.solvilia.workmedia.model.webgateway.IRespostaWG;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Row taps and delete taps are passed to the two listener interfaces with the row's view and
 * position.
 */
public class AdapterListaRegistro extends RecyclerView.Adapter<AdapterListaRegistro.ViewHolderRegistro> {

    private List<User> users;
    private Context context;
    private RegistroOnClickListener registroOnClickListener;
    private DeleteOnClickListener deleteOnClickListener;
    /**
     * Remembers which swipe layouts are open, keyed by the user's toString, so users with equal
     * toString values share one open state.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    private ViewHolderRegistro holder;
    /**
     * User of the latest checaAutenticacao call; retornoAutenticacao copies it into a final local
     * at once, because a check on another row overwrites this field before the reply arrives.
     */
    User usuario;
    DBContext dbContext;

    // Verificação
    private Integer varAutenticacao;
    /**
     * Replaced by a new connection on every check, so it only refers to the latest request.
     */
    private WGConnection wg;


    public AdapterListaRegistro(Context context, List<User> users,
                                RegistroOnClickListener registroOnClickListener, DeleteOnClickListener deleteOnClickListener) {

        this.dbContext = new DBContext(context);

        this.context = context;
        this.users = users;
        this.registroOnClickListener = registroOnClickListener;
        this.deleteOnClickListener = deleteOnClickListener;
        usuario = null;

        // Gives the warning, done and close icons yellow, green and red MULTIPLY filters;
        // multiplying a white pixel by the color yields exactly that color, and transparent pixels
        // stay transparent.
        changeColorDrawable(R.drawable.ic_warning_white_24dp, R.color.yellow);
        changeColorDrawable(R.drawable.ic_done_white_24dp, R.color.green);
        changeColorDrawable(R.drawable.ic_close_white_24dp, R.color.red);
    }


    @NonNull
    @Override
    public ViewHolderRegistro onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_registro, parent, false);
        // Also stored in the holder field, which onBindViewHolder then overwrites with the last
        // holder bound.
        return holder = new ViewHolderRegistro(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderRegistro holder, int position) {
        User user = users.get(position);
        this.holder = holder;

        // Starts a network check on every bind, including when a recycled row scrolls back into
        // view.
        checaAutenticacao(holder, user);

        holder.txtNomeEmpresa.setText(user.getNomeEmpresa());
        holder.txtNomeProduto.setText(user.getNomeProduto());

        //Binds each row's data to ViewBInderHelper so that it can remember which row are opened

        viewBinderHelper.bind(holder.swipeLayout, users.get(position).toString());

        //Open only one row simultaneously
        viewBinderHelper.setOpenOnlyOne(true);


        // Only attached when a listener was given; after reporting the tap it closes every row,
        // using the same toString keys that bind used.
        if (registroOnClickListener != null) {
            holder.relativeAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registroOnClickListener.onClickRegistro(holder.itemView, position);
                    //Close all rows when you click on a row item
                    for (User user : users) {
                        viewBinderHelper.closeLayout(user.toString());
                    }
                }
            });
        }

        if (deleteOnClickListener != null) {
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteOnClickListener.onClickDelete(holder.itemView, position);
                }
            });
        }

        // The warning and done icons hide themselves and re-run the check for the user at the
        // position captured at bind time; the error icon gets no listener here.
        holder.imageWarning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imageWarning.setVisibility(View.GONE);
                checaAutenticacao(holder, users.get(position));
            }
        });

        holder.imageDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.imageDone.setVisibility(View.GONE);
                checaAutenticacao(holder, users.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return users != null ? users.size() : 0;
    }


    /**
     * Holds the row's views, looked up once per inflated layout so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolderRegistro extends RecyclerView.ViewHolder {
        public TextView txtNomeEmpresa, txtNomeProduto;
        public SwipeRevealLayout swipeLayout;
        public RelativeLayout deleteLayout, relativeAdapter;
        public ProgressBar progress;
        public ImageView imageWarning, imageDone, imgErro;


        public ViewHolderRegistro(@NonNull View itemView) {
            super(itemView);

            txtNomeEmpresa = itemView.findViewById(R.id.txt_nome_empresa);
            txtNomeProduto = itemView.findViewById(R.id.txt_nome_produto);
            swipeLayout = itemView.findViewById(R.id.swipeLayout);
            deleteLayout = itemView.findViewById(R.id.deleteLayout);
            relativeAdapter = itemView.findViewById(R.id.relative_adapter);
            progress = itemView.findViewById(R.id.progress);
            imgErro = itemView.findViewById(R.id.ic_erro);
            imageDone = itemView.findViewById(R.id.ic_done);
            imageWarning = itemView.findViewById(R.id.ic_warning);


        }

    }

    public interface RegistroOnClickListener {
        void onClickRegistro(View view, int position);
    }

    public interface DeleteOnClickListener {
        void onClickDelete(View view, int position);
    }

    /**
     * Without connectivity the warning icon is shown at once and no request is sent.
     */
    public void checaAutenticacao(ViewHolderRegistro holder, User usuario) {
        holder.progress.setVisibility(View.VISIBLE);
        NeoMobile.getInstance().setBarraProgresso(true);
        this.usuario = usuario;

        if (!Utils.conexaoDisponivel(context)) {
            mostraWarning(holder);
        } else {
            WGCredentials wgCredentials = WGCredentials.getInstance();
            wgCredentials.reset();
            wgCredentials.reset();

            // Login and contract id are set on the new connection before the query is added and
            // opened.
            wg = new WGConnection(context);
            wg.setFlogin(usuario.getLogin());
            wg.setFidEmpresa(usuario.getIdContrato());

            try {

                // Login, password and product id go through escapaTexto, so a value such as O'Neil
                // is written as 'O''Neil' inside the quoted argument list.
                wg.addLines(String.format("exec dbo.s_Autentica_Usuario_Mobile '%s', '%s', '%s', '%s', '%s'",
                        escapaTexto(usuario.getLogin()), escapaTexto(usuario.getPassword()), escapaTexto(usuario.getIdProduto()),
                        FirebaseInstanceId.getInstance().getId(), Utils.tipoSistema));

                // Built before the receiver so the handler already holds the user this request is
                // for.
                IRespostaWG resposta = retornoAutenticacao(holder);
                wg.setHandle(new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context c, Intent i) {
                        // The receiver removes itself on its first broadcast; the action name is
                        // "retornoAutenticacao" plus the login, so login ana listens for
                        // retornoAutenticacaoana.
                        LocalBroadcastManager.getInstance(c).unregisterReceiver(this);
                        // Only sucesso is called from this receiver, with the broadcast's "result"
                        // extra.
                        resposta.sucesso(i.getStringExtra("result"));
                    }
                }, "retornoAutenticacao" + usuario.getLogin());

                wg.OpenQuery();
            } catch (JSONException e) {
                // A JSONException is only logged, and no icon is chosen.
                Log.e("JSON", e.getMessage(), e);
            }

        }
    }

    /**
     * Builds the reply handler for one request, bound to the given holder and to the user in the
     * usuario field at this moment.
     */
    private IRespostaWG retornoAutenticacao(ViewHolderRegistro holder) {

        final User usuarioAutenticado = usuario;
        return new IRespostaWG() {

            @Override
            public void sucesso(String resposta) {

                // Writes status 3 for the user to the local database on every reply, before
                // parsing and whatever the result turns out to be.
                dbContext.atualizaInformacoesUsuario(3, usuarioAutenticado);

                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // The holder may have been recycled to show another user while the request
                        // ran; then the reply is dropped rather than painting the wrong row.
                        if (!holderMostraUsuario(holder, usuarioAutenticado)) {
                            return;
                        }

                        String vJSONstr = "";
                        JSONArray dataSet = null;

                        try {

                            // Reads the "resultado" column of the first row; a null data set
                            // leaves the empty string, which leads to the error icon.
                            dataSet = Utils.retornaDataSet(resposta);
                            if (dataSet != null) {

                                vJSONstr = dataSet.getJSONObject(0).getString("resultado");
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            mostraWarning(holder);
                            return;
                        }

                        // Only the exact text "1" counts as authenticated, so "0" or "" show the
                        // error icon, while a parse failure above shows the warning instead.
                        if (vJSONstr.equals("1")) {
                            mostraCheck(holder);
                        } else {
                            mostraError(holder);
                        }

                    }

                });

            }

            // A failed request shows the warning icon, provided the row still shows this user.
            @Override
            public void falha(String resposta) {

                ((Activity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!holderMostraUsuario(holder, usuarioAutenticado)) {
                            return;
                        }
                        mostraWarning(holder);
                    }
                });

            }
        };
    }

    /**
     * True only while the holder is attached and its current list entry is the very same User
     * object (compared by reference, not equals).
     */
    private boolean holderMostraUsuario(ViewHolderRegistro holder, User usuario) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && users != null && pos < users.size() && users.get(pos) == usuario;
    }

    private static String escapaTexto(String valor) {
        // Doubles each single quote; null stays null, which String.format then writes as the text
        // null.
        return valor == null ? null : valor.replace("'", "''");
    }

    private void changeColorDrawable(int drawableResource, int resourceColors) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableResource);
        int iconColor = ContextCompat.getColor(context, resourceColors);
        drawable.setColorFilter(new PorterDuffColorFilter(iconColor, PorterDuff.Mode.MULTIPLY));
    }

    /**
     * Shows only the done icon, hides progress and the other icons, and sets the NeoMobile flags
     * to check only.
     */
    private void mostraCheck(ViewHolderRegistro holder) {
        holder.imageDone.setVisibility(View.VISIBLE);
        holder.imgErro.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        holder.imageWarning.setVisibility(View.GONE);

        NeoMobile.getInstance().isImgCheck();
        NeoMobile.getInstance().setImgErro(false);
        NeoMobile.getInstance().setImgCheck(true);
        NeoMobile.getInstance().setImgWarning(false);
    }

    /**
     * Shows only the warning icon and sets the NeoMobile flags to warning only; used for no
     * connection, unreadable replies and failures.
     */
    private void mostraWarning(ViewHolderRegistro holder) {
        holder.imageWarning.setVisibility(View.VISIBLE);
        holder.imgErro.setVisibility(View.GONE);
        holder.progress.setVisibility(View.GONE);
        holder.imageDone.setVisibility(View.GONE);

        NeoMobile.getInstance().isImgWarning();
        NeoMobile.getInstance().setImgErro(false);
        NeoMobile.getInstance().setImgCheck(false);
        NeoMobile.getInstance().setImgWarning(true);
    }

    /**
     * Shows only the error icon and sets the NeoMobile flags to error only.
     */
    private void mostraError(ViewHolderRegistro holder) {
        holder.imgErro.setVisibility(View.VISIBLE);
        holder.progress.setVisibility(View.GONE);

        holder.imageDone.setVisibility(View.GONE);
        holder.imageWarning.setVisibility(View.GONE);


        NeoMobile.getInstance().isImgErro();
        NeoMobile.getInstance().setImgErro(true);
        NeoMobile.getInstance().setImgCheck(false);
        NeoMobile.getInstance().setImgWarning(false);
    }
}
