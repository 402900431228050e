/*
 * Holds one payment line of a document as a Simple XML entity: the payment mean, currency,
 * amounts, tip, charge, return state, card transaction data, and the receipt lines the payment
 * gateway printed for it. Amount getters turn null into zero and string getters turn null into an
 * empty string, so callers can compute without null checks. Dates and the return source id travel
 * as coded strings. prepare fills them before writing, commit decodes them after reading, and
 * release clears them after writing. The copy constructor, assign, assignCreditCardInfo and
 * assignReceiptLines copy another line in layers that callers can combine.
 */
package icg.tpv.entities.document;

import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.paymentMean.ReturnPaymentMean;
import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.DecimalUtils;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * With strict=false the reader skips XML elements that have no matching field, instead of failing.
 */
@Root(strict=false)
public class DocumentPaymentMean extends DocumentEntity {

	@Element(required=false)
	public long advancedPaymentId;

	@Element(required=false)
	public boolean arePromotionsRecalculated;

	@Element(required=false)
	public String authorizationId;

	@Element(required=false)
	public String cardBin;

	@Element(required=false)
	public String cardBrand;

	@Element(required=false)
	public String cardHolder;

	@Element(required=false)
	public int cardId;

	@Element(required=false)
	public String cardNum;

	@Element(required=false)
	public String cardNumber;

	@Element(required=false)
	public String cardType;

	@Element(required=false)
	public int cashdroId;

	@Element(required=false)
	public int currencyId;

	@Element(required=false)
	public long docIdToReturn;

	/**
	 * Inline list: each table is written as a dynamicTable element directly inside the payment
	 * mean, with no wrapping element.
	 */
	@ElementList(required=false, inline=true, entry="dynamicTable")
	public List<DynamicTable> docPaymentMeansFiscal = new ArrayList<>();

	@Element(required=false)
	public int ePaymentNumber;

	@Element(required=false)
	public double exchangeRate;

	@Element(required=false)
	public boolean executeNegativeSale;

	@Element(required=false)
	public boolean isCreditPaymentMean;

	@Element(required=false)
	public boolean isEditing;

	@Element(required=false)
	public boolean isLocked;

	@Element(required=false)
	public boolean isOriginalPaymentMeanForReturn;

	@Element(required=false)
	public boolean isOverPaymentSupported;

	@Element(required=false)
	public boolean isVipTablePayment;

	@Element(required=false)
	public String labelApp;

	@Element(required=false)
	public int lineNumber;

	@Element(required=false)
	public int lineNumberToReturn;

	@Element(required=false)
	public BigDecimal maxTipAmount;

	/**
	 * The net before rounding. Null means none was recorded, and existsNetAmountRounded then
	 * reports false.
	 */
	@Element(required=false)
	public BigDecimal netAmountNotRounded;

	@Element(required=false)
	public ReturnPaymentMean originalPaymentMean;

	@Element(required=false)
	public int overPaymentType;

	@Element(required=false)
	public int paymentMeanChargeDiscountTaxId;

	@Element(required=false)
	public double paymentMeanChargeDiscountTaxPercentage;

	@Element(required=false)
	public int paymentMeanChargeDiscountType;

	@Element(required=false)
	public int paymentMeanChargeDiscountValue;

	@Element(required=false)
	public int paymentMeanId;

	@Element(required=false)
	public int relatedLineNumber;

	/**
	 * Wire form of sourceDocumentIdOfReturn. commit decodes it and sets it back to null, and
	 * prepare refills it before each write.
	 */
	@Element(required=false)
	private String codedSourceDocumentIdOfReturn;
	/**
	 * Has no annotation, so Simple XML does not write it directly; it travels only through the
	 * coded string above.
	 */
	public UUID sourceDocumentIdOfReturn;

	@Element(required=false)
	public int sourceLineNumberOfReturn;

	@Element(required=false)
	public int tenderType;

	@Element(required=false)
	public String token;

	@Element(required=false)
	public String transactionData;

	@Element(required=false)
	public String transactionId;

	@Element(required=false)
	public int type;

	@Element(required=false)
	private BigDecimal amount = BigDecimal.ZERO;

	@Element(required=false)
	private BigDecimal chargeAmount = BigDecimal.ZERO;

	@Element(required=false)
	private Currency currency;

	/**
	 * Same pattern as the return source id: the Date below has no annotation and is carried by
	 * this string.
	 */
	@Element(required=false)
	private String codedDueDate;
	private Date dueDate;

	/**
	 * Wire form of expirationDate, decoded in commit and recreated in prepare.
	 */
	@Element(required=false)
	private String codedExpirationDate;
	private Date expirationDate;

	/**
	 * Inline list of gatewayReceiptLine elements. setGatewayReceiptLines can make it null, and
	 * getGatewayReceiptLines then replaces it with an empty list.
	 */
	@ElementList(required=false, inline=true, entry="gatewayReceiptLine")
	private List<DocumentGatewayReceiptLine> gatewayReceiptLines = new ArrayList<>();

	@Element(required=false)
	private BigDecimal maxAmountToReturn = BigDecimal.ZERO;

	@Element(required=false)
	private BigDecimal netAmount = BigDecimal.ZERO;

	@Element(required=false)
	private String paymentMeanName;

	@Element(required=false)
	private BigDecimal returnedAmount = BigDecimal.ZERO;

	@Element(required=false)
	private BigDecimal tipAmount = BigDecimal.ZERO;

	/**
	 * Empty line for the XML reader. Amounts start at zero and lists start empty; the Dates stay
	 * null until commit decodes them.
	 */
	public DocumentPaymentMean() {
	}

	/**
	 * A full copy, document id and line numbers included. The gateway receipt lines are copied
	 * too.
	 */
	public DocumentPaymentMean(DocumentPaymentMean paymentMean) {
		// assign runs with copyProductCouponInfo set, so the card id and number come along. assign
		// leaves the document id and line numbers alone, and the next steps set them.
		assign(paymentMean, true);
		setDocumentId(paymentMean.getDocumentId());
		lineNumber = paymentMean.lineNumber;
		relatedLineNumber = paymentMean.relatedLineNumber;
		// Must come after the document id and lineNumber are set, because assignReceiptLines
		// stamps each copied receipt line with this line's values. In the other order the copies
		// would carry the old document id and line number 0.
		assignReceiptLines(paymentMean);
		// The new and modified flags are copied last, so the copy reports the same save state as
		// the source.
		setNew(paymentMean.isNew());
		setModified(paymentMean.isModified());
	}

	/**
	 * Copies the payment values of another line: type, payment mean, currency, amounts, lock and
	 * overpayment settings, charge or discount settings and the electronic transaction. The
	 * document id and the line numbers are left as they are. The card or voucher identification
	 * (card id and number) is copied only when copyProductCouponInfo is set.
	 */
	public void assign(DocumentPaymentMean source, boolean copyProductCouponInfo) {
		type = source.type;
		paymentMeanId = source.paymentMeanId;
		paymentMeanName = source.paymentMeanName;
		cashdroId = source.cashdroId;
		currencyId = source.currencyId;
		currency = source.currency;
		exchangeRate = source.exchangeRate;
		// Amounts are read through the getters, so a null in the source becomes zero here.
		// netAmountNotRounded and maxTipAmount are read directly and may stay null.
		amount = source.getAmount();
		netAmount = source.getNetAmount();
		netAmountNotRounded = source.netAmountNotRounded;
		tipAmount = source.getTipAmount();
		maxTipAmount = source.maxTipAmount;
		chargeAmount = source.getChargeAmount();
		isCreditPaymentMean = source.isCreditPaymentMean;
		isLocked = source.isLocked;
		isVipTablePayment = source.isVipTablePayment;
		isOverPaymentSupported = source.isOverPaymentSupported;
		overPaymentType = source.overPaymentType;
		paymentMeanChargeDiscountType = source.paymentMeanChargeDiscountType;
		paymentMeanChargeDiscountValue = source.paymentMeanChargeDiscountValue;
		paymentMeanChargeDiscountTaxId = source.paymentMeanChargeDiscountTaxId;
		paymentMeanChargeDiscountTaxPercentage = source.paymentMeanChargeDiscountTaxPercentage;
		advancedPaymentId = source.advancedPaymentId;
		// Only the Date is copied, not its coded string; prepare rebuilds that string before the
		// next write.
		dueDate = source.dueDate;
		labelApp = source.labelApp;
		// Transaction and card data are copied whatever copyProductCouponInfo says. Only cardId
		// and cardNum depend on the flag.
		assignCreditCardInfo(source);
		if (copyProductCouponInfo) {
			cardId = source.cardId;
			cardNum = source.cardNum;
		}
	}

	/**
	 * Copies the electronic transaction and card data of another line.
	 */
	public void assignCreditCardInfo(DocumentPaymentMean source) {
		tenderType = source.tenderType;
		ePaymentNumber = source.ePaymentNumber;
		transactionId = source.transactionId;
		authorizationId = source.authorizationId;
		token = source.token;
		transactionData = source.transactionData;
		cardHolder = source.cardHolder;
		cardType = source.cardType;
		cardNumber = source.cardNumber;
		cardBin = source.cardBin;
		cardBrand = source.cardBrand;
		expirationDate = source.expirationDate;
	}

	/**
	 * Copies the receipt lines the payment gateway printed for another line, renumbered to this
	 * line and document.
	 */
	public void assignReceiptLines(DocumentPaymentMean source) {
		// Clearing first means that repeated calls replace the lines rather than adding to them.
		getGatewayReceiptLines().clear();
		for (DocumentGatewayReceiptLine sourceLine : source.getGatewayReceiptLines()) {
			DocumentGatewayReceiptLine line = new DocumentGatewayReceiptLine();
			// Each copy gets this line's document id and number, not the source's. Only position,
			// type, text, image and format codes are taken from the source line.
			line.setDocumentId(getDocumentId());
			line.lineNumber = lineNumber;
			line.position = sourceLine.position;
			line.type = sourceLine.type;
			line.textValue = sourceLine.textValue;
			// The image byte array is assigned, not cloned, so the copy and the source line hold
			// the same array.
			line.imageValue = sourceLine.imageValue;
			line.formatCodes = sourceLine.formatCodes;
			// Each copy is flagged new, whatever flag the source line had.
			line.setNew(true);
			getGatewayReceiptLines().add(line);
		}
	}

	/**
	 * True when the net amount was rounded, so it differs from the amount kept before rounding.
	 */
	public boolean existsNetAmountRounded() {
		// compareTo ignores scale, so 10.5 and 10.50 count as equal. A not-rounded 10.504 with a
		// net of 10.50 gives true, and a null not-rounded amount gives false.
		return netAmountNotRounded != null && netAmountNotRounded.compareTo(getNetAmount()) != 0;
	}

	/**
	 * True while part of the net amount of this (original) payment has not been returned yet.
	 */
	public boolean existsNetAmountToReturn() {
		// Absolute values make this work for negative lines as well. A net of -20 with -5 returned
		// compares 20 > 5 and gives true. With -20 returned it gives false.
		return getNetAmount().abs().compareTo(getReturnedAmount().abs()) > 0;
	}

	public BigDecimal getAmount() {
		return amount == null ? BigDecimal.ZERO : amount;
	}

	public String getAmountAsString(boolean withCurrency) {
		return getAsString(getAmount(), withCurrency);
	}

	/**
	 * The given amount in the line's currency.
	 */
	public String getAmountAsString(BigDecimal amount, boolean withCurrency) {
		return getAsString(amount, withCurrency);
	}
	public BigDecimal getAmountScaled() {
		// Rounds HALF_UP to the currency's decimals: 12.345 with 2 decimals becomes 12.35. With no
		// currency, 2 decimals are used.
		return getAmount().setScale(getCurrencyDecimals(), RoundingMode.HALF_UP);
	}

	/**
	 * With withCurrency set but no currency, the initials passed are empty and come before the
	 * amount, as getCurrencyInitialsBefore gives false.
	 */
	private String getAsString(BigDecimal value, boolean withCurrency) {
		if (withCurrency)
			return DecimalUtils.getAmountAsString(value, getCurrencyDecimals(), getCurrencyInitials(), getCurrencyInitialsBefore());
		return DecimalUtils.getAmountAsString(value, getCurrencyDecimals());
	}

	public String getCardType() {
		return cardType == null ? "" : cardType;
	}

	/**
	 * The charge (or, negative, the discount) this payment mean adds to the document.
	 */
	public BigDecimal getChargeAmount() {
		return chargeAmount == null ? BigDecimal.ZERO : chargeAmount;
	}

	public Currency getCurrency() {
		return currency;
	}

	/**
	 * Decimals of the line's currency, 2 while it has none.
	 */
	public int getCurrencyDecimals() {
		return currency != null ? currency.decimalCount : 2;
	}

	public String getCurrencyInitials() {
		return currency != null ? currency.getInitials() : "";
	}

	public boolean getCurrencyInitialsBefore() {
		return currency != null && currency.initialsBefore;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public List<DocumentGatewayReceiptLine> getGatewayReceiptLines() {
		if (gatewayReceiptLines == null)
			gatewayReceiptLines = new ArrayList<>();
		return gatewayReceiptLines;
	}

	public BigDecimal getMaxAmountToReturn() {
		return maxAmountToReturn == null ? BigDecimal.ZERO : maxAmountToReturn;
	}

	/**
	 * The highest position of the gateway receipt lines, 0 when there are none.
	 */
	public int getMaxPositionGatewayReceiptLine() {
		// Starts at 0, so if every position is 0 or below, or there are no lines, the result is 0.
		int maxPosition = 0;
		for (DocumentGatewayReceiptLine line : getGatewayReceiptLines())
			if (line.position > maxPosition)
				maxPosition = line.position;
		return maxPosition;
	}

	public String getNegatedAmountAsString(boolean withCurrency) {
		// The net with its sign flipped: a net of 15 prints as -15, with the currency's decimals
		// and, if asked, its initials.
		return getAsString(getNetAmount().negate(), withCurrency);
	}

	public BigDecimal getNetAmount() {
		return netAmount == null ? BigDecimal.ZERO : netAmount;
	}

	public BigDecimal getNetAmountScaled() {
		return getNetAmount().setScale(getCurrencyDecimals(), RoundingMode.HALF_UP);
	}

	public String getPaymentMeanName() {
		return paymentMeanName == null ? "" : paymentMeanName;
	}

	/**
	 * The part of this payment already given back by returns.
	 */
	public BigDecimal getReturnedAmount() {
		return returnedAmount == null ? BigDecimal.ZERO : returnedAmount;
	}

	public BigDecimal getTipAmount() {
		return tipAmount == null ? BigDecimal.ZERO : tipAmount;
	}

	public BigDecimal getTipAmountScaled() {
		return getTipAmount().setScale(getCurrencyDecimals(), RoundingMode.HALF_UP);
	}

	/**
	 * For a voucher line (payment mean 1000003) with a negative net, the voucher issued as a
	 * refund: that net amount. Zero for any other line.
	 */
	public BigDecimal getVoucherRefundAmount() {
		// A net of -10 on that payment mean returns -10, so isVoucherRefundAmount is true. A net
		// of +10, or -10 on another mean, returns zero.
		if (paymentMeanId == 1000003 && getNetAmount().signum() < 0)
			return getNetAmount();
		return BigDecimal.ZERO;
	}

	public boolean hasElectronicTransaction() {
		return transactionId != null && !transactionId.isEmpty();
	}

	/**
	 * True when this line carries the electronic transaction of the given returnable payment.
	 */
	public boolean hasSameTransaction(ReturnPaymentMean returnPaymentMean) {
		// A null or empty transaction id on this line gives false, even when the other payment's
		// id is empty too.
		return returnPaymentMean != null && hasElectronicTransaction() && transactionId.equals(returnPaymentMean.transactionId);
	}

	/**
	 * Overpayment types 0 (cash) and 3 (cash machine) give the excess back as change.
	 */
	public boolean isChangeSupported() {
		// Both conditions are needed: with isOverPaymentSupported false, no overpayment type gives
		// change.
		return isOverPaymentSupported && (overPaymentType == 0 || overPaymentType == 3);
	}

	/**
	 * Same payment mean, same currency and, for electronic payments, same transaction.
	 */
	public boolean isSamePaymentMean(DocumentPaymentMean paymentMean) {
		// A different payment mean or a different currency id never matches, whatever the
		// transactions are.
		if (paymentMean == null || paymentMean.paymentMeanId != paymentMeanId || paymentMean.currencyId != currencyId)
			return false;
		// If either side has a transaction, both must have the same id, so a line with one never
		// matches a line without. If neither side has one, the payment mean and currency decide
		// alone.
		if (hasElectronicTransaction() || paymentMean.hasElectronicTransaction())
			return hasElectronicTransaction() && transactionId.equals(paymentMean.transactionId);
		return true;
	}

	/**
	 * Overpayment type 1 keeps the excess as a tip.
	 */
	public boolean isTipSupported() {
		// Types 0 and 3 never count as a tip, so isChangeSupported and isTipSupported are never
		// both true.
		return isOverPaymentSupported && overPaymentType == 1;
	}

	public boolean isVoucherRefundAmount() {
		// signum ignores scale, so a refund of 0.00 counts as no refund.
		return getVoucherRefundAmount().signum() != 0;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public void setChargeAmount(BigDecimal chargeAmount) {
		this.chargeAmount = chargeAmount;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public void setGatewayReceiptLines(List<DocumentGatewayReceiptLine> gatewayReceiptLines) {
		this.gatewayReceiptLines = gatewayReceiptLines;
	}

	public void setMaxAmountToReturn(BigDecimal maxAmountToReturn) {
		this.maxAmountToReturn = maxAmountToReturn;
	}

	public void setNetAmount(BigDecimal netAmount) {
		this.netAmount = netAmount;
	}

	public void setPaymentMeanName(String paymentMeanName) {
		this.paymentMeanName = paymentMeanName;
	}

	public void setReturnedAmount(BigDecimal returnedAmount) {
		this.returnedAmount = returnedAmount;
	}

	public void setTipAmount(BigDecimal tipAmount) {
		this.tipAmount = tipAmount;
	}

	@Override
	@Commit
	public void commit() throws ESerializationError {
		super.commit();
		// Each coded string is nulled right after it is decoded; from then on the rest of the code
		// reads only the decoded fields.
		sourceDocumentIdOfReturn = XmlDataUtils.getUUID(codedSourceDocumentIdOfReturn);
		codedSourceDocumentIdOfReturn = null;
		dueDate = XmlDataUtils.getDateTime(codedDueDate);
		codedDueDate = null;
		expirationDate = XmlDataUtils.getDateTime(codedExpirationDate);
		codedExpirationDate = null;
	}

	@Override
	@Persist
	public void prepare() {
		super.prepare();
		// Filled from the live fields just before writing, so changes made through the setters
		// since reading are the ones written out.
		codedSourceDocumentIdOfReturn = XmlDataUtils.getCodedUUID(sourceDocumentIdOfReturn);
		codedDueDate = XmlDataUtils.getCodedDateTime(dueDate);
		codedExpirationDate = XmlDataUtils.getCodedDateTime(expirationDate);
	}

	@Override
	@Complete
	public void release() {
		super.release();
		// Cleared after writing, so the coded copies never stay stale between serializations.
		codedSourceDocumentIdOfReturn = null;
		codedDueDate = null;
		codedExpirationDate = null;
	}

}
