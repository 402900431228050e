package icg.android.database.models.document;

import icg.android.database.models.audit.ActionAuditManager;
import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.bonus.OnBonusConsumptionManagerListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.consumption.ConsumptionApplier;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.models.document.documentBlender.OnDocumentBlenderListener;
import icg.android.database.models.document.documentEditor.DocumentChangeType;
import icg.android.database.models.document.documentEditor.IDocumentEditor;
import icg.android.database.models.document.documentEditor.InventoryEditor;
import icg.android.database.models.document.documentEditor.LabelsListEditor;
import icg.android.database.models.document.documentEditor.OnDocumentEditorListener;
import icg.android.database.models.document.documentEditor.OnInventoryEditorListener;
import icg.android.database.models.document.documentEditor.OnLabelsListEditorListener;
import icg.android.database.models.document.documentEditor.SaleEditor;
import icg.android.database.models.document.documentEditor.TransferEditor;
import icg.android.database.models.document.documentEditor.TransferEditorListener;
import icg.android.database.models.document.documentLoader.OnCloudCustomerInfoLoaderListener;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.document.documentLoader.OnLocalDocumentLoaderListener;
import icg.android.database.models.document.lineBuilder.LineBuilder;
import icg.android.database.models.document.lineBuilder.OnLineBuilderListener;
import icg.android.database.models.document.productLocator.ProductLocator;
import icg.android.database.models.document.productLocator.ProductLocatorListener;
import icg.android.database.models.document.productLocator.ProductLocatorResult;
import icg.android.database.models.document.productSearch.OnProductInfoListener;
import icg.android.database.models.document.productSearch.OnProductSearchListener;
import icg.android.database.models.document.stockchecker.StockChecker;
import icg.android.database.models.kitchenPrint.OnKitchenPrintManagerListener;
import icg.android.database.models.kitchenScreen.KitchenScreenManager;
import icg.android.database.models.kitchenScreen.OnKitchenScreenManagerListener;
import icg.android.database.models.labeldesign.OnLabelDesignLoaderListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardEditorListener;
import icg.android.database.models.loyalty.management.OnLoyaltyCardLoaderListener;
import icg.android.database.models.orderReceive.OnReceiveOrderEditorListener;
import icg.android.database.models.product.OnProductLoaderListener;
import icg.android.database.models.productSize.OnBarCodeEditorListener;
import icg.android.database.models.saleOnHold.HubProxyListener;
import icg.android.database.models.stock.StockLocatorListener;
import icg.android.database.models.total.TotalGenerator;
import icg.android.database.models.total.TotalSplitterListener;
import icg.android.database.models.user.User;
import icg.android.database.models.warehouse.OnWarehouseLoaderListener;
import icg.android.database.services.cloud.central.events.OnPhoneOrdersForOtherShopListener;
import icg.android.database.services.cloud.central.events.OnPrintTemplatesServiceListener;
import icg.android.database.services.cloud.central.events.OnStockListener;
import icg.android.database.services.cloud.hub.events.OnForcedShiftListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.interfaces.IProduct;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.returnReason.ReturnReason;
import icg.tpv.entities.utilities.DecimalUtils;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * Routes edits to the editor chosen by mode, checks values against configuration and user
 * permissions, and writes audit entries. Failures are reported through sendException instead of
 * being thrown.
 */
public class DocumentController implements OnDocumentEditorListener, OnInventoryEditorListener, OnProductSearchListener, OnLineBuilderListener, OnCustomerLoaderListener, OnKitchenPrintManagerListener, OnKitchenScreenManagerListener, OnDocumentBlenderListener, OnLabelDesignLoaderListener, OnBarCodeEditorListener, OnProductLoaderListener, OnLabelsListEditorListener, OnLoyaltyCardLoaderListener, OnLoyaltyCardEditorListener, OnCloudCustomerInfoLoaderListener, OnProductInfoListener, OnWarehouseLoaderListener, OnStockListener, HubProxyListener, TotalGenerator.TotalGeneratorListener, ConsumptionApplier.ConsumptionApplierListener, OnReceiveOrderEditorListener, ProductLocatorListener, OnCloudDocumentLoaderListener, OnLocalDocumentLoaderListener, TotalSplitterListener, TransferEditorListener, INavigatorController, OnForcedShiftListener, OnPhoneOrdersForOtherShopListener, OnPrintTemplatesServiceListener, OnBonusConsumptionManagerListener, IExternalLineImporter, StockLocatorListener {

    public IDocumentEditor documentEditor;
    
    private OnDocumentControllerListener listener;
    
    private int mode;
    private final IConfiguration configuration;
    private final User user;

    private final SaleEditor saleEditor;
    private final InventoryEditor inventoryEditor;
    private final TransferEditor transferEditor;
    private final LabelsListEditor labelsListEditor;

    public final LineBuilder lineBuilder; 
    
    public final KitchenScreenManager kitchenScreenManager;
    private final GlobalAuditManager globalAuditManager;
    private final ActionAuditManager actionAuditManager;
    public final StockChecker stockChecker;
    private final DecimalFormat df;
    public final ConsumptionApplier consumptionApplier;
    public final ProductLocator productLocator;

    /**
     * Builds a one-line summary of the selected lines for audit text. Returns "" when there is no
     * editor or document. Entries look like "x <units> Name > Modif:  | Extra"; the units prefix
     * is left out when units are exactly 1.
     */
    public String getInfoOfSelectedLines(){

        if (documentEditor == null)
            return "";

        Document document = documentEditor.getDocument();

        if (document == null)
            return "";

        StringBuilder info = new StringBuilder();
        boolean firstLine = true;

        //audit selected lines
        for(DocumentLine line : documentEditor.getDocument().getLines().getSelectedLines()) {

            // The separator goes only between entries, never before the first one.
            if (!firstLine)
                info.append("  -  ");

            firstLine = false;

            StringBuilder modifiersStr = new StringBuilder();

            if (!line.getModifiers().isEmpty()) {

                modifiersStr.append(" > Modif: ");

                for (DocumentLine modifier: line.getModifiers())
                    if (modifier.getUnits() != 1)
                        modifiersStr.append(" | ").append(modifier.getUnits()).append("x ").append(modifier.getDescription());
                    else
                        modifiersStr.append(" | ").append(modifier.getDescription());
            }

            if (line.getUnits() != 1)
                info.append("x ").append(line.getUnits()).append(" ").append(line.getProductName()).append(modifiersStr);
            else
                info.append(line.getProductName()).append(modifiersStr);
        }

        return info.toString();
    }


    /**
     * Audits the selected lines, then returns them. When the selection holds consumption lines,
     * the return runs on a background thread and happens only if cancelling the consumption
     * succeeds. Otherwise the return runs on the calling thread.
     */
    public void returnSelectedLines(ReturnReason reason) {

        if (documentEditor == null)
            return;

        String resume = getInfoOfSelectedLines();

        // Both audit calls read the current selection, so they run before the editor acts on it.
        globalAuditManager.audit("SALE - LINES RETURNED", resume, getCurrentDocument());
        actionAuditManager.auditReturnedLines(documentEditor.getDocument().getHeader().getDocumentId(), user.getSellerId(), documentEditor.getDocument().getLines().getSelectedLines());

        if (documentEditor.getDocument().getLines().existsConsumptionLinesInSelection()) {

            new Thread(() -> {

                boolean consumptionCancelled = consumptionApplier.cancelConsumptionApplication(documentEditor.getDocument().getHeader().getDocumentId(), documentEditor.getDocument().getLines().getSelectedLines());

                if (consumptionCancelled)
                    documentEditor.returnSelectedLines(reason);

            }).start();

        } else {
            documentEditor.returnSelectedLines(reason);
        }
    }

    /**
     * Returns true only when every check passes. On the first failing check it reports the message
     * and clears the selection. The checks run in this order: zero, magnitude, line limit,
     * permission 44, negative units needing permission 262, fractional units needing permission
     * 136.
     */
    public boolean isNewUnitsValid(double units, DocumentLine currentLine) {

        //units entered are multiplied by the line's secondary units

        if (currentLine != null && currentLine.getUnits2() > 1)
            units = units * currentLine.getUnits2();

        // A maxLinesCount of 0 or less means no limit. The scaled units are compared against it.
        boolean maxAllowedLinesExceeded = units > configuration.getPosTypeConfiguration().maxLinesCount && configuration.getPosTypeConfiguration().maxLinesCount > 0; //if max lines configured

        // Positive values below 0.001 count as zero. Small negative values such as -0.0005 do not
        // fail this test.
        if (units == 0 || (units > 0 && units < 0.001))
            sendException(new Exception(MsgCloud.getMessage("CantSetZeroUnits")));
        else if (Math.abs(units) > 100000)
            sendException(new Exception(MsgCloud.getMessage("UnitsExceeded")));
        else if (maxAllowedLinesExceeded)
            sendException(new Exception(MsgCloud.getMessage("MaxLinesCountReached") + ": " + configuration.getPosTypeConfiguration().maxLinesCount));
        else if (!user.hasPermission(44))
            sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
        else if (units < 0 && !user.hasPermission(262))
            sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
        else if (units != (int) units & !user.hasPermission(136))
            sendException(new Exception(MsgCloud.getMessage("CantSetDecimalUnits")));
        else
            return true;

        unselectAllLines();

        return false;
    }

    /**
     * Always goes through saleEditor, whatever the mode, and does no validation. The line is
     * recalculated before the document total, then saved, then listeners are notified.
     */
    public void setLineUnits(DocumentLine line, double units){

        line.setUnits(units);

        saleEditor.recalculateLine(line);
        saleEditor.recalculate();
        saleEditor.save();

        sendLineChanged(DocumentChangeType.LINE_UNITS_ADDED, line);
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, getCurrentDocument());
    }

    public synchronized List<IProduct> registerStockChange(){
        return stockChecker.registerStockDifferences(getCurrentDocument());
    }

    /**
     * The order is capped at 9, with no lower bound. The selection is captured before the editor
     * changes it, and the kitchen screen is updated on a background thread. finalOrder exists
     * because the lambda needs an effectively final value.
     */
    public void setKitchenOrderToSelectedLines(int order) {

        order = Math.min(9, order);

        if (isAnyLineSelected()) {

            List<DocumentLine> selectedLines = getSelectedLines();

            documentEditor.setKitchenOrderToSelectedLines(order);

            int finalOrder = order;
            new Thread(() -> kitchenScreenManager.changeLineOrder(selectedLines, finalOrder)).start();
        }
    }

    /**
     * Negative prices are rejected only for Portugal or Angola configurations. Magnitudes of
     * 1,000,000,000 or more are always rejected. A limited price needs permission 45. Any failure
     * clears the selection.
     */
    public boolean isNewPriceValid(double price, boolean maxPriceLimited) {

        if ((configuration.isPortugal() || configuration.isAngola()) && price < 0)
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
        else if (Math.abs(price) >= 1000000000)
            sendException(new Exception(MsgCloud.getMessage("PriceExceeded")));
        else if (maxPriceLimited && !user.hasPermission(45))
            sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
        else
            return true;

        unselectAllLines();

        return false;
    }

    /**
     * Treats the price as limited by default.
     */
    public boolean isNewPriceValid(double newPrice) {

        return isNewPriceValid(newPrice, true);
    }

    /**
     * A free price must also lie within the product's minPrice and maxPrice. The violated bound is
     * shown formatted in the default currency.
     */
    public boolean isNewFreePriceValid(Product product, double newPrice, boolean maxPriceLimited){

        if (isNewPriceValid(newPrice, maxPriceLimited)) {

            Currency currency = configuration.getDefaultCurrency();

            if (newPrice > product.maxPrice) {
                String price = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.maxPrice), currency);
                sendException(new Exception(MsgCloud.getMessage("MaxPriceExceed") + "  " + price));
            } else if (newPrice < product.minPrice) {
                String price = DecimalUtils.getAmountAsString(BigDecimal.valueOf(product.minPrice), currency);
                sendException(new Exception(MsgCloud.getMessage("MinPriceRequired") + "  " + price));
            } else
                return true;
        }

        unselectAllLines();

        return false;
    }

    /**
     * Mode 4 sends the price straight to the labels list and skips the negative check and the
     * audit. In mode 1 the table maximum must also hold.
     */
    public void setLinePrice(DiscountReason reason, BigDecimal newPrice){

        if (mode == 4) {
            labelsListEditor.setPriceToSelectedLines(newPrice);
            return;
        }

        if (newPrice.compareTo(BigDecimal.ZERO) < 0){
            sendException(new Exception(MsgCloud.getMessage("IncorrectPrice")));
            return;
        }

        if (isAnyLineSelected()){

            if ((mode != 1) || lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), newPrice)) {

                // The audit is written before isValidValue, so a rejected price is still audited.
                String info = "(" + df.format(newPrice) + ")  > " + getInfoOfSelectedLines();
                globalAuditManager.audit("SALE - CHANGED PRICE ", info, getCurrentDocument());

                if (isValidValue(reason, newPrice.doubleValue()))
                    documentEditor.setPriceToSelectedLines(reason, newPrice);
            }
        } else if (mode != 1 || lineBuilder.checkTableMaximumByPrice(getCurrentDocument(), lineBuilder.getCurrentLine(), newPrice)) {

            globalAuditManager.audit("SALE - FIXED PRICE ", "(" + df.format(newPrice) + ")", getCurrentDocument());
            lineBuilder.setPrice(newPrice);
        } else
            lineBuilder.clearCurrentLine();
    }

    /**
     * The audit runs before the range check, so rejected discounts are still recorded. Portugal
     * and Angola configurations limit the discount to 0–100%.
     */
    public void setDiscountToSelectedLines(double discount){

        String info = discount + "%  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        if ((configuration.isPortugal() || configuration.isAngola()) && (discount < 0 || discount > 100)){

            String message = discount < 0 ? MsgCloud.getMessage("MinDiscountRequired") + " 0%" : MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
            sendException(new Exception(message));
        } else
            documentEditor.setDiscountToSelectedLines(discount);
    }

    /**
     * Amount discounts get no "%" in the audit text.
     */
    public void setLineDiscountToSelectedLines(DiscountReason reason, double discount){

        String currenyTypeSymbol = reason != null && reason.isDiscountByAmount ? "" : "%";
        String info = "Discount : " + discount + currenyTypeSymbol + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        if (isValidValue(reason, discount))
            documentEditor.setLineDiscountToSelectedLines(reason, discount);
    }

    public void setLineDiscountToLines(List<DocumentLine> lines, DiscountReason reason, double discount){

        String currenyTypeSymbol = reason != null && reason.isDiscountByAmount ? "" : "%";
        String info = "Discount : " + discount + currenyTypeSymbol + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        if (isValidValue(reason, discount))
            documentEditor.setLineDiscountToLines(lines, reason, discount);
    }

    public void setLineDiscountToAllLines(DiscountReason reason, double discount, boolean byPercentage){

        String info = "Discount : " + discount + "%  > Apply to all lines";
        globalAuditManager.audit("SALE - LINE DISCOUNT ", info, getCurrentDocument());

        if (isValidValue(reason, discount))
            documentEditor.setLineDiscountToAllLines(reason, discount, byPercentage);
    }

    /**
     * Validation here uses isValidValueInSelectedLines rather than isValidValue.
     */
    public void setLinePriceToSelectedLines(DiscountReason reason, double price){

        String currenyTypeSymbol = reason != null && reason.isDiscountByAmount ? "" : "%";
        String info = "Price : " + price + currenyTypeSymbol + "  > " + getInfoOfSelectedLines();
        globalAuditManager.audit("SALE - LINE PRICE ", info, getCurrentDocument());

        if (isValidValueInSelectedLines(reason, price))
            documentEditor.setLinePriceToSelectedLines(reason, price);
    }
    
    /**
     * A null reason always passes. An alterable reason bounds the value by its min and max
     * percentage. For amount reasons those bounds are shown with the document currency's initials.
     * Portugal and Angola configurations also keep percentages within 0–100 and amounts within 0
     * and the document net amount. For example, with a net amount of 50, an amount discount of 60
     * is rejected.
     */
    private boolean isValidValue(DiscountReason reason, double value){

        if (reason != null) {

            if (reason.isAlterable) {
                String currenyTypeSymbol = reason.isDiscountByAmount ? " " + this.documentEditor.getDocument().getHeader().getCurrency().getInitials() : " %";

                if (value > reason.getMaxPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MaxDiscountExceed") + "  " + new DecimalFormat("0.##").format(reason.getMaxPercentage()) + currenyTypeSymbol));
                    return false;
                } else if (value < reason.getMinPercentage().doubleValue()) {
                    sendException(new Exception(MsgCloud.getMessage("MinDiscountRequired") + "  " + new DecimalFormat("0.##").format(reason.getMinPercentage()) + currenyTypeSymbol));
                    return false;
                }
            }

            if (configuration.isPortugal() || configuration.isAngola()) {

                if (!reason.isDiscountByAmount && (value < 0 || value > 100)) {
                    String message = value < 0 ? MsgCloud.getMessage("MinDiscountRequired") + " 0%" : MsgCloud.getMessage("MaxDiscountExceed") + " 100%";
                    sendException(new Exception(message));
                    return false;
                } else if (reason.isDiscountByAmount && (value < 0 || value > getCurrentDocument().getHeader().getNetAmount().doubleValue())) {
                    String message = value < 0 ? MsgCloud.getMessage("MinDiscountRequired") : MsgCloud.getMessage("MaxDiscountExceed");
                    sendException(new Exception(message));
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The stock check is skipped in mode 4. Returns false whenever the units were not applied.
     */
    public boolean setLineUnits(double units){

        if (mode != 4 && !existsEnoughStockToChangeUnits(units))
            return false;

        // && binds tighter than ||. Units below 0.001 are refused when an unselected positive line
        // exists, and positive units are refused when an unselected non-positive line exists. For
        // example, an unselected line with 2 units blocks entering -1.
        if ((configuration.isPortugal() || configuration.isAngola()) && ((units < 0.001 && existsLineWithSign(true) || units > 0.001 && existsLineWithSign(false)))) {
            sendException(new Exception(MsgCloud.getMessage("CannotMergeLines")));
            return false;
        }
        else if (isAnyLineSelected()){

            // Permission 44 is required only when lines are selected.
            if (!user.hasPermission(44)) {
                sendException(new Exception(MsgCloud.getMessage("NoHavePermission")));
                return false;
            }

            if ((mode != 1) || lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), getCurrentDocument().getLines().getSelectedLines(), units)) {

                // The editor is chosen by mode. Modes 3 and 11 use inventory, 7 uses transfer, 4
                // uses labels, and any other mode uses the document editor.
                if (mode == 3 || mode == 11)
                    inventoryEditor.setUnitsToSelectedLines(units);
                else if (mode == 7)
                    transferEditor.setUnitsToSelectedLines(units);
                else if (mode == 4 && labelsListEditor != null) {
                    labelsListEditor.setUnitsToSelectedLines(units);
                    // Labels return early, so no sale audit is written for them.
                    return true;
                } else if (documentEditor != null) {

                    // With module 12 active and a default scale set, the units of weighed lines
                    // cannot be changed.
                    if (configuration.getPos().isModuleActive(12) && configuration.getDefaultScale() != null && documentEditor != null && documentEditor.getDocument() != null) {
                        for (DocumentLine selectedLine : documentEditor.getDocument().getLines().getSelectedLines()) {
                            if (selectedLine.isProductByWeight) {
                                sendException(new Exception(MsgCloud.getMessage("CantChangeUnitsOfWeightedProducts")));
                                return false;
                            }
                        }
                    }

                    String info = "x " + units + "  < " + getInfoOfSelectedLines();
                    globalAuditManager.audit("SALE - CHANGED UNITS ", info, getCurrentDocument());
                    documentEditor.setUnitsToSelectedLines(units);
                }
            } else
                return false;
        } else {

            // With no selection, the units go to the line being built. In mode 1, a failed table
            // maximum check discards that line.
            if (mode != 1 || lineBuilder.checkTableMaximumByUnits(getCurrentDocument(), lineBuilder.getCurrentLine(), units))
                lineBuilder.setUnits(units);
            else {
                lineBuilder.clearCurrentLine();
                return false;
            }
        }

        return true;
    }

    /**
     * The check is bypassed when the configuration allows selling without stock and the user has
     * permission 140. With no selection, only the line being built is checked.
     */
    private boolean existsEnoughStockToChangeUnits(double units){

        if (configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140))
            return true;

        List<DocumentLine> selectedLines = getCurrentDocument().getLines().getSelectedLines();

        if (selectedLines.isEmpty()) {
            return existsEnoughStock(lineBuilder.getCurrentLine(), units);
        } else {
            for (DocumentLine line : selectedLines) {
                // The new units apply to every selected line, so each check uses units times the
                // number of selected lines with the same product. For example, two such lines and
                // 3 units are checked as 6.
                double linesOfSameProduct = getCurrentDocument().getNumberOfSelectedLinesWithSameProduct(line);
                if (!existsEnoughStock(line, linesOfSameProduct * units)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The warehouse is taken from the line first, then the document header, then the configured
     * sale warehouse. currentStock is read from the same result object after
     * mustCheckProductStock.
     */
    private boolean existsEnoughStock(DocumentLine line, double units) {

        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        productLocatorResult.productSizeId = line.productSizeId;

        if (line.warehouseId > 0)
            productLocatorResult.warehouseId = line.warehouseId;
        else if (getCurrentDocument().getHeader().wareHouseId > 0)
            productLocatorResult.warehouseId = getCurrentDocument().getHeader().wareHouseId;
        else
            productLocatorResult.warehouseId = configuration.getSaleWarehouseId();

        if (productLocator.mustCheckProductStock(productLocatorResult, line.productId, user)){

            // Only modes 1, 7, 8 and 9 compare against stock; every other mode passes.
            if (mode == 1 || mode == 7 || mode == 9 || mode == 8) {

                // The requirement is (new units + units on unselected lines of the product) ×
                // measuring unit factor. For example, (4 + 3) × 1 = 7 exceeds a stock of 6, so the
                // line is cleared and the stock is reported.
                if ((units + getCurrentDocument().getUnitsOfProductOfNotSelectedLines(line)) * getMeasuringUnitFactor(line.productSizeId) > productLocatorResult.currentStock) {
                    lineBuilder.clearCurrentLine();
                    listener.onException(new Exception(MsgCloud.getMessage("PosDontAllowSellProductsWithoutStock") + "\n" + MsgCloud.getMessage("Stock") + " : " + productLocatorResult.currentStock));

                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns the requested units, or what remains of the stock. For example, stock 10, 7 already
     * in the document and 5 requested gives 3. The warehouse here is the line's own or else the
     * sale warehouse; the header is not consulted.
     */
    private double getMaxUnitsToTransfer(double units){

        if (configuration.getPosTypeConfiguration().allowSellWithoutStock && user.hasPermission(140))
            return units;

        DocumentLine line = transferEditor.getCurrentLine();

        ProductLocatorResult productLocatorResult = new ProductLocatorResult();
        productLocatorResult.productSizeId = line.productSizeId;

        if (productLocator.mustCheckProductStock(productLocatorResult, line.productId, user)){

            double currentUnits = getCurrentDocument().getUnitsOfProduct(productLocatorResult.productSizeId, line.warehouseId > 0? line.warehouseId : configuration.getSaleWarehouseId());

            if (currentUnits + units > productLocatorResult.currentStock) {
                lineBuilder.clearCurrentLine();

                return productLocatorResult.currentStock - currentUnits;
            }
        }

        return units;
    }

    /**
     * Selected lines are ignored. When nothing is selected, the line being built is also skipped,
     * matched by lineId text. "Positive" means units above 0.001; otherwise units below 0.001
     * match, so zero counts as non-positive.
     */
    public boolean existsLineWithSign(boolean positive){

        boolean isAnyLineSelected = isAnyLineSelected();

        for (DocumentLine line : getCurrentDocument().getLines()) {

            if (!isAnyLineSelected && line.lineId != null && lineBuilder.getCurrentLine().lineId != null && line.lineId.toString().equals(lineBuilder.getCurrentLine().lineId.toString()))
                continue; //skip the line currently being built

            if (line.isSelected)
                continue;

            if (positive && line.getUnits() > 0.001 || !positive && line.getUnits() < 0.001) {
                return true;
            }
        }

        return false;
    }

    public boolean doCurrentProductNeedModifiers() {
        return lineBuilder.checkIfCurrentProductNeedModifiers();
    }
}
