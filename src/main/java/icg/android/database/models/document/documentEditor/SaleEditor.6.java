package icg.android.database.models.document.documentEditor;
import icg.android.database.models.document.documentLoader.OnDocumentCopyListener;
import icg.android.database.models.user.User;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.android.database.services.seller.DaoSeller;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLineTax;
import icg.tpv.entities.document.DocumentLineTaxes;
import icg.tpv.entities.modifier.ModifierPacket;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;
import icg.tpv.entities.tax.Tax;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Sale-specific editor. It resolves line taxes by service type, splits menu taxes across
 * components, manages linked taxes and handles discounts per country.
 */
public class SaleEditor extends DocumentEditor implements OnDocumentCopyListener, OnServiceErrorListener
{
    private final BigDecimal HUNDRED = new BigDecimal("100");
    private final DaoTax daoTax;
    private final DaoSeller daoSeller;
    private final User user;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    private final PricesCalculator pricesCalculator;
    private final ServiceTypeManager serviceTypeManager;

    /**
     * Rebuilds a line from a modifier packet. Null packet or null line does nothing, and nothing
     * is saved or notified.
     */
    public void replaceLineWithModifiers(ModifierPacket modifierPacket, DocumentLine line)
    {
        if (modifierPacket != null && line != null)
        {
            boolean replaceTaxesSeparately = false;

            line.setProductName(modifierPacket.name);
            line.setSizeName(modifierPacket.sizeName);
            // Visible modifiers are dropped first so the packet's children replace them instead of
            // piling up.
            line.getModifiers().deleteAllVisibleLines();

            addChildrenModifiers(line, modifierPacket);
            Customer customer = getDocument().getHeader().getCustomer();

            // Linked taxes are stripped before base taxes are replaced. They are re-added further
            // down from the new taxes.
            if (customer != null && customer.applyLinkedTax)
                removeLinkedTaxes(line);

            if (!document.getHeader().billWithoutTaxes)
            {
                // Menu taxes are computed only when the menu has components. An empty menu takes
                // the plain product taxes below.
                if (modifierPacket.isMenu && !modifierPacket.getModifiers().isEmpty())
                {
                    DocumentLineTaxes taxes = getMenuTaxes(line.getDocumentId(), line.lineNumber,
                            document.getHeader().serviceTypeId, modifierPacket);

                    line.replaceTaxes(taxes);
                }
                else if (!modifierPacket.getModifiers().isEmpty() && configuration.isHungary())
                {
                    //in Hungary the taxes are applied to each modifier separately
                    replaceTaxesSeparately = true;
                }
                else
                {
                    DocumentLineTaxes taxes = getTaxes(line.getDocumentId(), line.lineNumber, modifierPacket.productId,
                            document.getHeader().serviceTypeId);
                    line.replaceTaxes(taxes);
                }
            }

            // Done after the billWithoutTaxes block, but the flag can only be set inside it.
            if (replaceTaxesSeparately)
                replaceDocLineTaxesSeparately(line);


            // With taxes kept per modifier, linked taxes are added to the line and its direct
            // modifiers, not only to the line.
            if (customer != null && customer.applyLinkedTax)
            {
                if (replaceTaxesSeparately)
                    applyLinkedTaxesRecursively(line);
                else
                    applyLinkedTaxes(line);
            }

            // First pass gives the line its amounts, which the menu component pro-rating below
            // reads.
            lineCalculator.calculateLine(document, line, replaceTaxesSeparately);

            if (modifierPacket.isMenu && line.getModifiersWithProductCount() > 0)
            {
                assignTaxIdToMenuComponents(line, document.getHeader().serviceTypeId);
                calculateProRatedPrices(line);
            }

            // Second pass picks up the pro-rated component prices before the document totals are
            // recalculated.
            lineCalculator.calculateLine(document, line, replaceTaxesSeparately);
            totalsCalculator.calculateDocument(document);

            line.setModified(true);
            save();
            sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
            sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        }
    }

    /**
     * Builds one modifier line per child packet and recurses depth-first, so each modifier is
     * attached before its own children are built.
     */
    private void addChildrenModifiers(DocumentLine parentLine, ModifierPacket parentModifier)
    {
        if (parentModifier != null && !parentModifier.getModifiers().isEmpty())
        {
            DocumentLine modifierLine;

            for (ModifierPacket modifierPacket : parentModifier.getModifiers())
            {
                modifierLine = getDocumentLineFromModifierPacket(modifierPacket);
                if (modifierLine != null)
                {
                    serviceTypeManager.setDeliveryPending(configuration.getPosTypeConfiguration().getMarkLinesPendingToDeliver(), document.getHeader().serviceTypeId, modifierLine);
                    modifierLine.setDocumentId(document.getHeader().getDocumentId());
                    modifierLine.setInvoiceId(document.getHeader().getDocumentId());
                    // Takes the next number after the document's current maximum. The number is
                    // set before the parent's taxes are copied, because the copies are stamped
                    // with it.
                    modifierLine.lineNumber = document.getLines().getMaxLineNumber() + 1;
                    modifierLine.warehouseId = document.getHeader().wareHouseId;
                    modifierLine.priceListId = document.getHeader().priceListId;
                    modifierLine.serviceTypeId = parentLine.serviceTypeId;

                    if (configuration.getPosTypeConfiguration().lockSalesBySeller && document.getHeader() != null && document.getHeader().cashierId > 0)
                    {
                        modifierLine.sellerId = document.getHeader().cashierId;

                        // On a connection failure the seller id stays set but the name is left
                        // empty.
                        try {
                            modifierLine.sellerName = daoSeller.getSellerName(modifierLine.sellerId);
                        } catch (ConnectionException e) {}
                    }
                    else
                    {
                        modifierLine.sellerId = user.getSellerId();
                        modifierLine.sellerName = user.getSellerName();
                    }

                    modifierLine.duration = modifierPacket.duration;

                    // Each modifier inherits copies of the parent's taxes, renumbered to its own
                    // line.
                    for (DocumentLineTax tax : parentLine.getTaxes())
                    {
                        DocumentLineTax newTax = new DocumentLineTax(tax);
                        newTax.lineNumber = modifierLine.lineNumber;
                        modifierLine.getTaxes().add(newTax);
                    }

                    modifierLine.modifierParentLineNumber = parentLine.lineNumber;
                    modifierLine.modifierParentDocLineId = parentLine.docLineId;

                    // modifier types: 1 modifier, 2 menu component, 3 kit component, 4 comment
                    if (parentLine.modifierLevel == 0)
                    {
                        // Only top-level lines choose between menu component, kit component,
                        // comment and plain modifier. Kit components never become comments.
                        if (parentLine.isMenu)
                        {
                            if (modifierPacket.isComment)
                                modifierLine.modifierType = 4;
                            else
                                modifierLine.modifierType = 2;
                        }
                        else if (parentLine.isKit)
                        {
                            modifierLine.modifierType = 3;
                        }
                        else if (modifierPacket.isComment)
                            modifierLine.modifierType = 4;
                        else
                            modifierLine.modifierType = 1;
                    }
                    else
                    {
                        // Below the top level only plain modifier (1) or comment (4) is possible.
                        if (modifierPacket.isComment)
                            modifierLine.modifierType = 4;
                        else
                            modifierLine.modifierType = 1;
                    }

                    // Any lookup failure leaves measure, unit and reference price unset and the
                    // line is still added.
                    try {
                        Product product = daoProduct.getProduct(modifierPacket.productId, MsgCloud.getLanguageId());

                        if (product.isSoldByDosage)
                        {
                            modifierLine.measuringUnitId = modifierPacket.measuringUnitId;
                            modifierLine.measure = modifierPacket.modifierMeasure;

                            ProductSize componentProductSize = daoProduct.getProductSize(modifierPacket.productId, modifierPacket.productSizeId);
                            ProductSize productSize = daoProduct.getReferenceProductSize(modifierPacket.productId);
                            // Reference price is only set when the product has a reference size.
                            if (productSize != null)
                                modifierLine.referencePrice = product.getReferencePrice(componentProductSize, productSize, modifierPacket.price);
                        }
                    } catch (Exception exp) {}

                    modifierLine.setNew(true);

                    parentLine.getModifiers().add(modifierLine);

                    addChildrenModifiers(modifierLine, modifierPacket);
                }
            }
        }
    }

    /**
     * Sale taxes (tax type 1) fall back to the configured default sale taxes. Returns null if
     * loading fails.
     */
    private DocumentLineTaxes getSaleTaxes(int productId)
    {
        try
        {
            DocumentLineTaxes taxes = new DocumentLineTaxes();

            List<Tax> productTaxes = daoTax.getProductTaxes(productId, 1);
            if (productTaxes == null || productTaxes.isEmpty())
                productTaxes = configuration.getDefaultSaleTaxes();

            if (productTaxes != null)
                taxes.addTaxes(productTaxes);

            return taxes;
        }
        catch(Exception e)
        {
            sendException(e);
            return null;
        }
    }

    private List<Tax> getProductTaxes(int productId, int serviceTypeId)
    {
        try
        {
            List<Tax> productTaxes;

            int parentServiceTypeId = serviceTypeManager.getParentId(serviceTypeId);
            // these service types use the take away taxes
            if (parentServiceTypeId == 2 ||
                    parentServiceTypeId == 3 ||
                    parentServiceTypeId == 4 ||
                    parentServiceTypeId == 6 ||
                    parentServiceTypeId == 7)
            {
                // Take-away chain: product take-away taxes (type 3), then default take-away taxes,
                // then default sale taxes. Can still return an empty or null list if all are
                // empty.
                productTaxes = daoTax.getProductTaxes(productId, 3);
                if (productTaxes == null || productTaxes.isEmpty())
                    productTaxes = configuration.getDefaultTakeAwayTaxes();

                if (productTaxes == null || productTaxes.isEmpty())
                    productTaxes = configuration.getDefaultSaleTaxes();
            }
            else
            {
                productTaxes = daoTax.getProductTaxes(productId, 1);
                if (productTaxes == null || productTaxes.isEmpty())
                    productTaxes = configuration.getDefaultSaleTaxes();
            }

            return productTaxes;
        }
        catch(Exception e)
        {
            sendException(e);
            return null;
        }
    }

    /**
     * Compares every list with the first one by taxId in list order, so the same taxes in a
     * different order count as different. An empty or one-entry map counts as equal.
     */
    private boolean areSameTaxes(HashMap<Integer, List<Tax>> taxesByProduct)
    {
        List<Tax> compareTaxes = new ArrayList<>();
        boolean result = true;
        boolean first = true;
        for (Map.Entry<Integer, List<Tax>> entry : taxesByProduct.entrySet())
        {
            if (first)
            {
                compareTaxes = entry.getValue();
                first = false;
            }
            else
            {
                List<Tax> taxes = entry.getValue();

                if (taxes.size() != compareTaxes.size())
                {
                    result = false;
                    break;
                }
                else
                {
                    for (int i = 0; i < taxes.size(); i++)
                    {
                        if(taxes.get(i).taxId != compareTaxes.get(i).taxId)
                        {
                            result = false;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Without breakdown the menu takes its own product taxes. With breakdown each tax gets the
     * share of the component price it covers, e.g. component A 6.00 taxed 10 and B 4.00 taxed 21
     * give weights 60.0000 and 40.0000. Returns null on any error.
     */
    public DocumentLineTaxes getMenuTaxes(UUID documentId, int lineNumber, int serviceTypeId, ModifierPacket modifierPacket)
    {
        if (!configuration.mustBreakDownMenuTaxes())
            return getTaxes(documentId, lineNumber, modifierPacket.productId, serviceTypeId);
        else
        {
            try
            {
                DocumentLineTaxes taxes = new DocumentLineTaxes();
                List<Tax> modifierTaxes;

                HashMap<Integer, List<Tax>> taxesByProduct = new HashMap<>();

                BigDecimal modifierPrice;
                BigDecimal productPrice;
                BigDecimal childPrice;

                //Set taxes of the modifiers
                for (ModifierPacket childModifier : modifierPacket.getModifiers())
                {
                    // Comments and components without a product contribute no taxes. Repeated
                    // products are looked up once.
                    if(!taxesByProduct.containsKey(childModifier.productId) && !childModifier.isComment && childModifier.productId > 0)
                    {
                        modifierTaxes = getProductTaxes(childModifier.productId, serviceTypeId);
                        taxesByProduct.put(childModifier.productId, modifierTaxes);
                    }
                }

                if(areSameTaxes(taxesByProduct))
                {
                    // All components share taxes, so the first component's list stands for the
                    // menu. If that component was skipped above, its key is absent and no taxes
                    // are added.
                    int productId = modifierPacket.getModifiers().get(0).productId;

                    if(taxesByProduct.get(productId) != null)
                        taxes.addTaxes(taxesByProduct.get(productId));
                }
                else
                {
                    HashMap<Integer, BigDecimal> productPriceArray = new HashMap<>();
                    BigDecimal modifiersTotal = BigDecimal.ZERO;

                    //First calculate ingredients price
                    for (ModifierPacket childModifier : modifierPacket.getModifiers())
                    {
                        //The price depends on the quantity selected for each modifier
                        modifierPrice = pricesCalculator.getProductPrice(childModifier.productSizeId, priceListId).multiply(new BigDecimal(childModifier.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                        // Price per product accumulates across repeated components. For example,
                        // 2.50 × 2 units = 5.0000 and another 2.50 × 1 unit of the same product
                        // makes 7.5000.
                        if(productPriceArray.containsKey(childModifier.productId))
                            productPrice = productPriceArray.get(childModifier.productId).add(modifierPrice);
                        else
                            productPrice = modifierPrice;

                        if(!childModifier.getModifiers().isEmpty())
                        {
                            for (ModifierPacket grandChildModifier : childModifier.getModifiers())
                            {
                                // Sub-modifier prices count towards both their parent component
                                // and that component's product.
                                childPrice = pricesCalculator.getProductPrice(grandChildModifier.productSizeId, priceListId).multiply(new BigDecimal(grandChildModifier.units).setScale(4, RoundingMode.HALF_UP)).setScale(4, RoundingMode.HALF_UP);

                                modifierPrice = modifierPrice.add(childPrice);
                                productPrice = productPrice.add(childPrice);
                            }
                        }

                        productPriceArray.put(childModifier.productId, productPrice);
                        modifiersTotal = modifiersTotal.add(modifierPrice);
                    }

                    // With all component prices at zero, the packet price is split evenly over
                    // non-comment components, e.g. 9.00 over 3 gives 3.00000000 each. A zero
                    // packet price or zero components makes the division throw, and the method
                    // returns null.
                    if (modifiersTotal.compareTo(BigDecimal.ZERO) == 0)
                    {
                        modifiersTotal = modifierPacket.price;
                        for (int key : productPriceArray.keySet())
                        {
                            productPriceArray.put(key, modifierPacket.price.divide(BigDecimal.valueOf(modifierPacket.countModifiersWithoutComments()), 8, RoundingMode.HALF_UP));
                        }
                    }

                    HashMap<Integer, BigDecimal> taxesPrice = new HashMap<>();
                    List<Tax> productTaxes;

                    for (Map.Entry<Integer, List<Tax>> entry : taxesByProduct.entrySet())
                    {
                        int productId = entry.getKey();
                        productTaxes = entry.getValue();

                        //Get the price associated to this product
                        if(productPriceArray.containsKey(productId))
                            productPrice = productPriceArray.get(productId);
                        else
                            productPrice = BigDecimal.ZERO;

                        // Products sharing a tax add their prices into that tax's base.
                        for (Tax tax : productTaxes)
                        {
                            if(taxesPrice.containsKey(tax.taxId))
                            {
                                BigDecimal totalTax = taxesPrice.get(tax.taxId);

                                taxesPrice.put(tax.taxId, totalTax.add(productPrice));
                            }
                            else
                                taxesPrice.put(tax.taxId, productPrice);
                        }
                    }

                    HashMap<Integer, BigDecimal> taxesPercentage = new HashMap<>();

                    BigDecimal percentage;

                    for (Map.Entry<Integer, BigDecimal> entry : taxesPrice.entrySet())
                    {
                        // Share of the menu total in percent, to 4 decimals. For example, 7.5000 ×
                        // 100 / 10.0000 gives 75.0000.
                        percentage = entry.getValue().multiply(HUNDRED).divide(modifiersTotal, 4, RoundingMode.HALF_UP);
                        taxesPercentage.put(entry.getKey(), percentage);
                    }

                    // Distinct taxes by taxId. Order follows HashMap iteration, not the component
                    // order.
                    List<Tax> auxArray = new ArrayList<>();
                    for (Map.Entry<Integer, List<Tax>> entry : taxesByProduct.entrySet())
                    {
                        for (Tax tax : entry.getValue())
                        {
                            boolean taxExists = false;
                            for (Tax auxTax : auxArray)
                            {
                                if(tax.taxId == auxTax.taxId)
                                {
                                    taxExists = true;
                                    break;
                                }
                            }
                            if(!taxExists)
                                auxArray.add(tax);
                        }
                    }

                    // Positions are numbered from 1 in the order built above.
                    int taxPosition = 1;
                    for (Tax tax : auxArray)
                    {
                        taxes.addTax(tax, taxPosition, taxesPercentage.get(tax.taxId));
                        taxPosition++;
                    }
                }

                if (document.getHeader().hasTaxExemption())
                {
                    double taxExemption = document.getHeader().taxExemption.doubleValue();

                    for (DocumentLineTax tax : taxes)
                    {
                        // The exemption reduces each percentage proportionally, e.g. 21 with a 50
                        // exemption becomes 10.5.
                        tax.percentage -= (tax.percentage * taxExemption)/100;
                        tax.setModified(true);
                    }
                }

                taxes.setDocumentAndLineNumber(documentId, lineNumber);
                return taxes;
            }
            catch (Exception e)
            {
                sendException(e);
                return null;
            }
        }
    }

    @Override
    public void setDiscountToSelectedLines (double discount)
    {
        // Portugal and Angola skip lines whose product disallows discounts, but charge discounts
        // are regenerated for every selected line. Other countries return early through the base
        // class, so totals, save and unselect here are not run.
        if (configuration.isPortugal() || configuration.isAngola())
        {
            for (DocumentLine line : document.getLines().getSelectedLines())
            {
                if (daoProduct.allowDiscounts(line.productId))
                {
                    line.discount = discount;
                    line.setModified(true);
                    lineCalculator.calculateLine(document, line);
                    // Menu component prices depend on the line amount, so they are pro-rated again
                    // after the discount.
                    calculateProRatedPrices(line);
                    sendLineChanged(DocumentChangeType.LINE_MODIFIED, line);
                }

                chargeDiscountEditor.generateChargeDiscountsOfLine(line, document);
            }
        }
        else
        {
            super.setDiscountToSelectedLines(discount);
            return;
        }

        totalsCalculator.calculateDocument(document);
        save();
        sendDocumentChanged(DocumentChangeType.DOCUMENT_TOTAL_CHANGED, document);
        unselectAllLines();
    }

    public void calculateProRatedPrices(DocumentLine menuLine)
    {
        proRatedPricesCalculator.calculateProRatedPrices(document, menuLine, priceListId);
    }

    /**
     * Each component keeps only the first of its taxes. Components with no taxes keep their
     * previous values.
     */
    private void assignTaxIdToMenuComponents(DocumentLine menuLine, int documentPOsTypeId)
    {
        List<Tax> productTaxes;

        for (DocumentLine modifierLine : menuLine.getModifiers())
        {
            productTaxes = getProductTaxes(modifierLine.productId, documentPOsTypeId);

            if (productTaxes != null && !productTaxes.isEmpty())
            {
                modifierLine.menuComponentTaxId = productTaxes.get(0).taxId;
                modifierLine.menuComponentTaxPercentage = productTaxes.get(0).percentage;
                modifierLine.setModified(true);
            }
        }
    }

    public DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId, int serviceTypeId)
    {
        return getTaxes(documentId, lineNumber, productId, serviceTypeId, true, true);
    }

    /**
     * With applyDefault false a product without taxes yields null, which callers cannot tell apart
     * from a failure. Exceptions also return null after being reported.
     */
    public DocumentLineTaxes getTaxes(UUID documentId, int lineNumber, int productId, int serviceTypeId, boolean applyDefault, boolean applyCustomerExemption)
    {
        try
        {
            DocumentLineTaxes taxes = new DocumentLineTaxes();
            List<Tax> productTaxes;

            int parentServiceTypeId = serviceTypeManager.getParentId(serviceTypeId);
            // these service types use the take away taxes
            if (parentServiceTypeId == 2 ||
                    parentServiceTypeId == 3 ||
                    parentServiceTypeId == 4 ||
                    parentServiceTypeId == 6 ||
                    parentServiceTypeId == 7)
            {
                // Product taxes come from the parent service type list, while the default fallback
                // below asks isTakeAway on the service type itself. The two tests are separate.
                productTaxes = daoTax.getProductTaxes(productId, 3);
            }
            else
                productTaxes = daoTax.getProductTaxes(productId, 1);

            if (productTaxes == null || productTaxes.isEmpty())
            {
                if (!applyDefault)
                    return  null;

                if (serviceTypeManager.isTakeAway(serviceTypeId))
                    productTaxes = configuration.getDefaultTakeAwayTaxes();
                else
                    productTaxes = configuration.getDefaultSaleTaxes();
            }
            // An empty default list from configuration is added as is, leaving the line without
            // taxes.
            taxes.addTaxes(productTaxes);

            // Same proportional reduction as in getMenuTaxes, but it can be switched off by the
            // caller.
            if (document.getHeader().hasTaxExemption() && applyCustomerExemption)
            {
                double taxExemption = document.getHeader().taxExemption.doubleValue();

                for (DocumentLineTax tax : taxes)
                {
                    tax.percentage -= (tax.percentage * taxExemption)/100;
                    tax.setModified(true);
                }
            }

            taxes.setDocumentAndLineNumber(documentId, lineNumber);
            return taxes;
        }
        catch (Exception e)
        {
            sendException(e);
            return null;
        }
    }

    private void updateTaxes(DocumentLine line, int documentPosTypeId)
    {
        try
        {
            // Lines are left untouched when billing without taxes or when the customer has its own
            // taxes.
            if (!document.getHeader().billWithoutTaxes && !document.getHeader().hasCustomerTaxes())
            {
                if (line.isMenu && !line.getModifiers().isEmpty())
                {
                    DocumentLineTaxes modifierLineTaxes = getMenuTaxes(document.getHeader().getDocumentId(), line.lineNumber, documentPosTypeId, getSimplePacketFromDocumentLine(line));

                    if (modifierLineTaxes != null)
                    {
                        DocumentLineTax tax;
                        //remove empty tax lines
                        for (int i = modifierLineTaxes.size()-1; i >= 0; i--)
                        {
                            // Runs backwards so removals do not shift the entries still to be
                            // checked.
                            tax = modifierLineTaxes.get(i);
                            if (tax == null || tax.taxId == 0)
                                modifierLineTaxes.remove(i);
                        }

                        //remove taxes on same position
                        HashSet<Integer> storedPositions = new HashSet<Integer>();
                        // Backward pass, so for a repeated taxLineNumber the last entry is kept
                        // and earlier ones are dropped.
                        for (int i = modifierLineTaxes.size()-1; i >= 0; i--)
                        {
                            if (!storedPositions.add(modifierLineTaxes.get(i).taxLineNumber))
                                modifierLineTaxes.remove(i);
                        }

                        //assign taxes to line
                        line.getTaxes().removeTaxes();
                        line.getTaxes().addAll(modifierLineTaxes);
                    }
                }
                else
                {
                    List<Tax> lineTaxes = getTaxesProductServiceType(documentPosTypeId, line);

                    if (lineTaxes != null)
                    {
                        //remove null values
                        for (int i = lineTaxes.size()-1; i >= 0; i--)
                        {
                            Tax tax = lineTaxes.get(i);

                            if (tax == null || tax.taxId == 0)
                                lineTaxes.remove(i);
                        }

                        //remove taxes on same position
                        HashSet<Integer> storedPositions = new HashSet<Integer>();
                        // Same rule keyed on position: the last tax per position wins.
                        for (int i = lineTaxes.size() - 1; i >= 0; i--)
                        {
                            if (!storedPositions.add(lineTaxes.get(i).position))
                                lineTaxes.remove(i);
                        }

                        // A null tax list leaves the existing taxes in place.
                        line.getTaxes().removeTaxes();
                        for (Tax tax : lineTaxes)
                            line.getTaxes().addTax(tax);
                    }
                }

                // Modifier taxes are set before the line's own taxes are stamped and its linked
                // taxes added.
                if (!line.getModifiers().isEmpty())
                    setTaxesModifiers(documentPosTypeId, line.getModifiers());

                line.getTaxes().setDocumentAndLineNumber(line.getDocumentId(), line.lineNumber);

                Customer customer = document.getHeader().getCustomer();
                if (customer != null && customer.applyLinkedTax)
                    applyLinkedTaxes(line);

                lineCalculator.calculateLine(document, line);
            }
        }
        catch (Exception e)
        {
            sendException(e);
        }
    }

    /**
     * Covers the line and its direct modifiers only. Deeper levels are not visited.
     */
    public void applyLinkedTaxesRecursively(DocumentLine modifierParent)
    {
        applyLinkedTaxes(modifierParent);

        for (DocumentLine modifier : modifierParent.getModifiers())
            applyLinkedTaxes(modifier);
    }

    public void applyLinkedTaxes(DocumentLine modifier)
    {
        try
        {
            Tax tax;
            Tax linkedTax;
            List<Tax> modifierLinkedTaxes = new ArrayList<Tax>();

            // Linked taxes are collected first and added after the loop, so the tax list is not
            // changed while it is iterated.
            for (DocumentLineTax modifierTax : modifier.getTaxes())
            {
                tax = daoTax.getTaxById(modifierTax.taxId);

                if (tax.linkedTaxId > 0)
                {
                    linkedTax = daoTax.getTaxById(tax.linkedTaxId);
                    // Position is count + 1 taken before anything is added, so several linked
                    // taxes found in one pass share that position.
                    linkedTax.position = (modifier.getTaxes().getTaxesCount() + 1);
                    modifierLinkedTaxes.add(linkedTax);
                }
            }

            // The line is only recalculated when a linked tax was actually added.
            if (!modifierLinkedTaxes.isEmpty())
            {
                modifier.getTaxes().addTaxes(modifierLinkedTaxes);
                modifier.getTaxes().setDocumentAndLineNumber(modifier.getDocumentId(), modifier.lineNumber);
                calculateLine(modifier);
            }
        }

        catch (Exception e)
        {
            sendException(e);
        }
    }

    public void removeLinkedTaxes (DocumentLine modifier)
    {
        try
        {
            Tax tax;

            // A linked tax can only be present alongside the tax it is linked to, so lines with
            // one tax or none are skipped.
            if (modifier.getTaxes().size() > 1)
            {
                List<Integer> linkedTaxesIds = new ArrayList<Integer>();

                for (DocumentLineTax modifierTax : modifier.getTaxes())
                {
                    tax = daoTax.getTaxById(modifierTax.taxId);

                    if (tax.linkedTaxId > 0)
                        linkedTaxesIds.add(tax.linkedTaxId);
                }

                // Collected first, then removed, so the tax list is not changed while it is
                // iterated.
                List<DocumentLineTax> taxesToRemove = new ArrayList<DocumentLineTax>();

                for (DocumentLineTax linkedTax : modifier.getTaxes())
                    if (linkedTaxesIds.contains(linkedTax.taxId))
                        taxesToRemove.add(linkedTax);

                // Removed taxes are kept in the deleted list as well as being taken off the line.
                modifier.getTaxes().getDeletedLines().addAll(taxesToRemove);
                modifier.getTaxes().removeAll(taxesToRemove);

                calculateLine(modifier);
            }
        }
        catch (Exception e)
        {
            sendException(e);
        }
    }
}
