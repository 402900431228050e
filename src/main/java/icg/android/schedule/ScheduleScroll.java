package icg.android.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The vertical scroll of the phone diary. Every touch is passed on to the listener before the
 * scroll handles it, so the screen can tell a horizontal swipe (change of day) from a scroll.
 */
public class ScheduleScroll extends ScrollView {

    public interface OnMobileScrollListener {
        /** A touch on the diary, before it scrolls. */
        void onMotionEvent(MotionEvent event);
    }

    private OnMobileScrollListener listener;

    public ScheduleScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScheduleMobileScroll(OnMobileScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (listener != null)
            listener.onMotionEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
