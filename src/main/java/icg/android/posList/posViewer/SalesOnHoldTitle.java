package icg.android.posList.posViewer;

import android.content.Context;

/**
 * The title of the sales on hold section of the terminal viewer.
 */
public class SalesOnHoldTitle extends PosTitlePart {

	public SalesOnHoldTitle(Context context) {
		super(context);
	}
}
