package icg.android.posList.posViewer;

import android.content.Context;

/**
 * A room assigned to the terminal.
 */
public class PosRoom extends PosTextRow {

	public PosRoom(Context context) {
		super(context);
	}
}
