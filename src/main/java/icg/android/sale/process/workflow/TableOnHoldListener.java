package icg.android.sale.process.workflow;

/**
 * Told when TableOnHoldProcess ends: true when the sale was put on hold on the chosen table.
 */
public interface TableOnHoldListener {
	void onSetOnHold(boolean success);
}
