/*
 * Draws a formula as a row of blocks that scrolls sideways, and hands layout, drawing and hit
 * testing to a FormulaDesignViewModel. The model calls back updateScroll during its layout, so
 * maxScrollX follows the content width. The view keeps scrollX, which moves from 0 toward
 * -maxScrollX as the content shifts left. A drag past 15 pixels starts scrolling and may overshoot
 * either edge by up to 100 pixels. On release the view animates the content back into range.
 */
package icg.android.bakery.labelDesign.formulaFrame.formulaDesignView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

import icg.android.bakery.controls.custom.CustomView;
import icg.android.bakery.labelDesign.formulaFrame.formulaDesignView.popups.FormulaDesignViewResources;
import icg.tpv.entities.formulas.Formula;

public class FormulaDesignView extends CustomView {

    // BlockIds. Used to identify every block part of the diagram.
    public static final int TITLE_BLOCK = 1;
    public static final int RESULT_TYPE_BLOCK = 2;
    public static final int IS_CONDITIONAL_BLOCK = 3;
    public static final int CONDITIONAL_BLOCK = 4;
    public static final int CONDITIONAL_DIAGRAM_BLOCK = 5;
    public static final int EXPRESSION_CONDITIONAL_OK_BLOCK = 6;
    public static final int EXPRESSION_CONDITIONAL_FAIL_BLOCK = 7;
    public static final int EXPRESSION_BLOCK = 8;

    private final FormulaDesignViewModel model;
    private final Point touchDownPoint = new Point(); // Point in the view where the user touches the first time.
    private final Point lastMovePoint = new Point(); // Point in the view where the user moves the last time.

    private int scrollX; // Current x-scroll of the view.
    private int maxScrollX; // Maximum x-scroll of the view.

    private boolean isScrolling = false;
    private boolean isAnimating = false;

    public FormulaDesignViewListener listener;

    public FormulaDesignView(Context context) {
        super(context);
        model = new FormulaDesignViewModel(this);
        new FormulaDesignViewResources(context);
    }

    // Utils
    public void setListener(FormulaDesignViewListener listener) {
        this.listener = listener;
    }

    public void setFormula(Formula formula) {
        model.setDatacontext(formula);
        // setDatacontext has already laid out the blocks with the model's previous bounds, so this
        // applies the view's current bounds again.
        model.setLayout(this.getBounds());
        this.invalidate();
    }

    @Override
    public void setLayout(Rect bounds) {
        super.setLayout(bounds);
        model.setLayout(this.getBounds());
    }

    public void hidePopups() {
        model.hidePopup();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        model.draw(canvas, scrollX);
    }

    // Scrolling
    public void updateScroll(Rect bounds, int totalWidth) {
        // Example: content 1500 wide in a view 1000 wide gives maxScrollX 500, so scrollX can rest
        // anywhere from -500 to 0.
        maxScrollX = Math.max(totalWidth - bounds.width(), 0);
        if (maxScrollX == 0) {
            scrollX = 0; // If screen needs no scrolling, force scrollX to 0.
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Multi-touch gestures are refused and left to other handlers.
        if(event.getPointerCount() > 1)
            return false;

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPoint.set(x, y);
                lastMovePoint.set(x, y);
                // Block hit tests get the current scrollX so they can map the screen point to
                // content coordinates. Vertical scroll is always 0.
                this.model.handleTouchDown(x, y, scrollX, 0);
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // Scrolling starts once the finger is more than 15 pixels from the touch-down x.
                // Example: down at 200, move to 220 gives 20, so scrolling starts, and the first
                // step is 20 because lastMovePoint still holds the down point.
                if (isScrolling || (Math.abs(touchDownPoint.x - x) > 15)) { // now we are scrolling
                    if (!isScrolling)
                        isScrolling = true;

                    int diff = x - lastMovePoint.x;

                    if (Math.abs(diff) > 0) {
                        scrollXBy(diff);
                    }

                    lastMovePoint.x = x;
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:

                boolean handledTouchUp = this.model.handleTouchUp(x, y, scrollX, 0);
                // When no block takes the touch up, any popup is dropped and the listener gets
                // command 30.
                if (!handledTouchUp) {
                    this.model.hidePopup();
                    if (listener != null)
                        listener.onCommand(30, null);
                }

                if (isScrolling) {
                    isScrolling = false;
                    // This runs after the popup handling, so a drag that ended past an edge
                    // springs back.
                    checkMaxScrollX();
                }

                invalidate();
                break;
        }

        // Returning true keeps this view getting the rest of the gesture.
        return true;
    }

    public void scrollXBy(int offsetX) {
        // Overscroll past either edge is limited to 100 pixels.
        if(scrollX + offsetX > 100) {
            offsetX = 100 - scrollX;
        }

        // Example: maxScrollX 500, scrollX -550 and offset -80 would give -630, below -600, so the
        // offset becomes -50 and scrollX stops at -600.
        if(scrollX + offsetX < -maxScrollX-100) {
            offsetX = -maxScrollX-100 - scrollX;
        }

        scrollX += offsetX;

        invalidate();
    }

    private void checkMaxScrollX() {
        // Animates the scroll back into range when it went past either edge.
        if(scrollX > 0) {
            animateScrollX(0 - scrollX, 300);
        } else if(scrollX < -maxScrollX) {
            // Example: scrollX -600 with maxScrollX 500 animates +100 back to -500.
            animateScrollX(-maxScrollX - scrollX, 300);
        }
    }

    public void animateScrollX(int offsetX, int duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, offsetX);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator(0.5f));
        final int initialValue = scrollX;
        animator.addUpdateListener(animation -> {
            // The animator runs from 0 to offsetX, and each frame adds its value to the scrollX
            // captured at start. A drag during the animation is overwritten on the next frame.
            scrollX = initialValue + (Integer) animation.getAnimatedValue();
            invalidate();

            // isAnimating is cleared only on the frame whose value equals the final offset.
            if((Integer) animation.getAnimatedValue() == offsetX) {
                isAnimating = false;
            }
        });
        isAnimating = true;
        animator.start();
    }

}
