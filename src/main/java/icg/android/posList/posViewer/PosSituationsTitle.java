package icg.android.posList.posViewer;

import android.content.Context;

/**
 * The title of the situations of the terminal; its Edit button chooses them (67).
 */
public class PosSituationsTitle extends PosTitlePart {

	public PosSituationsTitle(Context context) {
		super(context);
	}

	@Override
	protected int getEditFieldType() {
		return 67;
	}
}
