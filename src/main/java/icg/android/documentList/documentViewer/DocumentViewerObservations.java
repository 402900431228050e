/*
 * Draws a red "Observations:" title and then each observation wrapped over as many lines as it
 * needs, on a translucent red background. getLinesHeight measures with the same paints and line
 * counts that onDraw uses, so the view can be sized to the text. setObservations replaces the list
 * and redraws.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

public class DocumentViewerObservations extends DocumentViewerPart {
    private final List<String> observations;
    private final int px;
    private final int py;
    private int dy;

    public DocumentViewerObservations(Context context) {
        super(context);

        observations = new ArrayList<String>();

        dy = ScreenHelper.isHorizontal ? 0 : 10;

        px = ScreenHelper.getScaled(10);
        py = ScreenHelper.getScaled(21 + dy);

        titleTextPaint.setTextAlign(Paint.Align.LEFT);
        titleTextPaint.setTextSize(ScreenHelper.getScaled(18 + (ScreenHelper.isHorizontal ? 0 : 15)));
        titleTextPaint.setColor(0xffe13535);

        condensedTextPaint.setTextAlign(Paint.Align.LEFT);
        condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + (ScreenHelper.isHorizontal ? 0 : 15)));
        condensedTextPaint.setColor(0xffe13535);
        condensedTextPaint.setFakeBoldText(true);

        setBackgroundColor(0x66f64646);
        setContentDescription("document_viewer_observations");
    }

    public void setObservations(List<String> observations) {
        // The entries are copied into the internal list, so the caller's list is not kept.
        this.observations.clear();
        this.observations.addAll(observations);

        invalidate();
    }

    public int getTitleHeight() {
        return (int) titleTextPaint.getTextSize();
    }

    public int getLineHeight() {
        // The text size plus scaled 10; in portrait at scale 1 that is 38 + 10 = 48.
        return (int) condensedTextPaint.getTextSize() + ScreenHelper.getScaled(10);
    }

    public int getLinesHeight() {
        // The height is the top offset plus the title, the wrapped lines of each observation, and
        // scaled 5 of padding.
        int height = py + getTitleHeight();

        for (String observation : observations) {
            int lines = getNumberOfLines(observation, condensedTextPaint);
            height += lines * getLineHeight();
        }

        return height + ScreenHelper.getScaled(5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int dy = py;

        canvas.drawText(MsgCloud.getMessage("Observations") + ":", px, dy, titleTextPaint);

        // The first observation starts the title height minus scaled 10 below the title baseline.
        dy += getTitleHeight() - ScreenHelper.getScaled(10);

        for (String observation : observations) {
            // This writes the field; the local dy declared above shadows it and holds the running
            // baseline.
            this.dy = ScreenHelper.isHorizontal ? 0 : 12;
            // The returned height moves the baseline down for the next observation.
            dy += drawMultilineTextLine(observation, px, dy, getLineHeight(), condensedTextPaint, canvas);
        }
    }
}
