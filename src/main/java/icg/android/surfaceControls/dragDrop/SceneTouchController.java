/*
 * Turns raw touch-down, move, up and cancel coordinates into one gesture at a time (a click, a
 * long-press item drag, or a vertical or horizontal scroll) and reports it to the parent control
 * through its callbacks. A gesture starts in touchDown as CLICK. touchMove promotes it to a scroll
 * once the finger passes a distance threshold, or a delayed runnable promotes it to ITEM_DRAG
 * after 350 ms. touchUp ends the gesture: a click fires onItemClick, while a drop or an
 * overscrolled scroll starts an animation. updateAnimation runs once when an animation starts and
 * must then be called repeatedly until isInAnimation returns false. Scroll offsets run from 0 at
 * the start down to -maxScroll at the end, and drags may overscroll past either side by
 * REBOUND_DISTANCE.
 */
package icg.android.surfaceControls.dragDrop;

import android.os.Handler;

public class SceneTouchController {

    /**
     * Gesture state kept in currentAction; NONE means idle and is the only state in which
     * touchDown starts a new gesture.
     */
    public enum TouchControllerAction {NONE, CLICK, ITEM_DRAG, SCROLL_VERTICAL, SCROLL_HORIZONTAL}

    private enum AnimationType {NONE, SCROLL_REBOUND_HORIZONTAL, SCROLL_REBOUND_VERTICAL, ITEM_DRAG_REPOSITION}

    private ITouchControllerControl parentControl;

    /**
     * A click becomes a scroll only when the finger is more than this many pixels from the
     * touch-down point along one axis.
     */
    private final int MIN_DISTANCE_FOR_SCROLL = 25;
    /**
     * Overscroll limit while dragging: with maxScrollY 300, currentScrollY is clamped to the range
     * -365 to 65.
     */
    private final int REBOUND_DISTANCE = 65;
    /**
     * Pixels moved per step by the rebound animations and by each auto-scroll step.
     */
    private final int ANIMATION_STEP = 10;

    private boolean isDragDropEnabled = false; // If activated, a long press triggers the ITEM-DRAG action.

    private boolean isVerticalScrollEnabled = false; // Activates the vertical scroll.
    private boolean isHorizontalScrollEnabled =false; // Activates the horizontal scroll.

    private TouchControllerAction currentAction = TouchControllerAction.NONE;
    /**
     * Item under the finger at touch-down, or null if none. It is kept through a drop animation
     * and cleared when the gesture or animation ends.
     */
    private DragDropListItem touchedItem = null;
    private boolean isTouched = false;

    /**
     * touchDownY is shifted by auto-scroll steps, so deltas in later moves stay relative to the
     * scrolled content.
     */
    private int touchDownX = 0;
    private int touchDownY = 0;
    private int maxScrollX = 0;
    private int maxScrollY = 0;
    /**
     * Scroll offsets captured at touch-down; touchMove adds the finger delta to these rather than
     * to the current values.
     */
    private int oldScrollX = 0;
    private int oldScrollY = 0;
    private int currentScrollX = 0;
    private int currentScrollY = 0;

    private AnimationType animationType = AnimationType.NONE;

    /**
     * Set by checkAutoScroll when a dragged item is held near the top or bottom edge. Each check
     * performs at most one step.
     */
    private boolean isAutoScrollingUp = false;
    private boolean isAutoScrollingDown = false;

    /**
     * new Handler() binds to the calling thread's Looper, so the controller must be built on a
     * thread that has one, such as the UI thread.
     */
    public SceneTouchController() {
        longClickHandler = new Handler();

        longPressedRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs only if touchDown posted it and no later move, up or cancel removed it
                // first. It switches the gesture to ITEM_DRAG and reports the drag start.
                if (touchedItem != null) {
                    currentAction = TouchControllerAction.ITEM_DRAG;
                    touchedItem.setDragging(true);
                    parentControl.onItemDragEvent(touchedItem, true, false, 0, 0);
                }
            }
        };
    }

    public void setParentControl(ITouchControllerControl parentControl) {
        this.parentControl = parentControl;
    }

    public void setDragDropEnabled(boolean enabled) {
        this.isDragDropEnabled = enabled;
    }

    public void setVerticalScrollEnabled(boolean enabled) {
        this.isVerticalScrollEnabled = enabled;
    }

    public void setHorizontalScrollEnabled(boolean enabled) {
        this.isHorizontalScrollEnabled = enabled;
    }

    public void setMaxScrollX(int maxScroll) {
        this.maxScrollX = maxScroll;
    }

    public void setMaxScrollY(int maxScroll) {
        this.maxScrollY = maxScroll;
    }

    public int getMaxScrollY() {
        return this.maxScrollY;
    }

    /**
     * Notifies the parent with neither the scrolling nor the finished flag set.
     */
    public void setCurrentScrollY(int scroll) {
        this.currentScrollY = scroll;
        this.parentControl.onScrollChanged(this.currentScrollX, this.currentScrollY, false, false);
    }

    /**
     * Returns the item only while a gesture or a drop animation is active. currentAction stays
     * ITEM_DRAG until the drop animation reaches its target.
     */
    public DragDropListItem getTouchedItem() {
        if (currentAction != TouchControllerAction.NONE)
            return touchedItem;
        else
            return null;
    }

    /**
     * Ignored unless idle. During a drop animation currentAction is still ITEM_DRAG, so new
     * touches are dropped until it finishes.
     */
    public void touchDown(int x, int y) {
        if (currentAction == TouchControllerAction.NONE) {
            currentAction = TouchControllerAction.CLICK;

            touchDownX = x;
            touchDownY = y;

            oldScrollX = currentScrollX;
            oldScrollY = currentScrollY;

            touchedItem = parentControl.getItemByPosition(x, y);

            if (touchedItem != null) {
                touchedItem.setTouched(true);

                // A long press is scheduled only when drag-drop is on and the item is enabled and
                // not an empty target.
                if (isDragDropEnabled && (touchedItem.isEnabled && !touchedItem.isEmptyTarget())) {
                    longClickHandler.postDelayed(longPressedRunnable, 350);
                }
            }

            isTouched = true;
        }
    }

    public void touchMove(int x, int y) {
        int deltaX = x - touchDownX;
        int deltaY = y - touchDownY;

        boolean isScrolling = false;

        if (currentAction != TouchControllerAction.NONE) {
            if (currentAction == TouchControllerAction.CLICK) {
                // The vertical check comes first. With both scrolls enabled, deltaX 40 and deltaY
                // 30 give SCROLL_VERTICAL. The chosen direction holds for the rest of the gesture,
                // and isScrolling is true only on the move that makes the switch.
                if ((isVerticalScrollEnabled) && (Math.abs(deltaY) > MIN_DISTANCE_FOR_SCROLL)) {
                    currentAction = TouchControllerAction.SCROLL_VERTICAL;
                    isScrolling = true;
                } else if (isHorizontalScrollEnabled && Math.abs(deltaX) > MIN_DISTANCE_FOR_SCROLL) {
                    currentAction = TouchControllerAction.SCROLL_HORIZONTAL;
                    isScrolling = true;
                }
            }

            // While the gesture is still CLICK, small jitter under the threshold keeps the pending
            // long press, so a drag can still start.
            if (currentAction != TouchControllerAction.CLICK)
                longClickHandler.removeCallbacks(longPressedRunnable);

            switch (currentAction) {
                // Drag deltas are measured from the touch-down point. Auto-scroll applies only
                // when the parent reports it is not the drag-drop source.
                case ITEM_DRAG:
                    parentControl.onItemDragEvent(touchedItem, false, false, deltaX, deltaY);
                    if (!parentControl.isDragDropSource())
                        checkAutoScroll(y);
                    break;

                case SCROLL_HORIZONTAL:
                    // Example: oldScrollX -100 and deltaX +200 give 100, which is clamped to 65.
                    currentScrollX = oldScrollX + deltaX;

                    if (currentScrollX >= REBOUND_DISTANCE)
                        currentScrollX = REBOUND_DISTANCE;
                    else if (currentScrollX < -maxScrollX - REBOUND_DISTANCE)
                        currentScrollX = -maxScrollX - REBOUND_DISTANCE;

                    parentControl.onScrollChanged(currentScrollX, currentScrollY, isScrolling, false);
                    break;

                case SCROLL_VERTICAL:
                    currentScrollY = oldScrollY + deltaY;

                    if (currentScrollY >= REBOUND_DISTANCE)
                        currentScrollY = REBOUND_DISTANCE;
                    else if (currentScrollY < -maxScrollY - REBOUND_DISTANCE)
                        currentScrollY = -maxScrollY - REBOUND_DISTANCE;

                    parentControl.onScrollChanged(currentScrollX, currentScrollY, isScrolling, false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Scrolls up when y is within 20 px of the top and the content is scrolled away from its
     * start. Scrolls down when y is within 20 px of the bottom and the end is not yet reached.
     */
    public void checkAutoScroll(int y) {
        isAutoScrollingUp = y < (parentControl.getBounds().top + 20) && currentScrollY < 0;
        isAutoScrollingDown = y > (parentControl.getBounds().bottom - 20) && Math.abs(currentScrollY) < Math.abs(maxScrollY);
        executeAutoScrollIfNeeded();
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    private void executeAutoScrollIfNeeded() {
        if (isAutoScrollingUp) {
            // The step is at most ANIMATION_STEP and never passes 0. For example, currentScrollY
            // -4 gives a step of 4, which lands exactly on 0.
            int step = Math.abs(currentScrollY) > ANIMATION_STEP ? ANIMATION_STEP : Math.abs(currentScrollY);
            currentScrollY = currentScrollY + step;
            // Shifting the touch-down point by the same step keeps the next move's deltaY
            // consistent with the new scroll offset.
            touchDownY = touchDownY + step;

            if (currentScrollY >= 0) {
                currentScrollY = 0;
                isAutoScrollingUp = false;
            }

            parentControl.onScrollChanged(currentScrollX, currentScrollY, false, false);
        } else if (isAutoScrollingDown) {
            // Moves 10 toward the end, or just the remainder. For example, with maxScrollY 300 and
            // currentScrollY -295, -305 is not greater than -300, so the step is -(300-295) = -5
            // and the result is -300.
            int step = currentScrollY - ANIMATION_STEP > -maxScrollY ? -ANIMATION_STEP : -(maxScrollY - Math.abs(currentScrollY));
            currentScrollY = currentScrollY + step;
            touchDownY = touchDownY + step;

            if (currentScrollY <= -maxScrollY) {
                currentScrollY = -maxScrollY;
                isAutoScrollingDown = false;
            }

            parentControl.onScrollChanged(currentScrollX, currentScrollY, false, false);
        }
    }

    /**
     * The pending long press is always removed, so a release before 350 ms never starts a drag.
     */
    public void touchUp(int x, int y) {
        longClickHandler.removeCallbacks(longPressedRunnable);

        switch (currentAction) {
            case CLICK:
                if (touchedItem != null) {
                    touchedItem.setTouched(false);

                    if (touchedItem.isEnabled)
                        parentControl.onItemClick(touchedItem);
                }

                touchedItem = null;
                currentAction = TouchControllerAction.NONE;
                break;

            // currentAction stays ITEM_DRAG here. updateAnimation then moves the item by incX and
            // incY toward targetX and targetY, and resets the state on arrival.
            case ITEM_DRAG:
                if (touchedItem != null) {
                    touchedItem.setDragging(false);
                    touchedItem.setTouched(false);

                    touchedItem.prepareAnimationToTarget();
                    startAnimation(AnimationType.ITEM_DRAG_REPOSITION);
                }

                break;

            case SCROLL_HORIZONTAL:
                // Past either end, a rebound animation runs. Otherwise the parent gets one final
                // notice with the finished flag set.
                if (currentScrollX > 0 || currentScrollX < -maxScrollX)
                    startAnimation(AnimationType.SCROLL_REBOUND_HORIZONTAL);
                else
                    parentControl.onScrollChanged(currentScrollX, currentScrollY, false, true);

                if (touchedItem != null)
                    touchedItem.setTouched(false);

                touchedItem = null;
                currentAction = TouchControllerAction.NONE;
                break;

            case SCROLL_VERTICAL:
                if (currentScrollY > 0 || currentScrollY < -maxScrollY)
                    startAnimation(AnimationType.SCROLL_REBOUND_VERTICAL);
                else
                    parentControl.onScrollChanged(currentScrollX, currentScrollY, false, true);

                if (touchedItem != null)
                    touchedItem.setTouched(false);

                touchedItem = null;
                currentAction = TouchControllerAction.NONE;
                break;

            default:
                break;
        }

        isTouched = false;

        parentControl.forceInvalidate();
        parentControl.invalidate();
    }

    public boolean isDraggingItem() {
        return (currentAction == TouchControllerAction.ITEM_DRAG);
    }

    public void touchCancel(int x, int y) {
        // Clears state without a click, a drop animation or a rebound animation. An active drag is
        // ended in place.
        longClickHandler.removeCallbacks(longPressedRunnable);

        // A cancelled drag is ended where it is, reported with the finished flag set and no
        // reposition animation.
        if (currentAction == TouchControllerAction.ITEM_DRAG && touchedItem != null) {
            touchedItem.setDragging(false);
            parentControl.onItemDragEvent(touchedItem, false, true, 0, 0);
        }

        currentAction = TouchControllerAction.NONE;

        if (touchedItem != null)
            touchedItem.setTouched(false);

        touchedItem = null;

        isTouched = false;

        parentControl.forceInvalidate();
        parentControl.invalidate();
    }

    public boolean isTouched() {
        return this.isTouched;
    }

    private final Handler longClickHandler;
    private Runnable longPressedRunnable;

    /**
     * Sets the type and runs the first step at once; later steps depend on outside calls to
     * updateAnimation.
     */
    private void startAnimation(AnimationType theAnimation) {
        animationType = theAnimation;
        updateAnimation();
    }

    public boolean isInAnimation() {
        return animationType != AnimationType.NONE;
    }

    /**
     * Each call first checks whether the animation has reached its end, then advances one step. A
     * rebound from 25 therefore goes 25→15→5→0 with finished false, and only the following call
     * sees 0, stops and reports finished true.
     */
    public void updateAnimation() {
        switch (animationType) {
            case ITEM_DRAG_REPOSITION:
                if (touchedItem != null) {
                    // Arrival means the item's inner position equals its target on both axes. Only
                    // then is the drop reported as finished and the item released.
                    if (touchedItem.targetX == touchedItem.getInnerLeft() && touchedItem.targetY == touchedItem.getInnerTop()) {
                        animationType = AnimationType.NONE;
                        currentAction = TouchControllerAction.NONE;

                        parentControl.onItemDragEvent(touchedItem, false, true, 0, 0);
                        touchedItem.setTouched(false);
                        touchedItem = null;
                    }
                } else {
                    // A null item cannot animate, so the drop animation ends at once.
                    animationType = AnimationType.NONE;
                    currentAction = TouchControllerAction.NONE;
                }

                parentControl.forceInvalidate();
                break;

            case SCROLL_REBOUND_HORIZONTAL:
                if (currentScrollX == 0 || currentScrollX == -maxScrollX)
                    animationType = AnimationType.NONE;

                parentControl.onScrollChanged(currentScrollX, currentScrollY, false, true);
                break;

            case SCROLL_REBOUND_VERTICAL:
                if (currentScrollY == 0 || currentScrollY == -maxScrollY) {
                    animationType = AnimationType.NONE;
                    currentAction = TouchControllerAction.NONE;
                }

                parentControl.onScrollChanged(currentScrollX, currentScrollY, false, true);
                break;

            default:
                break;
        }

        if (isInAnimation()) {
            switch (animationType) {
                case ITEM_DRAG_REPOSITION:
                    if (touchedItem != null) {
                        if (touchedItem.getInnerLeft() != touchedItem.targetX) {
                            // Steps by incX and clamps overshoot in the direction of travel. For
                            // example, left 100, incX 30 and target 150 give 130, then 160 clamped
                            // to 150.
                            int incX = touchedItem.getInnerLeft() + touchedItem.incX;

                            if ((touchedItem.incX > 0 && incX >= touchedItem.targetX) || (touchedItem.incX < 0 && incX <= touchedItem.targetX))
                                incX = touchedItem.targetX;

                            touchedItem.setLeft(incX);
                        }

                        if (touchedItem.getInnerTop() != touchedItem.targetY) {
                            int incY = touchedItem.getInnerTop() + touchedItem.incY;

                            if ((touchedItem.incY > 0 && incY >= touchedItem.targetY) || (touchedItem.incY < 0 && incY <= touchedItem.targetY))
                                incY = touchedItem.targetY;

                            touchedItem.setTop(incY);
                        }
                    }

                    parentControl.forceInvalidate();
                    break;

                case SCROLL_REBOUND_HORIZONTAL:
                    if (currentScrollX > 0) {
                        // Pulls back 10 per step toward 0 from above, or toward -maxScrollX from
                        // below, never passing the bound.
                        currentScrollX = Math.max(0, currentScrollX - ANIMATION_STEP);
                    }

                    if (currentScrollX < -maxScrollX) {
                        currentScrollX = Math.min(-maxScrollX, currentScrollX + ANIMATION_STEP);
                    }

                    parentControl.onScrollChanged(currentScrollX, currentScrollY, false, false);
                    break;

                case SCROLL_REBOUND_VERTICAL:
                    // Same stepping as the horizontal rebound. Only the overscrolled side changes,
                    // since the offset cannot be above 0 and below -maxScrollY at once when
                    // maxScrollY is not negative.
                    if (currentScrollY > 0) {
                        currentScrollY = Math.max(0, currentScrollY - ANIMATION_STEP);
                    }

                    if (currentScrollY < -maxScrollY) {
                        currentScrollY = Math.min(-maxScrollY, currentScrollY + ANIMATION_STEP);
                    }

                    parentControl.onScrollChanged(currentScrollX, currentScrollY, false, false);
                    break;

                default:
                    break;
            }
        }
    }
}
