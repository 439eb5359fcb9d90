package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.ListaInfo;

import java.util.ArrayList;

/**
 * Checkbox list with single or multiple selection. Selection lives in checkBoxState, indexed by
 * a row's place in the full list, because recycled row views cannot hold it.
 */
public class ListaAdapter extends BaseAdapter {

    public ArrayList<ListaInfo> info;
    /**
     * The list given at construction. Its order decides which slot of checkBoxState belongs to
     * which row.
     */
    private final ArrayList<ListaInfo> todos;
    private LayoutInflater inflater;
    private final Context context;
    private Integer contadorClick = 0;
    private Integer contadorFalso = contadorClick;
    private Integer contadorUnico = contadorFalso;
    private Integer contadorReceb = contadorUnico;
    private Boolean selecaoMultipla;
    /**
     * Number of ticked slots, counted again on each tick in multiple selection. It starts at 0
     * through the chain of initializers above.
     */
    private Integer contadorVezes = contadorReceb;

    public boolean[] checkBoxState;

    public ListaAdapter(Context context, ArrayList<ListaInfo> info, Boolean selecaoMultipla) {
        this.info = info;
        this.todos = info;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.selecaoMultipla = selecaoMultipla;
        // The state array is sized once from the full list and indexed by a row's place in it, so
        // a search that shows fewer rows in info keeps each row's own state.
        checkBoxState = new boolean[info.size()];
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lista, null);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ListaInfo tmp = info.get(position);
        final int indice = todos.indexOf(tmp);
        // The listener is set again on each bind, so a recycled box always acts on the slot of the
        // row it now shows.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isChecked already reports the state after the tap, so this branch handles a
                // tick.
                if (((CheckBox) v).isChecked()) {

                    // Single selection clears every slot and then sets only this one, so at most
                    // one slot stays true.
                    if (!selecaoMultipla) {
                        Integer i = 0;
                        while (i <= checkBoxState.length - 1) {
                            checkBoxState[i] = false;
                            i++;
                        }
                        checkBoxState[indice] = true;
                    } else {

                        // A row whose code is "-1" acts as select-all: ticking it sets every slot.
                        if (info.get(position).getCodigoLista().equals("-1")) {
                            for (int i = 0; i <= checkBoxState.length - 1; i++) {
                                checkBoxState[i] = true;
                            }

                        }

                        checkBoxState[indice] = true;
                        contadorVezes = 0;
                        for (int i = 0; i <= checkBoxState.length - 1; i++) {
                            if (checkBoxState[i]) {
                                contadorVezes++;
                            }
                        }
                        // When all slots but one are ticked, the last one is ticked too. Example:
                        // with 5 slots and 4 true, contadorVezes is 4, which equals 5 - 1, so all
                        // five slots become true.
                        if (contadorVezes == (checkBoxState.length - 1)) {
                            for (int i = 0; i <= checkBoxState.length - 1; i++) {
                                checkBoxState[i] = true;
                            }

                        }
                    }
                } else {
                    if (!selecaoMultipla) {
                        checkBoxState[indice] = false;
                    } else {
                        if (info.get(position).getCodigoLista().equals("-1")) {
                            if (checkBoxState[0] == true) {
                                for (int i = 0; i <= checkBoxState.length - 1; i++) {
                                    checkBoxState[i] = false;
                                }
                            }
                        } else {
                            if (checkBoxState[0] == true) {
                                checkBoxState[0] = false;
                            }
                        }
                        checkBoxState[indice] = false;
                    }
                }
                // Redraws every row, so boxes whose slots changed in bulk show their new state.
                notifyDataSetChanged();
            }
        });

        holder.checkBox.setText(tmp.getNomeLista());
        // setChecked does not fire an OnClickListener, so binding a row never changes the
        // selection.
        holder.checkBox.setChecked(checkBoxState[indice]);

        return convertView;
    }

    private class ViewHolder {
        public CheckBox checkBox;
    }

}
