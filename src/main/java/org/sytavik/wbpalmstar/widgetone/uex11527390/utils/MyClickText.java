/*
 * Clickable text span drawn in the app's primary colour with no underline. onClick does nothing,
 * so subclasses supply the click action.
 */
package org.sytavik.wbpalmstar.widgetone.uex11527390.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.sytavik.wbpalmstar.widgetone.uex11527390.R;

/**
 * 可点击的文字，子类实现点击
 */
public class MyClickText extends ClickableSpan {

    private final Context mContext;

    public MyClickText(Context context) {
        mContext = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Set after the base styling so they replace its link colour and underline.
        ds.setColor(mContext.getResources().getColor(R.color.colorPrimary));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }
}
