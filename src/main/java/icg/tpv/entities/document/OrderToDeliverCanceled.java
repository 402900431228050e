package icg.tpv.entities.document;

/**
 * A canceled channel order.
 */
public class OrderToDeliverCanceled {

	/**
	 * How a cancelation is handled, by its id (the ordinal): only canceled (0), or with the
	 * payment given back (1).
	 */
	public enum CancelationType {
		cancelOnly,
		refundPayment
	}
}
