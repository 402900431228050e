package icg.android.document.print.document;

import android.graphics.Canvas;

/**
 * One section of a printed document. draw paints the section on the canvas starting at y and
 * returns the y where the next section starts; a section with nothing to show returns y unchanged.
 */
public interface DocumentPart {
    int draw(Canvas canvas, int y);
}
