/*
 * Hosts the fixed invoice form. onCreate builds the shared layout through
 * KioskCustomerScreenHelper, fills the form with the standard fields and starts a blank customer
 * in the injected controller. Accept validates the required boxes, copies the form into the
 * controller's customer and asks the controller to save it. The controller's callbacks arrive off
 * the UI thread and are moved onto it before finishing or showing an error. The inactivity timeout
 * is restarted on resume and on each user interaction, and stopped on pause.
 */
package icg.android.kiosk.customerActivity;

import android.os.Bundle;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.start.databinding.KioskCustomerActivityBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

/**
 * The kiosk screen where the customer writes the invoice data (document type 26). Accepting saves
 * the customer in the cloud and returns RESULT_OK with the extras customerId and documentTypeId;
 * going back returns RESULT_CANCELED, and the inactivity timeout RESULT_CANCELED with
 * isTimeout = true.
 */
@AndroidEntryPoint
public class KioskCustomerActivity extends Hilt_KioskCustomerActivity implements OnKioskCustomerControllerListener {

    public static final int INVOICE_DOCUMENT_TYPE = 26;

    @Inject
    KioskCustomerController controller;

    private KioskCustomerActivityBinding layout;
    private KioskCustomerScreenHelper screenHelper;
    /**
     * Guards against a second save while one is in flight. It is set in accept and cleared only in
     * onException, because success finishes the activity.
     */
    private boolean isSaving = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = KioskCustomerActivityBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        screenHelper = new KioskCustomerScreenHelper(this, configuration);
        screenHelper.layout(layout.bannerImage, layout.bannerShadow, layout.scrollView, layout.kioskCustomerFrame,
                layout.lyConfirmButtons, layout.backButton, layout.okButton);
        // Raised after layout, which brings the buttons to the front, so that messages draw above
        // them.
        layout.messageBox.bringToFront();

        layout.kioskCustomerFrame.initializeFields();
        layout.backButton.setOnClickListener(v -> screenHelper.cancel());
        layout.okButton.setOnClickListener(v -> accept());

        // The listener is set before any controller call, so every callback reaches this activity.
        controller.setListener(this);
        controller.newCustomer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with stopTimeout in onPause so that no timeout fires while the screen is not in
        // front.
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
        // Gives the caption of the first blank required box in form order, for example Name when
        // both name and fiscal id are empty. A null result lets the save go ahead.
        String emptyField = layout.kioskCustomerFrame.getFirstEmptyRequiredField();
        if (emptyField != null) {
            layout.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("RequiredFields") + ": " + emptyField);
            return;
        }
        // The flag and the disabled button together block repeat taps until onCustomerSaved or
        // onException.
        isSaving = true;
        layout.okButton.setEnabled(false);
        // This is the same object that saveCustomer sends, so the form must be copied into it
        // before the save starts.
        Customer customer = controller.getCurrentCustomer();
        layout.kioskCustomerFrame.fillCustomer(customer);
        showProgressDialog();
        controller.saveCustomer();
    }

    @Override
    public void onCustomerSaved(int customerId) {
        // Listener callbacks arrive on a background thread, so the view work is posted to the UI
        // thread.
        runOnUiThread(() -> {
            hideProgressDialog();
            screenHelper.finishWithCustomer(customerId, INVOICE_DOCUMENT_TYPE);
        });
    }

    @Override
    public void onException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Re-enables accept so the customer can correct the data and retry. A null message
            // falls back to a generic localised text.
            isSaving = false;
            layout.okButton.setEnabled(true);
            layout.messageBox.show(MsgCloud.getMessage("Error"), message == null ? MsgCloud.getMessage("ErrorAddingCustomerToSale") : message);
        });
    }
}
