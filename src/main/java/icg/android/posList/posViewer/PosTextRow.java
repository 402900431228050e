package icg.android.posList.posViewer;

import android.content.Context;
import android.graphics.Canvas;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerPart;

/**
 * A line of the terminal viewer that only names something assigned to the terminal (a room, a
 * situation).
 */
public class PosTextRow extends ViewerPart {

	private String text = "";

	public PosTextRow(Context context) {
		super(context);
	}

	public void setText(String text) {
		this.text = text == null ? "" : text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int left = ScreenHelper.getScaled(60);
		drawEdit(canvas, left, ScreenHelper.getScaled(8), ScreenHelper.getScaled(480), ScreenHelper.getScaled(29), text, android.text.Layout.Alignment.ALIGN_NORMAL, false, true);
	}
}
