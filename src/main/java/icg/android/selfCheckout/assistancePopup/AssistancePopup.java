/*
 * Builds a dimmed full-screen overlay with a centred white panel holding a title, a vertical list
 * of option rows and a close caption. Callers fill it with setTitle, clearOptions and addOption,
 * then call show. A row's click passes its id, caption and value to the listener and leaves the
 * popup open. A click on the dim backdrop or on the close caption hides it. It starts invisible,
 * and refreshLanguage re-reads the close caption's text.
 */
package icg.android.selfCheckout.assistancePopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * The options an assistant has at a self-checkout (tare the scale, type a code, cancel the
 * sale...): a panel over the screen with a title and one row each. A row chosen goes to the
 * AssistancePopupListener with its id, caption and value; a touch outside the panel closes it.
 */
public class AssistancePopup extends RelativeLayout {

    /**
     * The sender is the popup itself, and title carries the caption of the chosen row.
     */
    public interface AssistancePopupListener {
        void onAssistanceOptionSelected(Object sender, int optionId, String title, Object value);
    }

    private final LinearLayout panel;
    private final TextView titleView;
    private final LinearLayout optionsLayout;
    private final TextView closeView;
    private AssistancePopupListener listener;

    public AssistancePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The backdrop is semi-transparent black. Being clickable, it takes touches inside its
        // bounds, so views beneath get none, and a tap on it hides the popup.
        setBackgroundColor(0x99000000);
        setClickable(true);
        setOnClickListener(view -> hide());

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // The panel consumes taps on its own blank areas. Without this, they would reach the
        // backdrop listener and close the popup.
        panel.setClickable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenHelper.getScaled(12));
        panel.setBackground(background);
        int padding = ScreenHelper.getScaled(25);
        panel.setPadding(padding, padding, padding, padding);
        // The panel has a fixed scaled width of 520, and its height grows with the number of rows.
        LayoutParams panelParams = new LayoutParams(ScreenHelper.getScaled(520), LayoutParams.WRAP_CONTENT);
        panelParams.addRule(CENTER_IN_PARENT);
        addView(panel, panelParams);

        titleView = newText(context, 28, 0xFF323232);
        titleView.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        panel.addView(titleView);

        optionsLayout = new LinearLayout(context);
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        panel.addView(optionsLayout);

        closeView = newText(context, 22, 0xFF888888);
        closeView.setOnClickListener(view -> hide());
        panel.addView(closeView);
        // The close caption is created without text; this call gives it the current translation.
        refreshLanguage();
        // The popup stays hidden until show is called.
        setVisibility(View.INVISIBLE);
    }

    /**
     * Title, close caption and rows share this styling. The size passes through
     * ScreenHelper.getScaled and is applied as raw pixels (COMPLEX_UNIT_PX), so no further density
     * scaling happens.
     */
    private static TextView newText(Context context, int size, int color) {
        TextView text = new TextView(context);
        text.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        int padding = ScreenHelper.getScaled(18);
        text.setPadding(padding, padding, padding, padding);
        return text;
    }

    public void setListener(AssistancePopupListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * addOption only appends, so refilling without clearing first would duplicate the rows.
     */
    public void clearOptions() {
        optionsLayout.removeAllViews();
    }

    public void addOption(int optionId, String caption, Object value) {
        TextView option = newText(getContext(), 24, 0xFF323232);
        option.setText(caption);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        background.setCornerRadius(ScreenHelper.getScaled(8));
        option.setBackground(background);
        // The lambda keeps the values this row was added with, but reads listener at click time,
        // so setListener may come after the rows are added.
        option.setOnClickListener(view -> {
            if (listener != null)
                listener.onAssistanceOptionSelected(this, optionId, caption, value);
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This puts a scaled 12-pixel gap above each row, including the first, below the title.
        params.topMargin = ScreenHelper.getScaled(12);
        optionsLayout.addView(option, params);
    }

    public void refreshLanguage() {
        closeView.setText(MsgCloud.getMessage("Close"));
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // bringToFront makes the popup draw over sibling views added to the parent after it.
        bringToFront();
    }

    public void hide() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Only VISIBLE counts; hide uses INVISIBLE, which returns false here.
     */
    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }
}
