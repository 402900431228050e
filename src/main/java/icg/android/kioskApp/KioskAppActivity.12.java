package icg.android.kioskApp;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.ILoyaltyCardInfoDialog;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.KioskModifierSelection.OnKioskModifierSelectionListener;
import icg.android.database.models.cashdro.CashdroChecker;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.models.unavailableproducts.UnavailableProductsSynchronizerListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.external.module.loyalty.LoyaltyModule;
import icg.android.gatewayPayment.PaymentGatewayUtils;
import icg.android.hidReader.HIDReaderListener;
import icg.android.kiosk.controller.KioskProductLoader;
import icg.android.kiosk.controller.KioskSaleController;
import icg.android.kiosk.controller.OnKioskProductLoaderListener;
import icg.android.kiosk.controller.OnKioskSaleControllerListener;
import icg.android.kioskApp.dialogs.OnKioskCustomDialogListener;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.print.PrintManagement;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfid.RFIDManager;
import icg.android.rfid.RFIDManagerListener;
import icg.android.selfCheckout.SelfCheckoutController;
import icg.android.selfCheckout.SelfCheckoutControllerListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineList;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.loyalty.LoyaltyCardTypePointsList;
import icg.tpv.entities.room.RoomElement;
import icg.tpv.entities.utilities.LargeIntentData;
import icg.tpv.entities.utilities.UuidUtils;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class KioskAppActivity extends Hilt_KioskAppActivity
        implements OnKioskSaleControllerListener, OnKioskModifierSelectionListener, OnKioskProductLoaderListener,
        OnKioskCustomDialogListener, OnMessageBoxEventListener, OnSoftKeyClickedListener, 
        OnKeyboardPopupEventListener, OnKioskCashdroImporterListener, OnScannerListener, OnExceptionListener, 
        ExternalModuleCallback, KeyboardHelper.OnKeyboardListener, UnavailableProductsSynchronizerListener, 
        OnLoyaltyCardInfoDialogListener, DocumentApiBase.OnDocumentApiListener, OnPrintManagementListener,
		SelfCheckoutControllerListener, CashdroChecker.CashdroCheckerListener, RFIDManagerListener, 
		MixAndMatchERP.MixAndMatchERPListener, OnOptionsPopupListener, OnProductConfirmationListener, OnLoyaltyCardDiscountListener,
        OnAllergensSelectedListener, OnRelativeLayoutFormListener, HIDReaderListener {

    @Inject
    PaymentGatewayUtils paymentGatewayUtils;
    @Inject
    public KioskSaleController controller;
    @Inject
    KioskProductLoader productLoader;
    public KioskAppSurface surface;
    public MessageBox messageBox;
    public SelfCheckoutStartFrame selfCheckoutStartFrame;
    public VideoStartFrame portraitVideoFrame;
    public int currentAction;

    /**
     * Both flags are set when the customer screen returns and are consumed by the next
     * onCustomerLoaded.
     */
    private boolean isGeneratingInvoice = false;
    private boolean isGeneratingDocument = false;
    /**
     * Selects the meaning of a request 50 result: 2 and 3 are the fiscal id, 4 a read code, 5
     * email, 6 a comment.
     */
    private int currentField;
    private View modalBackground;
    private ILoyaltyCardInfoDialog loyaltyCardInfoDialog;

    private FiscalPrinter fiscalPrinter = null;
    @Inject
    KioskCashdroImporter cashdroOperationsImporter;
    public LoyaltyModule loyaltyModule = null;
    @Inject
    DocumentApiController documentApiController;
    @Inject
    public SelfCheckoutController selfCheckoutController;

    private final RFIDManager rfidManager = new RFIDManager();

    /**
     * -1 means no language has been initialised yet.
     */
    private int currentLanguageId = -1;

    private final List<Integer> outOfServiceReasons = new ArrayList<>();

    private boolean isShowingWeb = false;

    /**
     * Results are offered in turn to the DocumentAPI, the request-code switch, the fiscal printer,
     * the loyalty module, the payment gateway and then DocumentAPI again. Each later stage runs
     * only while resultChecked is false. Switch cases never set resultChecked, so after a case
     * breaks the later stages still see the same result. Cases that return skip every later stage.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent extras) {
        super.onActivityResult(requestCode, resultCode, extras);
        boolean resultChecked = false;

        //DocumentAPI integration
        if (configuration.getPos().isModuleActive(20)) {
            String loyaltyCardNumber = null;
            if (documentApiController != null && controller.getCurrentDocument() != null) {
                // DocumentAPI results are checked only while a current document exists.
                resultChecked = documentApiController.checkResult(requestCode, resultCode, extras, this);
                loyaltyCardNumber = controller.getCurrentDocument().getHeader().getLoyaltyCardNumber();
                // The loyalty card is reloaded only for AfterCreate or ManualExecution behaviours.
                // A blank card number skips the reload.
                if (resultChecked && !loyaltyCardNumber.isEmpty() && (documentApiController.getLastBehaviorToProcess() == DocumentAPI.BehaviorType.AfterCreate || documentApiController.getLastBehaviorToProcess() == DocumentAPI.BehaviorType.ManualExecution)) {
                    controller.loadLoyaltyCardFromAlias(loyaltyCardNumber);
                }
            }
        }

        if (!resultChecked) {
            switch (requestCode) {
                case 50:
                    // The inactivity timer is re-enabled whatever the result code. currentField
                    // decides what "value" means.
                    enableInactivityTimer(true);

                    if (resultCode == Activity.RESULT_OK) {
                        String value = extras.getStringExtra("value");

                        switch (currentField) {
                            case 2:
                            case 3:
                                //set customerFiscalId
                                if (controller.isValidCustomerFiscalId(value)) {
                                    controller.setCustomerFiscalId(value);
                                    surface.fiscalData.setTextBoxValue(2, value);

                                    // value2 is an optional customer name and is applied only when
                                    // it is not blank.
                                    String value2 = extras.getStringExtra("value2");
                                    if (value2 != null && !value2.trim().isEmpty()) {
                                        controller.setCustomerName(value2);
                                        surface.fiscalData.setTextBoxValue(3, value2);
                                    }

                                    controller.saveCustomer();
                                } else {
                                    surface.fiscalData.setTextBoxValue(2, "");
                                    surface.fiscalData.setTextBoxValue(3, "");
                                    //remove customer from document because the fiscal ID is invalid
                                    controller.getCurrentDocument().setCustomer(null);
                                    if (value != null && !value.trim().isEmpty())
                                        onError(MsgCloud.getMessage("FiscalIdNotValid"));
                                }
                                break;
                            case 6: //set sale comment
                                addComment(value);
                                break;
                            case 4: {//read code: barcode, offer coupon or product reference

                                // Self-checkout takes every read code. Otherwise codes are handled
                                // only while card reading is allowed: a valid UUID becomes an
                                // offer coupon, and anything else is treated as a product
                                // reference.
                                if (value != null && !value.trim().isEmpty()) {
                                    if (configuration.isSelfCheckoutLicense()) {
                                        selfCheckoutController.exitAssistanceEditMode();
                                        selfCheckoutController.handleBarCode(value);
                                    } else if (isInCardReadingAllowed()) {
                                        if (UuidUtils.isValidUUID(value)) //if the read code is an Offer Coupon ID
                                        {
                                            String offerCouponId = UuidUtils.parseICGUUID(value).toString();
                                            controller.setOfferCoupon(offerCouponId);
                                            Toast.makeText(getApplicationContext(), MsgCloud.getMessage("OfferCouponAssigned") + " " + offerCouponId, Toast.LENGTH_SHORT).show();
                                        } else //sale by product reference
                                        {
                                            controller.searchProductByReference(value);
                                        }
                                    }
                                }
                            }
                            break;
                            case 5://email
                                sendTicketByEmail(value);
                                break;
                        }
                    } else {
                        // Cancelling the email entry re-enables the final frame's controls.
                        if (currentField == 5)
                            surface.getFinalFrame().enableControls();
                    }

                    break;

                case 111: {
                    // The table is saved by name with room and element 0, whatever the result
                    // code.
                    String tableName = extras.getStringExtra("value");
                    controller.saveSquioskTable(tableName, 0, 0);
                }
                break;

                case 119:
                    if (resultCode == Activity.RESULT_OK) {
                        ArrayList<Integer> roomIds = extras.getIntegerArrayListExtra("roomIds");
                        ArrayList<Integer> tableIds = extras.getIntegerArrayListExtra("tableIds");
                        // Only the first selected room and table are used. 0 means none, and both
                        // must be non-zero.
                        int roomId = 0, tableId = 0;
                        if (roomIds != null && !roomIds.isEmpty() && tableIds != null && !tableIds.isEmpty()) {
                            roomId = roomIds.get(0);
                            tableId = tableIds.get(0);
                        }

                        if (roomId != 0 && tableId != 0) {
                            RoomElement roomElement = controller.getRoomElement(roomId, tableId);

                            if (roomElement != null) {
                                // The name is built from room id and element name; room 3 with
                                // element "T5" gives "3-T5".
                                String tableName = roomElement.roomId + "-" + roomElement.name;
                                controller.saveSquioskTable(tableName, roomElement.roomId, roomElement.elementId);
                            }
                        }
                    }
                    break;

                // If the bundle is null, this returns without finishing the sale and skips all
                // later stages.
                case 400005:
                    if (resultCode == Activity.RESULT_OK) {
                        Bundle loyaltyBundle = extras.getExtras();
                        if (loyaltyBundle == null)
                            return;

                        LoyaltyCard loyaltyCard = (LoyaltyCard) loyaltyBundle.getSerializable("loyaltyCard");
                        LoyaltyCardTypePointsList loyaltyCardTypePointsList = (LoyaltyCardTypePointsList) loyaltyBundle.getSerializable("productsToRedeem");

                        // Gifts apply only when at least one card type unit was selected. The
                        // document is copied before the points and gift lines change it. Any other
                        // outcome finishes the sale.
                        if (loyaltyCard != null && loyaltyCard.getLoyaltyCardTypeSelectedUnits() > 0) {
                            controller.copyDocument();

                            controller.changePointsByGift(loyaltyCard);

                            if (loyaltyCardTypePointsList != null) {
                                controller.getSaleEditor().generateGiftLines(loyaltyCardTypePointsList.getLoyaltyCardTypesPointsList());
                            }
                        } else
                            surface.finishKioskSale(true);
                    } else
                        surface.finishKioskSale(true);
                    break;

                case 442:
                    if (resultCode == Activity.RESULT_OK) {
                        globalAuditManager.audit("KIOSK - EXTERNAL WEB CONTINUE", "", controller.getCurrentDocument());
                        surface.enterToSale(KioskAppSurface.EnterFrameType.WEB_FRAME);
                    } else {
                        globalAuditManager.audit("KIOSK - EXTERNAL WEB BACK", "", controller.getCurrentDocument());

                        exitFromSale();
                    }

                    return;

                // Types 2, 26 and 27 mark an invoice. A missing type defaults to 1, which is not
                // an invoice. With a positive customer id, the sale is finished later in
                // onCustomerLoaded. Otherwise the header's own document type decides which
                // customer fields are checked.
                case 159: {
                    enableInactivityTimer(true);
                    surface.receiptButton.setEnabled(true);

                    if (resultCode == Activity.RESULT_OK) {
                        if (extras != null && extras.hasExtra("customerId")) {

                            int customerId = extras.getIntExtra("customerId", 0);
                            int documentTypeId = extras.getIntExtra("documentTypeId", 1);

                            isGeneratingInvoice = documentTypeId == 2 || documentTypeId == 26 || documentTypeId == 27;
                            isGeneratingDocument = true;

                            if (customerId > 0) {
                                showProgressDialog();

                                controller.loadCustomer(customerId);
                            } else
                                checkCustomerFieldsForDocumentType(controller.getCurrentDocument().getHeader().documentTypeId);
                        } else
                            surface.showMessage(0, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ErrorAddingCustomerToSale"));
                    } else {
                        // A timeout inside the customer screen tears down the modal, message box
                        // and keyboard before the sale is cancelled.
                        if (extras != null && extras.hasExtra("isTimeout") && extras.getBooleanExtra("isTimeout", false)) {
                            modalBackground.setVisibility(View.INVISIBLE);
                            messageBox.hide();
                            hideNumericKeyboard();
                            cancelForInactivity();
                        } else if (resultCode == Activity.RESULT_CANCELED)
                        {
                            // Cancelling returns to the start frame only with a single family and
                            // no summary configured. Otherwise the kiosk stays where it is.
                            if (surface.isOnlyOneFamily) {
                                if (!configuration.getPosTypeConfiguration().showSummaryIfUniqueFamilyAndItem) {
                                    globalAuditManager.audit("KIOSK - CANCEL BUTTON CLICK", "Customer data entry canceled", controller.getCurrentDocument());
                                    surface.showStartFrame();
                                }
                            }
                        }
                    }
                }
                break;

                // The family selection is reset before families are reloaded.
                case 78:
                    surface.isOnlyOneFamily = false;
                    surface.theFamily = null;
                    loadFamilies();
                    showSynchronization();
                    updateSelfCheckoutConfiguration();
                    refreshSelfCheckoutStartFrame();
                    break;

                case 251:
                    closeApp();
                    break;

                case 154:
                case 441:
                    showSynchronization();
                    break;

                case 155:
                case 157:
                case 161:
                case 206:
                case 250:
                case 411:
                    refreshSelfCheckoutStartFrame();
                    break;

                // The configuration and printers are reloaded first, so the price list and frames
                // below use the new values.
                case 300:
                    loadConfiguration();
                    PrintManagement.initializePrintManagement(configuration);

                    // Self-checkout takes the default price list and shares the sale editor. Other
                    // licenses reload products with the POS default price list.
                    if (configuration.isSelfCheckoutLicense()) {
                        controller.getSaleEditor().setPriceListId(configuration.getDefaultPriceList().priceListId);
                        selfCheckoutController.setSaleEditor(controller.getSaleEditor());
                    } else {
                        changePriceListOfProductLoader(configuration.getPos().defaultPriceListId);
                    }

                    if (configuration.isRKioskLicense()) {
                        surface.showReceipt();
                    } else if (configuration.isSelfCheckoutLicense()) {
                        surface.hide();
                        if (selfCheckoutStartFrame.isVisible())
                            selfCheckoutStartFrame.restartVideo();
                    } else {
                        surface.isOnlyOneFamily = false;
                        surface.theFamily = null;
                        loadFamilies();
                    }
                    refreshSelfCheckoutStartFrame();
                    controller.checkCrossSelling();

                    // Restart the RFID reader when its configuration has changed
                    if (configuration.isRKioskLicense()) {
                        String ipAddress = configuration.getPosConfiguration().rfidReaderIp;
                        // A null IP leaves the reader as it is. A changed configuration always
                        // stops the reader, and it restarts only with a non-empty IP.
                        if (ipAddress != null) {

                            if (this.rfidManager.configurationHasChanged(configuration.getPosConfiguration())) {
                                this.rfidManager.stop();

                                if (!ipAddress.isEmpty()) {
                                    this.rfidManager.setIp(ipAddress);
                                    this.rfidManager.setConfiguration(configuration.getPosConfiguration());

                                    // The listener is set before start, so reader events reach
                                    // this activity.
                                    this.rfidManager.setListener(this);

                                    //the connection is started in another thread
                                    Runnable rfidConnection = () -> rfidManager.start();
                                    new Thread(rfidConnection).start();
                                }
                            }
                        }
                    }
                    break;

                // With a fiscal printer, action 205 is recorded before the connection check.
                // Without one, the Cashdro importer starts directly.
                case 413:
                    if (fiscalPrinter != null) {
                        currentAction = 205;
                        checkFiscalPrinterConnection();
                    } else {
                        cashdroOperationsImporter.start();
                    }
                    refreshSelfCheckoutStartFrame();
                    break;

                case 153:
                    loadConfiguration();
                    PrintManagement.initializePrintManagement(configuration);
                    surface.getStartFrame().refreshAdvertisingImage(configuration);
                    surface.setBannerImage(configuration.getPosConfiguration().bannerImage);
                    surface.setServiceTypes(configuration);
                    // In video cover mode the surface is hidden and the video frame takes over.
                    // Otherwise the video frame is hidden and any out-of-service mode is
                    // cancelled.
                    if (isVideoCoverModeConfigured()) {
                        surface.setVisibility(View.INVISIBLE);
                        String videoPath = configuration.getInternalFilesDirPath() + "/kioskResources/" + configuration.getPosConfiguration().coverVideo;
                        portraitVideoFrame.initialize(this, videoPath, controller.kioskLanguagesList, configuration);
                    } else {
                        portraitVideoFrame.setVisibility(View.INVISIBLE);
                        if (isOutOfServiceMode()) {
                            cancelOutOfServiceMode();
                        }
                    }
                    updateSelfCheckoutConfiguration();
                    refreshSelfCheckoutStartFrame();
                    showSynchronization();
                    break;

                case 317:
                case 436:
                    selfCheckoutController.start(false);
                    refreshSelfCheckoutStartFrame();
                    break;

                case 496: {
                    // The dialog is hidden only when the subtraction succeeded. Both outcomes are
                    // audited with the card alias.
                    LoyaltyCard loyaltyCard = getCurrentLoyaltyCard();
                    if (resultCode == Activity.RESULT_OK) {
                        globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT OK", "LoyaltyCardAlias: " + loyaltyCard.getAlias());
                        loyaltyCardInfoDialog.hide();
                    } else {
                        globalAuditManager.audit("LOYALTY - SUBTRACT AMOUNT FAILED", "LoyaltyCardAlias: " + loyaltyCard.getAlias());
                    }
                }
                break;

                case 493:
                    // The phone is stored under document data key 5000007 and saved. The payment
                    // selector is shown whatever the result.
                    if (resultCode == Activity.RESULT_OK && extras != null && extras.hasExtra("phone")) {
                        controller.getCurrentDocument().addDocumentData(5000007, extras.getStringExtra("phone"));
                        controller.saveDocument();
                    }
                    surface.showPaymentMeanSelector(false);
                    break;

                // The web lines arrive through LargeIntentData, not the intent extras. An
                // exception stops the remaining lines from being added, but the web flag is still
                // reset and later stages are still skipped.
                case 434:
                    if (resultCode == Activity.RESULT_OK) {

                        try {
                            DocumentLineList externalKioskLines = (DocumentLineList) LargeIntentData.getLargeData();
                            if (externalKioskLines != null) {
                                for (DocumentLine documentLine : externalKioskLines.list) {
                                    controller.addProductFromWeb(documentLine.productId, documentLine.productSizeId, documentLine.getUnits(), documentLine.getPrice().doubleValue(), documentLine.getProductName(), documentLine.getComment());
                                }
                            }
                        } catch (Exception ex) {
                            // Error processing lines from webView
                        }

                        // Module 23 decides whether a finished web order goes to the receipt and a
                        // cancelled one to the start frame.
                        if (configuration.getPos().isModuleActive(23)) {
                            surface.showReceipt();
                        }
                    } else {
                        if (configuration.getPos().isModuleActive(23)) {
                            surface.showStartFrame();
                        }
                    }
                    // Clears the web flag before returning, so no later stage sees web results.
                    isShowingWeb = false;
                    return;
            }
        }


        //fiscal printer integration
        if (!resultChecked && fiscalPrinter != null) {
            if (requestCode == 1006
                    || requestCode == 1007
                    || requestCode == 1014
                    || requestCode == 1015
                    || requestCode == 1017
                    || requestCode == 1019
                    || requestCode == 1031) {

                resultChecked = fiscalPrinter.checkResult(this, requestCode, resultCode, extras, this);
            }
        }

        //loyalty module integration
        if (loyaltyModule != null) {
            if (!resultChecked)
                resultChecked = loyaltyModule.checkResult(this, requestCode, resultCode, extras, this);
        }

        if (!resultChecked) {
            resultChecked = paymentGatewayUtils.checkResult(this, requestCode, resultCode, extras, this);
        }

        // Second DocumentAPI pass for results no other stage claimed. Its return value is not
        // used.
        if (!resultChecked) {
            if (configuration.getPos().isModuleActive(20) && documentApiController != null)
                documentApiController.checkResult(requestCode, resultCode, extras, this);
        }
    }

    /**
     * The language is reinitialised only when the language id changed. The previous id is passed
     * on after the field is reset to -1.
     */
    private void loadConfiguration() {
        configuration.load();
        if (this.currentLanguageId != MsgCloud.getLanguageId()) {
            int oldLanguageId = this.currentLanguageId;
            // Reset the current language id before initializing the language again
            this.currentLanguageId = -1;
            initializeLanguage(oldLanguageId);
        }
    }

	/**
	 * Also resets currentAction to 0.
	 */
	public void clearOutOfServiceReasons() {
        currentAction = 0;
		outOfServiceReasons.clear();
	}

    /**
     * This callback consumes the pending document flags set when the customer screen returned.
     */
    @Override
    public void onCustomerLoaded(Customer customer) {
        hideProgressDialog();

        // When no customer is found, an unsaved placeholder with id -1 is used. It keeps the
        // fiscal id from the contact filter when one is set.
        if (customer == null) {
            customer = new Customer();
            customer.customerId = -1;
            customer.setNew(true);

            String filterFiscalId = controller.getContactFilter().getFiscalId();
            if (filterFiscalId != null)
                customer.setFiscalId(filterFiscalId);
        }

        //set the customer to the current document
        controller.getCurrentDocument().setCustomer(customer);

        //fill the customer name if is empty
        String customerName = surface.fiscalData.getTextBoxValue(3);
        // The loaded name is filled in only when the name box is blank, so a typed name is kept.
        if (customer.getName() != null && (customerName == null || customerName.trim().isEmpty()))
            surface.fiscalData.setTextBoxValue(3, customer.getName());

        //fill the price list with default customer's price list
        if (customer.getDefaultPriceListId() > 0 && !configuration.usesKioskToMultiFrontRest()) {
            productLoader.setPriceListId(customer.getDefaultPriceListId());
            controller.setPriceList(customer.getDefaultPriceListId());
        }

        // fill the customer discount
        if (customer.discountReasonId != 0) {
            DiscountReason discountReason = controller.getDiscountReason(customer.discountReasonId);

            // The discount is applied automatically only for a fixed percentage reason, using its
            // maximum percentage. Alterable and amount-based reasons are skipped.
            if (discountReason != null && !discountReason.isAlterable && !discountReason.isDiscountByAmount) {
                controller.setHeaderDiscount(discountReason, discountReason.getMaxPercentage().doubleValue());
            }
        }

        // The flags are checked on the UI thread. Clearing them before finishing means a second
        // load does not finish the sale again.
        runOnUiThread(() -> {

            //check if the user wants to make an invoice

            if (this.isGeneratingDocument) {
                this.isGeneratingDocument = false;

                if (this.isGeneratingInvoice) {
                    this.isGeneratingInvoice = false;
                    // Colombia uses type 26 with electronic invoice. All other countries use type
                    // 2 with a plain invoice, whichever invoice type was requested.
                    if (configuration.isColombia()) {
                        controller.getCurrentDocument().getHeader().documentTypeId = 26;
                        controller.getCurrentDocument().getHeader().getCustomer().electronicInvoice = true;
                    } else {
                        controller.getCurrentDocument().getHeader().documentTypeId = 2;
                        controller.getCurrentDocument().getHeader().getCustomer().invoice = true;
                    }
                }

                surface.finishKioskSale(true, true);
            }
        });
    }

}
