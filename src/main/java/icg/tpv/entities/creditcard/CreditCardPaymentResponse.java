/*
 * The result of a card payment, carried as XML: authorization and transaction ids, card details,
 * net and tip amounts, and a token.
 */
package icg.tpv.entities.creditcard;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class CreditCardPaymentResponse extends XMLSerializable {

	@Element(required=false)
	public String authorizationId;

	@Element(required=false)
	public String cardBin;

	@Element(required=false)
	public String cardBrand;

	@Element(required=false)
	public String cardHolder;

	@Element(required=false)
	public String cardNumber;

	@Element(required=false)
	public String cardType;

	@Element(required=false)
	public int ePaymentNumber;

	@Element(required=false)
	public String labelApp;

	@Element(required=false)
	public double netAmount;

	public byte[] signatureBytes;

	@Element(required=false)
	public int tenderType;

	@Element(required=false)
	public double tipAmount;

	@Element(required=false)
	public String token;

	@Element(required=false)
	public String transactionData;

	@Element(required=false)
	public String transactionId;

	/**
	 * The field is private and has only a setter, but Simple XML still writes and reads it, since
	 * its field annotations work on private fields.
	 */
	@Element(required=false)
	private String transactionType;

	public CreditCardPaymentResponse() {
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

}
