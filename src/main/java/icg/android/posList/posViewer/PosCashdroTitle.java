package icg.android.posList.posViewer;

import android.content.Context;

/**
 * The title of the CashDro machines of the terminal; its Edit button chooses them (29).
 */
public class PosCashdroTitle extends PosTitlePart {

	public PosCashdroTitle(Context context) {
		super(context);
	}

	@Override
	protected int getEditFieldType() {
		return 29;
	}
}
