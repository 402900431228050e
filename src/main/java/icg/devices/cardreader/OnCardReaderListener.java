package icg.devices.cardreader;

import icg.tpv.entities.creditcard.CardInfo;

/**
 * Receives what a card reader read. A listener that expects parsed card data gets onCreditCardInfo;
 * one that does not gets the raw bytes of the swipe. The other callbacks are for readers that
 * report card fields, encrypted tracks or a PIN; a listener that does not take them leaves them.
 */
public interface OnCardReaderListener {

	void onCardReaderException(String title, String message);

	default boolean expectsParseCreditCardData() {
		return false;
	}

	default void onCreditCardInfo(CardInfo cardInfo) {
		// this listener takes raw card data
	}

	default void onRawCardData(byte[] data) {
		// this listener takes parsed card data
	}

	default void onCardDataReaded(String cardNumber, String cardHolder, String expirationMonth, String expirationYear) {
		// this listener takes the card data as a CardInfo
	}

	default void onCardDataReaded(String encryptedTracks, String ksn) {
		// this listener does not take encrypted tracks
	}

	default void onPinIntroduced(String pin) {
		// this listener does not take a PIN
	}
}
