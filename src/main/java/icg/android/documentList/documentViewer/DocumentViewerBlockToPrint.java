/*
 * Draws a block of text line by line in the gray title paint, splitting on newlines, and reports a
 * height of LINE_HEIGHT per split piece. The height counts every piece, while onDraw advances by
 * scaled 27 only for non-empty pieces, so blank lines take room in the height but not in the
 * drawing.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;

public class DocumentViewerBlockToPrint extends DocumentViewerPart {

    private final int LINE_HEIGHT;
    private String blockToPrint;

    public DocumentViewerBlockToPrint(Context context) {
        super(context);
        LINE_HEIGHT = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 30 : 40);

        final int extraTextSize = ScreenHelper.isHorizontal ? 0 : 10;
        titleTextPaint.setTextAlign(Paint.Align.LEFT);
        titleTextPaint.setTextSize(ScreenHelper.getScaled(20 + extraTextSize));
        titleTextPaint.setColor(Color.GRAY);
        setContentDescription("document_viewer_block_to_print");
    }

    public int getTotalHeight() {
        if (blockToPrint != null) {
            // String.split drops trailing empty pieces, so "a\nb\n\n" counts 2 lines. An empty
            // string still yields one piece and so a height of LINE_HEIGHT, although onDraw draws
            // nothing for it.
            return LINE_HEIGHT * blockToPrint.split("\n").length;
        } else {
            return 0;
        }
    }

    public void setBlockToPrint(String blockToPrint) {
        this.blockToPrint = blockToPrint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blockToPrint == null || blockToPrint.isEmpty()) {
            return;
        }
        int px, py;

        px = ScreenHelper.getScaled(10);
        py = 0;

        String[] sectionLine = blockToPrint.split("\n");
        for (String line : sectionLine) {
            if (!line.isEmpty()) {
                py += ScreenHelper.getScaled(27);
                canvas.drawText(line, px, py, titleTextPaint);
            }
        }
    }
}
