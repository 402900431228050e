package icg.android.kioskApp;
import android.content.Intent;
import android.smartcardio.hidglobal.PackageManagerQuery;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.document.productLocator.RFIDDecoder;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.invoiceBuilder.InvoiceBuilder;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.product.ProductConfirmationManager;
import icg.android.database.models.subtotal.SubTotalEditor;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.hidReader.HIDReader;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.kioskApp.process.DocumentAPILineProcess;
import icg.android.kioskApp.process.ProductAvailabilityManager;
import icg.android.loyalty.movements.LoyaltyCardMovementsActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManagerListener;
import icg.android.sale.process.ProductConfirmationProcess;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.paymentMean.PaymentMean;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

// Part of the activity that handles loyalty cards, loyalty API callbacks,
// RFID card reading, keyboard interception, document validation
// and product confirmation result handling.
public class KioskAppActivity extends Hilt_KioskAppActivity implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener, OnKioskProductLoaderListener, OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener, SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener, OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {
    @Inject
    public KioskSaleController controller;
    public RelativeLayout layout;
    public MessageBox messageBox;
    @Inject
    SubTotalEditor subTotalEditor;
    @Inject
    InvoiceBuilder invoiceBuilder;
    @Inject
    public ProductConfirmationManager productConfirmationManager;
    public LoyaltyModule loyaltyModule = null;
    @Inject
    ProductAvailabilityManager productAvailabilityManager;
    public KioskAppSurface surface;
    public KioskRKioskStartFrame rKioskStartFrame;
    public boolean isReadingAlipayQR = false;
    public DocumentAPILineProcess documentAPILineProcess;
    public boolean isUpSellingMenu = false;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private View modalBackground;
    private KeyboardHelper keyboardHelper;
    private FiscalPrinter fiscalPrinter = null;
    private boolean isAdminModeKeyboardVisible = false;
    // rKiosk Variables
    private final HashMap<String, String> notFoundCodes = new HashMap<>();
    // Loyalty Variables
    private Timer loyaltyModeTimer = null;

    @Override
    public void onLoyaltyCardSpendBalanceOK(LoyaltyCard card, java.math.BigDecimal fidelityBalance) {
        // This callback is posted to the UI thread before the progress dialog is hidden and the
        // payment is finalized.
        runOnUiThread(() -> {
            hideProgressDialog();
            finalizePaymentWithLoyaltyCard();
        });
    }

    @Override
    public void onLoyaltyCardSpendBalanceFailed(String errorMessage) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // The payment mean controls are re-enabled so that another payment method can be
            // chosen after the failure.
            surface.enablePaymentMeanSelectorControls();
            messageBox.show(MsgCloud.getMessage("Warning"), errorMessage);
        });
    }

    @Override
    public void onContinueButtonClick(LoyaltyCard card) {
        assignLoyaltyCardToCurrentDocument(card);
    }

    @Override
    public void onIncrementBalanceButtonClick(LoyaltyCard card) {
        setCurrentLoyaltyCard(card);
        askForLoyaltyBalanceIncrement();
    }

    @Override
    public void onReturnBalanceButtonClick(LoyaltyCard card) {
        setCurrentLoyaltyCard(card);
        // A zero or negative balance cannot be returned; only a positive balance goes on to
        // subtraction.
        if (card.getBalance().compareTo(java.math.BigDecimal.ZERO) <= 0) {
            runOnUiThread(() -> messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NotEnoughMoney")));
        } else {
            subtractCardBalance();
        }
    }

    private void askForLoyaltyBalanceIncrement() {
        modalBackground.setVisibility(View.VISIBLE);
        keyboard.show();
        keyboardPopup.show(KeyboardPopupType.ADD_BALANCE);

        LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
        // A negative balance is offered as the default top-up amount. For example, a balance of
        // -12.50 prefills 12.50, which brings the card back to zero.
        if (loyaltyCard.getBalance().compareTo(java.math.BigDecimal.ZERO) < 0) {
            keyboardPopup.setDefaultValue(loyaltyCard.getBalance().abs());
        }

        layout.requestLayout();
    }

    @Override
    public void onShowCardMovementsButtonClick(LoyaltyCard card) {
        Intent intent = new Intent(this, LoyaltyCardMovementsActivity.class);
        intent.putExtra("loyaltyCardId", card.getLoyaltyCardId());
        startActivity(intent);
    }

    @Override
    public void onCancelButtonClick() {
        // Closing the card dialog re-arms the HID reader so that the next card can be read.
        activateHidRfidReader();
    }

    /**
     * Only key-down events can be intercepted; every key-up falls through to the default dispatch
     * because all five flags require keyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        boolean keyDown = keyEvent.getAction() == KeyEvent.ACTION_DOWN;
        boolean isRKioskLicense = configuration.isRKioskLicense() && rKioskStartFrame.getVisibility() == View.VISIBLE;
        // A loyalty module counts as present either as a loaded external module or when both the
        // cloud and HiOffice loyalty flags are on.
        boolean hasLoyaltyModule = loyaltyModule != null || (configuration.useHioPosCloudLoyaltyModule() && configuration.useHiOfficeLoyaltyModule());

        boolean alipayReading = keyDown && isReadingAlipayQR;
        // This local shadows the field of the same name; the field alone is not enough, and the
        // start, rKiosk or out-of-service screen must also be showing.
        boolean isAdminModeKeyboardVisible = keyDown && this.isAdminModeKeyboardVisible && (isRKioskLicense || surface.isStartFrameActive() || isOutOfServiceMode());
        boolean loyaltyCardKeyboard = keyDown && hasLoyaltyModule && !this.surface.isACashInTransaction && !this.surface.isACashOutTransaction && (isRKioskLicense || surface.isStartFrameActive() || surface.isVisibleReceipt());
        boolean cashKeyboard = keyDown && this.surface.isVisibleReceipt();
        boolean selfCheckout = keyDown && configuration.isSelfCheckoutLicense();

        if (!alipayReading && !isAdminModeKeyboardVisible && !loyaltyCardKeyboard && !cashKeyboard && !selfCheckout) {
            return super.dispatchKeyEvent(keyEvent);
        }

        // Non-printing keys give a Unicode value of 0, so a NUL char is also passed to the helper;
        // every intercepted key-down is consumed and never reaches the focused view.
        this.keyboardHelper.addChar((char) keyEvent.getUnicodeChar());
        return true;
    }

    /**
     * Cancelling first keeps at most one pending reset, so each new call restarts the full 6000 ms
     * window.
     */
    private void startLoyaltyTimer() {
        if (loyaltyModeTimer != null) {
            loyaltyModeTimer.cancel();
            loyaltyModeTimer.purge();
        }
        if (surface.isStartFrameActive()) {
            loyaltyModeTimer = new Timer();
            loyaltyModeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so UI work is posted back. The
                    // start frame is checked again because the screen may have changed during the
                    // 6 seconds.
                    runOnUiThread(() -> {
                        if (surface.isStartFrameActive()) {
                            setCurrentLoyaltyCard(null);
                            surface.hideLoyaltyCardView();
                            activateHidRfidReader();
                        }
                    });
                }
            }, 6000L);
        }
    }

    @Override
    public void onException(String message) {
        hideProgressDialog();
        showErrorMessage(message);
    }

    private HIDReader hidReader;

    public HIDReader getHidReader() {
        return hidReader;
    }

    public boolean canReadHdiNfcCards() {
        PackageManagerQuery packageManagerQuery = new PackageManagerQuery();
        return packageManagerQuery.isCardManagerAppInstalled(this);
    }

    public void activateHidRfidReader() {
        if (canReadHdiNfcCards()) {
            hidReader.start(this);
        }
    }

    private void deactivateHidRfidReader() {
        // The reader is stopped only when its service is connected.
        if (canReadHdiNfcCards() && hidReader.isServiceConnected()) {
            hidReader.stop();
        }
    }

    @Override
    public void onHIDCardReaded(String cardReader) {
        // A null or empty read is audited under the same "blocked" entry as a read outside an
        // allowed screen.
        if (isInCardReadingAllowed() && cardReader != null && !cardReader.isEmpty()) {
            runOnUiThread(() -> loadLoyaltyCard(cardReader));
        } else {
            globalAuditManager.audit("KIOSK - CARD READ BLOCKED", "Cards cannot be read in payment frames.");
        }
    }

    @Override
    public void onProductLocateFinished(boolean isFound, ProductLocatorResult result) {
        final ProductLocatorResult finalResult = result;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFound) {
                    synchronized (this) {
                        // rKiosk
                        if (configuration.isRKioskLicense()) {
                            surface.setDocument(controller.getCurrentDocument());
                            surface.invalidate();
                        }

                        if (surface.getVisibility() == View.INVISIBLE) {
                            surface.showReceipt();
                            rKioskStartFrame.setVisibility(View.INVISIBLE);
                            surface.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Each unknown RFID reference is remembered with its decoded EAN until
                    // totalizing. A repeated reference overwrites its entry instead of adding a
                    // new one.
                    if (configuration.isRKioskLicense() && finalResult.reference != null) {
                        RFIDDecoder decoder = new RFIDDecoder();
                        String ean = decoder.getEan(finalResult.reference);
                        notFoundCodes.put(finalResult.reference, ean);

                        showErrorMessage(MsgCloud.getMessage("RFIDNotFound") + " " + ean);
                    } else {
                        showErrorMessage(MsgCloud.getMessage("ProductNotFound"));
                    }
                }
            }
        });
    }

    /**
     * Under an rKiosk license, totalizing is refused while any unknown code is recorded. Only one
     * of them is shown, and HashMap iteration order decides which.
     */
    public boolean canTotalize (){
        if (configuration.isRKioskLicense()){
            if (!notFoundCodes.isEmpty()){
                for (String reference : notFoundCodes.keySet()) {
                    showErrorMessage(MsgCloud.getMessage("CodeNotFound") + " " + notFoundCodes.get(reference));
                    break;
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Returns true only when a validation request was sent to the fiscal printer. It requires a
     * printer that can validate, a current document, and a document not already valid to
     * fiscalize.
     */
    public boolean sendToValidateFiscalPrinter (){
        if (fiscalPrinter != null && fiscalPrinter.behavior.canValidateDocument && controller.getCurrentDocument() != null &&
                !controller.getCurrentDocument().isValidToFiscalize()){
            ArrayList<String> seriesMap = new ArrayList<>();
            seriesMap.add(controller.getCurrentDocument().getHeader().getSerie());
            // A ticket is generated only for document types 0 and 1.
            invoiceBuilder.setGenerateTicket(controller.getCurrentDocument().getHeader().documentTypeId == 1 || controller.getCurrentDocument().getHeader().documentTypeId == 0);
            fiscalPrinter.validateDocument(this, this, seriesMap, invoiceBuilder.generateInvoicePreview(controller.getCurrentDocument()));
            return true;
        }
        return false;
    }

    @Override
    public void onMustAddLineToSale(DocumentLine line, boolean mustRequestConfirmation) {
        isUpSellingMenu = false;

        // This identifier is passed to the confirmation check. It is 10001 when confirmation was
        // requested and 10000 otherwise.
        int modifierID = 10000;

        if (mustRequestConfirmation) {
            modifierID = 10001;
        }

        ProductConfirmationProcess.INSTANCE.checkProduct(this, messageBox, productConfirmationManager, controller.getCurrentDocument().getHeader().getDocumentId(), controller.getCurrentDocument().confirmationMessageIds, line, modifierID, null);
    }

    public void addLineToSale(DocumentLine line, boolean mustGetModifiers) {
        line.isNewLine = true;

        // Units of the last line are read before the new line is added. They default to 0.0 when
        // the sale has no lines.
        double previousUnits = 0.0;
        if (controller.getLastLine() != null) {
            previousUnits = controller.getLastLine().getUnits();
        }

        // Availability checking is used only while the cloud server is online. Otherwise the line
        // goes through the document API process, which also decides whether it can accumulate onto
        // the previous line.
        if (configuration.getShopConfiguration().checkProductAvailabilty && ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
            productAvailabilityManager.addLine(controller.getCurrentDocument().getHeader().getDocumentId(), line, mustGetModifiers);
        } else {
            documentAPILineProcess.addLine(line, previousUnits, mustGetModifiers, controller.getSaleEditor().canAccumulateToPreviousLine(line));
        }
    }

    @Override
    public void onMustChangeLineUnits(DocumentLine line, double units) {
        // Routing here depends only on the availability flag, not on the cloud connection.
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.changeUnits(controller.getCurrentDocument().getHeader().getDocumentId(), line, units);
        } else {
            documentAPILineProcess.changeLineUnits(line, units);
        }
    }

    @Override
    public void onMustRemoveLine(DocumentLine line) {
        if (configuration.getShopConfiguration().checkProductAvailabilty) {
            productAvailabilityManager.removeLine(controller.getCurrentDocument().getHeader().getDocumentId(), line);
        } else {
            documentAPILineProcess.removeLine(line);
        }
    }

    @Override
    public boolean loyaltyListensToAfterTotal() {
        return loyaltyModule != null && loyaltyModule.mustProcessBehavior(LoyaltyModule.BehaviorType.checkDocumentAfterTotal);
    }

    @Override
    public void onTotalFinished(boolean success, String total) {
        // The document is kept on the module before the check so that the later loyalty callback
        // works on the same document instance.
        if (success && loyaltyListensToAfterTotal()) {
            loyaltyModule.afterTotalDocument = controller.getCurrentDocument();

            loyaltyModule.checkDocument(this, this, loyaltyModule.afterTotalDocument, 3012);
        }
    }

    public FiscalPrinter getFiscalPrinter() {
        return fiscalPrinter;
    }

    public void sendSubtotalToFiscalPrinter() {
        controller.loadAuxiliarEntities(controller.getCurrentDocument());
        enableInactivityTimer(false);
        globalAuditManager.audit("KIOSK - FISCAL MODULE > SUBTOTAL", "Subtotalize before payment", controller.getCurrentDocument());
        // The current document's type is overwritten to 22 before it is sent for subtotal.
        // Auxiliary entities are loaded and the inactivity timer is disabled first.
        controller.getCurrentDocument().getHeader().documentTypeId = 22;

        String controlCode = subTotalEditor.getLastControlCode();
        fiscalPrinter.subTotal(this, this, controller.getCurrentDocument(), controlCode);
    }

    //If is a credit payment wont be subtotalized
    public boolean subtotalizeBeforePayment() {
        // Any credit payment mean disables subtotalizing, regardless of the configuration flag. An
        // empty list leaves the decision to the flag.
        List<PaymentMean> paymentMeans = getTQuioskConfigurablePaymentMeanList();

        for (PaymentMean pm : paymentMeans) {
            if (pm.isCredit) {
                return false;
            }
        }
        return configuration.getPosConfiguration().kioskSubtotalizeBeforePayment;
    }

    public void checkFiscalPrinterConnection() {
        fiscalPrinter.checkConnection(this, this);
    }
}
