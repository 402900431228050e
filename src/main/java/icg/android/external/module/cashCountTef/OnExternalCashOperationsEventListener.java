package icg.android.external.module.cashCountTef;

import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCountControl;

import java.util.List;

/**
 * The cash count screen that asks the payment gateways for the cash they handled.
 */
public interface OnExternalCashOperationsEventListener {

	/**
	 * The cash of every gateway that answered, one control per gateway.
	 */
	void onCashOperationsLoaded(List<CashCountControl> listOperations);

	/**
	 * A gateway did not answer: the screen asks whether to go on without it (skipCashCountLoad)
	 * or to ask it again (retryCashCountLoad).
	 */
	void onCashCountDataLoadFailed(Exception exception);

	/**
	 * A gateway answered something that could not be read.
	 */
	void onExternalCashError(Exception exception);

	/**
	 * The screen the gateways are started from.
	 */
	GuiceActivity getActivity();
}
