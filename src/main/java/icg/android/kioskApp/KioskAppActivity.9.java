package icg.android.kioskApp;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import dagger.hilt.android.AndroidEntryPoint;
import icg.android.cashTransaction.CashTransactionActivity;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.sellerSelection.SellerAuthentication;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.database.models.user.UserLoader;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.ICGDeliveryNoteProcess;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.frame_selfCheckout.SelfCheckoutFrame;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

@AndroidEntryPoint
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener,
        OnKioskModifierSelectionListener, OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener,
        OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener,
        OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
        SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener,
        MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener,
        OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener,
        HIDReaderListener {

    public RelativeLayout layout;
    public KioskAppSurface surface;
    public MessageBox messageBox;
    public SelfCheckoutStartFrame selfCheckoutStartFrame;
    public SelfCheckoutFrame selfCheckOutFrame;
    public KioskRKioskStartFrame rKioskStartFrame;

    @Inject
    public SelfCheckoutController selfCheckoutController;

    private KioskSideMenu kioskSideMenuSurface;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;

    private Timer adminModeTimer = null;
    private Date lastUserInteraction = null;

    public LoyaltyModule loyaltyModule = null;

    private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;

    @Inject
    public KioskSaleController controller;

    /**
     * -1 means no language has been chosen yet. Only values above 0 are used.
     */
    private int currentLanguageId = -1;
    @Inject
    SellerAuthentication sellerAuthentication;
    @Inject
    public UserLoader userLoader;

    public boolean isReadingAlipayQR = false;

    private boolean isAdminModeKeyboardVisible = false;
    private View modalBackground;
    private boolean loadLoyaltyCardInfoWithoutShowDialog;
    /**
     * Non-null while a document is in payment. All scanner and keyboard card reads are refused
     * during that time.
     */
    private UUID currentlyPayingDocumentGuid = null;

    public void showExitKeyboard(View view) {
        boolean showExitKeyboard = false;
        if (surface.isStartFrameActive() || isOutOfServiceMode() || rKioskStartFrame.getVisibility() == View.VISIBLE)
            showExitKeyboard = true;
        if (selfCheckoutStartFrame.isVisible() || selfCheckoutController.isSelfCheckoutInConfigurationMode())
            showExitKeyboard = true;

        if (!showExitKeyboard)
            return;

        // Only one idle timer may run. It is never started in configuration mode, where the
        // keyboard must stay up.
        if (adminModeTimer == null && !selfCheckoutController.isSelfCheckoutInConfigurationMode()) {
            lastUserInteraction = new Date();

            // This is java.util.Timer, so run() executes on a background thread. View changes must
            // be posted with runOnUiThread.
            adminModeTimer = new Timer();
            adminModeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(() -> {
                        // The timer checks once a second and hides the keyboard once more than 5
                        // seconds have passed since the last soft key press. For example, a key at
                        // 10:00:00 is followed by a hide on the tick at about 10:00:06.
                        long diffSeconds = DateUtils.getDateDiff(lastUserInteraction, new Date(), TimeUnit.SECONDS);
                        if (diffSeconds > 5) {
                            hideExitKeyboard();
                        }
                    });
                }
            }, 1000, 1000);
        }

        isAdminModeKeyboardVisible = true;
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.PASSWORD);
        layout.requestLayout();
    }

    public void hideExitKeyboard() {
        // In self-checkout configuration mode the password keyboard cannot be dismissed. Hiding it
        // shows it again instead.
        if (selfCheckoutController.isSelfCheckoutInConfigurationMode()) {
            showExitKeyboard(null);
            return;
        }

        // A cancelled Timer cannot be rescheduled. Setting it to null lets the next
        // showExitKeyboard create a fresh one.
        if (adminModeTimer != null) {
            adminModeTimer.cancel();
            adminModeTimer.purge();
            adminModeTimer = null;
        }

        hideNumericKeyboard();
        isAdminModeKeyboardVisible = false;
    }

    public void hideNumericKeyboard() {
        keyboard.hide();
        keyboardPopup.hide();
    }

    public void hideSideMenu() {
        kioskSideMenuSurface.hide();
        if (surface.getStartFrame().getLanguageList().size() == 1)
            initializeLanguage(surface.getStartFrame().getLanguageList().get(0));
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType keyboardPopupResultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean useSlideAnimation) {
        // The modal background is hidden for every popup result, including cancel, before any
        // branch runs.
        modalBackground.setVisibility(View.INVISIBLE);
        if (keyboardPopupResultType != KeyboardPopupResultType.CANCELED) {
            switch (keyboardPopupType) {
                case PASSWORD:
                    String password = result1.stringValue;
                    boolean enter = false;
                    // Self-checkout: a non-empty password is first matched against sellers and
                    // then against the configured self-checkout password, which enters as super
                    // user. An empty password enters only if no seller has a password and it also
                    // equals that configured password.
                    if (configuration.isSelfCheckoutLicense()) {
                        if (password == null || password.isEmpty()) {
                            if (sellerAuthentication.existsSellerWithPassword())
                                enter = false;
                            else if (configuration.getShopConfiguration().getConfigurationPasswordSQ().equals(password))
                                enter = true;

                            if (enter)
                                userLoader.loadSuperUser();
                        } else {
                            Seller seller = sellerAuthentication.getSellerbyPassword(password);
                            if (seller == null) {
                                enter = password.equals(configuration.getShopConfiguration().getConfigurationPasswordSQ());
                                if (enter)
                                    userLoader.loadSuperUser();

                            } else {
                                userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                                enter = true;
                            }
                        }
                    } else {
                        // Other licenses: an empty password enters as super user only when no
                        // seller has a password. Otherwise only a seller password is accepted.
                        if (password == null || password.isEmpty()) {
                            enter = !sellerAuthentication.existsSellerWithPassword();
                            if (enter)
                                userLoader.loadSuperUser();
                        } else {
                            Seller seller = sellerAuthentication.getSellerbyPassword(password);
                            if (seller != null) {
                                enter = true;
                                userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                            }
                        }
                    }

                    if (enter) {
                        initializeLanguage(configuration.getDefaultLanguageId());
                        kioskSideMenuSurface.showOptionsPopup(user);
                    }
                    break;
                case UNITS:
                    int value = result1.intValue;
                    String email = "";
                    if (result1.stringValue != null) {
                        email = result1.stringValue;
                    }
                    boolean isValidEmail;

                    // The number must be positive and the trimmed text at most 7 characters long.
                    if (value > 0 && email.trim().length() <= 7) {
                        isValidEmail = true;
                    } else {
                        isValidEmail = false;
                    }
                    if (isValidEmail) {
                        surface.fixedTableNumber = value;
                        newSale(5, value, 0);
                    } else {
                        showErrorMessage(MsgCloud.getMessage("TableNumberNotValid"));
                        askForTableNumber();
                        // Returning here skips hideExitKeyboard, so the table number prompt opened
                        // by askForTableNumber stays active.
                        return;
                    }
                    break;
                case PRICE:
                    if (configuration.isSelfCheckoutLicense()) {
                        BigDecimal amount = result1.decimalValue;
                        selfCheckoutController.changePrice(amount);
                    }
                    break;
                case ADD_BALANCE:
                    BigDecimal amount = new BigDecimal(result1.doubleValue);
                    // Zero or negative amounts are ignored, and nothing is loaded.
                    if (amount.compareTo(BigDecimal.ZERO) <= 0)
                        break;

                    LoyaltyCard card = getCurrentLoyaltyCard();
                    if (card != null) {
                        BigDecimal balance = card.getBalance();
                        // A negative balance larger than the entered amount raises the amount to
                        // cover the whole debt. A balance of -30 with 10 entered gives 30. With 50
                        // entered, the amount stays 50.
                        if (balance.compareTo(BigDecimal.ZERO) < 0 && balance.abs().compareTo(amount) > 0)
                            amount = balance.abs();

                        card.setAmountToAddToBalance(amount);
                        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                        controller.checkLoyaltyCardServiceConnection(300);
                    }
                    break;
                case AMOUNT:
                    BigDecimal tipAmount = new BigDecimal(result1.doubleValue);
                    surface.setCustomTipAmount(tipAmount);
                // AMOUNT falls through to default, which only breaks.
                default:
                    break;
            }
        } else {
            // Cancelling the tip amount popup clears any custom tip.
            if (keyboardPopupType == KeyboardPopupType.AMOUNT) {
                surface.setCustomTipAmount(BigDecimal.ZERO);
            }
        }
        // Every result path ends here except an invalid table number, so the admin idle timer is
        // always stopped.
        hideExitKeyboard();
    }

    /**
     * Assumes a current loyalty card exists. Its balance becomes the maximum amount the cash
     * transaction may subtract.
     */
    private void subtractCardBalance() {
        LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();

        globalAuditManager.audit("LOYALTY - SUBTRACT CARD BALANCE,", "");

        Intent cashTransactionIntent = new Intent(this, CashTransactionActivity.class);
        cashTransactionIntent.putExtra("documentKind", 7);
        cashTransactionIntent.putExtra("subtractLoyaltyBalance", true);
        cashTransactionIntent.putExtra("maxAmount", loyaltyCard.getBalance().doubleValue());
        cashTransactionIntent.putExtra("enableCancelButtonWithFixedAmount", true);
        cashTransactionIntent.putExtra("concept", MsgCloud.getMessage("SpendBalance"));
        cashTransactionIntent.putExtra("cardId", loyaltyCard.getLoyaltyCardId());
        cashTransactionIntent.putExtra("originCardCurrencyId", loyaltyCard.getCurrencyId());
        cashTransactionIntent.putIntegerArrayListExtra("paymentMeanListForSubtractLoyaltyAmount", controller.getPaymentMeanIdsListForSubtractAmount());
        // The outcome comes back through onActivityResult with request code 496.
        startActivityForResult(cashTransactionIntent, 496);
    }

    @Override
    public void onSoftKeyClicked(String letter) {
        if (keyboardPopup.isVisible()) {
            // Idle time is only tracked while the admin timer runs. Without it,
            // lastUserInteraction is not read.
            if (adminModeTimer != null)
                lastUserInteraction = new Date();

            keyboardPopup.handleSoftKey(letter);
        }
    }

    //SCANNER READ
    @Override
    public void onScannerDataRead(String s) {
        // Scanner callbacks are serialized on this activity, so two reads cannot start product
        // searches at the same time.
        synchronized (this) {
            if (surface.acceptsMoreProductsOnShoppingCart() && isInCardReadingAllowed())
                controller.searchProductByReference(s);
        }
    }

    //KEYBOARD READ
    @Override
    public void OnKeyboardReaded(byte[] data, String dataString) {
        handleStringData(dataString);
    }

    /**
     * Keyboard-wedge input is routed by priority: Alipay QR capture, then the admin password, then
     * card or barcode reads, and finally an audit of input discarded on payment frames.
     */
    private void handleStringData(String dataString) {
        hideSideMenu();
        updateLastActivityTime();

        boolean isStartFrameActive = rKioskStartFrame.getVisibility() == View.VISIBLE;
        // While an Alipay QR is expected, every read goes to the credit card frame, even if the
        // admin keyboard is visible.
        if (isReadingAlipayQR) {
            if (dataString != null && !dataString.isEmpty()) {
                surface.getCreditCardFrame().setAlipayQR(dataString);
            } else {
                messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ReadError"));
            }
        } else if (isAdminModeKeyboardVisible && (isStartFrameActive || surface.isStartFrameActive() || isOutOfServiceMode())) {
            // The keyboard is hidden before the seller lookup, so a failed match leaves it closed.
            hideExitKeyboard();
            //Protection for long data read while the config password dialog is active
            String password = dataString.length() > 15 ? dataString.substring(0, 15) : dataString;
            Seller seller = sellerAuthentication.getSellerbyPassword(password);
            if (seller != null) {
                userLoader.loadCurrentUser(seller.sellerId, seller.getName(), seller.sellerProfileId);
                initializeLanguage(configuration.getShop().languageId);
                kioskSideMenuSurface.showOptionsPopup(user);
            }
        } else if (dataString != null && !dataString.isEmpty() && isInCardReadingAllowed()) {
            // On RKiosk with the receipt visible, only 24- or 40-character reads are treated as
            // product references. Other lengths fall to the loyalty card path.
            if (configuration.isRKioskLicense() && surface.isVisibleReceipt() && (dataString.length() == 24 || dataString.length() == 40)) {
                controller.searchProductByReference(dataString);
            } else if (configuration.isSelfCheckoutLicense()) {
                hideExitKeyboard();

                selfCheckOutFrame.hideLanguageSelector();

                // No beep is played while the controller is in state 1.
                if (selfCheckoutController.getCurrentState() != 1)
                    selfCheckOutFrame.playRawResourceSound(R.raw.beep);

                if (!isOutOfServiceMode()) {
                    if (selfCheckoutController.isInAssistanceMode)
                        selfCheckoutController.exitAssistanceEditMode();

                    // Reads starting with "ICG" are handled as external delivery notes, but only
                    // when that recovery is enabled.
                    if (configuration.getShopConfiguration().recoverExternalDeliveryNote && dataString.startsWith("ICG")) {
                        ICGDeliveryNoteProcess.INSTANCE.execute(this, selfCheckoutController, dataString);
                    } else {
                        selfCheckoutController.handleBarCode(dataString);
                    }
                } else {
                    // Out of service, barcodes are not sold. They are only checked as assistance
                    // codes.
                    globalAuditManager.audit("SELF QUIOSK - BARCODE DISCARDED", "Input not accepted when out of service mode: " + dataString);
                    selfCheckoutController.checkAssistanceBarCode(dataString);
                }
            } else {
                loadLoyaltyCard(dataString);
            }
        } else if (dataString != null && !dataString.isEmpty() && (surface.getCashdroFrame().isVisible() || surface.getCreditCardFrame().isVisible() || surface.getPaymentMeanSelectorFrame().isVisible())) {
            globalAuditManager.audit("KIOSK - KEYBOARD READ DISCARDED", "We don't read keyboard in payment frames", controller.getCurrentDocument());
        }
    }

    @Override
    public void loadLoyaltyCard(String dataString) {
        messageBox.hide();

        // Balance refund options are offered only on a start frame, on the RKiosk start frame with
        // an RKiosk license, or with any self-checkout license.
        boolean canRefundLoyaltyBalance = surface.isStartFrameActive() || (configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.VISIBLE) || configuration.isSelfCheckoutLicense();

        // Reads are ignored while another dialog is shown.
        if (!surface.isShowingDialog()) {
            if (loyaltyModule != null) {
                globalAuditManager.audit("LOYALTY - VALIDATE CARD", dataString);
                boolean onlyForCustomerRescue = surface.isVisibleReceipt();
                if (configuration.isRKioskLicense() && configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty && surface.isVisibleReceipt())
                    onlyForCustomerRescue = true;

                // A card is not applied to a document that already has a card number and document
                // data 8000000.
                if (controller.getCurrentDocument() != null && controller.getCurrentDocument().getHeader().loyaltyCardNumber != null && controller.getCurrentDocument().getDocumentData(8000000) != null) {
                    globalAuditManager.audit("LOYALTY - CARD DISCARDED", "Document already has hospitality promotions applied");
                } else
                    loyaltyModule.getCardData(this, this, dataString, canRefundLoyaltyBalance, (currentLanguageId > 0 ? currentLanguageId : MsgCloud.getLanguageId()), onlyForCustomerRescue, controller.canSubtractLoyaltyBalance());

            } else if (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule()) {
                globalAuditManager.audit("LOYALTY - VALIDATE CARD", dataString);

                // On RKiosk in loyalty-only mode with the receipt visible, the card is loaded
                // without showing the info dialog.
                if (configuration.isRKioskLicense() && configuration.getPosConfiguration().rkioskOnlyAcceptLoyalty && surface.isVisibleReceipt()) {
                    loadLoyaltyCardInfoWithoutShowDialog = true;
                } else {
                    loyaltyCardInfoDialog.setShowIncreaseBalanceButton(canRefundLoyaltyBalance);
                    loyaltyCardInfoDialog.setShowSubtractBalanceButton(canRefundLoyaltyBalance && configuration.getPosConfiguration().canRefundLoyaltyBalance && controller.canSubtractLoyaltyBalance());
                    loyaltyCardInfoDialog.setShowCardMovementsButton(canRefundLoyaltyBalance);
                    loyaltyCardInfoDialog.setShowCustomerButton(false);
                }

                showProgressDialog(MsgCloud.getMessage("Loading") + "...");
                // The result arrives asynchronously. The progress dialog stays up until then.
                controller.loadLoyaltyCardFromAlias(dataString);
            }
        }
    }

    /**
     * Returns false while a document is being paid, on cash or card payment frames, or while the
     * RKiosk start frame is visible. On the payment mean selector, reads are refused for RKiosk or
     * while the final frame shows.
     */
    private boolean isInCardReadingAllowed() {

        //validate if any document was sent to payment and avoid scanner-keyboard input
        if (currentlyPayingDocumentGuid != null)
            return false;

        //These are the frames in payment
        if (surface.getCashdroFrame().isVisible() || surface.getCreditCardFrame().isVisible())
            return false;

        //Reads are rejected while the RKiosk start frame is visible
        if (rKioskStartFrame.getVisibility() == View.VISIBLE)
            return false;

        //Outside the payment mean selection reads are accepted
        if (!surface.getPaymentMeanSelectorFrame().isVisible())
            return true;

        //In the payment mean selection reads are rejected for RKiosk or while the final frame is visible
        if (configuration.isRKioskLicense() || surface.getFinalFrame().isVisible())
            return false;

        return true;
    }
}
