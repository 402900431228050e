package icg.android.activities.fileSelectionActivity;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.summary.SummaryLayout;

/**
 * The summary panel of the file selection screens: the filters and actions each screen adds
 * (initializeSummary), at the right of the page viewer in landscape and in place of it, by turns,
 * in portrait.
 */
public class FileSelectionSummary extends SummaryLayout {

	public FileSelectionSummary(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.isRightAligned = true;
		this.isBevelSeparator = true;
	}
}
