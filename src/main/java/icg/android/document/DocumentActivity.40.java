/*
 * Handles the document (sale) screen's input: product picks coming back from selector screens,
 * unit and price values typed in the keyboard popup, raw key events from keyboard-style readers,
 * and exception or toast callbacks from background work. Values are checked against the POS
 * configuration and the user's permissions. Valid changes go to the injected DocumentController.
 * Invalid ones show a warning and clear the line selection. Shared fields such as currentMode,
 * inputPriceTarget, product and isAskingForWeight carry state set by earlier steps into
 * setLineUnits and setLinePrice, so those fields must be set before the keyboard popup returns its
 * value.
 */
package icg.android.document;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;
import icg.android.cashdroPayment.CashdroDisplayListener;
import icg.android.checkPoint.CheckPointReader;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.dialog.OnLoyaltyCardInfoDialogListener;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.keyboardPopup.OnTotalChangeEventListener;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.progressDialog.OnCardInputWaitDialogListener;
import icg.android.dallasKey.DallasKeyListener;
import icg.android.database.models.brokenSale.OnBrokenSaleControllerListener;
import icg.android.database.models.cash.CashChecker;
import icg.android.database.models.cashCount.DepositEntryEditor;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.display.OnDisplayManagerListener;
import icg.android.database.models.document.DocumentController;
import icg.android.database.models.document.OnDocumentControllerListener;
import icg.android.database.models.document.PurchaseReceptionManagerListener;
import icg.android.database.models.document.ReopenCheckEditor;
import icg.android.database.models.document.customerObservations.OnCustomerObservationsEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.genericEvents.OnExceptionListener;
import icg.android.database.models.lostSale.LostSaleControllerListener;
import icg.android.database.models.mixAndMatchERP.MixAndMatchERP;
import icg.android.database.models.paymentGatewayBroadcast.OnPaymentGatewayBroadcastStatusListener;
import icg.android.database.models.portalRestOrders.OnPortalRestOrderStatusListener;
import icg.android.database.models.product.OnProductConfirmationListener;
import icg.android.database.models.saleOnHold.MarchOrderModelListener;
import icg.android.database.models.sellerSelection.OnERPMenuLoadedListener;
import icg.android.database.models.subtotal.SubTotalEditorListener;
import icg.android.database.models.total.OnLoyaltyCardDiscountListener;
import icg.android.database.services.cloud.central.events.OnBonusServiceListener;
import icg.android.database.services.cloud.central.events.OnCustomerAlertsListener;
import icg.android.database.services.cloud.central.events.OnDocumentImageLoadedListener;
import icg.android.database.services.cloud.central.events.OnHioScreenLineStateCheckedListener;
import icg.android.database.services.cloud.central.events.OnWarehouseServiceListener;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.android.database.services.mailing.OnEMailServiceListener;
import icg.android.device.printer.OnPrintManagementListener;
import icg.android.document.customImageFrame.OnCustomImageFrameEventListener;
import icg.android.document.customerObservationsPopup.OnCustomerObservationsListener;
import icg.android.document.discountReasonsPopup.OnDiscountReasonsPopupListener;
import icg.android.document.documentObservationsPopup.OnDocumentObservationsListener;
import icg.android.document.kitchenErrorPopup.OnKitchenSituationErrorPopupListener;
import icg.android.document.labelsPrinterPopup.OnProductLabelsPrintingPopupListener;
import icg.android.document.popups.DocumentPopups;
import icg.android.document.productSelector.OnProductSelectorEventListener;
import icg.android.document.receipt.OnReceiptViewerEventListener;
import icg.android.document.receiptGrid.ReceiptGridEventListener;
import icg.android.document.referenceSelector.OnReferenceSelectedListener;
import icg.android.document.returnReasonsPopup.OnReturnReasonsPopupListener;
import icg.android.document.shopWarehousesPopup.OnShopWarehousesPopupListener;
import icg.android.document.shrinkage.OnShrinkageReasonsPopupListener;
import icg.android.document.sizeAndColorGrid.sizeAndColorGridFrameListener;
import icg.android.document.sizeSelector.OnSizeSelectorListener;
import icg.android.document.tableReservationStatus.OnTableReservationStatusPopupListener;
import icg.android.document.totalToolbar.OnTotalToolbarEventListener;
import icg.android.document.weightSelectorPopup.OnWeightSelectorPopupListener;
import icg.android.erp.Selector.OnSelectorListener;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.prePrint.PrePrintController;
import icg.android.giftSelection.GiftSelectionManagerListener;
import icg.android.hidReader.HIDReaderListener;
import icg.android.itos.ITOS_NFC_ReaderListener;
import icg.android.kioskApp.KeyboardHelper;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.sellerPopup.OnSellerPopupListener;
import icg.android.popups.serviceTypeSelector.OnServiceTypeSelectorPopupListener;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.print.LabelPrinterListener;
import icg.android.print.PackagingLabelPrinterListener;
import icg.android.productEditor.OnAllergensSelectedListener;
import icg.android.rfidSunApi.SUNF_RFID_Manager;
import icg.android.sale.process.product.ProductDataLoader;
import icg.android.scaleApp.scaleController.OnScaleControllerListener;
import icg.android.sellerSelection.ReprintProcessListener;
import icg.android.services.PaymentGatewayBroadcastProcessor;
import icg.android.services.PortalRestOrderProcessor;
import icg.android.totalization.cashdroPopup.OnCashdroPopupListener;
import icg.cloud.messages.MsgCloud;
import icg.devices.cardreader.OnCardReaderListener;
import icg.devices.listeners.OnCashDrawerListener;
import icg.devices.listeners.OnDisplayListener;
import icg.devices.listeners.OnObservationPrinterListener;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.listeners.OnScannerListener;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.InputPriceTarget;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.recurrentSyncProcess.OnSyncProcessResponseListener;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Implements the listener interfaces of the controller, popups, devices, readers and cloud
 * services, so each of them can call back into this single activity. Injection comes through the
 * Hilt-generated base class.
 */
public class DocumentActivity extends Hilt_DocumentActivity implements OnDocumentControllerListener,
        OnMenuSelectedListener, OnProductSelectorEventListener, OnSoftKeyClickedListener, OnKeyboardPopupEventListener,
        OnReferenceSelectedListener, OnSizeSelectorListener, OnTotalToolbarEventListener, OnReceiptViewerEventListener,
        OnMessageBoxEventListener, OnKitchenSituationErrorPopupListener, OnScannerListener,
        OnDiscountReasonsPopupListener, OnReturnReasonsPopupListener, OnShrinkageReasonsPopupListener,
        OnPriceListSelectorListener, OnExceptionListener, OnPrinterListener, OnDisplayListener, OnCashDrawerListener,
        OnCardReaderListener, OnEMailServiceListener, OnDisplayManagerListener, OnProductLabelsPrintingPopupListener,
        OnTotalChangeEventListener, OnWeightSelectorPopupListener, OnCashdroPopupListener, ExternalModuleCallback,
        OnCustomerLoaderListener, OnOptionsPopupListener, OnSellerPopupListener, OnServiceErrorListener,
        KeyboardHelper.OnKeyboardListener, OnERPMenuLoadedListener, OnSelectorListener, OnCloudDocumentLoaderListener,
        View.OnClickListener, View.OnTouchListener, OnCardInputWaitDialogListener, OnCustomerObservationsListener,
        OnCustomerObservationsEditorListener, OnWarehouseServiceListener, OnLoyaltyCardInfoDialogListener,
        KeyboardHelper.OnKeyListener, PrePrintController.OnPreprintControllerListener,
        OnServiceTypeSelectorPopupListener, OnBonusServiceListener, DocumentApiBase.OnDocumentApiListener,
        OnPortalRestOrderStatusListener, PortalRestOrderProcessor.OnPortalRestOrderProcessorListener,
        OnScaleControllerListener, OnPrintManagementListener, OnHioScreenLineStateCheckedListener,
        SubTotalEditorListener, ConnectionStatusListener, MixAndMatchERP.MixAndMatchERPListener, DallasKeyListener,
        OnDocumentImageLoadedListener, OnCustomImageFrameEventListener, ReceiptGridEventListener,
        DepositEntryEditor.DepositEntryEditorListener, CheckPointReader.CheckPointReaderListener,
        OnPaymentGatewayBroadcastStatusListener,
        PaymentGatewayBroadcastProcessor.OnPaymentGatewayBroadcastProcessorListener, MarchOrderModelListener,
        OnDocumentObservationsListener, SUNF_RFID_Manager.SUNF_RFID_Listener, HIDReaderListener,
        OnObservationPrinterListener, ServiceMultiselectionListener,
        ServiceMultiSelectionPopup.ServiceMultiselectionPopupListener, ITOS_NFC_ReaderListener,
        PurchaseReceptionManagerListener, CashChecker.CashCheckerListener, ReopenCheckEditor.ReopenCheckListener,
        OnTableReservationStatusPopupListener, OnForcedShiftListener, OnBrokenSaleControllerListener,
        OnAllergensSelectedListener, OnCustomerAlertsListener, OnLoyaltyCardDiscountListener,
        sizeAndColorGridFrameListener, OnShopWarehousesPopupListener, LostSaleControllerListener,
        OnProductConfirmationListener, OnSyncProcessResponseListener, PackagingLabelPrinterListener,
        LabelPrinterListener, ProductDataLoader.ProductDataLoaderListener, GiftSelectionManagerListener,
        ReprintProcessListener, CashdroDisplayListener

{
    // Reason passed to setLinePriceToSelectedLines when a price is entered while targetDiscount is
    // 12 and the user holds permission 32.
    private DiscountReason discountReason;

    // Filled by Hilt injection before the activity uses it. Every document change in this class
    // goes through it, and its current document is the source for audits and line checks.
    @Inject
    public DocumentController controller;


    // Used here to hide the keyboard popup once a units or price entry is handled.
    private LayoutHelperDocument layoutHelper;
    // Collects characters from dispatchKeyEvent so a full reading ending in a line break can be
    // fetched with getLastReadedString.
    private KeyboardHelper keyboardHelper;



    // Gives access to the message box, keyboard popup and size-and-color grid used for entry and
    // warnings.
    public DocumentPopups documentPopups;

    // Reset to false in onException so a failed balance reload does not leave this flag set.
    private boolean reloadingLoyaltyCardForUpdateBalance;
    // Selects mode-specific rules in setLineUnits and setLinePrice: modes 7 and 3 forbid negative
    // units, mode 3 allows zero units, and mode 1 limits decimal units and checks the table
    // maximum for zero-price lines.
    public int currentMode;



    // Compared with 12 in setLinePrice to send the entered price to the selected lines with
    // discountReason.
    private int targetDiscount;

    // Tells setLinePrice which pending case the entered price belongs to. It is reset to none once
    // that case is handled, and a priceIsFree entry keeps it set until a price within the limits
    // is entered.
    private InputPriceTarget inputPriceTarget;
    // Supplies minPrice and maxPrice for the priceIsFree check in setLinePrice, so it must be set
    // before that popup returns.
    private Product product;

    // While true, zero units are accepted. After units change successfully the flag is cleared
    // and, if no modifiers are needed, the line is sent as ready.
    private boolean isAskingForWeight;
    // Reset to false in onException so a failed bonus request does not leave this flag set.
    private boolean isApplyBonusResponse;
    // Service kept for the servicePriceIsZero case. The entered price is only applied to it when
    // it is not null.
    private ScheduleService serviceToInvoice;



    // Stores the cover count, then audits the value read back from the document header, together
    // with document, room and table ids.
    private void setCoverNumber(int numberOfCovers)
    {
        controller.setCoverNumber(numberOfCovers);

        // The audit reads coverCount from the header after the controller call, so it logs the
        // value actually stored rather than the argument.
        globalAuditManager.audit("ROOM - COVER INPUT", "Covers: " + controller.getCurrentDocument().getHeader().coverCount,
                controller.getCurrentDocument().getHeader().getDocumentId(), controller.getCurrentDocument().getHeader().roomId,
                controller.getCurrentDocument().getHeader().tableId);
    }


    // Hides the keyboard first, then hands the popup result to the size-and-color grid, which
    // applies the units.
    private void setSizeAndColorUnits(KeyboardPopupResult result)
    {
        layoutHelper.hideKeyboardIfNeeded();

        documentPopups.getSizeAndColorGridFrame().setUnits(result);
    }

    // Reads a single product pick from a selector result intent. Omnichannel picks take their own
    // path. A picked size adds the line directly, and otherwise the product is searched by id. A
    // missing or non-positive productId only produces the audit entry.
    private void addProductToSaleFromProductSelection(Intent intent)
    {
        // Missing extras default to -1 for ids, so the later checks for values greater than zero
        // treat them as not given.
        int productId = intent.getIntExtra("productId", -1);
        int productSizeId = intent.getIntExtra("productSizeId", -1);

        boolean isOmnichannel = intent.getBooleanExtra("isOmnichannel", false);
        int serviceTypeId = intent.getIntExtra("serviceTypeId", -1);
        // The warehouse defaults to 0 and is only used by the omnichannel path.
        int defaultWarehouseId = intent.getIntExtra("destinationWarehouseId", 0);
        // A delivery date of 0 means none. Any other epoch value is cut to its date without time,
        // so a pick late in the day keeps only the day.
        long deliveryDateLong = intent.getLongExtra("deliveryDate", 0);

        Date deliveryDate = null;

        if (deliveryDateLong != 0)
            deliveryDate = DateUtils.getDateWithoutTime(new Date(deliveryDateLong));

        globalAuditManager.audit("SALE - PRODUCT SELECTED", "Product selected from product list. ProductId: " + productId, controller.getCurrentDocument());

        //omnichannel products are handled separately
        if (isOmnichannel)
        {
            // Return here so an omnichannel product is never added a second time by the regular
            // path below.
            addOmniChannelProduct(productId, productSizeId, serviceTypeId, defaultWarehouseId, deliveryDate);
            return;
        }

        if (productId > 0)
        {
            // A size id greater than zero means the size is already known, so the line is built
            // directly from product and size.
            if (productSizeId > 0)
            {
                controller.setNewLineProduct(productId, productSizeId);
            }
            else //sizes not enabled
            {
                // Without a size, the product is only searched when checkUnitsInPopup allows it.
                if(checkUnitsInPopup())
                    searchProductById(productId);
            }
        }
    }

    // Adds each product from a multi-selection list on a new background thread, using the first
    // size of each product. While each line is added, the controller's
    // isMultiSelectionModeForInventory flag stays true.
    private void addProductsToSaleFromProductSelection(Intent intent) //Adding From Products Selector Multiselector
    {
        new Thread(() ->
        {
            // The list is read inside the thread, so the intent must still be readable when the
            // thread runs.
            List<Product> selectedProducts = (List<Product>) intent.getSerializableExtra("productList");

            for (Product selectedProduct : selectedProducts)
            {
                int productId = selectedProduct.productId;
                // Takes the first size only. If a product has a size list, its first entry decides
                // whether the line is added directly or through a product search.
                int productSizeId = ((ProductSize) selectedProduct.getSizes().get(0)).productSizeId;

                globalAuditManager.audit("SALE - PRODUCT SELECTED", "Product selected from product list.  " + selectedProduct.getName(), controller.getCurrentDocument());

                if (productId > 0)
                {
                    if (productSizeId > 0)
                    {
                        // Set before every setNewLineProduct call so the controller treats each
                        // addition as part of a multi-selection.
                        controller.isMultiSelectionModeForInventory = true;
                        controller.setNewLineProduct(productId, productSizeId);
                    }
                    else //sizes not enabled
                    {
                        if(checkUnitsInPopup())
                            searchProductById(productId);
                    }
                }
            }

            // Cleared only after the whole list is processed, so the flag stays on between
            // products.
            controller.isMultiSelectionModeForInventory = false;
        }).start();
    }

    // Checks and applies a units value from the keyboard popup to the selected line. The first
    // failing check shows a warning and unselects all lines. A passing value is sent to the
    // controller, and the keyboard and modal background are always closed afterwards.
    private void setLineUnits(KeyboardPopupType popupType, KeyboardPopupResult result)
    {
        //we want to know if the last line was lastDocumentLineSelected before changing the units.
        DocumentLine afterChangeLastDocumentLine = controller.getCurrentDocument().getLastLine();
        // Captured before the change so the customer display can show the last line again after
        // editing, even when the change moved the selection.
        boolean isAfterChangeLastDocumentLineSelected = (afterChangeLastDocumentLine != null) && (afterChangeLastDocumentLine.isSelected);
        // Entered value before any multiplier is applied. Some checks below use this raw result
        // and others use the scaled value.
        double value = result.doubleValue;

        DocumentLine selectedLastDocumentLine = controller.getCurrentDocument().getLines().getSelectedLine();

        if (selectedLastDocumentLine != null)
        {
            // A units2 factor above 1 scales the entry. Example: entering 2 on a line with units2
            // 6 gives value 12, and the limits below are checked against 12.
            if (selectedLastDocumentLine.getUnits2() > 1.0)
                value *= selectedLastDocumentLine.getUnits2();
        }

        // Only active when maxLinesCount is positive. It compares the scaled units value with that
        // count, for example 12 units against a limit of 10 is rejected.
        boolean showMaxLinesCountMessage = (value > configuration.getPosTypeConfiguration().maxLinesCount && configuration.getPosTypeConfiguration().maxLinesCount > 0);

        // In modes 7 and 3 any negative value is rejected, before the other checks run.
        if ((currentMode == 7 || currentMode == 3) && value < 0)
        {
            documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NegativeLineForbiddenForDocumentType"));
            controller.unselectAllLines();
        }
        else
        {
            // Rejects a raw 0 or a positive scaled value below 0.001, for example 0.0005. It is
            // skipped while asking for weight or in mode 3. Small negative values are not caught
            // here.
            if ((result.doubleValue == 0 || (value > 0 && value < 0.001)) && !isAskingForWeight && currentMode != 3)
            {
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantSetZeroUnits"));
                controller.unselectAllLines();
            }
            else if (Math.abs(value) > 100000)
            {
                // Applies to either sign after scaling. Example: 20000 entered with units2 6 gives
                // 120000, which is rejected.
                documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("UnitsExceeded"));
                controller.unselectAllLines();
            }
            else
            {
                // Checks are ordered: line limit, then permission 44 (not needed for
                // INITIALIZE_UNITS), then permission 262 for negative entries, then permission 136
                // for decimal units in mode 1.
                if (showMaxLinesCountMessage)
                {
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"),
                            MsgCloud.getMessage("MaxLinesCountReached") + ": " + configuration.getPosTypeConfiguration().maxLinesCount);
                    controller.unselectAllLines();
                }
                else if (!user.hasPermission(44) && popupType != KeyboardPopupType.INITIALIZE_UNITS)
                {
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
                    controller.unselectAllLines();
                }
                else if (result.doubleValue < 0 && !user.hasPermission(262))
                {
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
                    controller.unselectAllLines();
                }
                else if (currentMode == 1 && result.doubleValue != (int) result.doubleValue &&
                        !user.hasPermission(136))
                {
                    // Decimal units need a permission in this mode
                    documentPopups.getMessageBox().show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("CantSetDecimalUnits"));
                    controller.unselectAllLines();
                }
                else
                {
                    // Receives whether the units were actually changed. Only a real change ends a
                    // pending weight request.
                    boolean lineUnitsChanged = controller.setLineUnits(value);

                    // Runs whenever units are applied and the shop configuration asks for product
                    // availability checks.
                    if (configuration.getShopConfiguration().checkProductAvailabilty)
                        changeProductAvailability();

                    if (lineUnitsChanged && isAskingForWeight)
                    {
                        isAskingForWeight = false;

                        // When the weighed product still needs modifiers, the line is not sent as
                        // ready here.
                        if (!controller.doCurrentProductNeedModifiers())
                            controller.lineBuilder.sendLineReady();
                    }
                }
            }
        }

        // Runs on every path, including rejections, so the popup and modal background never stay
        // open after an entry.
        layoutHelper.hideKeyboardIfNeeded();
        showModalBackground(false);

        if (isAfterChangeLastDocumentLineSelected)
        {
            showDocumentLineOnDisplay(afterChangeLastDocumentLine);
        }
    }

    // Handles a price from the keyboard popup. Branch order decides the case: first the
    // Portugal/Angola negative check, then pending zero-price, service and free-price targets,
    // then the 1E9 limit, then permission 45, then the sign and permission rules for the selected
    // lines.
    private void setLinePrice(KeyboardPopupResult result)
    {
        //we want to know if the last line was lastDocumentLineSelected before setting the price.
        DocumentLine afterChangeLastDocumentLine = controller.getCurrentDocument().getLastLine();
        // Captured before the price is applied so the last line can be shown again on the display
        // afterwards.
        boolean isAfterChangeLastDocumentLineSelected = (afterChangeLastDocumentLine != null) && (afterChangeLastDocumentLine.isSelected);

        // In Portugal or Angola a negative price is rejected before any pending target is looked
        // at, so the target stays set.
        if ((configuration.isPortugal() || configuration.isAngola()) && result.doubleValue < 0)
        {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectPrice"));
        }
        else if (inputPriceTarget == InputPriceTarget.priceIsZero && Math.abs(result.doubleValue) < 1E9)
        { //Set ZERO price for a new line.
            // Cleared before confirming so the next price entry is not taken as another zero-price
            // line.
            inputPriceTarget = InputPriceTarget.none;

            if(currentMode == 1){
                // In mode 1 the new line's price is checked against the table maximum first. On
                // failure the method returns at once, leaving the keyboard and display as they
                // are.
                if(!controller.lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), controller.lineBuilder.getCurrentLine(), result.decimalValue)) return;
            }

            globalAuditManager.audit("SALE - SET LINE PRICE", result.decimalValue.toString(), getCurrentDocument());
            controller.lineBuilder.confirmCurrentLine(result.decimalValue);

        } else if (inputPriceTarget == InputPriceTarget.servicePriceIsZero && serviceToInvoice != null)
        { //Set ZERO price for a new service line.
            // Cleared before invoicing. A null serviceToInvoice skips this branch and falls
            // through to the general price rules.
            inputPriceTarget = InputPriceTarget.none;


            invoiceService(serviceToInvoice, result.decimalValue);

        }
        else if (inputPriceTarget == InputPriceTarget.priceIsFree) {
            // The price must lie within the product's minPrice and maxPrice. Example: with a
            // maximum of 50, entering 60 shows the maximum formatted in the default currency and
            // keeps the target set for another try.
            Currency currency = configuration.getDefaultCurrency();
            if (result.doubleValue > product.maxPrice) {
                String maxPriceString = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.maxPrice), currency);
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MaxPriceExceed") + "  " + maxPriceString);
            } else if (result.doubleValue < product.minPrice) {
                String minPriceString = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.minPrice), currency);
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("MinPriceRequired") + "  " + minPriceString);
            } else {
                // Cleared only when the price is within limits, so an out-of-range entry can be
                // retried.
                inputPriceTarget = InputPriceTarget.none;
                globalAuditManager.audit("SALE - SET LINE FREE PRICE", result.decimalValue.toString(), getCurrentDocument());
                controller.lineBuilder.confirmCurrentLine(result.decimalValue);
            }
            // Runs for every free-price entry, whether it was accepted or rejected.
            documentPopups.getKeyboardPopup().resetPopupType(KeyboardPopupType.PRICE);
        }
        else if(Math.abs(result.doubleValue) >= 1E9) {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceExceeded"));
        }
        else if (!user.hasPermission(45))
        {
            showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
        }
        else
        {
            // With permission 45: a price of zero or less returns the selected lines when the user
            // has 32 but not 33. targetDiscount 12 with 32 sets the price with the reason. A
            // positive price is set as is. A price of zero or less needs 32. Example: -5 with 32
            // and 33 ends in setLinePrice(-5).
            if (result.decimalValue.compareTo(BigDecimal.ZERO) <= 0 && user.hasPermission(32) && !user.hasPermission(33))
            {
                controller.returnSelectedLines(null);
            }
            else if (targetDiscount == 12 && user.hasPermission(32))
            {
                controller.setLinePriceToSelectedLines(discountReason, result.doubleValue);
            }
            else if (result.decimalValue.compareTo(BigDecimal.ZERO) > 0)
            {
                controller.setLinePrice(null, result.decimalValue);
            }
            else if (result.decimalValue.compareTo(BigDecimal.ZERO) <= 0 && user.hasPermission(32))
            {
                controller.setLinePrice(null, result.decimalValue);
            }
            else
            {
                showMessage(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("NoHavePermission"));
            }

        }

        // Keeps the keyboard open when another popup type replaced it during handling. Otherwise
        // it is closed along with the modal background.
        if (!documentPopups.getKeyboardPopup().isVisible() || documentPopups.getKeyboardPopup().getPopupType() == KeyboardPopupType.PRICE)
        {
            layoutHelper.hideKeyboardIfNeeded();
            showModalBackground(false);
        }

        if(isAfterChangeLastDocumentLineSelected)
        {
            showDocumentLineOnDisplay(afterChangeLastDocumentLine);
        }
    }







    // Forwards each total or tendered change from the keyboard popup to the display, always using
    // the default currency.
    @Override
    public void onKeyboardPopupTotalChange(BigDecimal total, BigDecimal tendered)
    {
        showTenderedAndChangeInDisplay(total, tendered, configuration.getDefaultCurrency());
    }





    // Feeds every key-down character to keyboardHelper and returns true on all paths, so no key
    // event reaches the default handling.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // The Unicode value of the key is cast to char. Keys without a character give 0, and
            // that value is still passed to addChar.
            char unicodeChar = (char) event.getUnicodeChar();
            keyboardHelper.addChar(unicodeChar);

            // With the reading sales screen enabled, a line feed (10) or carriage return (13) ends
            // a reading, and the last string read is shown in an info popup when there is one.
            if (configuration.getPosTypeConfiguration().showReadingSalesScreen)
            {
                if (unicodeChar == (char) 10 || unicodeChar == (char) 13)
                {
                    if (keyboardHelper.getLastReadedString() != null)
                    {
                        showInfoPopup(keyboardHelper.getLastReadedString());
                    }
                }
            }

        } else if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
        {
            // ACTION_MULTIPLE events carry a whole string in getCharacters. It is passed straight
            // to OnKeyboardReaded with a null first argument and is not added to keyboardHelper.
            OnKeyboardReaded(null, event.getCharacters());
        }

        return true;
    }



    ///////////////////////////////////////////////
    //  Capture exceptions
    /////////////////////////////////////////////
    @Override
    public void onException(Exception exception)
    {
        // Callbacks can come from background threads, so the flag resets, progress hiding and
        // error display are moved to the UI thread.
        runOnUiThread(() ->
        {
            // Clears pending bonus and loyalty-reload flags so a failure does not leave them set
            // for later responses.
            isApplyBonusResponse = false;
            hideProgressDialog();
            reloadingLoyaltyCardForUpdateBalance = false;
            showException(0, MsgCloud.getMessage("Warning"), exception.getMessage());
        });
    }

    // Shows the message as a long toast on the UI thread, so it can be called from any thread.
    @Override
    public void onToastMessage(String message)
    {
        runOnUiThread(() -> Toast.makeText(DocumentActivity.this, message, Toast.LENGTH_LONG).show());
    }

    // String variant of the exception callback. It only shows the warning on the UI thread and
    // resets no flags.
    @Override
    public void onException(String message)
    {
        runOnUiThread(() -> showException(0, MsgCloud.getMessage("Warning"), message));
    }
}
