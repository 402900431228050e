/*
 * Turns raw touch down, move, up and cancel events into clicks, long-press drags, finger
 * scrolling, flings and paginated snaps, and reports each change to one OnTouchManagerListener.
 * Scroll offsets live between -maxScroll and 0, and may overshoot by a rebound margin while the
 * finger is down. Each gesture starts as a CLICK in touchInfo. touchMove promotes it to a scroll
 * or drag once it passes a distance threshold, and a background long-press thread can promote it
 * to a drag after 300 ms. On release, motion is finished either by ValueAnimator instances that
 * call back into this object or by a step-based AnimationType animation that advances only when
 * updateAnimation is called.
 */
package icg.android.surfaceControls.touch;

import icg.android.animation.OnValueAnimatorUpdater;
import icg.android.animation.ValueAnimator;
import icg.android.animation.functions.EaseOutQuadratic;
import icg.android.surfaceControls.base.SceneControl;
import icg.android.surfaceControls.dragDrop.DragDropListItem;
import icg.android.surfaceControls.dragDrop.DragMode;

/**
 * Implements OnValueAnimatorUpdater so the three animators built in the constructor report values
 * and ends back here; the callbacks tell them apart by comparing the source with each field.
 */
public class TouchManager implements OnValueAnimatorUpdater {

    /**
     * continuous lets a released scroll fling freely; paginated snaps the release to a page and
     * makes sendTouchEnd record touchInfo.currentPage.
     */
    public enum ScrollType {
        continuous,
        paginated
    }

    /**
     * May be null; every send method checks it before calling out.
     */
    private OnTouchManagerListener listener;

    private boolean isHorizontalScrollAllowed = false;
    /**
     * Positive extent of horizontal scrolling; the offset itself runs from 0 down to -maxScrollX.
     */
    private int maxScrollX = 0;
    private int currentScrollX = 0;
    private int targetScrollX = 0;

    private boolean isVerticalScrollAllowed = false;
    /**
     * Finger displacement since touch down for the current drag, reported through onDragChanged
     * and reset to 0 by each touchDown.
     */
    private int currentDragX = 0;
    private int currentDragY = 0;

    private boolean isHorizontalDragAllowed = false;
    private boolean isVerticalDragAllowed = false;
    private boolean isFreeDragAllowed = false;


    private int maxScrollY = 0;
    private int currentScrollY = 0;
    private int targetScrollY = 0;
    /**
     * Pixels moved per updateAnimation call by the moveToScroll animations; scrollToBottom
     * recomputes it from the distance left.
     */
    private int incScrollWhenMoving = 10;
    /**
     * An axis counts as moved only when the finger is strictly more than this many pixels from the
     * touch-down point on that axis.
     */
    private int minDistanceForScroll = 10;
    /**
     * How far past either end a finger scroll may go before clamping; with maxScrollY 1000 the
     * vertical offset stays within -1080 to 80.
     */
    private int reboundDistance = 80;
    /**
     * Scroll offsets at touch down, used as the base for fling distance and page snapping on
     * release.
     */
    private int startMovementYPosition = 0;
    private int startMovementXPosition = 0;
    /**
     * Time of the latest finger scroll move; touchUp checks how recent it is to choose between a
     * fling and a plain stop, and to swallow taps.
     */
    private long lastMovementTime = 0;
    private long startMovementTime = 0;

    /**
     * Page length in pixels for paginated scrolling, used as a divisor when snapping and when
     * computing the current page.
     */
    private int pageSize = 1;
    /**
     * Duration in ms for scroll animations; it also scales the horizontal fling distance.
     */
    private long animationTime = 200;


    private ScrollType scrollType = ScrollType.continuous;
    /**
     * State of the step-based animation; while it is not none, touchMove ignores input.
     */
    private AnimationType animationType = AnimationType.none;


    /**
     * Equals yDown; touchUp measures the vertical drift of an unpromoted CLICK against it.
     */
    private int clickStartY;
    /**
     * A single Runnable instance; each touchDown that allows dragging starts a new thread running
     * it.
     */
    private LongPressHandler longPressHandler = new LongPressHandler();
    private DragMode dragMode = DragMode.oneAtTime;

    /**
     * Shared gesture state, and the lock used by touch handling, drag animation updates and the
     * long-press thread.
     */
    private TouchInfo touchInfo = new TouchInfo();

    /**
     * The two scroll animators drive the offsets through setCurrentScrollX and setCurrentScrollY;
     * startDragAnimator moves a released item to its slot.
     */
    private ValueAnimator scrollToYAnimator, scrollToXAnimator, startDragAnimator;

    /**
     * All three animators share one ease-out curve and report to this object.
     */
    public TouchManager() {
        EaseOutQuadratic easeOutQuadratic = new EaseOutQuadratic();
        this.scrollToYAnimator = new ValueAnimator();
        this.scrollToYAnimator.setOnValueAnimatorUpdater(this);
        this.scrollToYAnimator.setDistributionFunction(easeOutQuadratic);

        this.scrollToXAnimator = new ValueAnimator();
        this.scrollToXAnimator.setOnValueAnimatorUpdater(this);
        this.scrollToXAnimator.setDistributionFunction(easeOutQuadratic);

        this.startDragAnimator = new ValueAnimator();
        this.startDragAnimator.setOnValueAnimatorUpdater(this);
        this.startDragAnimator.setDistributionFunction(easeOutQuadratic);
    }

    public void setScrollType(ScrollType scrollType) {
        this.scrollType =scrollType;
    }

    public void setDragMode(DragMode mode) {
        this.dragMode = mode;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    public void setAnimationTime(long animationTime) { this.animationTime = animationTime; }

    public void setOnTouchManagerListener(OnTouchManagerListener listener) {
        this.listener = listener;
    }

    public void setHorizontalScroll(boolean allowScroll, int maxScrollX) {
        this.isHorizontalScrollAllowed = allowScroll;
        this.maxScrollX = maxScrollX;
    }

    public void setVerticalScroll(boolean allowScroll, int maxScrollY) {
        this.isVerticalScrollAllowed = allowScroll;
        this.maxScrollY = maxScrollY;
    }

    public void setHorizontalDrag(boolean allowDrag) {
        this.isHorizontalDragAllowed = allowDrag;
    }

    public void setVerticalDrag(boolean allowDrag) {
        this.isVerticalDragAllowed = allowDrag;
    }

    public void setFreeDrag(boolean allowDrag) {
        this.isFreeDragAllowed = allowDrag;
    }

    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    public boolean isTouched() {
        return touchInfo.action != TouchAction.NONE;
    }

    /**
     * Starts a gesture: resets touchInfo to CLICK, stops any animation so the finger takes over
     * from the current offset, and may start the long-press timer.
     */
    public void touchDown(int xDown, int yDown) {
        synchronized (touchInfo) {
            // An item still held from an earlier gesture loses its touched and dragging flags
            // before touchInfo is reset.
            if (isTouchElementDraggable()) {
                DragDropListItem item = (DragDropListItem) touchInfo.touchedItem;
                item.setTouched(false);
                item.setDragging(false);
            }

            touchInfo.action = TouchAction.CLICK;
            touchInfo.touchedItem = null;
            touchInfo.touchedZone = 0;
            touchInfo.xDown = xDown;
            touchInfo.yDown = yDown;
            // Stored so touchMove can compute the absolute offset as the old offset plus the
            // finger delta.
            touchInfo.oldScrollX = currentScrollX;
            touchInfo.oldScrollY = currentScrollY;
            clickStartY = yDown;
            currentDragX = 0;
            currentDragY = 0;

            startMovementYPosition = currentScrollY;
            startMovementXPosition = currentScrollX;
            startMovementTime = System.currentTimeMillis();
            scrollToYAnimator.cancelCurrentAnimation();
            scrollToXAnimator.cancelCurrentAnimation();
            startDragAnimator.cancelCurrentAnimation();

            // Runs before the long-press thread starts, so whatever touchedItem the listener
            // records here is what that thread snapshots.
            sendOnIdentifyItem();
            if (isFreeDragAllowed || isHorizontalDragAllowed || isVerticalDragAllowed) {
                startDragAnimator.cancelCurrentAnimation();
                // The long-press check runs off the calling thread, so touchDown returns at once.
                new Thread(longPressHandler).start();
            }
        }
    }

    public void touchMove(int xMove, int yMove) {
        synchronized (touchInfo) {
            // Moves are dropped when no gesture is active, or while a step animation runs;
            // ValueAnimator scrolls were already cancelled by touchDown.
            if (touchInfo.action != TouchAction.NONE && !isInAnimation()) {
                int dx, dy;

                touchInfo.xMove = xMove;
                touchInfo.yMove = yMove;

                // Deltas are measured from the touch-down point, not from the previous move.
                dx = xMove - touchInfo.xDown;
                dy = yMove - touchInfo.yDown;

                // The gesture type is chosen only while it is still a CLICK; once promoted it
                // stays fixed until release. For example, with both scroll axes allowed, dx 15 and
                // dy 4 give SCROLL_HORIZONTAL.
                if (touchInfo.action == TouchAction.CLICK) {
                    boolean movedHorizontally = Math.abs(dx) > minDistanceForScroll;
                    boolean movedVertically = Math.abs(dy) > minDistanceForScroll;

                    if (isHorizontalScrollAllowed && !isVerticalScrollAllowed && movedHorizontally) {
                        touchInfo.action = TouchAction.SCROLL_HORIZONTAL;
                    }
                    else if (!isHorizontalScrollAllowed && isVerticalScrollAllowed && movedVertically) {
                        touchInfo.action = TouchAction.SCROLL_VERTICAL;
                    }
                    else if (isHorizontalScrollAllowed && isVerticalScrollAllowed && movedVertically && !movedHorizontally) {
                        touchInfo.action = TouchAction.SCROLL_VERTICAL;
                    }
                    else if (isHorizontalScrollAllowed && isVerticalScrollAllowed && !movedVertically && movedHorizontally) {
                        touchInfo.action = TouchAction.SCROLL_HORIZONTAL;
                    }
                    else if (isHorizontalScrollAllowed && isVerticalScrollAllowed && movedVertically && movedHorizontally) {
                        if (Math.abs(dx) > Math.abs(dy)) {
                            touchInfo.action = TouchAction.SCROLL_HORIZONTAL;
                        } else {
                            touchInfo.action = TouchAction.SCROLL_VERTICAL;
                        }
                    }
                    else if (isVerticalDragAllowed && movedVertically) {
                        touchInfo.action = TouchAction.DRAG_VERTICAL;
                    }
                    else if (isHorizontalDragAllowed && movedHorizontally) {
                        touchInfo.action = TouchAction.DRAG_HORIZONTAL;
                    }
                }

                if (touchInfo.action == TouchAction.SCROLL_HORIZONTAL && isHorizontalScrollAllowed) {
                    currentScrollX = touchInfo.oldScrollX + dx;

                    // Rubber-band clamp: with maxScrollX 500, the offset is held between -580 and
                    // 80 while the finger is down.
                    if (currentScrollX >= reboundDistance) {
                        currentScrollX = reboundDistance;
                    } else if (currentScrollX < -maxScrollX - reboundDistance) {
                        currentScrollX = -maxScrollX - reboundDistance;
                    }

                    // Timestamp used by touchUp to tell whether the finger was still moving at
                    // release.
                    lastMovementTime = System.currentTimeMillis();
                    sendScrollChanged();
                }
                else if (touchInfo.action == TouchAction.SCROLL_VERTICAL && isVerticalScrollAllowed) {
                    currentScrollY = touchInfo.oldScrollY + dy;

                    if (currentScrollY >= reboundDistance) {
                        currentScrollY = reboundDistance;
                    } else if (currentScrollY < -maxScrollY - reboundDistance) {
                        currentScrollY = -maxScrollY - reboundDistance;
                    }

                    lastMovementTime = System.currentTimeMillis();
                    sendScrollChanged();
                }
                else if (touchInfo.action == TouchAction.DRAG_VERTICAL) {
                    currentDragY = dy;
                    sendDragChanged();
                }
                else if (touchInfo.action == TouchAction.DRAG_HORIZONTAL) {
                    currentDragX = dx;
                    sendDragChanged();
                }
                else if (touchInfo.action == TouchAction.DRAG_FREE) {
                    currentDragX = dx;
                    currentDragY = dy;

                    if (isHorizontalScrollAllowed) {
                        DragDropListItem touchedItem = (DragDropListItem) touchInfo.touchedItem;
                        SceneControl parent = touchedItem.getParent();

                        // Past the left edge, the view scrolls one item width toward 0, capped at
                        // 0; at -300 with a 120 px item it animates to -180. Past the right edge,
                        // it scrolls toward -maxScrollX.
                        if (xMove < parent.getLeft()) {
                            int finalPos = Math.min(getCurrentScrollX() + touchedItem.getWidth(), 0);
                            scrollToXAnimator.startAnimation(getCurrentScrollX(), finalPos, animationTime);
                        } else if (parent.getRight() < xMove) {
                            int finalPos = Math.max(getCurrentScrollX() - touchedItem.getWidth(), -maxScrollX);
                            scrollToXAnimator.startAnimation(getCurrentScrollX(), finalPos, animationTime);
                        }
                    } else if (isVerticalScrollAllowed) {
                        if (isTouchElementDraggable()) {
                            DragDropListItem touchedItem = (DragDropListItem) touchInfo.touchedItem;
                            SceneControl parent = touchedItem.getParent();

                            // The same rule applies vertically using item height and the parent's
                            // top and bottom, skipped when the item has no parent.
                            if (parent != null && yMove < parent.getTop()) {
                                int finalPos = Math.min(getCurrentScrollY() + touchedItem.getHeight(), 0);
                                scrollToYAnimator.startAnimation(getCurrentScrollY(), finalPos, animationTime);
                            } else if (parent != null && parent.getBottom() < yMove) {
                                int finalPos = Math.max(getCurrentScrollY() - touchedItem.getHeight(), -maxScrollY);
                                scrollToYAnimator.startAnimation(getCurrentScrollY(), finalPos, animationTime);
                            }
                        }
                    }

                    sendDragChanged();
                }
            }
        }
    }

    /**
     * Ends a gesture according to its type, then resets the action to NONE.
     */
    public void touchUp(int xUp, int yUp) {
        synchronized (touchInfo) {
            if (touchInfo.action != TouchAction.NONE) {
                switch (touchInfo.action) {
                    case DRAG_HORIZONTAL:
                    case DRAG_VERTICAL:
                    case DRAG_FREE:
                        // A draggable item is animated over 200 ms from its inner position to its
                        // targetX/targetY slot; the touch-end event then comes from onAnimationEnd
                        // instead of here.
                        if (isTouchElementDraggable()) {
                            int []startAnimationValues = new int[2];
                            int []endAnimationValues = new int[2];
                            DragDropListItem touchedItem = (DragDropListItem) touchInfo.touchedItem;

                            startAnimationValues[0] = touchedItem.getInnerLeft();
                            startAnimationValues[1] = touchedItem.getInnerTop();

                            endAnimationValues[0] = touchedItem.targetX;
                            endAnimationValues[1] = touchedItem.targetY;

                            startDragAnimator.startValuesAnimation(startAnimationValues, endAnimationValues, 200);
                        } else {
                            sendTouchEnd();
                        }
                        break;
                    case SCROLL_HORIZONTAL:
                        // Released past either end: the step animation springs back 10 px per
                        // updateAnimation call.
                        if (currentScrollX > 0 || currentScrollX < -maxScrollX) {
                            startAnimation(AnimationType.scrollHorizontal);
                        } else if (scrollType == ScrollType.paginated) {
                            managePaginatedScrollEnd();
                        } else {
                            // A fling happens only if the last move was under 25 ms before
                            // release, meaning the finger was still moving; otherwise the scroll
                            // just stops.
                            int scrolledNow = currentScrollX - startMovementXPosition;
                            long movementTime = System.currentTimeMillis() - startMovementTime;

                            if (System.currentTimeMillis() - lastMovementTime < 25)
                                performXFlingScroll(scrolledNow, movementTime);
                            else
                                sendTouchEnd();
                        }
                        break;
                    case SCROLL_VERTICAL:
                        if (currentScrollY > 0 || currentScrollY < -maxScrollY) {
                            startAnimation(AnimationType.scrollVertical);
                        } else {
                            if (scrollType == ScrollType.continuous) {
                                manageContinuousScrollEnd();
                            } else if (scrollType == ScrollType.paginated) {
                                managePaginatedScrollEnd();
                            }
                        }
                        break;
                    case CLICK:
                        // A CLICK whose finger drifted more than 5 px vertically, but not enough
                        // to become a scroll, produces no click; only a bounds rebound or page
                        // snap may follow.
                        if (Math.abs(clickStartY - yUp) > 5) {
                            if (currentScrollY > 0 || currentScrollY < -maxScrollY) {
                                startAnimation(AnimationType.scrollVertical);
                            } else {
                                if (scrollType == ScrollType.paginated) {
                                    managePaginatedScrollEnd();
                                }
                            }
                        } else {
                            // A tap within 300 ms of the last scroll movement ends with neither a
                            // click nor a touch-end event.
                            if (System.currentTimeMillis() - lastMovementTime < 300) {
                                break;
                            } else if (touchInfo.touchedItem != null || touchInfo.touchedZone > 0) {
                                sendItemClick();
                                sendTouchEnd();
                            }
                        }
                        break;
                    default:
                        sendTouchEnd();
                        break;
                }

                // Reset after the switch, so the callbacks above still see the gesture's type.
                touchInfo.action = TouchAction.NONE;
            }
        }
    }

    /**
     * Vertical release inside the range: fling only if the last move was under 5 ms ago, a
     * stricter window than the 25 ms used for horizontal release.
     */
    private void manageContinuousScrollEnd() {
        int scrolledNow = currentScrollY - startMovementYPosition;
        long movementTime = System.currentTimeMillis() - startMovementTime;

        if (System.currentTimeMillis() - lastMovementTime < 5) {
            if (isVerticalScrollAllowed) {
                performYFlingScroll(scrolledNow, movementTime);
            } else if (isHorizontalScrollAllowed) {
                performXFlingScroll(currentScrollX - startMovementXPosition, movementTime);
            }
        }
        else {
            sendTouchEnd();
        }
    }

    /**
     * Snaps to a neighbouring page when the scroll passed a threshold of the page size, otherwise
     * returns to the starting offset.
     */
    private void managePaginatedScrollEnd() {
        if (isVerticalScrollAllowed) {
            int targetPos;
            int scrolledNow = currentScrollY - startMovementYPosition;
            int pagedScrolltheshold = (int) (pageSize * 0.1);

            // Reduces to scrolledNow > threshold; with pageSize 400 the vertical threshold is 40
            // px.
            if (startMovementYPosition + scrolledNow > startMovementYPosition + pagedScrolltheshold) {
                // Rounds to a page multiple by integer division: starting at -800 and pulling down
                // 50 px gives (-800 + 400) / 400 * 400 = -400, and pushing up 50 px gives -1200.
                targetPos = (startMovementYPosition + pageSize) / pageSize * pageSize;
                scrollToYAnimator.startAnimation(currentScrollY, targetPos, animationTime);
            } else if (startMovementYPosition + scrolledNow < startMovementYPosition - pagedScrolltheshold) {
                targetPos = (startMovementYPosition - pageSize) / pageSize * pageSize;
                scrollToYAnimator.startAnimation(currentScrollY, targetPos, animationTime);
            } else {
                scrollToYAnimator.startAnimation(currentScrollY, startMovementYPosition, animationTime);
            }
        } else {
            int finalPos;
            int scrolledNow = currentScrollX - startMovementXPosition;
            int pageScrollThreshold = (int) (pageSize * 0.2);

            // The horizontal threshold is 20% of a page, and the target is the start plus or minus
            // one page without rounding; a target outside the range is pulled back by
            // onAnimationEnd.
            if (startMovementXPosition + scrolledNow > startMovementXPosition + pageScrollThreshold) {
                finalPos = startMovementXPosition + pageSize;
                scrollToXAnimator.startAnimation(currentScrollX, finalPos, animationTime);
            } else if (startMovementXPosition + scrolledNow < startMovementXPosition - pageScrollThreshold) {
                finalPos = startMovementXPosition - pageSize;
                scrollToXAnimator.startAnimation(currentScrollX, finalPos, animationTime);
            } else {
                scrollToXAnimator.startAnimation(currentScrollX, startMovementXPosition, animationTime);
            }
        }
    }

    /**
     * Projects the finger speed over 600 ms: scrolling -300 px in 150 ms gives -2 px/ms, so the
     * target is 1200 px further along, then clamped.
     */
    private void performYFlingScroll(int scrolledNow, long movementTime) {
        int finalPos;
        // This local value shadows the field, so vertical flings always use 600 ms for both
        // distance and duration.
        long animationTime = 600;

        finalPos = currentScrollY + (int) (((double) scrolledNow / movementTime) * animationTime);
        // Flings may overshoot by at most 10 px; onAnimationEnd then animates back into the range.
        if (finalPos > 10) {
            finalPos = 10;
        } else if (finalPos < -maxScrollY - 10) {
            finalPos = -maxScrollY - 10;
        }
        scrollToYAnimator.startAnimation(currentScrollY, finalPos, animationTime);
    }

    /**
     * Projects finger speed over half the animationTime field: -2 px/ms with 200 ms gives -200 px,
     * clamped like the vertical fling.
     */
    private void performXFlingScroll(int scrolledNow, long movementTime) {
        int finalPos;

        finalPos = currentScrollX + (int) (((double) scrolledNow / movementTime) * 0.5 * animationTime);
        if (finalPos > 10) {
            finalPos = 10;
        } else if (finalPos < -maxScrollX - 10) {
            finalPos = -maxScrollX - 10;
        }
        scrollToXAnimator.startAnimation(currentScrollX, finalPos, animationTime);
    }

    /**
     * Clears the action only; it sends no touch-end event and leaves animators and any touched
     * item as they are.
     */
    public void touchCancel(int xCancel, int yCancel) {
        touchInfo.action = TouchAction.NONE;
    }

    /**
     * Covers only the step animation; ValueAnimator scrolls do not count.
     */
    public boolean isInAnimation() {
        return animationType != AnimationType.none;
    }

    public int getCurrentScrollX() { return currentScrollX; }

    /**
     * Both setters notify the listener and do not clamp the value.
     */
    public void setCurrentScrollX(int value) {
        currentScrollX = value;
        sendScrollChanged();
    }

    public int getCurrentScrollY() {
        return currentScrollY;
    }

    public void setCurrentScrollY(int value) {
        currentScrollY = value;
        sendScrollChanged();
    }

    /**
     * Starts a step animation toward -maxScrollY whose speed depends on the distance; it moves
     * only as updateAnimation is called.
     */
    public void scrollToBottom() {
        if (currentScrollY != maxScrollY) {
            targetScrollY = -maxScrollY;
            // With maxScrollY 1000 and the offset at 0, the distance is 1000, so each step is 1000
            // / 16 = 62 px; below 250 px a step is a fifth of the distance, at least 1.
            int distance = Math.abs(maxScrollY - Math.abs(currentScrollY));
            if (distance > 500) {
                incScrollWhenMoving = distance / 16;
            } else if (distance > 250) {
                incScrollWhenMoving = distance / 9;
            } else {
                incScrollWhenMoving = Math.max(1, distance / 5);
            }
            startAnimation(AnimationType.moveToScrollVertical);
        }
    }

    public void scrollToTopWithoutAnimation() {
        if (currentScrollY != 0) {
            currentScrollY = 0;
            targetScrollY = 0;
            sendScrollChanged();
        }
    }

    /**
     * Clamps the target into the range before animating: with maxScrollY 1000, -1500 animates to
     * -1000 and 50 animates to 0.
     */
    public void scrollToYPosition(int position) {
        if (currentScrollY != position) {
            if (position < -maxScrollY) {
                scrollToYAnimator.startAnimation(currentScrollY, -maxScrollY, animationTime);
            } else if (position > 0) {
                scrollToYAnimator.startAnimation(currentScrollY, 0, animationTime);
            } else {
                scrollToYAnimator.startAnimation(currentScrollY, position, animationTime);
            }
        }
    }

    public void scrollToXPosition(int position) {
        if (currentScrollX != position) {
            if (position < -maxScrollX) {
                scrollToXAnimator.startAnimation(currentScrollX, -maxScrollX, animationTime);
            } else if (position > 0) {
                scrollToXAnimator.startAnimation(currentScrollX, 0, animationTime);
            } else {
                scrollToXAnimator.startAnimation(currentScrollX, position, animationTime);
            }
        }
    }

    /**
     * Returns the lowest offset as a negative number, not the positive extent.
     */
    public int getMaxScrollX() {
        return -maxScrollX;
    }

    public int getMaxScrollY() {
        return -maxScrollY;
    }

    /**
     * Starting a scroll-type animation notifies the listener at once.
     */
    private void startAnimation(AnimationType type) {
        animationType = type;
        if (animationType == AnimationType.scrollHorizontal ||
                animationType == AnimationType.scrollVertical ||
                animationType == AnimationType.moveToScrollVertical ||
                animationType == AnimationType.moveToScrollHorizontal) {
            sendScrollChanged();
        }
    }

    /**
     * Advances the step animation by one frame and must be called repeatedly. It first ends the
     * animation if the offset has reached its bound or target, then moves it one step and notifies
     * the listener.
     */
    public void updateAnimation() {
        if (animationType == AnimationType.scrollHorizontal) {
            if (currentScrollX == 0 || currentScrollX == -maxScrollX) {
                animationType = AnimationType.none;
            }
        } else if (animationType == AnimationType.scrollVertical) {
            if (currentScrollY == 0 || currentScrollY == -maxScrollY) {
                animationType = AnimationType.none;
            }
        } else if (animationType == AnimationType.moveToScrollHorizontal) {
            if (currentScrollX == targetScrollX) {
                animationType = AnimationType.none;
            }
        } else if (animationType == AnimationType.moveToScrollVertical) {
            if (currentScrollY == targetScrollY) {
                animationType = AnimationType.none;
            }
        }

        if (isInAnimation()) {
            if (animationType == AnimationType.scrollHorizontal) {
                // Springs back 10 px per call: an offset of 35 goes 25, 15, 5, then 0.
                if (currentScrollX > 0) {
                    currentScrollX -= 10;
                    if (currentScrollX < 0) currentScrollX = 0;
                }
                if (currentScrollX < -maxScrollX) {
                    currentScrollX += 10;
                    if (currentScrollX > -maxScrollX) currentScrollX = -maxScrollX;
                }
                // Touch end is sent on the call that reaches the bound; the next call sets the
                // type to none.
                if (currentScrollX == 0 || currentScrollX == -maxScrollX) {
                    sendTouchEnd();
                }
            } else if (animationType == AnimationType.scrollVertical) {
                if (currentScrollY > 0) {
                    currentScrollY -= 10;
                    if (currentScrollY < 0) currentScrollY = 0;
                }
                if (currentScrollY < -maxScrollY) {
                    currentScrollY += 10;
                    if (currentScrollY > -maxScrollY) currentScrollY = -maxScrollY;
                }
                if (currentScrollY == 0 || currentScrollY == -maxScrollY) {
                    sendTouchEnd();
                }
            } else if (animationType == AnimationType.moveToScrollHorizontal) {
                // Steps by incScrollWhenMoving, with min and max keeping the last step from
                // passing the target.
                if (currentScrollX != targetScrollX) {
                    if (currentScrollX > targetScrollX) {
                        currentScrollX = Math.max(targetScrollX, currentScrollX - incScrollWhenMoving);
                    } else {
                        currentScrollX = Math.min(targetScrollX, currentScrollX + incScrollWhenMoving);
                    }
                }
            } else if (animationType == AnimationType.moveToScrollVertical) {
                if (currentScrollY != targetScrollY) {
                    if (currentScrollY > targetScrollY) {
                        currentScrollY = Math.max(targetScrollY, currentScrollY - incScrollWhenMoving);
                    } else {
                        currentScrollY = Math.min(targetScrollY, currentScrollY + incScrollWhenMoving);
                    }
                }
            }
            sendScrollChanged();
        }
    }

    /**
     * Feeds animated offsets through the setters so each frame reaches the listener; this locks on
     * this object, not on touchInfo.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator source, int value) {
        synchronized (this) {
            if (source.equals(scrollToYAnimator)) {
                setCurrentScrollY(value);
            } else if (source.equals(scrollToXAnimator)) {
                setCurrentScrollX(value);
            }
        }
    }

    /**
     * startDragAnimator delivers left and top together; any other length is ignored.
     */
    @Override
    public void onAnimationUpdateValues(ValueAnimator source, int[] values) {
        synchronized (touchInfo) {
            if (source.equals(startDragAnimator)) {
                if (isTouchElementDraggable() && values.length == 2) {
                    DragDropListItem touchedItem = (DragDropListItem) touchInfo.touchedItem;
                    touchedItem.setLeft(values[0]);
                    touchedItem.setTop(values[1]);

                    // The parent is invalidated so the moved item is redrawn.
                    touchedItem.getParent().invalidate();
                }
            }
        }
    }

    /**
     * A scroll animation that ends outside the range starts a second one back to the nearest
     * bound. Touch end is sent at the end of each animation, including the bounce.
     */
    @Override
    public void onAnimationEnd(ValueAnimator source) {
        synchronized (this) {
            if (source.equals(scrollToYAnimator)) {
                if (currentScrollY > 0) {
                    scrollToYAnimator.startAnimation(currentScrollY, 0, animationTime);
                } else if (currentScrollY < -maxScrollY) {
                    scrollToYAnimator.startAnimation(currentScrollY, -maxScrollY, animationTime);
                }
                sendTouchEnd();

            } else if (source.equals(scrollToXAnimator)) {
                if (currentScrollX > 0) {
                    scrollToXAnimator.startAnimation(currentScrollX, 0, animationTime);
                } else if (currentScrollX < -maxScrollX) {
                    scrollToXAnimator.startAnimation(currentScrollX, -maxScrollX, animationTime);
                }
                sendTouchEnd();
            } else if (source.equals(startDragAnimator)) {
                // Finishes a drop only after touchUp has set the action to NONE; sendTouchEnd then
                // releases the item.
                if (touchInfo.action == TouchAction.NONE && isTouchElementDraggable()) {
                    DragDropListItem touchedItem = (DragDropListItem) touchInfo.touchedItem;
                    touchedItem.getParent().invalidate();

                    sendTouchEnd();
                }
            }
        }
    }

    private void sendOnIdentifyItem() {
        if (listener != null) {
            listener.onIdentifyItem(touchInfo);
        }
    }

    private void sendScrollChanged() {
        if (listener != null) {
            listener.onScrollChanged(currentScrollX, currentScrollY);
        }
    }

    private void sendDragChanged() {
        if (listener != null) {
            listener.onDragChanged(currentDragX, currentDragY);
        }
    }

    /**
     * Toggles the selection of a draggable item before the listener hears of the click.
     */
    private void sendItemClick() {
        if (isTouchElementDraggable()) {
            ((DragDropListItem) touchInfo.touchedItem).setSelected(!((DragDropListItem) touchInfo.touchedItem).isSelected());
        }
        if (listener != null) {
            listener.onItemClick(touchInfo.touchedItem, touchInfo.touchedZone);
        }
    }

    /**
     * In paginated mode, the page is the offset's magnitude divided by pageSize: -1200 with
     * pageSize 400 gives page 3.
     */
    private void sendTouchEnd() {
        if (scrollType == ScrollType.paginated) {
            if (isVerticalScrollAllowed) {
                touchInfo.currentPage = Math.abs(currentScrollY) / pageSize;
            } else {
                touchInfo.currentPage = Math.abs(currentScrollX) / pageSize;
            }
        }

        // Once the gesture is over, a dragged item is released and dropped from touchInfo before
        // the listener is told.
        if (touchInfo.action == TouchAction.NONE && isTouchElementDraggable()) {
            DragDropListItem item = (DragDropListItem) touchInfo.touchedItem;
            item.setTouched(false);
            item.setDragging(false);
            touchInfo.touchedItem = null;
        }

        if (listener != null) {
            listener.onTouchEnd(touchInfo);
        }
    }

    /**
     * instanceof is already false for null, so the null check does not change the result.
     */
    private boolean isTouchElementDraggable() {
        return touchInfo.touchedItem != null && touchInfo.touchedItem instanceof DragDropListItem;
    }

    /**
     * Promotes a CLICK held 300 ms on the same draggable item into a drag.
     */
    private class LongPressHandler implements Runnable {

        @Override
        public void run() {
            DragDropListItem touchedItem = null;

            // Snapshots the item under the lock, so a later touch on another item can be detected
            // after the wait.
            synchronized (touchInfo) {
                if (isTouchElementDraggable()) {
                    touchedItem = (DragDropListItem)touchInfo.touchedItem;
                }
            }

            try {
                // Sleeps outside the lock so touch events keep running meanwhile; an interrupt
                // only ends the wait early.
                Thread.sleep(300);

            } catch (InterruptedException ex) {
            }

            synchronized (touchInfo) {
                // Promotes only if the finger neither moved past the threshold nor lifted, drag
                // mode is not none, and the touched item is unchanged.
                if (touchInfo.action == TouchAction.CLICK && dragMode != DragMode.none) {
                    if (isTouchElementDraggable() && touchedItem != null && touchInfo.touchedItem.equals(touchedItem)) {
                        if (isHorizontalDragAllowed || isVerticalDragAllowed || isFreeDragAllowed) {
                            // When several drag kinds are allowed, horizontal wins over vertical,
                            // and vertical over free.
                            if (isHorizontalDragAllowed) {
                                touchInfo.action = TouchAction.DRAG_HORIZONTAL;
                            }
                            else if (isVerticalDragAllowed) {
                                touchInfo.action = TouchAction.DRAG_VERTICAL;
                            } else if (isFreeDragAllowed) {
                                touchInfo.action = TouchAction.DRAG_FREE;
                            }
                            //update view
                            DragDropListItem dragDropItem = (DragDropListItem) touchInfo.touchedItem;
                            dragDropItem.setDragging(true);
                            dragDropItem.setTouched(true);
                            // Shifts the item 5 px right and down from its inner position.
                            dragDropItem.setLeft(dragDropItem.getInnerLeft() + 5);
                            dragDropItem.setTop(dragDropItem.getInnerTop() + 5);

                            sendDragChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Step-animation states: none means idle, the scroll types spring back to the range, and the
     * moveTo types step toward a target offset.
     */
    private enum AnimationType {
        none,
        scrollHorizontal,
        scrollVertical,
        moveToScrollVertical,
        moveToScrollHorizontal,
        dragHorizontal,
        dragVertical
    }

}
