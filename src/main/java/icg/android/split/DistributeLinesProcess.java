package icg.android.split;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;
import java.util.List;

/**
 * Runs what the keyboard of the split screen was opened for: divide the sale in equal parts,
 * divide the selected line in shares (split type 12), or take an amount out of the sale.
 */
public class DistributeLinesProcess {

	public static final DistributeLinesProcess INSTANCE = new DistributeLinesProcess();

	/** Parts below two are refused with a warning. */
	public void distribute(SplitActivity activity, int parts) {
		if (parts < 2) {
			activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidValue"));
			return;
		}
		try {
			if (activity.splitType == 12)
				divideSelectedLine(activity, parts);
			else
				activity.executeSplit(parts);
		} catch (Exception e) {
			activity.onException(e);
		}
	}

	private void divideSelectedLine(SplitActivity activity, int parts) throws Exception {
		Document document = activity.splitViewer.getSelectedDocument();
		List<Integer> lineNumbers = activity.splitViewer.getSelectedLineNumbers();
		if (document == null || lineNumbers.isEmpty())
			return;
		for (Integer lineNumber : lineNumbers)
			activity.splitEditor.setDivisionOfLine(document, lineNumber, parts);
		activity.splitViewer.reloadVisibleDocuments(true, true);
	}

	/** The amount must be above zero and below the total of the sale. */
	public void amount(SplitActivity activity, double amount) {
		Document source = activity.splitViewer.getSourceDocument();
		if (source == null)
			return;
		BigDecimal total = source.getHeader().getNetAmount();
		if (amount <= 0 || BigDecimal.valueOf(amount).compareTo(total) >= 0) {
			activity.messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("InvalidAmount"));
			return;
		}
		activity.executeSplitByAmount(amount);
	}
}
