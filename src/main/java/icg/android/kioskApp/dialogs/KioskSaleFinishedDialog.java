package icg.android.kioskApp.dialogs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A thank-you message with no buttons; it closes itself after the time set, and the listener then
 * hears action 100.
 */
public class KioskSaleFinishedDialog extends KioskCustomDialog {

    public static final int CLOSED_ACTION = 100;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long showDialogTime = 3000;
    private final Runnable closeTask = () -> sendAction(CLOSED_ACTION, null);

    public KioskSaleFinishedDialog(Context context) {
        super(context);
        setButtons(0, null, 0, null);
    }

    /** How long the message stays, in milliseconds. */
    public void setShowDialogTime(long milliseconds) {
        this.showDialogTime = milliseconds;
    }

    public void refreshLanguage(String title, String message) {
        setTitle(title);
        setCaption(message);
        refreshLanguage();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        handler.removeCallbacks(closeTask);
        handler.postDelayed(closeTask, showDialogTime);
    }

    @Override
    public void hideDialog() {
        handler.removeCallbacks(closeTask);
        super.hideDialog();
    }
}
