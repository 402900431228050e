/*
 * Draws and drives a slide-in menu panel over the left part of the screen, with the rest of the
 * view shaded. Subclasses fill elements through addElementTitle and addBottomElement, and the
 * children of those items are the selectable options. onDraw paints them shifted by scrollY, and
 * getChildAt maps a touch back to an option with the same offset. onTouchEvent splits gestures
 * into drags, which scroll within 0..maxScroll, and taps, which select only the option pressed on
 * both down and up.
 */
package icg.android.distribution.controls.verticalMainMenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.MenuItem;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.distribution.main.MenuListener;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.List;

/**
 * A side menu over the whole screen height: section titles with their options stacked under them,
 * and an element at the bottom. Subclasses build the sections with addElementTitle and
 * MenuItem.AddChild, keeping the running height in totaElementsHeight, and set maxScroll; the menu
 * scrolls vertically by dragging. A tap on an option hides the menu and sends its id to the
 * listener; a tap outside the panel hides it.
 */
public class VerticalMenu extends View {

    protected IConfiguration configuration;
    protected User user;

    /**
     * Row heights in pixels, scaled for the screen through ScreenHelper.scale.
     */
    protected final int TITLE_ITEM_HEIGHT = ScreenHelper.scale(70, 90);
    protected final int CHILD_ITEM_HEIGHT = ScreenHelper.scale(60, 80);
    /**
     * addBottomElement places the bottom element this far above the current totaElementsHeight, so
     * the bottom options must fit in that last strip of the content.
     */
    protected final int BOTTOM_ELEMENT_EXTRA_HEIGHT = ScreenHelper.scale(100, 120);

    /** Height of the sections added so far, where the next one starts. */
    protected int totaElementsHeight = 0;
    /** Highest scroll offset; 0 when everything fits. */
    protected int maxScroll = 0;
    /**
     * Panel width: drawing is clipped to it, and any touch at or right of it counts as outside the
     * panel.
     */
    protected int width;
    protected int height;

    /**
     * Top-level items; only their children are hit-tested, and only titles draw their own caption.
     */
    private final List<MenuItem> elements = new ArrayList<>();
    private MenuListener listener;
    private String programVersion;

    /**
     * Scroll offset in content pixels, kept between 0 and maxScroll while dragging and reset to 0
     * by showMenu and clear.
     */
    private int scrollY = 0;
    private float lastTouchY;
    /**
     * Where the current press began, used to tell a tap from a drag; lastTouchY follows each move
     * to give the scroll step.
     */
    private float downTouchY;
    private boolean isDragging = false;
    /**
     * The option under the finger at press time, highlighted while held and cleared once a drag
     * starts; a release selects only this same item.
     */
    private MenuItem pushedItem;

    private final Paint backgroundPaint;
    private final Paint shadowPaint;
    private final Paint pushedPaint;
    private final Paint linePaint;
    private final TextPaint titlePaint;
    private final TextPaint itemPaint;
    private final TextPaint versionPaint;
    private final Rect imageSourceRect = new Rect();
    private final RectF imageTargetRect = new RectF();

    public VerticalMenu(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In landscape the panel has a fixed scaled width; in portrait it takes three quarters of
        // the screen, e.g. 1080 px wide gives 810.
        width = ScreenHelper.isHorizontal ? ScreenHelper.scale(420) : ScreenHelper.screenWidth * 3 / 4;
        height = ScreenHelper.screenHeight;

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xFF333333);
        shadowPaint = new Paint();
        // Half-transparent black, painted over the area right of the panel.
        shadowPaint.setColor(0x80000000);
        pushedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pushedPaint.setColor(0xFF668D1E);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFF555555);
        linePaint.setStrokeWidth(ScreenHelper.getScaled(1));

        titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        titlePaint.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
        titlePaint.setTextSize(ScreenHelper.scale(24, 34));
        titlePaint.setColor(0xFF9ABF58);

        itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        itemPaint.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        itemPaint.setTextSize(ScreenHelper.scale(21, 30));
        itemPaint.setColor(Color.WHITE);

        versionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        versionPaint.setTypeface(CustomTypeFace.getPoppinsLightTypeFace());
        versionPaint.setTextSize(ScreenHelper.scale(16, 24));
        versionPaint.setColor(0xFFAAAAAA);

        // Fills the parent so that taps beside the panel reach this view and can close it; the
        // menu starts hidden.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setVisibility(View.GONE);
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setListener(MenuListener listener) {
        this.listener = listener;
    }

    /** Shown under the last option. */
    public void setProgramVersion(String version) {
        this.programVersion = version;
        invalidate();
    }

    /** Removes every section; the next build starts at the top, unscrolled. */
    public void clear() {
        elements.clear();
        totaElementsHeight = 0;
        maxScroll = 0;
        scrollY = 0;
        pushedItem = null;
    }

    /** A section title at the vertical position pos; its options are added to the item returned. */
    protected MenuItem addElementTitle(int id, String caption, int pos) {
        MenuItem item = new MenuItem();
        item.id = id;
        item.caption = caption;
        item.isTitleLabel = true;
        // Titles span the panel width at the given y; the caller advances its running height by
        // TITLE_ITEM_HEIGHT and the children.
        item.itemWidth = width;
        item.itemHeight = TITLE_ITEM_HEIGHT;
        item.position = new Point(0, pos);
        elements.add(item);
        return item;
    }

    /** The element at the bottom of the list; its options are added with their own positions. */
    protected MenuItem addBottomElement(int id) {
        MenuItem item = new MenuItem();
        item.id = id;
        item.isLabel = true;
        item.itemWidth = width;
        // Zero height, and it is flagged isLabel rather than isTitleLabel, so onDraw paints
        // nothing for the element itself, only its children.
        item.itemHeight = 0;
        item.position = new Point(0, totaElementsHeight - BOTTOM_ELEMENT_EXTRA_HEIGHT);
        elements.add(item);
        return item;
    }

    public void showMenu() {
        // Each opening starts at the top, and bringToFront lifts the view over its siblings.
        scrollY = 0;
        setVisibility(View.VISIBLE);
        bringToFront();
        invalidate();
    }

    public void hideMenu() {
        setVisibility(View.GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shade and the panel background are drawn before the translate, so they stay fixed
        // while the content scrolls.
        canvas.drawRect(width, 0, getWidth(), getHeight(), shadowPaint);
        canvas.drawRect(0, 0, width, getHeight(), backgroundPaint);

        canvas.save();
        // Clip to the panel, then shift the content up by scrollY so that content y maps to screen
        // y minus scrollY.
        canvas.clipRect(0, 0, width, getHeight());
        canvas.translate(0, -scrollY);

        int margin = ScreenHelper.scale(25, 30);
        for (MenuItem element : elements) {
            if (element.isTitleLabel && element.caption != null) {
                // The baseline sits below the row centre by a fraction of the text size, e.g. y 0,
                // height 70, size 24 gives 35 + 9.6 = 44.6.
                float baseline = element.position.y + element.itemHeight / 2f + titlePaint.getTextSize() / 2.5f;
                canvas.drawText(ellipsize(element.caption.toUpperCase(), titlePaint, width - 2 * margin), margin, baseline, titlePaint);
            }
            for (MenuItem child : element.children) {
                if (child.isVisible)
                    drawChild(canvas, child, margin);
            }
        }

        // The version sits just above totaElementsHeight, under the last option.
        if (programVersion != null && !programVersion.isEmpty())
            canvas.drawText(programVersion, margin, totaElementsHeight - ScreenHelper.scale(10), versionPaint);

        canvas.restore();
    }

    private void drawChild(Canvas canvas, MenuItem child, int margin) {
        int top = child.position.y;
        if (child == pushedItem)
            canvas.drawRect(0, top, width, top + child.itemHeight, pushedPaint);

        // Icons are drawn at half the row height, centred vertically, and push the caption right
        // by the icon width plus a scaled gap.
        int imageSize = child.itemHeight / 2;
        int textLeft = margin;
        if (child.image != null) {
            imageSourceRect.set(0, 0, child.image.getWidth(), child.image.getHeight());
            float imageTop = top + (child.itemHeight - imageSize) / 2f;
            imageTargetRect.set(margin, imageTop, margin + imageSize, imageTop + imageSize);
            canvas.drawBitmap(child.image, imageSourceRect, imageTargetRect, null);
            textLeft = margin + imageSize + ScreenHelper.scale(20);
        }

        // Disabled options are drawn dimmed at alpha 110 of 255; they still take the press
        // highlight but are never selected.
        itemPaint.setAlpha(child.isEnabled ? 255 : 110);
        float baseline = top + child.itemHeight / 2f + itemPaint.getTextSize() / 2.8f;
        canvas.drawText(ellipsize(child.caption, itemPaint, width - textLeft - margin), textLeft, baseline, itemPaint);
        canvas.drawLine(margin, top + child.itemHeight, width - margin, top + child.itemHeight, linePaint);
    }

    private static String ellipsize(String text, TextPaint paint, int maxWidth) {
        if (text == null)
            return "";
        // A caption wider than maxWidth is cut with an ellipsis; a negative width is raised to 0
        // and a null caption draws as empty text.
        return TextUtils.ellipsize(text, paint, Math.max(0, maxWidth), TextUtils.TruncateAt.END).toString();
    }

    private MenuItem getChildAt(float x, float y) {
        // Adding scrollY turns a view y into a content y, e.g. a touch at 100 with scrollY 200
        // hits the content at 300.
        int contentY = (int) y + scrollY;
        for (MenuItem element : elements) {
            for (MenuItem child : element.children) {
                // The first visible child whose row covers the point wins; rows are half-open, so
                // a touch on a boundary belongs to the lower row.
                if (child.isVisible && x >= 0 && x < width && contentY >= child.position.y && contentY < child.position.y + child.itemHeight)
                    return child;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTouchY = event.getY();
                lastTouchY = event.getY();
                isDragging = false;
                // A press beside the panel highlights nothing.
                pushedItem = event.getX() < width ? getChildAt(event.getX(), event.getY()) : null;
                invalidate();
                return true;

            case MotionEvent.ACTION_MOVE:
                // Movement past a scaled 15 px from the press turns the gesture into a drag, and
                // the highlight is dropped so the release cannot select.
                if (!isDragging && Math.abs(event.getY() - downTouchY) > ScreenHelper.getScaled(15)) {
                    isDragging = true;
                    pushedItem = null;
                }
                if (isDragging) {
                    // Moving the finger up scrolls down, e.g. scrollY 50 with lastTouchY 400 and a
                    // move to 380 gives 70, then the result is clamped to 0..maxScroll.
                    scrollY = Math.max(0, Math.min(maxScroll, scrollY + (int) (lastTouchY - event.getY())));
                    lastTouchY = event.getY();
                    invalidate();
                }
                return true;

            case MotionEvent.ACTION_UP:
                // Only a tap acts: a release beside the panel closes it, and a release inside
                // selects an enabled option that is also the one pressed.
                if (!isDragging) {
                    if (event.getX() >= width) {
                        hideMenu();
                    } else {
                        MenuItem item = getChildAt(event.getX(), event.getY());
                        if (item != null && item == pushedItem && item.isEnabled) {
                            // The menu hides before the listener runs, so the listener may open
                            // other screens or show the menu again.
                            hideMenu();
                            if (listener != null)
                                listener.onMenuSelected(item.id);
                        }
                    }
                }
                // Every gesture ends with no highlight and no drag, whatever happened.
                pushedItem = null;
                isDragging = false;
                invalidate();
                return true;

            case MotionEvent.ACTION_CANCEL:
                pushedItem = null;
                isDragging = false;
                invalidate();
                return true;

            default:
                // Other actions go to View's default handling.
                return super.onTouchEvent(event);
        }
    }
}
