/*
 * Sends saved-filter operations to the server as stored-procedure calls through WGConnection:
 * deleting, listing and inserting filters and filter lists. Text arguments are quote-escaped and
 * wrapped in quotes, while ids, offset and limit are formatted unquoted. The list methods take a
 * receiver and tag from the caller, who handles and unregisters the reply. The other methods send
 * with no handler.
 */
package com.solvilia.workmedia.controller.workmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

import com.solvilia.workmedia.model.webgateway.WGConnection;

public class SaveFilterController {

    private Context mContext;

    public SaveFilterController(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Doubles single quotes so a value fits inside a quoted SQL literal, e.g. "Tom's" becomes
     * "Tom''s".
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    public void deleteFilterSaved(long idFilter) {
        WGConnection conn;
        try {
            conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_Workmedia_Deleta_Filtros_Salvos %s",idFilter));
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages through saved filters by name: offset and limit go to the procedure as plain numbers,
     * e.g. 20 and 10 for the third page of ten.
     */
    public void loadAllFilter(int offset, int limit, String nomeFiltro, BroadcastReceiver functionReturn, String tag) {
        WGConnection conn;
        try {
            conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_Workmedia_Retorna_Filtros_Salvos %s,%s, '%s'",offset, limit,sqlText(nomeFiltro)));
            conn.setHandle(functionReturn, tag);
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the saved filter lists for one filter id. The reply goes to the caller's receiver
     * under the caller's tag.
     */
    public void loadAllListFilter(long idFiltro, BroadcastReceiver functionReturn, String tag) {
        WGConnection conn;
        try {
            conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_Workmedia_Retorna_Lista_Filtros_Salvos %s",idFiltro));
            conn.setHandle(functionReturn, tag);
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void insertNewFilter(String nomeFiltro, String descricao) {
        // The connection is created outside the try, so an exception from the constructor reaches
        // the caller instead of being printed.
        WGConnection conn = new WGConnection(mContext);
        try {
            conn.addLines(String.format("exec dbo.s_Workmedia_Insere_Filtro '%s', '%s'",sqlText(nomeFiltro), sqlText(descricao)));
            // Logs the same statement text that is sent, under the "filtros-salvos" tag.
            Log.d("filtros-salvos", String.format("exec dbo.s_Workmedia_Insere_Filtro '%s', '%s'",sqlText(nomeFiltro), sqlText(descricao)));
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * idsFiltros is sent as one quoted string, so any separator format is whatever the procedure
     * expects.
     */
    public void insertNewListFilter(String nomeLista, String idsFiltros) {
        WGConnection conn;
        try {
            conn = new WGConnection(mContext);
            conn.addLines(String.format("exec dbo.s_Workmedia_Insere_Lista_Filtro '%s', '%s'",sqlText(nomeLista), sqlText(idsFiltros)));
            conn.OpenQuery();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
