/*
 * Shows a document's delivery and payment state, either as a red read-only banner or as one action
 * button chosen from the delivered and paid flags, and reports presses to an
 * OnDocumentViewerListener. The listener receives only the view, so which action applies comes
 * from getMode, which also consumes the nothingSelected flag set by a release outside the buttons.
 * The delivered, paid and canceled setters don't invalidate, so their effect appears on the next
 * redraw, while setReadOnlyMode redraws at once. An accessibility provider exposes the three
 * button positions as virtual children.
 */
package icg.android.documentList.documentViewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

public class DocumentViewerButtonBar extends DocumentViewerPart {

    private boolean isDelivered;
    private boolean isPaid;
    private boolean buttonSelected = false;
    private boolean isReadOnlyMode = false;
    /**
     * MODE_POPUP matches the -1 that getMode returns after a release outside the buttons; getMode
     * returns the literal rather than this constant.
     */
    public static final int MODE_POPUP = -1;
    public static final int MODE_DELIVER = 1;
    public static final int MODE_PAY = 2;
    public static final int MODE_PAY_AND_DELIVER = 3;
    public static final int MODE_NONE = 4;
    private OnDocumentViewerListener listener;
    private Rect payButtonRect;
    private Rect deliverButtonRect;
    private Rect payAndDeliverButtonRect;
    /**
     * Set when a release lands off the buttons and cleared by the next getMode call, so it affects
     * exactly one mode query.
     */
    private boolean nothingSelected = false;
    private boolean isCanceled;

    private final NinePatchDrawable deliverButtonBitmap;
    private final NinePatchDrawable deliverButtonBitmapSelected;
    private final NinePatchDrawable payButtonBitmap;
    private final NinePatchDrawable payButtonBitmapSelected;
    private final NinePatchDrawable payAndDeliverButtonBitmap;
    private final NinePatchDrawable payAndDeliverButtonBitmapSelected;

    public DocumentViewerButtonBar(Context context) {
        super(context);

        deliverButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_green);
        deliverButtonBitmapSelected = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_green2);

        payButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_red);
        payButtonBitmapSelected = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_red2);

        payAndDeliverButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_red);
        payAndDeliverButtonBitmapSelected = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_red2);

        setContentDescription("document_viewer_button_bar");
    }

    public int getMode() {
        return getMode(true);
    }

    /**
     * A pending nothingSelected is cleared on any call; with clearCollectAll false the call then
     * falls through to the normal result instead of returning -1. Read-only mode wins over the
     * flags. Otherwise: neither delivered nor paid gives MODE_PAY_AND_DELIVER, delivered only
     * gives MODE_PAY, paid only gives MODE_DELIVER, and both give MODE_NONE.
     */
    public int getMode(boolean clearCollectAll) {
        if (nothingSelected) {
            nothingSelected = false;
            if (clearCollectAll) {
                return -1;
            }
        }
        if (isReadOnlyMode) {
            return MODE_NONE;
        }
        if (isDelivered || isPaid) {
            if (!isPaid) {
                return MODE_PAY;
            } else {
                if (!isDelivered) {
                    return MODE_DELIVER;
                } else {
                    return MODE_NONE;
                }
            }
        } else {
            return MODE_PAY_AND_DELIVER;
        }
    }

    @Override
    public void setOnDocumentViewerListener(OnDocumentViewerListener listener) {
        this.listener = listener;
    }

    public void setReadOnlyMode(boolean readOnlyMode) {
        isReadOnlyMode = readOnlyMode;
        invalidate();
    }

    public void setDocumentAsDelivered(boolean delivered) {
        // No invalidate here; the drawn button changes on the next redraw.
        isDelivered = delivered;
    }

    public void setDocumentAsPaid(boolean paid) {
        isPaid = paid;
    }

    public void setDocumentAsCanceled(boolean canceled) {
        isCanceled = canceled;
    }

    public boolean isCanceled() {
        return isCanceled;
    }

    public boolean isDeliveredAndPaid() {
        return isPaid && isDelivered;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int py, px;

        if (isReadOnlyMode) {
            px = ScreenHelper.getScaled(10);
            py = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 25 : 35);
            // When the document is both delivered and paid, message stays empty and nothing
            // visible is drawn.
            String message = "";
            if (!isDelivered) {
                message += (MsgCloud.getMessage("DeliverLater").toUpperCase() + "    ");
            }
            if (!isPaid) {
                message += MsgCloud.getMessage("CollectPending").toUpperCase();
            }
            lightTextPaint.setTextAlign(Paint.Align.LEFT);
            lightTextPaint.setTextSize(ScreenHelper.getScaled(20));
            lightTextPaint.setColor(0xFFB54B4B);
            // Fake bold stays set on lightTextPaint after this draw.
            lightTextPaint.setFakeBoldText(true);
            canvas.drawText(message, px, py, lightTextPaint);
        } else {
            final int extraTextSize = ScreenHelper.isHorizontal ? 0 : 15;
            py = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 35 : 50);
            // Two left edges are measured back from the right margin: px2 for the single-action
            // buttons and px3, further left, for the wider Collect and Deliver button. For
            // example, if the right edge is at 800 and the scaled offsets are 120 and 170, px2 is
            // 680 and px3 is 630.
            final int px2 = getWidth() - RIGHT_MARGIN - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 120 : 200);
            final int px3 = getWidth() - RIGHT_MARGIN - ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 170 : 260);
            condensedTextPaint.setTextAlign(Paint.Align.LEFT);
            condensedTextPaint.setTextSize(ScreenHelper.getScaled(23 + extraTextSize));
            condensedTextPaint.setColor(Color.WHITE);
            condensedTextPaint.setFakeBoldText(true);

            // Rects are built on the first edit-mode draw and rebuilt whenever a width change
            // moves their edges. Touch handling in edit mode reads all three, so they must exist by
            // then.
            if (deliverButtonRect == null || deliverButtonRect.left != px2 || deliverButtonRect.right != getWidth() - RIGHT_MARGIN) {
                // The deliver and pay rects get identical bounds; only one of them is drawn at a
                // time.
                deliverButtonRect = new Rect(px2, ScreenHelper.getScaled(1), getWidth() - RIGHT_MARGIN, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 75));
                deliverButtonBitmap.setBounds(deliverButtonRect);
                deliverButtonBitmapSelected.setBounds(deliverButtonRect);
            }

            if (payButtonRect == null || payButtonRect.left != px2 || payButtonRect.right != getWidth() - RIGHT_MARGIN) {
                payButtonRect = new Rect(px2, ScreenHelper.getScaled(1), getWidth() - RIGHT_MARGIN, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 75));
                payButtonBitmap.setBounds(payButtonRect);
                payButtonBitmapSelected.setBounds(payButtonRect);
            }

            if (payAndDeliverButtonRect == null || payAndDeliverButtonRect.left != px3 || payAndDeliverButtonRect.right != getWidth() - RIGHT_MARGIN) {
                // This rect shares top, bottom and right with the other two but starts further
                // left, so it contains both of them.
                payAndDeliverButtonRect = new Rect(px3, ScreenHelper.getScaled(1), getWidth() - RIGHT_MARGIN, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 75));
                payAndDeliverButtonBitmap.setBounds(payAndDeliverButtonRect);
                payAndDeliverButtonBitmapSelected.setBounds(payAndDeliverButtonRect);
            }

            String title = "";
            // Labels are centred in the button: left = px2 + width/2 - textWidth/2. For example, a
            // width of 120 and text 60 wide put the text at px2 + 30.
            final int width = getWidth() - RIGHT_MARGIN - px2;
            // isDelivered is tested first, so Collect is drawn whenever the document is delivered,
            // paid or not. Deliver is drawn only when paid and not delivered, and Collect and
            // Deliver only when neither is set.
            if (isDelivered) {
                if (buttonSelected) {
                    payButtonBitmapSelected.draw(canvas);
                } else {
                    payButtonBitmap.draw(canvas);
                }
                title = MsgCloud.getMessage("Collect");
                canvas.drawText(title, px2 + (width) / 2 - ((int) condensedTextPaint.measureText(title)) / 2, py, condensedTextPaint);
            } else {
                if (isPaid) {
                    if (buttonSelected) {
                        deliverButtonBitmapSelected.draw(canvas);
                    } else {
                        deliverButtonBitmap.draw(canvas);
                    }
                    title = MsgCloud.getMessage("ToDeliver");
                    canvas.drawText(title, px2 + (width) / 2 - ((int) condensedTextPaint.measureText(title)) / 2, py, condensedTextPaint);
                } else {
                    if (buttonSelected) {
                        payAndDeliverButtonBitmapSelected.draw(canvas);
                    } else {
                        payAndDeliverButtonBitmap.draw(canvas);
                    }
                    title = MsgCloud.getMessage("CollectAndDeliver");
                    canvas.drawText(title, px3 + ((getWidth() - RIGHT_MARGIN) - px3) / 2 - ((int) condensedTextPaint.measureText(title)) / 2, py, condensedTextPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // In read-only mode only the UP event notifies the listener.
        if (isReadOnlyMode) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                listener.onClick(this);
            }
            return super.onTouchEvent(event);
        }
        // Because payAndDeliverButtonRect contains the other two rects, a press anywhere inside it
        // selects, whichever button is drawn.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (payAndDeliverButtonRect.contains((int) event.getX(), (int) event.getY()) || deliverButtonRect.contains((int) event.getX(), (int) event.getY()) || payButtonRect.contains((int) event.getX(), (int) event.getY())) {
                    buttonSelected = true;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding off all three rects drops the highlight; sliding back on does not
                // restore it, so the release then counts as off the buttons.
                if (buttonSelected && !payAndDeliverButtonRect.contains((int) event.getX(), (int) event.getY()) && !deliverButtonRect.contains((int) event.getX(), (int) event.getY()) && !payButtonRect.contains((int) event.getX(), (int) event.getY())) {
                    buttonSelected = false;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                buttonSelected = false;
                invalidate();
                break;
            // A release on a highlighted button just notifies the listener. A release without one
            // sets nothingSelected first, so the next getMode() returns -1.
            case MotionEvent.ACTION_UP:
                if (buttonSelected) {
                    buttonSelected = false;
                    listener.onClick(this);
                    invalidate();
                } else {
                    nothingSelected = true;
                    listener.onClick(this);
                }
                break;
        }
        // Reached for every edit-mode event, including DOWN and MOVE, not only the release.
        performClick();
        return super.onTouchEvent(event);
    }

    // Ids of the virtual accessibility children, one per button.
    private final static int VIRTUAL_DELIVER = 0;
    private final static int VIRTUAL_PAY = 1;
    private final static int VIRTUAL_PAY_AND_DELIVER = 2;

    // Exposes the drawn buttons to accessibility services as virtual views.
    private final AccessibilityNodeProvider provider = new AccessibilityNodeProvider() {

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            AccessibilityNodeInfo node = null;

            // return information for the root view
            if (virtualViewId == View.NO_ID) {
                // The root node gets the view's standard accessibility data and lists the three
                // virtual ids as its children.
                node = AccessibilityNodeInfo.obtain(DocumentViewerButtonBar.this);
                node.setSource(DocumentViewerButtonBar.this, View.NO_ID);
                node.setClassName(DocumentViewerButtonBar.this.getClass().getName());
                onInitializeAccessibilityNodeInfo(node);
                node.addChild(DocumentViewerButtonBar.this, VIRTUAL_DELIVER);
                node.addChild(DocumentViewerButtonBar.this, VIRTUAL_PAY);
                node.addChild(DocumentViewerButtonBar.this, VIRTUAL_PAY_AND_DELIVER);
                return node;
            }

            // return information for the three virtual children: Deliver, Pay and Pay and Deliver buttons
            node = AccessibilityNodeInfo.obtain();
            node.setSource(DocumentViewerButtonBar.this, virtualViewId);
            node.setParent(DocumentViewerButtonBar.this);
            node.setClassName(Button.class.getName());
            node.setPackageName(getContext().getPackageName());
            Rect bounds;
            String label;
            String viewId;
            boolean isVisible = false;

            // Visibility follows the same flag combinations as getMode: deliver when only paid,
            // pay when only delivered, pay-and-deliver when neither, and no child when both are
            // set. Bounds stay empty until onDraw has built the rects.
            switch (virtualViewId) {
                case VIRTUAL_DELIVER:
                    bounds = new Rect();
                    if (deliverButtonRect != null) {
                        bounds.set(deliverButtonRect);
                    }
                    label = MsgCloud.getMessage("ToDeliver");
                    viewId = String.valueOf(VIRTUAL_DELIVER);
                    isVisible = (!isDelivered && isPaid);
                    break;
                case VIRTUAL_PAY:
                    bounds = new Rect();
                    if (payButtonRect != null) {
                        bounds.set(payButtonRect);
                    }
                    label = MsgCloud.getMessage("Collect");
                    viewId = String.valueOf(VIRTUAL_PAY);
                    isVisible = (isDelivered && !isPaid);
                    break;
                case VIRTUAL_PAY_AND_DELIVER:
                    bounds = new Rect();
                    if (payAndDeliverButtonRect != null) {
                        bounds.set(payAndDeliverButtonRect);
                    }
                    label = MsgCloud.getMessage("CollectAndDeliver");
                    viewId = String.valueOf(VIRTUAL_PAY_AND_DELIVER);
                    isVisible = (!isDelivered && !isPaid);
                    break;
                default:
                    bounds = new Rect();
                    label = "";
                    viewId = "";
                    isVisible = false;
                    break;
            }

            // Parent bounds are the rect as drawn; screen bounds add the view's on-screen origin.
            // For example, a rect with left 680 in a view at x 100 reports left 780.
            node.setBoundsInParent(bounds);

            int[] locationOnScreen = new int[2];
            getLocationOnScreen(locationOnScreen);
            bounds.offset(locationOnScreen[0], locationOnScreen[1]);
            node.setBoundsInScreen(bounds);

            node.setContentDescription(label);
            node.setViewIdResourceName(viewId);

            // Hidden children are also marked not clickable, focusable or enabled, and they get no
            // actions.
            node.setVisibleToUser(isVisible);
            node.setClickable(isVisible);
            node.setFocusable(isVisible);
            node.setEnabled(isVisible);

            if (isVisible) {
                node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                node.addAction(AccessibilityNodeInfo.ACTION_FOCUS);
            }

            return node;
        }

        // Only ACTION_CLICK is handled here.
        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // The virtual id is not checked, so a click on any child makes the same onClick call
            // as a touch release on a button. true is returned even when no listener is set.
            if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                if (listener != null) {
                    listener.onClick(DocumentViewerButtonBar.this);
                }
                return true;
            }
            return false;
        }
    };

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return provider;
    }

    /**
     * Delegates to View.performClick; onTouchEvent calls it for each edit-mode event.
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
