/*
 * Shows a modal dialog without a title bar that asks for a name and passes the answer to the
 * FiltroActivity given at construction, through its abreDialog method. showDialog builds a new
 * Dialog on each call, keeps its text field in the input field, and wires two buttons. The first
 * button rejects empty text with an alert and otherwise hands over the typed text. The second
 * hands over "0". Both paths store the answer in resposta before calling abreDialog, so
 * getResposta returns the last answer given.
 */
package com.solvilia.workmedia.controller.adapter.neomobile;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvilia.workmedia.R;
import com.solvilia.workmedia.view.neomobile.activity.FiltroActivity;

public class DialogInputAdapter {

    private EditText input;
    private String resposta;
    private FiltroActivity filtroActivity;

    public DialogInputAdapter(FiltroActivity filtroActivity) {
        this.filtroActivity = filtroActivity;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    public void showDialog(Activity activity, String mensagem, Integer cor) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and taps outside cannot close the dialog, so it ends only through one of
        // its two buttons.
        dialog.setCancelable(false);

        dialog.setContentView(R.layout.dialog_input);

        TextView txtDialog = (TextView) dialog.findViewById(R.id.text_dialog);
        TextView backColor = (TextView) dialog.findViewById(R.id.backcolor);
        Button button = (Button) dialog.findViewById(R.id.btn_dialog);
        Button button2 = (Button) dialog.findViewById(R.id.btn_dialog_2);
        input = (EditText) dialog.findViewById(R.id.txt_input);
        // cor is used as a resource id for the background of the colour strip.
        backColor.setBackgroundResource(cor);
        txtDialog.setText(mensagem);

        button.setOnClickListener(v -> {

            // Only text that is exactly empty is rejected; spaces pass. The dialog stays open
            // behind the alert, so the user can type again.
            if (input.getText().toString().equals("")) {
                AlertAdapter alertAdapter = new AlertAdapter();
                alertAdapter.showDialog(activity, "Você deve inserir o nome do Filtro!", R.color.corMarkSerie3);
            } else {
                resposta = String.valueOf(input.getText());
                setResposta(resposta);
                filtroActivity.abreDialog(resposta);
                dialog.dismiss();
            }
        });
        button2.setOnClickListener(v -> {
            // The second button always passes "0" to abreDialog, whatever was typed.
            resposta = "0";
            setResposta(resposta);
            filtroActivity.abreDialog(resposta);
            dialog.dismiss();
        });
        dialog.show();
    }
}
