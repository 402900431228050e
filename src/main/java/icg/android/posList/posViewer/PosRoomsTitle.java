package icg.android.posList.posViewer;

import android.content.Context;

/**
 * The title of the rooms of the terminal. Its Edit button chooses them: the rooms of a
 * restaurant terminal (11), or those a robot serves (77).
 */
public class PosRoomsTitle extends PosTitlePart {

	private boolean isRest = true;

	public PosRoomsTitle(Context context) {
		super(context);
	}

	public void setIsRest(boolean isRest) {
		this.isRest = isRest;
		invalidate();
	}

	@Override
	protected int getEditFieldType() {
		return isRest ? 11 : 77;
	}
}
