package icg.guice;

import dagger.hilt.android.HiltAndroidApp;
import icg.android.start.ReceiverController;

/**
 * The application the manifest names. Its Hilt base builds the singleton component that every
 * activity, view and service component hangs from.
 */
@HiltAndroidApp
public class HiltApplication extends Hilt_HiltApplication {

    /**
     * The receivers StartActivity registers. Held here, so they are registered once per process
     * and later instances of the start screen reuse them.
     */
    private ReceiverController receiverController;

    public ReceiverController getReceiverController() {
        return receiverController;
    }

    public void setReceiverController(ReceiverController receiverController) {
        this.receiverController = receiverController;
    }
}
