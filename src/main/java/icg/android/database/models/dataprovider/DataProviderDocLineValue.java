/*
 * A receipt line kept as preformatted text plus the flags and nested lines a printer layout reads.
 * Private string fields start as "" and every string setter turns null into "", while the list
 * setters turn null into a new empty list, so the getters and the has checks need no null
 * handling. Modifiers and charges or discounts are instances of this same class, so one line can
 * hold a tree of sublines. The two numeric getters read their numbers back out of the formatted
 * text through parseNumber, and the tax rate feeds the Belgian VAT letter.
 */
package icg.android.database.models.dataprovider;

import icg.tpv.entities.document.DocumentLineData;
import icg.tpv.entities.document.DocumentLineSerialNumber;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.document.DocumentModifierData;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A document line as a receipt prints it: every value already formatted as text, plus the flags
 * that decide how the line is laid out, its modifiers (or menu components, modifierLvl deep) and
 * its charges and discounts as lines of their own. Text values are never null.
 */
public class DataProviderDocLineValue {

    private String productUnits = "";
    private String productPrice = "";
    private String lineAmount = "";
    private String lineBrutAmount = "";
    private String lineDiscount = "";
    private String lineDiscountAmount = "";
    private String returnedUnits = "";
    private String lineTaxId = "";
    private String lineDiscountReasonName = "";
    private String productNameTranslated = "";
    private String productName = "";
    private String lineRealDiscount = "";
    private String omnichannelDescription = "";
    private String lineDiscountWithoutTaxes = "";
    private String sellerName = "";
    private String shrinkageReasonName = "";
    private String measuringInitials = "";
    private String productBarCode = "";
    private String weightedAmount = "";
    private String menuComponentTaxId = "";
    private String lineBrutWithoutTaxes = "";
    private String lineBrutWithTaxes = "";
    private String productReference = "";
    private String weightedUnitsXPrice = "";
    /**
     * -1 stands for no rate: BelgiumTaxLetter.of returns "" for any negative value, so a line
     * whose rate was never set prints no letter.
     */
    private double lineTaxPercentage = -1;
    private int modifierLvl;
    private int sellerId;
    private int shrinkageReasonId;
    private boolean isDiscountByAmount;
    private boolean isOmnichannel;
    private boolean isTakeAway;
    private boolean isDriveThrough;
    private DocumentLineTaxes taxes;
    /**
     * These lists hold sublines of this same class; they start empty and their setters replace
     * null with a new list, so hasModifiers, hasChargesDiscounts and hasSerialNumbers can call
     * isEmpty directly.
     */
    private List<DataProviderDocLineValue> modifiers = new ArrayList<>();
    private List<DataProviderDocLineValue> chargesDiscounts = new ArrayList<>();
    private List<DocumentLineSerialNumber> lineSerialNumbers = new ArrayList<>();

    public int lineNumber;
    public boolean isComment;
    public boolean isMenu;
    public boolean isPriceZero;
    public boolean isProductByWeight;
    public boolean hasMixAndMatchPromotions;
    public int timeBillingType;
    /**
     * These public string fields also start as "", but they are assigned directly, with no setter
     * mapping null to "".
     */
    public String measureInfo = "";
    public String lineAmountBeforePromo = "";
    public String aggregateAmountWithTaxes = "";
    public String baseAmount = "";
    public DocumentLineData documentLineData;
    public DocumentModifierData documentModifierData;
    public List<DynamicTable> dynamicLineTables = new ArrayList<>();

    public String getProductUnits() {
        return productUnits;
    }

    /**
     * Each string setter has the same shape: null becomes "", which keeps the getters from ever
     * returning null.
     */
    public void setProductUnits(String value) {
        this.productUnits = value == null ? "" : value;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String value) {
        this.productPrice = value == null ? "" : value;
    }

    public String getLineAmount() {
        return lineAmount;
    }

    public void setLineAmount(String value) {
        this.lineAmount = value == null ? "" : value;
    }

    public String getLineBrutAmount() {
        return lineBrutAmount;
    }

    public void setLineBrutAmount(String value) {
        this.lineBrutAmount = value == null ? "" : value;
    }

    public String getLineDiscount() {
        return lineDiscount;
    }

    public void setLineDiscount(String value) {
        this.lineDiscount = value == null ? "" : value;
    }

    public String getLineDiscountAmount() {
        return lineDiscountAmount;
    }

    public void setLineDiscountAmount(String value) {
        this.lineDiscountAmount = value == null ? "" : value;
    }

    public String getReturnedUnits() {
        return returnedUnits;
    }

    public void setReturnedUnits(String value) {
        this.returnedUnits = value == null ? "" : value;
    }

    public String getLineTaxId() {
        return lineTaxId;
    }

    public void setLineTaxId(String value) {
        this.lineTaxId = value == null ? "" : value;
    }

    public String getLineDiscountReasonName() {
        return lineDiscountReasonName;
    }

    public void setLineDiscountReasonName(String value) {
        this.lineDiscountReasonName = value == null ? "" : value;
    }

    public String getProductNameTranslated() {
        return productNameTranslated;
    }

    public void setProductNameTranslated(String value) {
        this.productNameTranslated = value == null ? "" : value;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String value) {
        this.productName = value == null ? "" : value;
    }

    public String getLineRealDiscount() {
        return lineRealDiscount;
    }

    public void setLineRealDiscount(String value) {
        this.lineRealDiscount = value == null ? "" : value;
    }

    public String getOmnichannelDescription() {
        return omnichannelDescription;
    }

    public void setOmnichannelDescription(String value) {
        this.omnichannelDescription = value == null ? "" : value;
    }

    public String getLineDiscountWithoutTaxes() {
        return lineDiscountWithoutTaxes;
    }

    public void setLineDiscountWithoutTaxes(String value) {
        this.lineDiscountWithoutTaxes = value == null ? "" : value;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String value) {
        this.sellerName = value == null ? "" : value;
    }

    public String getShrinkageReasonName() {
        return shrinkageReasonName;
    }

    public void setShrinkageReasonName(String value) {
        this.shrinkageReasonName = value == null ? "" : value;
    }

    public String getMeasuringInitials() {
        return measuringInitials;
    }

    public void setMeasuringInitials(String value) {
        this.measuringInitials = value == null ? "" : value;
    }

    public String getProductBarCode() {
        return productBarCode;
    }

    public void setProductBarCode(String value) {
        this.productBarCode = value == null ? "" : value;
    }

    public String getWeightedAmount() {
        return weightedAmount;
    }

    public void setWeightedAmount(String value) {
        this.weightedAmount = value == null ? "" : value;
    }

    public String getMenuComponentTaxId() {
        return menuComponentTaxId;
    }

    public void setMenuComponentTaxId(String value) {
        this.menuComponentTaxId = value == null ? "" : value;
    }

    public String getLineBrutWithoutTaxes() {
        return lineBrutWithoutTaxes;
    }

    public void setLineBrutWithoutTaxes(String value) {
        this.lineBrutWithoutTaxes = value == null ? "" : value;
    }

    public String getLineBrutWithTaxes() {
        return lineBrutWithTaxes;
    }

    public void setLineBrutWithTaxes(String value) {
        this.lineBrutWithTaxes = value == null ? "" : value;
    }

    /**
     * With fillWithBarCode, a product without a reference shows its barcode instead.
     */
    public String getProductReference(boolean fillWithBarCode) {
        // Example: with reference "" and barcode "8412345678905", a call with true returns the
        // barcode; with false, or with a non-empty reference, the reference comes back as it is,
        // even when that is "".
        if (fillWithBarCode && productReference.isEmpty()) return productBarCode;
        return productReference;
    }

    public void setProductReference(String value) {
        this.productReference = value == null ? "" : value;
    }

    public String getweightedUnitsXPrice() {
        return weightedUnitsXPrice;
    }

    public void setweightedUnitsXPrice(String value) {
        this.weightedUnitsXPrice = value == null ? "" : value;
    }

    /**
     * The units as a number, read from their text (decimal comma or point, thousands separators
     * dropped); 0 when there are none.
     */
    public double getProductUnitsDouble() {
        // Example: "2,500" has a comma and no point, so the comma is taken as the decimal mark and
        // the result is 2.5.
        return parseNumber(productUnits);
    }

    /**
     * The line discount as a number, without its sign marks and percent sign; 0 when none.
     */
    public double getLineDiscountDouble() {
        // The minus sign is kept: "-10 %" is reduced to "-10" and gives -10.0.
        return parseNumber(lineDiscount);
    }

    private static double parseNumber(String text) {
        if (text == null) return 0;
        // Keeps only digits, commas, points and minus signs, so "12,5 %" becomes "12,5" and "-3.00
        // €" becomes "-3.00".
        String digits = text.replaceAll("[^0-9,.\\-]", "");
        // Nothing left, or only a minus sign, means the text held no number.
        if (digits.isEmpty() || digits.equals("-")) return 0;
        int lastComma = digits.lastIndexOf(',');
        int lastPoint = digits.lastIndexOf('.');
        // Whichever separator comes last is taken as the decimal mark and the other one is
        // dropped. For "1.234,56", lastComma 5 is greater than lastPoint 1, so the points go and
        // the comma turns into a point, giving "1234.56". For "1,234.56" the commas are dropped,
        // also giving "1234.56". With neither separator, both indexes are -1 and the else branch
        // leaves the digits unchanged.
        if (lastComma > lastPoint) digits = digits.replace(".", "").replace(',', '.');
        else digits = digits.replace(",", "");
        // The filtered text can still be malformed, for example "1-2" or "--5". Double.parseDouble
        // rejects such text, and the result is then 0, as for empty text.
        try {
            return Double.parseDouble(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The result is -1 while no rate has been set.
     */
    public double getLineTaxPercentage() {
        return lineTaxPercentage;
    }

    public void setLineTaxPercentage(double lineTaxPercentage) {
        this.lineTaxPercentage = lineTaxPercentage;
    }

    /**
     * The rate is matched within 0.001 of 21, 12, 6 or 0, giving A, B, C or D. Any other value,
     * including the default -1, gives "".
     */
    public String getLetterForBelgium() {
        return BelgiumTaxLetter.of(lineTaxPercentage);
    }

    public int getModifierLvl() {
        return modifierLvl;
    }

    public void setModifierLvl(int modifierLvl) {
        this.modifierLvl = modifierLvl;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public void setShrinkageReasonId(int shrinkageReasonId) {
        this.shrinkageReasonId = shrinkageReasonId;
    }

    public boolean isDiscountByAmount() {
        return isDiscountByAmount;
    }

    public void setIsDiscountByAmount(boolean isDiscountByAmount) {
        this.isDiscountByAmount = isDiscountByAmount;
    }

    public boolean isOmnichannel() {
        return isOmnichannel;
    }

    public void setIsOmnichannel(boolean isOmnichannel) {
        this.isOmnichannel = isOmnichannel;
    }

    public boolean isTakeAway() {
        return isTakeAway;
    }

    public void setIsTakeAway(boolean isTakeAway) {
        this.isTakeAway = isTakeAway;
    }

    public boolean IsDriveThrough() {
        return isDriveThrough;
    }

    public void setIsDriveThrough(boolean isDriveThrough) {
        this.isDriveThrough = isDriveThrough;
    }

    public DocumentLineTaxes getTaxes() {
        return taxes;
    }

    public void setTaxes(DocumentLineTaxes taxes) {
        this.taxes = taxes;
    }

    public List<DataProviderDocLineValue> getModifiers() {
        return modifiers;
    }

    public void setModifiers(List<DataProviderDocLineValue> modifiers) {
        // The list passed in is kept as it is, not copied, so later changes the caller makes to it
        // appear in this line too.
        this.modifiers = modifiers == null ? new ArrayList<>() : modifiers;
    }

    /**
     * This relies on the rule that modifiers is never null, which the field initializer and
     * setModifiers keep.
     */
    public boolean hasModifiers() {
        return !modifiers.isEmpty();
    }

    public List<DataProviderDocLineValue> getChargesDiscounts() {
        return chargesDiscounts;
    }

    public void setChargesDiscounts(List<DataProviderDocLineValue> chargesDiscounts) {
        // null becomes a new empty list here too, so hasChargesDiscounts and any iteration over
        // the charges and discounts stay valid.
        this.chargesDiscounts = chargesDiscounts == null ? new ArrayList<>() : chargesDiscounts;
    }

    public boolean hasChargesDiscounts() {
        return !chargesDiscounts.isEmpty();
    }

    public List<DocumentLineSerialNumber> getLineSerialNumbers() {
        return lineSerialNumbers;
    }

    public void setLineSerialNumbers(List<DocumentLineSerialNumber> lineSerialNumbers) {
        // Same null rule as the other list setters; hasSerialNumbers depends on it.
        this.lineSerialNumbers = lineSerialNumbers == null ? new ArrayList<>() : lineSerialNumbers;
    }

    public boolean hasSerialNumbers() {
        return !lineSerialNumbers.isEmpty();
    }
}
