/*
 * Shows a confirmation layout whose message and two button labels are filled in by
 * setTipDiaologclickListener, which also routes each button to its own callback. The buttons never
 * dismiss the dialog themselves, so callers close it inside their callbacks when needed.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;

/**
 * 确认对话框
 */
public class TipDialog extends Dialog {

    public TipDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Setting the layout here lets setTipDiaologclickListener find its views before the dialog
        // is shown.
        setContentView(R.layout.dialog_tip);
    }

    public void setTipDiaologclickListener(String tip, String yesText, String cancelText,
                                           final onYesOnclickListener yesListener,
                                           final onCancelOnclickListener cancelListener) {
        ((TextView) findViewById(R.id.tv_dialog_tip)).setText(tip);
        TextView yes = findViewById(R.id.tv_dialog_tip_yes);
        TextView cancel = findViewById(R.id.tv_dialog_tip_cancel);
        yes.setText(yesText);
        cancel.setText(cancelText);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are called without a null check, so each must be given before its
                // button can be tapped.
                yesListener.onYesOnclick();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelListener.onCancelOnclick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesOnclick();
    }

    public interface onCancelOnclickListener {
        void onCancelOnclick();
    }
}
