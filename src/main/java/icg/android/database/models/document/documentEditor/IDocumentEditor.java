/*
 * Declares what an editor does with one document: reading it and its lines by id, adding lines
 * alone, in bulk, as associated products or with a combinable modifier, and changing units,
 * prices, discounts and descriptions. Several methods take no lines and are named for the selected
 * lines; the selection they act on belongs to the editor and is changed by selectAllLines and
 * unselectAllLines. Failures and messages are passed on through sendException and sendMessage.
 */
package icg.android.database.models.document.documentEditor;

import icg.tpv.entities.cost.OrderPrice;
import icg.tpv.entities.discountReason.DiscountReason;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.returnReason.ReturnReason;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

/**
 * What the document controller does with the document being edited, whatever it is (a sale, a
 * purchase ...): its lines, their units, prices and discounts, the seller and the price list.
 */
public interface IDocumentEditor {

    Document getDocument();

    void setSeller(int sellerId);

    int getPriceListId();

    void setPriceListId(int priceListId);

    void setAlias(String alias);

    DocumentLine getLineById(UUID lineId);

    /**
     * Unlike addNewLines, returns a line to the caller.
     */
    DocumentLine addNewLine(DocumentLine newLine);

    void addNewLines(List<DocumentLine> newLines);

    /**
     * calculateDocument says whether the document is recalculated once the line is added.
     */
    void addAssociatedProductLine(DocumentLine newLine, boolean calculateDocument);

    void addNewLineWithCombinable(DocumentLine newLine, ModifierProduct combinableProduct);

    void selectAllLines();

    void unselectAllLines();

    void deleteSelectedLines();

    void deleteLine(DocumentLine line);

    void returnSelectedLines(ReturnReason returnReason);

    void setUnitsToLine(DocumentLine line, double units);

    void setUnitsToSelectedLines(double units);

    void setKitchenOrderToSelectedLines(int order);

    void setPriceToSelectedLines(DiscountReason discountReason, BigDecimal price);

    void setDiscountToSelectedLines(double discount);

    /**
     * Takes one line explicitly besides acting on the selection.
     */
    void setDescriptionToSelectedLines(String newDescription, DocumentLine lineSelected);

    void setLineDiscountToSelectedLines(DiscountReason discountReason, double discount);

    /**
     * Works on the given list rather than the selection.
     */
    void setLineDiscountToLines(List<DocumentLine> lines, DiscountReason discountReason, double discount);

    /**
     * accumulateDiscount says whether the discount adds to what the lines already have.
     */
    void setLineDiscountToAllLines(DiscountReason discountReason, double discount, boolean accumulateDiscount);

    /**
     * Takes the price as a double, where setPriceToSelectedLines takes a BigDecimal.
     */
    void setLinePriceToSelectedLines(DiscountReason discountReason, double price);

    void setHeaderDiscount(DiscountReason discountReason, double discount);

    /**
     * The cost of the product size, answered through the editor's listener.
     */
    void loadCost(int productId, int productSizeId);

    /**
     * Returns nothing; loadOrderPriceSync returns the OrderPrice to the caller directly.
     */
    void loadOrderPrice(int productId, int productSizeId, int priceListId);

    OrderPrice loadOrderPriceSync(int productId, int productSizeId, int priceListId);

    void sendException(Exception exception);

    void sendMessage(int messageType, String message);
}
