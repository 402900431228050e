/*
 * Sends a sale document's product lines, coupon codes and loyalty promo codes to a remote
 * promotions service, then writes the returned discounts, gift items, coupons and card top-up
 * credits back into the document. applyPromotionsSynch snapshots the lines, builds a
 * DocPromoRequest, calls the service and reworks the lines in a fixed order: line promotions,
 * document promotions, gift handling, saved pre-promo amounts, adjusted discounts, then
 * recalculated totals. cancelPromotions restores that snapshot. completeApplicationSynch and
 * cancelApplicationSynch report coupons and single-use promotions stored in the document back to
 * the service. Results reach the caller only through MixAndMatchERPListener, on the worker thread
 * when the asynchronous entry points are used.
 */
package icg.android.database.models.mixAndMatchERP;

import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.document.documentEditor.ProRatedPricesCalculator;
import icg.android.database.models.document.documentEditor.paymentMeanEditor.PaymentMeanEditor;
import icg.android.database.models.document.documentEditor.totalsCalculator.LineCalculator;
import icg.android.database.models.document.documentEditor.totalsCalculator.TotalsCalculator;
import icg.android.database.models.saleOnHold.hubService.CommandResult;
import icg.android.database.models.saleOnHold.hubService.ExecutionResult;
import icg.android.database.models.timeout.TimeoutController;
import icg.android.database.services.sale.DaoSale;
import icg.android.database.services.taxes.DaoTax;
import icg.cloud.messages.MsgCloud;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.IntegerList;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentData;
import icg.tpv.entities.document.DocumentDataBuilder;
import icg.tpv.entities.document.DocumentLine;
import icg.tpv.entities.document.DocumentLinePromotion;
import icg.tpv.entities.document.DocumentLines;
import icg.tpv.entities.document.DocumentMixMatchCoupon;
import icg.tpv.entities.document.DocumentPromotion;
import icg.tpv.entities.document.LoyaltyCardPromoCode;
import icg.tpv.entities.document.MixMatchPromotion;
import icg.tpv.entities.document.MixMatchPromotions;
import icg.tpv.entities.loyalty.LoyaltyCard;
import icg.tpv.entities.promotion.CouponApplication;
import icg.tpv.entities.promotion.CustomerMixMatch;
import icg.tpv.entities.promotion.DocPromoApplication;
import icg.tpv.entities.promotion.DocPromoLine;
import icg.tpv.entities.promotion.DocPromoRequest;
import icg.tpv.entities.promotion.DocPromoResponse;
import icg.tpv.entities.promotion.GeneratedCoupon;
import icg.tpv.entities.promotion.GiftItem;
import icg.tpv.entities.promotion.GiftProduct;
import icg.tpv.entities.promotion.PromoApplied;
import icg.tpv.entities.promotion.PromoAppliedSummary;
import icg.tpv.entities.promotion.TopUpCardCredit;
import icg.tpv.entities.promotion.UsedCoupon;
import icg.tpv.entities.tax.Tax;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.UuidUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

public class MixAndMatchERP {
    
    private final DaoTax daoTax;
    private final PaymentMeanEditor paymentMeanEditor;
    private final TotalsCalculator totalsCalculator;
    private final LineCalculator lineCalculator;
    private final MixAndMatchERPService service;
    private final IConfiguration configuration;
    private final DaoSale daoSale;
    private final ProRatedPricesCalculator proRatedPricesCalculator;
    /**
     * Clone of the document's lines taken at the start of applyPromotionsSynch. cancelPromotions
     * restores it, then sets it back to null, so a second cancel has no effect.
     */
    private DocumentLines originalLines = null;
    /**
     * Id of the document the snapshot belongs to. cancelPromotions acts only when the document it
     * gets has this same id.
     */
    private String originalDocId = "";
    /**
     * Copied from the document at each apply and used as the rounding scale in
     * generateLinePromotions. It is instance state, so overlapping applies on separate threads
     * share it.
     */
    private int decimalCount;
    private MixAndMatchERPListener listener;
    /**
     * Top-up credits returned by the service, keyed by card id. Each entry is consumed once by
     * applyCardCredit. initialize does not clear this map; it resets only the line snapshot.
     */
    private final HashMap<Integer, List<TopUpCardCredit>> toUpCardsCreditList;
    
     @Inject
    public MixAndMatchERP(IConfiguration configuration, DaoTax daoTax, TotalsCalculator totalsCalculator,
                          TimeoutController timeoutController, LineCalculator lineCalculator, DaoSale daoSale,
                          PaymentMeanEditor paymentMeanEditor, ProRatedPricesCalculator proRatedPricesCalculator) {
        this.toUpCardsCreditList = new HashMap<>();
        this.configuration = configuration;
        this.daoTax = daoTax;
        this.lineCalculator = lineCalculator;
        this.totalsCalculator = totalsCalculator;
        this.paymentMeanEditor = paymentMeanEditor;
        this.daoSale = daoSale;
        this.proRatedPricesCalculator = proRatedPricesCalculator;
    
        // The service client is built here rather than injected. It takes its connection
        // parameters from the local configuration and its timeouts from the injected controller.
        this.service = new MixAndMatchERPService();
        this.service.setConnectionParams(configuration.getLocalConfiguration());
        this.service.setTimeoutController(timeoutController);
    }
    
    public void setListener(MixAndMatchERPListener listener){
        this.listener = listener;
    }
    
    /**
     * Clears the line snapshot so that a later cancelPromotions does nothing until another apply
     * runs.
     */
    public void initialize() {
        originalLines = null;
        originalDocId = "";
    }
    
    /**
     * Runs the apply on a new thread each call. The listener is therefore invoked off the caller's
     * thread, and nothing stops two applies from overlapping on the shared fields.
     */
    public void applyPromotions(Document document){
        new Thread(() -> applyPromotionsSynch(document)).start();
    }

    public void applyPromotionsSynch(Document document) {
        if(document == null) {
            listener.onMixAndMatchApplied(false, new Document(), null, "NULL");
            return;
        }
        
        // The snapshot is taken before any change to the document, so cancelPromotions can return
        // to exactly these lines.
        decimalCount = document.getDecimalCount();
        originalLines = document.getLines().cloneLines();
        originalDocId = document.getHeader().getDocumentId().toString();
        DocPromoRequest docPromoRequest = new DocPromoRequest();
        
        docPromoRequest.setTime(DateUtils.getCurrentTimeWithoutDate());
        docPromoRequest.setDate(DateUtils.getCurrentDate());
        docPromoRequest.setShopId(configuration.getShop().shopId);
        
        // A missing or non-positive document type is sent as type 1. For example, documentTypeId 0
        // becomes 1 and 5 stays 5.
        if(document.getHeader().documentTypeId <= 0) {
            docPromoRequest.setDocTypeId(1);
        }else {
            docPromoRequest.setDocTypeId(document.getHeader().documentTypeId);
        }
        
        if(document.getHeader().customerId != null) {
            docPromoRequest.setCustomerId(document.getHeader().customerId);
        }
        
        if(document.getHeader().cardId != null) {
            docPromoRequest.setCardId(document.getHeader().cardId);
        }
        
        if(document.getHeader().loyaltyCardNumber != null) {
            docPromoRequest.setCardAlias(document.getHeader().loyaltyCardNumber);
        }
        
        // With no payment yet, the default payment mean is sent. Otherwise only the first payment
        // mean in the document is used.
        if (document.getPaymentMeans().isEmpty()) {
            docPromoRequest.setPaymentMeanId(paymentMeanEditor.getDefaultPaymentMean().paymentMeanId);
        }
        else {
            docPromoRequest.setPaymentMeanId(document.getPaymentMeans().get(0).paymentMeanId);
        }

        // The loop runs over a copy of the line list, so it does not read the document's
        // collection directly while the request is built.
        List<DocumentLine> documentLines =new ArrayList<>(document.getLines());
        for(DocumentLine docLine : documentLines){
            //promotions only apply to product lines with a product size that are not returns or advance payments
            if(docLine.productSizeId >0 && docLine.lineType == 0 && !docLine.isReturned() && !docLine.isReturn()
                    && !docLine.isAdvancePayment()){
                BigDecimal discountAmount, amount, modifiersAmount;
                DocPromoLine line = new DocPromoLine();
                line.setLineNumber(docLine.lineNumber);
                line.setProductSizeId(docLine.productSizeId);
                line.setUnits(BigDecimal.valueOf(docLine.getUnits()));
                // Line amounts are sent in the document's own tax mode, modifiers included.
                // Tax-excluded example: net 12.10 with taxes 2.10 gives 10.00, and modifiers worth
                // 1.00 net of tax make the sent amount 11.00, with modifiersAmount 1.00.
                if (document.getHeader().isTaxIncluded) {
                    discountAmount = docLine.getDiscountAmountWithTaxes();
                    amount = docLine.getNetAmount();
                    modifiersAmount = getModifiersAmount(docLine, false);
                } else {
                    discountAmount = docLine.getDiscountAmount();
                    amount = docLine.getNetAmount().subtract(docLine.getTaxesAmount());
                    modifiersAmount = getModifiersAmount(docLine, true);
                }
                line.setDiscAmount(discountAmount);
                line.setAmount(amount.add(modifiersAmount));
                line.setModifiersAmount(modifiersAmount);
                line.setIndivisible(false);
                line.setPriceListId(docLine.priceListId);
                docPromoRequest.getLines().add(line);
            }
        }

        // Only document data belonging to this document, in the scanned-coupon field range, is
        // read here.
        List<String> scannedCouponCodes = getScannedCoupons(document.getHeader().getDocumentId(), document.getDocumentDataList());
        if(!scannedCouponCodes.isEmpty()) {
            for (String code : scannedCouponCodes) {
                if (code != null && !code.isEmpty()) {
                    docPromoRequest.getCouponCodes().add(code);
                    // Every non-empty code goes to the coupon codes. A code that is not a valid
                    // UUID is also sent as a promotion code, so it is tried both ways.
                    if (!UuidUtils.isValidUUID(code))
                        docPromoRequest.getPromotionCodes().add(code);
                }
            }
        }

        if(!document.getLoyaltyCards().isEmpty()) {
            for(LoyaltyCard loyaltyCard : document.getLoyaltyCards()) {
                if(!loyaltyCard.getPromoCodes().isEmpty()) {
                    for(LoyaltyCardPromoCode promoCode : loyaltyCard.getPromoCodes()) {
                        docPromoRequest.getPromotionCodes().add(promoCode.promoCode);
                    }
                }
            }
        }

        // With no eligible lines and no codes there is nothing to price, so the service is not
        // called and the unchanged document is reported as a success.
        if (docPromoRequest.getLines().isEmpty() && docPromoRequest.getPromotionCodes().isEmpty() && docPromoRequest.getCouponCodes().isEmpty()){
            if(listener != null) {
                listener.onMixAndMatchApplied(true, document, null, "");
            }
            return;
        }

        // Call to the HUB service
        CommandResult cr = service.applyPromotions(docPromoRequest);

        // A lost connection marks the cloud service offline for the whole app before the failure
        // is reported.
        if(cr.executionResult == ExecutionResult.CONNECTION_LOST) {
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            if(listener != null) {
                listener.onMixAndMatchApplied(false, document, null,MsgCloud.getMessage("ServerUnreachable"));
            }
        } else if(cr.executionResult == ExecutionResult.OK) {
            DocPromoResponse response = (DocPromoResponse) cr.resultData;

            // Load to upCard credit list.
            for(TopUpCardCredit topUpCardCredit : response.getTopUpCardCredits()) {
                // Only top-up credits for the card on this document are recorded. They must be
                // stored before generateLinePromotions runs, because that step consumes them
                // through applyCardCredit.
                if(document.getHeader().cardId != null && topUpCardCredit.getCardId() == document.getHeader().cardId) {
                    addToUpCardCreditPromotion(topUpCardCredit);
                }
            }

            // Line and total recalculation runs only when the service reports at least one applied
            // promotion. Coupons, single-use ids and promotion info below are handled in either
            // case.
            if(!response.getPromoSummaryLines().isEmpty()) {

                List<DocPromoLine> docPromoLines = response.getLines();
                for(DocPromoLine docPromoLine : docPromoLines) {
                    DocumentLine line = document.getLines().getLineByNumber(docPromoLine.getLineNumber());
                    if(line != null) {
                        // A service line is matched to a document line by line number. Numbers
                        // with no matching line are skipped. The card id is passed as 0 when the
                        // document has no card, which matches no stored credit list unless one is
                        // keyed 0.
                        generateLinePromotions(line, docPromoLine.getPromoList(), document.getHeader().isTaxIncluded, document.getHeader().cardId != null ? document.getHeader().cardId.intValue() : 0);
                    }
                }

                // Must run after every line has its promotions, because it sums them into
                // document-level promotions.
                generatePromotions(document);

                //Manage free product promotions
                manageGiftPromotions(document, response);

                // Keep previous line discounts
                keepPreviousLineAmounts(document, response.getLines());

                //Adjust line amount properties if there are differents between this system and HUB system.
                modifyLinesDiscounts(document, response.getLines());

                //Calculate new aggregated amounts in document object.
                for(DocumentLine line : document.getLines()) {
                    // Each line, including lines the service did not touch, is recalculated and
                    // re-prorated before the document totals. calculateDocument depends on the
                    // updated line amounts.
                    lineCalculator.calculateLine(document, line);
                    proRatedPricesCalculator.calculateProRatedPrices(document, line, document.getHeader().priceListId);
                }
                totalsCalculator.calculateDocument(document);
            }
            List<GeneratedCoupon> generatedCoupons = response.getGeneratedCoupons();
            if(!generatedCoupons.isEmpty()) {
                setGeneratedCouponsToDocument(generatedCoupons, document);
            }
            List<CouponApplication> couponApplicationList = response.getCouponsDigest();
            if(!couponApplicationList.isEmpty()) {
                setUsedCouponsToDocument(couponApplicationList, document);
            }
            List<Long> onlyOneApplicationMixMatchIds = response.getOnlyOneApplicationMixMatchIds();
            if(!onlyOneApplicationMixMatchIds.isEmpty()) {
                setOnlyOneApplicationMixMatchIdsToDocument(onlyOneApplicationMixMatchIds, document);
            }
            if(!document.getDocumentPromotions().isEmpty()) {
                // Promotion ids are deduplicated so each promotion is asked about once. The action
                // type returned is copied onto the first document promotion with the same id.
                List<Integer> promotionIds = new ArrayList<>();
                for(DocumentPromotion documentPromotion : document.getDocumentPromotions()) {
                    if(!promotionIds.contains(documentPromotion.getPromotionId())) {
                        promotionIds.add(documentPromotion.getPromotionId());
                    }
                }
                CommandResult crInfo = service.getPromotionsInfo(new IntegerList(promotionIds));
                // A lost connection at this second call also fails the whole apply, even though
                // the document has already been changed above. A result that is neither lost nor
                // OK skips the action types and still reports success.
                if(crInfo.executionResult == ExecutionResult.CONNECTION_LOST) {
                    ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
                    if(listener != null) {
                        listener.onMixAndMatchApplied(false, document, null,MsgCloud.getMessage("ServerUnreachable"));
                    }
                    return;
                } else if(crInfo.executionResult == ExecutionResult.OK) {
                    MixMatchPromotions mixMatchPromotions = (MixMatchPromotions) crInfo.resultData;
                    for(MixMatchPromotion mixMatchPromotion : mixMatchPromotions.getList()) {
                        for(DocumentPromotion promo : document.getDocumentPromotions()) {
                            if(mixMatchPromotion.getMixMatchId() == promo.getPromotionId()) {
                                promo.setMixMatchActionTypeId(mixMatchPromotion.getMixMatchActionTypeId());
                                break;
                            }
                        }
                    }
                }
            }
            if(listener != null)
                listener.onMixAndMatchApplied(true, document, response.getGiftItems(),"");
        } else if(listener != null) {
            // For any other failure, a null error message while the cloud is flagged offline gives
            // the localized offline text. Otherwise the service's own message, possibly null, is
            // passed on.
            if(cr.errorMessage == null && !ConnectionStatus.INSTANCE.isCloudServerOnLine())
                listener.onMixAndMatchApplied(false, document, null,MsgCloud.getMessage("OffersCantBeAppliedWithoutConnection"));
            else
                listener.onMixAndMatchApplied(false, document, null,cr.errorMessage);
        }
    }

    /**
     * Gift items are matched to applied-promotion summaries by promo guid. For each match, that
     * promotion is removed from every line's promotions, and each gift product is labelled with
     * the promotion id and name. Gift items without a matching summary are left unlabelled.
     * Document promotions were already built before this step and are not changed here.
     */
    private void manageGiftPromotions(Document document, DocPromoResponse response) {
        Map<String, PromoAppliedSummary> promoAppliedMap = new HashMap<>();
        for(PromoAppliedSummary promoAppliedSummary : response.getPromoSummaryLines()) {
            promoAppliedMap.put(promoAppliedSummary.getPromoGuid(), promoAppliedSummary);
        }
        for(GiftItem giftItem : response.getGiftItems()) {
            PromoAppliedSummary promoAppliedSummary = promoAppliedMap.get(giftItem.getPromoGuid());
            if(promoAppliedSummary != null) {
                int promotionId = (int) promoAppliedSummary.getMixMatchId();
                String promotionName = promoAppliedSummary.getMixMatchName();
                for (DocumentLine documentLine : document.getLines()) {
                    documentLine.getLinePromotions().removeIf(documentLinePromo -> documentLinePromo.getPromotionId() == promotionId);
                }
                for(GiftProduct giftProduct : giftItem.getProductList()) {
                    giftProduct.setPromotionId(promotionId);
                    giftProduct.setPromotionName(promotionName);
                }
            }
        }
    }

    public void completeApplication(Document document){
        new Thread(() -> completeApplicationSynch(document)).start();
    }

    /**
     * Sends the single-use promotion ids, generated coupons and consumed coupons stored in the
     * document data to the service. Unlike cancel, the request is sent even when all three lists
     * are empty.
     */
    public void completeApplicationSynch(Document document){
        DocPromoApplication docPromoApplication = new DocPromoApplication();
        List<CustomerMixMatch> customerMixMatchs = getCustomerMixMatchsFromDocument(document);
        if(!customerMixMatchs.isEmpty()) {
            docPromoApplication.setCustomerMixMatchs(customerMixMatchs);
        }
        // True selects the full coupon details (mix-match id, amount, dates, customer, text)
        // rather than the coupon code alone.
        List<GeneratedCoupon> generatedCoupons = getGeneratedCouponsFromDocument(document, true);
        if(!generatedCoupons.isEmpty()) {
            docPromoApplication.setGeneratedCoupons(generatedCoupons);
        }
        List<UsedCoupon> consumedCoupons = getConsumedCouponsFromDocument(document, true);
        if(!consumedCoupons.isEmpty()) {
            docPromoApplication.setConsumedCoupons(consumedCoupons);
        }

        CommandResult cr = service.completeApplication(docPromoApplication);

        if(cr.executionResult == ExecutionResult.CONNECTION_LOST) {
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            if(listener != null)
                listener.onMixAndMatchCompleted(false,MsgCloud.getMessage("ServerUnreachable"));
        } else if(cr.executionResult == ExecutionResult.OK) {
            if(listener != null)
                listener.onMixAndMatchCompleted(true,"");
        } else if(listener != null) {
            if(cr.errorMessage == null && !ConnectionStatus.INSTANCE.isCloudServerOnLine())
                listener.onMixAndMatchCompleted(false,MsgCloud.getMessage("OffersCantBeCompletedWithoutConnection"));
            else
                listener.onMixAndMatchCompleted(false,cr.errorMessage);
        }
    }

    public void cancelApplication(Document document){
        new Thread(() -> cancelApplicationSynch(document)).start();
    }

    /**
     * Sends the same three lists as completion, but coupons carry only their code. If all lists
     * are empty it reports success without calling the service.
     */
    public void cancelApplicationSynch(Document document){
        DocPromoApplication docPromoApplication = new DocPromoApplication();
        List<CustomerMixMatch> customerMixMatchs = getCustomerMixMatchsFromDocument(document);
        if(!customerMixMatchs.isEmpty()) {
            docPromoApplication.setCustomerMixMatchs(customerMixMatchs);
        }
        List<GeneratedCoupon> generatedCoupons = getGeneratedCouponsFromDocument(document, false);
        if(!generatedCoupons.isEmpty()) {
            docPromoApplication.setGeneratedCoupons(generatedCoupons);
        }
        List<UsedCoupon> consumedCoupons = getConsumedCouponsFromDocument(document, false);
        if(!consumedCoupons.isEmpty()) {
            docPromoApplication.setConsumedCoupons(consumedCoupons);
        }
        if(docPromoApplication.getGeneratedCoupons().isEmpty() && docPromoApplication.getCustomerMixMatchs().isEmpty() && docPromoApplication.getConsumedCoupons().isEmpty()) {
            if(listener != null)
                listener.onMixAndMatchCanceled(true,"");
            return;
        }

        CommandResult cr = service.cancelApplication(docPromoApplication);

        if(cr.executionResult == ExecutionResult.CONNECTION_LOST) {
            ConnectionStatus.INSTANCE.setCloudServiceOnLine(false);
            if(listener != null)
                listener.onMixAndMatchCanceled(false,MsgCloud.getMessage("ServerUnreachable"));
        } else if(cr.executionResult == ExecutionResult.OK) {
            //Remove promo data from data base.
            try {
                // After the service accepts the cancel, the stored promotion data for this sale is
                // deleted. A database ConnectionException is only printed, and the cancel is still
                // reported as successful.
                daoSale.deleteCanceledMixMatchSaleData(document.getHeader().getDocumentId());
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
            if(listener != null)
                listener.onMixAndMatchCanceled(true,"");
        } else if(listener != null) {
            if(cr.errorMessage == null && !ConnectionStatus.INSTANCE.isCloudServerOnLine())
                listener.onMixAndMatchCanceled(false,MsgCloud.getMessage("OffersCantBeCanceledWithoutConnection"));
            else
                listener.onMixAndMatchCanceled(false,cr.errorMessage);
        }
    }

    /**
     * Sums modifier amounts recursively, so nested modifiers at any depth are included. Example
     * with withoutTaxes true: a modifier of net 1.21, tax 0.21 (so 1.00), holding a sub-modifier
     * of net 0.60, tax 0.10 (so 0.50), gives 1.50. A line with no modifiers gives zero.
     */
    private BigDecimal getModifiersAmount(DocumentLine line, boolean withoutTaxes){
        BigDecimal amount = BigDecimal.ZERO;
        for(DocumentLine modifier : line.getModifiers()){
            if(withoutTaxes)
                amount = amount.add(modifier.getNetAmount().subtract(modifier.getTaxesAmount()));
            else
                amount = amount.add(modifier.getNetAmount());

            amount = amount.add(getModifiersAmount (modifier, withoutTaxes));
        }
        return amount;
    }

    /**
     * Only works after applyPromotionsSynch on the same document id and before initialize or
     * another cancel. Lines added after the snapshot, matched by lineId, are removed and then
     * registered as deleted on the restored line set. All promotion and coupon data is dropped and
     * totals are recalculated.
     */
    public void cancelPromotions(Document document) {
        if(originalLines != null && originalDocId != null && originalDocId.equals(document.getHeader().getDocumentId().toString())) {
            List<DocumentLine> linesToDelete = deleteLinesAdded(document);
            document.setLines(originalLines);
            originalLines = null;
            originalDocId = "";
            for(DocumentLine lineToDelete : linesToDelete) {
                document.getLines().addToDeletedLines(lineToDelete);
            }
            document.setDocumentPromotions(null);
            document.setMixMatchCoupons(null);
            document.setMixMatchUsedCouponsIds(null);
            document.setOnlyOneApplicationMixMatchIds(null);
            document.offers = null;
            totalsCalculator.calculateDocument(document);
            document.getHeader().setModified(true);
            document.setModified(true);
        }
    }

    /**
     * A line counts as added when its lineId is not found among the snapshot lines. Matching lines
     * are collected first and deleted afterwards, so the line collection is not changed while it
     * is being iterated.
     */
    private List<DocumentLine> deleteLinesAdded(Document document) {
        List<DocumentLine> linesToDelete = new ArrayList<>();
        for(DocumentLine documentLine : document.getLines()) {
            boolean encontrado = false;
            for(DocumentLine originalLine : originalLines) {
                if(originalLine.lineId.equals(documentLine.lineId)) {
                    encontrado = true;
                    break;
                }
            }
            if(!encontrado) {
                linesToDelete.add(documentLine);
            }
        }

        for (DocumentLine line : linesToDelete) {
            document.getLines().deleteLine(line);
        }
        return linesToDelete;
    }

    /**
     * @return true if the document does not contain coupons or coupons have been updated successfully; false otherwise.
     */
    public boolean updateMixMatchCoupons(Document document) {
        // Updates each used coupon against this document id in turn and stops at the first result
        // that is not OK. Coupons processed before that point stay updated. A document with no
        // used coupons returns true.
        for (String couponId : document.getMixMatchUsedCouponIds()) {
            CommandResult cr = service.updateMixMatchCoupon(couponId, document.getHeader().getDocumentId().toString());
            if (cr.executionResult != ExecutionResult.OK){
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the values of this document's data entries whose fieldId is between 7000000 and
     * 7000009 inclusive, in list order. Entries for other document ids are ignored. A null or
     * empty list gives an empty result.
     */
    private List<String> getScannedCoupons(UUID currentDocId, List<DocumentData> documentDatas) {
        List<String> offerIds= new ArrayList<>();
        if(documentDatas != null && !documentDatas.isEmpty()) {
            List<DocumentData> documentDataList = new ArrayList<>(documentDatas);
            for(DocumentData docData : documentDataList) {
                if(docData.getDocumentId().equals(currentDocId) && docData.fieldId >= 7000000 && docData.fieldId <= 7000009) {
                    offerIds.add(docData.value);
                }
            }
        }
        return offerIds;
    }

    /**
     * Builds one line promotion per mix-match id, adding up every applied entry for that id. The
     * discount is the promo's before amount minus its after amount. Example, tax excluded, two
     * decimals: before 10.00 and after 8.00 give discountAmount 2.00 and amount 8.00, and the
     * with-tax values come from the product taxes.
     */
    private void generateLinePromotions(DocumentLine line, List<PromoApplied> promoAppliedList, boolean isTaxIncluded, int cardId) {
        List<Tax> taxes = getProductTaxes(line.productId);
        List<DocumentLinePromotion> linePromotions = new ArrayList<>();
        for(PromoApplied promotion : promoAppliedList) {
            DocumentLinePromotion linePromotion = getDocumentLinePromotionInList((int)promotion.getMixMatchId(), linePromotions);
            if(linePromotion == null) {
                linePromotion = new DocumentLinePromotion();
                linePromotion.setPromotionId((int) promotion.getMixMatchId());
                linePromotion.setTextToPrint(promotion.getMixMatchTextToPrint());
                linePromotion.setDiscount(0d);
                linePromotions.add(linePromotion);
            }

            // applyCardCredit is evaluated first on purpose. It always runs and consumes a
            // matching top-up credit. When it finds one, the service amounts are treated as net of
            // tax even in a tax-included document.
            if(applyCardCredit(cardId, promotion.getPromoGuid(), linePromotion) || !isTaxIncluded) {
                double discountAmount = linePromotion.getDiscountAmount() + promotion.getBeforePromoAmount().subtract(promotion.getAfterPromoAmount()).doubleValue();
                // Each running total is rounded HALF_UP to decimalCount. For example, 2.345
                // becomes 2.35 with two decimals.
                linePromotion.setDiscountAmount(BigDecimal.valueOf(discountAmount).setScale(decimalCount, RoundingMode.HALF_UP).doubleValue());
                BigDecimal discountAmountBigDecimal = lineCalculator.calculateAmountWithTaxes(BigDecimal.valueOf(discountAmount), taxes).setScale(decimalCount, RoundingMode.HALF_UP);
                linePromotion.setDiscountAmountWithTaxes(discountAmountBigDecimal.doubleValue());
                double amount = linePromotion.getAmount() + promotion.getAfterPromoAmount().doubleValue();
                linePromotion.setAmount(BigDecimal.valueOf(amount).setScale(decimalCount, RoundingMode.HALF_UP).doubleValue());
                BigDecimal amountBigDecimal = lineCalculator.calculateAmountWithTaxes(BigDecimal.valueOf(amount), taxes).setScale(decimalCount, RoundingMode.HALF_UP);
                linePromotion.setAmountWithTaxes(amountBigDecimal.doubleValue());
            }
            else {
                // In tax-included mode the service amounts are taken as gross. The net values are
                // derived from the rounded gross values through the product taxes.
                double discountAmountWithTaxes = linePromotion.getDiscountAmountWithTaxes() + promotion.getBeforePromoAmount().subtract(promotion.getAfterPromoAmount()).doubleValue();
                discountAmountWithTaxes = BigDecimal.valueOf(discountAmountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP).doubleValue();
                linePromotion.setDiscountAmountWithTaxes(discountAmountWithTaxes);
                BigDecimal netAmount = lineCalculator.calculateAmountWithoutTaxes(BigDecimal.valueOf(discountAmountWithTaxes), taxes).setScale(decimalCount, RoundingMode.HALF_UP);
                linePromotion.setDiscountAmount(netAmount.doubleValue());

                double amountWithTaxes = linePromotion.getAmountWithTaxes() + promotion.getAfterPromoAmount().doubleValue();
                linePromotion.setAmountWithTaxes(BigDecimal.valueOf(amountWithTaxes).setScale(decimalCount, RoundingMode.HALF_UP).doubleValue());
                BigDecimal amountWithoutTaxesBigDecimal = lineCalculator.calculateAmountWithoutTaxes(BigDecimal.valueOf(amountWithTaxes), taxes).setScale(decimalCount, RoundingMode.HALF_UP);
                linePromotion.setAmount(amountWithoutTaxesBigDecimal.doubleValue());
            }
        }
        // Replaces all existing promotions on the line instead of merging, so a re-apply does not
        // keep stale entries.
        line.setLinePromotions(linePromotions);
    }

    /**
     * Groups line promotions by promotion id into document promotions, keeping the text of the
     * first line seen. Example: two lines each with 3.00 off under one id give one promotion of
     * 6.00.
     */
    private void generatePromotions(Document document){
        List<DocumentPromotion> documentPromotions = new ArrayList<>();
        //Consolidate promotions in lines
        for (DocumentLine line : document.getLines()){
            for(DocumentLinePromotion linePromotion : line.getLinePromotions()) {
                DocumentPromotion promotion = getDocumentPromotionInList(linePromotion.getPromotionId(), documentPromotions);
                if(promotion == null) {
                    promotion = new DocumentPromotion();
                    promotion.setPromotionId(linePromotion.getPromotionId());
                    promotion.setTextToPrint(linePromotion.getTextToPrint());
                    documentPromotions.add(promotion);
                }
                // When a line carries a positive card balance, the promotion amount is set to that
                // balance instead of adding the discount. Points are also set, not summed, so a
                // later line with the same id overwrites the earlier value.
                if(linePromotion.getAmountCardBalance() > 0) {
                    promotion.setAmount(linePromotion.getAmountCardBalance());
                    promotion.setAmountWithTaxes(linePromotion.getAmountCardBalance());
                } else {
                    promotion.setAmount(promotion.getAmount() + linePromotion.getDiscountAmount());
                    promotion.setAmountWithTaxes(promotion.getAmountWithTaxes() + linePromotion.getDiscountAmountWithTaxes());
                }
                if(linePromotion.getPointsCardBalance() > 0) {
                    promotion.setPoints(linePromotion.getPointsCardBalance());
                }
            }
        }
        document.setDocumentPromotions(documentPromotions);
    }

    private void modifyLinesDiscounts(Document document, List<DocPromoLine> docPromoLines) {
        if (!docPromoLines.isEmpty()) {
            for (DocPromoLine docPromoLine : docPromoLines) {
                // Only lines with promotions whose post-promotion amount differs from the amount
                // sent are adjusted. Lines with no priced change keep their discounts.
                if(!docPromoLine.getPromoList().isEmpty() && !docPromoLine.getAfterApplyPromosAmount().equals(docPromoLine.getAmount())) {
                    DocumentLine line = document.getLines().getLineByNumber(docPromoLine.getLineNumber());
                    if(line != null) {
                        final boolean hasDiscountsBeforePromo = (line.discountAmountBeforePromo != null && line.discountAmountBeforePromo.compareTo(BigDecimal.ZERO) != 0);
                        BigDecimal discAmountByPromoLine = docPromoLine.getDiscAmount();
                        // If the line had a discount before the promotion but the service reports
                        // none, that old discount is folded back into the pre-promo net amount and
                        // cleared.
                        if(hasDiscountsBeforePromo && discAmountByPromoLine.compareTo(BigDecimal.ZERO) == 0) {
                            line.setNetAmountBeforePromo(line.netAmountBeforePromo.add(line.discountAmountBeforePromo));
                            line.discountAmountBeforePromo = null;
                            line.discountBeforePromo = 0d;
                        }
                        // Percentage discount is reset and the line switches to an amount
                        // discount. The whole promotional reduction becomes one fixed amount.
                        line.discount = 0d; //Create a single fixed amount discount.
                        List<Tax> taxes = getProductTaxes(line.productId);
                        BigDecimal discAmount;
                        int decimalCount = document.getDecimalCount();
                        for (PromoApplied promoApplied : docPromoLine.getPromoList()) {
                            line.isDiscountByAmount = true;

                            // Discount = amount sent − amount after promotions + discount already
                            // sent. Example: 12.00 − 9.00 + 1.00 = 4.00. This is recalculated for
                            // each applied promo, so the last entry in the list decides the final
                            // value.
                            discAmount = docPromoLine.getAmount().subtract(docPromoLine.getAfterApplyPromosAmount()).add(docPromoLine.getDiscAmount()).setScale(decimalCount, RoundingMode.HALF_UP);
                            // An entry whose before and after amounts are equal did not cut the
                            // price. In that case the line keeps its current discount instead of
                            // the computed one.
                            final boolean isOfferDiscount = (promoApplied.getBeforePromoAmount().compareTo(promoApplied.getAfterPromoAmount()) != 0);
                            if(document.getHeader().isTaxIncluded) {
                                if(!isOfferDiscount) {
                                    discAmount = line.getDiscountAmountWithTaxes();
                                }
                                BigDecimal maxDiscountAmountByGrossBasics = line.getAmountWithoutDiscounts(decimalCount, true);

                                // The discount is capped at the line amount before discounts. It
                                // also snaps to that cap when within 0.01 of it. Example: cap
                                // 10.00 and discount 9.995 give 10.00.
                                if(discAmount.compareTo(maxDiscountAmountByGrossBasics) > 0 ||
                                        isAlmostSameAmount(maxDiscountAmountByGrossBasics, discAmount)) {
                                    discAmount = maxDiscountAmountByGrossBasics;
                                }
                                line.setDiscountAmountWithTaxes(discAmount);
                                line.setDiscountAmount(lineCalculator.calculateAmountWithoutTaxes(discAmount, taxes));
                            }
                            else {
                                if(!isOfferDiscount) {
                                    discAmount = line.getDiscountAmount();
                                }
                                BigDecimal maxDiscountAmountByNetAmount = line.getAmountWithoutDiscounts(decimalCount, false);

                                if(discAmount.compareTo(maxDiscountAmountByNetAmount) > 0 ||
                                        isAlmostSameAmount(maxDiscountAmountByNetAmount, discAmount)) {
                                    discAmount = maxDiscountAmountByNetAmount;
                                }
                                line.setDiscountAmount(discAmount);
                                line.setDiscountAmountWithTaxes(lineCalculator.calculateAmountWithTaxes(discAmount, taxes));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when both values are non-null and differ by strictly less than 0.01. For example,
     * 10.00 and 9.99 differ by exactly 0.01 and return false.
     */
    private boolean isAlmostSameAmount(BigDecimal value1, BigDecimal value2) {
        return (value1 != null && value2 != null && value1.subtract(value2).abs().compareTo(BigDecimal.valueOf(0.01)) < 0);
    }

    /**
     * Saves base amount, discount, aggregate discount with taxes, taxes and net amount on each
     * promoted line. It must run before modifyLinesDiscounts, which overwrites these discounts and
     * reads the saved pre-promo discount.
     */
    private void keepPreviousLineAmounts(Document document, List<DocPromoLine> docPromoLines) {
        for(DocPromoLine docPromoLine : docPromoLines) {
            if(!docPromoLine.getPromoList().isEmpty()) {
                DocumentLine line = document.getLines().getLineByNumber(docPromoLine.getLineNumber());
                if(line != null) {
                    line.baseAmountBeforePromo = line.getBaseAmount();
                    line.discountBeforePromo = line.discount;
                    line.discountAmountBeforePromo = line.getAggregateDiscountWithTaxes();
                    line.taxesBeforePromo = line.getTaxesAmount();
                    line.netAmountBeforePromo = line.getNetAmount();
                }
            }
        }
    }

    /**
     * Builds one record per single-use mix-match id stored in the document data. Each record is
     * stamped with today's date and the document's customer.
     */
    private List<CustomerMixMatch> getCustomerMixMatchsFromDocument(Document document) {
        List<CustomerMixMatch> customerMixMatchList = new ArrayList<>();
        List<Long> onlyOneApplicationMixMatchesFromDocument = document.getOnlyOneApplicationMixMatchIdsFromData();
        CustomerMixMatch customerMixMatch;
        for(Long mixMatchId : onlyOneApplicationMixMatchesFromDocument) {
            customerMixMatch = new CustomerMixMatch();
            customerMixMatch.setMixMatchId(mixMatchId);
            customerMixMatch.setDate(DateUtils.getCurrentDate());
            customerMixMatch.setCustomerId(document.getHeader().customerId);
            customerMixMatchList.add(customerMixMatch);
        }
        return customerMixMatchList;
    }

    /**
     * When onComplete is false, only the coupon code is copied, which is all the cancel request
     * sends.
     */
    private List<GeneratedCoupon> getGeneratedCouponsFromDocument(Document document, boolean onComplete) {
        List<GeneratedCoupon> generatedCouponList = new ArrayList<>();
        GeneratedCoupon generatedCoupon;
        for(DocumentMixMatchCoupon mixMatchCoupon : document.getMixMatchCoupons()) {
            generatedCoupon = new GeneratedCoupon();
            generatedCoupon.setCoupon(mixMatchCoupon.getCoupon());
            if(onComplete) {
                generatedCoupon.setOriginDocId(0L);
                generatedCoupon.setMixMatchId(mixMatchCoupon.getMixMatchId());
                generatedCoupon.setAmount(mixMatchCoupon.getAmount());
                generatedCoupon.setStartDate(mixMatchCoupon.getStartDate());
                generatedCoupon.setEndDate(mixMatchCoupon.getEndDate());
                generatedCoupon.setCustomerId(mixMatchCoupon.getCustomerId());
                generatedCoupon.setCouponText(mixMatchCoupon.getCouponText());
            }
            generatedCouponList.add(generatedCoupon);
        }
        return generatedCouponList;
    }

    /**
     * Reads used coupon ids from the document data rather than the in-memory list, so both
     * complete and cancel see what was stored. On completion each coupon also gets a consumed
     * document guid.
     */
    private List<UsedCoupon> getConsumedCouponsFromDocument(Document document, boolean onComplete) {
        List<UsedCoupon> usedCouponList = new ArrayList<>();
        UsedCoupon usedCoupon;
        for(String couponId : document.getMixMatchUsedCouponIdsFromData()) {
            usedCoupon = new UsedCoupon();
            usedCoupon.setCoupon(couponId);
            if(onComplete)
                usedCoupon.setConsumedDocGuid("00000000-0000-0000-0000-000000000000");
            usedCouponList.add(usedCoupon);
        }
        return usedCouponList;
    }

    /**
     * Copies each coupon the service generated into the document under the current document id.
     * They are appended, so repeated applies add to any coupons already present.
     */
    private void setGeneratedCouponsToDocument(List<GeneratedCoupon> generatedCoupons, Document document) {
        DocumentMixMatchCoupon mixMatchCoupon;
        for(GeneratedCoupon generatedCoupon : generatedCoupons) {
            mixMatchCoupon = new DocumentMixMatchCoupon();
            mixMatchCoupon.setDocumentId(document.getHeader().getDocumentId());
            mixMatchCoupon.setMixMatchId(generatedCoupon.getMixMatchId());
            mixMatchCoupon.setAmount(generatedCoupon.getAmount());
            mixMatchCoupon.setCoupon(generatedCoupon.getCoupon());
            mixMatchCoupon.setStartDate(generatedCoupon.getStartDate());
            mixMatchCoupon.setEndDate(generatedCoupon.getEndDate());
            mixMatchCoupon.setCustomerId(generatedCoupon.getCustomerId());
            mixMatchCoupon.setCouponText(generatedCoupon.getCouponText());
            document.getMixMatchCoupons().add(mixMatchCoupon);
        }
    }

    private void setUsedCouponsToDocument(List<CouponApplication> usedCoupons, Document document) {
        for (CouponApplication usedCoupon : usedCoupons) {
            if(usedCoupon.isApplied()) {
                document.getMixMatchUsedCouponIds().add(usedCoupon.getCoupon());
                // Only coupons the service marks as applied are kept. Each one is also written to
                // document data in the field range 7000200–7000399, which
                // getConsumedCouponsFromDocument later reads.
                DocumentDataBuilder.addOfferCoupon(document.getHeader().getDocumentId(), usedCoupon.getCoupon(), document.getDocumentDataList(), 7000200, 7000399);
            }
        }
    }

    private void setOnlyOneApplicationMixMatchIdsToDocument(List<Long> onlyOneApplicationMixMatchIds, Document document) {
        for (Long applicationMixMatchId : onlyOneApplicationMixMatchIds) {
            document.getOnlyOneApplicationMixMatchIds().add(applicationMixMatchId);
            // Each single-use mix-match id is kept in memory and written to document data in the
            // field range 7000400–7000599, where complete and cancel read it back.
            DocumentDataBuilder.addOfferCoupon(document.getHeader().getDocumentId(), String.valueOf(applicationMixMatchId), document.getDocumentDataList(), 7000400, 7000599);
        }
    }

    /**
     * Any exception from the tax lookup is ignored. A null or empty result falls back to the
     * configured default sale taxes, so later amount conversions always receive a tax list from
     * one of the two sources.
     */
    private List<Tax> getProductTaxes(int productId){
        List<Tax> taxes = null;

        try {
            taxes = daoTax.getProductTaxes(productId, 1);
        }
        catch (Exception ex){}

        if(taxes == null || taxes.isEmpty()){
            taxes = configuration.getDefaultSaleTaxes();
        }

        return taxes;
    }

    /**
     * Linear search by promotion id that returns the first match, or null so the caller creates a
     * new entry.
     */
    private DocumentLinePromotion getDocumentLinePromotionInList(int promotionId, List<DocumentLinePromotion> linePromotions) {
        for(DocumentLinePromotion promotion : linePromotions) {
            if(promotion.getPromotionId() == promotionId) {
                return promotion;
            }
        }
        return null;
    }

    private DocumentPromotion getDocumentPromotionInList(int promotionId, List<DocumentPromotion> promotions) {
        for(DocumentPromotion promotion : promotions) {
            if(promotion.getPromotionId() == promotionId) {
                return promotion;
            }
        }
        return null;
    }

    /**
     * Adds a credit under its card id unless one with the same promo guid, compared ignoring case,
     * is already listed. A repeated apply therefore does not stack the same credit twice.
     */
    private void addToUpCardCreditPromotion(TopUpCardCredit topUpCardCredit) {
        int cardId = topUpCardCredit.getCardId();
        if(toUpCardsCreditList.containsKey(cardId)) {
            boolean encontrado = false;
            for(TopUpCardCredit topUpCardCredit1 : toUpCardsCreditList.get(cardId)) {
                encontrado = topUpCardCredit1.getPromoGuid().equalsIgnoreCase(topUpCardCredit.getPromoGuid());
                if(encontrado) break;
            }
            if(!encontrado)
                toUpCardsCreditList.get(cardId).add(topUpCardCredit);
        }
        else {
            List<TopUpCardCredit> topUpCardCredits = new ArrayList<>();
            topUpCardCredits.add(topUpCardCredit);
            toUpCardsCreditList.put(topUpCardCredit.getCardId(), topUpCardCredits);
        }
    }

    /**
     * Finds the first credit for this card with the same promo guid and removes it, so each credit
     * feeds one line promotion only. A positive amount adds to the amount balance, otherwise the
     * points are added. Returns true on a match even when linePromotion is null.
     */
    private boolean applyCardCredit(int cardId, String promoGuid, DocumentLinePromotion linePromotion) {
        List<TopUpCardCredit> topUpCardCreditList = toUpCardsCreditList.get(cardId);
        if(topUpCardCreditList != null) {
            for(TopUpCardCredit topUpCardCredit : topUpCardCreditList) {
                if(topUpCardCredit.getPromoGuid().equalsIgnoreCase(promoGuid)) {
                    // Remove it to remove from balance
                    topUpCardCreditList.remove(topUpCardCredit);
                    if(linePromotion != null) {
                        if(topUpCardCredit.getAmount().compareTo(BigDecimal.ZERO) > 0) {
                            linePromotion.setAmountCardBalance(linePromotion.getAmountCardBalance() + topUpCardCredit.getAmount().doubleValue());
                        }
                        else {
                            linePromotion.setPointsCardBalance(linePromotion.getPointsCardBalance() + topUpCardCredit.getPoints().doubleValue());
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Callbacks for the three operations. On failure the apply callback gets null gift items, and
     * receives an empty Document when the input document is null.
     */
    public interface MixAndMatchERPListener {
        void onMixAndMatchApplied(boolean isSuccess, Document document, List<GiftItem> giftItems, String errorMessage);
        void onMixAndMatchCompleted(boolean isSuccess, String errorMessage);
        void onMixAndMatchCanceled(boolean isSuccess, String errorMessage);
    }
}
