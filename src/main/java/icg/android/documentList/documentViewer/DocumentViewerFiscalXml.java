/*
 * Draws a fiscal-status icon in the top-right corner of the viewer and passes touches to the
 * listener. When the document is not fiscalized it draws the pending icon, and every touch event
 * calls the listener's onClick. When it is fiscalized, a press that starts inside the icon rect
 * shows the selected icon until the finger leaves the rect or lifts. A lift calls onClick whether
 * or not the icon was pressed.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

public class DocumentViewerFiscalXml extends DocumentViewerPart{
    /**
     * Both rects are built on the first draw from the width at that moment and are then kept, so
     * later size changes do not rebuild them.
     */
    private Rect fiscalizedButtonRect = null;
    private Rect pendingButtonRect = null;
    /**
     * True only while a press that began inside the fiscalized rect stays inside it, and onDraw
     * uses it to pick the selected drawable.
     */
    private boolean buttonSelected = false;
    private boolean isFiscalized = false;

    private OnDocumentViewerListener onDocumentViewerListener;
    /**
     * Field initializers run after super(context), so getContext() already returns the context
     * when these drawables load.
     */
    private final Drawable fiscalizedButtonBitmap = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.ico_fiscal_notification);
    private final Drawable fiscalizedButtonSelectedBitmap = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.ico_fiscal_notification_selected);
    private final Drawable pendingToFiscalizeButtonBitmap = ImageLibrary.INSTANCE.getDrawable(getContext(), R.drawable.ico_no_fiscal_notification);

    public DocumentViewerFiscalXml(Context context) {
        super(context);
        setContentDescription("document_viewer_fiscal_xml");
    }

    @Override
    public void setOnDocumentViewerListener(OnDocumentViewerListener onDocumentViewerListener) {
        this.onDocumentViewerListener = onDocumentViewerListener;
    }

    public void setFiscalized(boolean fiscalized) {
        // This does not invalidate, so the new state appears on the next redraw.
        this.isFiscalized = fiscalized;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int x1 = getWidth() - RIGHT_MARGIN - ScreenHelper.getScaled(35);

        if (fiscalizedButtonRect == null)
            fiscalizedButtonRect = new Rect(
                    x1,
                    ScreenHelper.getScaled(1),
                    getWidth() - RIGHT_MARGIN,
                    ScreenHelper.getScaled(40));

        if (pendingButtonRect == null)
            pendingButtonRect = new Rect(
                    x1,
                    ScreenHelper.getScaled(1),
                    getWidth() - RIGHT_MARGIN,
                    ScreenHelper.getScaled(40));

        if (isFiscalized){
            // Both drawables get the same bounds on every draw, so switching between selected and
            // unselected needs no extra layout step.
            fiscalizedButtonBitmap.setBounds(fiscalizedButtonRect);
            fiscalizedButtonSelectedBitmap.setBounds(fiscalizedButtonRect);
            if (buttonSelected)
                fiscalizedButtonSelectedBitmap.draw(canvas);
            else
                fiscalizedButtonBitmap.draw(canvas);
        }else {
            pendingToFiscalizeButtonBitmap.setBounds(pendingButtonRect);
            pendingToFiscalizeButtonBitmap.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Any action here, including down and move, notifies the listener.
        if (!isFiscalized){ // Clic sobre el documento
            onDocumentViewerListener.onClick(this);
            return super.onTouchEvent(e);
        }else { // Clic sobre el boton de notificacion de obtencion de fiscal
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The float coordinates are truncated to int before the hit test.
                    if (fiscalizedButtonRect.contains((int)e.getX(), (int)e.getY())) {
                        buttonSelected = true;
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (buttonSelected) {
                        // Dragging out only clears the highlight; the lift that follows still
                        // reaches onClick through the else branch below.
                        if (!fiscalizedButtonRect.contains((int)e.getX(), (int)e.getY())) {
                            buttonSelected = false;
                            invalidate();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (buttonSelected) {
                        buttonSelected = false;
                        onDocumentViewerListener.onClick(this);
                        invalidate();
                    }else{
                        onDocumentViewerListener.onClick(this);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel clears the highlight without notifying the listener.
                    buttonSelected = false;
                    invalidate();
                    break;
            }

            performClick(); //used for talkback events.
        }
        return super.onTouchEvent(e);
    }
}
