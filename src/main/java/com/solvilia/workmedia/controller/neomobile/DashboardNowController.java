/*
 * Loads the data for a dashboard screen and sends files into chat conversations, using
 * stored-procedure calls through WGConnection whose replies arrive at BroadcastReceivers that
 * unregister themselves after one reply. The dashboard load is a chain in which each receiver
 * starts the next call. retornoFiltro builds the date and filter parameter and calls
 * carregaIndicadoresDashboard. retornoIndicadoresDashboard groups indicators into tabs and calls
 * carregaDashboard. retornoDashboard builds one report row per record and calls carregaModes, and
 * retornoModes hands indicador, mRelatorio and modes to the activity. The file flow is sendFile,
 * then returnParams, then the Volley upload in uploadFile, then sendMessage for each selected
 * conversation, with returnFlagSuccess showing a toast.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.httplib.volley.mSingleton;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;
import com.solvilia.workmedia.model.webgateway.WGCriptografia;
import com.solvilia.workmedia.view.neomobile.activity.DashboardNow;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DashboardNowController {

    /**
     * Indicator code used only by posicaoIndicadorItem.
     */
    private String FcodigoIndicador;
    private String cHierarquia;
    private final WGCredentials wgc;
    private String FcodigoRelatorio;
    private Context mContext;
    private User user;
    /**
     * Report rows built by retornoDashboard from the reply of s_Retorna_Relatorio_Total and handed
     * to the activity by retornoModes.
     */
    private ArrayList<DashboardInfo> mRelatorio;
    /**
     * Tabs built by retornoIndicadoresDashboard, each holding its indicators. retornoDashboard
     * iterates this list, so it must be filled before the dashboard reply is parsed.
     */
    private ArrayList<IndicadoresNow> indicador;
    private ArrayList<IndicadoresNow> modes;
    /**
     * Working list that is reassigned while tabs are built and while report rows are filled, so it
     * holds no lasting state between calls.
     */
    private ArrayList<DashboardIndicadoresInfo> indicadores;
    /**
     * Full filter parameter sent to s_Retorna_Relatorio_Total: a date range followed by one value
     * per filter, each ending in "|".
     */
    private String Fparametro;
    /**
     * Only the filter part of Fparametro, without the date range.
     */
    private String FparametroSemData;
    private Date currentTime;
    private boolean FflagDrillDown;
    /**
     * Weak reference so that a pending query reply does not keep the activity alive. Callers get
     * null once the activity has been collected.
     */
    private WeakReference<DashboardNow> reference;
    /**
     * Conversations, extension and file are stored by sendFile and read later by returnParams,
     * uploadFile and fileToString. A second sendFile before an upload finishes replaces them.
     */
    private ArrayList<Conversations> conversas;
    private String extensao;
    private File arquivo;

    /**
     * The context is used for every WGConnection and for unregistering receivers. The activity is
     * kept only through the weak reference.
     */
    public DashboardNowController(Context mContext, User user, String FcodigoRelatorio, DashboardNow dashboardNow) {
        wgc = WGCredentials.getInstance();
        this.mContext = mContext;
        this.user = user;
        this.FcodigoRelatorio = FcodigoRelatorio;
        reference = new WeakReference<>(dashboardNow);
    }

    /**
     * Escapa aspas simples para uso seguro dentro de literais SQL.
     */
    private static String escapeSql(String value) {
        // Doubling each quote keeps the value inside the quoted literal of the query text. For
        // example, it's becomes it''s. A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * First step of the dashboard load. It fetches the report's filter list, and only the number
     * of rows in that list is used, in retornoFiltro.
     */
    public void carregaParametrosFiltro() {
        WGConnection conP = new WGConnection(mContext);
        try {
            conP.addLines(String.format("exec dbo.s_NeoMobile_Retorna_Lista_Filtro_Relatorio '%s', '%s'", escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio)));
            // The reply is read from the "result" extra of the broadcast. Each receiver removes
            // itself from LocalBroadcastManager afterwards, so one call gets one reply.
            conP.setHandle(retornoFiltro, "retornoFiltro");
            conP.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoFiltro = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Number of filters. It stays 0 when the dataset is null or empty, which gives a
            // parameter holding only the date range.
            int ifor;
            JSONArray mItems;
            try {
                mItems = Utils.retornaDataSet(intent.getStringExtra("result"));
                ifor = 0;
                if (mItems != null && mItems.length() > 0) {
                    ifor = mItems.length();
                }

                // Passing "" makes getFirstParameters build one "-1|" placeholder for each filter
                // row.
                getFirstParameters("", ifor);
                // Moves on to loading the indicators even when the filter list was empty.
                carregaIndicadoresDashboard();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the try block, so the receiver is removed even when parsing throws.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoFiltro);
        }
    };

    // Monta o parametro do dia atual seguido de "-1|" para cada filtro
    private void getFirstParameters(String result, int quantidade) {

        // A non-empty result is kept as given. Placeholders are added only when the filter part is
        // empty.
        if(result.equals("")){
            for (int i = 0; i < quantidade; i++) {
                result += "-1|";
            }
        }

        currentTime = Calendar.getInstance().getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Formatted with Locale.ENGLISH so the digits stay ASCII whatever the device locale is.
        String Fada = sdf1.format(currentTime);
        // Covers the current day from its start to 23:59:59. With three filters the value has the
        // form yyyy-MM-dd_yyyy-MM-dd 23:59:59|-1|-1|-1|.
        Fparametro = Fada + "_" + Fada  + " 23:59:59|" + result;
        FparametroSemData = result;
    }

    /**
     * Sends Fparametro as last set, either by getFirstParameters or by
     * carregaIndicadoresDashboard(String).
     */
    public void carregaDashboard() {
        WGConnection conP = new WGConnection(mContext);
        try {
            conP.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'", escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio), escapeSql(Fparametro)));
            conP.setHandle(retornoDashboard, "retornoDashboard");
            conP.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray mItems;
            try {
                mItems = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(intent.getStringExtra("result"));

                if (mItems != null && mItems.length() > 0) {

                    // A new list is created only when rows come back. An empty reply leaves the
                    // earlier list, or the cleared one, in place.
                    mRelatorio = new ArrayList<>();

                    for (int i = 0; i < mItems.length(); i++) {
                        DashboardInfo item = new DashboardInfo();
                        ArrayList<DashboardIndicadorInfo> ii = new ArrayList<>();

                        item.setNomeHashtag(mItems.getJSONObject(i).getString("nomehashtag"));
                        item.setFlagPost(mItems.getJSONObject(i).getString("flagpost"));
                        item.setValor(mItems.getJSONObject(i).getString("valor1"));
                        item.setValor2(mItems.getJSONObject(i).getString("valor2"));
                        item.setParametro(mItems.getJSONObject(i).getString("parametro"));

                        // A missing drilldown column is treated as false.
                        if (mItems.getJSONObject(i).has("drilldown")) {
                            item.setDrillDown(mItems.getJSONObject(i).getBoolean("drilldown"));
                        } else {
                            item.setDrillDown(false);
                        }

                        // ctipodrilldown is set only when the column is present. Otherwise the
                        // item keeps its default value.
                        if (mItems.getJSONObject(i).has("ctipodrilldown"))

                            item.setcTipoDrillDown(mItems.getJSONObject(i).getInt("ctipodrilldown"));


                        // For each tab and each indicator in it, the column names stored in
                        // retornoIndicadoresDashboard are read from this row. A tab with two
                        // indicators therefore adds two entries to the row, in tab order then
                        // indicator order.
                        for (int ii1 = 0; ii1 < indicador.size(); ii1++) {
                            indicadores = indicador.get(ii1).getIndicadores();

                            for (int iii = 0; iii <= indicadores.size() - 1; iii++) {
                                DashboardIndicadorInfo aux = new DashboardIndicadorInfo();

                                aux.setCodigo(indicadores.get(iii).getCodigoIndicador());
                                // A column name absent from the row makes getString throw. The
                                // exception ends parsing of the whole reply, and later rows are
                                // not added.
                                aux.setThreshold(mItems.getJSONObject(i).getString(indicadores.get(iii).getNomeThreshold()));
                                aux.setValor1(mItems.getJSONObject(i).getString(indicadores.get(iii).getNomeValor1()));
                                aux.setValor2(mItems.getJSONObject(i).getString(indicadores.get(iii).getNomeValor2()));
                                aux.setValor3(mItems.getJSONObject(i).getString(indicadores.get(iii).getNomeValor3()));
                                aux.setValor4(mItems.getJSONObject(i).getString(indicadores.get(iii).getNomeValor4()));
                                aux.setGraficoDinamico(indicadores.get(iii).getGraficoDinamico());
                                aux.setTitulo(indicadores.get(iii).getNomeIndicador());
                                // Every indicator of a row starts unselected.
                                aux.setSelecionado(false);
                                aux.setGrafico(indicadores.get(iii).getGrafico());
                                aux.setNomeAba(indicadores.get(iii).getNome());
                                ii.add(aux);

                            }
                        }

                        item.setIndicadores(ii);
                        mRelatorio.add(item);
                    }

                } else {
                    // Nothing is built for an empty or missing dataset, but carregaModes still
                    // runs below.
                    System.out.println("Error");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoDashboard);
            // Called after unregistering, and after any exception, so the chain goes on to the
            // modes query in every case.
            carregaModes();
        }
    };

    /**
     * Carga dos Indicadores do Dashboard
     */
    public void carregaIndicadoresDashboard() {
        WGConnection conP = new WGConnection(mContext);
        try {
            conP.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', '%s'", escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio)));
            conP.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            conP.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each row describes one indicator, with its tab name and the column names that hold its
     * values in the dashboard dataset.
     */
    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray mItems;
            try {
                mItems = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(intent.getStringExtra("result"));

                if (mItems != null && mItems.length() > 0) {
                    indicadores = new ArrayList<>();
                    indicador = new ArrayList<>();
                    ArrayList<String> temp = new ArrayList<>();


                    for (int i = 0; i < mItems.length(); i++) {
                        // Collects the tab name of every row, duplicates included.
                        temp.add(mItems.getJSONObject(i).getString("nomeaba"));
                    }

                    // LinkedHashSet drops repeated tab names but keeps first-seen order. Rows with
                    // tabs A, B, A give the tabs A then B.
                    Set<String> springsSet = new java.util.LinkedHashSet<>(temp);

                    for(String list : springsSet){
                        IndicadoresNow itemIndicadores = new IndicadoresNow();
                        itemIndicadores.setNome(list);
                        itemIndicadores.setIndice("");
                        itemIndicadores.setSelecionado(false);
                        indicador.add(itemIndicadores);
                    }

                    for (int i = 0; i < indicador.size(); i++) {

                        ArrayList<DashboardIndicadoresInfo> aux = new ArrayList<>();

                        // Every row is rescanned for every tab. In the A, B, A example, tab A gets
                        // rows 1 and 3 in that order, and tab B gets row 2.
                        for (int indo = 0; indo < mItems.length(); indo++) {

                            String nomeaba = mItems.getJSONObject(indo).getString("nomeaba");
                            if (indicador.get(i).getNome().equals(nomeaba)) {
                                DashboardIndicadoresInfo indicadoresNow = new DashboardIndicadoresInfo();

                                // Codes and column names are lowercased before retornoDashboard
                                // uses them as keys in the report rows.
                                indicadoresNow.setCodigoIndicador(mItems.getJSONObject(indo).getString("codigo").toLowerCase());
                                indicadoresNow.setIndiceIndicador(mItems.getJSONObject(indo).getString("indice").toLowerCase());
                                indicadoresNow.setIndiceAba(mItems.getJSONObject(indo).getString("indiceaba").toLowerCase());
                                indicadoresNow.setNomeIndicador(mItems.getJSONObject(indo).getString("nomeindicador").toLowerCase());
                                indicadoresNow.setNomeThreshold(mItems.getJSONObject(indo).getString("nomecampothr").toLowerCase());
                                indicadoresNow.setNomeValor1(mItems.getJSONObject(indo).getString("nomecampoabs").toLowerCase());
                                indicadoresNow.setNomeValor2(mItems.getJSONObject(indo).getString("nomecampocomp1abs").toLowerCase());
                                indicadoresNow.setNomeValor3(mItems.getJSONObject(indo).getString("nomecampocomp1perc").toLowerCase());
                                indicadoresNow.setNomeValor4(mItems.getJSONObject(indo).getString("nomecampocomp1valor").toLowerCase());

                                indicadoresNow.setGrafico(mItems.getJSONObject(indo).getBoolean("grafico"));
                                indicadoresNow.setNome(mItems.getJSONObject(indo).getString("nomeaba"));
                                // A missing graficodinamico column is treated as false.
                                if (mItems.getJSONObject(indo).has("graficodinamico")) {
                                    indicadoresNow.setGraficoDinamico(mItems.getJSONObject(indo).getBoolean("graficodinamico"));
                                } else {
                                    indicadoresNow.setGraficoDinamico(false);
                                }

                                indicadoresNow.setSelecionado(false);
                                aux.add(indicadoresNow);
                            }
                        }

                        indicador.get(i).setIndicadores(aux);
                    }

                    // Preselects the first tab and its first indicator. Each tab came from at
                    // least one row, so the inner get(0) has an element.
                    indicador.get(0).setSelecionado(true);
                    indicador.get(0).getIndicadores().get(0).setSelecionado(true);

                } else if(mItems != null && mItems.length() > 0 && FflagDrillDown){
                    indicadores = new ArrayList<>();
                    for (int indo = 0; indo < mItems.length(); indo++) {

                        DashboardIndicadoresInfo indicadoresNow = new DashboardIndicadoresInfo();

                        indicadoresNow.setCodigoIndicador(mItems.getJSONObject(indo).getString("codigo").toLowerCase());
                        indicadoresNow.setIndiceIndicador(mItems.getJSONObject(indo).getString("indice").toLowerCase());
                        indicadoresNow.setIndiceAba(mItems.getJSONObject(indo).getString("indiceaba").toLowerCase());
                        indicadoresNow.setNomeIndicador(mItems.getJSONObject(indo).getString("nomeindicador").toLowerCase());
                        indicadoresNow.setNomeThreshold(mItems.getJSONObject(indo).getString("nomecampothr").toLowerCase());
                        indicadoresNow.setNomeValor1(mItems.getJSONObject(indo).getString("nomecampoabs").toLowerCase());
                        indicadoresNow.setNomeValor2(mItems.getJSONObject(indo).getString("nomecampocomp1abs").toLowerCase());
                        indicadoresNow.setNomeValor3(mItems.getJSONObject(indo).getString("nomecampocomp1perc").toLowerCase());
                        indicadoresNow.setNomeValor4(mItems.getJSONObject(indo).getString("nomecampocomp1valor").toLowerCase());

                        indicadoresNow.setGrafico(mItems.getJSONObject(indo).getBoolean("grafico"));
                        indicadoresNow.setNome(mItems.getJSONObject(indo).getString("nomeaba"));

                        indicadores.add(indicadoresNow);
                    }

                } else {
                    System.out.println("erro");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoIndicadoresDashboard);
            // Called after unregistering and even after an exception, so the report query always
            // follows with the current Fparametro.
            carregaDashboard();
        }
    };

    /**
     * Reloads with a new filter parameter. It repeats the query of the no-argument overload and
     * then the same chain through carregaDashboard and carregaModes.
     */
    public void carregaIndicadoresDashboard(String parametro) {
        Fparametro = parametro;
        // Clearing the list means an empty report reply hands the activity an empty list instead
        // of the previous rows.
        if (mRelatorio != null) mRelatorio.clear();
        WGConnection conP = new WGConnection(mContext);
        try {
            conP.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', '%s'", escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio)));
            conP.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            conP.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last query of the dashboard chain. It loads the views offered for this report.
     */
    public void carregaModes() {
        WGConnection conP = new WGConnection(mContext);
        try {
            conP.addLines(String.format("exec dbo.s_NeoMobile_Retorna_Visao '%s', '%s'", escapeSql(user.getLogin()), escapeSql(FcodigoRelatorio)));
            conP.setHandle(retornoModes, "retornoModes");
            conP.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver retornoModes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray mItems;
            try {
                mItems = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(intent.getStringExtra("result"));

                if (mItems != null && mItems.length() > 0) {
                    modes = new ArrayList<>();

                    for (int i = 0; i < mItems.length(); i++) {
                        IndicadoresNow nome = new IndicadoresNow();
                        // View names are shown in upper case. codigovisao is kept in the index
                        // field.
                        nome.setNome(mItems.getJSONObject(i).getString("nomevisao").toUpperCase());
                        nome.setIndice(mItems.getJSONObject(i).getString("codigovisao"));
                        // Only the first view starts selected.
                        if (i == 0) {
                            nome.setSelecionado(true);
                        } else {
                            nome.setSelecionado(false);
                        }
                        modes.add(nome);
                    }
                } else {
                    System.out.println("Error");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoModes);
            // The three lists are attached to the received intent as extras. Any of them can be
            // null if its query returned nothing before the first load.
            intent.putExtra("indicador", indicador);
            intent.putExtra("mRelatorio", mRelatorio);
            intent.putExtra("modes", modes);
            DashboardNow dashboardNow = reference.get();
            // When the activity has already been collected, the result is dropped.
            if (dashboardNow != null) dashboardNow.carregaDashboardFinal(intent);
        }
    };

    private int posicaoIndicador() {
        int ui = 0;

        for (int i = 0; i < mRelatorio.size() - 1; i++) {
            int aux = mRelatorio.get(i).getParametro().indexOf("||");

            if (mRelatorio.get(i).getParametro().substring(aux + 2).equals(cHierarquia)) {
                ui = i;
            }
        }
        return ui;
    }

    private int posicaoIndicadorItem(int position) {

        for (int i = 0; i < mRelatorio.get(position).getIndicadores().size() - 1; i++) {
            if (mRelatorio.get(position).getIndicadores().equals(FcodigoIndicador)) {
                return i;
            }
        }
        return 0;
    }

    public void loadConversationsDialog() {
        try {
            WGConnection conP = new WGConnection(mContext);
            // The second procedure argument is passed as an empty string.
            conP.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Conversas '%s','%s'", escapeSql(user.getLogin()), ""));
            conP.setHandle(returnConversationsDialog, "returnConversationsDialog");
            conP.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver returnConversationsDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<Conversations> conversas = new ArrayList<>();
            JSONArray dataset;

            try {
                dataset = Utils.retornaDataSet(intent.getStringExtra("result"));
                if (dataset != null || dataset.length() > 0) {
                    for (int i = 0; i < dataset.length(); i++) {
                        JSONObject registro = dataset.getJSONObject(i);
                        String codigo = com.solvilia.workmedia.lib.utils.Utils.getStringJson("codigo", registro);
                        String nome = com.solvilia.workmedia.lib.utils.Utils.getStringJson("nome", registro);
                        String urlimagem = com.solvilia.workmedia.lib.utils.Utils.getStringJson("urlimagem", registro);
                        // Spaces are removed from the image URL before it is stored.
                        urlimagem = urlimagem.replace(" ", "");
                        // The message count defaults to "0" when the column is absent.
                        String qtdmensagens = com.solvilia.workmedia.lib.utils.Utils.getStringJson("qtdmensagens", registro, "0");
                        String mensagem = com.solvilia.workmedia.lib.utils.Utils.getStringJson("mensagem", registro);
                        String horamensagem = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horamensagem", registro);
                        String quemenviou = com.solvilia.workmedia.lib.utils.Utils.getStringJson("quemenviou", registro);
                        String horareal = com.solvilia.workmedia.lib.utils.Utils.getStringJson("horareal", registro);
                        String tipoconversa = com.solvilia.workmedia.lib.utils.Utils.getStringJson("ctipoconversa", registro);
                        boolean ismute = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("ismute", registro);
                        // The last message arrives Base64-encoded and is decoded before the
                        // Conversations object is built.
                        Conversations conversa = new Conversations(codigo, nome, urlimagem, qtdmensagens, horamensagem, WGCriptografia.decodeBase64(mensagem), tipoconversa, horareal, ismute, quemenviou);
                        conversas.add(conversa);
                    }
                    reference.get().showDialogConversations(conversas);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnConversationsDialog);
        }
    };

    /**
     * Starts a file send. This call only asks for upload parameters for the extension. The upload
     * itself starts in returnParams.
     */
    public void sendFile(String extensao, File file, ArrayList<Conversations> conversa) {
        conversas = conversa;
        this.extensao = extensao;
        arquivo = file;
        try {
            // Uses the application context for the connection.
            WGConnection conP = new WGConnection(mContext.getApplicationContext());
            conP.addLines(String.format("exec dbo.s_NeoMessenger_Post_Retorna_Parametro_Arquivo '%s'", escapeSql(extensao)));
            conP.setHandle(returnParams, "returnParams");
            conP.OpenQuery();
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.d("TAG1", String.valueOf(msg));
        }
    }

    /**
     * Returns the file content as Base64 text, or "" if nothing could be read.
     */
    private String fileToString(File file) {
        Bitmap image = null;

        byte[] byteArray = null;
        // Only these three extensions are decoded as bitmaps. A failed decode leaves image null,
        // and the file is then sent as raw bytes.
        if (extensao.equals(".png") || extensao.equals(".jpg") || extensao.equals(".jpeg")) {
            Uri uri = Uri.fromFile(file);
            try {
                image = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (image != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Decoded bitmap size in bytes.
            int tamanho = sizeOf(image);

            // Bitmaps over 30,000,000 bytes get a lower JPEG quality in proportion to their size.
            // At 60,000,000 bytes the quality is round(30000000 / 60000000 * 100) = 50.
            if (tamanho > 30000000) {
                float tam = tamanho;
                int qualidade = Math.round((30000000 / tam) * 100);
                // Images are always re-encoded as JPEG here, so .png files are uploaded as JPEG
                // data.
                image.compress(Bitmap.CompressFormat.JPEG, qualidade, stream);
            } else
                image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byteArray = stream.toByteArray();
            // The bitmap is no longer needed once its bytes are in the stream.
            image.recycle();
        } else {
            try (FileInputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int lidos;
                // Copies the file in 8192-byte chunks until read returns -1.
                while ((lidos = in.read(buffer)) != -1) {
                    stream.write(buffer, 0, lidos);
                }
                byteArray = stream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String encodedImage = "";
        try {
            if (byteArray != null)
                encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodedImage;
    }

    protected int sizeOf(Bitmap data) {
        // Below API 12, getByteCount does not exist, so the size is computed as row bytes times
        // height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else {
            return data.getByteCount();
        }
    }

    private void uploadFile(String uuid, String urlServer, String urlSolicitacao) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, urlServer,
                response -> {
                    try {
                        JSONObject object = new JSONObject(response);
                        // A "response" value of "1" means the upload was accepted. Only then are
                        // chat messages posted.
                        if (object.getString("response").equals("1")) {
                            for (Conversations selectedConversation : this.conversas) {
                                // The extension picks the Base64 message label: audio extensions
                                // such as .m4a get "Audio", image extensions get "Foto", and
                                // anything else, such as .pdf, gets "Arquivo".
                                switch (extensao) {
                                    case ".mp3":
                                    case ".ogg":
                                    case ".3gp":
                                    case ".m4a":
                                    case ".wav":
                                        // Each selected conversation gets its own message,
                                        // carrying the file URL from returnParams.
                                        sendMessage(WGCriptografia.getBase64("\uD83C\uDFA4 Audio"), urlSolicitacao, selectedConversation.getCodigo());
                                        break;
                                    case ".png":
                                    case ".jpg":
                                    case ".jpeg":
                                        sendMessage(WGCriptografia.getBase64("\uD83D\uDCF7 Foto"), urlSolicitacao, selectedConversation.getCodigo());
                                        break;
                                    default:
                                        sendMessage(WGCriptografia.getBase64("\uD83D\uDCCE Arquivo"), urlSolicitacao, selectedConversation.getCodigo());
                                        break;
                                }
                            }
                        } else {
                            reference.get().errorLoadImage();
                        }
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        Log.d("TAG2", String.valueOf(msg));
                    }
                },
                error -> {
                    // Network errors and non-"1" responses both end in errorLoadImage on the
                    // activity.
                    error.printStackTrace();
                    DashboardNow dashboardNow = reference.get();
                    if (dashboardNow != null) dashboardNow.errorLoadImage();
                }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so the file is read and
                // encoded at that point, not when uploadFile runs.
                Map<String, String> params = new HashMap<>();
                params.put("uuid", uuid);
                params.put("file", fileToString(arquivo));
                return params;
            }

        };
        mSingleton.getInstance(mContext).addToRequestQue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 10, 1.0f));
    }

    public void sendMessage(String mensagem, String solicitacao, String codigoConversa) {
        try {
            WGConnection conP = new WGConnection(mContext);
            // The N prefix makes the message a Unicode literal for SQL Server. The text itself is
            // already Base64.
            conP.addLines(String.format("exec dbo.s_NeoMessenger_Insere_Mensagem '%s', N'%s','%s','%s'", escapeSql(user.getLogin()), escapeSql(mensagem), escapeSql(solicitacao), escapeSql(codigoConversa)));
            conP.setHandle(returnFlagSuccess, "returnFlagSuccess");
            conP.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver returnFlagSuccess = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            JSONArray dataset;
            try {
                dataset = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(intent.getStringExtra("result"));
                // Only the first row is read. Its resultado flag decides whether the toast is
                // shown.
                JSONObject registro = dataset.getJSONObject(0);
                boolean resulado = com.solvilia.workmedia.lib.utils.Utils.getBooleanJsonStringFlag("resultado", registro);
                if (resulado)
                    Toast.makeText(mContext, "Imagem enviada!", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnFlagSuccess);
        }
    };

    /**
     * Reads the first row for the POST URL, the identifier sent with the upload and the file URL
     * later placed in each message, then starts the upload.
     */
    private BroadcastReceiver returnParams = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                JSONArray itens = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(intent.getStringExtra("result"));
                String urlLocationPost = itens.getJSONObject(0).getString("resultadoandroid");
                String uuid = itens.getJSONObject(0).getString("formatedguid");
                String solicitacao = itens.getJSONObject(0).getString("urlfile");
                uploadFile(uuid, urlLocationPost, solicitacao);

            } catch (Exception e) {
                String msg = e.getMessage();
                Log.d("ERRO", String.valueOf(msg));
            }
            // Runs even when the reply could not be parsed. In that case no upload starts.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(returnParams);

        }
    };
}
