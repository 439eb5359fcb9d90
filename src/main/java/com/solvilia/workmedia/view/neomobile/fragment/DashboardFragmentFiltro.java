/*
 * A fragment that runs a dashboard stored procedure through WGConnection and shows the returned
 * rows in a list through DashboardAdapterFiltro. newInstance fills the instance fields, and each
 * time the fragment is shown, setMenuVisibility calls carregaDashboard. That method builds the
 * query text and passes retornoDashboard to the connection. The receiver turns the JSON dataset
 * into DashboardInfo rows, each with one DashboardIndicadorInfo per configured indicator, then
 * binds a new adapter or shows an error label. concatenarParametro also writes static filter codes
 * that every instance shares. The selecaoGrafico broadcast clears the adapter's indicator
 * selection.
 */
package com.solvilia.workmedia.view.neomobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.controller.adapter.neomobile.DashboardAdapterFiltro;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardIndicadorInfo;
import com.solvilia.workmedia.model.entity.DashboardIndicadoresInfo;
import com.solvilia.workmedia.model.entity.DashboardInfo;
import com.solvilia.workmedia.model.entity.DashboardListaInfo;
import com.solvilia.workmedia.model.webgateway.WGConnection;

import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardFragmentFiltro extends Fragment{

    private Context Fcontext;
    private ListView lvcLista;
    private DashboardComunicatorActivity comunicador;
    /**
     * The entry at Findice supplies the directorate code that concatenarParametro puts in the
     * second group of the filter; both must be set before any load.
     */
    private ArrayList<DashboardListaInfo> Flista;
    /**
     * Indicator configuration: each entry names the JSON columns read for its threshold and four
     * values, so every returned row must contain those columns.
     */
    private ArrayList<DashboardIndicadoresInfo> Findicadores;
    /**
     * Replaced with a new list on each successful result, so an earlier adapter keeps the list it
     * was built with.
     */
    public ArrayList<DashboardInfo> mRelatorio;
    private String FloginUsuario;
    private Integer FcodigoRelatorio;
    private Integer Findice;
    private Integer FindiceVisao;
    /**
     * Pipe-delimited groups; used as is for the non-EPS procedure and rebuilt by
     * concatenarParametro for the EPS one.
     */
    private String Fparametro;
    private String filtroTotal;
    private String codDiretoria;
    private String FidProduto;
    private boolean isEPS;
    private ProgressBar pgrAtt;

    /**
     * Static, so these codes are shared by every instance and read through the static getters; the
     * last concatenarParametro call with at least seven groups sets them.
     */
    private static String codPilar;
    private static String codCliente;
    private static String codPrograma;
    private static String codCelula;
    private static String codSegmento;
    private static String codDir;
    private TextView lblErroFragment;
    private TextView lblErroFiltro;
    private DashboardAdapterFiltro mAdapter;

    public boolean isEPS() {
        return isEPS;
    }

    public void setEPS(boolean EPS) {
        isEPS = EPS;
    }

    public String getFidProduto() {
        return FidProduto;
    }

    public void setFidProduto(String fidProduto) {
        FidProduto = fidProduto;
    }

    public static String getCodPilar() {
        return codPilar;
    }

    public static String getCodCliente() {
        return codCliente;
    }

    public static String getCodPrograma() {
        return codPrograma;
    }

    public static String getCodCelula() {
        return codCelula;
    }

    public static String getCodSegmento() {
        return codSegmento;
    }

    public static String getCodDir() { return codDir; }

    public static void setCodPilar(String codPilar) {
        DashboardFragmentFiltro.codPilar = codPilar;
    }

    public static void setCodPrograma(String codPrograma) {
        DashboardFragmentFiltro.codPrograma = codPrograma;
    }

    public static void setCodCelula(String codCelula) {
        DashboardFragmentFiltro.codCelula = codCelula;
    }

    public static void setCodSegmento(String codSegmento) {
        DashboardFragmentFiltro.codSegmento = codSegmento;
    }

    public static void setCodDir(String cod){ DashboardFragmentFiltro.codDir = cod; }

    public static void setCodCliente(String codCliente) {
        DashboardFragmentFiltro.codCliente = codCliente;
    }

    public void setFlista(ArrayList<DashboardListaInfo> lista) {
        Flista = lista;
    }

    public void setFindicadores(ArrayList<DashboardIndicadoresInfo> indicadores) {
        Findicadores = indicadores;
    }

    public void setLoginUsuario(String loginUsuario) {
        FloginUsuario = loginUsuario;
    }

    public void setCodigoRelatorio(Integer codigoRelatorio) {
        FcodigoRelatorio = codigoRelatorio;
    }

    public void setIndice(Integer indice) {
        Findice = indice;
    }

    public void setFindiceVisao(Integer indiceVisao) {
        FindiceVisao = indiceVisao;
    }

    public void setParametro(String parametro) {
        Fparametro = parametro;
    }

    public void setContext(Context context) {
        Fcontext = context;
    }

    /**
     * The cast throws ClassCastException unless the host activity implements
     * DashboardComunicatorActivity; the result is later handed to each new adapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        comunicador = (DashboardComunicatorActivity) context;
    }

    /**
     * Splits on runs of pipes, keeps group 0, replaces group 1 with the Flista code and appends
     * groups 2 and up, each followed by a pipe. Example: "10|20|30|40|50|60|70" with list code "D"
     * gives "10|D|30|40|50|60|70|", and the static codes become pilar 30, cliente 40, programa 50,
     * celula 60, segmento 70. With fewer than seven groups the static codes are left as they were,
     * except codDir.
     */
    public String concatenarParametro(String parametro){
        // The regex "\\|+" treats "a||b" like "a|b", and String.split drops trailing empty groups.
        // A null parametro throws NullPointerException.
        String[] agrupamento = parametro.split("\\|+");
        String codCompanhia = agrupamento[0] + "|";
        // This local shadows the codDiretoria field, which stays untouched. It throws if Flista is
        // null or Findice is out of range.
        String codDiretoria = Flista.get(Findice).getCodigo() + "|";
        String codCelula = "";
        for(int i = 2; i < agrupamento.length ; i++){
            codCelula = codCelula + agrupamento[i] + "|";
            // The check is inside the loop, so the same five codes are written again on every
            // pass; the stored values match a single write.
            if(agrupamento.length >= 7){
                String CodPilar;
                String CodCliente;
                String CodPrograma;
                String CodCelula;
                String CodSegmento;
                    CodPilar = (agrupamento[2] != null) ? agrupamento[2] : "-1";
                    CodCliente = (agrupamento[3] != null) ? agrupamento[3] : "-1";
                    CodPrograma = (agrupamento[4] != null) ? agrupamento[4] : "-1";
                    CodCelula = (agrupamento[5] != null) ? agrupamento[5] : "-1";
                    CodSegmento = (agrupamento[6] != null) ? agrupamento[6] : "-1";

                setCodPilar(String.valueOf(CodPilar));
                setCodCliente(String.valueOf(CodCliente));
                setCodPrograma(String.valueOf(CodPrograma));
                setCodCelula(String.valueOf(CodCelula));
                setCodSegmento(CodSegmento);


            }
        }
        filtroTotal = codCompanhia + codDiretoria + codCelula;
        // codDir keeps the bare code, without the trailing pipe used inside filtroTotal.
        setCodDir(Flista.get(Findice).getCodigo());
        return filtroTotal;
    }

    // Doubles single quotes so the value stays inside its SQL string literal
    private static String escapaSql(String valor) {
        return valor == null ? null : valor.replace("'", "''");
    }

    public void carregaDashboard() throws Exception {
        // The views exist only after onCreateView, while setMenuVisibility can trigger a load
        // before that, so the UI update is skipped when they are null.
        if(pgrAtt != null && lblErroFragment != null){
            lblErroFragment.setVisibility(View.GONE);
            pgrAtt.setVisibility(View.VISIBLE);
        }

        // A new connection is made for every load; the result comes back asynchronously to
        // retornoDashboard.
        WGConnection w = new WGConnection(Fcontext);
        try{
            String nomeSp;
            // This runs in both branches, so the static codes are refreshed even when only the raw
            // Fparametro is sent.
            String agrupamentoConc = concatenarParametro(Fparametro);

            if(isEPS){
                // FcodigoRelatorio is formatted without quotes as a bare number; a null Integer
                // would be written as the text null.
                nomeSp = String.format("exec s_Retorna_Relatorio_Total '%s', %s, '%s'", escapaSql(FloginUsuario), FcodigoRelatorio, escapaSql(agrupamentoConc));
            }else{
                nomeSp = String.format("exec s_Retorna_Dashboard_Diretoria_Drill_Down_Por_Agrupamento_v2 '%s', %s, '%s'", escapaSql(FloginUsuario), FcodigoRelatorio, escapaSql(Fparametro));
            }
            w.addLines(nomeSp);
            w.setHandle(retornoDashboard, "retornoDashboard");
            w.OpenQuery();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Created once with the fragment; it unregisters itself after every result, so each
     * carregaDashboard call hands it to the connection again.
     */
    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A null or empty dataset falls to the else branch, which shows lblErroFiltro;
                // tapping that label retries the load.
                JSONArray jd = Utils.retornaDataSet(intent.getStringExtra("result"));

                if(jd != null && jd.length() > 0){
                    mRelatorio = new ArrayList<>();

                    for(int cont = 0; cont < jd.length(); cont ++){
                        DashboardInfo info = new DashboardInfo();
                        ArrayList<DashboardIndicadorInfo> indicadorInfos = new ArrayList<>();

                        info.setValor(jd.getJSONObject(cont).getString("valor1"));
                        info.setValor2(jd.getJSONObject(cont).getString("valor2"));
                        info.setParametro(jd.getJSONObject(cont).getString("parametro"));
                        // The flag is true only when the iseps column exists and its text is
                        // exactly "1".
                        boolean iseps = jd.getJSONObject(cont).has("iseps") ? jd.getJSONObject(cont).getString("iseps").equals("1") : false;
                        info.setEPS(iseps);

                        for (int i = 0; i <= Findicadores.size() - 1; i++) {
                            DashboardIndicadorInfo indicador = new DashboardIndicadorInfo();

                            indicador.setCodigo(Findicadores.get(i).getCodigoIndicador());
                            // getString throws JSONException when a configured column is missing
                            // from a row. The catch below then hides the list and shows
                            // lblErroFragment, and no partial results are bound.
                            indicador.setThreshold(jd.getJSONObject(cont).getString(Findicadores.get(i).getNomeThreshold()));
                            indicador.setValor1(jd.getJSONObject(cont).getString(Findicadores.get(i).getNomeValor1()));
                            indicador.setValor2(jd.getJSONObject(cont).getString(Findicadores.get(i).getNomeValor2()));
                            indicador.setValor3(jd.getJSONObject(cont).getString(Findicadores.get(i).getNomeValor3()));
                            indicador.setValor4(jd.getJSONObject(cont).getString(Findicadores.get(i).getNomeValor4()));
                            indicador.setTitulo(Findicadores.get(i).getNomeIndicador());
                            indicador.setSelecionado(false);
                            indicador.setGrafico(Findicadores.get(i).getGrafico());
                            indicadorInfos.add(indicador);

                            // The column name is "visivel" followed by the indicator code, e.g.
                            // code 5 reads "visivel5". An absent column means visible; a present
                            // one means visible only for "1". The indicator was already added
                            // above, and the list holds the same object, so this late setting
                            // still shows.
                            if (jd.getJSONObject(cont).has("visivel" + Findicadores.get(i).getCodigoIndicador())) {
                                String visivel = jd.getJSONObject(cont).getString("visivel" + Findicadores.get(i).getCodigoIndicador());

                                if (visivel.equals("1")) {
                                    indicador.setVisivel(true);
                                } else {
                                    indicador.setVisivel(false);
                                }
                            }else{
                                indicador.setVisivel(true);
                            }

                        }


                        info.setIndicadores(indicadorInfos);
                        mRelatorio.add(info);
                    }

                    // A fresh adapter is built for each result, so any selection held by the
                    // previous adapter is lost.
                    mAdapter = new DashboardAdapterFiltro(context, mRelatorio, comunicador, FindiceVisao, FidProduto);
                    mAdapter.notifyDataSetChanged();
                    lvcLista.setAdapter(mAdapter);
                    lvcLista.setVisibility(View.VISIBLE);
                    lblErroFiltro.setVisibility(View.GONE);
                }else{
                    lvcLista.setVisibility(View.GONE);
                    lblErroFiltro.setVisibility(View.VISIBLE);
                }

            }catch (Exception ex){
                ex.printStackTrace();
                lvcLista.setVisibility(View.GONE);
                lblErroFragment.setVisibility(View.VISIBLE);
            }
            // Placed after the try/catch so the receiver is unregistered after success, empty
            // results and errors alike.
            LocalBroadcastManager
                    .getInstance(Fcontext)
                    .unregisterReceiver(retornoDashboard);
            // INVISIBLE hides the bar but keeps its space in the layout.
            pgrAtt.setVisibility(View.INVISIBLE);
        }


    };

    /**
     * Every value is kept only in instance fields through the setters; the arguments Bundle stays
     * empty.
     */
    public static DashboardFragmentFiltro newInstance(Integer indice, Context context, String parametro, Integer codigoRelatorio, String loginUsuario, Integer indiceVisao, ArrayList<DashboardListaInfo> Flista, ArrayList<DashboardIndicadoresInfo> indicadores, String fidProduto, boolean isEPS) {
        DashboardFragmentFiltro fragment = new DashboardFragmentFiltro();
        fragment.setContext(context);
        fragment.setParametro(parametro);
        fragment.setCodigoRelatorio(codigoRelatorio);
        fragment.setLoginUsuario(loginUsuario);
        fragment.setFlista(Flista);
        fragment.setFindicadores(indicadores);
        fragment.setIndice(indice);
        fragment.setFindiceVisao(indiceVisao);
        fragment.setFidProduto(fidProduto);
        fragment.setEPS(isEPS);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard, container, false);

        lvcLista = v.findViewById(R.id.lvcLista);
        pgrAtt = v.findViewById(R.id.pgrAtt);
        lblErroFragment = v.findViewById(R.id.lblErro);
        lblErroFiltro = v.findViewById(R.id.lblErroFiltro);
        // The label shown for an empty result doubles as a retry button.
        lblErroFiltro.setOnClickListener(new clickErroFragment());

        return v;
    }

    /**
     * Each time the fragment becomes visible it reloads the data, so switching pages repeats the
     * query.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            preparaFragmento();

            // Unregistering first keeps repeated visibility changes from registering
            // selecaoGrafico more than once; an unregister with nothing registered does nothing.
            LocalBroadcastManager
                    .getInstance(Fcontext)
                    .unregisterReceiver(selecaoGrafico);
            LocalBroadcastManager
                    .getInstance(Fcontext)
                    .registerReceiver(selecaoGrafico, new IntentFilter("selecaoGrafico"));
        }
    }

    @Override
    public void onDestroy() {
        // Fcontext comes only from newInstance, so a fragment built another way has no context to
        // get the LocalBroadcastManager from.
        if (Fcontext != null) {
            LocalBroadcastManager
                    .getInstance(Fcontext)
                    .unregisterReceiver(selecaoGrafico);
        }
        super.onDestroy();
    }

    private void preparaFragmento(){
        try {
            carregaDashboard();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As an inner class it calls carregaDashboard on the enclosing fragment and logs any
     * exception.
     */
    public class clickErroFragment implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            try {
                carregaDashboard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listens for the "selecaoGrafico" action. Before the first successful result there is no
     * adapter, so the broadcast does nothing.
     */
    private BroadcastReceiver selecaoGrafico = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(mAdapter != null){
                mAdapter.desmarcaIndicador();
            }

        }
    };

}
