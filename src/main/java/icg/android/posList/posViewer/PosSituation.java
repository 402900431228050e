package icg.android.posList.posViewer;

import android.content.Context;

/**
 * A situation assigned to the terminal.
 */
public class PosSituation extends PosTextRow {

	public PosSituation(Context context) {
		super(context);
	}
}
