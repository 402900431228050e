package icg.android.database.models.mixAndMatch;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.DocumentLineGrouper;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.services.product.DaoPrices;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentOffer;
import icg.tpv.entities.mixAndMatch.OfferReport;
import icg.tpv.entities.mixAndMatch.ProductsUsed;
import icg.tpv.entities.mixAndMatch.PromoLine;
import icg.tpv.entities.mixAndMatch.PromoLines;
import icg.tpv.entities.mixAndMatch.PromoResult;
import icg.tpv.entities.mixAndMatch.PromoResultLine;
import icg.tpv.entities.mixAndMatch.PromosMap;
import icg.tpv.entities.product.Price;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The mix and match offers of the price lists, worked out on the terminal. A product size takes
 * part in an offer when its price carries one in force today (first or second offer of the
 * price): "buy buyingUnits, get GOTUnits" of the same product (no offer id) or of any product of
 * the same offer id. Every buyingUnits units of the offer make a set, and the GOTUnits cheapest
 * units of each set get the offer price, or the offer discount when the offer has no price. A
 * combined offer (parts 21/22 or 31/32/33) counts only the sets that all its parts complete. An
 * offer that needs a coupon applies only once the coupon has been read into the sale.
 * <p>
 * The discount lands on the lines as a discount by amount, with the amounts before the offer kept
 * in the before-promotion fields so that cancelOffers can restore them; the applied offers go to
 * document.offers and to the offer report.
 */
public class MixAndMatch {

    /**
     * Document data fields 7000000 to 7000009 hold the offer coupons read into the sale.
     */
    private static final int FIRST_COUPON_FIELD = 7000000;
    private static final int LAST_COUPON_FIELD = 7000009;

    private static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    private final DaoPrices daoPrices;
    private final DocumentLineGrouper documentLineGrouper;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final GlobalAuditManager globalAuditManager;
    private IConfiguration configuration;

    private OfferReport offerReport;
    private int offerCount;

    @Inject
    public MixAndMatch(DaoPrices daoPrices, DocumentLineGrouper documentLineGrouper, TotalsCalculator totalsCalculator,
                       LineCalculator lineCalculator, IConfiguration configuration, GlobalAuditManager globalAuditManager) {
        this.daoPrices = daoPrices;
        this.documentLineGrouper = documentLineGrouper;
        this.totalsCalculator = totalsCalculator;
        this.lineCalculator = lineCalculator;
        this.configuration = configuration;
        this.globalAuditManager = globalAuditManager;
    }

    /**
     * Takes the configuration to use from now on (the self checkout reloads it).
     */
    public void updateConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Sets of offers applied by the last calculation.
     */
    public int getOfferCount() {
        return offerCount;
    }

    /**
     * What the last calculation applied, set by set; null when it applied nothing.
     */
    public OfferReport getOfferReport() {
        return offerReport;
    }

    /**
     * Removes the offers the document has and works them out again from its current lines, with
     * the offers applied to the document in memory. Nothing is saved.
     */
    public void calculateAndApplyOffers(Document document) {
        offerReport = null;
        offerCount = 0;
        if (document == null)
            return;

        removeOffers(document);

        if (configuration.isGroupSaleLines())
            documentLineGrouper.groupLines(document, false, true);

        Map<PromoLine, DocumentLine> linesByPromoLine = new HashMap<>();
        PromosMap promosMap = new PromosMap();
        promosMap.addPromotions(getPromoLines(document, linesByPromoLine));
        if (promosMap.isEmpty()) {
            totalsCalculator.calculateDocument(document);
            return;
        }

        OfferReport report = new OfferReport();
        List<DocumentOffer> documentOffers = new ArrayList<>();
        for (PromoLines promoLines : promosMap.values()) {
            PromoResult result = calculatePromotion(promoLines, report);
            if (result.iterationCount == 0)
                continue;
            result.groupByProduct();
            BigDecimal discountedAmount = applyPromotion(document, result, promoLines, linesByPromoLine);
            DocumentOffer documentOffer = new DocumentOffer();
            documentOffer.setDocumentId(document.getHeader().getDocumentId());
            documentOffer.offerId = result.promoId;
            documentOffer.offerName = result.promoName;
            documentOffer.units = result.iterationCount;
            documentOffer.discountedAmount = discountedAmount;
            documentOffers.add(documentOffer);
            offerCount += result.iterationCount;
        }

        totalsCalculator.calculateDocument(document);

        if (!documentOffers.isEmpty()) {
            document.offers = documentOffers;
            offerReport = report;
            globalAuditManager.audit("MIX AND MATCH - OFFERS CALCULATED", offerCount + " offer sets applied", document);
        }
    }

    /**
     * Takes the offers applied as part of the sale, so that saving it keeps them. False when no
     * offer is applied to the document.
     */
    public boolean confirmOffers(Document document) {
        if (document == null || document.offers == null || document.offers.isEmpty())
            return false;
        for (DocumentLine line : document.getLines())
            if (line.offerId != 0)
                line.setModified(true);
        document.getHeader().setModified(true);
        document.setModified(true);
        return true;
    }

    /**
     * Works the offers out again, after something that can change them (a coupon read, for
     * instance); the document is left modified when offers apply.
     */
    public void recalculateOffers(Document document) {
        boolean hadOffers = document != null && document.offers != null && !document.offers.isEmpty();
        List<DocumentLine> offerLines = new ArrayList<>();
        if (document != null)
            for (DocumentLine line : document.getLines())
                if (line.offerId != 0)
                    offerLines.add(line);
        calculateAndApplyOffers(document);
        for (DocumentLine line : offerLines)
            line.setModified(true);
        if (!confirmOffers(document) && (hadOffers || !offerLines.isEmpty())) {
            document.getHeader().setModified(true);
            document.setModified(true);
        }
    }

    /**
     * Gives the lines back the amounts they had before the offers and removes the applied offers.
     */
    public void cancelOffers(Document document) {
        offerReport = null;
        offerCount = 0;
        if (document == null)
            return;
        if (removeOffers(document)) {
            totalsCalculator.calculateDocument(document);
            document.getHeader().setModified(true);
            document.setModified(true);
        }
    }

    /**
     * True when some line had an offer.
     */
    private boolean removeOffers(Document document) {
        boolean removed = document.offers != null && !document.offers.isEmpty();
        document.offers = null;
        for (DocumentLine line : document.getLines()) {
            if (line.offerId == 0)
                continue;
            if (line.netAmountBeforePromo != null) {
                line.isDiscountByAmount = false;
                line.setDiscountAmount(null);
                line.setDiscountAmountWithTaxes(null);
                line.discount = line.discountBeforePromo;
                line.clearBeforePromoFields();
            }
            line.offerId = 0;
            line.offerDiscountedAmount = null;
            lineCalculator.calculateLine(document, line);
            removed = true;
        }
        return removed;
    }

    //------------------------------------------------------------------
    // Lines offered to the promotions
    //------------------------------------------------------------------

    private List<PromoLine> getPromoLines(Document document, Map<PromoLine, DocumentLine> linesByPromoLine) {
        List<PromoLine> promoLines = new ArrayList<>();
        List<String> coupons = getCoupons(document);
        Date now = new Date();
        for (DocumentLine line : document.getLines()) {
            if (!canHaveOffer(line))
                continue;
            int priceListId = line.priceListId != 0 ? line.priceListId : document.getHeader().priceListId;
            Price price;
            try {
                price = daoPrices.getPrice(priceListId, line.productSizeId);
            } catch (ConnectionException e) {
                globalAuditManager.auditException("MIX AND MATCH - EXCEPTION READING PRICE", e);
                continue;
            }
            if (price == null || !hasCoupon(price, coupons))
                continue;
            PromoLine promoLine = getPromoLine(price, line, now);
            if (promoLine != null) {
                promoLines.add(promoLine);
                linesByPromoLine.put(promoLine, line);
            }
        }
        return promoLines;
    }

    /**
     * Whole units of products sold as such: no menus, gifts, returns, advance payments, weighed
     * products or lines already with a price offer.
     */
    private static boolean canHaveOffer(DocumentLine line) {
        return line.productSizeId > 0 && line.lineType == 0 && !line.isMenu && !line.isGift && !line.isComment()
                && !line.isReturned() && !line.isReturn() && !line.isAdvancePayment() && !line.isProductByWeight
                && !line.hasOffer && line.getUnits() >= 1 && line.getPrice() != null
                && line.getPrice().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * The first offer of the price in force today, else the second one; null when neither is.
     */
    private static PromoLine getPromoLine(Price price, DocumentLine line, Date date) {
        PromoLine promoLine = null;
        if (DateUtils.isInRange(date, price.getOfferStartDate(), price.getOfferEndDate()) && price.buying > 0 && price.got > 0)
            promoLine = newPromoLine(price.offerId, price.offerName, price.buying, price.got, price.getOfferPrice(), price.getOfferDiscount(), line);
        else if (DateUtils.isInRange(date, price.getOfferStartDate2(), price.getOfferEndDate2()) && price.buying2 > 0 && price.got2 > 0)
            promoLine = newPromoLine(price.offerId2, price.offerName2, price.buying2, price.got2, price.getOfferPrice2(), price.getOfferDiscount2(), line);
        if (promoLine != null)
            promoLine.promoType = price.offerType;
        return promoLine;
    }

    /**
     * An offer without id is the product's own: its units make sets only among themselves, so it
     * takes the product size as its (negative) id.
     */
    private static PromoLine newPromoLine(int offerId, String offerName, int buying, int got, BigDecimal offerPrice, BigDecimal offerDiscount, DocumentLine line) {
        PromoLine promoLine = new PromoLine();
        promoLine.promoId = offerId != 0 ? offerId : -line.productSizeId;
        promoLine.promoName = offerName != null && !offerName.isEmpty() ? offerName
                : (line.mixAndMatchPromotionName != null ? line.mixAndMatchPromotionName : line.getDescription());
        promoLine.buyingUnits = buying;
        promoLine.GOTUnits = Math.min(got, buying);
        promoLine.productSizeId = line.productSizeId;
        promoLine.productName = line.getDescription();
        promoLine.lineUnits = (int) Math.floor(line.getUnits());
        promoLine.defaultPrice = line.getPrice();
        promoLine.promoPrice = offerPrice;
        promoLine.promoDiscount = offerDiscount == null ? BigDecimal.ZERO : offerDiscount;
        promoLine.setUnitsNotUsed(promoLine.lineUnits);
        return promoLine;
    }

    private static List<String> getCoupons(Document document) {
        List<String> coupons = new ArrayList<>();
        for (DocumentData data : new ArrayList<>(document.getDocumentDataList()))
            if (data.fieldId >= FIRST_COUPON_FIELD && data.fieldId <= LAST_COUPON_FIELD && data.value != null
                    && document.getHeader().getDocumentId().equals(data.getDocumentId()))
                coupons.add(data.value);
        return coupons;
    }

    private static boolean hasCoupon(Price price, List<String> coupons) {
        return price.coupon == null || price.coupon.isEmpty() || coupons.contains(price.coupon);
    }

    //------------------------------------------------------------------
    // Sets of a promotion
    //------------------------------------------------------------------

    private static boolean isCombinedPart(int promoType) {
        return promoType == 21 || promoType == 22 || promoType == 31 || promoType == 32 || promoType == 33;
    }

    /**
     * Parts 21/22 make a combined offer of two parts, 31/32/33 one of three.
     */
    private static int getPartCount(int promoType) {
        return promoType >= 31 ? 3 : 2;
    }

    private static PromoResult calculatePromotion(PromoLines promoLines, OfferReport report) {
        PromoLine first = promoLines.get(0);
        PromoResult result = new PromoResult();
        result.promoId = first.getPromoId();
        result.promoName = first.getPromoName();

        if (!isCombinedPart(first.getPromoType())) {
            result.iterationCount = fillSets(promoLines, result.promoLines, report);
            return result;
        }

        Map<Integer, PromoLines> parts = new LinkedHashMap<>();
        for (PromoLine promoLine : promoLines) {
            PromoLines part = parts.get(promoLine.getPromoType());
            if (part == null) {
                part = new PromoLines();
                parts.put(promoLine.getPromoType(), part);
            }
            part.add(promoLine);
        }

        List<PromoResultLine> lines = new ArrayList<>();
        int iterationCount = parts.size() < getPartCount(first.getPromoType()) ? 0 : Integer.MAX_VALUE;
        for (PromoLines part : parts.values())
            iterationCount = Math.min(iterationCount, fillSets(part, lines, report));
        report.mergeCombinedOffer(result.promoId, result.promoName, iterationCount);

        for (PromoResultLine line : lines)
            if (line.iteration <= iterationCount)
                result.promoLines.add(line);
        result.iterationCount = iterationCount;
        return result;
    }

    /**
     * Fills sets of buyingUnits units, taking the dearest units first so that the cheap ones a set
     * gives away are not the cheapest of the sale. Returns the sets completed; the units left over
     * stay as not used.
     */
    private static int fillSets(PromoLines promoLines, List<PromoResultLine> resultLines, OfferReport report) {
        List<PromoLine> byPrice = new ArrayList<>(promoLines);
        byPrice.sort((a, b) -> b.getDefaultPrice().compareTo(a.getDefaultPrice()));
        int setSize = byPrice.get(0).getBuyingUnits();
        int gotUnits = byPrice.get(0).getGOTUnits();
        String promoName = byPrice.get(0).getPromoName();
        int promoId = byPrice.get(0).getPromoId();

        ProductsUsed productsUsed = new ProductsUsed();
        int unitsInSet = 0;
        int iteration = 0;
        for (PromoLine promoLine : byPrice) {
            while (promoLine.getUnitsNotUsed() > 0) {
                int units = Math.min(promoLine.getUnitsNotUsed(), setSize - unitsInSet);
                productsUsed.addUnitsOfProduct(promoLine, units);
                promoLine.setUnitsNotUsed(promoLine.getUnitsNotUsed() - units);
                unitsInSet += units;
                if (unitsInSet == setSize) {
                    iteration++;
                    List<PromoResultLine> setLines = productsUsed.getPromoLinesFromProductsUsed(gotUnits, iteration);
                    report.addOfferInstance(promoId, promoName, productsUsed, iteration).addTargetLines(setLines);
                    resultLines.addAll(setLines);
                    productsUsed.clear();
                    unitsInSet = 0;
                }
            }
        }
        return iteration;
    }

    //------------------------------------------------------------------
    // Applying a promotion to the lines
    //------------------------------------------------------------------

    /**
     * Spreads the units of each result line over the document lines of its product size offered
     * to the promotion, and returns the amount the promotion discounts.
     */
    private BigDecimal applyPromotion(Document document, PromoResult result, PromoLines promoLines, Map<PromoLine, DocumentLine> linesByPromoLine) {
        int decimalCount = document.getDecimalCount();
        Map<DocumentLine, BigDecimal> discounts = new LinkedHashMap<>();
        Map<DocumentLine, Integer> unitsTaken = new HashMap<>();
        for (PromoResultLine resultLine : result.promoLines) {
            int units = resultLine.units;
            for (PromoLine promoLine : promoLines) {
                if (units == 0)
                    break;
                if (promoLine.getProductSizeId() != resultLine.productSizeId)
                    continue;
                DocumentLine line = linesByPromoLine.get(promoLine);
                int taken = unitsTaken.containsKey(line) ? unitsTaken.get(line) : 0;
                int free = promoLine.getLineUnits() - taken;
                if (free <= 0)
                    continue;
                int lineUnits = Math.min(free, units);
                units -= lineUnits;
                unitsTaken.put(line, taken + lineUnits);
                BigDecimal discount = getUnitDiscount(line.getPrice(), resultLine).multiply(BigDecimal.valueOf(lineUnits));
                BigDecimal previous = discounts.get(line);
                discounts.put(line, previous == null ? discount : previous.add(discount));
            }
        }

        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<DocumentLine, BigDecimal> entry : discounts.entrySet()) {
            BigDecimal discount = entry.getValue().setScale(decimalCount, RoundingMode.HALF_UP);
            if (discount.compareTo(BigDecimal.ZERO) <= 0)
                continue;
            DocumentLine line = entry.getKey();
            applyDiscount(document, line, discount, decimalCount);
            line.offerId = result.promoId;
            line.mixAndMatchPromotionName = result.promoName;
            line.offerDiscountedAmount = line.offerDiscountedAmount == null ? discount : line.offerDiscountedAmount.add(discount);
            total = total.add(discount);
        }
        return total;
    }

    /**
     * The offer price when the offer has one, else the offer discount (a percentage) of the line
     * price.
     */
    private static BigDecimal getUnitDiscount(BigDecimal linePrice, PromoResultLine resultLine) {
        if (resultLine.priceToApply != null && resultLine.priceToApply.compareTo(BigDecimal.ZERO) != 0)
            return linePrice.subtract(resultLine.priceToApply).max(BigDecimal.ZERO);
        if (resultLine.discountToApply == null)
            return BigDecimal.ZERO;
        return linePrice.multiply(resultLine.discountToApply).divide(ONE_HUNDRED, 6, RoundingMode.HALF_UP);
    }

    /**
     * Keeps the amounts before the offer (once, the first offer that reaches the line) and turns
     * the line discount into an amount: the discount it had plus the offer's, never more than the
     * line is worth.
     */
    private void applyDiscount(Document document, DocumentLine line, BigDecimal offerDiscount, int decimalCount) {
        boolean isTaxIncluded = document.getHeader().isTaxIncluded;
        if (line.netAmountBeforePromo == null) {
            line.baseAmountBeforePromo = line.getBaseAmount();
            line.discountBeforePromo = line.discount;
            line.discountAmountBeforePromo = line.getAggregateDiscountWithTaxes();
            line.taxesBeforePromo = line.getTaxesAmount();
            line.netAmountBeforePromo = line.getNetAmount();
        }

        BigDecimal current = isTaxIncluded ? line.getDiscountAmountWithTaxes() : line.getDiscountAmount();
        BigDecimal discount = (current == null ? BigDecimal.ZERO : current).add(offerDiscount);
        BigDecimal maximum = line.getAmountWithoutDiscounts(decimalCount, isTaxIncluded).setScale(decimalCount, RoundingMode.HALF_UP);
        if (discount.compareTo(maximum) > 0)
            discount = maximum;

        line.isDiscountByAmount = true;
        if (isTaxIncluded) {
            line.setDiscountAmountWithTaxes(discount);
            line.setDiscountAmount(lineCalculator.calculateAmountWithoutTaxes(discount, line.getTaxes()));
        } else {
            line.setDiscountAmount(discount);
            line.setDiscountAmountWithTaxes(lineCalculator.calculateAmountWithTaxes(discount, line.getTaxes()));
        }
        lineCalculator.calculateLine(document, line);
    }
}
