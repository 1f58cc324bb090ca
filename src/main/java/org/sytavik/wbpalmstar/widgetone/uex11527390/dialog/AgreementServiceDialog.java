/*
 * Shows a non-cancelable agreement dialog whose view is inflated and wired once in the
 * constructor, then shown or hidden on demand. Two buttons dismiss the dialog and report a yes or
 * cancel choice. Two clickable spans in the body text report which linked title was tapped, and
 * they do not close the dialog. Every callback goes through one listener that must be set with
 * setOnItemListener before any click, or the click throws NullPointerException.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.cookiemouse.dialogutils.ViewDialog;

import java.util.Objects;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;
import org.sytavik.wbpalmstar.widgetone.uex11527390.utils.MyClickText;

public class AgreementServiceDialog {

    private ViewDialog mViewDialog;
    private OnItemListener mOnItemListener;

    private TextView mDailogTitle, mDialogContent, mDialogClick, mDialogLeftClick;

    public AgreementServiceDialog(Context context) {
        if (mViewDialog == null) {
            View inflateView = LayoutInflater.from(context).inflate(R.layout.dialog_agreement_service, null);
            mDailogTitle = inflateView.findViewById(R.id.tv_dialog_title);
            mDialogContent = inflateView.findViewById(R.id.tv_dialog_content);
            mDialogClick = inflateView.findViewById(R.id.tv_dialog_click);
            mDialogLeftClick = inflateView.findViewById(R.id.tv_dialog_left_click);
            mDialogClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes before the listener check, so the dialog closes even when no
                    // listener is set and the next line throws.
                    if (mViewDialog != null)
                        mViewDialog.dismiss();
                    Objects.requireNonNull(mOnItemListener, "OnItemListener is null");
                    mOnItemListener.onYesClick();
                }
            });
            mDialogLeftClick.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewDialog != null)
                        mViewDialog.dismiss();
                    Objects.requireNonNull(mOnItemListener, "OnItemListener is null");
                    mOnItemListener.onCancleClick();
                }
            });

            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append("我们非常重视您的个人信息和隐私保护。为了更好的保障您的个人权益，提供完整的使用体验和更好的服务，在您使用我们的产品前，请您认真阅读《用户注册协议》和《隐私政策》的全部内容。\n" + "如您同意并接受全部条款后，可点击同意开始我们的服务。");
            MyClickText clickSpan1 = new MyClickText(context) {
                @Override
                public void onClick(View widget) {
                    // Unlike the buttons, span taps do not dismiss the dialog.
                    Objects.requireNonNull(mOnItemListener, "OnItemListener is null");
                    mOnItemListener.onContentClick();
                }
            };
            MyClickText clickSpan2 = new MyClickText(context) {
                @Override
                public void onClick(View widget) {
                    Objects.requireNonNull(mOnItemListener, "OnItemListener is null");
                    mOnItemListener.onContentClick1();
                }
            };
            // Clickable spans over 《用户注册协议》 and 《隐私政策》
            spannableStringBuilder.setSpan(clickSpan1, 65, 73, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The start and end offsets are fixed character indexes into the appended text, and
            // the end index is exclusive. Any edit to the text before or inside the bracketed
            // titles must shift these numbers too.
            spannableStringBuilder.setSpan(clickSpan2, 74, 80, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The TextView needs LinkMovementMethod to route taps to the spans' onClick. Without
            // it the text still shows, but the spans never fire.
            mDialogContent.setMovementMethod(LinkMovementMethod.getInstance());
            mDialogContent.setText(spannableStringBuilder);
            mViewDialog = ViewDialog.with(context).setView(inflateView).setCancelable(false);
        }
    }

    public void showDialogView() {
        // Guards against a dialog that was never built; otherwise it shows the single instance
        // created in the constructor.
        if (mViewDialog != null)
            mViewDialog.show();
    }

    public void dimissDilaog() {
        if (mViewDialog != null)
            mViewDialog.dismiss();
    }


    /**
     * Replaces any earlier listener. The callbacks read the field at click time, so a listener set
     * after construction or after showing still takes effect on the next click.
     */
    public void setOnItemListener(OnItemListener onItemListener) {
        this.mOnItemListener = onItemListener;
    }

    /**
     * onContentClick and onContentClick1 map to the first and second clickable span in the body
     * text.
     */
    public interface OnItemListener {
        public void onYesClick();

        public void onCancleClick();

        public void onContentClick();

        public void onContentClick1();
    }
}
