/*
 * Shows MenuInfo entries in a RecyclerView, each as a name and a bell that is visible only when
 * getTemAlarme is TRUE. Taps go to the host's OnClickListener with the holder's adapter position:
 * taps on the row body go to OnClickMenu and taps on the bell go to onClickAlarm. The host can
 * turn that position back into an entry with get(position). Listeners are wired once per holder in
 * its constructor, so binding only sets the text and the bell's visibility.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.solvilia.workmedia.R;
import com.solvilia.workmedia.model.entity.MenuInfo;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolderMenu> {

    private OnClickListener onClickListener;
    private List<MenuInfo> infos;
    private Context context;
    private int width = 0;
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public MenuAdapter(Context context, List<MenuInfo> infos, OnClickListener onClickListener) {
        this.infos = infos;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    public MenuAdapter(Context context, List<MenuInfo> infos, OnClickListener onClickListener, int width) {
        this.infos = infos;
        this.context = context;
        this.onClickListener = onClickListener;
        this.width = width;
    }

    @Override
    public ViewHolderMenu onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_menu, parent, false);
        return new ViewHolderMenu(view, onClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolderMenu holder, int position) {
        holder.txtNome.setText(infos.get(position).getNome());
        // Boolean.TRUE.equals treats a null flag as false. GONE keeps the hidden bell from taking
        // space. Both cases are set because holders are reused.
        holder.btnAlarme.setVisibility(Boolean.TRUE.equals(infos.get(position).getTemAlarme()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; get and getCount do not check for null.
        return infos != null ? infos.size() : 0;
    }

    /**
     * A row tap triggers OnClickMenu; the row's bell, shown for a report with an alarm, onClickAlarm.
     */
    public interface OnClickListener {
        void onClickAlarm(int position);

        void OnClickMenu(int position);
    }

    /**
     * The class is static, so it holds no reference to the adapter, and the listener comes in
     * through the constructor.
     */
    static class ViewHolderMenu extends RecyclerView.ViewHolder {

        TextView txtNome;
        ConstraintLayout relativeAdapter;
        View btnAlarme;

        public ViewHolderMenu(View view, OnClickListener onClickListener) {
            super(view);
            txtNome = (TextView) view.findViewById(R.id.lblNomeMenu);
            relativeAdapter = view.findViewById(R.id.relative_adapter);
            btnAlarme = view.findViewById(R.id.btnAlarme);
            // getAdapterPosition is read at tap time, so it follows moves made after binding.
            // While a holder's position is not settled, RecyclerView returns NO_POSITION (-1), and
            // the listener receives that value unchanged.
            btnAlarme.setOnClickListener(v -> onClickListener.onClickAlarm(getAdapterPosition()));
            relativeAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.OnClickMenu(getAdapterPosition());
                }
            });

        }
    }

    public MenuInfo get(int position) {
        return infos.get(position);
    }

    public int getCount() {
        return infos.size();
    }

    public Object getItem(int position) {
        return null;
    }
}
