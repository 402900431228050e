package icg.android.database.models.dataprovider;
import icg.android.database.models.configuration.Configuration;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.product.DaoProduct;
import icg.android.database.services.sale.DaoSale;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentModifierData;
import icg.tpv.entities.documentDesign.PrintModifiersType;
import icg.tpv.entities.documentDesign.ShopReceiptDesign;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierPortionType;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.ScaleFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DocumentDataProvider {
    private Document document;
    private final DaoSale daoSale;
    private final DaoProduct daoProduct;
    private boolean isTaxIncluded;
    private final IConfiguration configuration;
    /**
     * Always two decimals, for example 3.5 prints "3.50".
     */
    private final DecimalFormat priceFormat = new DecimalFormat("0.00");
    private List<ModifierGroup> modifierGroups;
    public boolean useDetailedTaxes;
    private DocumentHeader documentHeader;
    /**
     * Up to two decimals with no trailing zeros, for example 2.0 prints "2" and 0.333 prints
     * "0.33".
     */
    private final DecimalFormat df = new DecimalFormat("#.##");
    //For France invoices, the subtotal is the sum of the line Amounts
    private BigDecimal subTotalAmountForFranceInvoices;

    public String getProductName(DataProviderDocLineValue value) {
        // A non-empty translation wins when the receipt is in another language or a print language
        // is fixed.
        if (!value.getProductNameTranslated().isEmpty()
                && (isReceiptInOtherLanguage() || Configuration.printLanguageId != 0))
            return value.getProductNameTranslated();
        else
            return value.getProductName();
    }

    public boolean mustPrintLineTranslation(DataProviderDocLineValue value) {
        // Only without a fixed print language, because with one set getProductName already returns
        // the translation.
        return !value.getProductNameTranslated().isEmpty() && isPrintLinesTranslation()
                && Configuration.printLanguageId == 0;
    }

    /**
     * Returns the first group whose id matches. A null list or no match gives null, which callers
     * treat as print mode 0.
     */
    private ModifierGroup getModifierGroup(DocumentLine line, List<ModifierGroup> modifierGroups) {
        if (modifierGroups != null) {
            for (ModifierGroup modifierGroup : modifierGroups)
                if (line.modifierGroupId == modifierGroup.modifiersGroupId)
                    return modifierGroup;
        }

        return null;
    }

    /**
     * Returns true when some modifier that is not printed carries a price increment. Under
     * WITH_DETAILED_PRICE it returns false at the first modifier. An empty list gives false.
     */
    private boolean noPrintedModifiersHavePriceInc(DocumentLine line) {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        for (DocumentLine modifier : line.getModifiers()) {
            switch (printModifiersType) {
                case WITH_DETAILED_PRICE:
                    return false;
                case WITH_GROUPED_PRICE:
                case NONE:
                    if (hasModifierPriceInc(modifier))
                        return true;
            }
            // Reached for MENU_MODIFIER, and for grouped or none when the modifier has no
            // increment. A group with print mode 2 hides its modifiers.
            ModifierGroup group = getModifierGroup(modifier, modifierGroups);
            int printMode = group == null ? 0 : group.printMode;
            if (printMode == 2 && hasModifierPriceInc(modifier))
                return true;
        }
        return false;
    }

    private boolean noPrintedMenuLinesHavePriceInc(DocumentLine line) {
        for (DocumentLine menuLine : line.getModifiers())
            if (hasModifierPriceInc(menuLine))
                return true;
        return false;
    }

    private boolean mustNoPrintMenuLines(Product menu) {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
            case NONE:
                return true;
            // Covers MENU_MODIFIER. Menu print mode 2 hides the menu lines, and a missing product
            // counts as mode 0.
            default: {
                int printMode = menu == null ? 0 : menu.printMode;
                return printMode == 2;
            }
        }
    }

    private boolean haveModifiersWithNoPrintMode(DocumentLine documentLine) {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
                return false;
            case WITH_GROUPED_PRICE:
            case NONE:
                return true;
            // Hides modifiers only when at least one belongs to a group with print mode 2.
            default:
                for (DocumentLine line : documentLine.getModifiers()) {
                    ModifierGroup modifierGroup = getModifierGroup(line, modifierGroups);
                    if (modifierGroup != null && modifierGroup.printMode == 2)
                        return true;
                }
                return false;
        }
    }

    private boolean mustPrintMenuModifierPrice()  {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        // With grouped prices the individual modifier amounts are not printed.
        return printModifiersType != PrintModifiersType.WITH_GROUPED_PRICE;
    }

    /**
     * Decides whether a modifier is printed, depending on the receipt design and the print mode of its modifiers group
     */
    private boolean mustPrintMenuModifier(DocumentLine line, List<ModifierGroup> modifierGroups) {
        // Modifier type 4 is dropped when the POS configuration turns comment printing off.
        if (line.modifierType == 4 && !configuration.getPosTypeConfiguration().printComments)
            return false;

        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                return !isDontPrintModifPriceZero() || line.getNetAmount().compareTo(BigDecimal.ZERO) != 0;
            case NONE:
                return false;
            case MENU_MODIFIER:
                ModifierGroup modifierGroup = getModifierGroup(line, modifierGroups);
                int printMode = modifierGroup == null ? 0 : modifierGroup.printMode;
                // Print mode 1 prints only modifiers that add to the price. Mode 2 never prints,
                // and any other mode, including a missing group, always prints.
                switch(printMode) {
                    case 1:
                        return hasModifierPriceInc(line);
                    case 2:
                        return false;
                    default:
                        return true;
                }
        }
        return true;
    }

    /**
     * Uses the menu product's print mode instead of the modifier group. NONE and unlisted designs
     * print nothing, and there is no comment check here.
     */
    private boolean mustPrintMenuModifier(Product menu, DocumentLine line) {
        PrintModifiersType printModifiersType = ShopReceiptDesign.getPrintModifiersType(configuration.getShopReceiptDesign().getReceiptDesignProperties());
        switch (printModifiersType) {
            case WITH_DETAILED_PRICE:
            case WITH_GROUPED_PRICE:
                return !isDontPrintModifPriceZero() || line.getNetAmount().compareTo(BigDecimal.ZERO) != 0;
            case MENU_MODIFIER:
                int printMode =  menu == null? 0 : menu.printMode;
                switch(printMode) {
                    case 1:
                        return hasModifierPriceInc(line);
                    case 2:
                        return false;
                    default:
                        return true;
                }
        }

        return false;
    }

    private void calculateAmountFields(DocumentLine line, DataProviderDocLineValue value) {
        double units = line.getUnits();
        BigDecimal baseAmount = line.getBaseAmount();
        BigDecimal discountAmount = line.getDiscountAmount();
        BigDecimal netAmount = line.getNetAmount();
        BigDecimal discountAmountWithTaxes = line.getDiscountAmountWithTaxes();
        BigDecimal lineAmount, brutAmount;

        if (configuration.isHonduras() && isTaxIncluded) {
            // Rounds units x price half-up to the currency decimals, for example 3 x 1.333 =
            // 3.999, which becomes 4.00 with two decimals. Honduras with tax included starts from
            // the price without taxes.
            brutAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line)).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);
        } else {
            brutAmount = BigDecimal.valueOf(units).multiply(line.getPrice()).setScale(ScaleFormatter.getCurrencyDecimalCount(), RoundingMode.HALF_UP);
        }
        lineAmount = baseAmount;

        if (!line.hasVisibleModifiers()) {
            if (isTaxIncluded && !configuration.isHonduras()) {
                if (configuration.isFrance() && isInvoice()) {
                    // A France invoice with tax included adds the base amount to the subtotal and
                    // keeps lineAmount as the bare base amount, without the discount.
                    subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(baseAmount);
                } else {
                    lineAmount = netAmount.add(discountAmountWithTaxes);
                }
            } else {
                lineAmount = baseAmount.add(discountAmount);
            }
        } else {
            if (isTaxIncluded) {
                if(configuration.isFrance() && isInvoice() || configuration.isHonduras()) {
                    lineAmount = baseAmount.add(discountAmount);
                } else {
                    lineAmount = netAmount.add(discountAmountWithTaxes);
                }
            }
            else {
                lineAmount = baseAmount.add(discountAmount);
            }

            Product menu = line.isMenu ? getProduct(line.productId) : null;

            // Takes the aggregate when hidden menu lines or modifiers carry a price increment, so
            // their price is folded into the parent line's amount.
            if ((line.isMenu && mustNoPrintMenuLines(menu) && noPrintedMenuLinesHavePriceInc(line)) || (!line.isMenu && haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line))) {
                lineAmount = documentHeader.isTaxIncluded && !configuration.isHonduras() ? line.getAggregateAmountWithTaxes() : line.getAggregateAmount();
                if (documentHeader.isTaxIncluded && !configuration.isHonduras()) {
                    brutAmount = line.getAggregateAmountWithTaxes();
                } else {
                    brutAmount = line.getAggregateAmount();
                }
            }
            // Runs for every line with visible modifiers, whatever the country. The field must
            // hold a value before the first call, because add on null throws.
            subTotalAmountForFranceInvoices = subTotalAmountForFranceInvoices.add(lineAmount);

        }
        // Portugal and Angola print absolute values. This runs before the null guards below.
        if(configuration.isPortugal() ||configuration.isAngola() ){
            lineAmount = lineAmount.abs();
            brutAmount = brutAmount.abs();
        }

        // A null amount prints as zero.
        BigDecimal finalAmount = lineAmount == null ? BigDecimal.ZERO : lineAmount;
        BigDecimal brutFinalAmount = brutAmount == null ? BigDecimal.ZERO : brutAmount;
        value.setLineAmount(ScaleFormatter.formatAmount(finalAmount));
        value.setLineBrutAmount(ScaleFormatter.formatAmount(brutFinalAmount));
        value.hasMixAndMatchPromotions = line.hasMixAndMatchPromotions();
        value.aggregateAmountWithTaxes = ScaleFormatter.formatAmount(line.getAggregateAmountWithTaxes());
        value.baseAmount = ScaleFormatter.formatAmount(line.getBaseAmount());
        if (line.netAmountBeforePromo != null) {
            value.lineAmountBeforePromo = ScaleFormatter.formatAmount(line.netAmountBeforePromo);
        }
    }

    private void calculatePrice(DocumentLine line, DataProviderDocLineValue value) {
        //by default we set product unit price format
        BigDecimal productUnitPrice = line.getPrice();
        double units = line.getUnits();
        boolean takeAggregate = false;
        BigDecimal lineAmount;
        if (configuration.isHonduras() && isTaxIncluded) {
            lineAmount = BigDecimal.valueOf(units).multiply(getPriceWithoutTaxes(line));
        } else {
            lineAmount = BigDecimal.valueOf(units).multiply(line.getPrice());
        }

        if (line.hasVisibleModifiers()) {
            Product menu = line.isMenu ? getProduct(line.productId) : null;

            if ((line.isMenu && mustNoPrintMenuLines(menu) && noPrintedMenuLinesHavePriceInc(line)) || (!line.isMenu && haveModifiersWithNoPrintMode(line) && noPrintedModifiersHavePriceInc(line)))
                takeAggregate = true;

            if (takeAggregate) {
                BigDecimal newPrice;
                if (documentHeader.isTaxIncluded && !configuration.isHonduras()) {
                    newPrice = line.getAggregateAmountWithTaxes().subtract(lineAmount);
                } else {
                    newPrice = line.getAggregateAmount().subtract(lineAmount);
                }

                // Spreads the price of unprinted modifiers or menu lines over the units. For
                // example, price 5.00, 2 units and aggregate 12.00 give (12.00 - 10.00) / 2 =
                // 1.00, so the unit price is 6.00. Zero units makes this divide throw
                // ArithmeticException.
                productUnitPrice = productUnitPrice.add(newPrice.divide(new BigDecimal(units), 2, RoundingMode.HALF_UP));
            }
        }
        // Precedence is ((France and invoice) or Honduras) and tax included. This replaces any
        // aggregate adjustment made above with the price without taxes.
        if ((configuration.isFrance() && isInvoice() || configuration.isHonduras()) && isTaxIncluded) {
            productUnitPrice = getPriceWithoutTaxes(line);
        }

        String productUnitPriceStr = line.isProductByWeight ? ScaleFormatter.formatWeightedPrice(productUnitPrice) : ScaleFormatter.formatPrice(productUnitPrice);
        // Angola prints the unit price with the fixed "0.00" pattern, while Greece keeps the
        // scale-formatted price. Only the brut amount in the opposite tax mode is filled.
        if (configuration.isAngola() || configuration.isGreece()) {
            BigDecimal withTax, withOutTax;
            if (this.isTaxIncluded) {
                withOutTax = getPriceWithoutTaxes(line);
                if (!configuration.isGreece())
                    productUnitPriceStr = priceFormat.format(withOutTax);
                // The multiplication goes through double, for example 1.10 x 3 =
                // 3.3000000000000003. The two-decimal formatting hides the tail.
                withOutTax = BigDecimal.valueOf((withOutTax.doubleValue() * line.getUnits()));
                value.setLineBrutWithoutTaxes(configuration.isGreece() ? ScaleFormatter.formatAmount(withOutTax) : priceFormat.format(withOutTax));
            } else {
                if (!configuration.isGreece())
                    productUnitPriceStr = priceFormat.format(line.getPrice());
                withTax = BigDecimal.valueOf(getPriceWithTaxes(line).doubleValue() * line.getUnits());
                value.setLineBrutWithTaxes(configuration.isGreece() ? ScaleFormatter.formatAmount(withTax) : priceFormat.format(withTax));
            }
        }
        value.setProductPrice(productUnitPriceStr);
    }

    private void extractChargesDiscounts(DataProviderDocLineValue parentProduct, DocumentLine documentLine) {
        List<DataProviderDocLineValue> chargesDiscounts = new ArrayList<>();
        parentProduct.isMenu = documentLine.isMenu;

        for (DocumentLine chargeDiscountLine : documentLine.getChargesDiscounts()) {

            DataProviderDocLineValue miscChargeDiscount = new DataProviderDocLineValue();
            miscChargeDiscount.lineNumber = chargeDiscountLine.lineNumber;
            miscChargeDiscount.documentModifierData = new DocumentModifierData();
            miscChargeDiscount.documentModifierData.calculate(document, chargeDiscountLine);

            double lineUnits;
            if (configuration.isPortugal() || configuration.isAngola()) {
                // we need to always show positive values
                lineUnits = Math.abs(chargeDiscountLine.getUnits());
            } else
                lineUnits = chargeDiscountLine.getUnits();

            miscChargeDiscount.setProductUnits(df.format(lineUnits));
            miscChargeDiscount.setProductName(chargeDiscountLine.getProductName());
            miscChargeDiscount.setModifierLvl(chargeDiscountLine.modifierLevel);

            // A zero net amount leaves the line amount unset. Only a positive amount gets an
            // explicit "+".
            if (chargeDiscountLine.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                BigDecimal amount;
                if (isTaxIncluded && !configuration.isHonduras()) {
                    amount = chargeDiscountLine.getNetAmount().add(chargeDiscountLine.getDiscountAmountWithTaxes());
                } else {
                    amount = chargeDiscountLine.getBaseAmount().add(chargeDiscountLine.getDiscountAmount());
                }
                String sign = "";
                if (chargeDiscountLine.getNetAmount().doubleValue() > 0)
                    sign = "+";
                
                String amountStr= ScaleFormatter.formatAmount(amount);
                if (configuration.isPortugal() || configuration.isAngola()) {
                    // Only the first minus is removed and "+" is always prefixed, so amounts
                    // always print as positive.
                    amountStr = amountStr.replaceFirst("-", "");  //there are no negatives in portugal
                    sign = "+";
                }

                miscChargeDiscount.setLineAmount(sign + amountStr);

            }

            if (Configuration.printLanguageId != 0) {
                miscChargeDiscount.setProductNameTranslated(getLineTranslation(chargeDiscountLine, Configuration.printLanguageId));
            } else if (isReceiptInOtherLanguage()) {
                miscChargeDiscount.setProductNameTranslated(getLineTranslation(chargeDiscountLine, getReceiptLanguageId()));
            }

            // The tax label is written on the parent product, so the last charge whose tax is in
            // the map sets it. France invoices show the percentage, Malta shows the tax name, and
            // other countries show "(id)".
            if (useDetailedTaxes && !chargeDiscountLine.getTaxes().isEmpty()) {
                boolean isFranceWithSubtotal = configuration.isFrance() && isSubTotal();
                boolean isFranceInvoice = configuration.isFrance() && document.getHeader().documentTypeId == 2;

                if (!isFranceWithSubtotal) {
                    int taxId = chargeDiscountLine.getTaxes().get(0).taxId;
                    Tax tax = configuration.getTaxMap().get(taxId);
                    if (tax != null)
                        parentProduct.setLineTaxId(isFranceInvoice ? " " + tax.getPercentageAsString(true) : configuration.isMalta() ? tax.getName() : "(" + taxId + ")");
                }
            }

            // Reads the parent line's first tax, not the charge's, and repeats it for each charge.
            // It only runs when there is at least one charge.
            if ((configuration.isBelgium() || configuration.isColombia()) && !documentLine.getTaxes().isEmpty()) {
                int taxId = documentLine.getTaxes().get(0).taxId;
                parentProduct.setLineTaxPercentage(configuration.getTaxMap().get(taxId).percentage);
            }

            chargesDiscounts.add(miscChargeDiscount);
        }// for

        parentProduct.setChargesDiscounts(chargesDiscounts);
    }

    private void extractModifiers(DataProviderDocLineValue parentProduct, DocumentLine documentLine, Product menu) {
        List<DataProviderDocLineValue> modifiers = new ArrayList<>();
        parentProduct.isMenu = documentLine.isMenu;

        for (DocumentLine modifierLine : documentLine.getModifiers()) {
            boolean mustPrint = false;

            //modifier or comment (only if the config is set to print comments)
            if (!modifierLine.isHidden) {
                if (documentLine.isMenu)
                    mustPrint = mustPrintMenuModifier(menu, modifierLine);
                else
                    mustPrint = mustPrintMenuModifier(modifierLine, modifierGroups);
            }

            if (mustPrint) {
                DataProviderDocLineValue modifier = new DataProviderDocLineValue();
                modifier.lineNumber = modifierLine.lineNumber;
                modifier.documentModifierData = new DocumentModifierData();
                modifier.documentModifierData.calculate(document, modifierLine);

                double lineUnits;
                if (configuration.isPortugal() || configuration.isAngola()) {
                    // we need to always show positive values
                    lineUnits = Math.abs(modifierLine.getUnits());
                } else
                    lineUnits = modifierLine.getUnits();

                modifier.setProductUnits(df.format(lineUnits));

                String productName = modifierLine.getProductSizeName();
                if (modifierLine.portionId > 0)
                    productName = productName + " " + ModifierPortionType.getPortionName(modifierLine.portionId);
                modifier.setProductName(productName);

                if (Configuration.printLanguageId != 0) {
                    modifier.setProductNameTranslated(getModifierTranslation(modifierLine, Configuration.printLanguageId));
                } else if (isReceiptInOtherLanguage()) {
                    modifier.setProductNameTranslated(getModifierTranslation(modifierLine, getReceiptLanguageId()));
                }

                modifier.setMeasuringInitials(modifierLine.measureInitials);
                modifier.setModifierLvl(modifierLine.modifierLevel);
                // A modifier with no product size is treated as a comment.
                modifier.isComment = modifierLine.productSizeId == 0;
                BigDecimal price;

                if (isTaxIncluded && !configuration.isHonduras()) {
                    price = modifierLine.getNetAmount().add(modifierLine.getDiscountAmountWithTaxes());
                } else {
                    price = modifierLine.getBaseAmount().add(modifierLine.getDiscountAmount());
                }

                // Only set for modifiers of non-menu lines.
                if (!documentLine.isMenu) {
                    modifier.isPriceZero = price.compareTo(BigDecimal.ZERO) == 0;
                }

                if (price.compareTo(BigDecimal.ZERO) != 0) {
                    if (mustPrintMenuModifierPrice()) {
                        if (haveModifiersWithNoPrintMode(modifierLine) && noPrintedModifiersHavePriceInc(modifierLine)) {
                            // If this modifier's own sub-modifiers are hidden but priced, their
                            // amount is added here so it still shows on the receipt.
                            price = price.add(modifierLine.getModifiersAmount(getCurrencyDecimals()));
                        }

                        String sign = "";
                        // A time-billing line of type 2 never gets the explicit plus sign.
                        if (modifierLine.getNetAmount().doubleValue() > 0 && documentLine.timeBillingType != 2)
                            sign = "+";
                        
                        String amountStr= ScaleFormatter.formatAmount(price);
                        if (configuration.isPortugal() || configuration.isAngola()) {
                            amountStr = amountStr.replaceFirst("-", "");  //there are no negatives in portugal
                            sign = "+";
                        }

                        modifier.setLineAmount(sign + amountStr);
                    }
                } else  if (((documentLine.isMenu && !documentLine.getTaxes().isEmpty()) || documentLine.modifierType == 2)
                        && modifierLine.getPrice().compareTo(BigDecimal.ZERO) != 0) {
                    // For example, price 1.50 x 2 units gives 3.00. In Portugal and Angola no "+"
                    // is prefixed on this path.
                    price = modifierLine.getPrice().multiply(BigDecimal.valueOf(modifierLine.getUnits()));
                    modifier.isPriceZero = price.compareTo(BigDecimal.ZERO) != 0;
                    String amountStr = ScaleFormatter.formatAmount(price);
                    if (configuration.isPortugal() || configuration.isAngola()) {
                        modifier.setLineAmount(amountStr.replaceFirst("-", ""));  //there are no negatives in portugal
                    } else
                        modifier.setLineAmount("+"+ amountStr);
                }

                if (useDetailedTaxes && !modifierLine.getTaxes().isEmpty()) {
                    boolean isFranceWithSubtotal = configuration.isFrance() && isSubTotal();
                    boolean isFranceInvoice = configuration.isFrance() && document.getHeader().documentTypeId == 2;

                    if (!isFranceWithSubtotal) {
                        int taxId = modifierLine.getTaxes().get(0).taxId;
                        Tax tax = configuration.getTaxMap().get(taxId);
                        if (tax != null)
                            parentProduct.setLineTaxId(isFranceInvoice ? " " + tax.getPercentageAsString(true) : configuration.isMalta() ? tax.getName() : "(" + taxId + ")");
                    }
                }

                if (configuration.isBelgium() || configuration.isColombia()) {
                    if(!modifierLine.getTaxes().isEmpty()) {
                        int taxId = modifierLine.getTaxes().get(0).taxId;
                        Tax tax = configuration.getTaxMap().get(taxId);
                        if (tax != null)
                            modifier.setLineTaxPercentage(tax.percentage);
                    }
                }

                // Menu components also get their prorated amount and a "units x price" text. A
                // missing prorated amount prints as an empty string.
                if (parentProduct.isMenu) {
                    if (modifierLine.menuProRatedAmount != null)
                        modifier.setWeightedAmount(getRightFormattedAmount(configuration.isPortugal() || configuration.isAngola() ? modifierLine.menuProRatedAmount.abs() : modifierLine.menuProRatedAmount));
                    else
                        modifier.setWeightedAmount("");

                    double menuLineUnits;
                    if (configuration.isPortugal() || configuration.isAngola()) {
                        // we need to always show positive values
                        menuLineUnits = Math.abs(modifierLine.getUnits());
                    } else
                        menuLineUnits = modifierLine.getUnits();
                    modifier.setweightedUnitsXPrice(df.format(menuLineUnits) + "x " + getRightFormattedAmountWithFixedDecimals(modifierLine.menuProRatedPrice));

                    String menuTaxId = "";
                    // Only positive component tax ids are shown, as "(id)".
                    if (modifierLine.menuComponentTaxId > 0)
                        menuTaxId = "(" + modifierLine.menuComponentTaxId + ")";

                    modifier.setMenuComponentTaxId(menuTaxId);
                }

                // Recurses into nested modifiers, passing the same menu, so the depth follows the
                // line tree.
                if (modifierLine.hasModifiers())
                    extractModifiers(modifier, modifierLine, menu);

                modifiers.add(modifier);

            }
        }
        parentProduct.setModifiers(modifiers);
    }

    /**
     * These document type ids count as invoices. They decide the France subtotal and unit-price
     * rules.
     */
    public boolean isInvoice() {
        return documentHeader.documentTypeId == 2 ||
                documentHeader.documentTypeId == 4 ||
                documentHeader.documentTypeId == 26 ||
                documentHeader.documentTypeId == 28 ||
                documentHeader.documentTypeId == 50 ||
                documentHeader.documentTypeId == 52;
    }

    public boolean isTransfer() {
        return documentHeader.documentTypeId == 19;
    }

    /**
     * Prefers the fixed print language over the cloud language. Any failure returns null, which
     * callers treat as print mode 0.
     */
    private Product getProduct(int productId) {
        try {
            int language;
            if (Configuration.printLanguageId != 0)
                language = Configuration.printLanguageId;
            else
                language = MsgCloud.getLanguageId();

            return daoProduct.getProduct(productId, language);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * This class only ever adds to the field, so the result covers every line processed since it
     * was last set.
     */
    public String getSubtotalForFranceInvoices() {
        return getRightFormattedAmount(subTotalAmountForFranceInvoices);
    }

    private String getLineTranslation(DocumentLine line, int languageId) {
        try {
            return daoSale.getLineTranslation(line, languageId, "");
        } catch (Exception ex) {
            return line.getProductName();
        }

    }

    private String getModifierTranslation(DocumentLine line, int languageId) {

        String modifierTranslation = getLineTranslation(line, languageId);
        // The portion name is appended in the same target language.
        if (line.portionId > 0) {
            return modifierTranslation + " " + ModifierPortionType.getPortionName(line.portionId, languageId);
        } else {
            return modifierTranslation;
        }
    }

    /**
     * True when any tax has a non-zero percentage. An empty tax list gives false.
     */
    private boolean hasDocLineTax(DocumentLine documentLine) {
        for (DocumentLineTax documentLineTax : documentLine.getTaxes()) {
            if (documentLineTax.percentage != 0)
                return true;
        }
        return false;
    }

}
