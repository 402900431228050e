package icg.devices.cardreader;

/**
 * A magnetic card reader. Readers that type like a keyboard get each typed character through
 * setReadedChar.
 */
public interface ICardReader {

	boolean isInitialized();

	String getErrorMessage();

	void setOnCardReaderListener(OnCardReaderListener listener);

	void startRead();

	void stopRead();

	void setReadedChar(char character);

	/**
	 * Drops the characters of a swipe not yet ended.
	 */
	void clearReadBuffer();

	void closeResources();
}
