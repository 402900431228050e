/*
 * Shows a form built from a document type's required fields. onCreate reads the extras, lays out
 * the screen, starts a blank customer and asks the controller for the fields. When a customer id
 * was passed, it also loads that customer to be completed. Accept checks the required boxes,
 * copies them into the controller's customer and saves it. The load, save and error callbacks
 * arrive off the UI thread and are run on it. The inactivity timeout follows onResume, onPause and
 * every user interaction.
 */
package icg.android.kiosk.customerActivity.dynamic;

import android.os.Bundle;
import android.view.View;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.kiosk.customerActivity.KioskCustomerScreenHelper;
import icg.android.kiosk.customerActivity.OnKioskCustomerControllerListener;
import icg.android.start.databinding.KioskDynamicCustomerActivityBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

/**
 * The kiosk screen where the customer fills in the fields a document type requires before the
 * sale is totalized. Extras: documentTypeId (the document type, 1 when missing) and, optionally,
 * customerId (the customer of the sale, whose data is shown to be completed).
 * Accepting saves the customer in the cloud and returns RESULT_OK with customerId and
 * documentTypeId; going back returns RESULT_CANCELED, and the inactivity timeout RESULT_CANCELED
 * with isTimeout = true.
 */
@AndroidEntryPoint
public class KioskDynamicCustomerActivity extends Hilt_KioskDynamicCustomerActivity implements OnKioskCustomerControllerListener {

    @Inject
    KioskDynamicCustomerController controller;

    private KioskDynamicCustomerActivityBinding layout;
    private KioskCustomerScreenHelper screenHelper;
    /**
     * Used when the intent carries no documentTypeId; the value is returned unchanged with the
     * saved customer.
     */
    private int documentTypeId = 1;
    private boolean isSaving = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = KioskDynamicCustomerActivityBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        documentTypeId = getIntent().getIntExtra("documentTypeId", 1);
        // Zero, the default for a missing extra, or a negative id means there is no customer to
        // load, so the form starts empty.
        int customerId = getIntent().getIntExtra("customerId", 0);

        screenHelper = new KioskCustomerScreenHelper(this, configuration);
        screenHelper.layout(layout.bannerImage, layout.bannerShadow, layout.scrollView, layout.kioskCustomerFrame,
                layout.lyConfirmButtons, layout.backButton, layout.okButton);
        // The form is written with the system keyboard.
        layout.keyboard.setVisibility(View.GONE);
        layout.keyboardPopup.setVisibility(View.GONE);
        layout.messageBox.bringToFront();

        // The listener is set before getRequiredFields, so a failure reading the fields already
        // reaches onException. The blank customer gives accept an object to fill when no customer
        // is loaded.
        controller.setListener(this);
        controller.newCustomer();
        // When the fields can't be read the list is empty, and the form then shows only the
        // required name.
        layout.kioskCustomerFrame.initializeFields(controller.getRequiredFields(documentTypeId));

        layout.backButton.setOnClickListener(v -> screenHelper.cancel());
        layout.okButton.setOnClickListener(v -> accept());

        if (customerId > 0) {
            // The dialog stays until onCustomerLoaded or onException hides it.
            showProgressDialog();
            controller.loadCustomer(customerId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        screenHelper.restartTimeout();
    }

    @Override
    protected void onPause() {
        screenHelper.stopTimeout();
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        screenHelper.restartTimeout();
    }

    @Override
    public void onBackPressed() {
        screenHelper.cancel();
    }

    private void accept() {
        if (isSaving)
            return;
        String emptyField = layout.kioskCustomerFrame.getFirstEmptyRequiredField();
        if (emptyField != null) {
            layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RequiredFields") + ": " + emptyField);
            return;
        }
        // Blocks further taps while saving. Success finishes the activity; onException clears both
        // the flag and the disabled button.
        isSaving = true;
        layout.okButton.setEnabled(false);
        Customer customer = controller.getCurrentCustomer();
        // For the dynamic frame this also writes the unrecognised fields into the customer's
        // observations.
        layout.kioskCustomerFrame.fillCustomer(customer);
        showProgressDialog();
        controller.saveCustomer();
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // A null customer leaves the boxes as they are. The controller keeps its blank new
            // customer, so saving later creates a new one.
            layout.kioskCustomerFrame.setCustomer(customer);
        });
    }

    @Override
    public void onCustomerSaved(int customerId) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Returns the same documentTypeId the screen was opened with.
            screenHelper.finishWithCustomer(customerId, documentTypeId);
        });
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Also runs when loading the customer or reading the fields fails. There, the progress
            // dialog is hidden and the message is shown as well.
            isSaving = false;
            layout.okButton.setEnabled(true);
            layout.messageBox.show(MsgCloud.getMessage("Error"), message == null ? MsgCloud.getMessage("ErrorAddingCustomerToSale") : message);
        });
    }
}
