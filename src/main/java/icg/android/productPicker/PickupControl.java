/*
 * Builds a full-screen overlay that starts hidden: a title at top left, a close button at top
 * right and, below the title, a frame that holds one content view at a time. Callers set the title
 * and the content, then show() makes the overlay visible and raises it above its siblings. The
 * close button and close() hide it and then notify OnPickupControlListener. hide() only changes
 * visibility, and isShowing reports that visibility.
 */
package icg.android.productPicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Covers the picker screen to let the user choose one record for a filter: a title, the view
 * that lists the records and a button to close it without choosing. Closing it that way is
 * reported to the listener; hide() closes it quietly.
 */
public class PickupControl extends RelativeLayout {

    private final TextView titleView;
    private final FrameLayout contentFrame;
    private OnPickupControlListener listener;

    public PickupControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Mostly opaque white, so the screen below is dimmed but faintly visible.
        setBackgroundColor(0xF0FFFFFF);
        // Being clickable, the overlay consumes touches on its empty areas, so they do not reach
        // the views beneath it.
        setClickable(true);
        int margin = ScreenHelper.getScaled(40);

        titleView = new TextView(context);
        // A generated id lets the content frame be placed BELOW the title.
        titleView.setId(View.generateViewId());
        titleView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(30));
        titleView.setTextColor(0xFF333333);
        LayoutParams titleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenHelper.getScaled(60));
        titleParams.setMargins(margin, margin, 0, 0);
        addView(titleView, titleParams);

        TextView closeButton = new TextView(context);
        closeButton.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(24));
        closeButton.setTextColor(Color.WHITE);
        closeButton.setBackgroundColor(0xFF707070);
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setText(MsgCloud.getMessage("Close"));
        closeButton.setOnClickListener(view -> close());
        LayoutParams closeParams = new LayoutParams(ScreenHelper.getScaled(160), ScreenHelper.getScaled(50));
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.setMargins(0, margin, margin, 0);
        addView(closeButton, closeParams);

        contentFrame = new FrameLayout(context);
        LayoutParams contentParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.BELOW, titleView.getId());
        contentParams.setMargins(margin, ScreenHelper.getScaled(10), margin, margin);
        addView(contentFrame, contentParams);

        // Hidden until show() is called.
        setVisibility(View.GONE);
    }

    public void setListener(OnPickupControlListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        // A null title shows as empty text.
        titleView.setText(title == null ? "" : title);
    }

    /** Puts the view in the picker, taking it out of where it was before. */
    public void setContentView(View view) {
        // The frame holds one view at a time. A view may have only one parent, so it is first
        // taken out of any earlier parent; adding it while it is still attached would throw.
        contentFrame.removeAllViews();
        if (view.getParent() instanceof ViewGroup)
            ((ViewGroup) view.getParent()).removeView(view);
        contentFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // bringToFront puts the overlay above siblings added after it, so it covers them.
        bringToFront();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /** Closed by the user: hidden, then reported. */
    public void close() {
        // Hiding first means isShowing() is already false when the listener runs.
        hide();
        if (listener != null)
            listener.onPickupClosed();
    }
}
