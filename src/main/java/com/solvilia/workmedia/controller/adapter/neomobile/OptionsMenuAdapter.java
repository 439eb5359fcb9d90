/*
 * Lists option strings in a RecyclerView and reports a row tap to the host's OnClickListener as
 * the holder's adapter position; get(position) turns that position back into the option text. The
 * option "Desconectar" is drawn in the red colour resource. Every other option uses the text
 * colours its label had when inflated. Each holder saves those colours in its constructor, so a
 * reused holder that once showed the red option is reset when bound to another option.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.google.android.material.textview.MaterialTextView;
import com.solvilia.workmedia.R;

import java.util.ArrayList;

public class OptionsMenuAdapter extends RecyclerView.Adapter<OptionsMenuAdapter.ViewHolderMenu> {

    /**
     * Holds the holder most recently created or bound by this adapter.
     */
    private ViewHolderMenu holder;
    private ArrayList<String> options;
    private OnClickListener onClickListener;
    private Context context;
    private ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    public OptionsMenuAdapter(Context context, ArrayList<String> options, OnClickListener onClickListener) {
        this.options = options;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolderMenu onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_options_menu, parent, false);
        holder = new ViewHolderMenu(view, onClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolderMenu holder, int position) {

        this.holder = holder;
        holder.txtNome.setText(options.get(position));

        // The match is exact and case-sensitive on the displayed text. Both branches set a colour
        // because holders are reused, so without the else a recycled row could stay red.
        if (options.get(position).equals("Desconectar")) {
            holder.txtNome.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.txtNome.setTextColor(holder.defaultTextColors);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; get and getCount do not check for null.
        return options != null ? options.size() : 0;
    }

    public String get(int position) {
        return options.get(position);
    }

    public int getCount() {
        return options.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public interface OnClickListener {
        void OnClickMenu(int position);
    }

    /**
     * The class is not static, so each holder keeps a reference to its adapter. The listener is
     * wired once per holder, here.
     */
    public class ViewHolderMenu extends RecyclerView.ViewHolder {

        MaterialTextView txtNome;
        RelativeLayout relativeAdapter;
        ColorStateList defaultTextColors;

        public ViewHolderMenu(View view, OnClickListener onClickListener) {
            super(view);
            txtNome = (MaterialTextView) view.findViewById(R.id.lblNomeMenu);
            // These colours are read before any bind changes them, so they are the layout's own
            // colours.
            defaultTextColors = txtNome.getTextColors();
            relativeAdapter = view.findViewById(R.id.relative_adapter);
            relativeAdapter.setOnClickListener((View v) ->
                    onClickListener.OnClickMenu(getAdapterPosition()));
        }
    }
}
