/*
 * Feeds a ListView with message rows. Each row shows the ticket and message status, the message
 * body, the commenter and time, a media image that Picasso loads from the item's path, and a
 * nested RecyclerView of tags. Every bind copies the item's two tag lists and gives the nested
 * list a new LinearLayoutManager and TagLinhaAdapter, so tags from the recycled row do not carry
 * over. The adapter only displays data and sets no click handlers.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.lib.utils.DashboardComunicatorActivity;
import com.solvilia.workmedia.lib.utils.IndicadorDashboard;
import com.solvilia.workmedia.model.entity.DashboardInfoMensagem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DashboardAdapterMensagem extends BaseAdapter {

    private ArrayList<DashboardInfoMensagem> info;
    private LayoutInflater inflater;
    private DashboardComunicatorActivity Fcomunicator;
    public Integer FindiceVisao = 1;
    /**
     * Kept so that each bind can build the nested list's layout manager.
     */
    private Context AContext;


    public DashboardAdapterMensagem(Context context, ArrayList<DashboardInfoMensagem> arrayList, DashboardComunicatorActivity comunicator, Integer indiceVisao) {
        info = arrayList;
        inflater = LayoutInflater.from(context);
        Fcomunicator = comunicator;
        FindiceVisao = indiceVisao;
        AContext = context;
    }

    @Override
    public int getCount() {
        return info.size();
    }

    @Override
    public Object getItem(int position) {
        return info.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int indiceItem, View convertView, ViewGroup parent) {

        ViewHolder holder;


        // Inflated without a parent. The holder kept in the tag lets recycled rows skip the
        // lookups.
        if (convertView == null) {

            // NOVA VIEW
            convertView = inflater.inflate(R.layout.item_dashboard_mensagem, null);

            // INICIALIZA HOLDER
            holder = new ViewHolder();
            holder.txtComent = convertView.findViewById(R.id.txtComent);
            holder.txtDirect = convertView.findViewById(R.id.txtDirect);
            holder.txtMensagem = convertView.findViewById(R.id.txtMensagem);
            holder.imgMidia = convertView.findViewById(R.id.imgMidia);
            // The layout id is spelled txtStatusReclamente, unlike the field.
            holder.txtStatusReclamante = convertView.findViewById(R.id.txtStatusReclamente);
            holder.txtStatusTicket = convertView.findViewById(R.id.txtStatusTicket);
            holder.rcvTag = convertView.findViewById(R.id.recyclerTag);

            convertView.setTag(holder);


        } else {
            // VIEW JÁ EXISTE
            holder = (ViewHolder) convertView.getTag();
        }


        // PEGA REFERENCIA DO ITEM
        final DashboardInfoMensagem dm = info.get(indiceItem);

        holder.txtStatusTicket.setText(dm.getStatusTicket());
        // The fixed label prefixes are joined to the values in code, which is what the SetTextI18n
        // suppression on getView covers.
        holder.txtStatusReclamante.setText("Status: " + dm.getStatusMensagem());
        holder.txtMensagem.setText(dm.getMensagem());
        holder.txtDirect.setText("Direct Messages: " + dm.getDirectMessage());
        holder.txtComent.setText("Comentado por: " + dm.getCliente() + dm.getHora());

        ArrayList<String> tags = new ArrayList<>();
        ArrayList<String> thrTags = new ArrayList<>();

        // Copies the item's tag lists into new lists before handing them to TagLinhaAdapter. Both
        // lists must be non-null, because a for-each over null throws NullPointerException.
        for(String tag: dm.getLstTags()){
            tags.add(tag);
        }

        for(String thrTag: dm.getLstThrTags()){
            thrTags.add(thrTag);
        }
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(AContext);
        // A new layout manager and adapter are set on every bind, because the RecyclerView may
        // come from a recycled row that showed another message's tags.
        holder.rcvTag.setLayoutManager(layoutManager);
        TagLinhaAdapter adapterTag = new TagLinhaAdapter(tags,thrTags);
        holder.rcvTag.setAdapter(adapterTag);

        // Picasso loads asynchronously into the reused ImageView, and a new request for the same
        // target replaces any pending one.
        Picasso.get().load(dm.getCaminho()).into(holder.imgMidia);

        // CRIA NOVA REFERENCIA DE INDICADORES
        ArrayList<IndicadorDashboard> listaDashboard = new ArrayList<>();


        return convertView;
    }

    /**
     * Caches the row's views in its tag.
     */
    @SuppressLint("SetTextI18n")
    private class ViewHolder {
        public TextView txtDirect;
        public TextView txtMensagem;
        public ImageView imgMidia;
        public TextView txtStatusReclamante;
        public TextView txtStatusTicket;
        public TextView txtComent;

        public RecyclerView rcvTag;
    }
}
