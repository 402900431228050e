package icg.tpv.entities.externalApi;

import icg.tpv.entities.document.DocumentLine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A line of a document as an external module sends it back: the line it modifies (lineId), or
 * a new one for the product size, with the units, price, discount, description and tax the
 * module gives, its promotions, serial numbers, charges and discounts and its modifiers. A null
 * units, price or discount leaves the value of the line.
 */
public class DocumentResultLine {

    public UUID lineId;
    public int productSizeId;
    public String barcode;
    public Double units;
    public Double price;
    public Double discount;
    public String description;
    public double taxPercentage;
    public boolean isComment;
    public int portionId;
    public int sellerId;
    public int menuOrderNumber;
    public int modifierLevel;
    public List<DocumentResultLine> modifiers;
    public List<DocumentResultLinePromotion> promotions;
    public List<DocumentResultLineSerialNumber> serialNumbers;
    public List<DocumentResultLineChargeDiscount> chargeDiscounts;

    public double getUnits() {
        return units != null ? units : 0;
    }

    public double getPrice() {
        return price != null ? price : 0;
    }

    public double getDiscount() {
        return discount != null ? discount : 0;
    }

    /**
     * The same as getDiscount.
     */
    public double getDisocunt() {
        return getDiscount();
    }

    /**
     * The result line that leaves a document line as it is: its id, product, units, price,
     * discount and description, with its modifiers.
     */
    public static DocumentResultLine createFromDocumentLine(DocumentLine documentLine) {
        DocumentResultLine line = new DocumentResultLine();
        line.lineId = documentLine.lineId;
        line.productSizeId = documentLine.productSizeId;
        line.barcode = documentLine.getReadBarcode();
        line.units = documentLine.getUnits();
        line.price = documentLine.getPrice() != null ? documentLine.getPrice().doubleValue() : 0;
        line.discount = documentLine.discount;
        line.description = documentLine.getDescription();
        line.isComment = documentLine.isComment();
        line.portionId = documentLine.portionId;
        line.sellerId = documentLine.sellerId;
        line.modifierLevel = documentLine.modifierLevel;
        line.modifiers = new ArrayList<>();
        for (DocumentLine modifier : documentLine.getModifiers())
            line.modifiers.add(createFromDocumentLine(modifier));
        return line;
    }

    /**
     * A promotion the module applied to the line.
     */
    public static class DocumentResultLinePromotion {
        public int promotionId;
        public double amount;
        public double amountWithTaxes;
        public double discount;
        public double discountAmount;
        public double discountAmountWithTaxes;
        public String textToPrint;
    }

    /**
     * A serial number the module gives to the line.
     */
    public static class DocumentResultLineSerialNumber {
        public String serialNumber;
    }

    /**
     * A charge or discount the module adds to the line, as a product size with its value, how the
     * amount is calculated and how the tax applies.
     */
    public static class DocumentResultLineChargeDiscount {
        public int productSizeId;
        public String name;
        public int type;
        public int amountCalculationMethod;
        public int taxApplyMethod;
        public double taxPercentage;
        public double value;
    }
}
