package icg.android.cashdroPayment;

/**
 * Stages of a cash machine payment collected in the background. BUSY: queued behind another
 * operation of the machine; RUNNING: the customer is paying. The rest are final: PAID (with the
 * change returned), CHANGE_NOT_RETURNED (paid, part of the change kept by the machine),
 * PARTIAL_PAID (stopped before the whole amount came in), CANCELED (stopped with nothing kept),
 * CANCELED_AND_NOT_RETURNED (stopped but the money was not given back), OUT_OF_SERVICE and
 * EXCEPTION.
 */
public enum CashdroPaymentState {
	BUSY,
	RUNNING,
	PAID,
	CHANGE_NOT_RETURNED,
	PARTIAL_PAID,
	CANCELED,
	CANCELED_AND_NOT_RETURNED,
	OUT_OF_SERVICE,
	EXCEPTION
}
