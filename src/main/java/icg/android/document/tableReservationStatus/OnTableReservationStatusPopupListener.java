package icg.android.document.tableReservationStatus;

public interface OnTableReservationStatusPopupListener {

	/** The status popup was closed. */
	default void onTableReservationStatusClosed() {
	}
}
