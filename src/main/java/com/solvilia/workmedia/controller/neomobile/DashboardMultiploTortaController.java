/*
 * Loads the rows of one pie-type dashboard chart. carregaDashboard sends a stored-procedure call
 * through WGConnection and names retornoDashboard as its reply handler. The receiver turns the
 * JSON reply into DashboardChartInfo items and hands them to the fragment's carregaDash.
 * itensGrafico is the state the two share, and it is rebuilt on every reply.
 */
package com.solvilia.workmedia.controller.neomobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solvilia.workmedia.lib.utils.Utils;
import com.solvilia.workmedia.model.entity.DashboardChartInfo;
import com.solvilia.workmedia.model.entity.DashboardMultiploItem;
import com.solvilia.workmedia.model.entity.User;
import com.solvilia.workmedia.model.webgateway.WGConnection;
import com.solvilia.workmedia.view.neomobile.fragment.DashboardMultiploTortaFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class DashboardMultiploTortaController {

    private Context mContext;
    /**
     * Held weakly so the controller does not keep a closed fragment reachable; reference.get() is
     * checked for null before each use.
     */
    private WeakReference<DashboardMultiploTortaFragment> reference;
    private User user;
    private ArrayList<DashboardChartInfo> itensGrafico;
    private DashboardMultiploItem dashInfo;


    public DashboardMultiploTortaController(Context mContext, User user, DashboardMultiploItem dashInfo, DashboardMultiploTortaFragment reference) {
        this.mContext = mContext;
        this.user = user;
        this.reference = new WeakReference<DashboardMultiploTortaFragment>(reference);
        this.dashInfo = dashInfo;
    }

    // Doubles single quotes so values stay inside their SQL string literal
    private static String escapeSql(Object value) {
        return value == null ? null : value.toString().replace("'", "''");
    }

    /**
     * Uses the login, code and parameter of the dashInfo given to the constructor. A failure while
     * building or sending the query is only printed, and no list is passed to the fragment here.
     */
    public void carregaDashboard(){
        WGConnection conn = new WGConnection(mContext);
        try {
            conn.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapeSql(user.getLogin()), escapeSql(dashInfo.getCodigo()), escapeSql(dashInfo.getParametro())));
            conn.setHandle(retornoDashboard, "retornoDashboard");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Same query with explicit arguments. iD goes through %s, so 7 becomes '7' inside the quotes,
     * and as a number it needs no escaping.
     */
    public void carregaDashboard(String user, int iD, String fParametro){

        WGConnection conn = new WGConnection(mContext);
        try {
            conn.addLines(String.format("exec s_Retorna_Relatorio_Total '%s', '%s', '%s'",
                    escapeSql(user), iD, escapeSql(fParametro)));
            conn.setHandle(retornoDashboard, "retornoDashboard");
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }



    private BroadcastReceiver retornoDashboard = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Resetting first means a null or empty reply, or a parse error, leaves a new list
            // rather than the items from an earlier reply.
            itensGrafico = new ArrayList<DashboardChartInfo>();
            try {
                String JSONTexto = intent.getStringExtra("result");

                JSONArray Json = Utils.retornaDataSet(JSONTexto);

                if (Json != null && Json.length() > 0) {
                    itensGrafico = new ArrayList<DashboardChartInfo>();


                    for (int i = 0; i < Json.length(); i++) {
                        DashboardChartInfo itemgrafico = new DashboardChartInfo();

                        // The reply may use a comma as decimal separator: "12,5" becomes "12.5"
                        // and parses to 12.5f. A missing key or an unparsable number in any row
                        // throws, and the catch below discards every row, not just that one.
                        itemgrafico.setValor1(Float.parseFloat(Json.getJSONObject(i).getString("valor1").replace(",",".")));
                        itemgrafico.setValorFormatado1(Json.getJSONObject(i).getString("valor1formatado").replace(",","."));
                        itemgrafico.setLabel(Json.getJSONObject(i).getString("label"));
                        itemgrafico.setColor(Json.getJSONObject(i).getString("color"));

                        itensGrafico.add(itemgrafico);
                    }
                }else {
                    System.out.println("Error");
                }}catch(Exception e){
                    e.printStackTrace();
                    itensGrafico = new ArrayList<DashboardChartInfo>();
                }

                // The receiver stops listening after the first reply it handles, so each later
                // reply needs a new carregaDashboard call.
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(retornoDashboard);

                // When the reply is empty or parsing failed, itensGrafico is an empty list.
                DashboardMultiploTortaFragment fragment = reference.get();
                if (fragment != null) {
                    fragment.carregaDash(itensGrafico);
                }
            }
        };


    }
