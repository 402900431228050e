package icg.android.document.tableReservationStatus;

public interface OnTableReservationStatusPopupListener {

	/** The status popup was closed. */
	default void onTableReservationStatusClosed() {
	}

	/** The collect button was touched: the advance payment of the reservation is to be collected. */
	void onCollectButtonClick();
}
