/*
 * Edits, one document type at a time, the list of required customer fields that
 * RequiredFieldsService loads from and saves to the cloud. Each load or save shows a progress
 * dialog, and the service answers through onRequiredFieldsLoaded, onRequiredFieldsSaved or
 * onError, each of which switches to the UI thread before touching the views. requiredFields is
 * the shared list: adding, deleting and returning from translations change it, refresh the frame
 * and set isModified, which also puts the menu in edit mode; a load or a save clears it.
 */
package icg.android.customer.requiredFields;

import android.content.Intent;
import android.os.Bundle;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.customer.requiredFields.attributeSelection.CustomerAttributeSelectionActivity;
import icg.android.customer.requiredFields.translations.CustomerRequiredFieldsTranslationsActivity;
import icg.android.database.services.cloud.central.RequiredFieldsService;
import icg.android.database.services.cloud.central.events.OnRequiredFieldsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.start.databinding.RequiredFieldBinding;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.CustomerRequiredField;
import icg.tpv.entities.contact.CustomerRequiredFieldList;
import icg.tpv.entities.document.DocumentType;
import icg.tpv.entities.utilities.LargeIntentData;

/**
 * The customer fields each document type asks for before a sale can be issued as that type
 * (kept in the cloud): the type is chosen, its fields are listed, added (a customer attribute or
 * a free text), deleted and named in other languages, and Save stores them. The screen returns no
 * result.
 */
@AndroidEntryPoint
public class CustomerRequiredFieldsActivity extends Hilt_CustomerRequiredFieldsActivity implements OnMenuSelectedListener, OnOptionsPopupListener, OnRequiredFieldsServiceListener {

    /**
     * Option ids of the fill type popup; the request codes below are a separate numbering for
     * startActivityForResult, so equal values do not clash.
     */
    private static final int FILL_BY_ATTRIBUTE = 1;
    private static final int FILL_BY_TEXT = 2;
    private static final int REQUEST_ATTRIBUTE = 1;
    private static final int REQUEST_NAME = 2;
    private static final int REQUEST_TRANSLATIONS = 3;

    private RequiredFieldBinding binding;
    private RequiredFieldsService requiredFieldsService;
    /**
     * Replaced as a whole by each load, so edits made to the previous object are dropped.
     */
    private CustomerRequiredFieldList requiredFields = new CustomerRequiredFieldList();
    /**
     * Document type loaded when the screen opens; only the document type popup changes it.
     */
    private int documentTypeId = 1;
    private boolean isModified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RequiredFieldBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        LayoutHelper layoutHelper = new LayoutHelper();
        layoutHelper.setMainMenu(binding.mainMenu);
        layoutHelper.setFrame(binding.frame);
        layoutHelper.setMessageBox(binding.messageBox);
        layoutHelper.centerPopup(binding.documentTypePopup);
        layoutHelper.centerPopup(binding.fillTypePopup);

        binding.mainMenu.setOnMenuSelectedListener(this);
        binding.frame.setActivity(this);

        binding.documentTypePopup.initialize(configuration.getCountryIsoCode(), false, false);
        binding.documentTypePopup.setOnOptionsPopupListener(this);
        binding.documentTypePopup.hide();

        binding.fillTypePopup.setTitle(MsgCloud.getMessage("Add"));
        binding.fillTypePopup.setMode(OptionsPopup.Mode.SINGLE_OPTION);
        binding.fillTypePopup.addOption(FILL_BY_ATTRIBUTE, MsgCloud.getMessage("CustomerAttribute"), null);
        binding.fillTypePopup.addOption(FILL_BY_TEXT, MsgCloud.getMessage("Text"), null);
        binding.fillTypePopup.setOnOptionsPopupListener(this);
        binding.fillTypePopup.hide();

        // One service for the whole screen; its answers come back to this activity's listener
        // methods.
        requiredFieldsService = new RequiredFieldsService(configuration.getLocalConfiguration());
        requiredFieldsService.setListener(this);
        loadRequiredFields();
    }

    private void loadRequiredFields() {
        // The type name is shown before the load starts, so it is on screen even if the load
        // fails.
        binding.frame.setDocumentTypeName(DocumentType.getDocumentTypeName(documentTypeId, configuration.getCountryIsoCode()));
        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        requiredFieldsService.loadCustomerRequiredFields(documentTypeId);
    }

    private void setModified(boolean modified) {
        isModified = modified;
        if (modified)
            binding.mainMenu.setEditMode();
        else
            binding.mainMenu.setNormalMode();
    }

    public void selectDocumentType() {
        // Changing the type reloads and replaces the list, so unsaved edits must be saved or
        // cancelled first.
        if (isModified) {
            binding.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MustSaveOrCancelChanges"));
            return;
        }
        binding.documentTypePopup.show();
    }

    /** Asks how the new field is filled: with a customer attribute or a text typed. */
    public void addField() {
        binding.fillTypePopup.show();
    }

    public void deleteField(CustomerRequiredField field) {
        if (field == null)
            return;
        requiredFields.getList().remove(field);
        binding.frame.setFields(requiredFields.getList());
        setModified(true);
    }

    public void editTranslations(CustomerRequiredField field) {
        if (field == null)
            return;
        // The field travels through LargeIntentData rather than an intent extra; on RESULT_OK the
        // list is redrawn and marked modified.
        LargeIntentData.setLargeData(field);
        startActivityForResult(new Intent(this, CustomerRequiredFieldsTranslationsActivity.class), REQUEST_TRANSLATIONS);
    }

    private void addField(String name) {
        // Blank names are ignored; others are stored trimmed, so " Phone " becomes "Phone".
        if (name == null || name.trim().isEmpty())
            return;
        CustomerRequiredField field = new CustomerRequiredField();
        field.setName(name.trim());
        requiredFields.getList().add(field);
        binding.frame.setFields(requiredFields.getList());
        setModified(true);
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // The popup is hidden whichever option was picked, and the cancel option then changes
        // nothing.
        sender.hide();
        if (optionId == OptionsPopup.CANCEL_OPTION)
            return;
        if (sender == binding.documentTypePopup) {
            // Options of the document type popup use the document type id itself as their option
            // id.
            documentTypeId = optionId;
            loadRequiredFields();
        } else if (optionId == FILL_BY_ATTRIBUTE) {
            startActivityForResult(new Intent(this, CustomerAttributeSelectionActivity.class), REQUEST_ATTRIBUTE);
        } else if (optionId == FILL_BY_TEXT) {
            Intent intent = new Intent(this, keyboardInputActivity.class);
            intent.putExtra("caption", MsgCloud.getMessage("Name"));
            startActivityForResult(intent, REQUEST_NAME);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled picker, leaves the list unchanged.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_ATTRIBUTE:
                // The attribute picker returns the name in "attributeName" and the keyboard screen
                // returns it in "value"; both go through addField(String).
                addField(data.getStringExtra("attributeName"));
                break;
            case REQUEST_NAME:
                addField(data.getStringExtra("value"));
                break;
            case REQUEST_TRANSLATIONS:
                binding.frame.setFields(requiredFields.getList());
                setModified(true);
                break;
        }
    }

    @Override
    public void onMenuSelected(Object sender, int menuId) {
        switch (menuId) {
            case MainMenu.ACCEPT:
                showProgressDialog(MsgCloud.getMessage("SavingInCloud"));
                // The list is tagged with the type on screen just before saving, so the saved list
                // carries that type.
                requiredFields.documentTypeId = documentTypeId;
                // The save runs on a new thread, which is why onRequiredFieldsSaved must post back
                // to the UI thread.
                new Thread(() -> requiredFieldsService.saveCustomerRequiredFields(requiredFields)).start();
                break;
            case MainMenu.CANCEL:
                // Cancel discards local edits by loading the saved list again.
                setModified(false);
                loadRequiredFields();
                break;
            case MainMenu.CLOSE:
                finish();
                break;
        }
    }

    @Override
    public void onRequiredFieldsLoaded(CustomerRequiredFieldList fields) {
        runOnUiThread(() -> {
            hideProgressDialog();
            requiredFields = fields;
            binding.frame.setFields(requiredFields.getList());
            // A freshly loaded list has no unsaved changes, so the menu returns to normal mode.
            setModified(false);
        });
    }

    @Override
    public void onRequiredFieldsSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            setModified(false);
        });
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Load and save errors only show a message; isModified is left as it was, so unsaved
            // edits stay on screen.
            binding.messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }
}
