package icg.android.sale.process.common;

import icg.android.sale.SaleActivity;

/**
 * A step of the sale screen (ask a value, check something, open a screen...). A process ends by
 * calling finishProcess or cancelProcess; when it runs inside a SaleProcessStack that tells the
 * stack to go on with the next one or to stop. A process that runs its own stack gets its end in
 * onProcessStackFinished.
 */
public abstract class BaseSaleProcess {

	protected SaleActivity activity;
	private SaleProcessStack stack;

	public void execute(SaleActivity activity) {
		this.activity = activity;
	}

	void setStack(SaleProcessStack stack) {
		this.stack = stack;
	}

	/** The process ended well. */
	public void finishProcess() {
		SaleProcessStack current = stack;
		stack = null;
		if (current != null)
			current.onProcessEnded(this, true);
	}

	/** The process was cancelled or failed. */
	public void cancelProcess() {
		SaleProcessStack current = stack;
		stack = null;
		if (current != null)
			current.onProcessEnded(this, false);
	}

	/** Every process of the stack this process started has ended; isSuccess is false when one stopped it. */
	public void onProcessStackFinished(boolean isSuccess) {
	}
}
