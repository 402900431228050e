/*
 * Hosts the capture screen and wires FingerprintController to it. The reader starts in capture
 * mode on each resume and is closed on each pause, so it reads only while the screen is in front.
 * The controller's callbacks arrive from its reader thread, so each one moves to the UI thread
 * before it touches views or finishes.
 */
package icg.android.fingerprint;

import android.content.Intent;
import android.os.Bundle;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.start.databinding.FingerprintBinding;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;

/**
 * Captures one fingerprint of the seller being edited. The captured template is returned in the
 * "xmlResult" extra; leaving before a finger was read returns no result.
 */
public class FingerprintActivity extends GuiceActivity implements OnMenuSelectedListener, FingerprintListener {

    public static final String XML_RESULT = "xmlResult";

    private FingerprintFrame frame;
    private MessageBox messageBox;
    private FingerprintController fingerprintController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FingerprintBinding binding = FingerprintBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        MainMenuBase mainMenu = binding.mainMenu;
        mainMenu.setAcceptCancelStyle();
        mainMenu.setOnMenuSelectedListener(this);
        frame = binding.frame;
        messageBox = binding.messageBox;

        // The activity is both the Activity the controller opens the reader with and the listener
        // that receives its results.
        fingerprintController = new FingerprintController(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // False means no reader could be opened. The controller has already sent its own message
        // through showMessage, which runs at once on this UI thread, so the not-found text set
        // here replaces it.
        if (!fingerprintController.startDigitalPersonaReader(FingerprintController.MODE_CAPTURE))
            frame.setMessage(MsgCloud.getMessage("FingerPrintNotFound"));
    }

    @Override
    protected void onPause() {
        // Closing also ends the reader thread, because that thread loops only while it is still
        // the controller's readerThread.
        fingerprintController.closeReader();
        super.onPause();
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        // Accept and Cancel both leave with RESULT_CANCELED; only a captured finger, in
        // onFingerprintCaptured, returns RESULT_OK.
        if (menuId == MainMenu.CANCEL || menuId == MainMenu.ACCEPT) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onFingerprintCaptured(String template) {
        runOnUiThread(() -> {
            Intent result = new Intent();
            result.putExtra(XML_RESULT, template);
            setResult(RESULT_OK, result);
            finish();
        });
    }

    @Override
    public void showMessage(String message) {
        runOnUiThread(() -> frame.setMessage(message));
    }

    @Override
    public void onException(Exception e) {
        runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage()));
    }
}
