package icg.android.cashdroPayment;

/**
 * Commands of the cash machine display: {@link #CANCEL} stops the running payment,
 * {@link #SELECT} opens the sale to choose how the missing amount is paid, {@link #ACCEPT}
 * closes a finished payment.
 */
public interface ICommandListener {
	int CANCEL = 2;
	int SELECT = 3;
	int ACCEPT = 4;

	void onCommand(int command);
}
