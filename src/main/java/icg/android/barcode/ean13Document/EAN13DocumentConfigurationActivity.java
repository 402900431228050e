/*
 * Builds a menu bar and a form under it in code, and fills the form with the controller's current
 * print flag and prefix. Accept validates the input and then saves it on a worker thread. The
 * outcome returns to the UI thread, which hides the progress dialog and either closes the screen
 * or shows the error while the screen stays open. Close is handled like Cancel.
 */
package icg.android.barcode.ean13Document;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuSaveCancel;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.barcode.BarcodeConfigurationController;
import icg.cloud.messages.MsgCloud;

/**
 * The EAN-13 barcode the documents of the scale screen print (the prefix of seven digits, then
 * the net amount in cents and the check digit): whether they print it and its prefix. No
 * extras. Save keeps it and returns RESULT_OK; Cancel returns RESULT_CANCELED.
 */
public class EAN13DocumentConfigurationActivity extends Hilt_EAN13DocumentConfigurationActivity implements OnMenuSelectedListener {

    /**
     * These are control ids within the form; the label uses id 0.
     */
    private static final int PRINT_CHECK = 1;
    private static final int PREFIX_TEXTBOX = 2;

    /**
     * Set by EAN13DocumentConfigurationActivity_MembersInjector.injectController. onCreate reads
     * it right after super.onCreate, so it must be filled by then, and save uses it from a worker
     * thread.
     */
    @Inject
    BarcodeConfigurationController controller;

    private FormCheckBox printCheck;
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
        // The form fills what the menu leaves: its height is the screen height minus the menu
        // height, and its top margin equals the menu height. For example, on an 800-pixel screen
        // with a 60-pixel menu, the form is 740 pixels high and starts at y 60.
        RelativeLayout.LayoutParams formParams = new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight - mainMenu.getMenuHeight());
        formParams.topMargin = mainMenu.getMenuHeight();
        layout.addView(form, formParams);
        printCheck = form.addCheckBox(PRINT_CHECK, 40, 30, MsgCloud.getMessage("Barcode") + " (EAN-13)", 500);
        printCheck.initializeValue(controller.isDocumentBarcodePrinted());
        form.addLabel(0, 40, 100, MsgCloud.getMessage("Prefix"), 500);
        prefixTextBox = form.addTextBox(PREFIX_TEXTBOX, 40, 140, 300, true);
        prefixTextBox.setText(controller.getDocumentBarcodePrefix());
    }

    private void save() {
        String prefix = prefixTextBox.getText().toString().trim();
        boolean isPrinted = printCheck.isChecked();
        // The prefix is checked only when printing is on, and it must then be exactly seven ASCII
        // digits after trimming: a padded 8412345 passes, while 841234 and 84A2345 fail. With
        // printing off, any text is saved, empty text included.
        if (isPrinted && !prefix.matches("\\d{7}")) {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectValue"));
            return;
        }
        showProgressDialog();
        // The save runs off the UI thread, and both outcomes post back with runOnUiThread, because
        // dialogs and finish() are handled on the main thread.
        new Thread(() -> {
            try {
                controller.saveDocumentBarcode(isPrinted, prefix);
                runOnUiThread(() -> {
                    hideProgressDialog();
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

    /**
     * The dialog has one Accept button with no listener, so tapping it just closes the dialog.
     */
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
