/*
 * Shows one dashboard indicator in two tabs, a details view and a hashtag timeline. onCreate first
 * loads the launching intent's extras into fields through preparaActivity, then asks the web
 * gateway for the hashtag derived from the indicator's hashtag name. The pager is only built when
 * the returnHashtag receiver answers, so both tabs are created after the lookup, whether or not a
 * Hashtag was resolved. Both tabs get the same arguments (user, indexes, report and indicator
 * codes, tab name, modes and, when found, the hashtag). A screenshot can be shared externally or
 * forwarded to chosen conversations through the controller, whose conversation list comes back
 * into showDialogConversations.
 */
package com.solvilia.workmedia.view.neomobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomessenger.ViewPagerAdapter;
import com.solvilia.workmedia.controller.neomobile.DashboardNowTableController;
import com.solvilia.workmedia.lib.CustomListViewDialog;
import com.solvilia.workmedia.lib.CustomSearchListViewDialog;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.Hashtag;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardNowFragment;
import com.solvilia.workmedia.view.workmedia.fragment.FeedHashtagFragment;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardNowTable extends AppCompatActivity{

    private DashboardNowTableController mController;
    private User user;
    private ViewPager mPager;
    private DashboardInfo boxes;
    private String AcodigoIndicador,FloginUsuario, mensagem, nomeAba, nomeHashtag;
    private Integer FcodigoRelatorio, FindiceItem, FindiceIndicador, Ffragment;
    private CustomListViewDialog customDialog;
    private static final int nPages = 2;
    private ViewPagerAdapter mViewAdapter;
    private Toolbar top_bar;
    private TabLayout tabLayout;
    /**
     * Last fragment produced by selectFragment(int) or found among attached fragments in
     * onActivityResult; it is also the fallback that selectFragment(int) returns for unknown
     * positions.
     */
    private Fragment selectFragment;
    private FeedHashtagFragment feedHashtagFragment;
    /**
     * Screenshot file taken in clickCompartilhaTela and later read by both the external-share
     * callback and the send button in showDialogConversations.
     */
    private File caminhoFoto;
    private Hashtag hashtag;
    private ArrayList<Hashtag> hashtags;
    private Button btnDetalhes;
    private Button btnTimeline;
    private ArrayList<IndicadoresNow> modes;
    /**
     * Time of the last share click that opened the dialog, used to ignore taps that come within
     * the double-tap timeout.
     */
    private long mLastClickTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_now_table);
        Utils.UiMobile.TranslucentOnBar(this);
        preparaActivity();
        // Must run after preparaActivity, which sets boxes. NFD splits accented letters into a
        // base letter plus combining marks, and the regex then drops every non-ASCII char, so a
        // name like "Produção" is sent as "#Producao".
        getHashtag("#"+Normalizer.normalize(boxes.getNomeHashtag(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
        // The up arrow set here is handled in onOptionsItemSelected.
        setSupportActionBar(top_bar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
    }
    /**
     * The screen is captured into caminhoFoto on every click, even on ignored taps. The dialog
     * only opens if at least the double-tap timeout has passed since the last accepted click.
     * "Compartilhar" hands the file to the external share helper, and "Encaminhar" asks the
     * controller for conversations, which later reach showDialogConversations.
     */
    public void clickCompartilhaTela(View v){
        long currentTime = System.currentTimeMillis();
        caminhoFoto = com.solvilia.workmedia.lib.utils.Utils.retornaFileCapturaTela(v);
        if(currentTime - mLastClickTime >= ViewConfiguration.getDoubleTapTimeout()) {
            mLastClickTime = currentTime;
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setMessage("Deseja enviar esse print internamente ou externamente?")
                        .setCancelable(false)
                        .setPositiveButton("Compartilhar", (dialog, id) -> {
                            com.solvilia.workmedia.lib.utils.Utils.compartilhaTela(this, caminhoFoto);
                            dialog.dismiss();
                        }).setNegativeButton("Encaminhar", (dialog, id) -> {
                    mController.loadConversationsDialog(user);
                    dialog.dismiss();
                });
                AlertDialog alert = builder.create();
                alert.show();
                // Applied after show, these let a tap outside or the back key dismiss the dialog,
                // overriding the setCancelable(false) given to the builder.
                alert.setCanceledOnTouchOutside(true);
                alert.setCancelable(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Quotes the login and the hashtag into a stored-procedure call and registers returnHashtag as
     * the named handler before running the query. The answer arrives asynchronously in that
     * receiver.
     */
    public void getHashtag(String hashtag){
        WGConnection conn = new WGConnection(this);
        try {
            // aspas simples duplicadas para não quebrar a string SQL
            String qry = String.format("exec dbo.s_WorkMedia_Feed_Retorna_Parametro_Hashtag '%s', '%s'",
                    String.valueOf(user.getLogin()).replace("'", "''"), hashtag.replace("'", "''"));
            conn.addLines(qry);
            conn.setHandle(returnHashtag, "returnHashtag");
            conn.OpenQuery();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads only the first row of the returned dataset. A "resultado" other than "0" means a
     * hashtag was found and is built from nome, codigo and flagfollow. Otherwise the server
     * message is kept in mensagem and hashtag stays as it was. Parse errors are only printed.
     */
    private BroadcastReceiver returnHashtag = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                JSONArray result = Utils.retornaDataSet(intent.getStringExtra("result"));
                JSONObject json = result.getJSONObject(0);
                if(!json.getString("resultado").equals("0")) {
                    String nHashtag = result.getJSONObject(0).getString("nome");
                    String cHashtag = result.getJSONObject(0).getString("codigo");
                    String flagFollow = result.getJSONObject(0).getString("flagfollow");

                    hashtag = new Hashtag(cHashtag, nHashtag, flagFollow);
                } else {
                    mensagem = json.getString("mensagem");
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // Runs in every case, so the receiver fires once per lookup and the pager is built
            // even when no hashtag was resolved.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(returnHashtag);
            startFragment();


        }
    };
    /**
     * Handles request code 7. When the returned intent asks to remove a post, the post at
     * PostPosition is removed from the timeline fragment's list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 7) {
            if (resultCode == RESULT_OK) {
                // If several FeedHashtagFragment instances are attached, the last one in the
                // manager's list wins.
                for (Fragment f : getSupportFragmentManager().getFragments()) {
                    if (f instanceof FeedHashtagFragment) {
                        selectFragment = f;
                    }
                }
                feedHashtagFragment = (FeedHashtagFragment) selectFragment;
                int postPosition = data.getIntExtra("PostPosition",-1);
                boolean remove = data.getBooleanExtra("remove", false);
                if(remove){
                    feedHashtagFragment.lstPost.remove(postPosition);
                    feedHashtagFragment.mAdapterPost.notifyItemRemoved(postPosition);
                    // Rebinding the whole remaining range keeps the positions shown by later rows
                    // in step after the removal shifts them down by one.
                    feedHashtagFragment.mAdapterPost.notifyItemRangeChanged(0,feedHashtagFragment.lstPost.size());
                }
            }
        }
    }

    /**
     * Builds a fresh fragment for position 0 (details) or 1 (timeline) with the same arguments
     * startFragment uses, and stores it in the selectFragment field. Any other position returns
     * the previous field value unchanged. The hashtag keys are only present when a hashtag was
     * resolved.
     */
    private Fragment selectFragment(int position) {
        Fragment fragment = selectFragment;
        switch (position) {
            case 0:
                fragment = new DashboardNowFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("UserClass", user);
                bundle.putInt("indiceItem", FindiceItem);
                bundle.putInt("indiceIndicador", FindiceIndicador);
                bundle.putParcelable("indicadoresNow", boxes);
                bundle.putInt("codigoRelatorio", FcodigoRelatorio);
                bundle.putString("codigoIndicador", AcodigoIndicador);
                bundle.putString("nomeAba",nomeAba);
                if(hashtag != null){
                    bundle.putParcelable("HashtagClass", hashtag);
                    bundle.putString("flagHashtag", hashtag.getFlagFollow());
                }
                bundle.putParcelableArrayList("modes", modes);
                fragment.setArguments(bundle);
                bundle.putParcelableArrayList("modes", modes);
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new FeedHashtagFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putParcelable("UserClass", user);
                if(hashtag != null){
                    bundle2.putParcelable("HashtagClass", hashtag);
                    bundle2.putString("flagHashtag", hashtag.getFlagFollow());
                }
                bundle2.putInt("indiceItem", FindiceItem);
                bundle2.putInt("indiceIndicador", FindiceIndicador);
                bundle2.putParcelable("indicadoresNow", boxes);
                bundle2.putInt("codigoRelatorio", FcodigoRelatorio);
                bundle2.putString("codigoIndicador", AcodigoIndicador);
                bundle2.putString("nomeAba",nomeAba);
                bundle2.putParcelableArrayList("modes", modes);
                fragment.setArguments(bundle2);
                break;
            default:
                break;
        }
        return selectFragment = fragment;
    }
    /**
     * 0 is the details tab and 1 is the timeline tab, following the order in startFragment.
     */
    public int retornaPagina(){
        return mPager.getCurrentItem();
    }
    /**
     * Builds the argument set once, then copies it with putAll so each fragment owns a separate
     * Bundle holding the same entries.
     */
    private void startFragment(){

        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();

        bundle.putParcelable("UserClass", user);
        bundle.putInt("indiceItem", FindiceItem);
        bundle.putInt("indiceIndicador", FindiceIndicador);
        bundle.putParcelable("indicadoresNow", boxes);
        bundle.putInt("codigoRelatorio", FcodigoRelatorio);
        bundle.putString("codigoIndicador", AcodigoIndicador);
        bundle.putString("nomeAba",nomeAba);
        if(hashtag != null){
            bundle.putParcelable("HashtagClass", hashtag);
            bundle.putString("flagHashtag", hashtag.getFlagFollow());
        }
        bundle.putParcelableArrayList("modes", modes);


        bundle2.putAll(bundle);
        mViewAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Adding the tabs in this order fixes the indexes used by onBackPressed, retornaPagina and
        // the "fragment" extra.
        mViewAdapter.addFragment(new DashboardNowFragment(), "Detalhes", bundle);
        mViewAdapter.addFragment(new FeedHashtagFragment(), "Timeline", bundle2);
        tabLayout.setupWithViewPager(mPager);
        mPager.setAdapter(mViewAdapter);

        // Opens the tab requested by the launcher. Since getInt yields 0 for a missing key, it
        // defaults to the details tab.
        mPager.setCurrentItem(Ffragment);
    }

    /**
     * Back from the timeline tab steps to the previous tab; only on the details tab does it leave
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (mPager.getCurrentItem() == 0){
            super.onBackPressed();
        }else{
            mPager.setCurrentItem(mPager.getCurrentItem() - 1);
        }
    }

    /**
     * Looks up the views, creates the controller, copies the intent extras into fields and sets
     * the toolbar text. Integer extras that are missing come back as 0.
     */
    public void preparaActivity() {
        top_bar = findViewById(R.id.top_bar);
        mPager = findViewById(R.id.fragment_container);
        tabLayout = findViewById(R.id.tabLayout);

        mController = new DashboardNowTableController(this, user, this);
        //capturando dados do Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            user = bundle.getParcelable("UserClass");
            FloginUsuario = user.getLogin();
            boxes = (DashboardInfo) bundle.getParcelable("indicadoresNow");
            FindiceItem = (Integer) bundle.getInt("indiceItem");
            FcodigoRelatorio = (Integer) bundle.getInt("codigoRelatorio");
            AcodigoIndicador = (String) bundle.getString("codigoIndicador");
            FindiceIndicador = (Integer) bundle.getInt("indiceIndicador");
            Ffragment = (Integer) bundle.getInt("fragment");
            nomeAba = bundle.getString("nomeAba");
            modes = bundle.getParcelableArrayList("modes");
        }
        // Picks the toolbar text from valor and valor2. With both present, valor is the title and
        // valor2 the subtitle. With only one present, that one becomes the title. With neither,
        // the fixed "Dashboard Now" is used. boxes must have been supplied in the extras.
        if(!boxes.getValor().isEmpty() && !boxes.getValor2().isEmpty()){
            top_bar.setTitle(boxes.getValor());
            top_bar.setSubtitle(boxes.getValor2());
        }else if(!boxes.getValor().isEmpty() && boxes.getValor2().isEmpty()){
            top_bar.setTitle(boxes.getValor());
        }else if(boxes.getValor().isEmpty() && !boxes.getValor2().isEmpty()){
            top_bar.setTitle(boxes.getValor2());
        }else{
            top_bar.setTitle("Dashboard Now");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the activity with a slide-out-right exit animation. The item is
        // still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(0, android.R.anim.slide_out_right);
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Receives the conversations to forward the screenshot to. An empty list shows an error toast
     * instead of the picker.
     */
    public void showDialogConversations(ArrayList<Conversations> convs){
        if(convs.size()>0) {
            CustomSearchListViewDialog c = new CustomSearchListViewDialog(this, convs);
            c.setTitle("Enviar");
            c.show();
            final ImageButton btnSend = (ImageButton) c.findViewById(R.id.btnSend);
            c.setCancelable(true);
            // -1 is MATCH_PARENT for both width and height, so the picker fills the window.
            c.getWindow().setLayout(-1, -1);
            c.setOnCancelListener(dialog -> {
            });
            // Sends caminhoFoto to every conversation marked selected in the dialog. The type
            // argument is "." followed by what Utils.getMimeType returns for the file URI.
            btnSend.setOnClickListener(v1 -> {
                ArrayList<Conversations> selecteds = new ArrayList<>();
                for (Conversations conv : c.convs) {
                    if(conv.isSelected()){
                        selecteds.add(conv);
                    }
                }
                mController.sendFile("."+Utils.getMimeType(this, Uri.fromFile(caminhoFoto)), caminhoFoto, selecteds);
                c.dismiss();
            });
        }else{
            Toast.makeText(this, "Ocorreu um erro ao carregar as conversas!", 1).show();
        }

    }
    /**
     * Only shows a short toast; no field is changed.
     */
    public void errorLoadImage(){
        Toast.makeText(this, "Houve um erro ao enviar a imagem!", Toast.LENGTH_SHORT).show();
    }
}
