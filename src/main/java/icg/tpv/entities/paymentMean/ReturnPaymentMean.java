/*
 * Extends PaymentMean with what a refund needs: card, authorization, transaction and token data,
 * the source document and line, the currency, a tip and the most that can still be returned. The
 * two assign overloads copy a chosen set of fields from another mean. The source document UUID
 * passes through XML as text by way of the Persist, Complete and Commit hooks, the same way
 * MonthlyCashCount handles its date.
 */
package icg.tpv.entities.paymentMean;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;
import org.simpleframework.xml.core.Complete;
import org.simpleframework.xml.core.Persist;

/**
 * A payment mean a return can give money back with: the original payment of the sale (with its
 * card and electronic transaction), or another payment mean. It carries the most that can be
 * given back with it.
 */
@Root(strict=false)
public class ReturnPaymentMean extends PaymentMean {

	@Element(required=false)
	public String authorizationId;

	@Element(required=false)
	public int cardId;

	@Element(required=false)
	public String cardNum;

	@Element(required=false)
	public String cardType;

	@Element(required=false)
	public int currencyId;

	@Element(required=false)
	public boolean isOriginalPaymentMean;

	@Element(required=false)
	public String maxAmountAsString;

	@Element(required=false)
	private String codedSourceDocumentId;
	/**
	 * Not annotated, so it reaches XML only as codedSourceDocumentId.
	 */
	public UUID sourceDocumentId;

	@Element(required=false)
	public int sourceLineNumber;

	@Element(required=false)
	public boolean supportsNegativeSales;

	@Element(required=false)
	public String token;

	@Element(required=false)
	public String transactionData;

	@Element(required=false)
	public String transactionId;

	@Element(required=false)
	private BigDecimal maxAmountToReturn;

	/**
	 * A new instance starts enabled.
	 */
	@Element(required=false)
	private boolean enabled = true;

	@Element(required=false)
	private BigDecimal tipAmount;

	public ReturnPaymentMean() {
	}

	/**
	 * Takes the payment mean's id, name and payment settings.
	 */
	public void assign(PaymentMean paymentMean) {
		// Copies only the id, name, credit and cash flags, tender type, overpayment settings and
		// gateway name. Images, alias, ISO code, minimum amount and the other flags keep their
		// current values.
		paymentMeanId = paymentMean.paymentMeanId;
		// getName turns null into "", so the copy's name is never null.
		setName(paymentMean.getName());
		isCredit = paymentMean.isCredit;
		isCash = paymentMean.isCash;
		tenderType = paymentMean.tenderType;
		overPaymentType = paymentMean.overPaymentType;
		supportOverPayment = paymentMean.supportOverPayment;
		setPaymentGatewayName(paymentMean.getPaymentGatewayName());
	}

	/**
	 * Copies another returnable payment.
	 */
	public void assign(ReturnPaymentMean paymentMean) {
		// The cast selects the PaymentMean overload; without it the call would resolve to this
		// same method and recurse without end.
		assign((PaymentMean) paymentMean);
		isOriginalPaymentMean = paymentMean.isOriginalPaymentMean;
		supportsNegativeSales = paymentMean.supportsNegativeSales;
		currencyId = paymentMean.currencyId;
		sourceDocumentId = paymentMean.sourceDocumentId;
		sourceLineNumber = paymentMean.sourceLineNumber;
		cardId = paymentMean.cardId;
		cardNum = paymentMean.cardNum;
		cardType = paymentMean.cardType;
		authorizationId = paymentMean.authorizationId;
		transactionId = paymentMean.transactionId;
		transactionData = paymentMean.transactionData;
		token = paymentMean.token;
		// Copies the raw field, so null stays null here, unlike the result of
		// getMaxAmountToReturn.
		maxAmountToReturn = paymentMean.maxAmountToReturn;
		maxAmountAsString = paymentMean.maxAmountAsString;
		tipAmount = paymentMean.tipAmount;
		enabled = paymentMean.enabled;
	}

	/**
	 * True while there is something left to give back with this payment.
	 */
	public boolean existsMaxAmountToReturn() {
		// null gives false. 0.00 also gives false, because compareTo ignores scale where equals
		// would not. A negative amount such as -5 gives true.
		return maxAmountToReturn != null && maxAmountToReturn.compareTo(BigDecimal.ZERO) != 0;
	}

	public BigDecimal getMaxAmountToReturn() {
		return maxAmountToReturn == null ? BigDecimal.ZERO : maxAmountToReturn;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setMaxAmountToReturn(BigDecimal maxAmountToReturn) {
		this.maxAmountToReturn = maxAmountToReturn;
	}

	public void setTipAmount(BigDecimal tipAmount) {
		this.tipAmount = tipAmount;
	}

	@Commit
	public void commit() throws ESerializationError {
		// Decodes the text read from XML into the UUID and clears the text.
		sourceDocumentId = XmlDataUtils.getUUID(codedSourceDocumentId);
		codedSourceDocumentId = null;
	}

	@Persist
	public void prepare() {
		// Encodes the UUID just before writing; release clears it once writing is done.
		codedSourceDocumentId = XmlDataUtils.getCodedUUID(sourceDocumentId);
	}

	@Complete
	public void release() {
		codedSourceDocumentId = null;
	}
}
