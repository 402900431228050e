package icg.android.bakery.production.productionToolbar;

/**
 * Receives the production toolbar events: the state filter switches as commands (55 pending,
 * 56 running, 57 finished) and the date box as onDateSelection(40, next, previous).
 */
public interface ProductionToolbarListener {
	void onCommand(int commandId, Object data);

	void onDateSelection(int dateOption, boolean next, boolean previous);
}
