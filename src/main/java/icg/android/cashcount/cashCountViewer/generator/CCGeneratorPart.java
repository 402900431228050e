package icg.android.cashcount.cashCountViewer.generator;

import android.graphics.Canvas;

/**
 * One section of the printed cash count. draw paints the section from y down and returns the y
 * where the next section starts; a section with nothing to show returns y unchanged.
 */
public interface CCGeneratorPart {
	int draw(Canvas canvas, int y);
}
