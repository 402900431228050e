package icg.android.kioskApp.frame_selfCheckout;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

/**
 * Places the buttons of the self-checkout's message window that move with the state: while a
 * product is missing from the plate, the help button stands beside the delete product button
 * instead of in the middle.
 */
public class LayoutManagerSelfCheckoutFrame {

    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_SEPARATION = 50;

    /** The help button, to the right of the delete product button, the pair centred in the window. */
    public void setXAssistanceButton2(SelfCheckoutFrame frame) {
        int buttonWidth = ScreenHelper.getScaled(BUTTON_WIDTH);
        int windowWidth = ScreenHelper.screenWidth - ScreenHelper.getScaled(200);
        int windowLeft = (ScreenHelper.screenWidth - windowWidth) / 2;
        int pairLeft = windowLeft + (windowWidth - buttonWidth * 2 - ScreenHelper.getScaled(BUTTON_SEPARATION)) / 2;
        frame.assistanceButton2.setX(pairLeft + buttonWidth + ScreenHelper.getScaled(BUTTON_SEPARATION));
    }

    /** The captions of the window buttons in the current language. */
    public void refreshLanguage(SelfCheckoutFrame frame) {
        frame.assistanceButton2.setCaption(MsgCloud.getMessage("Help").toUpperCase());
        frame.assistanceButton2Dup.setCaption(MsgCloud.getMessage("DeleteProduct"));
    }
}
