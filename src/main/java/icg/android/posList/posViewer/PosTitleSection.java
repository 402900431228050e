package icg.android.posList.posViewer;

import android.content.Context;

/**
 * A title between the sections of the terminal viewer.
 */
public class PosTitleSection extends PosTitlePart {

	public PosTitleSection(Context context) {
		super(context);
	}
}
