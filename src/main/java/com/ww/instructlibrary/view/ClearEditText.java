/*
 * Shows a clear icon at the right edge whenever the text is non-empty, and empties the field when
 * that icon is tapped. A TextWatcher keeps the icon in step with the text, and onTouchEvent treats
 * a release inside the right padding area as a tap on it.
 */
package com.ww.instructlibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.ww.instructlibrary.R;

/**
 * 输入框：有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends AppCompatEditText {
    private final Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(R.drawable.ic_clear);
        // setCompoundDrawables uses the drawable's own bounds, so without these the icon would
        // have no size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs after the clear below, which removes the icon again.
                setCompoundDrawables(null, null, s.length() > 0 ? clearDrawable : null, null);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable. The touch counts when released inside the total right
        // padding, which includes the icon: with width 600 and total right padding 80, x must
        // exceed 520.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
            // Returning here skips the normal EditText touch handling for this release.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
