package icg.android.document.serieAndNumberPopup;

public interface OnSerieAndNumberPopupListener {

	/** The serie and number of the sale were entered. */
	void onSerieAndNumberReaded(String serie, int number);

	/** What was entered is not a serie and number (the message says why). */
	void onSerieAndNumberException(Exception e);
}
