/*
 * Holds the ordered payment lines of a sale document and the operations that edit, total and query
 * them. Each line has a numeric type, and tip and spare lines point back to a payment line through
 * relatedLineNumber. changeCurrentPaymentMean marks one line as the one being edited, and the
 * add-amount and tip methods act on that line. Removed lines not flagged new are kept in
 * deletedLines instead of being dropped, and each added line takes the number after the highest
 * present. setDocument must be called before addNewLine(int) or setChangeAmount, because both read
 * the document header.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Root;

// Line types: 0 and 4 are payment mean lines, 1 is the change line, 2 a tip line, 3 the spare line.
// Payment mean ids: 1 is cash, 1000000 is cashdro, 1000003 is voucher.
@Root(strict = false)
public class DocumentPaymentMeans extends ArrayList<icg.tpv.entities.document.DocumentPaymentMean> {

    /**
     * Source of the header's document id and default currency; it stays null until setDocument is
     * called, and addNewLine(int) dereferences it without a check.
     */
    private Document document;
    /**
     * Removed lines that were not flagged new, in removal order; changeDocumentId updates these
     * too, and getDeletedLines hands out the live list.
     */
    private final List<DocumentPaymentMean> deletedLines;
    /**
     * Reused buffer that getVisiblePaymentMeans clears and refills, so a list returned earlier
     * changes on the next call.
     */
    private final List<DocumentPaymentMean> visiblePaymentMeans;
    public boolean mustShowPaymentMeanSelector = true;

    public DocumentPaymentMeans(){
        this.deletedLines = new ArrayList<>();
        this.visiblePaymentMeans = new ArrayList<>();
    }

    /**
     * Builds each entry with the DocumentPaymentMean copy constructor, so the new list holds
     * separate objects; the document and deletedLines are not carried over.
     */
    public DocumentPaymentMeans(DocumentPaymentMeans paymentMeans){
        this();
        if (paymentMeans != null) {
            for (DocumentPaymentMean paymentMean : paymentMeans)
                this.add(new DocumentPaymentMean(paymentMean));
        }
    }

    /**
     * Unlike the copy constructor, adds the given instances themselves, so edits through either
     * list reach the same objects.
     */
    public DocumentPaymentMeans(List<DocumentPaymentMean> paymentMeans){
        this();
        if (paymentMeans != null) {
            addAll(paymentMeans);
        }
    }

    /**
     * Deleted lines are updated as well, so they keep the new id along with the live lines.
     */
    public void changeDocumentId(UUID documentId){
        for (DocumentPaymentMean dpm : deletedLines)
            dpm.setDocumentId(documentId);
        for (DocumentPaymentMean dpm : this)
            dpm.setDocumentId(documentId);
    }

    public void setDocument(Document document){
        this.document = document;
    }

    private Currency getDefaultCurrency() {
        return document != null ? document.getHeader().getCurrency() : null;
    }

    public int getPaymentMeansCount(){
        int count = 0;
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 || pm.type == 4)
                count++;
        }
        return count;
    }

    /**
     * Sums the amount of every line whatever its type, so a change line's amount is included,
     * while tip and spare lines add nothing after this class sets their amount to zero.
     */
    public BigDecimal getTotalDeliveredAmount(){
        BigDecimal count = BigDecimal.ZERO;
        for (DocumentPaymentMean pm : this) {
            count = count.add(pm.getAmount());
        }
        return count;
    }

    public DocumentPaymentMean getFirstPaymentMean(){
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 || pm.type == 4)
                return pm;
        }
        return null;
    }

    /**
     * Only type 0 lines flagged as credit count, and their net amount is summed rather than the
     * amount handed over.
     */
    public BigDecimal getCreditAmount(){
        BigDecimal amount = BigDecimal.ZERO;
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 && pm.isCreditPaymentMean)
                amount = amount.add(pm.getNetAmount());
        }
        return amount;
    }

    public BigDecimal getCashAndCashDroAmount(){
        BigDecimal amount = BigDecimal.ZERO;
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 && (pm.paymentMeanId == 1 || pm.paymentMeanId == 1000000))
                amount = amount.add(pm.getNetAmount());
        }
        return amount;
    }

    /**
     * Collects card numbers in a list, not a set, so two voucher lines with the same card number
     * count twice.
     */
    public int countVoucherPaymentMeans(){
        List<String> usedVouchers = new ArrayList<>();
        for (DocumentPaymentMean pm : this) {
            if (pm.paymentMeanId == 1000003)
                usedVouchers.add(pm.cardNum);
        }
        return usedVouchers.size();
    }

    /**
     * A voucher line counts only when its refund amount is below zero; a zero or positive refund
     * leaves it out.
     */
    public int countUsedVoucherPaymentMeans(){
        List<String> usedVouchers = new ArrayList<>();
        for (DocumentPaymentMean pm : this) {
            if (pm.paymentMeanId == 1000003 && pm.getVoucherRefundAmount().compareTo(BigDecimal.ZERO) < 0)
                usedVouchers.add(pm.cardNum);
        }
        return usedVouchers.size();
    }

    public DocumentPaymentMean getUsedVoucherPaymentMean(){
        for (DocumentPaymentMean pm : this) {
            if (pm.paymentMeanId == 1000003)
                return pm;
        }
        return null;
    }

    /**
     * Returns the first line flagged as editing, or null when none is.
     */
    public DocumentPaymentMean getCurrentPaymentMean(){
        DocumentPaymentMean paymentMean = null;
        for (DocumentPaymentMean pm : this) {
            if (pm.isEditing) {
                paymentMean = pm;
                break;
            }
        }
        return paymentMean;
    }

    /**
     * Counts payment lines up to and including the one being edited, giving a 1-based position.
     * Example: payment, change, payment(editing) gives 2. With no editing line every payment line
     * is counted, and an empty list still gives 1.
     */
    public int getCurrentPaymentMeanPosition(){
        int count = 0;
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 || pm.type == 4)
                count++;

            if (pm.isEditing)
                break;
        }
        return Math.max(count, 1);
    }

    /**
     * Compares by identity, so at most one line stays flagged after the call; passing null or an
     * instance not in the list clears the flag on every line.
     */
    public void changeCurrentPaymentMean(DocumentPaymentMean newCurrentDocumentPaymentMean){
        for (DocumentPaymentMean pm : this) {
            pm.isEditing = pm == newCurrentDocumentPaymentMean;
        }
    }

    /**
     * Prefers the first unlocked type 0 line; only if there is none does it fall back to the first
     * type 0 or 4 line, locked or not. With no such line the flags are left as they were.
     */
    public void changeCurrentPaymentMeanToFirst(){
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 && !pm.isLocked){
                changeCurrentPaymentMean(pm);
                return;
            }
        }
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 || pm.type == 4) {
                changeCurrentPaymentMean(pm);
                break;
            }
        }
    }

    /**
     * Same preference as changeCurrentPaymentMeanToFirst but picks the last match: the last
     * unlocked type 0 line, otherwise the last type 0 or 4 line.
     */
    public void changeCurrentPaymentMeanToLast(){
        DocumentPaymentMean lastDPM = null;
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 && !pm.isLocked)
                lastDPM = pm;
        }
        if (lastDPM != null) {
            changeCurrentPaymentMean(lastDPM);
        }else{
            for (DocumentPaymentMean pm : this) {
                if (pm.type == 0 || pm.type == 4)
                    lastDPM = pm;
            }
        }

        if (lastDPM != null)
            changeCurrentPaymentMean(lastDPM);
    }

    /**
     * Adds the same value to both the net amount and the amount handed over; nothing happens when
     * no line is being edited.
     */
    public void addAmountToCurrentRecord(BigDecimal amount){
        DocumentPaymentMean currentDPM = getCurrentPaymentMean();
        if (currentDPM != null) {
            currentDPM.setNetAmount(currentDPM.getNetAmount().add(amount));
            currentDPM.setAmount(currentDPM.getAmount().add(amount));
            currentDPM.setModified(true);
        }
    }

    public DocumentPaymentMean addNewLine(int type){
        DocumentPaymentMean newLine = new DocumentPaymentMean();
        newLine.type = type;
        newLine.setDocumentId(document.getHeader().getDocumentId());
        newLine.lineNumber = getMaxLineNumber() + 1;

        if (getDefaultCurrency() != null) {
            newLine.setCurrency(getDefaultCurrency());
            newLine.currencyId = getDefaultCurrency().currencyId;
            newLine.exchangeRate = 1;
        }

        newLine.setNew(true);
        add(newLine);

        return newLine;
    }

    /**
     * Copies the given line through assign, then gives it a fresh number and, when the document
     * header is there, the document id.
     */
    public DocumentPaymentMean addNewLine(DocumentPaymentMean documentPaymentMean, boolean copyProductCouponInfo){

        DocumentPaymentMean newLine = new DocumentPaymentMean();
        newLine.assign(documentPaymentMean, copyProductCouponInfo);
        if (document != null && document.getHeader() != null)
            newLine.setDocumentId(document.getHeader().getDocumentId());
        newLine.lineNumber = getMaxLineNumber() + 1;
        // A tip line is tied to the previous highest number, that is the line just before itself.
        // Example: with lines up to 4 the tip becomes 5 and points at 4.
        if (newLine.type == 2)
            newLine.relatedLineNumber = getMaxLineNumber();
        newLine.setNew(true);
        this.add(newLine);

        return newLine;
    }

    /**
     * The related tip line goes first, found by this line's number, so no tip is left pointing at
     * a removed line.
     */
    public void deletePaymentMean(DocumentPaymentMean documentPaymentMean){
        if (documentPaymentMean == null)
            return;

        DocumentPaymentMean tipLine = getRelatedTipLine(documentPaymentMean.lineNumber);
        if (tipLine != null) {
            if (!tipLine.isNew())
                deletedLines.add(tipLine);
            this.remove(tipLine);
        }

        // A line flagged new is simply dropped; any other is recorded in deletedLines before
        // removal.
        if (!documentPaymentMean.isNew())
            deletedLines.add(documentPaymentMean);
        this.remove(documentPaymentMean);
    }

    public void deleteTipLine(DocumentPaymentMean tipLine){
        if (tipLine == null)
            return;

        if (!tipLine.isNew())
            deletedLines.add(tipLine);
        this.remove(tipLine);
    }

    /**
     * Records every line not flagged new, then empties the list in one step.
     */
    public void clearAll(){
        for (DocumentPaymentMean dpm : this)
            if (!dpm.isNew())
                deletedLines.add(dpm);
        clear();
    }

    public List<DocumentPaymentMean> getDeletedLines(){
        return deletedLines;
    }

    /**
     * Removal runs after the scan because taking items out of an ArrayList while iterating it
     * throws ConcurrentModificationException. Every removed line goes to deletedLines, new or not.
     */
    public void deleteNotLockedPaymentMeans(){
        List<DocumentPaymentMean> linesToDelete = new ArrayList<>();
        for (DocumentPaymentMean pm : this) {
            // locked lines (except vip table payments) and lines with a transaction are kept
            if (pm.isLocked && !pm.isVipTablePayment || pm.transactionId != null && !pm.transactionId.isEmpty())
                continue;
            deletedLines.add(pm);
            linesToDelete.add(pm);
        }

        for (DocumentPaymentMean pm : linesToDelete){
            this.remove(pm);
        }
    }

    /**
     * Zero rather than null when there is no change line.
     */
    public BigDecimal getChangeAmount() {
        DocumentPaymentMean changeLine = getChangeLine();
        return changeLine != null ? changeLine.getAmount() : BigDecimal.ZERO;
    }

    public Currency getChangeCurrency() {
        DocumentPaymentMean changeLine = getChangeLine();
        return changeLine != null ? changeLine.getCurrency() : null;
    }

    /**
     * Scans the whole list without stopping, so if several type 1 lines exist the last one is
     * returned.
     */
    public DocumentPaymentMean getChangeLine() {
        DocumentPaymentMean changeLine = null;
        for (DocumentPaymentMean line : this) {
            if (line.type == 1)
                changeLine = line;
        }
        return changeLine;
    }

    /**
     * The last type 0 line with overPaymentType 0 is returned only while a change line exists;
     * otherwise null.
     */
    public DocumentPaymentMean getLastLineWithChange() {
        boolean hasOverPayment = false;
        DocumentPaymentMean lastLineWithChange = null;
        for (DocumentPaymentMean line : this) {
            if (line.type == 1)
                hasOverPayment = true;
            if (line.type == 0 && line.overPaymentType == 0)
                lastLineWithChange = line;
        }
        if (hasOverPayment && lastLineWithChange != null)
            return lastLineWithChange;
        else
            return null;
    }

    /**
     * First type 0 line with overPaymentType 0 whose net amount differs from the amount handed
     * over. Example: amount 50 and net 42.30 give a difference of -7.70, so that line is chosen.
     */
    public DocumentPaymentMean getLineWithChange() {
        DocumentPaymentMean lineWithChange = null;
        for (DocumentPaymentMean line : this) {
            if (line.overPaymentType == 0 && line.type == 0) {
                BigDecimal differense = line.getNetAmount().add(line.getAmount().negate());
                if (differense.compareTo(BigDecimal.ZERO) != 0) {
                    lineWithChange = line;
                    break;
                }
            }
        }
        return lineWithChange;
    }

    /**
     * lineWithChange must not be null; other lines are told apart by line number, not identity.
     */
    public boolean existsAnotherChangePaymentLine(DocumentPaymentMean lineWithChange){
        for (DocumentPaymentMean dpm : this) {
            if (lineWithChange.lineNumber != dpm.lineNumber){
                if (dpm.overPaymentType == 0 && dpm.type == 0)
                    return true;
            }
        }
        return false;
    }

    /**
     * A zero amount deletes any change line and ends the call; otherwise the line is created when
     * missing and then filled.
     */
    public void setChangeAmount(BigDecimal amountNotRounded, int paymentMeanId, int cashdroId, Currency currency, long transactionId) {
        DocumentPaymentMean changeLine = getChangeLine();
        if (amountNotRounded.compareTo(BigDecimal.ZERO) == 0) {
            if (changeLine != null)
                deletePaymentMean(changeLine);
            return;
        }
        if (changeLine == null) {
            changeLine = addNewLine(1);
        }
        changeLine.paymentMeanId = paymentMeanId;
        changeLine.cashdroId = cashdroId;
        // A transactionId of 0 leaves the line's existing transaction id as it was.
        if (transactionId != 0)
            changeLine.transactionId = String.valueOf(transactionId);

        changeLine.netAmountNotRounded = amountNotRounded;
        // Rounds half up to the currency's decimal count. Example: 3.456 with 2 decimals becomes
        // 3.46, while the unrounded value is kept in netAmountNotRounded. Without a currency the
        // value is stored as given.
        BigDecimal roundedChange = currency != null ? amountNotRounded.setScale(currency.decimalCount, RoundingMode.HALF_UP) : amountNotRounded;
        changeLine.setAmount(roundedChange);

        if (currency != null) {
            changeLine.currencyId = currency.currencyId;
            changeLine.setCurrency(currency);
            changeLine.exchangeRate = currency.getExchangeRate().doubleValue();
        }
        // The change is held in the amount, so its net amount is always set to zero here.
        changeLine.setNetAmount(BigDecimal.ZERO);

        changeLine.setModified(true);
    }

    public void setChangeNetAmount(BigDecimal change) {
        DocumentPaymentMean changeLine = getChangeLine();
        if (changeLine != null)
            changeLine.setNetAmount(change);
    }

    public void setChangeToCash() {
        DocumentPaymentMean changeLine = getChangeLine();
        if (changeLine != null) {
            changeLine.paymentMeanId = 1;
            changeLine.cashdroId = 0;
            changeLine.setModified(true);
        }
    }

    /**
     * Unlike setChangeAmount, a transactionId of 0 is stored as the text "0".
     */
    public void updateCashdroIdOfChange(int cashdroId, long transactionId) {
        DocumentPaymentMean changeLine = getChangeLine();
        if (changeLine != null) {
            changeLine.cashdroId = cashdroId;
            changeLine.transactionId = String.valueOf(transactionId);
            changeLine.setModified(true);
        }
    }

    public void clearChange() {
          // The zero amount takes the delete path in setChangeAmount, so the other arguments are
          // never used.
          setChangeAmount(BigDecimal.ZERO, 0, 0, null, 0);
    }

    public boolean existsChange() {
        return getChangeAmount().compareTo(BigDecimal.ZERO) != 0;
    }
    // return true if exists a change Document Payment Mean and if its payment mean id is CASHDRO
    public boolean mustGiveChangeWithCashdro(){
        DocumentPaymentMean changeLine = getChangeLine();
        return changeLine != null && changeLine.paymentMeanId == 1000000;
    }

    /**
     * Gives an empty string when there is no change line or it has no currency.
     */
    public String getCurrencyInitialsOfChange() {
        DocumentPaymentMean changeLine = getChangeLine();
        return changeLine != null  && changeLine.getCurrency() != null ? changeLine.getCurrency().getInitials() : "";
    }

    /**
     * Gives 0 when there is no change line or it has no currency.
     */
    public int getcurrencyIdOfChange() {
        DocumentPaymentMean changeLine = getChangeLine();
        return changeLine != null  && changeLine.getCurrency() != null ? changeLine.getCurrency().currencyId : 0;
    }

    /**
     * Reads the net amount of the first type 3 line only, or zero when there is none.
     */
    public BigDecimal getSpareAmount() {
        BigDecimal spareAmount = BigDecimal.ZERO;
        for (DocumentPaymentMean line : this) {
            if (line.type == 3) {
                spareAmount = line.getNetAmount();
                break;
            }
        }
        return spareAmount;
    }

    /**
     * A spare line is created only for a non-zero amount; an existing one copies payment mean,
     * cashdro, currency and exchange rate from lastPaymentMean when that is given.
     */
    public void setSpareAmount(BigDecimal spare, DocumentPaymentMean lastPaymentMean) {
        DocumentPaymentMean spareLine = getSpareAmountLine();
        if (spareLine == null && spare.compareTo(BigDecimal.ZERO) != 0) {
            spareLine = addNewLine(3);
        }
        if (spareLine != null && lastPaymentMean != null) {
            spareLine.relatedLineNumber = lastPaymentMean.lineNumber;
            spareLine.paymentMeanId = lastPaymentMean.paymentMeanId;
            spareLine.cashdroId = lastPaymentMean.cashdroId;
            spareLine.currencyId = lastPaymentMean.currencyId;
            spareLine.setCurrency(lastPaymentMean.getCurrency());
            spareLine.exchangeRate = lastPaymentMean.exchangeRate;
        }
        if (spare.compareTo(BigDecimal.ZERO) == 0 && spareLine != null) {
            // deletePaymentMean also removes any tip line whose relatedLineNumber equals the spare
            // line's own number.
            deletePaymentMean(spareLine);
        } else if(spareLine != null){
            //we set the amount
            spareLine.setNetAmount(spare);
            // Like tip lines, the spare value lives in the net amount and the amount handed over
            // stays zero.
            spareLine.setAmount(BigDecimal.ZERO);
            spareLine.setModified(true);
        }
    }

    public DocumentPaymentMean getSpareAmountLine() {
        DocumentPaymentMean spareLine = null;
        for (DocumentPaymentMean line : this) {
            if (line.type == 3) {
                spareLine = line;
                break;
            }
        }
        return spareLine;
    }

    public void clearSpareAmount() {
        setSpareAmount(BigDecimal.ZERO, null);
    }

    public boolean existsSpareAmount() {
        return getSpareAmount().compareTo(BigDecimal.ZERO) != 0;
    }

    /**
     * Zero when no tip line points at the given line number.
     */
    public BigDecimal getTipAmount(int lineNumber) {
        DocumentPaymentMean tipLine = getRelatedTipLine(lineNumber);
        return tipLine != null ? tipLine.getNetAmount() : BigDecimal.ZERO;
    }

    /**
     * Zero when no line is being edited.
     */
    public BigDecimal getTipAmount() {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        return currentPaymentMean != null ? getTipAmount(currentPaymentMean.lineNumber) : BigDecimal.ZERO;
    }

    /**
     * lastPaymentMean must not be null, since its line number is read first. The tip is stored on
     * the tip line's net amount and mirrored on the payment line through setTipAmount.
     */
    public void setTipAmount(BigDecimal tip, DocumentPaymentMean lastPaymentMean) {
        DocumentPaymentMean tipLine = getRelatedTipLine(lastPaymentMean.lineNumber);
        // A zero tip removes the tip line and clears the mirrored value on the payment line.
        if (tip.compareTo(BigDecimal.ZERO) == 0) {
            if (tipLine != null)
                deletePaymentMean(tipLine);
            lastPaymentMean.setTipAmount(BigDecimal.ZERO);
            return;
        }
        // A fresh line is already flagged new by addNewLine, so only an existing one is flagged
        // modified.
        if (tipLine == null) {
            tipLine = addNewLine(2);
        }else
            tipLine.setModified(true);

        tipLine.relatedLineNumber = lastPaymentMean.lineNumber;
        tipLine.paymentMeanId = lastPaymentMean.paymentMeanId;
        tipLine.cashdroId = lastPaymentMean.cashdroId;
        tipLine.currencyId = lastPaymentMean.currencyId;
        tipLine.setCurrency(lastPaymentMean.getCurrency());
        tipLine.exchangeRate = lastPaymentMean.exchangeRate;

        tipLine.setAmount(BigDecimal.ZERO);
        tipLine.setNetAmount(tip);
        lastPaymentMean.setTipAmount(tip);
    }

    public void lockTip(DocumentPaymentMean lastPaymentMean) {
        DocumentPaymentMean tipLine = getRelatedTipLine(lastPaymentMean.lineNumber);
        if (tipLine != null) {
            tipLine.isLocked = true;
        }
    }

    /**
     * Clears the mirrored tip on the line being edited and drops its tip line through
     * deleteTipLine, which leaves any other related lines alone.
     */
    public void clearTip() {
        DocumentPaymentMean currentPaymentMean = getCurrentPaymentMean();
        if (currentPaymentMean != null) {
            DocumentPaymentMean tipLine = getRelatedTipLine(currentPaymentMean.lineNumber);
            if (tipLine != null) {
                currentPaymentMean.setTipAmount(BigDecimal.ZERO);
                deleteTipLine(tipLine);
            }
            getCurrentPaymentMean().setTipAmount(BigDecimal.ZERO);
        }
    }

    public boolean existsTip() {
        return getTipAmount().compareTo(BigDecimal.ZERO) != 0;
    }

    public boolean existsAnyTip() {
        for (DocumentPaymentMean line : this) {
            if (line.type == 2 && line.getNetAmount().compareTo(BigDecimal.ZERO) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts only non-zero spare lines that point at a line, that is with relatedLineNumber above
     * zero.
     */
    public boolean existsAnyRelatedSpare() {
        for (DocumentPaymentMean line : this) {
            if (line.type == 3 && line.getNetAmount().compareTo(BigDecimal.ZERO) != 0 && line.relatedLineNumber > 0) {
                return true;
            }
        }
        return false;
    }

    public BigDecimal getTotalTips() {
        BigDecimal total = BigDecimal.ZERO;
        for (DocumentPaymentMean line : this) {
            if (line.type == 2) {
                total = total.add(line.getNetAmount());
            }
        }
        return total;
    }

    /**
     * Only type 0 lines are summed, so type 4 lines stay out of this total.
     */
    public BigDecimal getTotalNetAmount() {
        BigDecimal total = BigDecimal.ZERO;
        for (DocumentPaymentMean line : this) {
            if (line.type == 0) {
                total = total.add(line.getNetAmount());
            }
        }
        return total;
    }

    /**
     * First type 2 line whose relatedLineNumber matches, or null.
     */
    public DocumentPaymentMean getRelatedTipLine(int lineNumber){
        DocumentPaymentMean tipLine = null;
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 2 && dpm.relatedLineNumber == lineNumber){
                tipLine = dpm;
                break;
            }
        }
        return tipLine;
    }

    /**
     * Never returns null: with no match it returns a new empty line that is not added to the list.
     */
    public DocumentPaymentMean getRelatedSpareLine(int lineNumber){
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 3 && dpm.relatedLineNumber == lineNumber){
                return dpm;
            }
        }
        return new DocumentPaymentMean();
    }

    /**
     * Copies each tip line's net amount onto its payment line first, so the returned lines show
     * current tips.
     */
    public List<DocumentPaymentMean> getVisiblePaymentMeans() {
        refreshTipsInPaymentMeanLines();
        visiblePaymentMeans.clear();
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 || pm.type == 4)
                visiblePaymentMeans.add(pm);
        }
        return visiblePaymentMeans;
    }

    public void refreshTipsInPaymentMeanLines(){
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 2){
                // A tip whose related line is gone is skipped.
                DocumentPaymentMean pmLine = getPaymentMeanByLineNumber(dpm.relatedLineNumber);
                if (pmLine != null)
                    pmLine.setTipAmount(dpm.getNetAmount());
            }
        }
    }

    public int getNotLockedLinesCount(){
        int count = 0;

        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 && !pm.isLocked)
                count++;
        }
        return count;
   }

    public boolean hasLockedLines(){
        for (DocumentPaymentMean pm : this) {
            if ((pm.type == 0 || pm.type == 4) && pm.isLocked)
                return true;
        }
        return false;
    }

    /**
     * Last unlocked type 0 line before current. Example: unlocked A, B, C with current C gives B;
     * with current A gives null. If current is not among them, the last unlocked type 0 line is
     * returned.
     */
    public DocumentPaymentMean getNotLockedPriorLine(DocumentPaymentMean current){
        DocumentPaymentMean result = null;
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 && !pm.isLocked){
                if (pm == current)
                    break;
                result = pm;
            }
        }
        return result;
    }

    public DocumentPaymentMean getLastLine(){
        DocumentPaymentMean result = null;
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 && !pm.isLocked)
                result = pm;
        }
        return result;
    }

    /**
     * Matches any line type, so a tip or change line can be returned.
     */
    public DocumentPaymentMean getPaymentMeanByLineNumber(int lineNumber){
        for (DocumentPaymentMean dpm : this) {
            if (dpm.lineNumber == lineNumber)
                return dpm;
        }
        return null;
    }

    /**
     * First line of any type with that id, which may be a change, tip or spare line.
     */
    public DocumentPaymentMean getPaymentMeanById(int paymentMeanId){
        for (DocumentPaymentMean dpm : this) {
            if (dpm.paymentMeanId == paymentMeanId)
                return dpm;
        }
        return null;
    }

    /**
     * 0 for an empty list, so the first added line gets number 1.
     */
    public int getMaxLineNumber(){
        int maxLineNumber = 0;
        for (DocumentPaymentMean dpm: this){
            if (dpm.lineNumber > maxLineNumber)
                maxLineNumber = dpm.lineNumber;
        }
        return maxLineNumber;
    }

    public int getMaxPaymentMeanLineNumber(){
        int maxLineNumber = 0;
        for (DocumentPaymentMean dpm: this){
            if ((dpm.type == 0 || dpm.type == 4) && dpm.lineNumber > maxLineNumber)
                maxLineNumber = dpm.lineNumber;
        }
        return maxLineNumber;
    }

    /**
     * Compares through double; an empty list gives true.
     */
    public boolean areAllZero(){
        for (DocumentPaymentMean paymentMean : this) {
            if (paymentMean.getNetAmount().doubleValue() != 0)
                return false;
        }
        return true;
    }

    public int getCount(){
        int count = 0;
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 0 || dpm.type == 4)
                count++;
        }
        return count;
    }

    public boolean existsPaymentMeanLines(){
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 0 || dpm.type == 4)
                return true;
        }
        return false;
    }

    /**
     * Each amount passes through double and BigDecimal.valueOf before summing. Example: an amount
     * of 12.50 is added as 12.5.
     */
    public BigDecimal getTotalTenderedNoExchange(){
        BigDecimal amount = BigDecimal.ZERO;
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 0 || dpm.type == 4) {
                amount = amount.add(BigDecimal.valueOf(dpm.getAmount().doubleValue()));
            }
        }
        return amount;
    }

    public BigDecimal getTotalTendered(){
        BigDecimal amount = BigDecimal.ZERO;
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 0 || dpm.type == 4) {
                // A rate of zero or less is treated as 1. Example: amount 10 at rate 2 adds 10 *
                // 0.5 = 5.0.
                double exchangeRate = dpm.exchangeRate > 0 ? dpm.exchangeRate : 1;
                amount = amount.add(BigDecimal.valueOf(dpm.getAmount().doubleValue() * (1/exchangeRate)));
            }
        }
        return amount;
    }

    public HashMap<Integer, BigDecimal> getTotalTenderedByCurrency(){
        HashMap<Integer, BigDecimal> totalRecord = new HashMap<>();
        for (DocumentPaymentMean pm : this) {
            if (pm.type == 0 || pm.type == 4) {
                // Each type 0 or 4 line must have a currency, since its currencyId is read without
                // a null check. Each amount goes through double before being summed per currency.
                Currency auxCurrency = pm.getCurrency();
                BigDecimal tendered = BigDecimal.valueOf(pm.getAmount().doubleValue());

                if (totalRecord.containsKey(auxCurrency.currencyId)) {
                    totalRecord.put(auxCurrency.currencyId, totalRecord.get(auxCurrency.currencyId).add(tendered));
                } else {
                    totalRecord.put(auxCurrency.currencyId, tendered);
                }
            }
        }
        return totalRecord;
    }

    /**
     * No payment lines gives false; after that only type 0 lines are checked, so a list whose
     * payment lines are all type 4 gives true.
     */
    public boolean areAllPaymentMeansLocked(){
        if (!existsPaymentMeanLines()){
            return false;
        }
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 0 && !dpm.isLocked)
                return false;
        }
        return true;
    }

    public boolean arePaymentMeansLocked(){
        if (existsPaymentMeanLines()){
            for (DocumentPaymentMean dpm : this) {
                if ((dpm.type == 0 || dpm.type == 4) && dpm.isLocked)
                    return true;
            }
        }
        return false;
    }

    /**
     * Same as arePaymentMeansLocked, but a locked line whose cardId equals vipTableId does not
     * count.
     */
    public boolean arePaymentMeansLocked(int vipTableId){
        if (existsPaymentMeanLines()){
            for (DocumentPaymentMean dpm : this) {
                if ((dpm.type == 0 || dpm.type == 4) && dpm.isLocked && dpm.cardId != vipTableId)
                    return true;
            }
        }
        return false;
    }

    public boolean isLastPaymentMeanLocked(){
        // This guard ensures the loop below finds at least one line, so lastPaymentMean is never
        // null when read.
        if (!existsPaymentMeanLines())
            return false;
        // This reads the last type 0 or 4 line of the list.
        DocumentPaymentMean lastPaymentMean = null;
        for (DocumentPaymentMean dpm : this) {
            if (dpm.type == 0 || dpm.type == 4)
                lastPaymentMean = dpm;
        }
        return lastPaymentMean.isLocked;
    }

    public boolean isLastPaymentMeanEmpty(){
        if (!existsPaymentMeanLines())
            return true;
        // Reads the last element of the whole list, whatever its type, and tests whether its
        // paymentMeanId is 0.
        return get(size() - 1).paymentMeanId == 0;
    }

    /**
     * Copies each line with assign without coupon info, then sets document id, line number and
     * related line number explicitly; the clone has no document and an empty deletedLines.
     */
    public DocumentPaymentMeans clonePaymentMeans(){
        DocumentPaymentMeans clonnedPaymentMeans = new DocumentPaymentMeans();
        for (DocumentPaymentMean dpm : this) {
            DocumentPaymentMean documentPaymentMean = new DocumentPaymentMean();
            documentPaymentMean.assign(dpm, false);
            documentPaymentMean.setDocumentId(dpm.getDocumentId());
            documentPaymentMean.lineNumber = dpm.lineNumber;
            documentPaymentMean.relatedLineNumber = dpm.relatedLineNumber;
            clonnedPaymentMeans.add(documentPaymentMean);
        }
        return clonnedPaymentMeans;
    }

    public boolean hasCardBin(){
        for (DocumentPaymentMean dpm : this) {
            if (dpm.cardBin != null && !dpm.cardBin.isEmpty()){
                return true;
            }
        }
        return false;
    }

    /**
     * Lines are compared in order, so the same numbers in another order give false. Example: [1,
     * 2] against [2, 1] is false.
     */
    public boolean isSamePaymentMeanLineNumbers(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DocumentPaymentMeans compared = (DocumentPaymentMeans) o;
        if(size() != compared.size()){
            return false;
        }

        for (int i = 0; i < size(); i++) {
            if(get(i).lineNumber != compared.get(i).lineNumber){
                return false;
            }
        }

        return true;
    }

    public boolean existsCreditPayment() {
        for (DocumentPaymentMean dpm : this) {
            if (dpm.isCreditPaymentMean) {
                return true;
            }
        }
        return false;
    }

    public boolean existsDueDate() {
        for (DocumentPaymentMean dpm : this) {
            if (dpm.getDueDate() != null) {
                return true;
            }
        }
        return false;
    }

    public boolean isPaymentMethodWithChargeOrDiscount(){
        for (DocumentPaymentMean dpm : this) {
            if (dpm.paymentMeanChargeDiscountValue != 0)
                return true;
        }
        return false;
    }

    /**
     * Delegates the match to hasSameTransaction on each line, across every line type.
     */
    public boolean existsPaymentMean(ReturnPaymentMean returnPaymentMean) {
        for (DocumentPaymentMean dpm : this) {
            if (dpm.hasSameTransaction(returnPaymentMean)) {
                return true;
            }
        }
        return false;
    }

}
