package icg.android.kioskApp.dialogs;

import android.content.Context;

import icg.cloud.messages.MsgCloud;

/**
 * A question or a message of the kiosk. A question has a cancelling and an accepting button
 * (action ids 101 and 100 unless given); a message has one button (id 100 unless given).
 */
public class KioskQueryDialog extends KioskCustomDialog {

    public static final int ACCEPT_ACTION = 100;
    public static final int CANCEL_ACTION = 101;

    public KioskQueryDialog(Context context) {
        super(context);
    }

    public void showQuery(int dialogId, String title, String message, String cancelCaption, String acceptCaption) {
        showQuery(dialogId, title, message, CANCEL_ACTION, cancelCaption, ACCEPT_ACTION, acceptCaption);
    }

    public void showQuery(int dialogId, String title, String message, int cancelAction, String cancelCaption, int acceptAction, String acceptCaption) {
        setDialogId(dialogId);
        setTitle(title);
        setCaption(message);
        setButtons(cancelAction, cancelCaption, acceptAction, acceptCaption);
        showDialog();
    }

    public void showMessage(int dialogId, String title, String message) {
        showMessage(dialogId, title, message, ACCEPT_ACTION, MsgCloud.getMessage("Accept"));
    }

    public void showMessage(int dialogId, String title, String message, int buttonAction, String buttonCaption) {
        setDialogId(dialogId);
        setTitle(title);
        setCaption(message);
        setButtons(0, null, buttonAction, buttonCaption);
        showDialog();
    }
}
