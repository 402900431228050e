/*
 * Builds a light bar in code with Cancel on the left and Continue on the right, both vertically
 * centred. Clicks go to the WebApiActivity given by setActivity (cancelWebSale or finishWebSale)
 * and are ignored until it is set. Continue starts disabled, and setLineCount turns it on once the
 * web order has lines.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.kiosk.customerActivity.KioskBottomButton;
import icg.android.kiosk.webApi.WebApiActivity;
import icg.cloud.messages.MsgCloud;

/**
 * The bar at the bottom of the kiosk web sale screen: the button that gives up the web order and
 * the one that takes the chosen products to the kiosk sale.
 */
public class WebApiSurface extends RelativeLayout {

    /**
     * In unscaled units; setBottomLayout scales it when it sizes the bar.
     */
    public static final int BAR_HEIGHT = 130;

    private WebApiActivity activity;
    private final KioskBottomButton cancelButton;
    private final KioskBottomButton continueButton;

    public WebApiSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFF0F0F0);

        // Both buttons share one scaled size and keep the same margin from their side edges.
        int buttonWidth = ScreenHelper.getScaled(340);
        int buttonHeight = ScreenHelper.getScaled(90);
        int margin = ScreenHelper.getScaled(30);

        cancelButton = new KioskBottomButton(context, null);
        cancelButton.setCaption(MsgCloud.getMessage("Cancel"));
        cancelButton.setButtonColor(KioskBottomButton.COLOR_BACK);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelParams.leftMargin = margin;
        addView(cancelButton, cancelParams);
        cancelButton.setOnClickListener(v -> {
            if (activity != null)
                activity.cancelWebSale();
        });

        continueButton = new KioskBottomButton(context, null);
        continueButton.setCaption(MsgCloud.getMessage("Continue"));
        continueButton.setButtonColor(KioskBottomButton.COLOR_ACCEPT);
        RelativeLayout.LayoutParams continueParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        continueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        continueParams.addRule(RelativeLayout.CENTER_VERTICAL);
        continueParams.rightMargin = margin;
        addView(continueButton, continueParams);
        continueButton.setOnClickListener(v -> {
            if (activity != null)
                activity.finishWebSale();
        });
        // Disabled until setLineCount reports at least one line, so an empty order cannot be taken
        // to the sale.
        continueButton.setEnabled(false);
    }

    public void setActivity(WebApiActivity activity) {
        this.activity = activity;
    }

    /** Lays the bar along the bottom of the screen. */
    public void setBottomLayout() {
        // Replaces any layout parameters given in XML. The bottom rule only has an effect when the
        // parent is a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(BAR_HEIGHT));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(params);
    }

    /** The products can be taken to the sale once there is one. */
    public void setLineCount(int lineCount) {
        // Zero or a negative count disables the button again, for example after every line has
        // been removed.
        continueButton.setEnabled(lineCount > 0);
    }
}
