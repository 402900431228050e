/*
 * Builds a form with one prefix text box under a Save/Cancel menu, then loads the current label
 * printing configuration on a worker thread behind a progress dialog. The box stays disabled until
 * the load succeeds, and productConfiguration stays null until then, which save checks before
 * doing anything. Saving validates the prefix on the UI thread, writes it on another worker
 * thread, and finishes only after the write succeeds. Any failure shows its message in a dialog
 * and keeps the screen open.
 */
package icg.android.barcode.ean13;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.barcode.ProductBarcodeConfigurationController;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.print.ProductLabelPrintingConfiguration;

/**
 * The EAN-13 barcodes generated for the products that have none, to print them on their labels:
 * the prefix they start with (up to 11 digits; the product size id fills the code up to its
 * check digit). No extras. Save keeps it and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
public class EAN13ConfigurationActivity extends Hilt_EAN13ConfigurationActivity implements OnMenuSelectedListener {

    /**
     * Id of the text box within the form.
     */
    private static final int PREFIX_TEXTBOX = 1;

    @Inject
    ProductBarcodeConfigurationController controller;

    private ProductLabelPrintingConfiguration productConfiguration;
    private EditText prefixTextBox;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        layout.setBackgroundColor(0xFFEFEFEF);
        setContentView(layout);

        MainMenuSaveCancel mainMenu = new MainMenuSaveCancel(this, null);
        mainMenu.setTitle(MsgCloud.getMessage("Barcode"));
        mainMenu.setOnMenuSelectedListener(this);
        layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, mainMenu.getMenuHeight()));

        RelativeLayoutForm form = new RelativeLayoutForm(this, null);
        RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - mainMenu.getMenuHeight());
        formParams.topMargin = mainMenu.getMenuHeight();
        layout.addView(form, formParams);
        form.addLabel(0, 40, 30, MsgCloud.getMessage("Prefix") + " (EAN-13)", 500);
        prefixTextBox = form.addTextBox(PREFIX_TEXTBOX, 40, 70, 300, true);
        // Disabled so nothing can be typed before the stored prefix arrives and overwrites it.
        prefixTextBox.setEnabled(false);

        loadConfiguration();
    }

    private void loadConfiguration() {
        showProgressDialog();
        // The controller call runs off the UI thread; every view and field update is posted back
        // with runOnUiThread.
        new Thread(() -> {
            try {
                ProductLabelPrintingConfiguration loaded = controller.loadConfiguration();
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // Assigned on the UI thread, where save reads it.
                    productConfiguration = loaded;
                    prefixTextBox.setText(loaded.getBarcodePrefix());
                    prefixTextBox.setEnabled(true);
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    showMessage(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    private void save() {
        if (productConfiguration == null)
            return;
        String prefix = prefixTextBox.getText().toString().trim();
        // Up to 11 digits and nothing else, after trimming: "  2045 " passes as "2045" and an
        // empty prefix passes, while "20a1" or a 12-digit prefix is rejected.
        if (!prefix.matches("\\d{0,11}")) {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
            return;
        }
        showProgressDialog();
        new Thread(() -> {
            try {
                // prefix is the trimmed, validated text captured by the lambda.
                controller.saveBarcodePrefix(productConfiguration, prefix);
                runOnUiThread(() -> {
                    hideProgressDialog();
                    // Set before finish so the caller receives RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                });
            } catch (Exception e) {
                runOnUiThread(() -> {
                    hideProgressDialog();
                    showMessage(MsgCloud.getMessage("Error"), e.getMessage());
                });
            }
        }).start();
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(MsgCloud.getMessage("Accept"), null)
                .show();
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case MainMenu.ACCEPT:
                save();
                break;
            case MainMenu.CANCEL:
            case MainMenu.CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
