package icg.android.sale.process.common;

import icg.android.sale.SaleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs processes one after the other on the UI thread, each when the one before has ended. A
 * process added with stopIfCancelled stops the whole stack when it is cancelled; the others are
 * skipped over. The owner is told the outcome through onProcessStackFinished.
 */
public class SaleProcessStack {

	private static class Entry {
		final BaseSaleProcess process;
		final boolean stopIfCancelled;

		Entry(BaseSaleProcess process, boolean stopIfCancelled) {
			this.process = process;
			this.stopIfCancelled = stopIfCancelled;
		}
	}

	private final SaleActivity activity;
	private final BaseSaleProcess owner;
	private final List<Entry> entries = new ArrayList<>();
	private int current = -1;

	public SaleProcessStack(SaleActivity activity, BaseSaleProcess owner) {
		this.activity = activity;
		this.owner = owner;
	}

	public void addProcess(BaseSaleProcess process, boolean stopIfCancelled) {
		entries.add(new Entry(process, stopIfCancelled));
	}

	public void execute() {
		current = -1;
		next();
	}

	private void next() {
		current++;
		if (current >= entries.size()) {
			owner.onProcessStackFinished(true);
			return;
		}
		BaseSaleProcess process = entries.get(current).process;
		process.setStack(this);
		activity.runOnUiThread(() -> process.execute(activity));
	}

	void onProcessEnded(BaseSaleProcess process, boolean success) {
		if (current < 0 || current >= entries.size() || entries.get(current).process != process)
			return;
		if (!success && entries.get(current).stopIfCancelled) {
			current = entries.size();
			owner.onProcessStackFinished(false);
		} else
			next();
	}
}
