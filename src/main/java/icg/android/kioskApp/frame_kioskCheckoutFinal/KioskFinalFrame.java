/*
 * Builds and shows the ticket choices offered after a payment and reports the one pressed.
 * initializeButtonList must run before show, because the buttons exist only after it; calling it
 * again replaces the earlier buttons. show sets the texts and enables the buttons, and a press
 * disables all of them before passing the choice's tag to the listener.
 */
package icg.android.kioskApp.frame_kioskCheckoutFinal;

import android.content.Context;
import android.text.Layout;

import icg.android.controls.OnAreaClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.kioskApp.KioskAppButtons;
import icg.android.surfaceControls.base.OnSceneButtonClickListener;
import icg.android.surfaceControls.base.SceneButton;
import icg.android.surfaceControls.base.SceneItemsControl;
import icg.android.surfaceControls.base.SceneLabel;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.cloud.messages.MsgCloud;

/**
 * After the payment: how the customer wants the ticket. Each choice is an area tag: 100 by
 * e-mail, 200 printed, 300 no ticket. The choices offered follow the terminal type; when the
 * kiosk notifies ready orders, it reminds the customer that the order will be called.
 */
public class KioskFinalFrame extends SceneItemsControl implements OnSceneButtonClickListener {

    public static final int EMAIL_TAG = 100;
    public static final int PRINT_TAG = 200;
    public static final int NO_TICKET_TAG = 300;

    private final Context context;
    private OnAreaClickListener listener;
    private final SceneLabel titleLabel, noticeLabel;
    /**
     * Each of these is null when its choice is not offered; initializeButtonList sets all three.
     */
    private SceneButton emailButton, printButton, noTicketButton;

    public KioskFinalFrame(Context context) {
        this.context = context;
        SceneTextFont titleFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(34), 0xFF323232, Layout.Alignment.ALIGN_CENTER, false);
        SceneTextFont noticeFont = new SceneTextFont(CustomTypeFace.getPoppinsRegularTypeFace(), ScreenHelper.getScaled(24), 0xFF505050, Layout.Alignment.ALIGN_CENTER, false);
        titleLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.getScaled(170), ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.getScaled(100), titleFont);
        noticeLabel = addLabel("", ScreenHelper.getScaled(40), ScreenHelper.getScaled(280), ScreenHelper.screenWidth - ScreenHelper.getScaled(80), ScreenHelper.getScaled(80), noticeFont);
    }

    public void setOnAreaClickListener(OnAreaClickListener listener) {
        this.listener = listener;
    }

    /** The choices: no ticket when the kiosk may not print, e-mail when it can send it, print when it prints. */
    public void initializeButtonList(boolean allowDontPrint, boolean canSendEmail, boolean printTicket) {
        // The earlier buttons are removed first, so a second call does not stack a second set on
        // top.
        for (SceneButton button : new SceneButton[]{emailButton, printButton, noTicketButton})
            if (button != null)
                removeItem(button);

        KioskAppButtons factory = new KioskAppButtons(context);
        // BIG_BUTTON_WIDTH is doubled and then scaled, giving every choice the same width, centred
        // by left.
        int buttonWidth = ScreenHelper.getScaled(KioskAppButtons.BIG_BUTTON_WIDTH * 2);
        int buttonHeight = ScreenHelper.getScaled(100);
        int left = (ScreenHelper.screenWidth - buttonWidth) / 2;
        int top = ScreenHelper.getScaled(400);

        // The buttons stack from scaled top 400 in the order print, e-mail, no ticket. Each button
        // moves the next one down by its height plus 25 scaled, and a choice that is not offered
        // leaves no gap.
        printButton = printTicket ? addButton(factory, MsgCloud.getMessage("PrintTicket"), left, top, buttonWidth, buttonHeight) : null;
        if (printButton != null)
            top += buttonHeight + ScreenHelper.getScaled(25);
        emailButton = canSendEmail ? addButton(factory, MsgCloud.getMessage("SendByEmail"), left, top, buttonWidth, buttonHeight) : null;
        if (emailButton != null)
            top += buttonHeight + ScreenHelper.getScaled(25);
        // No ticket is also offered when neither printing nor e-mail is, so the frame always has
        // at least one button. For example, printTicket, canSendEmail and allowDontPrint all false
        // still give the no ticket button.
        noTicketButton = allowDontPrint || (!printTicket && !canSendEmail) ? addButton(factory, MsgCloud.getMessage("NoTicket"), left, top, buttonWidth, buttonHeight) : null;
    }

    private SceneButton addButton(KioskAppButtons factory, String caption, int left, int top, int width, int height) {
        SceneButton button = factory.buildButton(caption, KioskAppButtons.BIG_BUTTON_WIDTH * 2, KioskAppButtons.NEUTRAL_STYLE);
        // The factory builds the button with the unscaled width; setSize then gives it the scaled
        // size the layout uses.
        button.setSize(width, height);
        button.setOnSceneButtonClickListener(this);
        return addItem(left, top, button);
    }

    /** Shows the frame; withOrderReadyNotice adds the reminder that the order will be called. */
    public void show(boolean withOrderReadyNotice) {
        titleLabel.setText(MsgCloud.getMessage("HowWantToGetTheTicket"));
        // An empty notice clears any reminder left from an earlier show.
        noticeLabel.setText(withOrderReadyNotice ? MsgCloud.getMessage("WeWillNotifyWhenOrderIsReady") : "");
        // Buttons disabled by an earlier press are enabled again for the new customer.
        enableControls();
        setVisible(true);
        invalidate();
    }

    public void enableControls() {
        setButtonsEnabled(true);
    }

    private void setButtonsEnabled(boolean enabled) {
        for (SceneButton button : new SceneButton[]{emailButton, printButton, noTicketButton})
            if (button != null)
                button.setEnabled(enabled);
        invalidate();
    }

    @Override
    public void onButtonClick(Object sender) {
        // The sender is matched by identity against the three buttons; anything else gives 0 and
        // is ignored.
        int tag = sender == emailButton ? EMAIL_TAG : sender == printButton ? PRINT_TAG : sender == noTicketButton ? NO_TICKET_TAG : 0;
        if (tag == 0 || listener == null)
            return;
        // One choice only: the kiosk enables them again when the choice fails.
        setButtonsEnabled(false);
        listener.onAreaClick(this, tag);
    }
}
