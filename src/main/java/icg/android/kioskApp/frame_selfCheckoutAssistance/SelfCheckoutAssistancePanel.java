/*
 * Builds the assistant's panel as a vertical stack: four text lines, then five full-width buttons
 * below them. Each button calls the self-checkout controller, but only once setActivity has given
 * an activity that has a controller; before that, clicks do nothing. The constructor runs
 * refreshLanguage once to set the button captions from MsgCloud. updateState then fills the four
 * texts from a controller state and shows or hides four of the buttons; the exit button is never
 * hidden.
 */
package icg.android.kioskApp.frame_selfCheckoutAssistance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.KioskAppActivity;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.cloud.messages.MsgCloud;

/**
 * The assistant's panel of the self-checkout: what the problem is (the product, the weight
 * expected and the one on the plate) and what the assistant can do about it: approve the product
 * that needs help, accept the weight on the plate as the product's, accept it without weighing,
 * cancel the last read, or leave the assistant's mode.
 */
public class SelfCheckoutAssistancePanel extends LinearLayout {

    /**
     * Null until setActivity is called; the button actions read this field when clicked, not when
     * built, so it can be set after construction.
     */
    private KioskAppActivity activity;
    private final TextView problemView, productView, expectedWeightView, actualWeightView;
    private final TextView approveButton, acceptWeightButton, acceptWithoutWeightButton, cancelReadButton, exitButton;

    public SelfCheckoutAssistancePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(2, 0xFFD73141);
        background.setCornerRadius(ScreenHelper.getScaled(10));
        setBackground(background);
        int padding = ScreenHelper.getScaled(12);
        setPadding(padding, padding, padding, padding);

        // The order of these calls is the order on screen: problem, product, expected weight, then
        // actual weight, followed by the buttons in the order they are added.
        problemView = addText(context, 20, 0xFFD73141);
        productView = addText(context, 18, 0xFF323232);
        expectedWeightView = addText(context, 16, 0xFF505050);
        actualWeightView = addText(context, 16, 0xFF505050);

        approveButton = addButton(context, () -> activity.selfCheckoutController.approveCurrentProduct());
        acceptWeightButton = addButton(context, () -> activity.selfCheckoutController.acceptWeightOfCurrentProduct());
        acceptWithoutWeightButton = addButton(context, () -> activity.selfCheckoutController.acceptProductWithoutWeightValidation());
        cancelReadButton = addButton(context, () -> activity.selfCheckoutController.cancelLastRead());
        exitButton = addButton(context, () -> activity.selfCheckoutController.exitAssistanceEditMode());
        // Must come after every button field is assigned, because refreshLanguage sets text on all
        // five buttons.
        refreshLanguage();
    }

    private TextView addText(Context context, int size, int color) {
        TextView text = new TextView(context);
        text.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        // The size is given in raw pixels because ScreenHelper has already scaled it, so the value
        // is not scaled a second time.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(size));
        text.setTextColor(color);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private TextView addButton(Context context, Runnable action) {
        TextView button = new TextView(context);
        button.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(16));
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int padding = ScreenHelper.getScaled(8);
        button.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF7FA047);
        background.setCornerRadius(ScreenHelper.getScaled(6));
        button.setBackground(background);
        button.setOnClickListener(view -> {
            // Drops the click while no activity or controller is set, so an action never reaches a
            // null controller.
            if (activity != null && activity.selfCheckoutController != null)
                action.run();
        });
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenHelper.getScaled(6);
        addView(button, params);
        return button;
    }

    public void setActivity(KioskAppActivity activity) {
        this.activity = activity;
    }

    public void refreshLanguage() {
        approveButton.setText(MsgCloud.getMessage("ApproveProduct"));
        acceptWeightButton.setText(MsgCloud.getMessage("AcceptWeight"));
        acceptWithoutWeightButton.setText(MsgCloud.getMessage("AcceptWithoutWeight"));
        cancelReadButton.setText(MsgCloud.getMessage("CancelLastRead"));
        exitButton.setText(MsgCloud.getMessage("Exit"));
    }

    /** Shows the problem and offers the actions that fit it. */
    public void updateState(SelfCheckoutController.AssistancePanelState state) {
        problemView.setText(state.getProblemDescription());
        productView.setText(state.getProductName());
        expectedWeightView.setText(state.getExpectedWeight());
        actualWeightView.setText(state.getActualWeight());

        // An empty product name counts as no product; getProductName must not return null, or
        // isEmpty throws here.
        boolean hasProduct = !state.getProductName().isEmpty();
        // When stateId is 14, approve is shown and accept-without-weight is hidden. Otherwise
        // accept-without-weight is shown whenever there is a product. The two buttons therefore
        // never appear together: with a product named and stateId 14, approve and cancel-read are
        // shown.
        approveButton.setVisibility(state.stateId == 14 ? VISIBLE : GONE);
        // Independent of stateId and of the product name: shown only when existsProductToConfirm
        // is true and areWeightOfProduct is false.
        acceptWeightButton.setVisibility(state.existsProductToConfirm && !state.areWeightOfProduct ? VISIBLE : GONE);
        acceptWithoutWeightButton.setVisibility(hasProduct && state.stateId != 14 ? VISIBLE : GONE);
        cancelReadButton.setVisibility(hasProduct ? VISIBLE : GONE);
    }
}
