/*
 * Runs the first-start setup of the point-of-sale app as numbered frames shown through
 * SetupNavigator: 1 language, 2 identification, 3 synchronization, 4 finish, 5 configuration, 6
 * register and 7 user terms. Menu buttons reach onMenuSelected, and message box answers reach
 * onMessageBoxResult. After AccountAccess initializes the POS, the installed version is checked: a
 * newer build is downloaded and installed, otherwise licenses and the isRecoveryMode and
 * isReplacing flags pick user terms, synchronization or a setup activity. Child activities start
 * with request codes in executeActivity, and afterSynchronization picks product, hardware or shift
 * setup or the final frame. Service callbacks can come from other threads, so many of them post
 * their UI work with runOnUiThread.
 */
package icg.android.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.citySelector.CitySelector;
import icg.android.controls.citySelector.OnCitySelectorListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.dynamic.DynamicSync;
import icg.android.database.models.setup.AccountAccess;
import icg.android.database.models.setup.OnAccountAccessListener;
import icg.android.database.models.sync.GroupExport;
import icg.android.database.models.validation.OnVersionValidatorListener;
import icg.android.database.models.validation.VersionValidator;
import icg.android.database.services.cloud.central.CountryService;
import icg.android.database.services.cloud.central.events.OnCountryServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.fileimport.FileImportActivity;
import icg.android.fonts.CustomTypeFace;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.hwdetection.HWDetector;
import icg.android.imageselection.ImageSelectionActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.print.PrintManagement;
import icg.android.productEditor.ProductEditorActivity;
import icg.android.productGallery.businessPopup.GalleryBusinessSelector;
import icg.android.roomEditor.RoomEditorActivity;
import icg.android.setup.frameNavigator.SetupNavigator;
import icg.android.setup.frames.FrameRegister;
import icg.android.shiftConfiguration.ShiftConfigurationActivity;
import icg.android.shop.ShopActivity;
import icg.android.start.Android10APKInstallerActivity;
import icg.android.start.OnAndroid10APKInstaledListener;
import icg.android.taxList.TaxListActivity;
import icg.android.utils.AppUtils;
import icg.android.web.CustomWebActivity;
import icg.android.wifi.WifiConfigActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.VersionMode;
import icg.tpv.entities.audit.GlobalAudit;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.configuration.StartConfiguration;
import icg.tpv.entities.country.ImageCountry;
import icg.tpv.entities.country.PostalCode;
import icg.tpv.entities.gallery.GalleryFamily;
import icg.tpv.entities.localization.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class SetupMainActivity extends Hilt_SetupMainActivity implements OnMenuSelectedListener, OnAccountAccessListener, OnMessageBoxEventListener, OnVersionValidatorListener, OnAndroid10APKInstaledListener,
        OnCountryServiceListener, OnCitySelectorListener, OnOptionsPopupListener{

    protected MessageBox messageBox;
    /**
     * Message box ids and option ids; onMessageBoxResult matches the option value of the user's
     * answer against these constants.
     */
    public static final int MSGBOX_RETRY_SYNCHRONIZATION = 1;
    public static final int MSGBOX_CLOSE_APPLICATION = 2;
    public static final int MSGBOX_RESET_POS = 4;
    public static final int MSGBOX_CREATE_PRODUCTS_MANUALLY = 5;
    public static final int MSGBOX_CREATE_PRODUCTS_FROM_FILE = 6;
    public static final int COUNTRY_REGION_SELECTION = 500;
    public static final int MSGBOX_NO_WORKS_BY_DEVICE = 13;
    public static final int MSGBOX_EXCEPTION = 14;
    protected RelativeLayout layout;
    protected SetupMainMenu mainMenu;
    /**
     * Request code for the image picker started in executeSelectionActivity; onActivityResult has
     * no case for it and only re-applies the layout.
     */
    protected final int IMAGE_SELECTION_ACTIVITY = 600;
    protected final int NEW_CUSTOMER_WEB = 10000;
    public static final String MY_PREF = "BDCorruption";
    protected Language language = Language.ENGLISH;
    public static final int MSGBOX_YES_USERTERMS = 12;
    /**
     * Set by onPosInitialized. When true, afterVersionChecked goes straight to synchronization
     * instead of the tax list, frame 4 skips setCompanyConfigured, and afterSynchronization goes
     * to the final frame.
     */
    protected boolean isConfigured = false;
    /**
     * Becomes true when the user answers Replace to the superuser-password query. After the
     * version check it routes to shop setup, or straight on in lite mode; after synchronization it
     * skips product and hardware setup.
     */
    protected boolean isReplacing = false;
    protected NumericKeyboard keyboard;
    /**
     * When true, onVersionChecked skips the user-terms frame, and afterVersionChecked goes to
     * synchronization instead of the tax list.
     */
    protected boolean isRecoveryMode = false;
    protected KeyboardPopup keyboardPopup;
    protected LayoutHelperSetup layoutHelper;
    protected SetupNavigator navigator;
    protected CitySelector citySelector;
    protected CountryService countryService;
    protected OptionsPopup versionsPopup;

    @Inject
    AccountAccess accountAccess;

    @Inject
    DynamicSync dynamicSync;

    @Inject
    GroupExport groupExport;

    @Inject
    VersionValidator versionValidator;

    @Inject
    SetupController controller;
    /**
     * When true, afterSynchronization marks the POS initialized and finishes with RESULT_OK,
     * skipping every remaining setup screen.
     */
    protected boolean autoInstall;
    /**
     * Both gallery popups are created on first use, added to layout once and reused on later
     * calls.
     */
    private GalleryBusinessSelector businessSelector;
    private OptionsPopup galleryFamiliesPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first: the generated Hilt base injects the @Inject fields
        // there, and the lines below register this activity as listener on those injected objects.
        super.onCreate(savedInstanceState);
        navigator = new SetupNavigator(this, configuration);

        versionValidator.setOnVersionValidatorListener(this);
        // The country service is built from the local configuration and answers through
        // onPostalCodeByCountryLoaded and onError.
        countryService = new CountryService(configuration.getLocalConfiguration());
        countryService.setOnCountryServiceListener(this);

        layoutHelper = new LayoutHelperSetup();

        accountAccess.setOnAccountAccessListener(this);
        // Screen-size flags handed to AccountAccess before any initialization call that may use
        // them.
        accountAccess.setHasMoreThan8Inches(ScreenHelper.hasMoreThan8Inches(this));
        accountAccess.setHasMoreThan10Inches(ScreenHelper.hasMoreThan10Inches(this));
    }

    @Override
    protected void onDestroy() {
        Android10APKInstallerActivity.clear();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Handheld devices are pinned to portrait on every configuration change.
        if (configuration.isHandheldDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Positions are re-applied first, then the navigator re-lays out whichever frame is
        // visible.
        configureLayout();
        navigator.updateLayout();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The layout is re-applied on every return from a child activity, whatever the request
        // code.
        configureLayout();

        // Only two request codes move the flow on. 140 (shop setup) continues with
        // afterVersionChecked, and 10000 (new-customer web page) resets the identification frame.
        // Results for 155, 110, 82, 70, 75, 146 and 600 only refresh the layout.
        switch (requestCode) {
            case 140:
                afterVersionChecked();
                break;
            case 10000:
                navigator.resetIdentificationFrame();
                break;
        }
    }

    @Override
    public void onMenuSelected(Object sender, int option) {
        switch (option) {
            case 1:
                // Option 1 leaves setup. From frames 1, 2 and 6 it finishes with RESULT_CANCELED,
                // from frame 4 with RESULT_OK, and it is ignored on the other frames.
                if (navigator.getVisibleFrame() == 2 || navigator.getVisibleFrame() == 6 || navigator.getVisibleFrame() == 1)
                    closeProgram();
                else if (navigator.getVisibleFrame() == 4)
                    this.close();
                break;
            case 4:
                // Option 4 confirms the visible frame; frames 1 and 3 have no case and ignore it.
                switch (navigator.getVisibleFrame()) {
                    case 6:
                        // While the register frame is asking for a promotional code it validates
                        // that code; otherwise it accepts the whole form.
                        if (navigator.getRegisterFrame().isRequestingPromotional())
                            navigator.getRegisterFrame().validate();
                        else {
                            navigator.getRegisterFrame().accept();
                        }
                        break;

                    case 2:
                        // Credentials are stored only when validate(false) succeeds. Text boxes
                        // 100 and 105 hold user and password, with the language id beside them,
                        // and apply() writes asynchronously.
                        if (navigator.getIdentificationFrame().validate(false)) {
                            SharedPreferences settings = getSharedPreferences(MY_PREF, 0);
                            SharedPreferences.Editor edi = settings.edit();
                            edi.putString("USR", navigator.getIdentificationFrame().getTextBoxValue(100));
                            edi.putString("PWD", navigator.getIdentificationFrame().getTextBoxValue(105));
                            edi.putString("LNG", String.valueOf(language.getId()));
                            edi.apply();
                        }

                        break;
                    case 5:
                        navigator.getConfigurationFrame().accept();
                        break;
                    case 7:
                        // The No answer carries option 0, which matches no case in
                        // onMessageBoxResult, so the user stays on the terms frame.
                        messageBox.showQuery(MsgCloud.getMessage("UserTerms"),
                                MsgCloud.getMessage("AcceptUserTerms"), MSGBOX_YES_USERTERMS, MsgCloud.getMessage("Yes"), 1, 0, MsgCloud.getMessage("No"), 2);
                        break;
                }
                break;
            case 5:
                // Option 5 steps back: on the register frame it leaves the business-type chooser,
                // or else returns to identification; on the user-terms frame it closes the
                // program.
                switch (navigator.getVisibleFrame()) {
                    case 6:
                        if (navigator.getRegisterFrame().isChoosingBusinessType())
                            navigator.getRegisterFrame().showRegisterLayout();
                        else
                            showFrame(2);
                        break;
                    case 7:
                        closeProgram();
                        break;
                }
                break;
        }
    }

    public void saveStartConfiguration(StartConfiguration startConfig) {

        showProgressDialog();
        accountAccess.saveStartConfiguration(startConfig);
    }

    protected void newRoom() {
        // Creates the main room under a localized name through the room editor, request code 146.
        executeRoomActivity(MsgCloud.getMessage("MainRoom"));
    }

    public boolean isConfigured() {
        return isConfigured;
    }


    @Override
    public void onException(String errorMessage) {
        showException(errorMessage);
    }

    public void showException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    public void showSynchronizationException(String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Retry carries MSGBOX_RETRY_SYNCHRONIZATION. Close carries option 2, which
            // onMessageBoxResult treats as MSGBOX_CLOSE_APPLICATION.
            messageBox.showQuery(MsgCloud.getMessage("Warning"),
                    message,
                    MSGBOX_RETRY_SYNCHRONIZATION,
                    MsgCloud.getMessage("Retry"),
                    1,
                    2,
                    MsgCloud.getMessage("Close"),
                    2,
                    false);

            // Each synchronization failure is also sent as a global audit entry tagged "START -
            // ERROR", along with the message.
            GlobalAudit audit = globalAuditManager.getAudit("START - ERROR", message);
            groupExport.exportGlobalAuditManually(audit);
        });
    }

    @Override
    public void onPosInitialized(boolean isConfigured) {
        // Assigned on the calling thread, so it is already set when the posted block starts the
        // version check.
        this.isConfigured = isConfigured;
        runOnUiThread(() -> {
            // Fallback version string, used if the package lookup throws.
            String versionName = "99.99.99.99";
            try {
                versionName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception ignored) {
            }
            hideProgressDialog();
            // The flow continues in onVersionChecked or onVersionValidatorException.
            versionValidator.checkForNewVersion(versionName);
        });
    }

    @Override
    public void onInitializationCancelled() {
        runOnUiThread(() -> {
            hideProgressDialog();
            close();
        });
    }

    @Override
    public void onConfigModeInitialization() {
        runOnUiThread(() -> {
            hideProgressDialog();
            // In config mode, identification and user terms are skipped and synchronization starts
            // directly.
            showFrame(3);
        });
    }

    @Override
    public void onSuperUserPasswordRequired() {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The customer password field is revealed before the query. The Replace answer carries
            // MSGBOX_RESET_POS, which sets isReplacing and validates again with true.
            navigator.getIdentificationFrame().setCustomerPasswordVisible();
            messageBox.showQuery("", MsgCloud.getMessage("CustomerPasswordRequired"),
                    0, MsgCloud.getMessage("Configure"), 1, MSGBOX_RESET_POS, MsgCloud.getMessage("Replace"), 2, false);
        });
    }

    @Override
    public void onLogoLoaded(byte[] logo) {

        try {
            // Any stored logo is deleted first, so a null logo leaves no file. openFileOutput
            // writes into the same files directory under the name "logo".
            File file = new File(getApplication().getFilesDir(), "logo");
            if (file.exists())
                file.delete();

            if (logo != null) {
                try (FileOutputStream fos = openFileOutput("logo", Context.MODE_PRIVATE)) {
                    fos.write(logo);
                }
            }
        } catch (Exception ex) {
            // Failures are only printed; setup carries on without a logo.
            System.out.println("ERROR: " + ex.getMessage());
        }
    }

    @Override
    public void onMessageBoxResult(int msgBoxId, boolean result, int option) {
        // Dispatch is by the chosen option, not by msgBoxId, so the same option value acts the
        // same whichever query produced it.
        switch (option) {
            case MSGBOX_CLOSE_APPLICATION:
                closeProgram();
                break;
            case MSGBOX_RETRY_SYNCHRONIZATION:
                navigator.retrySynchronization();
                break;
            case MSGBOX_CREATE_PRODUCTS_MANUALLY:
                Intent pm = new Intent(this, ProductEditorActivity.class);
                // Products are created by hand in the product editor under request code 70.
                pm.putExtra("isInitialization", true);
                startActivityForResult(pm, 70);
                overridePendingTransition(0, 0);
                break;
            case MSGBOX_CREATE_PRODUCTS_FROM_FILE:
                Intent i = new Intent(this, FileImportActivity.class);
                // Import kind 1 is passed unchanged to the file import screen, with request code
                // 75.
                i.putExtra("KIND_OF_IMPORT", 1);
                startActivityForResult(i, 75);
                overridePendingTransition(0, 0);
                break;
            case MSGBOX_YES_USERTERMS:
                afterVersionChecked();
                break;
            case MSGBOX_RESET_POS:
                // The flag is set before validate(true), so every later version and
                // synchronization callback sees replace mode.
                isReplacing = true;
                navigator.getIdentificationFrame().validate(true);
                break;
            case MSGBOX_NO_WORKS_BY_DEVICE:
                // Also closes the program, as the plain TS20 hardware warning does.
                closeProgram();
        }
    }

    @Override
    public void onVersionChecked(boolean hasNewVersion, String downloadUrl) {
        if (hasNewVersion) {
            showProgressDialog(MsgCloud.getMessage("DownloadingNewVersion"), MsgCloud.getMessage("WaitPlease"));
            // Removing the old package and downloading run on a worker thread. The result comes
            // back in onNewVersionDownloaded or onVersionValidatorException.
            new Thread() {
                @Override
                public void run() {
                    String targetDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();

                    // Package type picked by app name: 1 by default, 2 for "SelfQuiosk", 3 for
                    // "TS20" and 4 for "HIOKDS". Both calls below use it.
                    int appType = 1;
                    if (AppUtils.getAppName(SetupMainActivity.this).equals("SelfQuiosk"))
                        appType = 2;
                    else if (AppUtils.getAppName(SetupMainActivity.this).equals("TS20"))
                        appType = 3;
                    else if (AppUtils.getAppName(SetupMainActivity.this).equals("HIOKDS"))
                        appType = 4;

                    versionValidator.removePreviousAPK(targetDirectory, appType);
                    versionValidator.downloadNewVersion(targetDirectory, downloadUrl, appType);
                }
            }.start();
        } else {
            // There is no newer version, so the close button is hidden for the rest of setup.
            runOnUiThread(() ->
                    mainMenu.showClose(false));
            // Kiosk layouts and the listed special licenses skip user terms and the tax list and
            // go straight to synchronization.
            if (configuration.isKioskLayout() || configuration.isHioScheduleLicense() || configuration.isHioDeliveryLicense()
                    || configuration.isSittingLicense() || configuration.isPresentialControlLicense() || configuration.isOrderNoticerLicense()
                    || configuration.isHioScaleLicense()) {
                runOnUiThread(() ->
                        showFrame(3));
            } else if (isRecoveryMode) {
                afterVersionChecked();
            } else if (isReplacing) {
                // When replacing, lite mode continues at once, and full mode first opens shop
                // setup, whose result (140) calls afterVersionChecked.
                if (configuration.getLocalConfiguration().isLiteMode)
                    afterVersionChecked();
                else
                    runOnUiThread(() -> executeActivity(140));
            } else {
                // Every other case must accept the user terms (frame 7) before continuing.
                runOnUiThread(() ->
                        showFrame(7));
            }
        }
    }

    @Override
    public void onNewVersionDownloaded(String path) {
        hideProgressDialog();
        // From API 24 the installer helper handles installation and reports back through
        // onAndroid10APKInstalledListener. Below that, a file Uri is sent with
        // ACTION_INSTALL_PACKAGE and replacing allowed.
        if (AppUtils.isAndroidGreaterOrEqual(24)) {
            Android10APKInstallerActivity.requestAndroid10Install(this, path, this, 1);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
            File file = new File(path);
            Uri pathUri = Uri.fromFile(file);
            intent.setDataAndType(pathUri, "application/vnd.android.package-archive");
            intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, true);

            // The installer starts, and the app closes, only when some activity can handle the
            // intent; otherwise this activity stays open.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                closeProgram();
            }
        }
    }

    @Override
    public void onVersionValidatorException(Exception exception, boolean hardSoftIssue) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // Only hard or soft issues are shown. In either case the flow does not continue from
            // this callback.
            if (hardSoftIssue)
                messageBox.show(MsgCloud.getMessage("Validation"), exception.getMessage());
        });
    }

    @Override
    public void onAndroid10APKInstalledListener(int resultCode){

        // Only result code 1 closes the program; other codes leave setup open.
        switch (resultCode){
            case 1:
                closeProgram();
                break;
        }

    }

    public void showFrame(int frame) {
        // Cancel is hidden for every frame and shown again only by frames 6 and 7.
        mainMenu.showCancel(false);

        switch (frame) {
            case 1:
                mainMenu.showContinue(false);
                navigator.showLanguageFrame();
                break;

            case 2:
                mainMenu.showContinue(true);
                // Without a local configuration, the identification frame starts with empty user
                // and password.
                String usr = configuration.getLocalConfiguration() == null ? "" : configuration.getLocalConfiguration().getUser();
                String pwd = configuration.getLocalConfiguration() == null ? "" : configuration.getLocalConfiguration().getPassword();
                String posInfo = "";

                // Terminal text is shown only when a POS exists and its number is above 0.
                if (configuration.getPos() != null)
                    if (configuration.getPos().posNumber > 0)
                        posInfo = MsgCloud.getMessage("Terminal") + " " + configuration.getPos().getPosNumberAsString();

                navigator.showIdentificationFrame(usr, pwd, posInfo);

                // isValidHardware shows the TS20 warning as a side effect. Wi-Fi setup opens only
                // on valid hardware with no network.
                if (isValidHardware() && !isThereAnyNetworkConnected())
                    enterWifiConfig();
                break;

            case 3:
                mainMenu.showContinue(false);
                // Without a POS, synchronization runs with the RETAIL license type.
                if (configuration.getPos() == null)
                    navigator.showSynchronizationFrame(LicenseType.RETAIL);
                else
                    navigator.showSynchronizationFrame(configuration.getPos().getLicenseType());
                break;

            case 4:
                mainMenu.showContinue(false);
                // The final frame always marks the POS initialized, but marks the company
                // configured only on first configuration.
                accountAccess.setTpvInitialized();
                if (!isConfigured) {
                    accountAccess.setCompanyConfigured();
                }
                showCongratulationsScreen();
                break;

            case 5:
                mainMenu.showContinue(true);

                navigator.showConfigurationFrame();
                break;

            case 6:
                mainMenu.showContinue(true);
                mainMenu.showCancel(true);

                navigator.showRegisterFrame();
                break;

            case 7:
                mainMenu.showContinue(true);
                mainMenu.showCancel(true);

                navigator.showUserTermsFrame();
                break;
        }
    }

    public IConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * Empty in this class, so frame 4 shows no extra screen unless a subclass overrides it.
     */
    protected void showCongratulationsScreen() {
    }

    public RelativeLayout getLayout() {
        return this.layout;
    }

    public MessageBox getMessageBox() {
        return this.messageBox;
    }

    /**
     * Request codes: 155 hardware config, 140 shop, 110 tax list, 82 shift configuration, 70
     * product setup. Codes not listed do nothing.
     */
    public void executeActivity(int requestCode) {
        Intent i;
        switch (requestCode) {
            case 155:
                i = new Intent(this, HardwareConfigActivity.class);
                i.putExtra("isSetupActivity", true);
                startActivityForResult(i, requestCode);
                overridePendingTransition(0, 0);
                break;

            case 140:
                i = new Intent(this, ShopActivity.class);
                // Shop setup needs configuration.getShop() to be non-null.
                i.putExtra("shopId", configuration.getShop().shopId);
                i.putExtra("isInitialization", true);
                startActivityForResult(i, requestCode);
                overridePendingTransition(0, 0);
                break;

            case 110:
                i = new Intent(this, TaxListActivity.class);
                i.putExtra("isInitialization", true);
                startActivityForResult(i, requestCode);
                overridePendingTransition(0, 0);
                break;

            case 82:
                i = new Intent(this, ShiftConfigurationActivity.class);
                i.putExtra("isInitialization", true);
                startActivityForResult(i, requestCode);
                overridePendingTransition(0, 0);
                break;

            case 70:
                // Product setup: cloud products skip creation, going to shift setup (82) with
                // premium hairdresser features or to the final frame otherwise. Lite mode opens
                // the product editor. Full mode asks whether to import products from a file or
                // create them by hand.
                if (configuration.getPosTypeConfiguration().useCloudProducts) {
                    if (configuration.usePremiumHairDresserFeatures()) {
                        executeActivity(82);
                    } else {
                        showFrame(4);
                    }
                } else if (configuration.getLocalConfiguration().isLiteMode) {
                    i = new Intent(this, ProductEditorActivity.class);
                    i.putExtra("isInitialization", true);
                    startActivityForResult(i, requestCode);
                    overridePendingTransition(0, 0);
                } else {
                    messageBox.showQuery("",
                            MsgCloud.getMessage("HowToWantCreateFiles"), MSGBOX_CREATE_PRODUCTS_FROM_FILE, MsgCloud.getMessage("Yes"), 1, MSGBOX_CREATE_PRODUCTS_MANUALLY, MsgCloud.getMessage("No"), 2, false);
                }
                break;
        }
    }

    public void executeRoomActivity(String roomName) {
        Intent i = new Intent(this, RoomEditorActivity.class);
        // Room id -1 with a name opens the editor for a new room.
        i.putExtra("roomId", -1);
        i.putExtra("roomName", roomName);
        i.putExtra("isInitialization", true);
        startActivityForResult(i, 146);
        overridePendingTransition(0, 0);
    }

    public void executeSelectionActivity() {
        Intent i = new Intent(this, ImageSelectionActivity.class);
        // The picked image must be at least 224 by 160.
        i.putExtra("minWidth", 224);
        i.putExtra("minHeight", 160);
        startActivityForResult(i, IMAGE_SELECTION_ACTIVITY);
    }

    public void showDemoCustomerCreation(String distributorId) {

        // The web form gets the distributor id and the lower-case ISO code of the current
        // language; its return (10000) resets the identification frame.
        String lang = language.getIsoCode().toLowerCase();
        String url = "https://cloudlicense.pos-vendor.example/#!newcustomer/distributorId=" + distributorId + "/language=" + lang + "/source=app";

        Intent i = new Intent(this, CustomWebActivity.class);
        i.putExtra("url", url);
        startActivityForResult(i, 10000);
        overridePendingTransition(0, 0);
    }

    protected boolean isValidHardware() {
        // TS20 only works on ACLAS hardware
        if (HWDetector.getKindOfHardware() != HWDetector.POSHardware.ACLAS && AppUtils.getAppName(this).equals("TS20")) {
            messageBox.show(MSGBOX_NO_WORKS_BY_DEVICE, MsgCloud.getMessage("Warning"),
                    MsgCloud.getMessage("Ts20NoWorksByDevice"), false);

            return false;
        }
        return true;
    }

    protected void closeProgram() {
        Intent intent = new Intent();
        // closeProgram finishes with RESULT_CANCELED and close with RESULT_OK, so the caller can
        // tell an abandoned setup from a finished one.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    public void close() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Posted to the UI thread, so it can be called from any thread; final, so subclasses can't
     * change it.
     */
    public final void showMessage(String title, String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(title, message);
        });
    }

    protected void configureLayout() {
        // mainMenu, messageBox and citySelector must already be assigned, or this throws.
        layoutHelper.setSetupMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        citySelector.centerInScreen();
        // The city selector is centered, then placed 70 scaled units from the top.
        citySelector.setTopMargin(ScreenHelper.getScaled(70));
    }

    public void setLanguage(Language language) {
        this.language = language;
        // Messages are reloaded for the new language; the Bebas typeface is turned off only for
        // Greek.
        MsgCloud.initializeFromBundle(language.getId());
        CustomTypeFace.setUseBebasTypeface(language.getId() != Language.GREEK.getId());
    }

    public void showContinueOnMenu(boolean visible) {
        mainMenu.showContinue(visible);
    }

    @Override
    public void onCountriesLoaded(List<ImageCountry> list) {

    }

    public void loadCityFromPostalCode(int countryId, String postalCode) {
        // The postal-code lookup answers in onPostalCodeByCountryLoaded or onError, and both hide
        // this dialog.
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
        countryService.loadPostalCodeByCountry(countryId, postalCode);
    }

    @Override
    public void onPostalCodeByCountryLoaded(List<PostalCode> postalCodes) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The selector opens only for more than one match; with zero or one match only the
            // dialog is closed.
            if (postalCodes != null && postalCodes.size() > 1) {
                citySelector.setCities(postalCodes);
                citySelector.show();
            }
        });
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // On the register frame, the postal-code loading flag is cleared so the frame can look
            // up a postal code again.
            if (navigator.getVisibleFrame() == 6)
                navigator.getRegisterFrame().isLoadingCityFromPostalCode = false;
            messageBox.show(MsgCloud.getMessage("Warning"), message);
        });
    }

    @Override
    public void onCitySelected(PostalCode city) {

    }

    public void showVersions(List<VersionMode> versions) {

        // The option id is the list position and the data is the VersionMode, which
        // onOptionSelected passes to the register frame.
        versionsPopup.setTitle(MsgCloud.getMessage("Versions"));
        versionsPopup.clearOptions();
        versionsPopup.setFireCancelButtonPressedEvent(true);
        int index = 0;
        for (VersionMode version : versions) {
            versionsPopup.addOption(index, version.getName(), version);
            index++;
        }
        versionsPopup.show();
    }

    public void initializePos(String granted, String password, String companyName, boolean demoData, String country, String email) {
        showProgressDialog();
        // Creating mode is set on DynamicSync before initialization starts. The
        // !ScreenHelper.isHorizontal argument tells AccountAccess the screen is vertical.
        dynamicSync.setCreating(true);
        accountAccess.initializePos(granted, password, companyName, language, demoData, !ScreenHelper.isHorizontal, getVersionName(), getDeviceName(), AppUtils.getAppName(this), country, email);

        // Kiosk layouts are marked initialized and configured right away, since they never reach
        // the final frame through the usual setup steps.
        if (configuration.isKioskLayout()) {
            accountAccess.setTpvInitialized();
            accountAccess.setCompanyConfigured();
        }
    }

    private void afterVersionChecked() {
        // On a first install without a controller license or recovery mode, the tax list (110)
        // comes first; otherwise synchronization (frame 3).
        if (!isConfigured && !configuration.isControllerLicense() && !isRecoveryMode)
            executeActivity(110);
        else
            showFrame(3);
    }

    public void afterSynchronization() {
        runOnUiThread(() -> {

            if (configuration.getPos() != null) {
                // The in-memory modules string is kept across configuration.load() and put back on
                // the reloaded POS.
                String modules = configuration.getPos().modules;

                configuration.load();
                configuration.getPos().modules = modules;
            } else {
                configuration.load();
            }
            // Printing is set up again from the reloaded configuration before any further screen.
            PrintManagement.initializePrintManagement(configuration);
            if (autoInstall) {
                accountAccess.setTpvInitialized();
                close();
                return;
            }
            // Only a first, normal, non-replacing setup without config mode, controller, kiosk or
            // the listed licenses continues into product setup (lite) or hardware setup (full).
            // All others go to the final frame.
            if (!configuration.getLocalConfiguration().configMode && !isReplacing && !isConfigured && !configuration.isControllerLicense() && !configuration.isKioskLayout()
                    && !configuration.isHioScheduleLicense() && !configuration.isHioDeliveryLicense() && !configuration.isSittingLicense() && !configuration.isPresentialControlLicense() && !configuration.isOrderNoticerLicense()) {
                if (configuration.getLocalConfiguration().isLiteMode)
                    executeActivity(70);
                else
                    executeActivity(155);
            } else
                showFrame(4);
        });
    }

    protected void enterWifiConfig() {
        // From API 29 the system internet-connectivity panel is used; older versions open the
        // app's own Wi-Fi screen.
        if (Build.VERSION.SDK_INT >= 29)
            startActivity(new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY));
        else {
            Intent i = new Intent(this, WifiConfigActivity.class);
            startActivity(i);
        }
    }
    
    public void showQuery(String title, String message, int messageBoxId, int noOptionId, String yesText, String noText, int yesKind, int noKind) {
        // The wrapper takes noOptionId before the texts and moves it after yesKind, where
        // messageBox.showQuery expects it.
        messageBox.showQuery(title, message, messageBoxId, yesText, yesKind, noOptionId, noText, noKind);
    }

    public SetupController getController() {
        return controller;
    }

    /**
     * Creates the new customer account with the business type chosen in the controller and the
     * data of the register step.
     */
    public void createDemo() {
        FrameRegister registerFrame = navigator.getRegisterFrame();
        registerFrame.setSelectedBusinessType(controller.getSelectedBusinessType());
        registerFrame.createDemo();
    }

    /**
     * The business types of the product gallery; the one picked becomes the controller's.
     */
    public void showBusinessSelector() {
        if (businessSelector == null) {
            businessSelector = new GalleryBusinessSelector(this, null);
            layout.addView(businessSelector);
            businessSelector.setOnGalleryBusinessSelectorListener(controller);
        }
        // Items and the current business are refreshed on every call, including reuse.
        businessSelector.setItemsSource(controller.getBusinessGalleryTypes(), controller.getCurrentGalleryBusiness());
        businessSelector.centerInScreen();
        businessSelector.show();
    }

    /**
     * The families of the current gallery business; the one picked becomes the new family and its
     * products are loaded.
     */
    public void showBusinessFamiliesPopup() {
        // Any progress dialog is hidden before the popup appears.
        hideProgressDialog();
        if (galleryFamiliesPopup == null) {
            galleryFamiliesPopup = new OptionsPopup(this, null);
            layout.addView(galleryFamiliesPopup);
            galleryFamiliesPopup.setOnOptionsPopupListener(this);
        }
        galleryFamiliesPopup.setTitle(MsgCloud.getMessage("AddFromGallery"));
        galleryFamiliesPopup.clearOptions();
        List<GalleryFamily> galleryFamilies = controller.getGalleryFamilies();
        // A null family list leaves the popup with no options.
        if (galleryFamilies != null) {
            int index = 0;
            for (GalleryFamily galleryFamily : galleryFamilies) {
                galleryFamiliesPopup.addOption(index, galleryFamily.getName(), galleryFamily);
                index++;
            }
        }
        galleryFamiliesPopup.centerInScreen();
        galleryFamiliesPopup.show();
    }

    @Override
    public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
        // Selections are routed by which popup sent them and by the type of their data; any other
        // pairing is ignored.
        if (sender == versionsPopup && optionData instanceof VersionMode) {
            navigator.getRegisterFrame().setVersionSelected((VersionMode) optionData);
        } else if (sender == galleryFamiliesPopup && optionData instanceof GalleryFamily) {
            GalleryFamily galleryFamily = (GalleryFamily) optionData;
            controller.setNewGalleryFamilyName(galleryFamily.getName());
            // A loading dialog is shown before the controller loads the chosen family's products.
            showProgressDialog(MsgCloud.getMessage("Loading"));
            controller.loadProductsGalleryFamily(galleryFamily, true);
        }
    }
}
