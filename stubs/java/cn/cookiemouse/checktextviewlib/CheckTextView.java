/*
 * Stand-in for the cookiemouse checktextviewlib library, which no registry serves: a TextView that
 * keeps a checked state and shows it through android:state_checked in its drawables.
 */
package cn.cookiemouse.checktextviewlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CheckTextView extends TextView {

    private static final int[] STATE_CHECKED = {android.R.attr.state_checked};

    private boolean mChecked;

    public CheckTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, STATE_CHECKED);
        }
        return state;
    }
}
