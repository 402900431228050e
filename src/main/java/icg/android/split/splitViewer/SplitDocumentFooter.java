/*
 * Draws the bottom strip of a split-document panel onto a Canvas: a dotted separator, one action
 * button and the document's net total text. Callers push state through the setters (document,
 * resources, orientation, conflict mode, pushed flags) and then call draw. isTotalClicked and
 * isDeleteClicked hit-test the same single rectangle that draw paints. Whether that rectangle acts
 * as a red delete button or a green total button depends on whether the document has lines, both
 * when drawing and when hit testing.
 */
package icg.android.split.splitViewer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.user.User;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

import java.math.BigDecimal;

public class SplitDocumentFooter {

    /**
     * Static and mutable, so the value is shared by every footer; setOrientationMode overwrites it
     * in portrait and nothing here sets it back to the landscape value.
     */
    public static int HEIGHT = ScreenHelper.getScaled(95);

    private int left, top, width;
    private User user;
    private Document document;
    /**
     * Starts at zero; setTargetDocument replaces it with whatever it is given, and draw only
     * formats it in portrait when showTargetDocumentAmount is on.
     */
    private BigDecimal targetDocumentAmount = BigDecimal.ZERO;
    private SplitResources resources;
    private final Rect buttonBounds = new Rect();
    private boolean isDeleteEnabled = false;
    private boolean isDeletePushed = false;
    private boolean isTotalPushed = false;
    private boolean isTotalButtonVisible = true;
    private boolean isConflictMode = false;
    private boolean showTargetDocumentAmount = false;
    private boolean isHorizontalMode = true;
    private String totalCaption = null;

    public void setShowTargetDocumentAmount(boolean showTargetDocumentAmount){
        this.showTargetDocumentAmount = showTargetDocumentAmount;
    }

    /**
     * Caches the global orientation flag and enlarges the shared HEIGHT in portrait. It does not
     * recompute the button rectangle, so it must run before setWidth, setPosition or
     * setConflictMode for the portrait button size to apply.
     */
    public void setOrientationMode() {
        isHorizontalMode = ScreenHelper.isHorizontal;

        if (!isHorizontalMode)
            HEIGHT = ScreenHelper.getScaled(120);
    }

    public void setDataContext(Document document) {
        this.document = document;
    }

    public void setCurrentUser(User user) {
        this.user = user;
    }

    public void setTargetDocument(BigDecimal targetDocumentAmount) {
        this.targetDocumentAmount = targetDocumentAmount;
    }

    public void setResources(SplitResources resources) {
        this.resources = resources;
    }

    public void setWidth(int width) {
        this.width = width;

        setButtonsBounds();
    }

    public void setPosition(int left, int top) {
        this.left = left;
        this.top = top;

        setButtonsBounds();
    }

    public void setConflictMode() {
        isConflictMode = true;

        setButtonsBounds();
    }

    public void setTotalPushed(boolean isTotalPushed) {
        this.isTotalPushed = isTotalPushed;
    }

    public void setDeletePushed(boolean isDeletePushed) {
        this.isDeletePushed = isDeletePushed;
    }

    /**
     * Rebuilds the single button rectangle from left, top, orientation and conflict mode; it is
     * called from every setter that changes one of these except setOrientationMode.
     */
    private void setButtonsBounds() {
        int deleteButtonHeight = ScreenHelper.getScaled(isHorizontalMode ? 56 : 76);
        // In landscape the extra width term is zero. Example at scale 1 with left 0 and top 0:
        // landscape gives (15,15,135,56), conflict mode gives (15,15,165,56), and portrait adds 80
        // to the right edge and uses 76 for the bottom.
        int deleteButtonWidth = ScreenHelper.getScaled(isHorizontalMode ? 0 : 80);

        if (isConflictMode)
            buttonBounds.set(left + ScreenHelper.getScaled(15), top + ScreenHelper.getScaled(15), left + deleteButtonWidth + ScreenHelper.getScaled(165), top + deleteButtonHeight);
        else
            buttonBounds.set(left + ScreenHelper.getScaled(15), top + ScreenHelper.getScaled(15), left + deleteButtonWidth + ScreenHelper.getScaled(135), top + deleteButtonHeight);

    }

    public void setDeleteEnabled(boolean isDeleteEnabled) {
        this.isDeleteEnabled = isDeleteEnabled;
    }

    public void setTotalButtonVisible(boolean isTotalButtonVisible) {
        this.isTotalButtonVisible = isTotalButtonVisible;
    }

    public void setTotalButtonCaption(String totalCaption){
        this.totalCaption = totalCaption;
    }

    /**
     * Draws nothing while no document is set; resources must already be set, since the separator
     * and every text paint come from it.
     */
    public void draw(Canvas canvas) {

        if (document != null) {
            canvas.drawLine(left + ScreenHelper.getScaled(15), top + ScreenHelper.getScaled(2), left + width - ScreenHelper.getScaled(15), top + ScreenHelper.getScaled(2), resources.getDotLinePaint());

            if (isTotalButtonVisible) {
                // An empty document with delete enabled shows the red Delete button, a document
                // with lines shows the green button, and an empty document without delete shows no
                // button at all.
                if (isDeleteEnabled && document.getLines().isEmpty()) {
                    drawRedButton(canvas, buttonBounds, MsgCloud.getMessage("Delete"), isDeletePushed);
                } else if (document.getLines().size() > 0) {
                    // A caption set through setTotalButtonCaption wins; otherwise conflict mode
                    // shows Select and normal mode shows CloseSale.
                    String caption = totalCaption;
                    if (caption == null)
                        caption = isConflictMode ? MsgCloud.getMessage("Select") : MsgCloud.getMessage("CloseSale");

                    drawGreenButton(canvas, buttonBounds, caption, isTotalPushed);
                }
            }

            // The TextPaint comes from resources and is mutated in place, so alignment, size and
            // colour are all set again before each use.
            TextPaint textPaint = resources.getDroidFont();
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 26 : 46));
            textPaint.setColor(0xFF666666);

            int gap = ScreenHelper.getScaled(isHorizontalMode ? 43 : 55);

            // Reads the global orientation flag directly rather than the cached isHorizontalMode.
            // In portrait with the target amount shown, the target amount is right-aligned and the
            // net amount left-aligned on the same baseline; otherwise only the net amount is
            // drawn, right-aligned.
            if (!ScreenHelper.isHorizontal && showTargetDocumentAmount) {
                String txtTotalPendingHor = document.getHeader().getAmountAsString(targetDocumentAmount, true);
                canvas.drawText(txtTotalPendingHor, left + width - ScreenHelper.getScaled(20), top + gap, textPaint);

                textPaint.setTextAlign(Paint.Align.LEFT);
                String txtTotalPendingVer = document.getHeader().getNetAsString(true);
                canvas.drawText(txtTotalPendingVer, left + ScreenHelper.getScaled(20), top + gap, textPaint);
            } else {
                String txt = document.getHeader().getNetAsString(true);
                canvas.drawText(txt, left + width - ScreenHelper.getScaled(20), top + gap, textPaint);
            }
        }
    }

    /**
     * Picks the pressed or normal red drawable, stretches it over bounds, then centres the caption
     * horizontally; yMiddle moves the baseline below the rectangle's centre so the text sits
     * roughly in the middle.
     */
    public void drawRedButton(Canvas canvas, Rect bounds, String txtTotal, boolean isPushed) {
        NinePatchDrawable redButton;

        if (isPushed)
            redButton = resources.getRedButtonSelected();
        else
            redButton = resources.getRedButton();

        redButton.setBounds(bounds);
        redButton.draw(canvas);

        TextPaint textPaint = resources.getDroidFont();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 22 : 42));
        textPaint.setColor(0xFFFFFFFF);

        int yMiddle = ScreenHelper.getScaled(isHorizontalMode ? 7 : 15);
        canvas.drawText(txtTotal, redButton.getBounds().centerX(), redButton.getBounds().centerY() + yMiddle, textPaint);
    }

    /**
     * Same layout as drawRedButton but with the green drawables.
     */
    public void drawGreenButton(Canvas canvas, Rect bounds, String txtTotal, boolean isPushed) {
        NinePatchDrawable greenButton;

        if (isPushed)
            greenButton = resources.getGreenButtonSelected();
        else
            greenButton = resources.getGreenButton();

        greenButton.setBounds(bounds);
        greenButton.draw(canvas);

        TextPaint textPaint = resources.getDroidFont();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(ScreenHelper.getScaled(isHorizontalMode ? 22 : 42));
        textPaint.setColor(0xFFFFFFFF);

        int yMiddle = ScreenHelper.getScaled(isHorizontalMode ? 7 : 15);

        canvas.drawText(txtTotal, greenButton.getBounds().centerX(), greenButton.getBounds().centerY() + yMiddle, textPaint);
    }

    /**
     * Matches the draw conditions for the green button, so it is true only when that button is
     * actually painted and the point lies inside it.
     */
    public boolean isTotalClicked(int x, int y) {
        return document != null && isTotalButtonVisible && document.getLines().size() > 0 && buttonBounds.contains(x, y);
    }

    /**
     * Requires an empty document, while isTotalClicked requires at least one line, so the two can
     * never both be true for the shared rectangle.
     */
    public boolean isDeleteClicked(int x, int y) {
        return document != null && isTotalButtonVisible && isDeleteEnabled && document.getLines().size() == 0 && buttonBounds.contains(x, y);
    }

}
