package icg.android.external.module.paymentgateway;

/**
 * The card a payment gateway module read for the loyalty program: its tag, "" when no card was
 * read.
 */
public class ReadLoyaltyCardResponse {

	private final String cardTag;

	public ReadLoyaltyCardResponse(String cardTag) {
		this.cardTag = cardTag == null ? "" : cardTag;
	}

	public String getCardTag() {
		return cardTag;
	}
}
