/*
 * Runs the horizontal self-checkout kiosk screen, connecting its layout components to two injected
 * controllers that share one sale editor. The sale controller owns the document, payments, loyalty
 * cards, printing and fiscal steps; the checkout controller drives a numbered state machine for
 * scale, barcode and assistance handling. Both report back through the listener methods here,
 * often from other threads, so most callbacks hop onto the UI thread before touching views.
 * onStateChanged redraws the screen for each state, onMessageDialogSelected routes dialog buttons
 * by id, and onActivityResult routes child activities by request code. An inactivity timer cancels
 * or ends abandoned sales, and endSale always returns to the start screen state -1.
 */
package icg.android.selfQuiosk;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import icg.android.TTS.TTSManager;
import icg.android.barcode.BarcodeConfigurationActivity;
import icg.android.cashTransactionList.CashTransactionListActivity;
import icg.android.cashcount.CashCountZActivity;
import icg.android.cashdro.CashdroManagerActivity;
import icg.android.configuration.ConfigurationActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.assistance_banner.AssistanceBannerListener;
import icg.android.controls.configurationPopup.KioskConfigurationPopupBase;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.kiosk.frames.OnKioskFrameListener;
import icg.android.controls.languageSelectorDialog.LanguageSelectorDialog;
import icg.android.controls.messageDialog.MessageDialog;
import icg.android.controls.messageDialog.MessageDialogButton;
import icg.android.controls.messageDialog.OnMessageDialogListener;
import icg.android.controls.optionsToolbar.OnOptionsToolbarListener;
import icg.android.controls.start_screen.KioskStartScreen;
import icg.android.controls.textInputDialog.TextInputDialogActivity;
import icg.android.controls.toast.ToastDialog;
import icg.android.database.models.configuration.LanguageEditor;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.gateway.PaymentState;
import icg.android.database.models.kiosk.KioskSelectLanguageEditor;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.user.UserLoader;
import icg.android.database.services.product.DaoFamily;
import icg.android.document.ICGDeliveryNoteProcess;
import icg.android.erp.utils.Utils;
import icg.android.external.module.config.ExternalModulesConfigActivity;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.fileExport.FileExportActivity;
import icg.android.fileimport.FileImportActivity;
import icg.android.hardwareConfig.HardwareConfigActivity;
import icg.android.imageutil.ImageUtil;
import icg.android.kiosk.configuration.KioskConfigurationActivity;
import icg.android.kiosk.controller.KioskCashdroHelper;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kiosk.customerActivity.dynamic.KioskDynamicCustomerActivity;
import icg.android.kiosk.kioskGenericPasswordsActivity.KioskGenericPasswordsActivity;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.posList.PosListActivity;
import icg.android.print.jobs.management.PrintJobsManagementActivity;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.receiptDesign.ReceiptDesignActivity;
import icg.android.resources.ResourcesUtils;
import icg.android.saleList.SaleListActivity;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.android.selfCheckout.WeightUtils;
import icg.android.selfCheckout.assistancePopup.AssistancePopup;
import icg.android.selfCheckout.weightInput.WeightInputActivity;
import icg.android.selfQuiosk.components.NumericKeyboardDialog;
import icg.android.selfQuiosk.components.SQValidateWeight;
import icg.android.selfQuiosk.components.configuration_popup.SQConfigurationPopup;
import icg.android.selfQuiosk.components.families_grid.OnFamilyGridItemListener;
import icg.android.selfQuiosk.components.loyaltyCardBalanceDialog.LoyaltyBalanceDialog;
import icg.android.selfQuiosk.components.loyaltyCardBalanceDialog.OnLoyaltyBalanceDialogListener;
import icg.android.selfQuiosk.components.loyaltyCashInFrame.OnLoyaltyCashTransactionFrameListener;
import icg.android.selfQuiosk.components.productSearch.OnSearchProductItemListener;
import icg.android.selfQuiosk.components.productSearch.SQProductSearch;
import icg.android.selfQuiosk.components.productSearch.scaleOverlay.OnScaleOverlayListener;
import icg.android.selfQuiosk.components.productSearch.scaleOverlay.ScaleOverlay;
import icg.android.selfQuiosk.components.saleProducts.OnSaleProductListListener;
import icg.android.services.CashdroOpenOperationService;
import icg.android.services.CloudConnectionMonitorService;
import icg.android.services.HubServerService;
import icg.android.services.PrintManagerService;
import icg.android.services.SyncExportService;
import icg.android.services.SyncHubService;
import icg.android.services.monitor.ServicesMonitor;
import icg.android.shopList.ShopListActivity;
import icg.android.start.R;
import icg.android.start.databinding.SelfQuioskActivityHorizontalBinding;
import icg.android.styles.ShopTheme;
import icg.android.synchronization.SynchronizationActivity;
import icg.android.utils.AppUtils;
import icg.android.utils.KeyboardUtils;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.gateway.entities.CallbackResponse;
import icg.gateway.entities.DCCCallbackResponse;
import icg.gateway.entities.NotificationType;
import icg.tpv.entities.cashdro.ECashdroDeviceState;
import icg.tpv.entities.cashdro.ECashdroOperationState;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.devices.ScaleDevice;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentPaymentMean;
import icg.tpv.entities.documentCode.DocumentCodeLineInfo;
import icg.tpv.entities.localization.Language;
import icg.tpv.entities.localization.LanguageUtils;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.FamilyProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.ScaleFormatter;
import icg.tpv.entities.utilities.UuidUtils;

import java.util.Objects;
import java.util.stream.Collectors;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class SelfQuioskActivity extends Hilt_SelfQuioskActivity implements SelfCheckoutControllerListener, OnKioskSaleControllerListener,
        OnSaleProductListListener, KeyboardHelper.OnKeyboardListener, OnOptionsToolbarListener, OnKioskFrameListener, AssistanceBannerListener, AssistancePopup.AssistancePopupListener,
        KioskCashdroHelper.OnSelfKioskCashdroEvents, OnSearchProductItemListener, OnScaleOverlayListener, OnFamilyGridItemListener, NumericKeyboardDialog.NumericKeyboardListener, LanguageSelectorDialog.OnLanguageSelectorDialogListener, KioskConfigurationPopupBase.OnConfigurationPopupListener, OnMessageDialogListener, KioskStartScreen.OnStartScreenListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnOptionsPopupListener, OnLoyaltyBalanceDialogListener, OnLoyaltyCashTransactionFrameListener {

    /**
     * Option ids for the assistance popup built in showAssistanceOptions;
     * ASSISTANCE_KEYBOARD_INPUT is also the request code for the text input activity, so
     * onActivityResult has a case for it.
     */
    private static final int ASSISTANCE_KEYBOARD_INPUT = 2000;
    private static final int ASSISTANCE_CANCEL_SALE = 2001;
    private static final int ASSISTANCE_TARE = 2002;

    /**
     * Button ids handed to MessageDialogButton and dispatched in onMessageDialogSelected; they
     * share that switch with SQ_ENTER_BALANCE and SQ_REMOVE_BALANCE, so new ids must not reuse
     * those values. An id with no case there, such as 0 or MSG_REQUEST_RETRY_EMAIL_CANCELLED, only
     * restarts the inactivity timer.
     */
    private static final int MSG_VOID_TEF_AFTER_FISCAL_API_FAIL = 1001;
    private static final int MSG_LINE_DELETE_CONFIRMATION_ACCEPT = 1002;
    private static final int MSG_LINE_DELETE_CONFIRMATION_CANCEL = 1003;
    private static final int MSG_REQUEST_HELP = 1004;
    private static final int MSG_REQUEST_HELP_CANCELLED = 1005;
    private static final int MSG_REQUEST_RETRY_EMAIL = 1006;
    private static final int MSG_REQUEST_RETRY_EMAIL_CANCELLED = 1007;
    private static final int MSG_REQUEST_RETRY_SEND_EMAIL = 1008;
    private static final int MSG_READ_LOYALTY = 1009;
    private static final int MSG_INCREASE_BALANCE_LOYALTY = 1010;
    private static final int MSG_CANCEL_APPLY_LOYALTY = 1011;
    private static final int MSG_CONTINUE_APPLY_LOYALTY = 1012;
    private static final int MSG_MANUAL_CUSTOMER_IDENTIFIER = 1013;
    private static final int MSG_MANUAL_CUSTOMER_IDENTIFIER_CANCEL = 1014;
    private static final int MSG_CASHDRO_CANCEL = 1015;
    private static final int MSG_CASHDRO_RETRY_OPERATION = 1016;
    private static final int MSG_CASHDRO_PRINT_RETRY = 1017;
    private static final int MSG_MANUAL_CUSTOMER_IDENTIFIER_ON_TOTAL = 1018;
    private static final int MSG_MANUAL_CUSTOMER_IDENTIFIER_CANCEL_ON_TOTAL = 1019;
    private static final int MSG_PRINT_RETRY = 1020;
    private static final int MSG_PRINT_CANCEL = 1021;
    private static final int MSG_CANCEL_ELECTRONIC_GATEWAY_TRANSACTION = 1022;
    private static final int MSG_RETRY_ELECTRONIC_GATEWAY_TRANSACTION = 1023;
    private static final int MSG_ORIGINAL_DCC = 1024;
    private static final int MSG_CHANGE_DCC = 1025;
    private static final int MSG_ACCEPT_USE_LOYALTY = 1026;
    private static final int MSG_ACCEPT_RECOVER_LOYALTY = 1027;
    private static final int MSG_POPUP_COUPON_CANCEL = 1028;
    private static final int MSG_ENTER_COUPON_MANUALLY = 1029;
    private static final int MSG_RETRY_GATEWAY_TRANSACTION = 1030;
    private static final int MSG_CANCEL_GATEWAY_TRANSACTION = 1031;

    /**
     * Request codes for TextInputDialogActivity; they sit in the same onActivityResult switch as
     * the configuration codes, so they must not collide with any of them.
     */
    private final static int ACTIVITY_ASK_CUSTOMER_IDENTIFIER = 4000;
    private static final int ACTIVITY_ENTER_COUPON_MANUALLY = 4002;
    /**
     * Value types for NumericKeyboardDialog that come back in onNumericDialogResult; the two
     * balance values also work as message button ids that reopen the balance dialog.
     */
    public final static int SQ_PRODUCT_UNITS = 100;
    public final static int SQ_ENTER_BALANCE = 101;
    public final static int SQ_REMOVE_BALANCE = 102;

    private SQConfigurationPopup configurationPopup;

    private SelfQuioskActivityHorizontalBinding layout;
    private ToastDialog toast;
    private NumericKeyboard keyboard;
    private KeyboardHelper keyboardHelper;
    private SQProductSearch productSearch;
    private LoyaltyBalanceDialog loyaltyBalanceDialog;
    private SQValidateWeight validateWeightLayout;
    private ScaleOverlay scaleOverlay;
    /**
     * Set when the customer taps the not-a-customer button on total; while true, onTotalClicked
     * skips the identification prompt. processNewSale, the back button and the dynamic customer
     * result clear it.
     */
    private boolean hasDeclinedLogin = false;
    /**
     * True from onTotalClicked until the sale is refreshed or totalizing is abandoned; while set,
     * setLoyaltyInfo continues totalizing after an identification and showLoyaltyCardBalanceDialog
     * does nothing.
     */
    private boolean hasStartedTotalizeProcess = false;
    /**
     * Replaced from background threads in playRawResourceSound, so every access is guarded by
     * synchronized(this), as in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Recreated on each beep by playBeep rather than rewound.
     */
    private MediaPlayer beepMediaPlayer;
    private MessageDialog messageDialog;
    /**
     * Time of the last payment-mean press; onOptionToolbarSelected ignores toolbar taps less than
     * one second after it, and onPaymentMeansLoaded resets it to null.
     */
    private Date paymentMeanClickDate;
    private NumericKeyboardDialog numbersDialog;
    /**
     * Last print failure text, used as the out-of-service reason when the customer chooses not to
     * print; processNewSale resets it to an empty string.
     */
    private String errorPrinting;
    /**
     * Schedules the auto-hide of the admin password keyboard after 10 seconds without a key press.
     */
    private final Handler adminKeyboardHandler = new Handler();
    /**
     * Carries the 60 second default DCC choice posted in onInternalElectronicPaymentStateChanged;
     * a DCC button press removes it.
     */
    private final Handler autoDCCAcceptHandler = new Handler();
    private KeyboardPopup keyboardPopup;
    /**
     * Set just before the Help button starts wait-for-assistance, so the dismiss that follows does
     * not end that mode again in onMessageDialogDismiss.
     */
    private boolean waitForAssistanceDialog = false;
    /**
     * Text the customer typed by hand; while non-null, a card lookup that finds nothing falls back
     * to a customer search, and an exception is reported as customer not found.
     */
    private String customerIdentifier;
    private LanguageSelectorDialog languageSelectorDialog;
    /**
     * The customer's chosen language, restored when assistance mode ends, because staff assistance
     * switches to the shop language.
     */
    private int selectedLanguageId;
    /**
     * Language waiting for a synchronization to download its file; request 300 applies it and
     * resets it to 0.
     */
    private int newLanguageId;
    /**
     * When true, the next scanned input goes to setAlipayQR instead of normal barcode handling,
     * and the flag drops after one read.
     */
    private boolean isReadingAlipayQR;
    /**
     * Marks a cancel in progress so onSaleRefresh and onCashdroPaymentCancel end the sale instead
     * of starting a fresh one; endSale clears it.
     */
    private boolean saleCancelled = false;

    @Inject
    SelfCheckoutController checkoutController;
    @Inject
    DaoFamily daoFamily;
    @Inject
    LanguageEditor configLanguageEditor;
    @Inject
    KioskSelectLanguageEditor languageEditor;
    @Inject
    KioskSaleController saleController;
    @Inject
    SellerAuthentication sellerAuthentication;
    @Inject
    UserLoader userLoader;
    @Inject
    ServicesMonitor servicesMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the whole screen once: theme, layout, services, controllers and sound, then
        // initialize starts the fiscal printer while a loading screen shows until onInitialized
        // moves to state -1.
        super.onCreate(savedInstanceState);

        setNewFullScreen();
        ScreenHelper.Initialize(this);
        // The voice starts in the current MsgCloud language; changeLanguage later switches it
        // along with the texts.
        TTSManager.initialize(this, LanguageUtils.getIsoCodeForVoiceAssistance(MsgCloud.getLanguageId())); //Initialize TTS manager for voice assistance

        // Set theme colors and graphical resources according to configuration
        ShopTheme.initialize(configuration.getShopConfiguration());

        layout = SelfQuioskActivityHorizontalBinding.inflate(getLayoutInflater());
        setContentView(layout.getRoot());

        // The toolbar is relaid on every layout pass, so opening or closing the soft keyboard,
        // which KeyboardUtils.isKeyboardOpen detects, updates its buttons.
        layout.root.getViewTreeObserver().addOnGlobalLayoutListener(this::updateOptionsToolbar);

        // Sizes are design units scaled to the screen by ScreenHelper, which was initialized a few
        // lines above.
        int margin10 = ScreenHelper.getScaled(10);

        layout.rightRelativeLayout.getLayoutParams().width = ScreenHelper.getScaled(580);
        layout.rightRelativeLayout.setPadding(margin10, margin10, margin10, margin10);
        layout.rightRelativeLayout.setBackgroundResource(R.drawable.rounded_white_rectangle);
        ViewUtils.setViewMargins(layout.rightRelativeLayout, 0, 20, 20, 20);

        //startup services - After configuration
        globalAuditManager.audit("KIOSK - START SERVICES", "App version: " + AppUtils.getVersion(this));
        startServices();

        layout.bannerImage.getLayoutParams().height = ScreenHelper.getScaled(110);
        ViewUtils.setViewMargins(layout.bannerImage, 0, 0, 30, 0);
        // The banner is cropped to the view's width and height, which are still zero before
        // layout; posting waits until the view has been measured.
        layout.bannerImage.post(this::updateBannerImage);

        messageDialog = new MessageDialog();
        messageDialog.initialize(this, globalAuditManager);

        layout.optionsLayout.getLayoutParams().height = ScreenHelper.getScaled(55);
        ViewUtils.setViewMargins(layout.optionsLayout, 30, 0, 30, 20);

        // The last argument tells the toolbar whether a loyalty module exists, so the
        // identification buttons can be offered.
        layout.optionsToolbar.initialize(configuration, this, saleController.existsLoyaltyInstalled());
        int margins30 = ScreenHelper.getScaled(30);
        layout.framesLayout.setPadding(margins30, ScreenHelper.getScaled(20), margins30, ScreenHelper.getScaled(10));
        layout.framesLayout.initialize(configuration, this);
        layout.framesLayout.hideAllFrames();
        layout.familiesGrid.setPadding(margins30, 0, margins30, ScreenHelper.getScaled(10));
        layout.familiesGrid.setListener(this);
        layout.saleProductList.setPadding(margin10, margin10, margin10, margin10);
        layout.saleProductList.initialize(this, configuration);
        // The product list computes line amounts with the same calculator the sale editor uses, so
        // the displayed totals match the document.
        layout.saleProductList.setLineCalculator(saleController.getSaleEditor().getLineCalculator());

        layout.loyaltyCashTransactionFrame.setConfig(configuration);
        layout.loyaltyCashTransactionFrame.setPadding(margin10, margin10, margin10, margin10);
        layout.loyaltyCashTransactionFrame.setVisibility(View.GONE);

        // Listeners and context are set before checkoutController starts, so callbacks fired by
        // start or checkDevices reach this activity.
        saleController.setOnKioskSaleControllerListener(this);
        saleController.setContext(this);

        // Both controllers must work on the same sale editor; request 300 repeats this after a
        // price list change.
        checkoutController.setSaleEditor(saleController.getSaleEditor());
        checkoutController.setListener(this);
        checkoutController.updateConfiguration();
        checkoutController.start(false);
        checkoutController.checkDevices();
        checkoutController.setContext(this);

        // The assistance banner stays hidden until onAssistanceModeSet(true) shows it.
        layout.assistanceBanner.getLayoutParams().width = ScreenHelper.getScaled(580);
        layout.assistanceBanner.setVisibility(View.GONE);
        layout.assistanceBanner.setListener(this);
        ViewUtils.setViewPaddings(layout.assistanceBanner, 20, 0, 0, 0);
        ViewUtils.setViewMargins(layout.assistanceBanner, 0, 0, 30, 0);

        layout.assistancePopup.setListener(this);
        // The popup is raised above the other views once, then kept hidden until
        // showAssistanceOptions toggles it.
        layout.assistancePopup.bringToFront();
        layout.assistancePopup.hide();

        // Home start screen
        layout.startScreen.initialize(this, configuration);
        // Stays disabled until state -1 in onStateChanged enables it, so taps during start-up
        // cannot start a sale.
        layout.startScreen.setEnabled(false);
        layout.startScreen.setListener(this);

        //Media player for sound messages
        mediaPlayer = new MediaPlayer();
        beepMediaPlayer = new MediaPlayer();

        // A non-zero POS default kiosk language wins over the device language; processNewSale
        // applies the same rule at each new sale.
        if (configuration.getPosConfiguration().defaultKioskLanguageId != 0) {
            selectedLanguageId = configuration.getPosConfiguration().defaultKioskLanguageId;
        } else {
            selectedLanguageId = configuration.getLocalConfiguration().languageId;
        }

        initialize();


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Families depend on the current language and default price list; request 300 reloads them
        // the same way after synchronization.
        checkoutController.loadFamilies(MsgCloud.getLanguageId(), configuration.getDefaultPriceList().priceListId, 10);

        // Reads the configured period and converts it to milliseconds; the timer itself starts in
        // onResume.
        setInactivityTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateOptionsToolbar();

        // Created once and kept across resumes; dispatchKeyEvent feeds it every key-down
        // character, and it reports full reads through OnKeyboardReaded.
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardHelper();
            keyboardHelper.setOnKeyboardListener(this);
        }

        startInactivityTimeout();

        // Restarts the checkout controller that onPause stopped; on the first resume it follows
        // the start already done in onCreate.
        checkoutController.start(false);

        layout.startScreen.restartVideo();

        // Resize mode applies only while the kiosk is in front; onPause sets it back to
        // adjust-nothing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    protected void onPause() {
        super.onPause();

        //Stops the timeout and restart it on resume.
        cancelInactivityTimeout();
        checkoutController.stop();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Called on every pause, as onOutOfService and onEndOutOfService do before moving to state
        // -1.
        layout.startScreen.forceNextShow();
    }

    @Override
    protected void onDestroy() {
        // Any pending Cashdro payment is cancelled before the activity is torn down.
        saleController.sendCancelCashdroPayment();

        super.onDestroy();

        cancelInactivityTimeout();

        // Uses the same lock as the playback thread, so release cannot interleave with a thread
        // that is creating or starting a player.
        synchronized (this) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (beepMediaPlayer != null)
            beepMediaPlayer.release();
    }

    @Override
    protected void onInactivityTimeoutFinish() {
        // In assistance mode or on the start screen (state -1) the timer only restarts; in every
        // other state open dialogs close and cancelSale(true) runs, which may call for assistance
        // instead of dropping confirmed products.
        boolean cancelSale = checkoutController.isInAssistanceMode
                || checkoutController.getCurrentState() == -1;
        if (!cancelSale) {
            runOnUiThread(() -> {
                this.messageDialog.hide();

                if (this.languageSelectorDialog != null)
                    this.languageSelectorDialog.dismiss();
                if (this.loyaltyBalanceDialog != null)
                    this.loyaltyBalanceDialog.dismiss();

                if (this.configurationPopup != null)
                    this.configurationPopup.dismiss();
                if (this.numbersDialog != null)
                    this.numbersDialog.dismiss();

                cancelInactivityTimeout();
                cancelSale(true);
            });
        } else {
            restartInactivityTimeout();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes match the launches in onConfigurationItemClicked, the input dialogs and
        // the email prompt; unmatched codes go to the sale controller's handlers in the default
        // branch.
        switch (requestCode) {
            // Results from the kiosk configuration, POS list, shop list, barcode configuration and
            // generic passwords screens trigger a synchronization, whose result comes back as 300.
            case 78:
            case 153:
            case 154:
            case 317:
            case 441:
                showSynchronization();
                break;

            // Hardware configuration, external modules, sale list and cash transaction list return
            // straight to the start screen, which also clears out-of-service reasons.
            case 155:
            case 161:
            case 206:
            case 250:
                setStartScreen();
                break;

            // Returning from the Z cash count closes the app.
            case 251:
                closeApp();
                break;

            // After synchronization a language picked before its file existed is applied first;
            // otherwise the POS default kiosk language is used when one is set.
            case 300:
                if (newLanguageId != 0) {
                    setLanguage(newLanguageId);
                    newLanguageId = 0;
                } else if (configuration.getPosConfiguration().defaultKioskLanguageId != 0) {
                    changeLanguage(configuration.getPosConfiguration().defaultKioskLanguageId);
                }
                // The configuration reloads before the banner, price list, families and colors are
                // refreshed, since each of those reads it.
                configuration.load();
                updateBannerImage();
                saleController.getSaleEditor().setPriceListId(configuration.getDefaultPriceList().priceListId);
                checkoutController.setSaleEditor(saleController.getSaleEditor());
                checkoutController.loadFamilies(MsgCloud.getLanguageId(), configuration.getDefaultPriceList().priceListId, 10);
                checkoutController.loadLanguages();
                reloadColors();
                setStartScreen();
                break;

            // Hides the loading screen shown when the general configuration activity was launched.
            case 313:
                layout.loadingScreen.hide();
                break;

            // After the Cashdro manager, the fiscal printer connection is checked again under
            // action 205 when a fiscal printer exists.
            case 413:
                if (saleController.getFiscalPrinter() != null) {
                    saleController.currentAction = 205;
                    saleController.checkFiscalPrinterConnection();
                }
                setStartScreen();
                break;

            // The weight input screen was opened after stopping the checkout controller, so it
            // restarts here.
            case 436:
                checkoutController.start(false);
                setStartScreen();
                break;

            // A typed identifier goes through the same path as a scanned one; cancelling abandons
            // the totalize attempt and returns to state 0.
            case ACTIVITY_ASK_CUSTOMER_IDENTIFIER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    onLoyaltyEntryTextAccepted(data.getStringExtra("value"));
                } else {
                    hasStartedTotalizeProcess = false;
                    checkoutController.changeState(0);
                }
                break;

            case ACTIVITY_ENTER_COUPON_MANUALLY:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    enterCoupon(data.getStringExtra("value"));
                } else {
                    checkoutController.changeState(0);
                }
                break;

            // 3000 comes from askForEmail; any non-cancel result with data sends the ticket, and
            // cancelling re-enables the ticket buttons that were disabled when the email option
            // was pressed.
            case 3000:
                if (resultCode != Activity.RESULT_CANCELED && data != null)
                    sendTicketByEmail(data.getStringExtra("value"));
                else
                    layout.framesLayout.getFramePrintTicket().setButtonsEnabled(true);
                break;

            // Assistance keyboard input is treated exactly like a scan, with no scan bytes; a
            // cancelled entry only counts as activity.
            case ASSISTANCE_KEYBOARD_INPUT:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    OnKeyboardReaded(null, data.getStringExtra("value"));
                } else {
                    restartInactivityTimeout();
                }
                break;

            // Each handler returns whether it consumed the result, and the chain stops at the
            // first that does, with the document API checked last; for example a fiscal printer
            // result never reaches the loyalty handler.
            default:
                boolean resultAttended = saleController.afterFiscalPrinter(requestCode, resultCode, data, this);
                if (!resultAttended) resultAttended = saleController.checkLoyaltyResult(requestCode, resultCode, data, this);
                if (!resultAttended)
                    resultAttended = saleController.checkPaymentGatewayResponse(requestCode, resultCode, data, this);
                if (!resultAttended)
                    saleController.getDocumentAPI().checkResult(requestCode, resultCode, data, this);
        }
    }

    @Override
    public void onTotalClicked() {
        // For an anonymous sale with a loyalty module installed and no earlier refusal, the
        // customer is asked to identify first, and the answer continues in onMessageDialogSelected
        // through the two ON_TOTAL button ids.
        this.hasStartedTotalizeProcess = true;
        if (!saleController.getCurrentDocument().getHeader().hasCustomer() && saleController.getCurrentLoyaltyCard() == null && !this.hasDeclinedLogin && checkoutController.existsLoyaltyInstalled()) {
            runOnUiThread(() -> {
                List<MessageDialogButton> buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(MSG_MANUAL_CUSTOMER_IDENTIFIER_CANCEL_ON_TOTAL, MsgCloud.getMessage("ImNotCustomer"), Color.LTGRAY, Color.BLACK, false));
                buttons.add(new MessageDialogButton(MSG_MANUAL_CUSTOMER_IDENTIFIER_ON_TOTAL, MsgCloud.getMessage("ManualIdentifier"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));

                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("HaveYouIdentified"), MsgCloud.getMessage("ReadYourLoyaltyCardOrIdentify"), buttons, false);
            });
            return;
        }

        // State 9 is set when the promotions frame is shown in onMixMatchApplied, so a second
        // total tap there skips the customer-fields step and continues totalizing.
        if (checkoutController.getCurrentState() == 9)
            continueTotalProcess();
        else {
            startTotalProcess();
        }
    }

    @Override
    public void onProductDeleted(List<DocumentLine> linesToDelete) {
        // An empty selection does nothing, not even a dialog.
        if (linesToDelete.isEmpty()) return;

        // Staff in assistance mode delete lines at once without confirmation.
        if (checkoutController.isInAssistanceMode) {
            saleController.removeLines(linesToDelete);
            return;
        }

        // When removal is allowed the lines are kept in checkoutController.linesToDelete until the
        // confirm dialog answers; otherwise the checkout controller decides how the deletion is
        // requested.
        boolean allowRemove = configuration.getPosConfiguration().selfCheckoutAllowRemoveProducts;
        if (allowRemove) {
            checkoutController.linesToDelete = linesToDelete;
            runOnUiThread(() -> {
                List<MessageDialogButton> buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(MSG_LINE_DELETE_CONFIRMATION_CANCEL, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
                buttons.add(new MessageDialogButton(MSG_LINE_DELETE_CONFIRMATION_ACCEPT, MsgCloud.getMessage("Accept"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
                // The singular or plural text receives the joined descriptions, for example two
                // lines named Milk and Bread give one %s filled with "Milk, Bread".
                String message = linesToDelete.size() == 1 ? MsgCloud.getMessage("DeleteLineRequiredProduct") : MsgCloud.getMessage("DeleteLineRequiredProductMulti");
                String populateMessage = String.format(message, getLinesDescriptions(linesToDelete));

                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("DeleteLineRequired"), populateMessage, buttons, false);
            });
        } else {
            checkoutController.askForLinesDeletion(linesToDelete);
        }
    }

    private String getLinesDescriptions(List<DocumentLine> linesToDelete) {
        // Null and empty descriptions are dropped before joining, so ["Milk", null, "", "Bread"]
        // gives "Milk, Bread" and an empty list gives an empty string.
        return linesToDelete.stream().map(DocumentLine::getDescription).filter(description -> description != null && !description.isEmpty()).collect(Collectors.joining(", "));
    }

    @Override
    public void onRemoveLoyaltyClicked() {
        runOnUiThread(() -> {
            List<MessageDialogButton> buttons = new ArrayList<>();
            // The cancel button uses id 0, which has no case in onMessageDialogSelected and only
            // restarts the timer.
            buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
            buttons.add(new MessageDialogButton(MSG_ACCEPT_RECOVER_LOYALTY, MsgCloud.getMessage("RecoverBalance"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));

            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoYouWantToRecoverBalance"), buttons, false);
        });
    }

    @Override
    public void onAssistanceModeSet(boolean editMode) {
        runOnUiThread(() -> {
            layout.loadingScreen.hide();

            // Either direction of the mode change ends the waiting phase.
            checkoutController.isWaitingForAssistance = false;

            // Only states 1 and 2 show the weight validation panel, so only they need it hidden on
            // entry and the sale frame redrawn on exit.
            boolean saleState = (checkoutController.getCurrentState() == 1 || checkoutController.getCurrentState() == 2);

            if (editMode) {
                System.out.println("HIOPOS -> SELFQUIOSK_HORIZONTAL -> Enter assistance mode");
                // Staff see the shop's language during assistance; leaving restores the customer's
                // selectedLanguageId.
                changeLanguage(configuration.getShop().languageId);
                // The right panel moves down 60 units to make room for the assistance banner, and
                // returns to 20 on exit.
                ViewUtils.setViewMargins(layout.rightRelativeLayout, 0, 60, 20, 20);
                if (saleState) hideValidateWeightLayout();
                layout.assistanceBanner.show(checkoutController.getCurrentAssistanceState(), configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation);
                layout.saleProductList.setTotalEnabled(false);
                // No inactivity timeout runs while staff are in control; leaving assistance
                // restarts it.
                cancelInactivityTimeout();
            } else {
                System.out.println("HIOPOS -> SELFQUIOSK_HORIZONTAL -> EXIT assistance mode");
                // Leaving assistance from state 14 goes back to the scanning state 0.
                if (checkoutController.getCurrentState() == 14)
                    checkoutController.changeState(0);
                changeLanguage(selectedLanguageId);
                layout.assistanceBanner.hide();
                layout.assistancePopup.hide();
                ViewUtils.setViewMargins(layout.rightRelativeLayout, 0, 20, 20, 20);
                if (saleState) showSaleFrame();
                layout.saleProductList.refresh(false);
                restartInactivityTimeout();
            }

            updateOptionsToolbar();

            messageDialog.hide();
        });
    }

    @Override
    public void onWaitForAssistanceMode(boolean cancellable) {
        runOnUiThread(() -> {
            List<MessageDialogButton> buttons = new ArrayList<>();
            // The cancel button is offered only for cancellable requests, and the same flag
            // decides whether the dialog can be dismissed.
            if (cancellable)
                buttons.add(new MessageDialogButton(MSG_REQUEST_HELP_CANCELLED, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
            messageDialog.show(getSupportFragmentManager(), "", MsgCloud.getMessage("WaitForAssistance2"), buttons, cancellable);

            layout.loadingScreen.hide();

            // Spoken text is used when text-to-speech works; otherwise a recorded clip for the
            // current language is played.
            if (TTSManager.isAvailable())
                TTSManager.speak(MsgCloud.getMessage("WaitForAssistance2") + ". " + MsgCloud.getMessage("OnlyWillBeAFewSeconds"));
            else
                playResourceSoundLanguage("wait_assistance", true);
        });
    }

    @Override
    public void onSelfCheckoutAssistance(Seller seller, boolean userMayConfigure, boolean inKioskStartScreen) {
        // A null seller is shown and logged as SuperUser.
        String sellerName = seller == null ? "SuperUser" : seller.getName();

        // On the start screen an authenticated staff member gets the configuration popup, loaded
        // as superuser when authenticated from the start screen, otherwise as the given seller;
        // during a sale the same event enters assistance edit mode.
        if(layout.startScreen.getVisibility() == View.VISIBLE) {
            if (inKioskStartScreen)
                userLoader.loadSuperUser();
            else if (seller != null)
                userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
            globalAuditManager.audit("SELF QUIOSK - CONFIGURATION MENU", "Seller :" + sellerName);
            showConfigurationScreen();
        } else {
            checkoutController.enterAssistanceEditMode(sellerName);
        }
    }

    @Override
    public void onSelfQuioskError(String errorMessage) {
        runOnUiThread(() -> {
            // No buttons and a cancellable dialog; the total button is enabled again so the
            // customer can retry.
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), errorMessage, Collections.emptyList(), true);
            layout.saleProductList.setTotalEnabled(true);
        });
    }

    @Override
    public void onPaymentMeansLoaded() {
        runOnUiThread(() -> {
            // Clearing the click date lifts the toolbar debounce now that the payment list is
            // freshly shown.
            paymentMeanClickDate = null;
            restoreFullFrame();
            layout.saleProductList.setTotalEnabled(true);
            layout.framesLayout.showFramePayments(checkoutController.getPaymentMeans());
            checkoutController.changeState(4);
            // The loyalty card is passed to the payments frame only when payment mean 1000001, the
            // one onPaymentMeanSelected treats as card balance, is offered.
            boolean hasLoyaltyPayment = checkoutController.getPaymentMeans().stream().anyMatch(paymentMean -> paymentMean.paymentMeanId == 1000001);
            if (hasLoyaltyPayment)
                layout.framesLayout.getFramePayments().setLoyaltyCard(saleController.getCurrentLoyaltyCard());
            // Back stays disabled once a payment mean has already been applied to the document.
            if (!saleController.hasPreviousPaymentMeans())
                layout.optionsToolbar.setBackButtonEnabled(true);
            layout.loadingScreen.hide();
            restartInactivityTimeout();
        });
    }

    @Override
    public void onMessage(String message) {
        runOnUiThread(() -> {
            // Null or empty messages are ignored entirely.
            if ((message != null) && (!message.isEmpty())) {
                showToast(message);
                if (TTSManager.isAvailable())
                    TTSManager.speak(message);
            }
        });
    }

    @Override
    public void onStateChanged() {
        // Central redraw for every state change: close transient UI, announce the state, refresh
        // the product list, then show the frame for the new state.
        runOnUiThread(() -> {
            layout.loadingScreen.hide();
            updateOptionsToolbar();

            hideValidateWeightLayout();

            if (this.languageSelectorDialog != null)
                this.languageSelectorDialog.dismiss();

            if (TTSManager.isAvailable())
                playTTSStateSpeech();
            else
                playStateSound();

            int state = checkoutController.getCurrentState();

            // The product list keeps its assistance layout while staff work or a customer waits
            // for help.
            if (!checkoutController.isInAssistanceMode && !checkoutController.isWaitingForAssistance) {
                layout.saleProductList.updateLayout(state);
                layout.saleProductList.refresh(false);
            }

            // Any state except -1 hides the start screen and the password keyboard.
            if (state != -1) {
                layout.startScreen.hide();
                hideNumericKeyboard();
            }

            // The units dialog belongs only to state 12, so any other state closes it.
            if (state != 12)
                hideNumericDialog();

            switch (state) {
                case -1:
                    // State -1 is the start screen: LED green, dialogs closed, out-of-service flag
                    // shown when reasons exist, and no inactivity timer since no sale is running.
                    checkoutController.turnLEDGreen();
                    messageDialog.hide();
                    layout.startScreen.show(!saleController.getOutOfServiceReasons().isEmpty());
                    layout.startScreen.bringToFront();
                    layout.startScreen.setEnabled(true);
                    if(productSearch != null) productSearch.hideKeyboard();
                    cancelInactivityTimeout();
                    break;

                case 0:
                case 1:
                case 2:
                    showSaleFrame();
                    break;

                case 3:
                    // Weight found while a sale is just starting asks to empty the scale;
                    // otherwise an unexpected product is on the plate and a Help button is
                    // offered.
                    if (checkoutController.isStartingSale()) {
                        messageDialog.show(getSupportFragmentManager(), "", MsgCloud.getMessage("EmptyScaleBeforeStart2"), Collections.emptyList(), false);
                    } else {
                        String message = MsgCloud.getMessage("UnknownProductAdded") + ". " + MsgCloud.getMessage("PleaseRemoveProductFromPlate2");
                        List<MessageDialogButton> buttons = new ArrayList<>();
                        buttons.add(new MessageDialogButton(MSG_REQUEST_HELP, MsgCloud.getMessage("Help"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
                        messageDialog.show(getSupportFragmentManager(), "", message, buttons, false);
                    }
                    break;

                case 4:
                case 5:
                case 6:
                    messageDialog.hide();
                    break;

                case 11:
                    showSaleFrame();
                    break;

                case 12:
                    // The entered units return through onNumericDialogResult with type
                    // SQ_PRODUCT_UNITS.
                    showNumericDialog(false, SQ_PRODUCT_UNITS, MsgCloud.getMessage("Units"), "");
                    break;

                case 7:
                    // Already on the UI thread here, so this runs immediately rather than later.
                    runOnUiThread(() -> {
                        List<MessageDialogButton> buttons = new ArrayList<>();
                        buttons.add(new MessageDialogButton(MSG_REQUEST_HELP_CANCELLED, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
                        messageDialog.show(getSupportFragmentManager(), "", MsgCloud.getMessage("WaitForAssistance2"), buttons, false);
                    });
                    break;
            }

            // The families grid shows only in states 0, 11 and 5.
            if (state == 0 || state == 11 || state == 5)
                layout.familiesGrid.show();
            else layout.familiesGrid.hide();

        });
    }

    @Override
    public void onNewLine(final DocumentLine documentLine) {
        // The false flag is passed through to the sale controller unchanged.
        runOnUiThread(() -> saleController.addLineToSale(documentLine, false));
    }

    @Override
    public void onNewLines(List<DocumentLine> lines) {
        runOnUiThread(() -> saleController.addLinesToSale(lines));
    }

    @Override
    public void loadLoyaltyCard(String cardCode) {
        runOnUiThread(() -> {
            cancelInactivityTimeout();
            messageDialog.hide();
            if (!layout.loadingScreen.isShowing())
                layout.loadingScreen.show(MsgCloud.getMessage("LoadingLoyaltyCard"));
            // The card load is told whether the sale is in a weighing state, 0 or 5.
            boolean isWeighingProcess = checkoutController.getCurrentState() == 0 || checkoutController.getCurrentState() == 5;
            saleController.loadLoyaltyCard(cardCode, isWeighingProcess);
        });
    }

    @Override
    public void onWeightReceived(BigDecimal weight) {
        // Readings are dropped unless the secondary scale overlay exists.
        if (scaleOverlay != null) {
            runOnUiThread(() -> {
                // Only weights above WeightUtils.MIN_WEIGHT_INTERVAL count as customer activity,
                // so scale noise does not keep the timer alive.
                if(weight.compareTo(WeightUtils.MIN_WEIGHT_INTERVAL) > 0) {
                    restartInactivityTimeout();
                }
                try {
                    // The overlay is checked again because hideScaleOverlay may have removed it
                    // before this runnable ran.
                    if (scaleOverlay != null) scaleOverlay.setWeight(weight);
                } catch (Exception e) {
                    //ignore
                }
            });
        }
    }

    @Override
    public void onQRLines(List<DocumentCodeLineInfo> docCodeLines) {
        runOnUiThread(() -> {
            restartInactivityTimeout();
            layout.startScreen.hide();
            layout.loadingScreen.show();
            List<DocumentLine> lines = saleController.setQRLines(docCodeLines);

            // With a scale the QR lines go through weight validation in state 1; without one they
            // are added to the sale directly.
            if (checkoutController.useScale()) {
                checkoutController.changeState(1, true);
            } else {
                saleController.addLinesToSale(lines);
            }
        });
    }

    @Override
    public void onFamiliesAndSubFamiliesLoaded(List<Family> families) {
        runOnUiThread(() -> layout.familiesGrid.setFamilies(families));
    }

    @Override
    public void onLanguagesLoaded() {
        // Each language is turned into its resource name for the start screen list.
        runOnUiThread(() -> layout.startScreen.setLanguageList(checkoutController.getLanguageList().stream().map(LanguageUtils::getLanguageResName).collect(Collectors.toList())));
    }

    @Override
    public void onAssistanceBannerButtonPressed(int id) {
        // 600 leaves assistance edit mode; 601 toggles the options popup, limited to cancel-sale
        // in state 4, where the payment means are shown.
        switch (id) {
            case 600:
                checkoutController.exitAssistanceEditMode();
                break;

            case 601:
                showAssistanceOptions(checkoutController.getCurrentState() == 4);
                break;
        }
    }

    @Override
    public void onAssistanceConfirmation(int functionalityId) {
        switch (functionalityId) {
            case 700:
                checkoutController.acceptWeightOfCurrentProduct();
                break;

            case 701:
                // Confirming a deletion acts only when lines are pending, then leaves assistance
                // mode.
                if (checkoutController.linesToDelete != null) {
                    saleController.removeLines(checkoutController.linesToDelete);
                    checkoutController.exitAssistanceEditMode();
                }
                break;

            case 702:
                checkoutController.acceptProductWithoutWeightValidation();
                break;

            case 703:
                checkoutController.cancelLastRead();
                break;

            case 704:
                checkoutController.cancelLineDeletion();
                break;

            case 705:
                checkoutController.approveCurrentProduct();
                break;
        }
    }

    @Override
    public void onMessageDialogSelected(int buttonId) {
        // Every button press counts as activity before it is dispatched.
        restartInactivityTimeout();
        switch (buttonId) {
            case SQ_ENTER_BALANCE:
            case SQ_REMOVE_BALANCE:
                showLoyaltyCardBalanceDialog();
                break;
            case MSG_READ_LOYALTY:
                checkoutController.changeState(0);
                break;
            case MSG_VOID_TEF_AFTER_FISCAL_API_FAIL:
                // Retry after a fiscal API failure passes 100, the same code onFiscalError reacts
                // to.
                saleController.afterFiscalPrinterFail(100);
                break;
            case MSG_LINE_DELETE_CONFIRMATION_ACCEPT:
                // onLineRemoved clears the stored list once all pending lines are gone.
                if (!checkoutController.linesToDelete.isEmpty())
                    saleController.removeLines(checkoutController.linesToDelete);
                break;
            case MSG_LINE_DELETE_CONFIRMATION_CANCEL:
                checkoutController.linesToDelete.clear();
                break;
            case MSG_REQUEST_HELP:
                // Set before entering wait mode so the dismiss caused by this button does not end
                // it again.
                waitForAssistanceDialog = true;
                checkoutController.enterWaitForAssistantMode(false);
                break;
            case MSG_REQUEST_HELP_CANCELLED:
                layout.loadingScreen.hide();
                checkoutController.exitWaitForAssistanceMode();
                // Cancelling help also drops any deletion that was waiting for staff approval.
                checkoutController.linesToDelete.clear();
                break;
            case MSG_REQUEST_RETRY_SEND_EMAIL:
                sendTicketByEmail(saleController.getEmailToSendDocument());
                break;
            case MSG_REQUEST_RETRY_EMAIL:
                askForEmail();
                break;
            case MSG_CHANGE_DCC:
            case MSG_ORIGINAL_DCC:
                // Either DCC choice cancels the 60 second automatic choice; true means the
                // original currency was picked.
                autoDCCAcceptHandler.removeCallbacksAndMessages(null);
                saleController.selectDCC(buttonId == MSG_ORIGINAL_DCC);
                break;
            case MSG_MANUAL_CUSTOMER_IDENTIFIER:
                showLoyaltyInputDialog();
                break;
            case MSG_MANUAL_CUSTOMER_IDENTIFIER_CANCEL:
                // Cancelling identification from the toolbar leaves the identify state 5 and
                // returns to scanning.
                layout.loadingScreen.hide();
                checkoutController.exitWaitForAssistanceMode();
                checkoutController.changeState(0);
                break;
            case MSG_CANCEL_APPLY_LOYALTY:
                saleController.cancelToAssignLoyaltyCard();
                break;
            case MSG_CONTINUE_APPLY_LOYALTY:
                saleController.continueToAssignLoyaltyCard();
                break;
            case MSG_CASHDRO_CANCEL:
                saleController.sendCancelCashdroPayment();
                break;
            case MSG_CASHDRO_RETRY_OPERATION:
                saleController.retryOldCashdroOperation();
                break;
            case MSG_CASHDRO_PRINT_RETRY:
                saleController.retryCashdroPrint();
                break;
            case MSG_MANUAL_CUSTOMER_IDENTIFIER_ON_TOTAL:
                showLoyaltyInputDialog();
                break;
            case MSG_MANUAL_CUSTOMER_IDENTIFIER_CANCEL_ON_TOTAL:
                // Remembers the refusal so onTotalClicked will not ask again during this sale,
                // then totalizes.
                hasDeclinedLogin = true;
                startTotalProcess();
                break;
            case MSG_PRINT_RETRY:
                processPrintTicket();
                break;
            case MSG_PRINT_CANCEL:
                // Declining to print puts the kiosk out of service with reason 101, using the last
                // print error or a default text in the shop language.
                String errorMessage = errorPrinting == null || errorPrinting.isEmpty() ? MsgCloud.getMessage("ErrorPrintingTicket", configuration.getShop().languageId) : errorPrinting;
                saleController.addOutOfServiceReason(101, errorMessage);
                break;
            case MSG_CANCEL_ELECTRONIC_GATEWAY_TRANSACTION:
                saleController.cancelElectronicPayment();
                break;
            case MSG_ACCEPT_USE_LOYALTY:
                // The payment starts only after the customer confirms the balance prompt from
                // onPaymentMeanSelected.
                globalAuditManager.audit("KIOSK - LOYALTY CARD SELECTED", "Click on Loyalty Card payment mean", checkoutController.getCurrentDocument());
                layout.loadingScreen.show();
                saleController.startPaymentWithLoyaltyCard();
                break;
            case MSG_ACCEPT_RECOVER_LOYALTY:
                layout.loadingScreen.show(MsgCloud.getMessage("StartingRefund"));
                saleController.executeRefundWithLoyaltyCard();
                break;
            case MSG_POPUP_COUPON_CANCEL:
                checkoutController.changeState(0);
                break;
            case MSG_ENTER_COUPON_MANUALLY:
                showCouponInputDialog();
                break;
            case MSG_RETRY_ELECTRONIC_GATEWAY_TRANSACTION:
                saleController.startInternalElectronicPayment();
                break;
            case MSG_RETRY_GATEWAY_TRANSACTION:
                // Retries with the payment mean that was selected before the gateway error.
                onPaymentMeanSelected(saleController.getSelectedPaymentMean());
                break;
            case MSG_CANCEL_GATEWAY_TRANSACTION:
                restartInactivityTimeout();
                layout.loadingScreen.hide();
                // Cancelling the failed gateway payment clears the paying flag so the customer can
                // choose again.
                checkoutController.disableIsPayingFlag();
                break;
        }
    }

    @Override
    public void onMessageDialogDismiss() {
        // Closing the wait dialog by any means other than Help ends wait-for-assistance mode; the
        // flag is reset after every dismiss.
        if (checkoutController.isWaitingForAssistance && !waitForAssistanceDialog)
            checkoutController.exitWaitForAssistanceMode();
        waitForAssistanceDialog = false;
    }

    @Override
    public void onDocumentLoaded(Document document) {
        // The list takes the loaded document before later refresh calls repaint it.
        runOnUiThread(() -> layout.saleProductList.setDocument(document));
    }

    @Override
    public void onDocumentChanged(DocumentChangeType changeType, Document document) {
        runOnUiThread(() -> layout.saleProductList.refresh(false));
    }

    @Override
    public void onLineChanged(DocumentChangeType changeType, DocumentLine documentLine) {
        // Single and multiple line changes share handleAddedLines, which takes varargs.
        handleAddedLines(changeType, documentLine);
    }

    @Override
    public void onLinesChanged(DocumentChangeType changeType, List<DocumentLine> lines) {
        // Converted to an array for the varargs parameter; an empty list gives an empty array.
        handleAddedLines(changeType, lines.toArray(new DocumentLine[0]));
    }

    @Override
    public void onLineModifiersChanged(DocumentLine documentLine) {
        runOnUiThread(() -> layout.saleProductList.refresh(false));
    }

    @Override
    public void onMustAddLineToSale(DocumentLine documentLine, boolean isNewLine) {
        // New lines go through the checkout controller so weight tracking sees them before they
        // reach the document.
        checkoutController.addDocumentLine(documentLine);
    }

    @Override
    public void onLineRemoved(DocumentLine line, boolean hasDeletedAllLinesToDelete) {
        runOnUiThread(() -> {
            // Expected weight is removed only when a scale is used and weight validation is
            // required.
            checkoutController.deleteLine(line, checkoutController.useScale() && !configuration.getPosConfiguration().selfCheckoutWorkWithoutWeightValidation);
            layout.saleProductList.deleteProduct(line);
            // The pending deletion list is cleared only after its last line has been removed.
            if (hasDeletedAllLinesToDelete) checkoutController.linesToDelete.clear();
        });
    }

    @Override
    public void onTotalFinished(boolean isSuccess, String errorMessage) {
        runOnUiThread(() -> afterTotal(isSuccess, errorMessage));
    }

    @Override
    public void onFiscalPrinterOk() {
        // A good fiscal printer check returns to the start screen, forcing the state change.
        checkoutController.changeState(-1, true);
    }

    @Override
    public void onFiscalError(int fiscalError, String message) {
        // Only code 100 gets a retry dialog; other fiscal errors are not shown by this method.
        if (fiscalError == 100) {
            runOnUiThread(() -> {
                List<MessageDialogButton> buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(MSG_VOID_TEF_AFTER_FISCAL_API_FAIL, MsgCloud.getMessage("Retry"), Color.LTGRAY, Color.BLACK, false));
                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, buttons, false);
            });
        }
    }

    @Override
    public void onOutOfService() {
        runOnUiThread(() -> {
            // Red LED, then state -1, where the start screen shows the out-of-service flag and
            // ignores taps.
            checkoutController.turnLEDRed();
            layout.startScreen.forceNextShow();
            checkoutController.changeState(-1, true);
        });
    }

    @Override
    public void onEndOutOfService() {
        // Green LED when no sale document exists, off otherwise.
        if (saleController.getCurrentDocument() == null)
            checkoutController.turnLEDGreen();
        else
            checkoutController.turnLEDOff();
        layout.startScreen.forceNextShow();
        checkoutController.changeState(-1, true);
    }

    @Override
    public void onGatewayPayment(boolean error, String message) {
        runOnUiThread(() -> {
            // On error Cancel is always offered and Retry only when a payment mean was selected;
            // an empty message falls back to the generic totalization error. Success goes through
            // afterTotal like onTotalFinished.
            if (error) {
                List<MessageDialogButton> buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(MSG_CANCEL_GATEWAY_TRANSACTION, MsgCloud.getMessage("Cancel"), -6279120, Color.WHITE, true));
                if (saleController.getSelectedPaymentMean() != null)
                    buttons.add(new MessageDialogButton(MSG_RETRY_GATEWAY_TRANSACTION, MsgCloud.getMessage("Retry"), -6635688, Color.WHITE));

                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message == null || message.isEmpty() ? MsgCloud.getMessage("TotalizationError") : message, buttons, false);

            } else {
                afterTotal(true, message);
            }
        });
    }

    @Override
    public void onSaleRefresh() {
        // Resets the checkout controller and any assistance session so the refreshed document
        // starts clean.
        runOnUiThread(() -> {
            hideProgressDialog();
            layout.loadingScreen.hide();
            messageDialog.hide();

            checkoutController.reset();
            checkoutController.cancelLastRead();
            if (checkoutController.isInAssistanceMode)
                checkoutController.exitAssistanceEditMode();
            layout.saleProductList.setDocument(saleController.getCurrentDocument());
            layout.saleProductList.refresh(false);
            hasStartedTotalizeProcess = false;

            // isTimeout and saleCancelled decide whether the sale continues in state 0 or ends at
            // the start screen.
            if (!isTimeout && !saleCancelled) {
                checkoutController.changeState(0, true);
                restartInactivityTimeout();
                refreshCouponsCounter();
            } else {
                endSale();
            }
        });
    }

    @Override
    public void onSaleStarted() {
        runOnUiThread(() -> {
            checkoutController.initialize();
            layout.saleProductList.updateLoyaltyPayment();
            // A new sale clears the timeout flag before onSaleRefresh checks it.
            isTimeout = false;

            layout.framesLayout.getFramePayments().setCurrency(saleController.getCurrentDocument().getHeader().getCurrency());

            // Called directly since this already runs on the UI thread.
            onSaleRefresh();

            // A card number already in the header is processed as if typed; otherwise a barcode
            // scanned on the start screen is replayed so the first scan is not lost.
            if (!saleController.getCurrentDocument().getHeader().getLoyaltyCardNumber().isEmpty()) {
                onLoyaltyEntryTextAccepted(saleController.getCurrentDocument().getHeader().getLoyaltyCardNumber());
            } else if (!checkoutController.getInactivityBarcodeScanned().isEmpty()) {
                checkoutController.handleBarCode(checkoutController.getInactivityBarcodeScanned());
            }

            // The document copy is cleared once per new sale.
            saleController.getSaleEditor().clearDocumentCopy();
            checkoutController.turnLEDOff();
        });
    }

    @Override
    public void onLoyaltyCardApplied(LoyaltyCard loyaltyCard) {
        runOnUiThread(() -> {
            checkoutController.assignCurrentLoyaltyCard(loyaltyCard);
            // When the replayed start-screen barcode was this card, it is cleared so it is not
            // read again as a product.
            if (loyaltyCard != null && loyaltyCard.getAlias().equals(checkoutController.getInactivityBarcodeScanned()))
                checkoutController.setInactivityBarcodeScanned("");
            // No card, a card without a customer id above 0, or an external loyalty module returns
            // to state 0; otherwise the manual identifier is cleared and the dialog closed.
            if (loyaltyCard == null || loyaltyCard.getCustomerId() <= 0 || saleController.hasExternalLoyaltyModule()) {
                checkoutController.changeState(0);
            } else {
                customerIdentifier = null;
                messageDialog.hide();
            }
            layout.loadingScreen.hide();
            setLoyaltyInfo();

            // With no card there is nothing more to offer.
            if (loyaltyCard == null) return;

            // A pending start-screen barcode is handled first; otherwise the balance dialog is
            // offered, and it shows only for an empty, non-totalizing sale.
            if (!checkoutController.getInactivityBarcodeScanned().isEmpty())
                checkoutController.handleBarCode(checkoutController.getInactivityBarcodeScanned());
            else showLoyaltyCardBalanceDialog();

            restartInactivityTimeout();
        });
    }

    @Override
    public void onLoyaltyCardLoadError(String message) {
        // The state change is forced before the error is shown.
        checkoutController.changeState(0, true);
        onError("Load loyalty error: " + message);
    }

    @Override
    public void onLoyaltyCardLoaded(LoyaltyCard loyaltyCard, boolean isFromSearch) {
        runOnUiThread(() -> {
            if (loyaltyCard == null) {
                // With no card found, a typed identifier is retried as a customer search; a
                // scanned one is reported as an unknown barcode.
                if (customerIdentifier != null) {
                    saleController.loadCustomerByFilter(customerIdentifier);
                } else {
                    checkoutController.handleBarCodeNotFound();
                }
            } else if (loyaltyCard.isExpired()) {
                // Expired cards are rejected back in state 0 with a warning.
                layout.loadingScreen.hide();
                checkoutController.changeState(0);
                onSelfQuioskError(MsgCloud.getMessage("ExpiredCard"));
            } else {
                saleController.applyLoyaltyCard(loyaltyCard);
            }
        });
    }

    @Override
    public void onLoyaltyCardNotAllProductsOnPriceList() {
        runOnUiThread(() -> {
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(MSG_CANCEL_APPLY_LOYALTY, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
            buttons.add(new MessageDialogButton(MSG_CONTINUE_APPLY_LOYALTY, MsgCloud.getMessage("Continue"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));

            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ProductsNotInPriceListWillBeDeleted"), buttons, false);
        });
    }

    @Override
    public void onLoyaltyCardBalanceIncreased(LoyaltyCard loyaltyCard, BigDecimal amountToIncrease) {
        runOnUiThread(() -> {
            // The amount is logged with 2 decimals.
            globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASED", " amount: " + DecimalUtils.getAmountAsString(amountToIncrease, 2, true));

            restartInactivityTimeout();
            checkoutController.isPaying = false;
            layout.loadingScreen.hide();
            // Mode 1, set by showLoyaltyTransaction for a balance top-up, ends on the thanks
            // frame; in any other mode the payment means are cleared so the customer can pay the
            // remainder.
            if (saleController.getCurrentPaymentMode() == 1) {
                showFrameFinalThanks();
            } else {
                saleController.getCurrentDocument().getPaymentMeans().clearAll();

                layout.framesLayout.getFramePayments().setLoyaltyDocumentPaymentMean(null);
                layout.framesLayout.getFramePayments().setLoyaltyCard(loyaltyCard);
                layout.optionsToolbar.setBackButtonEnabled(true);
                layout.saleProductList.updateLoyaltyPayment();
            }
        });
    }

    @Override
    public void onLoyaltyCardBalanceIncreaseFailed(String message) {
        runOnUiThread(() -> {
            layout.loadingScreen.hide();
            globalAuditManager.audit("LOYALTY - CARD BALANCE INCREASE FAILED", message);

            // In modes 1 and 2 the sale ends before the warning appears.
            if (saleController.getCurrentPaymentMode() == 1 || saleController.getCurrentPaymentMode() == 2) {
                endSale();
            }
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, Collections.emptyList(),true);
        });
    }

    @Override
    public void onLoyaltyCardSpendBalanceOK(LoyaltyCard loyaltyCard, BigDecimal totalToSpend) {

        runOnUiThread(() -> {
            restartInactivityTimeout();
            layout.loadingScreen.hide();
            // Mode 2 ends on the thanks frame; a spend equal to the net amount finalizes the card
            // payment; a negative spend is handled as a top-up of the opposite amount, so -5.00
            // becomes 5.00; anything else is a partial payment.
            if (saleController.getCurrentPaymentMode() == 2) {
                showFrameFinalThanks();
            } else if (totalToSpend.compareTo(saleController.getCurrentDocument().getHeader().getNetAmount()) == 0) {
                saleController.finalizePaymentWithLoyaltyCard();
            } else if (totalToSpend.compareTo(BigDecimal.ZERO) < 0) {
                this.onLoyaltyCardBalanceIncreased(loyaltyCard, totalToSpend.negate());
            } else {
                // For a partial payment back is disabled and the first document payment mean is
                // shown on the frame when it is one of the two card-related ids.
                layout.optionsToolbar.setBackButtonEnabled(false);
                layout.framesLayout.getFramePayments().setLoyaltyCard(loyaltyCard);
                if (!saleController.getCurrentDocument().getPaymentMeans().isEmpty() &&
                        (saleController.getCurrentDocument().getPaymentMeans().get(0).paymentMeanId == 1000001 ||
                                saleController.getCurrentDocument().getPaymentMeans().get(0).paymentMeanId == 1000003)
                ) {
                    layout.framesLayout.getFramePayments().setLoyaltyDocumentPaymentMean(saleController.getCurrentDocument().getPaymentMeans().get(0));
                }
            }
            layout.saleProductList.updateLoyaltyPayment();
        });
    }

    @Override
    public void onLoyaltyCardSpendBalanceFailed(String message) {
        runOnUiThread(() -> {
            layout.loadingScreen.hide();
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, Collections.emptyList(),true);
        });
    }

    @Override
    public void onLoyaltyServiceConnectionCheckedOK(int action) {
        int transactionMode;
        // 212 and 213 are the actions onNumericDialogResult sends for loading and withdrawing
        // balance; they become transaction modes 1 and 2, and any other action is ignored.
        switch(action) {
            case 212:
                globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION", "Loyalty service connection OK. Proceeding to add balance.");
                transactionMode = 1;
                break;
            case 213:
                globalAuditManager.audit("LOYALTY - SPEND BALANCE CHECK CONNECTION", "Loyalty service connection OK. Proceeding to spend balance.");
                transactionMode = 2;
                break;
            default:
                transactionMode = -1;
        }
        if (transactionMode != -1) {
            saleController.startCashTransaction(saleController.getCurrentLoyaltyCard(), transactionMode);
            // The cash transaction starts before its frame is shown.
            showLoyaltyTransaction(transactionMode);
        }
    }

    @Override
    public void onLoyaltyServiceConnectionFailed(int action, String message) {
        switch(action){
            case 212:
                globalAuditManager.audit("LOYALTY - CARD BALANCE CHECK CONNECTION", "Loyalty service connection FAILED: " + message + ". Load balance aborted. ");
                // A failed top-up check also drops the current card; a failed withdrawal keeps it.
                saleController.deleteCurrentLoyaltyCard();
                onError(message);
                break;
            case 213:
                globalAuditManager.audit("LOYALTY - SPEND BALANCE CHECK CONNECTION", "Loyalty service connection FAILED: " + message + ". Spend balance aborted. ");
                onError(message);
                break;
        }
    }

    @Override
    public void onException(Exception e) {
        runOnUiThread(() -> {
            hideProgressDialog();
            layout.loadingScreen.hide();
            checkoutController.isPaying = false;

            // A typed identifier that fails is reported as customer not found, then the
            // start-screen barcode is replayed or the sale returns to state 0; other exceptions
            // show their message when they have one.
            if (customerIdentifier != null) {
                customerIdentifier = null;
                showToast(MsgCloud.getMessage("CustomerNotFound"));
                if (TTSManager.isAvailable())
                    TTSManager.speak(MsgCloud.getMessage("CustomerNotFound"));
                else
                    playResourceSoundLanguage("customer_not_found", true);
                if (!checkoutController.getInactivityBarcodeScanned().isEmpty())
                    checkoutController.handleBarCode(checkoutController.getInactivityBarcodeScanned());
                else
                    checkoutController.changeState(0);
            } else if (e != null && e.getMessage() != null) {
                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), e.getMessage(), Collections.emptyList(),true);
            }
            restartInactivityTimeout();
        });
    }

    @Override
    public void onError(String errorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            layout.loadingScreen.hide();
            checkoutController.isPaying = false;
            layout.framesLayout.getFramePrintTicket().setButtonsEnabled(true);

            // The dialog appears only for a non-empty message, but the reset steps always run.
            if (errorMessage != null && !errorMessage.isEmpty())
                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), errorMessage, Collections.emptyList(),true);

            restartInactivityTimeout();
        });
    }

    @Override
    public void onMixMatchApplied() {
        runOnUiThread(() -> {
            layout.loadingScreen.hide();
            layout.saleProductList.refresh(false);
            if (!saleController.getCurrentDocument().hasMixAndMatchPromotions()) {
                // No promotions to show: totalize through the API if required, otherwise go to payment means
                if (saleController.getDocumentAPI().mustProcessBehavior(DocumentAPI.BehaviorType.TotalizeSaleAfterMixAndMatch) && !saleController.documentSentToApiForTotalize) {
                    layout.loadingScreen.show();
                    saleController.processAPIDocument(true);
                } else {
                    checkoutController.loadPaymentMeans(saleController.hasCurrentLoyaltyCardPositiveBalance());
                }
            } else {
                // Shows the promotions and enters state 9, which onTotalClicked and
                // onDocumentApiProcessed later use to go straight to payment.
                layout.framesLayout.showFrameMixAndMatch(checkoutController.getCurrentDocument().getDocumentPromotions(), checkoutController.getCurrentDocument().getHeader().getCurrency(), checkoutController.getCurrentDocument().getHeader().isTaxIncluded);
                checkoutController.changeState(9);
                restartInactivityTimeout();
            }
        });
    }

    @Override
    public void onMixMatchCanceled() {
        runOnUiThread(() -> {
            // The loading screen shows only when cancelTotalize reports that a cancel started.
            if (saleController.cancelTotalize(isTimeout)) {
                layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("Canceling")));
            }
        });
    }

    @Override
    public void onInitialized() {
        // Reached after initialize starts the fiscal printer, ending the start-up loading.
        checkoutController.changeState(-1, true);
    }

    @Override
    public void onPrintFinished() {
        showFrameFinalThanks();
    }

    @Override
    public void onPrintError(String errorMessage) {
        runOnUiThread(() -> {
            // Kept for the no-print choice, which uses it as the out-of-service reason.
            errorPrinting = errorMessage;
            layout.framesLayout.getFramePrintTicket().setButtonsEnabled(true);
            globalAuditManager.audit("SELF QUIOSK - ERROR PRINTING", errorMessage);
            layout.loadingScreen.hide();
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(MSG_PRINT_CANCEL, MsgCloud.getMessage("NoPrint"), Color.LTGRAY, Color.BLACK, false));
            buttons.add(new MessageDialogButton(MSG_PRINT_RETRY, MsgCloud.getMessage("Retry"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorPrintintTicketTryAgain"), buttons,true);
        });
    }

    @Override
    public void onMailNotValid(String errorMessage) {
        runOnUiThread(() -> {
            layout.loadingScreen.hide();
            layout.framesLayout.getFramePrintTicket().setButtonsEnabled(true);
            // The validation error sits between the invalid-address text and the retry question.
            String message = MsgCloud.getMessage("AdressNotValid") + "\n" + errorMessage + "\n" + MsgCloud.getMessage("WantToInputAgain2");
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(MSG_REQUEST_RETRY_EMAIL_CANCELLED, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
            buttons.add(new MessageDialogButton(MSG_REQUEST_RETRY_EMAIL, MsgCloud.getMessage("Retry"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, buttons, false);
        });
    }

    @Override
    public void onEmailSent(String email) {
        showFrameFinalThanks();
    }

    @Override
    public void onEmailSendFailed(String email) {
        runOnUiThread(() -> {
            layout.loadingScreen.hide();
            layout.framesLayout.getFramePrintTicket().setButtonsEnabled(true);
            List<MessageDialogButton> buttons = new ArrayList<>();
            // The No button uses id 0, which only restarts the timer.
            buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("No"), Color.LTGRAY, Color.BLACK, false));
            buttons.add(new MessageDialogButton(MSG_REQUEST_RETRY_SEND_EMAIL, MsgCloud.getMessage("Yes"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
            String message = String.format("%s%n%s", MsgCloud.getMessage("ErrorSendingEmail"), MsgCloud.getMessage("AskToTrySendAgain"));
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, buttons, false);
        });
    }

    @Override
    public void onException(String message) {
        onError(message);
    }

    @Override
    public void onLoadPaymentMeans() {
        // Passes the card balance flag and current payment mode, unlike the one-argument load in
        // onMixMatchApplied.
        checkoutController.loadPaymentMeans(saleController.hasCurrentLoyaltyCardPositiveBalance(), saleController.getCurrentPaymentMode());
    }

    @Override
    public void onDocumentApiProcessed(DocumentAPI.BehaviorType behaviorType, boolean isSuccess, String errorMessage) {
        runOnUiThread(() -> {
            // Each API step ends with a list refresh, then continues the flow that was waiting on
            // it.
            layout.saleProductList.refresh(false);
            switch (behaviorType) {
                case BeforeTotalizeSale:
                    if (isSuccess) {
                        // In state 9 promotions are already shown, so payment means load;
                        // otherwise mix-and-match runs first when enabled, and its result
                        // continues in onMixMatchApplied.
                        if (checkoutController.getCurrentState() == 9) {
                            saleController.loadPaymentMeans();
                        } else if (configuration.getPosTypeConfiguration().useMixAndMatch && saleController.applyOffersAndPromotions()) {
                            layout.loadingScreen.show();
                        } else {
                            DocumentPaymentMean paymentMean = saleController.getCurrentDocument().getPaymentMeans().getCurrentPaymentMean();
                            // When the current payment mean is one of the two card ids, the
                            // payment means are not reloaded.
                            boolean isLoyaltyPayment = paymentMean != null && (paymentMean.paymentMeanId == 1000001 || paymentMean.paymentMeanId == 1000003);

                            if (!isLoyaltyPayment)
                                saleController.loadPaymentMeans();
                        }
                    } else {
                        // A failed pre-total call re-enables the total button before the error
                        // shows.
                        layout.saleProductList.setTotalEnabled(true);
                        onError(errorMessage);
                    }
                    break;
                case BeforePrint:
                    if (isSuccess) saleController.printTicket(false);
                    else onError(errorMessage);
                    break;
                case onDocumentCanceled:
                    // A document cancelled by timeout ends the sale; otherwise a fresh sale
                    // starts, and a failure is reported afterwards.
                    if (isTimeout) endSale();
                    else onSaleRefresh();
                    if (!isSuccess) onError(errorMessage);
                    break;
                case ReadScaleCodes:
                    if (isSuccess) {
                        if (isTimeout) {
                            endSale();
                        } else if (checkoutController.useScale()) {
                            checkoutController.addNewScaleLines(saleController.getNewScaleLines());
                            checkoutController.changeState(1, true);
                        }
                    } else {
                        onError(errorMessage);
                    }
                    break;
                case onTotalizationCanceled:
                    if(isTimeout) endSale();
                    else if (!isSuccess) {
                        onError(errorMessage);
                        // If promotions exist but were not applied, total and payment stay
                        // disabled after a failed cancel.
                        if(saleController.getCurrentDocument().hasMixAndMatchPromotions() && !saleController.areOffersAndPromotionsAlreadyApplied()){
                            layout.saleProductList.setTotalEnabled(false);
                            layout.framesLayout.getFramePayments().setPaymentsEnabled(false);
                        }
                    }
                    break;

            }
        });
    }

    @Override
    public void onCustomerLoaded(Customer customer) {
        runOnUiThread(() -> {
            // The identifier has been resolved, so later exceptions are no longer treated as
            // customer not found.
            customerIdentifier = null;
            layout.loadingScreen.hide();
            messageDialog.hide();
            setLoyaltyInfo();
            if (!checkoutController.getInactivityBarcodeScanned().isEmpty())
                checkoutController.handleBarCode(checkoutController.getInactivityBarcodeScanned());
            else showLoyaltyCardBalanceDialog();
        });
    }

    @Override
    public void onCustomerRemoved() {
        runOnUiThread(()->{
            layout.loadingScreen.hide();
            messageDialog.hide();
            // The card is removed, the toolbar cleared, and the sale returns to scanning.
            checkoutController.removeCurrentLoyaltyCard();
            layout.optionsToolbar.removeCustomer();
            checkoutController.changeState(0);
        });
    }

    @Override
    public void onPaymentStarted(long documentId) {
        runOnUiThread(() -> {
            messageDialog.hide();
            layout.loadingScreen.hide();
        });
    }

    @Override
    public void onCashdroPaymentState(ECashdroOperationState operationState, BigDecimal toPayment, BigDecimal paid, BigDecimal mustExit, ECashdroDeviceState changeFrom, ECashdroDeviceState changeTo, boolean restartInactivity) {
        // Finished operations are not drawn; the flow continues elsewhere.
        if (operationState == ECashdroOperationState.FINALIZED) return;
        runOnUiThread(() -> {
            showFullFrame();
            layout.framesLayout.showFrameCashDro(configuration.getDefaultCurrency(), changeTo, toPayment);
            // Back is offered only while the machine is accepting or paying money.
            layout.optionsToolbar.setBackButtonEnabled(changeTo == ECashdroDeviceState.ACCEPTING || changeTo == ECashdroDeviceState.PAYING);
            layout.framesLayout.getFrameCashdro().updateValues(toPayment, paid, mustExit);
            layout.framesLayout.getFrameCashdro().updateState(changeTo);
            if (restartInactivity)
                restartInactivityTimeout();
        });
    }

    @Override
    public void onCashdroConnectionLost(String errorMessage) {
        runOnUiThread(() -> {
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(MSG_CASHDRO_CANCEL, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
            buttons.add(new MessageDialogButton(MSG_CASHDRO_RETRY_OPERATION, MsgCloud.getMessage("Retry"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), errorMessage, buttons, false);
        });
    }

    @Override
    public void onCashdroBusy() {
        runOnUiThread(() -> {
            // Nothing is shown if another dialog is already visible, so repeated busy events do
            // not stack.
            if (!messageDialog.isVisible()) {
                List<MessageDialogButton> buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(MSG_CASHDRO_CANCEL, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
                buttons.add(new MessageDialogButton(MSG_REQUEST_HELP, MsgCloud.getMessage("Help"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
                String message = String.format("%s%n%n%s", MsgCloud.getMessage("OperationNotEnqueued"), MsgCloud.getMessage("OnQueue") + " ...");
                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), message, buttons, false);
            }
        });
    }

    @Override
    public void onCashdroPaymentCancel() {
        // A normal cancel goes back to the payment means; during a timeout or sale cancel the
        // whole totalization is cancelled.
        if(!isTimeout && !saleCancelled) {
            onPaymentMeansLoaded();
        } else {
            saleController.cancelTotalize(true);
        }
    }

    @Override
    public void onCashdroPaymentOk() {
        runOnUiThread(() -> layout.loadingScreen.show());
    }

    @Override
    public void onPrintCashdroError(String errorMessage) {
        runOnUiThread(() -> {
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(MSG_CASHDRO_PRINT_RETRY, MsgCloud.getMessage("Retry"), Color.LTGRAY, Color.BLACK, false));
            // Continue uses id 0 and only restarts the timer.
            buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Continue"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("CashDroCannotReturnAmount"), errorMessage, buttons, false);
        });
    }

    @Override
    public void onDoorControlConnectionError() {
        runOnUiThread(() -> messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DoorControlServerUnreachable"), Collections.emptyList(), true));
    }

    @Override
    public void onProductLocateFinished(boolean ok, ProductLocatorResult result) {
        runOnUiThread(() -> {
            if (ok) {
                // Only the first size found is used; a weighed product opens the secondary scale
                // overlay, and any other product goes to the checkout controller.
                Product product = result.productFound;
                ProductSize productSize = null;
                if (result.sizesFound != null && !result.sizesFound.isEmpty())
                    productSize = result.sizesFound.get(0);

                if (product != null && product.isSoldByWeight) {
                    layout.loadingScreen.hide();
                    if (productSize != null)
                        showScaleOverlay(productSize, product);
                    else
                        showToast(MsgCloud.getMessage("ErrorLoadingProduct"));
                } else {
                    // The loading screen stays up here; handleAddedLines or onStateChanged hide
                    // it.
                    if (productSize != null)
                        checkoutController.setProductSize(productSize);
                    else {
                        layout.loadingScreen.hide();
                        showToast(MsgCloud.getMessage("ErrorLoadingProduct"));
                    }
                }
            } else {
                layout.loadingScreen.hide();
                showToast(MsgCloud.getMessage("ErrorLoadingProduct"));
            }
        });
    }

    @Override
    public void onInternalElectronicPaymentStart() {
        runOnUiThread(() -> {
            restartInactivityTimeout();

            Document currentDocument;
            DocumentPaymentMean currentPaymentMean;
            // Mode 0 is a normal sale; the other modes are loyalty cash transactions with their
            // own document and payment mean.
            if (saleController.getCurrentPaymentMode() == 0) {
                currentDocument = saleController.getCurrentDocument();
                currentPaymentMean = saleController.getSaleEditor().getPaymentMeanEditor().getCurrentPaymentMean();
            } else {
                currentDocument = saleController.getCashTransactionController().getCurrentDocument();
                currentPaymentMean = saleController.getCashTransactionController().getCurrentDocumentPaymentMean();
            }

            layout.saleProductList.setRemoveLoyaltyButtonEnabled(false);
            layout.optionsToolbar.setEnableAllButtons(false);

            layout.framesLayout.getFrameElectronicPayment().setCurrency(currentDocument.getHeader().getCurrency());
            if (currentPaymentMean != null)
                layout.framesLayout.getFrameElectronicPayment().setPaymentMean(currentPaymentMean);

            if (saleController.electronicPaymentSupportsCancel())
                layout.optionsToolbar.setBackButtonEnabled(true);

            // Frame 109 is the one shown by showFrameElectronicPayment; it is shown again only
            // when not already current.
            if (!layout.framesLayout.isCurrentFrame(109)) {
                showFullFrame();
                layout.framesLayout.showFrameElectronicPayment();
            }
            layout.loadingScreen.hide();
        });
    }

    @Override
    public void onInternalElectronicPaymentMessage(String message, NotificationType notificationType) {
        restartInactivityTimeout();
    }

    @Override
    public void onInternalElectronicPaymentException(PaymentState paymentState, String message, int paymentMeanId, boolean reenterAmount) {
        runOnUiThread(() -> {
            // An empty gateway message is replaced by a warning that completion cannot be
            // confirmed.
            String populateMessage = message == null || message.isEmpty() ? MsgCloud.getMessage("WeCantEnsureThatTransactionHasCompleteAreYouSureToExit") : message;

            // Buttons
            List<MessageDialogButton> buttons = new ArrayList<>();
            buttons.add(new MessageDialogButton(MSG_CANCEL_ELECTRONIC_GATEWAY_TRANSACTION, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
            buttons.add(new MessageDialogButton(MSG_RETRY_ELECTRONIC_GATEWAY_TRANSACTION, MsgCloud.getMessage("Retry"), ShopTheme.getPrimary(), ShopTheme.getOnPrimary()));

            // Message dialog
            messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Attention"), populateMessage, buttons, false);

            // Re-enable toolbar buttons
            layout.optionsToolbar.setEnableAllButtons(true);
            // Back stays disabled when an earlier payment mean exists or during a loyalty
            // transaction.
            if (saleController.hasPreviousPaymentMeans() || saleController.getCurrentPaymentMode() != 0)
                layout.optionsToolbar.setBackButtonEnabled(false);

            updateOptionsToolbar();

            restartInactivityTimeout();
        });
    }

    @Override
    public void onInternalElectronicPaymentOk() {
        runOnUiThread(() -> {
            // The timer stops so a completed payment cannot be cancelled by inactivity.
            cancelInactivityTimeout();
            layout.optionsToolbar.setBackButtonEnabled(false);
        });
    }

    @Override
    public void onInternalElectronicPaymentStateChanged(PaymentState paymentState, CallbackResponse callbackResponse) {
        runOnUiThread(() -> {
            restartInactivityTimeout();
            switch (paymentState) {
                case DCC:
                    DCCCallbackResponse dccCallbackResponse = (DCCCallbackResponse) callbackResponse;
                    // Buttons show the original and converted amounts; if the customer does
                    // nothing for 60 seconds the converted amount is chosen, like MSG_CHANGE_DCC.
                    String original = "EURO " + dccCallbackResponse.getOriginalAmount();
                    String changed = dccCallbackResponse.getCurrencyChangeName() + " " + dccCallbackResponse.getCurrencyChangeAmount();

                    List<MessageDialogButton> buttons = new ArrayList<>();
                    buttons.add(new MessageDialogButton(MSG_ORIGINAL_DCC, original, ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
                    buttons.add(new MessageDialogButton(MSG_CHANGE_DCC, changed, ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));

                    messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), saleController.generateDCCMessage(), buttons, false);
                    autoDCCAcceptHandler.postDelayed(() -> {
                        messageDialog.hide();
                        saleController.selectDCC(false);
                    }, TimeUnit.SECONDS.toMillis(60));
                    break;

                case SCAN_QR_CODE:
                    // The next keyboard read is routed to setAlipayQR by OnKeyboardReaded.
                    isReadingAlipayQR = true;
                    messageDialog.show(
                            getSupportFragmentManager(),
                            MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("ScanAQR2"),
                            new MessageDialogButton(
                                    MSG_CANCEL_ELECTRONIC_GATEWAY_TRANSACTION,
                                    MsgCloud.getMessage("Cancel"),
                                    Color.LTGRAY,
                                    Color.BLACK,
                                    false
                            ),
                            false);
                    break;
            }
        });

    }

    @Override
    public void onInternalElectronicPaymentCancelled() {
        runOnUiThread(() -> {
            restartInactivityTimeout();
            // Panels return and the payment list is shown again so another payment mean can be
            // chosen.
            restoreFullFrame();
            layout.saleProductList.setRemoveLoyaltyButtonEnabled(true);
            if (!saleController.hasPreviousPaymentMeans())
                layout.optionsToolbar.setBackButtonEnabled(true);
            layout.framesLayout.showFramePayments(checkoutController.getPaymentMeans());
        });
    }

    @Override
    public void OnKeyboardReaded(byte[] scanCode, String keyboardReaded) {
        // Reads go in this order: pending Alipay QR, out-of-service mode where only assistance
        // codes count, then sale states, then the start screen.
        restartInactivityTimeout();
        if (keyboardReaded != null) {
            // No beep in state 1.
            if (checkoutController.getCurrentState() != 1) {
                playBeep();
            }

            hideNumericKeyboard();
            if (languageSelectorDialog != null)
                languageSelectorDialog.dismiss();

            if(isReadingAlipayQR) {
                isReadingAlipayQR = false;
                saleController.setAlipayQR(keyboardReaded);
            } else if(!saleController.getOutOfServiceReasons().isEmpty()) {
                globalAuditManager.audit("SELF QUIOSK - BARCODE DISCARDED", "Input not accepted when out of service mode: " + keyboardReaded);
                checkoutController.checkAssistanceBarCode(keyboardReaded);
            }
            else {
                // Any scan leaves assistance edit mode first.
                if (checkoutController.isInAssistanceMode)
                    checkoutController.exitAssistanceEditMode();

                if(checkoutController.getCurrentState() != -1) {
                    // State 15, set from the coupon toolbar button, takes the scan as a coupon.
                    if(checkoutController.getCurrentState() == 15) {
                        enterCoupon(keyboardReaded);
                    } else {
                        if (checkoutController.getCurrentState() == 0 || checkoutController.getCurrentState() == 11) {
                            // In states 0 and 11, an "ICG" prefixed code recovers a delivery note
                            // when enabled, and section scale codes go to the document API; both
                            // stop here.
                            if(configuration.getShopConfiguration().recoverExternalDeliveryNote && keyboardReaded.startsWith("ICG")) {
                                globalAuditManager.audit("ICG DELIVERY NOTE", keyboardReaded, saleController.getCurrentDocument());
                                ICGDeliveryNoteProcess.INSTANCE.execute(this, saleController, keyboardReaded);

                                return;
                            } else if(saleController.getDocumentAPI().mustProcessSectionScaleCode(keyboardReaded, saleController.getCurrentDocument(), this)) {
                                globalAuditManager.audit("SALE - SECTION SCALE CODE READED", keyboardReaded, saleController.getCurrentDocument());
                                return;
                            }
                        }

                        checkoutController.handleBarCode(keyboardReaded);
                    }
                } else {
                    // On the start screen a non-assistance code is kept and a sale starts;
                    // onSaleStarted replays it.
                    if (!checkoutController.checkAssistanceBarCode(keyboardReaded)) {
                        checkoutController.setInactivityBarcodeScanned(keyboardReaded);
                        processNewSale();
                    }
                }
            }
        }
    }

    private void enterCoupon(String input) {
        String entry = input;
        // A valid UUID is rewritten in standard form; if parseICGUUID returns null the raw text is
        // used.
        if(UuidUtils.isValidUUID(entry)) {
            UUID uuid = UuidUtils.parseICGUUID(entry);
            if(uuid != null) {
                entry = uuid.toString();
            }
        }
        saleController.setOfferCoupon(entry);
        showToast(MsgCloud.getMessage("OfferCouponAssigned") + " " + entry, 2);
        checkoutController.changeState(0);
        refreshCouponsCounter();
    }

    private void refreshCouponsCounter() {
        // The badge shows the document's coupon count.
        layout.optionsToolbar.setNotificationCount(saleController.getCurrentDocument().getNumberOfCoupons());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key-down is consumed and sent to the keyboard helper as its Unicode char, which is
        // 0 for non-printing keys; other actions go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyboardHelper.addChar((char) event.getUnicodeChar());
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onPaymentMeanSelected(PaymentMean paymentMean) {
        // Marks the sale as paying and stops the timer for the whole payment.
        checkoutController.isPaying = true;

        cancelInactivityTimeout();
        layout.loadingScreen.show();

        switch (paymentMean.paymentMeanId) {
            case 1000000:
                globalAuditManager.audit("KIOSK - CASHDRO SELECTED", "Click on Cashdro payment mean", checkoutController.getCurrentDocument());
                // With a fiscal printer the connection is checked first under action 203 before
                // cash is taken.
                if (saleController.isUsingFiscalPrinter) {
                    saleController.currentAction = 203;
                    saleController.checkFiscalPrinterConnection();
                } else {
                    saleController.startCashdroPayment();
                }
                break;

            case 1000001:
                layout.loadingScreen.hide();
                // In mode 1 the card is being topped up, so choosing this mean does nothing.
                if (saleController.getCurrentPaymentMode() == 1)
                    return;

                // The balance is formatted in the sale currency and the customer confirms before
                // spending it.
                String loyaltyCardBalance = DecimalUtils.getAmountAsString(saleController.getCurrentLoyaltyCard().getBalance(), saleController.getCurrentDocument().getHeader().getCurrency());
                String loyaltyReminderTitle = String.format(MsgCloud.getMessage("YourBalance"), loyaltyCardBalance);
                String loyaltyReminderMessage = String.format("%s.\n%s", loyaltyReminderTitle, MsgCloud.getMessage("DoYouWantToRedeemCardAmount2"));

                List<MessageDialogButton> buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(0, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
                buttons.add(new MessageDialogButton(MSG_ACCEPT_USE_LOYALTY, MsgCloud.getMessage("UseBalance"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));

                messageDialog.show(getSupportFragmentManager(), MsgCloud.getMessage("Warning"), loyaltyReminderMessage, buttons, false);

                break;

            default:
                saleController.selectCustomPaymentMean(paymentMean);
        }
    }

    @Override
    public void onPaymentMeanPressed(boolean pressed) {
        // Only the press, not the release, records the time.
        if (pressed) this.paymentMeanClickDate = new Date();
    }

    @Override
    public void onFrameButtonClicked(int id) {
        switch (id) {
            // 3000 asks for an email with the ticket buttons disabled until a result arrives; 3001
            // prints; 3002 skips the ticket; 429 cancels the current product.
            case 3000:
                layout.framesLayout.getFramePrintTicket().setButtonsEnabled(false);
                askForEmail();
                break;
            case 3001:
                processPrintTicket();
                break;
            case 3002:
                showFrameFinalThanks();
                break;
            case 429:
                if (checkoutController.isInAssistanceMode) {
                    checkoutController.cancelLastRead();
                } else {
                    checkoutController.clearCurrentProduct();
                    checkoutController.changeState(0);
                }
                break;
        }
    }

    /* Assistance Popup */
    public void showAssistanceOptions(boolean isPaymentState) {
        // Payment state hides tare and keyboard input; pressing again while the popup is visible
        // hides it.
        messageDialog.hide();
        layout.assistancePopup.clearOptions();
        layout.assistancePopup.setTitle(MsgCloud.getMessage("Options").toUpperCase());
        if (!isPaymentState) {
            layout.assistancePopup.addOption(ASSISTANCE_TARE, MsgCloud.getMessage("TareScale"), null);
            layout.assistancePopup.addOption(ASSISTANCE_KEYBOARD_INPUT, MsgCloud.getMessage("KeyboardInput"), null);
        }
        layout.assistancePopup.addOption(ASSISTANCE_CANCEL_SALE, MsgCloud.getMessage("CancelSale"), null);

        if (!layout.assistancePopup.isVisible()) {
            layout.assistancePopup.show();
            layout.assistancePopup.bringToFront();
        } else
            layout.assistancePopup.hide();
    }

    @Override
    public void onAssistanceOptionSelected(Object sender, int optionId, String optionTitle, Object optionValue) {
        // The popup closes before the option runs.
        layout.assistancePopup.hide();

        switch (optionId) {
            case ASSISTANCE_CANCEL_SALE:
                checkoutController.exitAssistanceEditMode();
                // The timer stops before a manual cancel, and false means staff cancel never
                // triggers assistance.
                cancelInactivityTimeout();
                cancelSale(false);
                break;

            case ASSISTANCE_KEYBOARD_INPUT:
                showKeyBoardInput(ASSISTANCE_KEYBOARD_INPUT);
                break;

            case ASSISTANCE_TARE:
                checkoutController.tare();
                break;
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionName, Object optionTag) {
        // Choosing the current device language does nothing.
        if (configuration.getLocalConfiguration().languageId != optionId) {
            configLanguageEditor.updateLanguage(optionId);

            selectedLanguageId = optionId;
            // Password keyboard views are dropped so showKeyboard rebuilds them in the new
            // language.
            layout.root.removeView(keyboard);
            layout.root.removeView(keyboardPopup);
            keyboard = null;
            keyboardPopup = null;
            if (MsgCloud.languageFileExist(optionId)) {
                setLanguage(optionId);
            } else {
                // A language without a local file is applied after synchronization through request
                // 300.
                newLanguageId = optionId;
                showSynchronization();
            }
        }
    }

    /* Options toolbar */
    @Override
    public void onOptionToolbarSelected(int optionId) {
        restartInactivityTimeout();

        // A toolbar tap less than one second after a payment-mean press is ignored; a back tap 0.4
        // s after pressing a payment mean is dropped.
        if (this.paymentMeanClickDate != null) {
            long differenceToClick = DateUtils.getSecondsBetweenDates(this.paymentMeanClickDate, new Date());
            if (differenceToClick < 1) return;
        }

        switch (optionId) {
            case 100:
                // Back cancels the first match: card payment on frame 109, Cashdro on frame 106, a
                // loyalty transaction on frame 102, product search, then totalization.
                if (layout.framesLayout.isCurrentFrame(109)) {
                    saleController.cancelElectronicPayment();
                } else if (layout.framesLayout.isCurrentFrame(106) && saleController.cancelCashDroOpertation()) {
                    layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("Canceling")));
                } else if (saleController.getCurrentPaymentMode() != 0 && layout.framesLayout.getCurrentFrameId() == 102) {
                    endSale();
                } else {
                    // In state 10, set by onFamilyItemClick, the first back closes the soft
                    // keyboard and the next returns to state 0.
                    if(checkoutController.getCurrentState() == 10) {
                        if (KeyboardUtils.isKeyboardOpen(this)) {
                            productSearch.hideKeyboard();
                        } else {
                            checkoutController.changeState(0);
                        }
                    } else {
                        // Leaving totalization also resets the identification refusal.
                        this.hasStartedTotalizeProcess = false;
                        hasDeclinedLogin = false;
                        if (saleController.cancelTotalize(false)) {
                            layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("Canceling")));
                        }
                    }
                }
                break;

            case 101:
                showLanguageSelectorDialog();
                break;

            case 102:
                checkoutController.enterWaitForAssistantMode(true);
                break;

            case 103:
                // State 5 waits for a card read; the dialog offers manual entry.
                checkoutController.changeState(5);
                List<MessageDialogButton> buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(MSG_MANUAL_CUSTOMER_IDENTIFIER_CANCEL, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
                buttons.add(new MessageDialogButton(MSG_MANUAL_CUSTOMER_IDENTIFIER, MsgCloud.getMessage("ManualIdentifier"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));

                messageDialog.show(getSupportFragmentManager(), "", MsgCloud.getMessage("ReadYourLoyaltyCardOrIdentify"), buttons, false);
                if (TTSManager.isAvailable())
                    TTSManager.speak(MsgCloud.getMessage("ReadYourLoyaltyCardOrIdentify"), true);
                else
                    playResourceSoundLanguage("identify", true);
                break;

            case 104:
                layout.loadingScreen.show();
                saleController.removeCustomer();
                break;

            case 105:
                // State 15 makes the next scan a coupon in OnKeyboardReaded.
                checkoutController.changeState(15);
                buttons = new ArrayList<>();
                buttons.add(new MessageDialogButton(MSG_POPUP_COUPON_CANCEL, MsgCloud.getMessage("Cancel"), Color.LTGRAY, Color.BLACK, false));
                buttons.add(new MessageDialogButton(MSG_ENTER_COUPON_MANUALLY, MsgCloud.getMessage("KeyboardInput"), ShopTheme.getTheme().getPrimary(), ShopTheme.getTheme().getOnPrimary()));
                String message = MsgCloud.getMessage("ScanAOfferCoupon");
                messageDialog.show(getSupportFragmentManager(), "", message, buttons, false);
        }
    }

    private void updateOptionsToolbar(){
        // The toolbar needs the state, keyboard visibility, assistance mode and whether languages
        // exist.
        layout.optionsToolbar.updateLayout(checkoutController.getCurrentState(), KeyboardUtils.isKeyboardOpen(this), checkoutController.isInAssistanceMode, !checkoutController.getLanguageList().isEmpty());
    }

    @Override
    public void onFamilyItemClick(Family clickedFamily) {
        // Families cannot be browsed in assistance mode.
        if (checkoutController.isInAssistanceMode) return;
        checkoutController.changeState(10);
        // A family with no loaded products opens the search view; otherwise its first product is
        // searched by id.
        if (clickedFamily.getProducts().isEmpty()) {
            showProductSearch(clickedFamily);
        } else {
            //Already loaded all products on the family
            saleController.searchProductById(clickedFamily.getProducts().get(0).getId(), 1, 0, -1);
        }
    }

    @Override
    public void onProductClicked(FamilyProduct product) {
        layout.loadingScreen.show();
        // The loading screen stays until the product is located.
        saleController.searchProductById(product.productId, 1, 0, -1);
    }

    @Override
    public void onProductSearchMessage(String message) {
        showToast(message);
    }

    @Override
    public void onScaleOverlayHelp() {
        checkoutController.enterWaitForAssistantMode(true);
    }

    @Override
    public void onScaleOverlayCancel() {
        hideScaleOverlay();
        // We don't change state if the product search is visible.
        if(productSearch != null && productSearch.getVisibility() == View.VISIBLE) return;
        checkoutController.changeState(0);
    }

    @Override
    public void onSoftKeyClicked(String keyCode) {
        // Keys count only while the popup is visible, and each one restarts the 10 second
        // auto-hide.
        if (keyboardPopup.isVisible()) {
            resetAdminKeyboardTimeout();
            keyboardPopup.handleSoftKey(keyCode);
        }
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType type, KeyboardPopupResultType result, KeyboardPopupResult valueResult, KeyboardPopupResult confirmationResult, boolean isValid) {
        // Removing the callbacks stops the auto-hide from firing after a result.
        adminKeyboardHandler.removeCallbacksAndMessages(null);

        if (result != KeyboardPopupResultType.CANCELED) {
            if (type == KeyboardPopupType.PASSWORD) {
                boolean isPasswordCorrect = false;
                String newPassword = valueResult.stringValue;
                // An empty entry passes only when no seller has a password and it equals the
                // configured kiosk password; a non-empty one first matches a seller, then that
                // configured password as superuser.
                if (newPassword == null || newPassword.isEmpty()) {
                    if (!sellerAuthentication.existsSellerWithPassword()) {
                        if (configuration.getShopConfiguration().getConfigurationPasswordSQ().equals(newPassword)) {
                            isPasswordCorrect = true;
                            userLoader.loadSuperUser();
                        }
                    }
                } else {
                    Seller seller = sellerAuthentication.getSellerbyPassword(newPassword);
                    if (seller != null) {
                        isPasswordCorrect = true;
                        userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                    } else {
                        isPasswordCorrect = configuration.getShopConfiguration().getConfigurationPasswordSQ().equals(newPassword);
                        if (isPasswordCorrect)
                            userLoader.loadSuperUser();
                    }
                }

                if (isPasswordCorrect) {
                    showConfigurationScreen();
                } else {
                    // A wrong password reopens the keyboard for another try.
                    showKeyboard(KeyboardPopupType.PASSWORD);
                }
            }
        } else {
            hideNumericKeyboard();
        }
    }

    @Override
    public void onStartScreenClick() {
        // Out of service, taps are ignored; otherwise the screen is disabled at once to stop
        // double taps.
        if(!saleController.getOutOfServiceReasons().isEmpty()) return;
        layout.loadingScreen.show();
        layout.startScreen.setEnabled(false);
        processNewSale();
    }

    @Override
    public void onStartScreenConfiguration(){
        showKeyboard(KeyboardPopupType.PASSWORD);
    }

    private void showKeyboard(KeyboardPopupType type) {
        // The keyboard must exist before the popup, which is anchored above it by the keyboard's
        // view id.
        if(keyboard == null){
            final int width = 333;
            final int height = 300;

            keyboard = new NumericKeyboard(SelfQuioskActivity.this, null);
            keyboard.setId(Utils.generateViewId());
            layout.root.addView(keyboard);
            keyboard.getLayoutParams().width = ScreenHelper.getScaled(width);
            keyboard.getLayoutParams().height = ScreenHelper.getScaled(height);
            keyboard.setSize(width, height);
            RelativeLayout.LayoutParams layoutKeyboard = (RelativeLayout.LayoutParams) keyboard.getLayoutParams();
            layoutKeyboard.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutKeyboard.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            keyboard.setLayoutParams(layoutKeyboard);

            keyboard.setOnSoftKeyClickedListener(this);
            keyboard.setButtonsSize(82, 73);
            keyboard.setFontSize(40);
        }

        if(keyboardPopup == null){
            keyboardPopup = new KeyboardPopup(SelfQuioskActivity.this, null);
            keyboardPopup.setId(Utils.generateViewId());
            layout.root.addView(keyboardPopup);
            keyboardPopup.setSize(
                    ScreenHelper.getScaled(333),
                    ScreenHelper.getScaled(356)
            );
            RelativeLayout.LayoutParams layoutPopup = (RelativeLayout.LayoutParams) keyboardPopup.getLayoutParams();
            layoutPopup.addRule(RelativeLayout.ABOVE, keyboard.getId());
            layoutPopup.addRule(RelativeLayout.ALIGN_RIGHT, keyboard.getId());
            keyboardPopup.setLayoutParams(layoutPopup);

            keyboardPopup.setOnKeyboardPopupEventListener(this);
        }

        keyboard.show();
        keyboardPopup.show(type);
        // Only the password popup starts the auto-hide timer.
        if(type == KeyboardPopupType.PASSWORD)
            resetAdminKeyboardTimeout();
    }

    //#region Numeric Keyboard Dialog

    private void showNumericDialog(boolean negativeValuesAllowed, int valueType, String title, String defaultText) {
        // One dialog instance is reused and reconfigured for units and balance entry.
        layout.loadingScreen.hide();
        if (numbersDialog == null) {
            numbersDialog = new NumericKeyboardDialog();
        }
        numbersDialog.setConfigValues(negativeValuesAllowed, valueType, title, defaultText, false);
        numbersDialog.show(getSupportFragmentManager(), "NumbersDialog");
    }

    private void hideNumericDialog(){
        if (numbersDialog != null) numbersDialog.dismiss();
    }

    @Override
    public void onNumericDialogResult(BigDecimal value, boolean accepted, int valueType) {
        switch (valueType) {
            case SQ_PRODUCT_UNITS:
                // Units are truncated to an int, so 2.7 becomes 2.
                int units = value.intValue();
                if (accepted) {
                    if (checkoutController.getLastProductInfo() == null) {
                        onError(MsgCloud.getMessage("ProductNotFound"));
                        return;
                    }

                    checkoutController.getLastProductInfo().currentUnits = units;
                    if (checkoutController.useScale()) {
                        checkoutController.changeState(1);
                    } else {
                        checkoutController.acceptProductWithoutWeightValidation();
                    }
                } else {
                    // Cancelling units returns to search state 10 if search is open, otherwise
                    // clears the product and goes to state 0.
                    if(productSearch != null && productSearch.getVisibility() == View.VISIBLE) {
                        checkoutController.changeState(10, true);
                    } else {
                        checkoutController.clearCurrentProduct();
                        checkoutController.changeState(0, true);
                    }
                }
                break;
            case SQ_ENTER_BALANCE:
                if (accepted) {
                    // The amount is stored on the card, then the connection check under 212
                    // continues in onLoyaltyServiceConnectionCheckedOK.
                    saleController.getCurrentLoyaltyCard().setAmountToAddToBalance(value);
                    saleController.checkLoyaltyCardServiceConnection(212);
                } else {
                    showLoyaltyCardBalanceDialog();
                }
                break;
            case SQ_REMOVE_BALANCE:
                if (accepted) {
                    BigDecimal cardBalance = saleController.getCurrentLoyaltyCard().getBalance();
                    // Withdrawals above the balance are refused; with balance 20, entering 25
                    // shows an error.
                    if (value.compareTo(cardBalance) > 0) {
                        onError(MsgCloud.getMessage("CantWithdrawExtra"));
                        return;
                    }
                    saleController.getCurrentLoyaltyCard().setAmountToAddToBalance(value);
                    saleController.checkLoyaltyCardServiceConnection(213);
                } else {
                    showLoyaltyCardBalanceDialog();
                }
                break;
        }
    }

    //#endregion

    private void showLoyaltyInputDialog() {
        // The answer returns in onActivityResult under ACTIVITY_ASK_CUSTOMER_IDENTIFIER.
        Intent inputIntent = new Intent(this, TextInputDialogActivity.class);

        inputIntent.putExtra("title", MsgCloud.getMessage("EnterCustomerFilter"));
        inputIntent.putExtra("emptyInputToast", MsgCloud.getMessage("EnterCustomerFilter"));

        startActivityForResult(inputIntent, ACTIVITY_ASK_CUSTOMER_IDENTIFIER);
    }

    private void showCouponInputDialog() {
        Intent inputIntent = new Intent(this, TextInputDialogActivity.class);

        inputIntent.putExtra("title", MsgCloud.getMessage("EnterCouponManually"));

        startActivityForResult(inputIntent, ACTIVITY_ENTER_COUPON_MANUALLY);
    }

    private void showKeyBoardInput(int activityCode) {
        Intent inputIntent = new Intent(this, TextInputDialogActivity.class);

        inputIntent.putExtra("title", MsgCloud.getMessage("KeyboardInput"));
        inputIntent.putExtra("emptyInputToast", MsgCloud.getMessage("KeyboardInput"));

        startActivityForResult(inputIntent, activityCode);
    }

    public void onLoyaltyEntryTextAccepted(String loyaltyIdentifier) {
        checkoutController.changeState(5);
        layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("LoadingCustomer")));

        // Set before the lookup so failure callbacks know the input was typed.
        customerIdentifier = loyaltyIdentifier;
        checkoutController.handleBarCode(loyaltyIdentifier);
    }

    private void reloadColors(){
        layout.saleProductList.applyTheme();
        layout.framesLayout.reloadTheme();
        if(productSearch != null) productSearch.reloadTheme();
    }

    //region language management

    private void showLanguageSelectorDialog() {
        // An already-added dialog is dismissed and replaced, since an added fragment cannot be
        // shown again.
        if(this.languageSelectorDialog != null && this.languageSelectorDialog.isAdded()){
            languageSelectorDialog.dismiss();
            languageSelectorDialog = null;
        }

        if(this.languageSelectorDialog == null)
            this.languageSelectorDialog = new LanguageSelectorDialog();

        this.languageSelectorDialog.setLanguages(checkoutController.getLanguageList());
        this.languageSelectorDialog.setContext(this);
        this.languageSelectorDialog.refreshLanguage();
        this.languageSelectorDialog.show(getSupportFragmentManager(), "LanguagesDialog");
    }

    @Override
    public void onLanguageSelected(int languageId) {
        // The families grid is emptied when the language changes.
        layout.familiesGrid.setFamilies(new ArrayList<>());
        this.selectedLanguageId = languageId;
        changeLanguage(languageId);
    }

    public void changeLanguage(int languageId) {
        // Voice language, message texts with fallback, and controller texts change first; then the
        // views refresh on the UI thread.
        if(TTSManager.isAvailable())
            TTSManager.setLanguage(LanguageUtils.getIsoCodeForVoiceAssistance(languageId));

        MsgCloud.initializeFromFile(languageId, Language.getCallBackLanguageId(languageId));
        checkoutController.reloadLanguage();
        if(this.languageSelectorDialog != null)
            this.languageSelectorDialog.refreshLanguage();
        if(this.loyaltyBalanceDialog != null)
            this.loyaltyBalanceDialog.refreshLanguage();

        runOnUiThread(() -> {
            layout.optionsToolbar.refreshLanguage();
            layout.framesLayout.refreshLanguage();
            layout.saleProductList.refreshLanguage();
            layout.assistanceBanner.refreshLanguage();
            layout.assistancePopup.refreshLanguage();
            layout.loyaltyCashTransactionFrame.refreshLanguage();
            if (productSearch != null) productSearch.refreshLanguage();
            if (scaleOverlay != null) scaleOverlay.refreshLanguage();
            if (validateWeightLayout != null) validateWeightLayout.refreshLanguage();
            if (keyboardPopup != null) keyboardPopup.resetPopupType();
            if (loyaltyBalanceDialog != null) loyaltyBalanceDialog.refreshLanguage();

        });
    }

    //endregion

    /* Configuration communications */
    @Override
    public void onConfigurationItemClicked(int option) {
        switch (option) {
            case 10:
                // Codes map to onActivityResult; the start video is released before the POS list
                // opens.
                layout.startScreen.releaseVideo();
                startActivityForResult(new Intent(this, PosListActivity.class), 153);
                break;

            case 32:
                Intent shopIntent = new Intent(this, ShopListActivity.class);
                shopIntent.putExtra("isConfiguration", true);
                startActivityForResult(shopIntent, 154);
                break;

            case 15:
                Intent cashIntent = new Intent(this, CashCountZActivity.class);
                cashIntent.putExtra("isKiosk", true);
                startActivityForResult(cashIntent, 251);
                break;

            case 22:
                startActivityForResult(new Intent(this, ExternalModulesConfigActivity.class), 161);
                break;

            case 17:
                Intent hardwareIntent = new Intent(this, HardwareConfigActivity.class);
                hardwareIntent.putExtra("isConfiguration", false);
                hardwareIntent.putExtra("isSetupActivity", false);
                startActivityForResult(hardwareIntent, 155);
                break;

            case 25:
                // Barcode configuration and weight input open with the checkout controller
                // stopped, and their results restart it.
                checkoutController.stop();
                startActivityForResult(new Intent(this, BarcodeConfigurationActivity.class), 317);
                break;

            case 26:
                startActivity(new Intent(this, PrintJobsManagementActivity.class));
                break;

            case 27:
                Intent productsIntent = new Intent(this, ProductSelectionActivity.class);
                productsIntent.putExtra("isBrowseMode", true);
                productsIntent.putExtra("isStockVisible", false);
                startActivityForResult(productsIntent, 71);
                break;

            case 18:
                Intent synchIntent = new Intent(this, SynchronizationActivity.class);
                synchIntent.putExtra("autoClose", true);
                startActivityForResult(synchIntent, 300);
                break;

            case 28:
                startActivity(new Intent(this, FileImportActivity.class));
                break;

            case 29:
                startActivity(new Intent(this, FileExportActivity.class));
                break;

            case 99:
                Intent configurationIntent = new Intent(this, ConfigurationActivity.class);
                layout.loadingScreen.show(MsgCloud.getMessage("Loading"));
                startActivityForResult(configurationIntent, 313);
                break;

            case 14:
                startActivityForResult(new Intent(this, KioskConfigurationActivity.class), 78);
                break;

            case 13:
                closeApp();
                break;

            case 33:
                Intent designIntent = new Intent(this, ReceiptDesignActivity.class);
                designIntent.putExtra("isConfiguration", true);
                startActivity(designIntent);
                break;

            case 16:
                Intent intent = new Intent(this, CashdroManagerActivity.class);
                // The Cashdro manager opens for the first configured device.
                intent.putExtra("deviceId", configuration.getCashdroConfiguration().getList().get(0).deviceId);
                intent.putExtra("importOperations", false);
                startActivityForResult(intent, 413);
                break;

            case 31:
                startActivityForResult(new Intent(this, KioskGenericPasswordsActivity.class), 441);
                break;

            case 24:
                checkoutController.stop();
                startActivityForResult(new Intent(this, WeightInputActivity.class), 436);
                break;

            case 21:
                Intent cashTransactionIntent = new Intent(this, CashTransactionListActivity.class);
                startActivityForResult(cashTransactionIntent, 250);
                break;

            case 11:
                startActivityForResult(new Intent(this, SaleListActivity.class), 206);
                break;

            case 19:
                // With no reasons the kiosk goes out of service with reason 102; reasons are
                // cleared only when no document awaits fiscalization or a front-rest mode is used.
                if(saleController.getOutOfServiceReasons().isEmpty()){
                    saleController.addOutOfServiceReason(102);
                } else if (!saleController.isTherePendingDocumentToFiscalize() || configuration.usesKioskToMultiFrontRest() || configuration.usesKioskToFrontRest()) {
                    saleController.clearOutOfServiceReasons();
                }
                break;
        }
    }

    /* Loyalty Balance Dialog Listeners */
    @Override
    public void onLoyaltyDialogCancelClick() {
        // Cancelling the balance dialog ends the whole sale.
        endSale();
        loyaltyBalanceDialog.dismiss();
    }

    @Override
    public void onLoadBalanceClick() {
        // The balance entry dialog allows negative values.
        showNumericDialog(true, SQ_ENTER_BALANCE, MsgCloud.getMessage("EnterBalanceToLoad"), "");
    }

    @Override
    public void onReturnBalanceClick() {
        // The title shows the balance in the card currency, and the field starts with the full
        // balance.
        String formattedBalance = DecimalUtils.getAmountAsString(saleController.getCurrentLoyaltyCard().getBalance(), saleController.getCurrentLoyaltyCard().getCurrency());
        showNumericDialog(true, SQ_REMOVE_BALANCE, String.format(MsgCloud.getMessage("EnterBalanceToRemove"), formattedBalance), saleController.getCurrentLoyaltyCard().getBalance().toString());
    }

    /* Loyalty Cash Transaction Listener*/
    @Override
    public void onCancelLoyaltyCashTransaction() {
        endSale();
    }

    public void setExternalDocumentToProductWeighChecker(Document externalDocument) {
        // Group lines are built before the weight check gets the document, and only when a scale
        // is used.
        externalDocument.buildExternalGroupLines();
        if (checkoutController.useScale())
            checkoutController.addNewScaleLinesFromDocument(externalDocument);
    }

    @Override
    public void onProductAddedToDocument(int numberOfProducts) {
        // Weight validation starts only after at least one product is added and a pending product
        // or product list exists.
        if (numberOfProducts >= 1 && (checkoutController.getLastProductInfo() != null || ! checkoutController.getLastProductsList().isEmpty()))
            checkoutController.changeState(1, true);
    }

    private void showLoyaltyCardBalanceDialog() {
        // Shown only when a card exists, no totalizing has started, and the sale is empty.
        if (saleController.getCurrentLoyaltyCard() == null || hasStartedTotalizeProcess || !saleController.getCurrentDocument().isEmpty())
            return;

        if (loyaltyBalanceDialog != null) {
            if (loyaltyBalanceDialog.isAdded()) {
                loyaltyBalanceDialog.dismiss();
                loyaltyBalanceDialog = null;
            }
        }
        if (this.loyaltyBalanceDialog == null) {
            this.loyaltyBalanceDialog = new LoyaltyBalanceDialog();
        }

        // The return button needs both a payment gateway and permission to subtract balance.
        boolean showReturnButton = checkoutController.hasPaymentGateways() && saleController.canSubtractLoyaltyBalance();

        this.loyaltyBalanceDialog.show(getSupportFragmentManager(), "LoyaltyBalanceDialog", saleController.getCurrentLoyaltyCard(), showReturnButton);
    }

    /**
     * Loads with the main scale, loads languages, registers Cashdro events, then starts the fiscal
     * printer.
     */
    private void initialize() {
        //Initialize the self checkout layout
        layout.loadingScreen.show();
        hideNumericKeyboard();

        setCurrentScale(false); //By default main scale.
        checkoutController.loadLanguages();
        saleController.setCashdroEventsListener(this);
        saleController.initializeFiscalPrinter();
    }

    private void processNewSale() {
        runOnUiThread(() -> {
            // Resets per-sale state, applies the default language, then newSale, which leads to
            // onSaleStarted.
            cancelInactivityTimeout();
            errorPrinting = "";
            hideNumericKeyboard();

            if (configuration.getPosConfiguration().defaultKioskLanguageId != 0) {
                selectedLanguageId = configuration.getPosConfiguration().defaultKioskLanguageId;
                changeLanguage(selectedLanguageId);
            } else {
                selectedLanguageId = configuration.getLocalConfiguration().languageId;
                changeLanguage(configuration.getLocalConfiguration().languageId);
            }

            layout.loyaltyCashTransactionFrame.setVisibility(View.GONE);
            layout.loyaltyCashTransactionFrame.setLoyaltyCard(null);
            layout.saleProductList.setVisibility(View.VISIBLE);
            hasStartedTotalizeProcess = false;
            saleController.documentSentToApiForTotalize = false;
            hasDeclinedLogin = false;
            layout.optionsToolbar.removeCustomer();
            layout.optionsToolbar.setEnableAllButtons(true);
            layout.framesLayout.getFramePayments().setLoyaltyDocumentPaymentMean(null);
            layout.framesLayout.getFramePayments().setLoyaltyCard(null);
            checkoutController.initialize();
            saleController.setCurrentPaymentMode(0);
            saleController.newSale();
        });
    }

    private void handleAddedLines(DocumentChangeType type, DocumentLine... lines) {
        runOnUiThread(() -> {
            // Runs on every line change; only LINE_ADDED appends rows.
            messageDialog.hide();
            layout.loadingScreen.hide();
            hideProductSearch();
            if (type == DocumentChangeType.LINE_ADDED)
                for (DocumentLine line : lines)
                    layout.saleProductList.addProduct(line);
            layout.saleProductList.refresh(type == DocumentChangeType.LINE_ADDED);
            layout.saleProductList.setTotalEnabled(true);

            // If the added line belongs to the product pending weight we ask for it, otherwise we go to the added product state.
            if (checkoutController.useScale() && lines != null && lines.length > 0
                    && checkoutController.getLastProductInfo() != null &&
                    (Objects.equals(lines[0].lineId, checkoutController.getLastProductInfo().groupUUID)
                    || Objects.equals(lines[0].getParentLineUUID(), checkoutController.getLastProductInfo().groupUUID))) {
                checkoutController.changeState(1, true);
            } else {
                checkoutController.clearCurrentProduct();
                checkoutController.changeState(11, true);
            }
        });
    }

    private void startServices() {
        startService(new Intent(this, SyncExportService.class));
        startService(new Intent(this, CloudConnectionMonitorService.class));
        startService(new Intent(this, PrintManagerService.class));

        // The Cashdro service starts only when its module is active; the hub server needs
        // supported hardware, door control, and no configured door IP.
        if (configuration.getCashdroConfiguration().isModuleActive)
            startService(new Intent(this, CashdroOpenOperationService.class));

        if (configuration.isKioskSupportedHardware()
                && configuration.isDoorControlDevice()
                && configuration.getPosConfiguration().doorControlIp.isEmpty())
            startService(new Intent(this, HubServerService.class));

        if (configuration.isKioskTabletLicense())
            startService(new Intent(this, SyncHubService.class));

        servicesMonitor.startMonitor(this);
    }

    private void playBeep() {
        // Each beep replaces the player with a fresh one from the raw beep resource.
        this.beepMediaPlayer.release();
        this.beepMediaPlayer = null;
        this.beepMediaPlayer = MediaPlayer.create(this, ResourcesUtils.getResourceId(this, "beep", "raw"));
        this.beepMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
        this.beepMediaPlayer.setLooping(false);
        this.beepMediaPlayer.start();
    }

    private void playRawResourceSound(int resId, boolean replayIfPlaying) {
        // Playback runs on a new thread under the same lock as onDestroy; a playing clip is kept
        // unless replayIfPlaying, and -1 only stops the current clip.
        new Thread(() -> {
            synchronized (this) {
                try {
                    if (mediaPlayer != null && mediaPlayer.isPlaying() && !replayIfPlaying) return;

                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }

                    if (resId != -1) {
                        mediaPlayer = MediaPlayer.create(this, resId);

                        if (mediaPlayer != null) {
                            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                        }
                    }
                } catch (Exception e) {
                    //ignore - avoid crashes
                }
            }
        }).start();
    }

    private void playResourceSoundLanguage(String soundName, boolean replayIfPlaying) {
        // The clip name is the sound name plus the voice language id.
        int resId = getResources().getIdentifier(soundName + "_" + LanguageUtils.getLanguageIdForVoiceAssistance(MsgCloud.getLanguageId()), "raw", getPackageName());
        playRawResourceSound(resId, replayIfPlaying);
    }

    private void playStateSound() {
        int currentState = checkoutController.getCurrentState();

        // Skipped in state 0 when a start-screen barcode is waiting to be replayed.
        if(currentState == 0 && !checkoutController.getInactivityBarcodeScanned().isEmpty()) return;

        int resId = checkoutController.getSoundResource(currentState, MsgCloud.getLanguageId());
        if (resId != -1) {
            // Only state 4 interrupts a clip that is still playing.
            playRawResourceSound(resId, currentState == 4);
        }
    }

    private void playTTSStateSpeech() {
        // Same rule as playStateSound, and only state 4 interrupts speech.
        if(checkoutController.getCurrentState() == 0 && !checkoutController.getInactivityBarcodeScanned().isEmpty()) return;

        String messageToPlay = checkoutController.getStateMessage();
        if(messageToPlay != null && !messageToPlay.isEmpty()) {
            TTSManager.speak(messageToPlay, checkoutController.getCurrentState() == 4);
        }
    }

    private void setInactivityTimeout() {
        int inactivityPeriod = configuration.getPosConfiguration().kioskInactivityPeriod;

        // We fix any value less or equal than 5 since it comes in minutes
        inactivityPeriod = (inactivityPeriod <= 5) ? inactivityPeriod * 60 : inactivityPeriod;
        setInactivityTimeout(inactivityPeriod * 1000L);
    }

    private void afterTotal(boolean isSuccess, String errorMessage) {
        layout.loadingScreen.hide();
        // Paying ends before the result is shown; failure uses a default error text when empty.
        checkoutController.disableIsPayingFlag();

        if (!isSuccess) {
            onError((errorMessage == null || errorMessage.isEmpty()) ? MsgCloud.getMessage("TotalizationError") : errorMessage);
        } else {
            showFrameTicket();
        }
    }

    private void showFrameTicket() {
        // State 13 uses the full screen for ticket choices.
        checkoutController.changeState(13);
        layout.bannerImage.setVisibility(View.GONE);
        layout.rightRelativeLayout.setVisibility(View.GONE);
        layout.framesLayout.showFramePrintTicket();
        if (TTSManager.isAvailable())
            TTSManager.speak(MsgCloud.getMessage("PaymentSuccess") + ". " + MsgCloud.getMessage("HowWantToGetTheTicket"), true);
        else
            playResourceSoundLanguage("payment_success", true);
    }

    private void showSaleFrame() {
        layout.framesLayout.setVisibility(View.VISIBLE);
        switch (checkoutController.getCurrentState()) {
            case 0:
                hideValidateWeightLayout();
                // Rows are families divided by 5 rounded up, so 12 families give 3.
                layout.framesLayout.showFrameScanner((layout.familiesGrid.getFamiliesSize() + 4) / 5);
                break;
            case 1:
                boolean addFrameEmpty = true;

                // No empty frame is added when the pending product has a group UUID; a product
                // list wins over a single product.
                if (checkoutController.getLastProductInfo() != null && checkoutController.getLastProductInfo().groupUUID != null)
                    addFrameEmpty = false;

                if (checkoutController.getLastProductsList() != null && !checkoutController.getLastProductsList().isEmpty()) {
                    layout.framesLayout.showFrameProduct(checkoutController.getLastProductsList(), saleController.getCurrentDocument().getHeader().getCurrency(), addFrameEmpty);
                } else if (checkoutController.getLastProductInfo() != null) {
                    layout.framesLayout.showFrameProduct(checkoutController.getLastProductInfo(), saleController.getCurrentDocument().getHeader().getCurrency(), addFrameEmpty);
                }

                showValidateWeightLayout(MsgCloud.getMessage("PutProductOnPlate"));
                break;

            case 2:
                showValidateWeightLayout(MsgCloud.getMessage("PleaseReturnProductsToPlate2"));
                break;

            case 11:
                layout.framesLayout.showFrameAddedProduct((layout.familiesGrid.getFamiliesSize() + 4) / 5);
                break;

            default:
                if (validateWeightLayout != null)
                    hideValidateWeightLayout();
                break;
        }

        layout.startScreen.hide();
        messageDialog.hide();
        // The banner is shown only if an image is set.
        if (layout.bannerImage.getDrawable() != null) {
            layout.bannerImage.setVisibility(View.VISIBLE);
            layout.bannerImage.invalidate();
        }

        layout.rightRelativeLayout.setVisibility(View.VISIBLE);
        layout.rightRelativeLayout.invalidate();

        layout.optionsLayout.setVisibility(View.VISIBLE);

        hideProductSearch();
        hideScaleOverlay();
        layout.root.refreshDrawableState();
        layout.root.invalidate();
    }

    private void showFrameFinalThanks() {
        runOnUiThread(() -> {
            layout.loadingScreen.hide();
            hideProgressDialog();
            showFullFrame();
            layout.optionsLayout.setVisibility(View.GONE);
            // Loyalty modes 1 and 2 show the card balance and no goodbye sound.
            boolean isLoyaltyTransaction = saleController.getCurrentPaymentMode() == 1 || saleController.getCurrentPaymentMode() == 2;
            if (!isLoyaltyTransaction) {
                if (TTSManager.isAvailable())
                    TTSManager.speak(MsgCloud.getMessage("ThanksForYourPurchase2") + ". " + MsgCloud.getMessage("RemoveProductsFromPlate"), true);
                else
                    playResourceSoundLanguage("thank_you", true);
            }
            String saleTotal = saleController.getCurrentDocument().getHeader().getNetAsString(true);
            String loyaltyTotal = isLoyaltyTransaction ? DecimalUtils.getAmountAsString(saleController.getCurrentLoyaltyCard().getBalance(), saleController.getCurrentLoyaltyCard().getCurrency()) : saleTotal;

            layout.framesLayout.showFrameFinalThanks(loyaltyTotal, isLoyaltyTransaction);

            long timeLeft = configuration.getPosConfiguration().kioskEndLiteralTime;
            // The wait is kioskEndLiteralTime seconds, or 5 when 0 or less, before endSale.
            timeLeft = timeLeft <= 0 ? 5 : timeLeft;

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(this::endSale, TimeUnit.SECONDS.toMillis(timeLeft));
        });
    }

    @Override
    public void onPrintCashInFailed(String message) {
    }

    @Override
    public void onPrintCashInFinished() {
    }

    private void showFullFrame() {
        // Hides the right panel and banner so the frame fills the screen.
        layout.rightRelativeLayout.setVisibility(View.GONE);
        layout.bannerImage.setVisibility(View.GONE);
    }

    private void restoreFullFrame() {
        // Brings back the right panel and banner.
        layout.rightRelativeLayout.setVisibility(View.VISIBLE);
        layout.bannerImage.setVisibility(View.VISIBLE);
    }

    private void askForEmail() {
        Intent inputIntent = new Intent(this, TextInputDialogActivity.class);

        inputIntent.putExtra("title", MsgCloud.getMessage("EnterEmail3"));
        inputIntent.putExtra("hint", "example@mail.com");
        // The email field starts with the customer's email when a customer exists.
        inputIntent.putExtra("defaultText",
                saleController.getCurrentDocument().getHeader().getCustomer() != null ? saleController.getCurrentDocument().getHeader().getCustomer().getEmail() : ""
        );

        startActivityForResult(inputIntent, 3000);
    }

    private void sendTicketByEmail(String emailDirection) {
        layout.loadingScreen.show(String.format("%s...", MsgCloud.getMessage("SendingDocumentByEmail")));
        saleController.sendTicketByEmail(emailDirection);
    }

    private void processPrintTicket() {
        // Ticket buttons stay disabled until success or error.
        layout.framesLayout.getFramePrintTicket().setButtonsEnabled(false);
        layout.loadingScreen.show(MsgCloud.getMessage("PrintingTicket") + "...");
        saleController.processPrint();
    }

    /* Search products frame SQ */

    private void showProductSearch(Family family) {
        // The search view is created once, placed above the options layout, and reused.
        layout.framesLayout.hideAllFrames();
        layout.rightRelativeLayout.setVisibility(View.GONE);
        if (configuration.getPosConfiguration().bannerImage != null) layout.bannerImage.setVisibility(View.GONE);
        checkoutController.setCurrentWeightProductSize(null);
        if (productSearch == null) {
            productSearch = new SQProductSearch(
                    this,
                    configuration,
                    daoFamily,
                    this,
                    checkoutController.getFamilies()
            );
            layout.root.addView(productSearch);

            ViewUtils.setViewMargins(productSearch, 0, 20, 20, 20);
            RelativeLayout.LayoutParams productSearchLayoutParams = (RelativeLayout.LayoutParams) productSearch.getLayoutParams();
            productSearchLayoutParams.addRule(RelativeLayout.ABOVE, layout.optionsLayout.getId());
            productSearch.setLayoutParams(productSearchLayoutParams);
        }
        productSearch.show(family);
    }

    private void hideProductSearch() {
        // Does nothing before the first search.
        if (productSearch != null) productSearch.hide();
    }

    private SQValidateWeight getValidateWeightLayout() {
        // The weight panel is created once inside the right panel and starts hidden.
        if (validateWeightLayout == null) {
            validateWeightLayout = new SQValidateWeight(this, null);
            layout.rightRelativeLayout.addView(validateWeightLayout);
            validateWeightLayout.initialize(configuration);
            validateWeightLayout.hide();
        }

        return validateWeightLayout;
    }


    //region Validate Weight Layout

    private void showValidateWeightLayout(String message) {
        // mutate keeps the stroke from changing other views sharing the drawable; the border is
        // removed on hide.
        GradientDrawable border = ((GradientDrawable) layout.rightRelativeLayout.getBackground().mutate());
        border.setStroke(3, ShopTheme.getTheme().getPrimary());

        getValidateWeightLayout().show(message);
    }

    private void hideValidateWeightLayout() {
        if (validateWeightLayout != null && validateWeightLayout.isShown()) {
            GradientDrawable border = ((GradientDrawable) layout.rightRelativeLayout.getBackground().mutate());
            border.setStroke(0, 0);
            getValidateWeightLayout().hide();
        }
    }

    //endregion

    private void showToast(String message) {
        // The short form uses duration 2.
        showToast(message, 2);
    }

    private void showToast(String message, int duration) {
        // Null messages are ignored; the toast view is created once above the bottom edge.
        if (message == null) return;
        if (toast == null) {
            toast = new ToastDialog(this);
            layout.root.addView(toast);
            RelativeLayout.LayoutParams toastParams = (RelativeLayout.LayoutParams) toast.getLayoutParams();
            toastParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            toastParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            toast.setLayoutParams(toastParams);
            ViewUtils.setViewMargins(toast, 0, 0, 0, 105);
        }

        toast.show(message, duration);
    }

    private ScaleOverlay getScaleOverlay() {
        // The overlay is clickable and uses the secondary scale settings.
        if (scaleOverlay == null) {
            scaleOverlay = new ScaleOverlay(this, this);
            layout.root.addView(scaleOverlay);
            scaleOverlay.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            scaleOverlay.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            scaleOverlay.setClickable(true);
            scaleOverlay.setProperties(configuration.getSecondaryScale());
        }

        return scaleOverlay;
    }

    private void showScaleOverlay(ProductSize size, Product product) {
        // The secondary scale is used before the overlay opens.
        setCurrentScale(true); //Sets the second scale

        checkoutController.setCurrentWeightProductSize(size);
        getScaleOverlay().show(size, product);
    }

    private void setCurrentScale(boolean isSecondaryScale) {
        // The formatter resets each call; the controller restarts when switching scales or when
        // the secondary scale is chosen.
        ScaleDevice scale = isSecondaryScale ? configuration.getSecondaryScale() : configuration.getDefaultScale();
        ScaleFormatter.initialize(configuration.getDefaultCurrency(), ScaleDevice.getMeasure(scale), "");
        if (isSecondaryScale != checkoutController.isSecondaryScale() || isSecondaryScale)
            checkoutController.restart(isSecondaryScale);
    }

    private void hideScaleOverlay() {
        // The overlay is removed and recreated next time; the main scale returns only if it was
        // visible.
        if (scaleOverlay != null && scaleOverlay.getVisibility() == View.VISIBLE) {
            layout.root.removeView(scaleOverlay);
            scaleOverlay = null;

            setCurrentScale(false);
        }

        checkoutController.setCurrentWeightProductSize(null);
    }

    private void startTotalProcess() {
        // A document type of 0 is treated as 1.
        int documentTypeId = saleController.getCurrentDocument().getHeader().documentTypeId;
        if (documentTypeId == 0)
            documentTypeId = 1;

        // Types needing customer fields open the dynamic customer screen; its result loads the
        // customer, handles timeout, or ends totalizing.
        if (saleController.hasRequiredFieldsForDocumentType(documentTypeId)) {
            Intent dynamicCustomerActivity = new Intent(this, KioskDynamicCustomerActivity.class);
            dynamicCustomerActivity.putExtra("documentTypeId", documentTypeId);
            if (saleController.getCurrentDocument().getHeader().getCustomer() != null && saleController.getCurrentDocument().getHeader().getCustomer().customerId > 0) {
                dynamicCustomerActivity.putExtra("customerId", saleController.getCurrentDocument().getHeader().getCustomer().customerId);
            }

            startActivityForResult(dynamicCustomerActivity, result -> {
                hasDeclinedLogin = false;
                if (result.getResultCode() == RESULT_OK) {
                    if (result.getData() != null && result.getData().hasExtra("customerId")) {
                        int customerId = result.getData().getIntExtra("customerId", 0);
                        if (customerId > 0) {
                            layout.loadingScreen.show();
                            saleController.loadCustomer(customerId);
                        } else {
                            onError(MsgCloud.getMessage("ErrorAddingCustomerToSale"));
                        }
                    } else {
                        onError(MsgCloud.getMessage("ErrorAddingCustomerToSale"));
                    }
                } else {
                    if(result.getData() != null && result.getData().hasExtra("isTimeout") && result.getData().getBooleanExtra("isTimeout", false)) {
                        layout.loadingScreen.hide();
                        if (keyboardPopup != null) keyboardPopup.hide();
                        messageDialog.hide();

                        hideNumericKeyboard();
                        onInactivityTimeoutFinish();
                    } else {
                        hasStartedTotalizeProcess = false;
                    }
                }
            });
        } else {
            continueTotalProcess();
        }
    }

    private void continueTotalProcess() {
        // Total is disabled and the timer stopped before the API step.
        layout.saleProductList.setTotalEnabled(false);
        cancelInactivityTimeout();
        saleController.processAPIDocument(saleController.getCurrentDocument().hasMixAndMatchPromotions());
    }

    private void closeApp() {
        // SSL is restored, pinning lifted, modules finalized, then finish.
        ResourceClient.restoreDefaultSSL();
        unPinApplication();
        saleController.finalizeModules();
        finish();
    }

    private void unPinApplication(){
        String packageName = getPackageName();
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm != null) {
            // Lock task stops only when this app is device owner.
            boolean isDeviceOwner = dpm.isDeviceOwnerApp(packageName);
            if(isDeviceOwner){
                stopLockTask();
            }
        }
    }

    private void resetAdminKeyboardTimeout() {
        adminKeyboardHandler.removeCallbacksAndMessages(null);
        // The password keyboard hides after 10 seconds.
        adminKeyboardHandler.postDelayed(this::hideNumericKeyboard, 10000);
    }

    private void updateBannerImage() {
        byte[] image = configuration.getPosConfiguration().bannerImage;

        // The image is cropped to the banner size and rounded with radius 15; without an image the
        // banner is hidden.
        if (image != null) {
            layout.bannerImage.setVisibility(View.VISIBLE);
            Bitmap imageBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
            imageBitmap = ImageUtil.cropImage(imageBitmap, layout.bannerImage.getWidth(), layout.bannerImage.getHeight());

            imageBitmap = ImageUtil.getRoundedCornerBitmap(imageBitmap, 15, false, false, false, true);
            layout.bannerImage.setImageBitmap(imageBitmap);
        } else {
            layout.bannerImage.setVisibility(View.GONE);
        }
    }

    private void showSynchronization(){
        // Sync closes itself and returns as 300.
        Intent synchIntent = new Intent(this, SynchronizationActivity.class);
        synchIntent.putExtra("autoClose", true);
        startActivityForResult(synchIntent, 300);
    }

    private void setStartScreen(){
        // Clears out-of-service reasons and forces state -1.
        saleController.clearOutOfServiceReasons();
        checkoutController.changeState(-1, true);
    }

    private void hideNumericKeyboard() {
        // Hides both password views if they exist.
        if (this.keyboard != null)
            this.keyboard.hide();

        if (this.keyboardPopup != null)
            this.keyboardPopup.hide();
    }

    private void showConfigurationScreen(){
        // A shown popup is replaced; the user and fiscal flag are set before showing.
        hideNumericKeyboard();
        if(this.configurationPopup != null && this.configurationPopup.isAdded()){
            this.configurationPopup.dismiss();
            this.configurationPopup = null;
        }

        if(this.configurationPopup == null){
            this.configurationPopup = new SQConfigurationPopup();
            this.configurationPopup.initialize(configuration, this);
        }

        this.configurationPopup.setUser(userLoader.getUser());
        this.configurationPopup.setDocumentPendingToFiscalize(saleController.isTherePendingDocumentToFiscalize());
        this.configurationPopup.show(getSupportFragmentManager(), "ConfigurationPopup");
    }

    private void setLanguage(int languageId){
        // Changes language, then reloads the list.
        changeLanguage(languageId);
        checkoutController.loadLanguages();
    }

    private void setLoyaltyInfo(){
        Customer customer = saleController.getCurrentDocument().getHeader().getCustomer();
        LoyaltyCard loyaltyCard = saleController.getCurrentLoyaltyCard();
        // Shows customer name, card customer name, alias, or a generic label; with neither
        // customer nor card, reports not found.
        if(customer == null && loyaltyCard == null) {
            showToast(MsgCloud.getMessage("CustomerNotFound"));
            if (TTSManager.isAvailable())
                TTSManager.speak(MsgCloud.getMessage("CustomerNotFound"), true);
            else
                playResourceSoundLanguage("customer_not_found", true);
        } else {
            if(customer != null && !customer.getName().isEmpty()){
                layout.optionsToolbar.setCustomer(customer.getName());
            } else if(loyaltyCard != null && !loyaltyCard.getCustomerName().isEmpty()){
                layout.optionsToolbar.setCustomer(saleController.getCurrentLoyaltyCard().getCustomerName());
            } else if(loyaltyCard != null && !loyaltyCard.getAlias().isEmpty()){
                layout.optionsToolbar.setCustomer(saleController.getCurrentLoyaltyCard().getAlias());
            } else {
                layout.optionsToolbar.setCustomer(MsgCloud.getMessage("CustomerIdentified"));
            }
            showToast(MsgCloud.getMessage("AccountSuccessfullyLinked"));
            if (TTSManager.isAvailable())
                TTSManager.speak(MsgCloud.getMessage("AccountSuccessfullyLinked"), true);
            else
                playResourceSoundLanguage("account_linked", true);
        }
        layout.saleProductList.refresh(false);
        // Returns to state 0 unless paying, then resumes totalizing.
        if(! checkoutController.isPaying)
            checkoutController.changeState(0);
        if (hasStartedTotalizeProcess)
            continueTotalProcess();
    }

    private void showLoyaltyTransaction(int action){
        runOnUiThread(() -> {

            layout.loadingScreen.hide();
            // Starts only when the card amount is 0 or more.
            if(saleController.getCurrentLoyaltyCard() != null && saleController.getCurrentLoyaltyCard().getAmountToAddToBalance().compareTo(BigDecimal.ZERO) >= 0) {
                saleController.setCurrentPaymentMode(action);
                checkoutController.loadPaymentMeans(false, action);
                layout.saleProductList.setVisibility(View.GONE);
                layout.loyaltyCashTransactionFrame.setMode(action);
                layout.loyaltyCashTransactionFrame.setLoyaltyCard(saleController.getCurrentLoyaltyCard());
                layout.loyaltyCashTransactionFrame.setVisibility(View.VISIBLE);
                layout.optionsToolbar.setBackButtonEnabled(false);
            }
        });
    }

    private void endSale(){
        // Returns to start, clears any document, and resets saleCancelled.
        setStartScreen();
        if(saleController.getCurrentDocument() != null){
            saleController.clearDocument();
        }
        saleCancelled = false;
    }

    private void cancelSale(boolean timeoutPrint) {
        // State 6 ends; Cashdro frame 106 cancels cash; states 9 or 4 or paying cancel totalizing;
        // no confirmed products ends; otherwise timeout asks for help and staff cancel ends.
        saleCancelled = true;
        if(checkoutController.getCurrentState() == 6) endSale();
        else if(layout.framesLayout.isCurrentFrame(106)) saleController.sendCancelCashdroPayment();
        else if(checkoutController.getCurrentState() == 9 ||
                checkoutController.getCurrentState() == 4 || checkoutController.isPaying) saleController.cancelTotalize(true);
        else if(!checkoutController.hasConfirmedProducts()) {
            endSale();
        } else {
            if(timeoutPrint) checkoutController.enterWaitForAssistantMode(true);
            else endSale();
        }
    }
}
