/*
 * Runs the screen for creating, editing and deleting one seller. Helper views, selectors and
 * popups report back to this activity, which passes the changes to an injected SellerEditor and
 * SellerGroupRelationsEditor. Those editors load and save, then call back here, often off the UI
 * thread, so most callbacks switch to runOnUiThread before touching views. Saving is a chain: an
 * optional fiscal-printer audit, then the seller, then the photo upload, the fingerprint and the
 * group relations. The isClosing flag decides whether the last step also finishes the activity.
 * Card reader and SUN RFID input changes the identity data only while isIdentityDataRegistering is
 * set.
 */
package icg.android.seller;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.contactType.ContactTypeSelector;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.citySelector.OnCitySelectorListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.dallasKey.DallasKeyController;
import icg.android.database.models.seller.OnSellerEditorEventListener;
import icg.android.database.models.seller.OnSellerGroupRelationListener;
import icg.android.database.models.seller.SellerEditor;
import icg.android.database.models.seller.SellerGroupRelationsEditor;
import icg.android.database.services.cloud.central.CountryService;
import icg.android.database.services.cloud.central.events.OnCountryServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.device.DevicesProvider;
import icg.android.erp.session.WebServiceController;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.fiscalDocumentType.FiscalDocumentTypeSelector;
import icg.android.gender.GenderSelector;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.sellerProfilePopup.OnSellerProfilePopupEventListener;
import icg.android.popups.sellerProfilePopup.SellerProfilePopup;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.start.R;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.ICardReader;
import icg.devices.cardreader.OnCardReaderListener;
import icg.guice.GuiceActivity;
import icg.tpv.entities.audit.ActionAudit;
import icg.tpv.entities.country.Country;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.entities.creditcard.CardInfo;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerGroup;
import icg.tpv.entities.seller.SellerProfile;
import icg.tpv.entities.utilities.FileUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements every listener interface it registers for, so each view, device or service calls
 * straight back into this one activity. Callbacks that are empty here exist only to satisfy those
 * interfaces.
 */
@AndroidEntryPoint
public class SellerActivity extends Hilt_SellerActivity implements OnMenuSelectedListener,
        OnMessageBoxEventListener, OnSellerEditorEventListener, OnSellerProfilePopupEventListener,
        OnKeyboardPopupEventListener, OnSoftKeyClickedListener, OnCardReaderListener,
        OnSellerGroupRelationListener, OnOptionsPopupListener, ExternalModuleCallback,
        KeyboardHelper.OnKeyboardListener, OnCountryServiceListener, OnCitySelectorListener,
SUNF_RFID_Manager.SUNF_RFID_Listener {

    /**
     * Intent extra keys that ImageSelectionActivity reads. showImageSelectionActivity sets both to
     * 200, so the chosen image must be at least 200 by 200.
     */
    private static final String MIN_WIDTH_TAG = "minWidth";
    private static final String MIN_HEIGHT_TAG = "minHeight";
    /**
     * Request codes that onActivityResult switches on. showImageSelectionActivity passes the
     * literal 302, which matches IMAGE_SELECTION_ACTIVITY, so its result reaches the image
     * selection case.
     */
    private final int IMAGE_GALLERY_ACTIVITY = 301;
    private final int IMAGE_SELECTION_ACTIVITY = 302;
    /**
     * Unlike the other request codes these two are public, and onActivityResult matches them.
     * Whatever starts the camera or fingerprint activity must use exactly these codes for the
     * result to be stored.
     */
    public final int CAMERA_ACTIVITY = 303;
    public final int FINGERPRINT_ACTIVITY = 304;
    private MainMenuSeller mainMenu;
    private SellerFrame frame;
    private NumericKeyboard keyboard;
    private SellerProfilePopup profilePopup;
    private MessageBox messageBox;
    private KeyboardPopup keyboardPopup;
    private FiscalDocumentTypeSelector fiscalIdDocumentTypeSelector;
    private CitySelector citySelector;
    private GenderSelector genderSelector;
    private ContactTypeSelector contactTypeSelector;

    @Inject
    SellerEditor sellerEditor;
    @Inject
    SellerGroupRelationsEditor groupRelationsEditor;
    @Inject
    DallasKeyController dallasKeyController;
    /**
     * Stays null unless canReadSunRFID passed in onCreate. Every later use first checks it for
     * null.
     */
    private SUNF_RFID_Manager sunf_rfid_manager;

    private LayoutHelperSeller layoutHelper;

    /**
     * Read from the "sellerId" extra; -1 means a new seller. After a new seller is saved with
     * changed group relations, onSellerSaved replaces it with the id the saved seller received.
     */
    private int sellerId;

    /**
     * Result ids that the two query buttons return to onMessageBoxResult. MSGBOX_CANCEL_ONDELETE
     * has no case there, so cancelling a delete just closes the box.
     */
    private final int MSGBOX_DISCARD_ONEXIT = 30;
    private final int MSGBOX_SAVE_ONEXIT = 31;
    private final int MSGBOX_CONFIRM_ONDELETE = 32;
    private final int MSGBOX_CANCEL_ONDELETE = 33;

    /**
     * Set only when the user picks Save in the exit query. The end of the save chain (doSave,
     * onSellerSaved or onSellerGroupsRelationsSaved) then calls finish instead of staying on the
     * screen.
     */
    private boolean isClosing = false;
    /**
     * Raised by startCurrentSellerIdentityDataRegister. While it is true, dispatchKeyEvent sends
     * key presses to the card reader, and card or RFID reads become the seller's identity data.
     * Each accepted read clears it again.
     */
    private boolean isIdentityDataRegistering = false;
    /**
     * Set when the fingerprint activity returns a result. onSellerSaved then also calls
     * saveSellerFingerprint, and cancelChanges resets it.
     */
    private boolean saveFingerprint = false;

    /**
     * Remembers which password the current popup or keyboard activity is editing.
     * onKeyboardPopupResult only acts on entry and register, and dispatchKeyEvent only captures
     * hardware keys for entry.
     */
    private EditingPassword editingPassword;
    private KeyboardHelper keyboardHelper;
    private CountryService countryService;

    /**
     * Camera photo waiting to be uploaded. It is sent by saveSellerPhoto only after the seller
     * itself is saved, and cancelChanges drops it.
     */
    private byte[] sellerPhoto = null;

    /**
     * Only set when external module 1001 is active. While it stays null, save skips the audit step
     * and goes straight to doSave.
     */
    private FiscalPrinter fiscalPrinter = null;
    private ICardReader cardReader = null;

    /**
     * dallasKey and hioffice are edited in keyboardInputActivity and come back through
     * onActivityResult, not through the keyboard popup.
     */
    private enum EditingPassword {
        entry, register, hioffice, dallasKey
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every view is wired and hidden before any load starts, so editor callbacks that arrive
        // early find their targets ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seller);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);
        mainMenu.setCloseDeleteStyle();
        
        messageBox = findViewById(R.id.messageBox);
        messageBox.setOnMessageBoxEventListener(this);
        
        fiscalIdDocumentTypeSelector = findViewById(R.id.fiscalIdDocumentTypeSelector);
        // Uses the configuration because selectFiscalIdDocumentTypeSelection only shows this
        // selector for Colombia or Paraguay.
        fiscalIdDocumentTypeSelector.setConfiguration(configuration);
        fiscalIdDocumentTypeSelector.setOnOptionsPopupListener(this);
        fiscalIdDocumentTypeSelector.hide();

        citySelector = findViewById(R.id.citySelector);
        citySelector.setOnCitySelectorListener(this);
        citySelector.hide();

        genderSelector = findViewById(R.id.genderSelector);
        genderSelector.setOnOptionsPopupListener(this);
        genderSelector.hide();

        contactTypeSelector = findViewById(R.id.contactTypeSelector);
        contactTypeSelector.setOnOptionsPopupListener(this);
        contactTypeSelector.initialize(configuration);
        contactTypeSelector.hide();

        frame = findViewById(R.id.frame);
        frame.setActivity(this);
        frame.setConfiguration(configuration);
        // Tells the frame whether a Dallas key is connected. A missing controller counts as not
        // connected.
        frame.setDallasKeyConnected(dallasKeyController != null && dallasKeyController.isDallasKeyConnected());

        profilePopup = findViewById(R.id.profilePopup);
        profilePopup.setOnSellerProfilePopupEventListener(this);
        profilePopup.hide();

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();

        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();

        layoutHelper = new LayoutHelperSeller(this);
        configureLayout();

        // Registered before loadSeller or newSeller run, so onSellerLoaded and onSellerChanged
        // reach this activity.
        sellerEditor.setOnSellerEditorEventListener(this);
        
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, sellerId keeps its default of 0, which is not -1, so an existing
            // seller is loaded rather than a new one created.
            sellerId = extras.getInt("sellerId");
        }

        this.liteMessageBox = findViewById(R.id.liteMessageBox);

        int shopLevelAccess = user.getShopLevelAccess();
        // Profiles load asynchronously and arrive in onSellerProfileListLoaded, which fills the
        // profile popup.
        sellerEditor.loadSellerProfileList(shopLevelAccess);

        groupRelationsEditor.setOnSellerGroupRelationListener(this);

        // 1001: fiscal printer module
        if (externalModuleProvider.isModuleActive(1001))
            fiscalPrinter = externalModuleProvider.getFiscalPrinter();

        // The caller passes -1 to ask for a new seller; any other id is loaded.
        boolean create = sellerId == -1;

        keyboardHelper = new KeyboardHelper();
        keyboardHelper.setOnKeyboardListener(this);

        // Used only for the postal code lookup in loadCityFromPostalCode. Its results come back
        // through onPostalCodeByCountryLoaded or onError.
        countryService = new CountryService(this.configuration.getLocalConfiguration());
        countryService.setOnCountryServiceListener(this);

        // Logic to read SUN RFID reader

        // Inicia el lector RFID SUN si el lector RFID configurado es de ese modelo
        if (canReadSunRFID()) {
            sunf_rfid_manager = new SUNF_RFID_Manager();
            // The listener is attached and reading started only when initialize succeeds. On
            // failure the manager stays non-null but idle, and onDestroy still stops it.
            if (sunf_rfid_manager.initialize(this)) {
                sunf_rfid_manager.setListener(this);
                sunf_rfid_manager.start();
            }
        }
        if (!create) {
            loadSeller(sellerId);
        } else {
            newSeller();
        }

    }

    /**
     * Returns false when no default RFID reader is configured. Otherwise it returns true only for
     * the model string "SUN", compared case-sensitively.
     */
    private boolean canReadSunRFID() {
        if (configuration.getDefaultRFIDCardReaderDevice() == null)
            return false;

        return configuration.getDefaultRFIDCardReaderDevice().getModel().equals("SUN");
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared before stopping, so a read that arrives during shutdown cannot
        // call back into the destroyed activity.
        if (sunf_rfid_manager != null) {
            sunf_rfid_manager.setListener(null);
            sunf_rfid_manager.stop();
            sunf_rfid_manager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lays the views out again for the new orientation. refreshLoadedSeller then repopulates
        // the frame with the seller being edited.
        configureLayout();
        if (sellerEditor != null)
            sellerEditor.refreshLoadedSeller();
        super.onConfigurationChanged(newConfig);
    }

    private void configureLayout() {
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setFrame(frame, configuration);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);

        fiscalIdDocumentTypeSelector.centerInScreen();
        genderSelector.centerInScreen();
        contactTypeSelector.centerInScreen();

        citySelector.centerInScreen();
        citySelector.setTopMargin(ScreenHelper.getScaled(70));
    }

    // main menu events
    public void onMenuSelected(Object sender, int menuItem) {
        // Moving focus to the frame first lets any field being edited hand its value over before
        // the menu action runs.
        frame.requestFocus();

        switch (menuItem) {
            case 1: // return
                // Leaving with unsaved changes and an empty name shows a warning and stays on the
                // screen. With a valid name, the user chooses between Discard and Save, and Save
                // continues in onMessageBoxResult.
                if (sellerEditor.isModified()) {
                    if (sellerEditor.getCurrentSeller().getName().isEmpty()) {
                        messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidName"));
                        return;
                    }
                    messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("SaveChanges"),
                            MSGBOX_DISCARD_ONEXIT, MsgCloud.getMessage("Discard"),
                            2, MSGBOX_SAVE_ONEXIT, MsgCloud.getMessage("Save"),
                            1);
                } else
                    finish();
                break;

            case 2: // save
                if (sellerEditor.getCurrentSeller().getName().isEmpty()) {
                    messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidName"));
                    return;
                }
                save();
                break;

            case 5: // cancel
                cancelChanges();
                break;

            case 7: // delete
                showDeleteConfirmation();
                break;
        }
    }

    /**
     * Switches on result, the button's id, not on messageBoxId. That is why the constants are
     * unique across both queries.
     */
    public void onMessageBoxResult(int messageBoxId, boolean accepted, int result) {
        switch (result) {
            case MSGBOX_DISCARD_ONEXIT:
                finish();
                break;

            case MSGBOX_SAVE_ONEXIT:
                // Set before save so the end of the save chain closes the screen.
                isClosing = true;
                save();
                break;

            case MSGBOX_CONFIRM_ONDELETE:
                deleteSeller();
                break;
        }
    }

    public void onMultipleOptionSelected(OptionsPopup sender, List<Object> ids) {
    }

    /**
     * Each selector writes its chosen id into the matching seller field and marks the seller
     * modified. The frame is then refreshed so the new choice shows.
     */
    public void onOptionSelected(OptionsPopup sender, int id, String value, Object object) {
        if (sender.equals(fiscalIdDocumentTypeSelector)) {
            sellerEditor.getCurrentSeller().fiscalIdDocumentType = id;
            sellerEditor.setModified();
        } else if (sender.equals(genderSelector)) {
            sellerEditor.getCurrentSeller().gender = id;
            sellerEditor.setModified();
        } else if (sender.equals(contactTypeSelector)) {
            sellerEditor.getCurrentSeller().contactTypeId = id;
            sellerEditor.setModified();
        }
        if (sellerEditor.isModified()) {
            frame.setSeller(sellerEditor.getCurrentSeller());
        }
    }

    // general
    public void loadSeller(int sellerId) {

        // The progress dialog is hidden in onSellerLoaded, or in onException if loading fails.
        showProgressDialog();

        sellerEditor.loadSeller(sellerId, configuration.getLocalConfiguration().languageId);

        // Group relations are read here, while the seller itself arrives later through
        // onSellerLoaded.
        List<SellerGroup> sellerGroups = groupRelationsEditor.getSellerGroupsBySeller(sellerId);
        frame.setSellerGroupDataSource(sellerGroups);
    }

    public void onSellerLoaded(final Seller seller) {
        runOnUiThread(() -> {
            hideProgressDialog();
            frame.setSeller(seller);
        });
    }

    public void showFiscalIdDocumentTypeSelection() {
        // Hides the soft keyboard on every call. The selector itself appears only for Colombia or
        // Paraguay, so elsewhere the call just closes the keyboard.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(frame.getWindowToken(), 0);

        if (configuration.isColombia() || configuration.isParaguay()) {
            fiscalIdDocumentTypeSelector.show();
        }
    }

    /**
     * Resets the document type to 0. The same 0 is used for "none" in clearGender below.
     */
    public void clearFiscalIdDocumentType() {
        sellerEditor.getCurrentSeller().fiscalIdDocumentType = 0;
        sellerEditor.setModified();
        frame.setSeller(sellerEditor.getCurrentSeller());
    }

    public void showGenderSelection() {
        frame.requestFocus();
        genderSelector.show();
    }

    public void clearGender() {
        sellerEditor.getCurrentSeller().gender = 0;
        sellerEditor.setModified();
        frame.setSeller(sellerEditor.getCurrentSeller());
    }

    public void showContactTypeSelection() {
        hideSoftKeyboard();
        contactTypeSelector.show();
    }

    public void newSeller() {
        sellerEditor.newSeller();
        // Called when sellerId is -1, so the group list is fetched for that id.
        List<SellerGroup> sellerGroups = groupRelationsEditor.getSellerGroupsBySeller(sellerId);
        frame.setSellerGroupDataSource(sellerGroups);
    }

    @Override
    public void onSellerChanged(final Seller seller) {
        runOnUiThread(() -> frame.setSeller(seller));
    }

    @Override
    public void onSellerModifiedChanged(boolean modified) {
        // Switches the menu to save/cancel/delete while there are unsaved changes, and back to
        // close/delete once they are saved or cancelled.
        runOnUiThread(() -> {
            if (modified)
                mainMenu.setSaveCancelDeleteStyle();
            else
                mainMenu.setCloseDeleteStyle();
        });
    }

    public void setSellerModified() {
        sellerEditor.setModified();
    }

    public void fiscalIdChanged() {
        sellerEditor.getCurrentSeller().setFiscalIdChanged(true);
    }

    public void phoneChanged() {
        sellerEditor.getCurrentSeller().setPhoneChanged(true);
    }

    /**
     * Marks both editors modified. doSave then takes the seller branch, and onSellerSaved saves
     * the relations after it.
     */
    public void setSellerRelationsModified() {
        groupRelationsEditor.isModified = true;
        sellerEditor.setModified();
    }

    public void save() {

        // audit?
        if (fiscalPrinter != null && fiscalPrinter.behavior.canAudit) {
            ActionAudit action = auditManager.getNewActionAudit(130);
            fiscalPrinter.audit(this, this, action, false);
        } else
            doSave();
    }

    private void doSave() {

        // Blocks saving when a non-empty ERP password fails isPasswordValid, before the progress
        // dialog appears.
        if (!isPasswordValid(sellerEditor.getCurrentSeller().erpPassword)) {
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPasswordAnalytics"));
            return;
        }

        showProgressDialog();

        // Only one branch starts work. A seller save continues in onSellerSaved, which also saves
        // changed relations. A relations-only save ends in onSellerGroupsRelationsSaved. With
        // nothing to save while closing, the screen just finishes.
        if (sellerEditor.isModified()) {
            // Copies the values typed into the frame onto the seller object before the editor
            // saves it.
            frame.getSellerValues(sellerEditor.getCurrentSeller());
            sellerEditor.saveSeller();
        } else if (groupRelationsEditor.isModified)
            groupRelationsEditor.saveSellerRelations();
        else if (isClosing) {
            hideProgressDialog();
            finish();
        }
    }

    public void onSellerSaved() {

        // The photo upload and the fingerprint save run on the thread that delivered this
        // callback, before the UI work below.
        if (sellerPhoto != null) {
            saveSellerPhoto();
        }

        if (saveFingerprint)
            saveSellerFingerprint();

        runOnUiThread(() -> {
            if (sellerEditor.getCurrentSeller().getMessageAfterSave() != null) {
                hideProgressDialog();
                messageBox.show(MsgCloud.getMessage("Warning"), sellerEditor.getCurrentSeller().getMessageAfterSaveToShow());

                //this message will not be shown again
                sellerEditor.getCurrentSeller().setPhoneChanged(false);
                sellerEditor.getCurrentSeller().setFiscalIdChanged(false);
                sellerEditor.getCurrentSeller().setMessageAfterSave(null);
            }
            if (groupRelationsEditor.isModified) {
                // A new seller only has its real id after saving, so the relations editor gets
                // that id before the relations are saved.
                sellerId = sellerEditor.getCurrentSeller().sellerId;
                groupRelationsEditor.setCurrentSellerId(sellerId);
                groupRelationsEditor.saveSellerRelations();
            } else {
                hideProgressDialog();
                if (isClosing)
                    finish();
            }
        });
    }

    public void onSellerGroupsRelationsSaved() {
        runOnUiThread(() -> {
            hideProgressDialog();
            if (isClosing)
                finish();
        });
    }

    public void cancelChanges() {
        // A new or missing seller has nothing to revert to, so cancelling leaves the screen.
        if (sellerEditor.getCurrentSeller() == null || sellerEditor.getCurrentSeller().isNew()) {
            finish();
        } else {
            if (saveFingerprint) {
                saveFingerprint = false;
                // Tells the frame to redraw the fingerprint icon, because the pending fingerprint
                // is being dropped.
                frame.updateFingerprintIcon = true;
            }
            sellerPhoto = null;

            sellerEditor.cancelChanges();
            // Returns the reverted group list, which is shown again in the frame.
            List<SellerGroup> sellerGroups = groupRelationsEditor.cancelChanges();
            frame.setSellerGroupDataSource(sellerGroups);

            mainMenu.setCloseDeleteStyle();
        }
    }

    public void showDeleteConfirmation() {
        // Delete is the accented, confirming choice. Only MSGBOX_CONFIRM_ONDELETE leads to
        // deleteSeller through onMessageBoxResult.
        messageBox.showQuery(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("AreYouSureDeleteSeller"),
                MSGBOX_CANCEL_ONDELETE, MsgCloud.getMessage("Cancel"),
                2, MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"),
                2);
    }

    public void deleteSeller() {
        // Ends in onSellerDeleted, which hides the dialog and closes the screen, or in onException
        // on failure.
        showProgressDialog();
        sellerEditor.deleteSeller();
    }

    public void onSellerDeleted() {
        runOnUiThread(() -> {
            hideProgressDialog();
            finish();
        });
    }

    // profile popup
    public void showProfilePopup() {
        profilePopup.centerInScreen();
        profilePopup.show();
    }

    public void onSellerProfileListLoaded(List<SellerProfile> sellerProfiles) {
        // Profiles may arrive from a background thread, so the popup is filled on the UI thread.
        runOnUiThread(() -> profilePopup.setItemsSource(sellerProfiles));
    }

    public void onProfileSelected(SellerProfile profile) {
        sellerEditor.setProfile(profile);
    }

    // keyboard popup
    public void showKeyboardPopupForEntryPassword() {
        // The mode is set before the popup opens so onKeyboardPopupResult and dispatchKeyEvent
        // know which password the input belongs to.
        editingPassword = EditingPassword.entry;

        keyboard.show();

        keyboardPopup.show(KeyboardPopupType.PASSWORD);
        keyboardPopup.setComment(MsgCloud.getMessage("ProgramAccessPasscode"));
        keyboardPopup.setDefaultValue(sellerEditor.getCurrentSeller().entryPassword);
    }

    public void showKeyboardPopupForRegisterPassword() {
        editingPassword = EditingPassword.register;

        keyboard.show();

        keyboardPopup.show(KeyboardPopupType.PASSWORD);
        keyboardPopup.setComment(MsgCloud.getMessage("TimeClockPasscode"));
        keyboardPopup.setDefaultValue(sellerEditor.getCurrentSeller().registerPassword);
    }

    /**
     * Captures identity data as text, not a password. The result returns with request code 41, and
     * onActivityResult stores the text's bytes as identity data.
     */
    public void showKeyboardActivityForDallasKeyPassword() {
        editingPassword = EditingPassword.dallasKey;

        Intent i = new Intent(this, keyboardInputActivity.class);

        i.putExtra("passwordMode", false);
        i.putExtra("caption", MsgCloud.getMessage("DallasKeySetPassword"));
        i.putExtra("maxLength", 100);
        i.putExtra("readingDallasKey", true);

        startActivityForResult(i, 41);
    }

    /**
     * Opens the full text keyboard in password mode with a limit of 50 characters. The result
     * returns with request code 39.
     */
    public void showKeyboardPopupForErpPassword() {

        editingPassword = EditingPassword.hioffice;

        Intent i = new Intent(this, keyboardInputActivity.class);

        i.putExtra("defaultValue", sellerEditor.getCurrentSeller().erpPassword);
        i.putExtra("passwordMode", true);
        i.putExtra("caption", MsgCloud.getMessage("HiOfficePasscode"));
        i.putExtra("maxLength", 50);

        startActivityForResult(i, 39);
    }

    public void hideKeyboardPopup() {
        keyboard.hide();
        keyboardPopup.hide();
    }

    /**
     * Only PASSWORD results for the entry or register mode change the seller. Every other result
     * just hides the numeric keyboard.
     */
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType,
                                      KeyboardPopupResult value, KeyboardPopupResult extra, boolean isEmpty) {

        if (keyboardPopupType == KeyboardPopupType.PASSWORD) {
            switch (resultType) {
                case PASSWORD:
                    String password = value.stringValue;

                    switch (editingPassword) {
                        case entry:
                            sellerEditor.setEntryPassword(password);
                            break;

                        case register:
                            sellerEditor.setRegisterPassword(password);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
        keyboard.hide();
    }

    /**
     * An empty or null password counts as "not set" and passes. A set one needs a digit, a letter
     * (ñ and ç included) and at least 8 characters. "abc12345" passes, "abcdefgh" fails for lack
     * of a digit, and "ab12" fails on length.
     */
    private boolean isPasswordValid(String password) {

        if (password == null || password.isEmpty())
            return true;

        if (!password.matches(".*\\d+.*"))
            return false;

        if (!password.matches(".*[a-zA-ZñÑçÇ].*"))
            return false;

        if (password.length() < 8)
            return false;

        return true;
    }

    // image selection
    public void showImageSelectionActivity() {

        Intent i = new Intent(this, ImageSelectionActivity.class);
        i.putExtra(MIN_WIDTH_TAG, 200);
        i.putExtra(MIN_HEIGHT_TAG, 200);

        startActivityForResult(i, 302);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);

        // Cancelled or failed activities change nothing. This also means every case below can read
        // extras from a non-null result intent.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            case IMAGE_SELECTION_ACTIVITY:
                // image from custom selection screen

                byte[] imageData = null;
                String imageFileName = i.getStringExtra("imageSelection");
                if (imageFileName != null) {
                    try {
                        imageData = FileUtils.loadFileData(imageFileName);
                        // The file bytes are decoded only for the preview; the raw bytes are what
                        // the seller stores.
                        Bitmap b = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                        frame.setImage(b);
                    } catch (Exception ignored) {
                        break;
                    }
                }
                // When no file name is returned, the image is set to null. A load or decode
                // failure leaves the preview and the seller's image unchanged.
                sellerEditor.setImage(imageData);
                break;

            case IMAGE_GALLERY_ACTIVITY:
                // image from custom gallery
                int imageId = i.getIntExtra("imageId", -1);
                // imageId is a drawable resource id. -1 means none was chosen, and then nothing
                // changes.
                if (imageId != -1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), imageId);
                    if (bitmap != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // The resource is stored as PNG; PNG is lossless, so the quality argument
                        // has no effect on it.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        sellerEditor.setImage(byteArray);
                        frame.setImage(bitmap);
                        break;
                    }
                }
                break;

            case CAMERA_ACTIVITY:
                // image from camera

                if (i.getExtras() == null || !i.getExtras().containsKey("data"))
                    break;

                // Retrieve a smaller thumbnail instead the full image
                Bitmap imageBitmap = (Bitmap) i.getExtras().get("data");
                // Scales the longer side to 200 and the other side in proportion. 400x300 gives
                // 200x150, and 300x400 gives 150x200.
                if (imageBitmap != null) {
                    float width = imageBitmap.getWidth();
                    float height = imageBitmap.getHeight();

                    float wm = 200;
                    float hm = 200;

                    if (width > height)
                        hm = (height / width) * 200;
                    else
                        wm = (width / height) * 200;

                    imageBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) wm, (int) hm, false);
                    // In portrait layout the thumbnail is turned 90 degrees counter-clockwise by
                    // rotateBitmap before storing.
                    if (!ScreenHelper.isHorizontal)
                        imageBitmap = rotateBitmap(imageBitmap);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    // Kept apart from the seller record and uploaded by saveSellerPhoto after the
                    // next successful save. Marking the seller modified makes that save possible.
                    sellerPhoto = stream.toByteArray();

                    frame.setHasFacePhoto(true);
                    sellerEditor.setModified();
                }
                break;

            case FINGERPRINT_ACTIVITY:
                if (i.getExtras() == null || !i.getExtras().containsKey("xmlResult"))
                    break;

                if (sellerEditor.getCurrentSeller() != null) {
                    String xmlResult = i.getExtras().getString("xmlResult", "");

                    // An empty xmlResult is still stored and saved, but the frame then shows no
                    // fingerprint.
                    sellerEditor.getCurrentSeller().setFingerpint(xmlResult);

                    saveFingerprint = true;
                    frame.updateFingerprintIcon = true;

                    frame.setHasFingerprint(!xmlResult.isEmpty());

                    sellerEditor.setModified();
                }

                break;

            case 1020: // external module response
                if (fiscalPrinter != null) {
                    // Hands the raw result to the fiscal printer, which reports back through
                    // onExternalModuleResult.
                    fiscalPrinter.checkResult(this, requestCode, resultCode, i, this);
                }
                break;

            case 39: // erp password
                String erpPassword = i.getStringExtra("value");
                sellerEditor.setErpPassword(erpPassword);
                break;

            case 41: // identity data from dallas keyboard
                String identityData = i.getStringExtra("value");
                // Uses the platform default charset to turn the typed text into the identity
                // bytes.
                sellerEditor.setIndentityData(identityData.getBytes());
                break;
        }
    }

    /**
     * Any editor failure ends the wait and shows the exception's message.
     */
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    private void hideSoftKeyboard() {

        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(frame.getWindowToken(), 0);
    }

    public void onSoftKeyClicked(String key) {

        // Soft keys only matter while the keyboard popup is open.
        if (keyboardPopup.isVisible())
            keyboardPopup.handleSoftKey(key);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The reader is attached on every resume and released in onPause, so it only reads while
        // this screen is in front. A reader that is not initialized shows its own error message.
        if (DevicesProvider.getCardReader() != null) {

            cardReader = DevicesProvider.getCardReader();
            if (cardReader != null && cardReader.isInitialized()) {
                cardReader.setOnCardReaderListener(this);
                cardReader.startRead();
            } else if (cardReader != null) {
                messageBox.show(MsgCloud.getMessage("Warning"), cardReader.getErrorMessage());
            }
        }
    }

    @Override
    protected void onPause() {
        if (cardReader != null) {
            cardReader.stopRead();
        }
        super.onPause();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While identity data is being registered, every key event goes to the card reader and
        // none reach the views. Only ACTION_DOWN supplies a character.
        if (cardReader != null && isIdentityDataRegistering) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                cardReader.setReadedChar((char) event.getUnicodeChar());
            }
            return true;
        } else if (editingPassword == EditingPassword.entry && keyboardPopup.isVisible()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keyboardHelper.addChar((char) event.getUnicodeChar());
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void onRawCardData(byte[] rawCardData) {
        runOnUiThread(() -> {
            // Reads that arrive when no registration is pending are dropped.
            if (isIdentityDataRegistering)
                registerCurrentSellerIdentityData(rawCardData);
        });
    }

    public void onCardReaderException(String title, String message) {
        runOnUiThread(() -> messageBox.show(title, message));
    }

    // Función de callback de lectura RFID de SUN. Disparado por la clase SUNF_RFID_Manager
    @Override
    public void onSUNF_RFID_CardReaded(String readedCard) {
        // Empty reads or reads outside a registration are ignored. The flag is cleared on the UI
        // thread together with storing the data.
        if (isIdentityDataRegistering && readedCard != null && !readedCard.isEmpty()) {
            runOnUiThread(() -> {
                isIdentityDataRegistering = false;
                sellerEditor.setIndentityData(readedCard.getBytes());
                frame.setSeller(sellerEditor.getCurrentSeller());
            });
        }
    }

    public void removeCurrentSellerIdentityData() {
        sellerEditor.setIndentityData(null);
    }

    /**
     * Clears the flag first, so one card read produces exactly one registration.
     */
    public void registerCurrentSellerIdentityData(byte[] rawCardData) {
        isIdentityDataRegistering = false;
        sellerEditor.setIndentityData(rawCardData);
        frame.setSeller(sellerEditor.getCurrentSeller());
    }

    public void cancelCurrentSellerIdentityDataRegister() {
        isIdentityDataRegistering = false;
    }

    public void startCurrentSellerIdentityDataRegister() {
        isIdentityDataRegistering = true;
    }

    // audit external module callback
    public void onExternalModuleResult(final ExternalModule externalModule, final int requestCode,
                                       final int operation, final boolean ok, final Object objResult, final String message, GuiceActivity activity) {

        // Only the fiscal printer's reply to request 1020 is handled. On failure the error is
        // shown and the pending save is not carried out.
        if (externalModule.moduleType == 1001
                && requestCode == 1020) {
            if (!ok) {
                messageBox.show(MsgCloud.getMessage("ExternalModuleError"), message);
            } else {
                ActionAudit currentAction = fiscalPrinter.currentActionAudit;
                String auditData = (String) objResult;
                auditManager.saveActionAudit(currentAction, auditData);

                // Only the audit started by save (action 130) goes on to the actual save.
                if (currentAction.actionId == 130)
                    doSave();
            }
        }
    }

    /**
     * In lite mode this shows the lite feature message and returns true, telling the caller to
     * stop.
     */
    public boolean restrictedByLite() {
        if (configuration.getLocalConfiguration().isLiteMode) {
            liteMessageBox.show(this, FeatureURL.sellerEdition, configuration);
            return true;
        }
        return false;
    }

    // keyboard input callback
    @Override
    public void OnKeyboardReaded(byte[] readedBytes, String readedText) {
        hideKeyboardPopup();

        // Keeps at most 30 characters, so a 35-character read stores only its first 30.
        if (readedText.length() > 30)
            readedText = readedText.substring(0, 30);

        sellerEditor.setEntryPassword(readedText);
    }


    private void saveSellerPhoto() {
        try {
            String separator = configuration.getLocalConfiguration().useSSL() ? "https" : "http";
            String url = separator + "://" + configuration.getLocalConfiguration().getIPAddress() + "/faced/saveFace";

            // The JSON body is built by hand. NO_WRAP keeps the Base64 photo on one line so it
            // stays a valid JSON string.
            String params = "{\"customerId\": \"" + configuration.getLocalConfiguration().customerId +
                    "\", " + "\"sellerId\": \"" + sellerEditor.getCurrentSeller().sellerId +
                    "\""
                    + ", \"face\": \"" + android.util.Base64.encodeToString(sellerPhoto, Base64.NO_WRAP) + "\""
                    + " }";

            WebServiceController.doQuery(url, "", params, "POST");

        } catch (Exception ex) {

        }
    }

    private void saveSellerFingerprint() {
        sellerEditor.saveSellerFingerprint();
    }

    private Bitmap rotateBitmap(Bitmap bitmap) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // A negative angle turns the image counter-clockwise. createBitmap swaps the sides, so
        // 200x150 becomes 150x200.
        matrix.postRotate(-90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void loadCityFromPostalCode() {
        // The shop's alpha-3 country code selects the country. If it is unknown, nothing happens
        // and no dialog is shown.
        String countryISOCode = configuration.getShop().getCountryIsoCode();
        Country country = Country.getCountryByISOCodeAlpha3(countryISOCode);
        if (country != null) {
            int countryId = country.getCountryId();
            String targetPostalCode = sellerEditor.getCurrentSeller().postalCode;

            showProgressDialog(MsgCloud.getMessage("Loading") + "...");
            countryService.loadPostalCodeByCountry(countryId, targetPostalCode);
        }
    }

    @Override
    public void onCountriesLoaded(List<ImageCountry> countries) {
        ///not needed here
    }

    @Override
    public void onPostalCodeByCountryLoaded(final List<PostalCode> postalCodes) {
        runOnUiThread(() -> {
            hideProgressDialog();

            if (postalCodes != null) {
                // Exactly one non-null match fills city and state directly. Any other list, even
                // an empty one, opens the city selector so the user can choose.
                if (postalCodes.size() == 1 && postalCodes.get(0) != null) {
                    if (postalCodes.get(0).name != null) {
                        sellerEditor.getCurrentSeller().city = postalCodes.get(0).name;
                    }
                    if (postalCodes.get(0).state != null) {
                        sellerEditor.getCurrentSeller().state = postalCodes.get(0).state;
                    }
                    setSellerModified();
                    frame.setSeller(sellerEditor.getCurrentSeller());
                } else {
                    citySelector.setCities(postalCodes);
                    citySelector.show();
                }
            }
        });
    }

    @Override
    public void onCreditCardInfo(CardInfo cardInfo) {
        //not needed here
    }

    @Override
    public boolean expectsParseCreditCardData() {
        return false;
    }

    @Override
    public void onError(String method, StackTraceElement[] stackTrace, ServiceErrorType errorType, String responseHeader) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Only the failing method's name is shown; the other error details are not used here.
            messageBox.show(MsgCloud.getMessage("Warning"), method);
        });
    }

    @Override
    public void onCitySelected(PostalCode postalCode) {
        runOnUiThread(() -> {
            citySelector.hide();
            // A null selection only closes the selector. Otherwise each non-null field of the
            // chosen postal code overwrites the seller's value, and the seller is marked modified.
            if (postalCode != null) {
                if (postalCode.name != null) {
                    sellerEditor.getCurrentSeller().city = postalCode.name;
                }
                if (postalCode.state != null) {
                    sellerEditor.getCurrentSeller().state = postalCode.state;
                }
                if (postalCode.postalCode != null) {
                    sellerEditor.getCurrentSeller().postalCode = postalCode.postalCode;
                }
                setSellerModified();
                frame.setSeller(sellerEditor.getCurrentSeller());
            }
        });
    }
}
