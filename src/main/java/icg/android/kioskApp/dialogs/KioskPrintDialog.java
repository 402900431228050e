package icg.android.kioskApp.dialogs;

import android.content.Context;

import icg.cloud.messages.MsgCloud;

/**
 * Printing at the kiosk: while printing it shows a wait message with no buttons; after a failure
 * it offers to retry (the action is the error code the failure was shown with: 100 the ticket,
 * 101 the entry tickets, 102 the card receipt, 104 the subtotal) or to finish without printing
 * (103).
 */
public class KioskPrintDialog extends KioskCustomDialog {

    public static final int FINISH_WITHOUT_PRINTING = 103;

    private boolean isPrinting = false;

    public KioskPrintDialog(Context context) {
        super(context);
    }

    public void setPrintingMode() {
        isPrinting = true;
        setTitle(MsgCloud.getMessage("Printing"));
        setCaption(MsgCloud.getMessage("WaitPlease"));
        setButtons(0, null, 0, null);
    }

    public void setPrintErrorMessage(int errorCode, String title, String message, String caption) {
        isPrinting = false;
        setDialogId(errorCode);
        setTitle(title);
        setCaption(message);
        setButtons(FINISH_WITHOUT_PRINTING, MsgCloud.getMessage("Finish"), errorCode, caption);
    }

    @Override
    public void refreshLanguage() {
        if (isPrinting)
            setPrintingMode();
        super.refreshLanguage();
    }
}
