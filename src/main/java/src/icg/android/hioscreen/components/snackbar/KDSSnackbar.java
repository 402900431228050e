/*
 * Shows a timed undo offer for one KDSAction. The show method fills in the texts, starts the timer
 * bar shrinking and posts hideTask after VISIBLE_MILLIS. The hide method is used both by the timer
 * and by the undo button; it cancels the pending task and the animation and forgets the action.
 * The undo button hides first and then hands the action to the listener, so a second tap finds no
 * action to report.
 */
package src.icg.android.hioscreen.components.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import icg.android.fonts.CustomTypeFace;
import icg.android.hioScreen.classes.KDSAction;
import icg.android.start.R;
import icg.android.start.databinding.KdsSnackbarBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;

import java.util.Objects;

/**
 * Bar shown for a while after a state change, offering to undo it. The bar under the text
 * shrinks while the offer lasts; the bar hides itself when the time is up or the change is undone.
 */
public class KDSSnackbar extends RelativeLayout {
    /**
     * One value drives both the animation and the delayed hide, so the bar reaches zero width just
     * as the snackbar hides.
     */
    private static final long VISIBLE_MILLIS = 5000;

    private KdsSnackbarBinding layout;
    private OnKDSActionListener listener = new OnKDSActionListener() {
    };
    /**
     * Null whenever no offer is showing.
     */
    private KDSAction action;
    /**
     * A single Runnable instance is kept so that removeCallbacks finds the one that was posted; a
     * new method reference each time would not match it.
     */
    private final Runnable hideTask = this::hide;

    public KDSSnackbar(Context context) {
        super(context);
        initializeUI();
    }

    public KDSSnackbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeUI();
    }

    private void initializeUI() {
        layout = KdsSnackbarBinding.inflate(LayoutInflater.from(getContext()), this);
        setBackgroundResource(R.drawable.background_rounded);
        ViewUtils.setDrawableRadius(getBackground(), 8);
        ViewUtils.setDrawableColor(getBackground(), Color.parseColor("#323232"));
        ViewUtils.setViewPaddings(this, 12, 6, 12, 6);

        layout.description.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        layout.description.setTextColor(Color.WHITE);
        layout.action.setTypeface(CustomTypeFace.getOpenSansTypeFace());
        layout.action.setTextColor(Color.LTGRAY);
        layout.timerBackground.setBackgroundColor(Color.parseColor("#93BE3E"));
        // With the pivot at the left edge, the scaleX animation shrinks the bar toward the left.
        layout.timerBackground.setPivotX(0);

        layout.undoButton.setText(MsgCloud.getMessage("Undo"));
        layout.undoButton.setTextColor(Color.parseColor("#93BE3E"));
        layout.undoButton.setListener(button -> {
            // Taken before hide, which clears the action.
            KDSAction undone = this.action;
            hide();
            if (undone != null)
                listener.onUndoAction(undone);
        });
        setVisibility(GONE);
    }

    public void setListener(OnKDSActionListener listener) {
        this.listener = Objects.requireNonNullElse(listener, new OnKDSActionListener() {
        });
    }

    /**
     * Offers to undo the action for VISIBLE_MILLIS; an offer still showing is replaced.
     */
    public void show(KDSAction action) {
        if (action == null)
            return;
        this.action = action;

        // For example, order "T5" with one line "Burger" reads "T5 - Burger", and with three lines
        // it reads "T5 - 3" followed by the translated word for Lines.
        String description = action.getOrderDescription() + " - ";
        description += action.getOrderLines().size() == 1
                ? action.getOrderLines().iterator().next().getDescription()
                : action.getOrderLines().size() + " " + MsgCloud.getMessage("Lines");
        layout.description.setText(description);
        layout.action.setText(String.format("%s → %s",
                HioScreenOrderLineState.getStateName(action.getPreviousState()),
                HioScreenOrderLineState.getStateName(action.getNewState())));

        // Replacing an offer removes the old timer and resets the bar to full width before the new
        // countdown starts.
        removeCallbacks(hideTask);
        setVisibility(VISIBLE);
        layout.timerBackground.animate().cancel();
        layout.timerBackground.setScaleX(1f);
        layout.timerBackground.animate().scaleX(0f).setDuration(VISIBLE_MILLIS).start();
        postDelayed(hideTask, VISIBLE_MILLIS);
    }

    private void hide() {
        // Also runs from hideTask itself, where removing the callback is harmless.
        removeCallbacks(hideTask);
        layout.timerBackground.animate().cancel();
        action = null;
        setVisibility(GONE);
    }
}
