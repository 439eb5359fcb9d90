/*
 * Shows a modal dialog without a title, built from the dialog_ok layout, with the given message
 * and one button that dismisses it; because it is not cancelable, back presses and taps outside
 * leave it open.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solvilia.workmedia.R;

public class AlertAdapter {


    public void showDialog(Activity activity, String mensagem, Integer intAutenticacao){
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_ok);

        TextView textDialog = dialog.findViewById(R.id.text_dialog);
        Button btnDialog = dialog.findViewById(R.id.btn_dialog);

        textDialog.setText(mensagem);
        btnDialog.setOnClickListener( v-> dialog.dismiss());

        dialog.show();
    }

}
