/*
 * Loads what a notification needs before a screen opens, through queries to a remote gateway. Each
 * public method formats a stored-procedure call with the user's login and escaped arguments, hands
 * it to a WGConnection with one of the BroadcastReceiver fields as its result handler, and that
 * receiver parses the JSON result set when it arrives. The report flow is a chain of three queries
 * started by carregaParametrosFiltroLista: the indicator list builds tabs in indicador, the report
 * rows in mRelatorio are built from those tabs, then the view list fills modes, and the last
 * receiver packs everything into an intent for openDetalhado. Conversation and report-info lookups
 * are single queries whose results go to the Authentication reference. The receivers share the
 * controller's fields, so a second chain started on the same instance before the first ends would
 * overwrite parameters the first is still reading.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.controller.adapter.workmedia.NotificationRecyclerViewAdapter;
import com.solvilia.workmedia.lib.Utils;
import com.solvilia.workmedia.model.entity.Conversations;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.IndicadoresNow;
import com.solvilia.workmedia.model.entity.MenuInfo;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.model.webgateway.WGCredentials;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AuthenticationNotificationController {

    private Context mContext;
    private User user;
    /**
     * Each constructor sets one of these two fields, and isNotificationList records which one
     * receives the detail intent at the end of the report chain.
     */
    private Authentication reference;
    private NotificationRecyclerViewAdapter referenceNotification;
    private WGCredentials wgc = WGCredentials.getInstance();
    /**
     * Set by carregaParametrosFiltroLista and read by every query and receiver of the report
     * chain, so they must be set before the chain starts.
     */
    private String FcodigoIndicador, FcodigoRelatorio, Fparametro, cHierarquia, FparametroSemData;
    private Date currentTime;
    private ArrayList<DashboardInfo> mRelatorio;
    /**
     * indicador holds the tabs built from the indicator query and modes the views from the view
     * query; each is replaced only when its query returns rows, so an empty later result keeps the
     * values of an earlier run.
     */
    private ArrayList<IndicadoresNow> indicador, modes;
    /**
     * Reused as scratch: the report receiver overwrites it with each tab's indicator list in turn.
     */
    private ArrayList<DashboardIndicadoresInfo> indicadores;
    private boolean FflagDrillDown;
    private Conversations conversations;
    private boolean isNotificationList;

    /**
     * Notification-list mode: the finished report intent goes to the adapter's openDetalhado.
     */
    public AuthenticationNotificationController(Context mContext, User user, NotificationRecyclerViewAdapter referenceNotification) {
        this.mContext = mContext;
        this.user = user;
        this.referenceNotification = referenceNotification;
        this.isNotificationList = true;
    }

    /**
     * Authentication mode: the report intent goes to the Authentication's openDetalhado.
     */
    public AuthenticationNotificationController(Context mContext, User user, Authentication reference) {
        this.mContext = mContext;
        this.user = user;
        this.reference = reference;
        this.isNotificationList = false;
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private static String escapaSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    /**
     * Looks up one conversation for the login; the answer arrives later in retornaConversa, which
     * opens the chat.
     */
    public void returnConversation(String cConversa, String cTipoConversa) {

        WGConnection mWG = new WGConnection(this.mContext);
        try {

            // The login, conversation code and conversation type are passed as three quoted string
            // parameters, each with its quotes doubled.
            mWG.addLines(String.format("exec dbo.s_NeoMessenger_Retorna_Informacoes_Conversa_Notificacao '%s', '%s', '%s'", escapaSql(this.user.getLogin()), escapaSql(cConversa), escapaSql(cTipoConversa)));
            mWG.setHandle(retornaConversa, "retornaConversa");
            mWG.OpenQuery();
        } catch (Exception e) {
            Log.e("JSON", e.getMessage(), e);
        }
    }

    /**
     * Opens the chat with either the conversation from the first result row or, on an empty
     * result, a blank notification type; if reading a column throws, openChat is not called at
     * all.
     */
    private BroadcastReceiver retornaConversa = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Intent conversationIntent = new Intent();
            try {

                String stringJson = intent.getStringExtra("result");
                JSONArray jsonArray = Utils.retornaDataSet(stringJson);

                if (jsonArray == null || jsonArray.length() == 0) {
                    // a conversation the user is not in: the app opens without it
                    conversationIntent.putExtra("tipoNotificacao", "");
                    reference.openChat(conversationIntent);
                } else {
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String nome = jsonObject.getString("nome");
                    // A missing image column gives an empty string; otherwise every space in the
                    // value is removed.
                    String urlImagem = jsonObject.has("urlimagem") ? jsonObject.getString("urlimagem").replace(" ", "") : "";
                    String cConversa = jsonObject.getString("cconversa");
                    String cTipoConversa = jsonObject.getString("ctipoconversa");
                    // Only the exact string "1" marks the conversation as muted; any other value
                    // leaves it unmuted.
                    boolean isMute = jsonObject.getString("ismute").equals("1");

                    conversations = new Conversations(cConversa, cTipoConversa, nome, urlImagem, isMute);
                    conversationIntent.putExtra("conversations", conversations);
                    reference.openChat(conversationIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Unregisters itself after one result, whether parsing worked or not, so a later
            // broadcast on the same action is not delivered to it until it is registered again.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornaConversa);
        }
    };

    /**
     * Second query of the report chain; its receiver reads indicador, so it is called from
     * retornoIndicadoresDashboard after the tabs exist.
     */
    public void carregaDashboard() {

        WGConnection mWG = new WGConnection(this.mContext);

        try {
            mWG.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'", escapaSql(this.user.getLogin()), escapaSql(this.FcodigoRelatorio), escapaSql(this.Fparametro)));
            mWG.setHandle(retornoDashboard, "retornoDashboard");
            mWG.OpenQuery();

        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * First query of the report chain, using the report code stored by
     * carregaParametrosFiltroLista; errors are printed here rather than thrown.
     */
    public void carregaIndicadoresDashboard() throws Exception {

        WGConnection mWG = new WGConnection(this.mContext);
        try {
            mWG.addLines(String.format("exec dbo.s_Retorna_Lista_Indicadores_Mobile '%s', '%s'", escapaSql(this.user.getLogin()), escapaSql(this.FcodigoRelatorio)));
            mWG.setHandle(retornoIndicadoresDashboard, "retornoIndicadoresDashboard");
            mWG.OpenQuery();
        } catch (Exception pE) {
            pE.printStackTrace();
        }
    }

    /**
     * Builds one DashboardInfo per result row, each carrying a value set for every indicator of
     * every tab, then moves the chain on to the view query.
     */
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String stringJson = intent.getStringExtra("result");
                JSONArray jsonArray = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(stringJson);

                if (jsonArray != null && jsonArray.length() > 0) {

                    // A fresh list for each non-empty result, so rows from an earlier run are
                    // dropped.
                    mRelatorio = new ArrayList<DashboardInfo>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        DashboardInfo rel = new DashboardInfo();

                        ArrayList<DashboardIndicadorInfo> listaIndicadores = new ArrayList<DashboardIndicadorInfo>();

                        rel.setNomeHashtag(jsonArray.getJSONObject(i).getString("nomehashtag"));
                        rel.setFlagPost(jsonArray.getJSONObject(i).getString("flagpost"));
                        rel.setValor(jsonArray.getJSONObject(i).getString("valor1"));
                        rel.setValor2(jsonArray.getJSONObject(i).getString("valor2"));
                        rel.setParametro(jsonArray.getJSONObject(i).getString("parametro"));

                        // A row without a drilldown column gets false; ctipodrilldown below is set
                        // only when present and otherwise stays at the object's default.
                        if (jsonArray.getJSONObject(i).has("drilldown") == true) {
                            rel.setDrillDown(jsonArray.getJSONObject(i).getBoolean("drilldown"));
                        } else {
                            rel.setDrillDown(false);
                        }

                        if (jsonArray.getJSONObject(i).has("ctipodrilldown")) {
                            rel.setcTipoDrillDown(jsonArray.getJSONObject(i).getInt("ctipodrilldown"));
                        }

                        // Flattens tabs into one list per row in tab order: with tab A holding
                        // indicators x and y and tab B holding z, each row gets entries x, y, z.
                        // If indicador is still null, size() throws and the catch ends the loop
                        // with no rows added.
                        for (int j = 0; j < indicador.size(); j++) {

                            indicadores = indicador.get(j).getIndicadores();


                            for (int h = 0; h <= indicadores.size() - 1; h++) {

                                DashboardIndicadorInfo iidInfo = new DashboardIndicadorInfo();
                                iidInfo.setCodigo(indicadores.get(h).getCodigoIndicador());
                                // The indicator's stored column names are used as keys into this
                                // row; a name the row lacks makes getString throw, which aborts
                                // the whole loop, leaving only the rows added before it.
                                iidInfo.setThreshold(jsonArray.getJSONObject(i).getString(indicadores.get(h).getNomeThreshold()));
                                iidInfo.setValor1(jsonArray.getJSONObject(i).getString(indicadores.get(h).getNomeValor1()));
                                iidInfo.setValor2(jsonArray.getJSONObject(i).getString(indicadores.get(h).getNomeValor2()));
                                iidInfo.setValor3(jsonArray.getJSONObject(i).getString(indicadores.get(h).getNomeValor3()));
                                iidInfo.setValor4(jsonArray.getJSONObject(i).getString(indicadores.get(h).getNomeValor4()));
                                iidInfo.setGraficoDinamico(indicadores.get(h).getGraficoDinamico());
                                iidInfo.setTitulo(indicadores.get(h).getNomeIndicador());
                                iidInfo.setSelecionado(false);
                                iidInfo.setGrafico(indicadores.get(h).getGrafico());
                                iidInfo.setNomeAba(indicadores.get(h).getNome());


                                listaIndicadores.add(iidInfo);
                            }
                        }

                        rel.setIndicadores(listaIndicadores);
                        // Added only after all its indicators were read, so mRelatorio never holds
                        // a half-built row.
                        mRelatorio.add(rel);
                    }
                } else {
                    System.out.println("Error");
                }
            } catch (Exception pE) {
                pE.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoDashboard);

            // Called even when the result was empty or parsing failed, so the chain always reaches
            // the view query.
            carregaModes();
        }
    };

    /**
     * Groups indicator rows into tabs by their tab name, marks the first tab and its first
     * indicator as selected, then starts the report query.
     */
    private BroadcastReceiver retornoIndicadoresDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String stringJson = intent.getStringExtra("result");
                JSONArray jsonArray = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(stringJson);

                if (jsonArray != null && jsonArray.length() > 0) {
                    indicadores = new ArrayList<DashboardIndicadoresInfo>();
                    indicador = new ArrayList<IndicadoresNow>();

                    // One entry per row, duplicates included; the set below reduces them to
                    // distinct tabs.
                    ArrayList<String> arrayIndicadores = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrayIndicadores.add(jsonArray.getJSONObject(i).getString("nomeaba"));
                    }

                    // Deduplicates tab names in the order they first appear, so rows with tabs A,
                    // B, A give the tabs A and B.
                    Set<String> set = new java.util.LinkedHashSet<String>(arrayIndicadores);
                    Iterator<String> crunchifyIterator = set.iterator();

                    while (crunchifyIterator.hasNext()) {

                        IndicadoresNow indicadorNow = new IndicadoresNow();
                        indicadorNow.setNome(crunchifyIterator.next());
                        indicadorNow.setIndice("");
                        indicadorNow.setSelecionado(false);
                        indicador.add(indicadorNow);
                    }

                    // Scans all rows for each tab, keeping row order inside a tab: rows (A,x),
                    // (B,y), (A,z) give tab A the list [x, z] and tab B the list [y].
                    for (int i = 0; i < indicador.size(); i++) {
                        ArrayList<DashboardIndicadoresInfo> listIndicadores = new ArrayList<DashboardIndicadoresInfo>();

                        for (int j = 0; j < jsonArray.length(); j++) {
                            String nomeAba = jsonArray.getJSONObject(j).getString("nomeaba");

                            if (indicador.get(i).getNome().equals(nomeAba)) {

                                DashboardIndicadoresInfo indi = new DashboardIndicadoresInfo();

                                // Codes and column names are lowercased; the column names become
                                // keys into report rows, which JSONObject matches
                                // case-sensitively, alongside keys this class reads in lowercase.
                                indi.setCodigoIndicador(jsonArray.getJSONObject(j).getString("codigo").toLowerCase());
                                indi.setIndiceIndicador(jsonArray.getJSONObject(j).getString("indice").toLowerCase());
                                indi.setIndiceAba(jsonArray.getJSONObject(j).getString("indiceaba").toLowerCase());
                                indi.setNomeIndicador(jsonArray.getJSONObject(j).getString("nomeindicador").toLowerCase());
                                indi.setNomeThreshold(jsonArray.getJSONObject(j).getString("nomecampothr").toLowerCase());
                                indi.setNomeValor1(jsonArray.getJSONObject(j).getString("nomecampoabs").toLowerCase());
                                indi.setNomeValor2(jsonArray.getJSONObject(j).getString("nomecampocomp1abs").toLowerCase());
                                indi.setNomeValor3(jsonArray.getJSONObject(j).getString("nomecampocomp1perc").toLowerCase());
                                indi.setNomeValor4(jsonArray.getJSONObject(j).getString("nomecampocomp1valor").toLowerCase());
                                indi.setGrafico(jsonArray.getJSONObject(j).getBoolean("grafico"));
                                indi.setNome(jsonArray.getJSONObject(j).getString("nomeaba"));

                                // A row without this column gets false.
                                if (jsonArray.getJSONObject(j).has("graficodinamico") == true) {
                                    indi.setGraficoDinamico(jsonArray.getJSONObject(j).getBoolean("graficodinamico"));
                                } else {
                                    indi.setGraficoDinamico(false);
                                }

                                indi.setSelecionado(false);

                                listIndicadores.add(indi);
                            }
                        }

                        indicador.get(i).setIndicadores(listIndicadores);
                    }

                    // Every tab was made from at least one row's name, so both the tab list and
                    // the first tab's indicator list are non-empty here.
                    indicador.get(0).setSelecionado(true);
                    indicador.get(0).getIndicadores().get(0).setSelecionado(true);

                } else if ((jsonArray != null) && (jsonArray.length() > 0) && FflagDrillDown == true) {

                    indicadores = new ArrayList<DashboardIndicadoresInfo>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        DashboardIndicadoresInfo indi = new DashboardIndicadoresInfo();

                        indi.setCodigoIndicador(jsonArray.getJSONObject(i).getString("codigo").toLowerCase());
                        indi.setIndiceIndicador(jsonArray.getJSONObject(i).getString("indice").toLowerCase());
                        indi.setIndiceAba(jsonArray.getJSONObject(i).getString("indiceaba").toLowerCase());
                        indi.setNomeIndicador(jsonArray.getJSONObject(i).getString("nomeindicador").toLowerCase());
                        indi.setNomeThreshold(jsonArray.getJSONObject(i).getString("nomecampothr").toLowerCase());
                        indi.setNomeValor1(jsonArray.getJSONObject(i).getString("nomecampoabs").toLowerCase());
                        indi.setNomeValor2(jsonArray.getJSONObject(i).getString("nomecampocomp1abs").toLowerCase());
                        indi.setNomeValor3(jsonArray.getJSONObject(i).getString("nomecampocomp1perc").toLowerCase());
                        indi.setNomeValor4(jsonArray.getJSONObject(i).getString("nomecampocomp1valor").toLowerCase());
                        indi.setGrafico(jsonArray.getJSONObject(i).getBoolean("grafico"));
                        indi.setNome(jsonArray.getJSONObject(i).getString("nomeaba"));

                        indicadores.add(indi);
                    }

                } else {
                    System.out.println("erro");
                }

            } catch (Exception pE) {
                pE.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoIndicadoresDashboard);
            // Runs whatever the outcome above, so the report query is sent even when no tabs were
            // built.
            carregaDashboard();
        }
    };

    /**
     * Third query of the report chain; its receiver finishes the chain by opening the detail
     * screen.
     */
    public void carregaModes() {

        WGConnection mWG = new WGConnection(this.mContext);
        try {
            mWG.addLines(String.format("exec dbo.s_NeoMobile_Retorna_Visao '%s', '%s'", escapaSql(this.user.getLogin()), escapaSql(this.FcodigoRelatorio)));
            mWG.setHandle(retornoModes, "retornoModes");
            mWG.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view list, marking only the first view as selected, then sends the finished
     * report intent to whichever target the constructor chose.
     */
    private BroadcastReceiver retornoModes = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                String stringJson = intent.getStringExtra("result");
                JSONArray jsonArray = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(stringJson);

                if (jsonArray != null && jsonArray.length() > 0) {
                    modes = new ArrayList<IndicadoresNow>();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        IndicadoresNow mode = new IndicadoresNow();
                        // View names are uppercased; the view code is kept as returned.
                        mode.setNome(jsonArray.getJSONObject(i).getString("nomevisao").toUpperCase());
                        mode.setIndice(jsonArray.getJSONObject(i).getString("codigovisao"));
                        if (i == 0) {
                            mode.setSelecionado(true);
                        } else {
                            mode.setSelecionado(false);
                        }
                        modes.add(mode);
                    }
                } else {
                    System.out.println("Error");
                }

            } catch (Exception pE) {
                pE.printStackTrace();
            }

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoModes);

            // Extras are added to the incoming broadcast intent, which still carries its "result"
            // extra. With no report rows (none, or no indicators to build them with), the intent
            // is passed on without them, and a push then opens the app without the report.
            if ((mRelatorio != null) && (mRelatorio.size() != 0)) {

                // The first report row is the one passed on, matching indiceItem 0 and the
                // indicator index looked up in row 0.
                intent.putExtra("codigoIndicador", FcodigoIndicador);
                intent.putExtra("indiceIndicador", retornaIndiceIndicador(0));
                intent.putExtra("indicadoresNow", (Parcelable) mRelatorio.get(0));
                intent.putExtra("indiceItem", 0);
                intent.putExtra("nomeAba", "ACUMULADO");
                intent.putExtra("UserClass", user);
                // Outside the try, so the report code must be a decimal integer; otherwise
                // parseInt throws out of onReceive before openDetalhado is reached.
                intent.putExtra("codigoRelatorio", Integer.parseInt(FcodigoRelatorio));
                intent.putExtra("fragment", 0);
                intent.putExtra("modes", modes);

                Bundle bundleObject = new Bundle();
                // Carries the default empty MenuInfo unless the four-argument
                // carregaParametrosFiltroLista replaced it.
                bundleObject.putParcelable("RelatorioInfo", relatorioInfos);
                intent.putExtras(bundleObject);
            } else {
                intent.putExtra("tipoNotificacao", "");
            }

            // Set by the constructor: true sends the intent to the adapter, false to the
            // Authentication.
            if (isNotificationList) {
                referenceNotification.openDetalhado(intent);
            } else {
                reference.openDetalhado(intent);
            }
        }
    };

    /**
     * A single lookup apart from the report chain; it uses the passed user rather than the
     * controller's, and also sets that login on the connection.
     */
    public void carregaInfosRelatorio(User pUser, String pParametro) {

        WGConnection mWG = new WGConnection(this.mContext);
        try {

            mWG.setFlogin(pUser.getLogin());
            mWG.addLines(String.format("exec dbo.s_Retorna_Lista_Relatorio '%s', '%s'", escapaSql(pUser.getLogin()), escapaSql(pParametro)));
            mWG.setHandle(retornoInfos, "retornoInfos");
            mWG.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int posicaoIndicador() {

        int posicao = 0;

        for (int j = 0; j < mRelatorio.size() - 1; j++) {
            int indice = mRelatorio.get(j).getParametro().indexOf("||");
            String filtro = mRelatorio.get(j).getParametro().substring(indice + 2);
            if (filtro.equals(cHierarquia) == true) {
                posicao = j;
            }
        }

        return posicao;
    }

    /**
     * Returns the position of FcodigoIndicador among the indicators of report row position, or 0
     * when none matches. Codes were lowercased when the tabs were built, so a passed code with
     * capitals never matches and falls back to 0; with codes a1 and b2 and FcodigoIndicador b2 the
     * result is 1.
     */
    private int retornaIndiceIndicador(int position) {
        int indice;
        for (int i = 0; i < mRelatorio.get(position).getIndicadores().size(); i++) {
            if (mRelatorio.get(position).getIndicadores().get(i).getCodigo().equals(FcodigoIndicador) == true) {
                indice = i;
                return indice;
            }
        }

        return 0;
    }

    /**
     * Default report info sent with the detail intent; replaced by the four-argument
     * carregaParametrosFiltroLista.
     */
    private MenuInfo relatorioInfos = new MenuInfo();
    /**
     * Reads the first result row into a MenuInfo and hands it to openRelatorioNotificacao, even
     * when the result was empty or a read failed.
     */
    BroadcastReceiver retornoInfos = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            MenuInfo mInfo = new MenuInfo();

            try {

                String stringJson = intent.getStringExtra("result");
                JSONArray jsonArray = com.solvilia.workmedia.lib.utils.Utils.retornaDataSet(stringJson);

                if (jsonArray != null && jsonArray.length() > 0) {
                    // A non-numeric code makes valueOf throw; the catch only logs, so fields not
                    // yet set stay at their defaults.
                    mInfo.setCodigo(Integer.valueOf(jsonArray.getJSONObject(0).getString("codigo")));
                    mInfo.setNome(jsonArray.getJSONObject(0).getString("nome"));
                    // Only the exact string "False" means no filter; "false", "0" or any other
                    // value counts as having one.
                    if (jsonArray.getJSONObject(0).getString("temfiltro").equals("False")) {
                        mInfo.setTemFiltro(false);
                    } else {
                        mInfo.setTemFiltro(true);
                    }
                    mInfo.setTipoRelatorio(Integer.valueOf(jsonArray.getJSONObject(0).getString("ctiporelatorio")));

                } else {
                    System.out.println("JSON está vazio!");
                }
            } catch (Exception pE) {
                Log.d("ERR", String.valueOf(pE.getMessage()));
            }

            LocalBroadcastManager.getInstance(context).unregisterReceiver(retornoInfos);
            // Reached in every case, so the screen may get a MenuInfo with only some or none of
            // its fields filled.
            reference.openRelatorioNotificacao(mInfo);
        }
    };

    /**
     * Stores the indicator code, report code and parameter for the whole chain, then starts it
     * with the indicator query; the report info keeps its current value.
     */
    public void carregaParametrosFiltroLista(String codigoIndicador, String codigoRelatorio, String parametro) {

        FcodigoIndicador = codigoIndicador;
        FcodigoRelatorio = codigoRelatorio;
        Fparametro = parametro;

        try {
            carregaIndicadoresDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form, but also replaces the report info sent with the final
     * intent.
     */
    public void carregaParametrosFiltroLista(String codigoIndicador, String codigoRelatorio, String parametro, MenuInfo menuInfo) {

        FcodigoIndicador = codigoIndicador;
        FcodigoRelatorio = codigoRelatorio;
        Fparametro = parametro;
        this.relatorioInfos = menuInfo;

        try {
            carregaIndicadoresDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
