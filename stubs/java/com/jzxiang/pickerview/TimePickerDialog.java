/*
 * Stand-in for the jzxiang pickerview library, which no registry serves: an hour and minute picker
 * dialog made of two NumberPickers, with the members the app calls. The picked time is today's
 * date at that hour and minute, no later than the maximum set.
 */
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {
    private Builder mBuilder;
    private NumberPicker mHour;
    private NumberPicker mMinute;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(requireContext());
        bar.setBackgroundColor(mBuilder.themeColor);
        TextView cancel = text(mBuilder.cancel, Color.WHITE);
        cancel.setOnClickListener(v -> dismiss());
        TextView title = text(mBuilder.title, Color.WHITE);
        TextView sure = text(mBuilder.sure, Color.WHITE);
        sure.setOnClickListener(v -> {
            if (mBuilder.callBack != null) {
                mBuilder.callBack.onDateSet(this, getPicked());
            }
            dismiss();
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
        bar.addView(sure);
        root.addView(bar);
        LinearLayout wheels = new LinearLayout(requireContext());
        wheels.setGravity(Gravity.CENTER);
        Calendar now = Calendar.getInstance();
        mHour = wheel(23, now.get(Calendar.HOUR_OF_DAY));
        mMinute = wheel(59, now.get(Calendar.MINUTE));
        wheels.addView(mHour);
        wheels.addView(text(mBuilder.hourText, mBuilder.selectorColor));
        wheels.addView(mMinute);
        wheels.addView(text(mBuilder.minuteText, mBuilder.selectorColor));
        root.addView(wheels);
        dialog.setContentView(root);
        return dialog;
    }

    /** 今天的所选时分，不超过最大值 */
    private long getPicked() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, mHour.getValue());
        calendar.set(Calendar.MINUTE, mMinute.getValue());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long millis = calendar.getTimeInMillis();
        return mBuilder.maxMillseconds > 0 ? Math.min(millis, mBuilder.maxMillseconds) : millis;
    }

    private NumberPicker wheel(int max, int value) {
        NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        picker.setWrapSelectorWheel(mBuilder.cyclic);
        // Wheel text colour takes effect only from Android 10, where NumberPicker gained
        // setTextColor, while the library's own wheels take it on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(mBuilder.normalColor);
        }
        return picker;
    }

    private TextView text(String text, int color) {
        TextView view = new TextView(requireContext());
        view.setText(text);
        view.setTextColor(color);
        // This size goes to the labels, title and buttons but never to the wheel items, while in
        // the library it sets the wheel items' text size.
        view.setTextSize(mBuilder.textSize);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    public static class Builder {
        private OnDateSetListener callBack;
        private String cancel = "";
        private String sure = "";
        private String title = "";
        private String hourText = "";
        private String minuteText = "";
        private boolean cyclic = true;
        private long maxMillseconds;
        private int themeColor = Color.GRAY;
        private int normalColor = Color.GRAY;
        private int selectorColor = Color.BLACK;
        private int textSize = 14;

        public Builder setCallBack(OnDateSetListener callBack) {
            this.callBack = callBack;
            return this;
        }

        public Builder setCancelStringId(String cancel) {
            this.cancel = cancel;
            return this;
        }

        public Builder setSureStringId(String sure) {
            this.sure = sure;
            return this;
        }

        public Builder setTitleStringId(String title) {
            this.title = title;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setMaxMillseconds(long maxMillseconds) {
            this.maxMillseconds = maxMillseconds;
            return this;
        }

        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        /** 只有时分一种 */
        public Builder setType(Type type) {
            return this;
        }

        public Builder setHourText(String hourText) {
            this.hourText = hourText;
            return this;
        }

        public Builder setMinuteText(String minuteText) {
            this.minuteText = minuteText;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int selectorColor) {
            this.selectorColor = selectorColor;
            return this;
        }

        public Builder setWheelItemTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public TimePickerDialog build() {
            TimePickerDialog dialog = new TimePickerDialog();
            dialog.mBuilder = this;
            return dialog;
        }
    }
}
