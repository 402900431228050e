/*
 * Builds a white panel with rounded corners in code, holding a title, a message and a TextView
 * that acts as the Continue button, stacked and centred. setActivity must be called before
 * Continue does anything. Continue then asks the activity's self-checkout controller to cancel the
 * reminder. show and hide toggle the panel, and refreshLanguage reads the three texts again, as
 * the constructor does once.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.cloud.messages.MsgCloud;

/**
 * Before paying at the self-checkout, the customer is reminded to read the loyalty card (the
 * scanner then takes it as a card); Continue pays without one.
 */
public class SelfCheckoutLoyaltyRemainder extends LinearLayout {

    public static final int PANEL_WIDTH = ScreenHelper.getScaled(700);
    public static final int PANEL_HEIGHT = ScreenHelper.getScaled(360);

    private KioskAppActivity activity;
    private final TextView titleView, messageView, continueButton;

    public SelfCheckoutLoyaltyRemainder(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenHelper.getScaled(14));
        setBackground(background);
        int padding = ScreenHelper.getScaled(30);
        setPadding(padding, padding, padding, padding);

        titleView = addText(context, 32, 0xFF323232, CustomTypeFace.getPoppinsMediumTypeFace());
        messageView = addText(context, 24, 0xFF505050, CustomTypeFace.getPoppinsRegularTypeFace());

        // The button is a plain TextView with its own rounded background; its horizontal padding
        // is three times the vertical one, for example 48 beside 16.
        continueButton = addText(context, 24, Color.WHITE, CustomTypeFace.getPoppinsMediumTypeFace());
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(0xFF009622);
        buttonBackground.setCornerRadius(ScreenHelper.getScaled(8));
        continueButton.setBackground(buttonBackground);
        int buttonPadding = ScreenHelper.getScaled(16);
        continueButton.setPadding(buttonPadding * 3, buttonPadding, buttonPadding * 3, buttonPadding);
        // Does nothing before setActivity or while the activity has no self-checkout controller.
        continueButton.setOnClickListener(view -> {
            if (activity != null && activity.selfCheckoutController != null)
                activity.selfCheckoutController.cancelLoyaltyRemainder();
        });
        refreshLanguage();
    }

    private TextView addText(Context context, int size, int color, android.graphics.Typeface typeface) {
        TextView text = new TextView(context);
        text.setTypeface(typeface);
        // Sizes are already scaled by ScreenHelper, so they are given in raw pixels and not scaled
        // again by the screen density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Each view gets a scaled gap of 20 below it, including the button.
        params.bottomMargin = ScreenHelper.getScaled(20);
        addView(text, params);
        return text;
    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
    }

    public void refreshLanguage() {
        titleView.setText(MsgCloud.getMessage("LoyaltyCard"));
        messageView.setText(MsgCloud.getMessage("ReadYourLoyaltyCardOrIdentify"));
        // Upper-cased with the device's default locale.
        continueButton.setText(MsgCloud.getMessage("Continue").toUpperCase());
    }

    public void show() {
        setVisibility(View.VISIBLE);
        // Brings the panel above its siblings, so it covers the sale screen.
        bringToFront();
    }

    public void hide() {
        // Unlike GONE, INVISIBLE keeps the panel's space in the layout.
        setVisibility(View.INVISIBLE);
    }
}
