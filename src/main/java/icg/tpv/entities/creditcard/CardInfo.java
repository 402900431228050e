package icg.tpv.entities.creditcard;

import icg.tpv.entities.serializable.XMLSerializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A payment card read by a reader or typed in: number, holder, expiration (month and year as
 * texts), the tracks the reader gives, and whether it passed validation.
 */
@Root(strict=false)
public class CardInfo extends XMLSerializable {

	@Element(required=false)
	public String cardNumber;

	@Element(required=false)
	public CreditCardType cardType;

	@Element(required=false)
	public String encryptedTracks;

	@Element(required=false)
	public String expirationMonth;

	@Element(required=false)
	public String expirationYear;

	@Element(required=false)
	public String holder;

	@Element(required=false)
	public boolean isValid;

	@Element(required=false)
	public String ksn;

	@Element(required=false)
	public String track1;

	public CardInfo() {
	}

}
