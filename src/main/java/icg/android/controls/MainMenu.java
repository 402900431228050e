/*
 * Draws a bar of tappable menu items on one custom view, reports taps to an OnMenuSelectedListener
 * by item id, and animates the view taller to show the child items of parents that have them.
 * Callers add items as left-aligned, right-aligned or centered entries. The add methods store them
 * in one list and recompute x positions from the current menu width, and onDraw and onTouchEvent
 * read the same list, positions and flags. Height is the shared state that drives layout:
 * onMeasure reports menuWidth by menuHeight, and the expand and collapse animators rewrite
 * menuHeight each frame and request a layout. A virtual accessibility tree exposes every item and
 * child as a clickable button whose id is its index in a flattened copy rebuilt by buildFlatItems.
 */
package icg.android.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeInfo.CollectionInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.imageutil.ImageUtil;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The view listens to its own animators, so both the expand and the collapse animation drive
 * onAnimationUpdate. The injected configuration is read in the constructor, in the text-size and
 * drawing code and in addReprint.
 */
@AndroidEntryPoint
public class MainMenu extends Hilt_MainMenu implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Ids passed to the listener when an item is tapped. CLOSE, ACCEPT and CONTINUE are also the
     * style values that setCloseStyle(int) switches on.
     */
    public static final int CLOSE = 1;
    public static final int ACCEPT = 2;
    public static final int PRINT = 3;
    public static final int CONTINUE = 4;
    public static final int CANCEL = 5;
    public static final int BACK = 6;
    public static final int DELETE = 7;
    public static final int NEW = 8;
    public static final int CHANGE = 9;
    public static final int SEARCH = 10;
    public static final int SEND = 11;
    public static final int ALL = 12;
    public static final int DOWNLOAD = 13;
    public static final int PURCHASEPREMIUM = 14;
    public static final int SCAN = 15;
    public static final int WEB = 16;
    public static final int TAX_FREE = 17;
    public static final int LANGUAGE = 18;
    public static final int ROOM_CHARGE = 19;
    public static final int HELP = 20;
    public static final int REPRINT = 321;
    /**
     * Bar and item height that setSize(int) forces when double menu mode is on.
     */
    public static final int VERTICAL_MODE_HEIGHT = ScreenHelper.getScaled(90);
    /**
     * Default bar height, and item height, on devices that are not true handhelds.
     */
    public static final int MENU_HEIGHT = ScreenHelper.getScaled(60);

    /**
     * The right-aligned item created by setCloseStyle(); setCloseStyle(int) changes its caption
     * and image in place and does nothing while it is null.
     */
    protected MenuItem closeItem;
    @Inject
    protected IConfiguration configuration;
    /**
     * Width of the whole bar. Right-aligned items are placed back from this edge, so a new width
     * only moves them once calculatePositionOfRightItems runs.
     */
    protected int menuWidth;

    /**
     * Top-level items in insertion order. This order sets draw order, hit-test priority, and which
     * right-aligned item sits closest to the right edge.
     */
    private final List<MenuItem> items;
    private final Paint backgroundPaint;
    /**
     * Alpha-50 paint passed when drawing the images of disabled items, so they appear faded.
     */
    private final Paint transparent;
    private final TextPaint textPaint;
    private final Paint backGroundMarketButtonPaint;
    private final Paint paintPushed;
    private final ValueAnimator expandAnim;
    private final ValueAnimator collapseAnim;
    /**
     * Current view height as reported by onMeasure: itemHeight when collapsed, growing toward
     * itemHeight + expandedHeight during expansion.
     */
    private int menuHeight;
    protected int itemWidth;
    private int itemHeight;
    /**
     * Extra height revealed under the bar when expanded. Both animators take their ranges from it,
     * so setExpandedHeight must update them too.
     */
    private int expandedHeight;
    /**
     * Item under the current gesture. It is looked up on the first event that arrives while it is
     * null and is cleared on ACTION_UP or ACTION_CANCEL.
     */
    private MenuItem pushedItem = null;
    /**
     * columnId of the parent whose children are drawn in white while expanded; -1 when no column
     * is active.
     */
    private int currentColumnId = -1;
    private final Rect backRect = new Rect();
    private final Rect bitmapRect;
    private final Rect targetBitmapRect;
    private Bitmap menuUpBitmap;
    /**
     * Number of visible left items as last counted by calculatePositionOfLeftItems. addItem uses
     * it as the new item's columnId before recounting.
     */
    private int leftCount = 0;
    private int rightCount = 0;
    /**
     * True only between the end of the expand animation and the start of a collapse. Children, and
     * the up arrow, are drawn only while it is set.
     */
    public boolean isExpanded = false;
    /**
     * Set when an animator starts and cleared in its end listener. It keeps collapse() and the
     * touch handler from restarting an animation midway.
     */
    private boolean isAnimating = false;
    /**
     * Last style applied by setCloseStyle(int). 0 matches none of the styles, so after resetStyle
     * any style is applied again.
     */
    private int style = 0;
    private final Context context;
    /**
     * When true, onDraw paints a status icon at the far left, and calculatePositionOfLeftItems
     * shifts left items right by a scaled 60. Setting the flag alone does not move items that are
     * already placed.
     */
    public boolean isConnectionIconVisible = false;
    private final Bitmap bmpConnectionOn;
    private final Bitmap bmpConnectionOrange;
    private final Bitmap bmpConnectionOff;
    /**
     * Picks which of the three status bitmaps onDraw paints; it is set by refreshConnectionDisplay
     * or setConnectionColor.
     */
    private ConnectionColor connectionColor = ConnectionColor.GREEN;
    /**
     * Market mode switches drawing to rounded icon buttons and hides left-item captions while the
     * bar is collapsed.
     */
    protected boolean isMarketMode = false;
    public boolean isDoubleMenuMode = false;
    private final Paint imagePaint;
    /**
     * Items and their children in one list, each parent followed by its children. Accessibility
     * virtual view ids are indexes into it.
     */
    private final List<MenuItem> flatMenuItems;

    /**
     * Status icon colors; ORANGE is only produced by refreshConnectionDisplay for hub model 1.
     */
    public enum ConnectionColor {
        GREEN, ORANGE, RED
    }

    /**
     * Receives onMenuSelected for taps and accessibility clicks, and onMenuExpand when an
     * expansion finishes; null means events are dropped.
     */
    OnMenuSelectedListener onMenuSelectedListener = null;

    /**
     * Sizes are chosen by device class before the animators are built, because both animators copy
     * expandedHeight into their ranges here. On a true handheld itemWidth is half the screen, so
     * two items fill the width.
     */
    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.imagePaint = new Paint();
        this.flatMenuItems = new ArrayList<>();
        this.transparent = new Paint();
        this.context = context;

        if (ScreenHelper.isTrueHandheld(configuration)) {
            this.menuHeight = ScreenHelper.getScaled(120);
            this.itemWidth = ScreenHelper.screenWidth / 2;
            this.itemHeight = ScreenHelper.getScaled(120);
            this.expandedHeight = ScreenHelper.getScaled(500);
        } else {
            this.menuHeight = MENU_HEIGHT;
            this.itemWidth = ScreenHelper.getScaled(200);
            this.itemHeight = menuHeight;
            this.expandedHeight = ScreenHelper.getScaled(250);
        }

        this.items = new ArrayList<>();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xff323232);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        backGroundMarketButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintPushed = new Paint();
        paintPushed.setColor(0xff70a965);
        imagePaint.setFilterBitmap(true);
        imagePaint.setAntiAlias(true);

        menuUpBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_up);

        // In vertical orientation the up-arrow bitmap is doubled in both dimensions.
        if (!ScreenHelper.isHorizontal) {
            menuUpBitmap = Bitmap.createScaledBitmap(menuUpBitmap, menuUpBitmap.getWidth() * 2, menuUpBitmap.getHeight() * 2, true);
        }

        bmpConnectionOn = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_online_status_green);
        bmpConnectionOff = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_online_status_red);
        bmpConnectionOrange = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_online_status_orange);

        // Expansion runs from 0 up to expandedHeight over 300 ms, and onAnimationUpdate adds each
        // value to itemHeight.
        expandAnim = ValueAnimator.ofInt(0, expandedHeight);
        expandAnim.setDuration(300);
        expandAnim.addUpdateListener(this);

        expandAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // isAnimating is cleared and isExpanded set before the hooks run, so
                // showMenuIfExpanded and the listener already see the expanded state. bringToFront
                // keeps the taller view over its siblings.
                isAnimating = false;
                isExpanded = true;
                showMenuIfExpanded(true);
                bringToFront();
                if (onMenuSelectedListener != null)
                    onMenuSelectedListener.onMenuExpand();
            }

        });

        // Collapse starts at -1, not 0, because onAnimationUpdate treats any value of 0 or more as
        // expansion. A first value of 0 would snap the height to itemHeight instead of starting
        // from full height.
        collapseAnim = ValueAnimator.ofInt(-1, -expandedHeight);
        collapseAnim.setDuration(300);
        collapseAnim.addUpdateListener(this);

        collapseAnim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // The end state matches the collapsed layout: no active column, and height back to
                // one row.
                isAnimating = false;
                isExpanded = false;
                currentColumnId = -1;
                menuHeight = itemHeight;
            }
        });

        bitmapRect = new Rect();
        targetBitmapRect = new Rect();

        transparent.setAlpha(50);

        // Marks the view important so accessibility services query the virtual node provider
        // below.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
    }

    /**
     * Adds a Reprint item only when every configuration check passes. Any existing REPRINT item is
     * removed first, so repeated calls do not stack copies. A position of 1 adds it on the left
     * and 3 on the right, matching the align values; any other position only removes it.
     */
    public void addReprint(int position) {

        if (configuration.getPosTypeConfiguration().reprintLastSaleDocument &&
                !configuration.getLocalConfiguration().isLiteMode &&
                !configuration.isHioStockLicense() &&
                !configuration.isBakeryLicense() && !configuration.getPosTypeConfiguration().logoutAfterTotal) {
            Bitmap bmpPrint = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_printer);
            removeItem(MainMenu.REPRINT);

            switch (position) {
                case 1:
                    addItem(MainMenu.REPRINT, MsgCloud.getMessage("Reprint"), bmpPrint);
                    break;
                case 3:
                    addItemRight(MainMenu.REPRINT, MsgCloud.getMessage("Reprint"), bmpPrint);
                    break;
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    /**
     * Turning market mode on swaps the up-arrow bitmap and makes the pushed paint translucent.
     * Turning it off only clears the flag and leaves that bitmap and paint in place.
     */
    public void setMarketMode(boolean marketMode) {
        this.isMarketMode = marketMode;
        if (marketMode) {
            this.menuUpBitmap = ImageLibrary.INSTANCE.getImage(context, R.drawable.img_menu_up);
            this.paintPushed.setColor(0x30ffffff);
        }
    }

    /**
     * Only redraws. The VERTICAL_MODE_HEIGHT sizing takes effect on the next setSize(int).
     */
    public void setDoubleMenuMode(boolean doubleMenuMode) {
        this.isDoubleMenuMode = doubleMenuMode;
        invalidate();
    }

    /**
     * For hub model 1, green needs both the cloud and the net server online, orange means only the
     * cloud is online, and red means the cloud is offline. Other models show only green or red
     * from the cloud status.
     */
    public void refreshConnectionDisplay() {
        if (configuration.getHubConfig().hubModel == 1) {
            if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
                connectionColor = ConnectionStatus.INSTANCE.isNetServerOnLine() ? ConnectionColor.GREEN : ConnectionColor.ORANGE;
            } else {
                connectionColor = ConnectionColor.RED;
            }
        } else {
            connectionColor = ConnectionStatus.INSTANCE.isCloudServerOnLine() ? ConnectionColor.GREEN : ConnectionColor.RED;
        }
        invalidate();
    }

    public void setConnectionColor(ConnectionColor color) {
        this.connectionColor = color;
        invalidate();
    }

    /**
     * Replaces every item with a single right-aligned Close item and keeps it as closeItem for
     * later restyling.
     */
    public void setCloseStyle() {
        clear();
        Bitmap bmpReturn = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.menu_cancel);
        closeItem = addItemRight(MainMenu.CLOSE, MsgCloud.getMessage("Close"), bmpReturn);
    }

    /**
     * Clears the remembered style so the next setCloseStyle(int) call applies even if the style is
     * unchanged.
     */
    public void resetStyle() {
        this.style = 0;
    }

    /**
     * Applies only when a close item exists and the style differs from the last one. A style other
     * than CLOSE, ACCEPT or CONTINUE is still stored, but it leaves the item unchanged and only
     * redraws.
     */
    public void setCloseStyle(int style) {
        if (closeItem != null && this.style != style) {
            this.style = style;
            switch (style) {
                case MainMenu.CLOSE:
                    closeItem.setCaption(MsgCloud.getMessage("Close"));
                    closeItem.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.menu_return));
                    break;
                case MainMenu.ACCEPT:
                    closeItem.setCaption(MsgCloud.getMessage("Accept"));
                    closeItem.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.menu_finish));
                    break;
                case MainMenu.CONTINUE:
                    closeItem.setCaption(MsgCloud.getMessage("Continue"));
                    closeItem.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.menu_next));
                    break;
            }
            invalidate();
        }
    }

    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return provider;
    }

    /**
     * Exposes the drawn items as virtual buttons. It reads flatMenuItems, so the tree reflects
     * items only as of the last buildFlatItems call.
     */
    private final AccessibilityNodeProvider provider = new AccessibilityNodeProvider() {

        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {

            // View.NO_ID asks for the host node. It gets one child per flattened item, and child
            // index i becomes the virtual view id i.
            if (virtualViewId == View.NO_ID) {
                AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(MainMenu.this);
                root.setSource(MainMenu.this, View.NO_ID);

                root.setClassName(getClass().getName());
                MainMenu.this.onInitializeAccessibilityNodeInfo(root);

                // Declared as a one-column collection with one row per flattened item.
                root.setCollectionInfo(CollectionInfo.obtain(flatMenuItems.size(), 1, false));

                for (int i = 0; i < flatMenuItems.size(); i++)
                    root.addChild(MainMenu.this, i);

                return root;
            }

            // Any other id is an index into flatMenuItems; an id outside that list throws from
            // get.
            MenuItem menuItem = flatMenuItems.get(virtualViewId);

            AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setSource(MainMenu.this, virtualViewId);

            node.setParent(MainMenu.this);

            node.setClassName(Button.class.getName());
            node.setPackageName(getContext().getPackageName());

            // Item positions are relative to this view, so they serve directly as parent bounds.
            Rect bounds = new Rect(menuItem.position.x, menuItem.position.y,
                    menuItem.position.x + menuItem.itemWidth,
                    menuItem.position.y + menuItem.itemHeight);

            node.setBoundsInParent(bounds);

            // Screen bounds add the view's on-screen origin. For example, an item at 200,0 in a
            // view placed at 0,1000 reports 200,1000.
            int[] screenCoords = new int[2];
            MainMenu.this.getLocationOnScreen(screenCoords);
            Rect screenBounds = new Rect(bounds);
            screenBounds.offset(screenCoords[0], screenCoords[1]);
            node.setBoundsInScreen(screenBounds);

            String desc = menuItem.caption;
            node.setContentDescription(desc);
            // The numeric item id, as text, serves as the resource name so tests can find an item
            // by id.
            node.setViewIdResourceName(String.valueOf(menuItem.id));

            node.setVisibleToUser(true);
            node.setClickable(true);
            node.setFocusable(true);
            node.setEnabled(true);

            node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
            node.addAction(AccessibilityNodeInfo.ACTION_FOCUS);

            return node;
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // Only clicks on item nodes are handled. A click on a hidden, disabled or
            // non-selectable item is still reported as consumed, so nothing else acts on it.
            if (action == AccessibilityNodeInfo.ACTION_CLICK && virtualViewId != View.NO_ID) {
                // Virtual view ids are indexes into the flattened item list
                MenuItem item = flatMenuItems.get(virtualViewId);
                if (!item.isVisible || !item.isEnabled || !item.isSelectable)
                    return true;

                // Goes straight to the listener, without the selection or collapse steps that a
                // touch on ACTION_UP performs.
                MainMenu.this.SendMenuSelected(item);
                return true;
            }
            return false;
        }
    };

    /**
     * Builds parent-then-children order. For example, A with children a1 and a2, followed by B,
     * gives A, a1, a2, B as virtual ids 0 to 3.
     */
    protected void buildFlatItems() {
        flatMenuItems.clear();
        for (MenuItem item : items) {
            flatMenuItems.add(item);
            if (item.hasChildren())
                flatMenuItems.addAll(item.children);
        }
    }

    /**
     * Clamps the scaled height to the screen height and rewrites both animator ranges, keeping
     * collapse starting at -1. For example, a scaled 800 on a 600-pixel screen gives 600.
     */
    public void setExpandedHeight(int height) {
        this.expandedHeight = Math.min(ScreenHelper.getScaled(height), ScreenHelper.screenHeight);
        expandAnim.setIntValues(0, expandedHeight);
        collapseAnim.setIntValues(-1, -expandedHeight);
    }

    /**
     * In double menu mode both heights become VERTICAL_MODE_HEIGHT. Only right positions are
     * recomputed because left positions do not depend on the width.
     */
    public void setSize(int width) {
        this.menuWidth = width;

        if (isDoubleMenuMode)
            itemHeight = menuHeight = VERTICAL_MODE_HEIGHT;

        calculatePositionOfRightItems();
    }

    /**
     * Existing items keep the itemHeight copied when they were added; only items added afterwards
     * use the new height.
     */
    public void setSize(int width, int height) {
        this.menuWidth = width;
        this.menuHeight = height;

        this.itemHeight = height;

        calculatePositionOfRightItems();
    }

    public MenuItem addItem(int id, String caption, Bitmap image) {
        return addItem(id, caption, image, itemWidth);
    }

    public MenuItem addItem(int id, String caption, Bitmap image, int width) {
        return addItem(id, caption, image, width, false);
    }

    /**
     * With autoFit the width grows to the caption width plus a scaled 50, but never shrinks. For
     * example, a caption measuring 180 with a scaled margin of 50 gives 230, which replaces a
     * requested 200.
     */
    public MenuItem addItem(int id, String caption, Bitmap image, int width, boolean autoFit) {
        if (autoFit) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            setTextPaintDefaultParameters(paint);
            TextPaint mTextPaint = new TextPaint(paint);

            int suggestedWidth = (int) mTextPaint.measureText(caption) + ScreenHelper.getScaled(50);

            if (suggestedWidth > width)
                width = suggestedWidth;
        }

        MenuItem newItem = new MenuItem();
        newItem.id = id;
        newItem.idParent = 0;
        newItem.caption = caption;
        newItem.image = image;
        newItem.itemWidth = width;
        newItem.itemHeight = itemHeight;
        // columnId is the number of left items counted so far, so the first left item gets 0.
        // currentColumnId compares against it to highlight children.
        newItem.columnId = leftCount;
        newItem.align = 1;
        // The provisional x of column times width is overwritten right away by
        // calculatePositionOfLeftItems, which also adds the status-icon margin.
        newItem.position = new Point(newItem.columnId * width, 0);

        items.add(newItem);

        leftCount++;
        calculatePositionOfLeftItems();

        return newItem;
    }

    /**
     * The caller supplies align, position and heights. The item is repositioned only if its align
     * is 1 and it is visible.
     */
    public void addMenuItem(MenuItem menuItem) {
        items.add(menuItem);
        leftCount++;
        calculatePositionOfLeftItems();
    }

    public MenuItem addItemRight(int id, String caption, Bitmap image) {
        return addItemRight(id, caption, image, itemWidth);
    }

    public MenuItem addItemRight(int id, String caption, Bitmap image, int width) {
        return addItemRight(id, caption, image, width, false);
    }

    /**
     * Same width rule as addItem, but the item gets align 3 and is placed back from the right
     * edge.
     */
    public MenuItem addItemRight(int id, String caption, Bitmap image, int width, boolean autoFit) {
        if (autoFit) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            setTextPaintDefaultParameters(paint);
            TextPaint mTextPaint = new TextPaint(paint);

            int suggestedWidth = (int) mTextPaint.measureText(caption) + ScreenHelper.getScaled(50);

            if (suggestedWidth > width)
                width = suggestedWidth;
        }

        MenuItem newItem = new MenuItem();
        newItem.id = id;
        newItem.idParent = 0;
        newItem.caption = caption;
        newItem.image = image;
        newItem.itemWidth = width;
        newItem.itemHeight = itemHeight;
        newItem.align = 3;
        // Provisional x, replaced at once by calculatePositionOfRightItems.
        newItem.position = new Point(menuWidth - width * (rightCount + 1), 0);

        items.add(newItem);

        rightCount++;
        calculatePositionOfRightItems();

        return newItem;
    }

    /**
     * A caption-only item centered on the current menuWidth. No recalculation moves it, so a later
     * width change leaves it at its old x.
     */
    public void addItemCenter(int id, String caption, int width) {
        MenuItem newItem = new MenuItem();
        newItem.id = id;
        newItem.idParent = 0;
        newItem.caption = caption;
        newItem.itemWidth = width;
        newItem.itemHeight = itemHeight;
        newItem.align = 2;
        newItem.position = new Point((menuWidth - width) / 2, 0);

        items.add(newItem);
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    /**
     * Also empties every item's children list, so MenuItem objects held by callers lose their
     * children. closeItem is not reset here.
     */
    public void clear() {
        for (MenuItem menuItem : items) {
            menuItem.children.clear();
        }
        items.clear();
        leftCount = 0;
        rightCount = 0;
        invalidate();
    }

    /**
     * When several top-level items share the id, the loop keeps the last match and removes only
     * that one. Children are not searched, and positions are not recomputed.
     */
    public void removeItem(int menuId) {
        MenuItem item = null;
        for (MenuItem i : items) {
            if (i.id == menuId)
                item = i;
        }
        if (item != null) {
            items.remove(item);
            invalidate();
        }
    }

    /**
     * Walks items in list order, taking each visible right item's width from the right edge. For
     * example, with menuWidth 1000 and widths 200 then 150, x becomes 800 then 650, so the
     * first-added item is rightmost.
     */
    protected void calculatePositionOfRightItems() {
        rightCount = 0;
        int currentWidth = 0;

        for (MenuItem menuItem : items) {
            if (menuItem.align == 3 && menuItem.isVisible) {
                currentWidth += menuItem.itemWidth;
                menuItem.position = new Point(menuWidth - currentWidth, 0);
                rightCount++;
            }
        }
    }

    /**
     * Packs visible left items from the margin onward. For example, with the icon hidden and
     * widths 200 and 150, x becomes 0 and 200. Hidden items take no space and are not counted.
     */
    protected void calculatePositionOfLeftItems() {
        leftCount = 0;
        int currentWidth = 0;

        int margin = isConnectionIconVisible ? ScreenHelper.getScaled(60) : 0;

        for (MenuItem menuItem : items) {
            if (menuItem.align == 1 && menuItem.isVisible) {
                menuItem.position = new Point(margin + currentWidth, 0);
                leftCount++;
                currentWidth += menuItem.itemWidth;
            }
        }
    }

    /**
     * Selectable items stay highlighted after a tap: on ACTION_UP setItemSelected makes the tapped
     * item the only selected top-level item.
     */
    public MenuItem addSelectableItem(int id, String caption, Bitmap image, Bitmap imageSelected) {
        return addSelectableItem(id, caption, image, imageSelected, itemWidth, false);
    }

    public MenuItem addSelectableItem(int id, String caption, Bitmap image, Bitmap imageSelected, int width) {
        return addSelectableItem(id, caption, image, imageSelected, width, false);
    }

    public MenuItem addSelectableItem(int id, String caption, Bitmap image, Bitmap imageSelected, boolean changeTextColorWhenSelected) {
        return addSelectableItem(id, caption, image, imageSelected, itemWidth, changeTextColorWhenSelected);
    }

    /**
     * imageSelected is drawn in place of image while the item is selected and not pushed.
     * changeTextColorWhenSelected keeps the highlight text color even when a selected image
     * exists.
     */
    public MenuItem addSelectableItem(int id, String caption, Bitmap image, Bitmap imageSelected, int width, boolean changeTextColorWhenSelected) {
        MenuItem item = addItem(id, caption, image, width);
        item.isSelectable = true;
        item.imageSelected = imageSelected;
        item.changeTextColorWhenSelected = changeTextColorWhenSelected;

        return item;
    }

    /**
     * The caption is upper-cased, and onDraw draws it bold, larger and ellipsized to the item
     * width.
     */
    public MenuItem addTitleItem(int id, String sCaption, boolean changeTextColorWhenSelected) {
        MenuItem item = addItem(id, sCaption.toUpperCase(), null);
        item.isTitleLabel = true;
        item.changeTextColorWhenSelected = changeTextColorWhenSelected;

        return item;
    }

    /**
     * Labels use a 5 margin before the caption instead of 45 and are never centered.
     */
    public MenuItem addLabelItem(int id, String sCaption) {
        MenuItem item = addItem(id, sCaption, null);
        item.isLabel = true;

        return item;
    }

    @Override
    protected void onMeasure(int xPos, int yPos) {
        setMeasuredDimension(menuWidth, menuHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Later code changes size, typeface and alignment per item, so the paint is reset first.
        // Each branch that changes it resets it again before the next item.
        setTextPaintDefaultParameters(textPaint);

        backRect.set(0, 0, menuWidth, menuHeight);

        canvas.drawRect(backRect, backgroundPaint);

        // A null bitmap is skipped. Market mode uses its own fixed offsets, and double menu mode
        // moves the icon lower.
        if (isConnectionIconVisible) {
            Bitmap bitmap = null;

            switch (connectionColor) {
                case GREEN:
                    bitmap = bmpConnectionOn;
                    break;
                case ORANGE:
                    bitmap = bmpConnectionOrange;
                    break;
                case RED:
                    bitmap = bmpConnectionOff;
                    break;
            }

            if (bitmap != null) {
                int height = ScreenHelper.scale(30, 25);
                if (!isMarketMode)
                    ImageUtil.drawScaledImage(canvas, bitmap, ScreenHelper.scale(30, 20), ScreenHelper.scale(!isDoubleMenuMode ? 19 : 30), height, null);
                else
                    ImageUtil.drawScaledImage(canvas, bitmap, ScreenHelper.getScaled(17), ScreenHelper.getScaled(17), height, null);
            }
        }

        for (MenuItem menuItem : items) {
            if (!menuItem.isVisible)
                continue;

            // Outside market mode a pushed item gets a highlight rectangle inset by a scaled 2. In
            // market mode only the button color changes, and it is used later for the rounded
            // rectangle.
            if (menuItem.isPushed) {
                if (!isMarketMode) {
                    canvas.drawRect(menuItem.position.x + ScreenHelper.getScaled(2), menuItem.position.y + ScreenHelper.getScaled(2),
                            menuItem.position.x + menuItem.itemWidth - ScreenHelper.getScaled(2), menuItem.position.y + menuItem.itemHeight - ScreenHelper.getScaled(2), paintPushed);
                } else {
                    backGroundMarketButtonPaint.setColor(0xff989898);
                }
            } else {
                backGroundMarketButtonPaint.setColor(0xff444444);
            }

            // Enabled items are white, or light green when selected without a selected image or
            // when flagged to recolor. Disabled items are gray, except in market mode where all
            // text stays white.
            if (menuItem.isEnabled) {
                if (!isMarketMode) {
                    textPaint.setColor(Color.WHITE);
                    if ((menuItem.isSelected && (menuItem.imageSelected == null || menuItem.changeTextColorWhenSelected)) ||
                            (menuItem.isTitleLabel && menuItem.changeTextColorWhenSelected))
                        textPaint.setColor(0xffacf8a0);
                } else
                    textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(Color.GRAY);

                if (isMarketMode)
                    textPaint.setColor(Color.WHITE);
            }

            // Centering applies only in landscape, outside market and double modes, and not to
            // titles or labels. Subclasses can turn it off through mustCenterItems.
            boolean center = !isMarketMode && !isDoubleMenuMode && !menuItem.isTitleLabel && !menuItem.isLabel && ScreenHelper.isHorizontal && mustCenterItems();

            // Right-aligned items draw their caption right-aligned and place the icon to the left
            // of it.
            if (menuItem.align == 3) {
                if (center) {
                    drawCenteredIconAndText(canvas, menuItem, textPaint);
                    setTextPaintDefaultParameters(textPaint);
                } else {
                    textPaint.setTextAlign(Align.RIGHT);

                    float posYText;
                    // On a true handheld the baseline is set so the text sits about mid-row.
                    // Elsewhere it is a fixed scaled 40 from the top.
                    if (ScreenHelper.isTrueHandheld(configuration))
                        posYText = menuItem.position.y + (this.textPaint.getTextSize() + itemHeight) / 2 - ScreenHelper.getScaled(8);
                    else
                        posYText = menuItem.position.y + ScreenHelper.getScaled(40);

                    int posXText = menuItem.position.x + menuItem.itemWidth - ScreenHelper.getScaled(10);

                    // Double menu mode centers the caption horizontally and moves it lower,
                    // leaving room for an icon above.
                    if (isDoubleMenuMode) {
                        posXText = menuItem.position.x + menuItem.itemWidth / 2;
                        posYText = menuItem.position.y + ScreenHelper.getScaled(70);
                        this.textPaint.setTextAlign(Align.CENTER);
                    }

                    canvas.drawText(menuItem.caption, posXText, posYText, textPaint);

                    int iconSize = (int) (ScreenHelper.getScaled(35) * 0.6f);
                    int posX;
                    float posY;
                    if (!isDoubleMenuMode) {
                        // Outside handheld and mobile screens the icon x is the right edge minus
                        // the caption width and fixed gaps. With no caption it sits a scaled 42
                        // from the right edge.
                        if (!ScreenHelper.isTrueHandheld(configuration) && !ScreenHelper.isMobileScreen()) {
                            posX = (int) (menuItem.position.x + menuItem.itemWidth - ScreenHelper.getScaled(20) - textPaint.measureText(menuItem.caption) - ScreenHelper.getScaled(42));
                            if (menuItem.caption == null || menuItem.caption.isEmpty()) {
                                posX = menuItem.position.x + (menuItem.itemWidth) - ScreenHelper.getScaled(42);
                            }

                            posY = menuItem.position.y + (!isMarketMode ? ScreenHelper.getScaled(16) : ScreenHelper.getScaled(20));
                        } else {
                            // Handheld icons are sized at 40% of the row height and vertically
                            // centered, slightly raised.
                            int handheldIconSize = (int) (itemHeight * 0.4f);
                            posY = menuItem.position.y + (itemHeight / 2f - handheldIconSize / 2 - ScreenHelper.getScaled(5));
                            posX = (int) (menuItem.position.x + menuItem.itemWidth - ScreenHelper.getScaled(30) - textPaint.measureText(menuItem.caption) - handheldIconSize);
                        }
                    } else {
                        posX = 0;
                        posY = posYText;
                        if (menuItem.image != null) {
                            posX = (menuItem.position.x + menuItem.itemWidth / 2) - ScreenHelper.getScaled(menuItem.image.getWidth()) / 2;
                            posY = menuItem.position.y + ScreenHelper.getScaled(10);
                        }
                    }

                    int iconBoxSize = ScreenHelper.getScaled(35);
                    int posYIconBack = ScreenHelper.getScaled(12);
                    int roundRectMargin = (int) ((iconBoxSize - iconSize) * 0.5f);
                    int posXRoundRect = posX + roundRectMargin;

                    // In market mode a selected item's icon is drawn only while the bar is
                    // collapsed.
                    if (menuItem.isSelected && !menuItem.isPushed) {
                        if (!isMarketMode) {
                            drawScaledBitmap(canvas, menuItem.imageSelected, posX, (int) posY, null);
                        } else {
                            if (!isExpanded) {
                                canvas.drawRoundRect(posX, posYIconBack, posX + iconBoxSize, posYIconBack + iconBoxSize, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), backGroundMarketButtonPaint);
                                ImageUtil.drawScaledImage(canvas, menuItem.image, posXRoundRect, (int) posY, iconSize, null);
                            }
                        }
                    } else {
                        if (!isMarketMode) {
                            if (menuItem.image != null)
                                ImageUtil.drawScaledImage(canvas, menuItem.image, posX, (int) posY, ScreenHelper.getScaled(menuItem.image.getWidth()), null);
                        } else {
                            if (menuItem.image != null) {
                                canvas.drawRoundRect(posX, posYIconBack, posX + iconBoxSize, posYIconBack + iconBoxSize, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), backGroundMarketButtonPaint);
                                ImageUtil.drawScaledImage(canvas, menuItem.image, posXRoundRect, (int) posY, iconSize, null);
                            }
                        }
                    }
                }
            } else if (menuItem.align == 2) {
                // Centered items have no icon, only a centered caption at a fixed baseline.
                this.textPaint.setTextAlign(Align.CENTER);
                canvas.drawText(menuItem.caption, (float) menuItem.position.x + menuItem.itemWidth / 2, menuItem.position.y + ScreenHelper.getScaled(40), textPaint);
            } else {
                if (center) {
                    drawCenteredIconAndText(canvas, menuItem, textPaint);
                    setTextPaintDefaultParameters(textPaint);
                } else {
                    // Left-aligned items place the icon first and the caption after it. An icon
                    // with an empty caption is centered in the item instead.
                    float posYBitmap;
                    int posXBitmap;
                    if (ScreenHelper.isTrueHandheld(configuration)) {
                        int iconSize = (int) (itemHeight * 0.4f);
                        posYBitmap = menuItem.position.y + (itemHeight - iconSize) / 2;
                        posXBitmap = menuItem.position.x + ScreenHelper.getScaled(5);
                        if ((menuItem.caption == null || menuItem.caption.isEmpty()) && menuItem.image != null)
                            posXBitmap = (menuItem.position.x + menuItem.itemWidth / 2) - (menuItem.image.getWidth() / 2);
                    } else {
                        posXBitmap = menuItem.position.x + ScreenHelper.getScaled(5);
                        if (menuItem.image != null && (menuItem.caption == null || menuItem.caption.isEmpty()))
                            posXBitmap = (menuItem.position.x + menuItem.itemWidth / 2) - (menuItem.image.getWidth() / 2);

                        posYBitmap = menuItem.position.y + ScreenHelper.getScaled(!isMarketMode ? 16 : 22);
                    }

                    // Double menu mode overrides both paths to put the icon centered near the top
                    // of the item.
                    if (isDoubleMenuMode && menuItem.image != null) {
                        posXBitmap = (menuItem.position.x + menuItem.itemWidth / 2) - (ScreenHelper.getScaled(menuItem.image.getWidth()) / 2);
                        posYBitmap = menuItem.position.y + ScreenHelper.getScaled(10);
                    }

                    // A null paint lets drawScaledBitmap fall back to imagePaint; disabled items
                    // get the faded paint.
                    Paint paintAux = menuItem.isEnabled ? null : transparent;

                    int iconBoxSize = ScreenHelper.getScaled(35);
                    int iconSize = (int) (iconBoxSize * 0.48f);
                    int posYIconBack = ScreenHelper.getScaled(12);
                    int roundRectMargin = (int) ((iconBoxSize - iconSize) * 0.5f);
                    int posXRoundRect = posXBitmap + roundRectMargin;

                    if (menuItem.isSelected && !menuItem.isPushed) {
                        if (!isMarketMode) {
                            drawScaledBitmap(canvas, menuItem.imageSelected, posXBitmap, (int) posYBitmap, paintAux);
                        } else {
                            if (!isExpanded) {
                                canvas.drawRoundRect(posXBitmap, posYIconBack, posXBitmap + iconBoxSize, posYIconBack + iconBoxSize, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), backGroundMarketButtonPaint);
                                ImageUtil.drawScaledImage(canvas, menuItem.image, posXRoundRect, (int) posYBitmap, iconSize, paintAux);
                            }
                        }
                    } else {
                        if (!isMarketMode) {
                            if (menuItem.image != null)
                                ImageUtil.drawScaledImage(canvas, menuItem.image, posXBitmap, (int) posYBitmap, ScreenHelper.getScaled(menuItem.image.getWidth()), paintAux);
                        } else {
                            if (!isExpanded && menuItem.image != null) {
                                // Items with a caption get a wider button showing icon and text
                                boolean fullButton = menuItem.caption != null && !menuItem.caption.isEmpty() && menuItem.id != -9999;
                                int widthMarketButton = posXBitmap + iconBoxSize + (fullButton ? ScreenHelper.getScaled(130) : 0);

                                canvas.drawRoundRect(posXBitmap, posYIconBack, widthMarketButton, posYIconBack + iconBoxSize, ScreenHelper.getScaled(10), ScreenHelper.getScaled(10), backGroundMarketButtonPaint);

                                ImageUtil.drawScaledImage(canvas, menuItem.image, posXRoundRect + (fullButton ? ScreenHelper.getScaled(7) : 0), (int) posYBitmap, iconSize, paintAux);

                                if (fullButton) {
                                    textPaint.setTextAlign(Align.LEFT);
                                    textPaint.setTextSize(ScreenHelper.getScaled(17));

                                    int posXMarketButtonText = posXRoundRect + ScreenHelper.getScaled(35 + 7);

                                    CharSequence text = TextUtils.ellipsize(menuItem.caption, textPaint, widthMarketButton - posXMarketButtonText, TextUtils.TruncateAt.END);
                                    canvas.drawText(text.toString(), posXMarketButtonText, posYIconBack + ScreenHelper.getScaled(25), textPaint);
                                    setTextPaintDefaultParameters(textPaint);
                                }
                            }
                        }
                    }

                    // The ellipsized text is written back into caption, so the shortened form is
                    // kept for later draws and for the accessibility description.
                    if (menuItem.isTitleLabel) {
                        textPaint.setTypeface(CustomTypeFace.getDroidSansTypeface());
                        textPaint.setFakeBoldText(true);
                        textPaint.setTextSize(ScreenHelper.getScaled(28));

                        CharSequence text = TextUtils.ellipsize(menuItem.caption, textPaint, menuItem.itemWidth, TextUtils.TruncateAt.END);
                        menuItem.caption = String.valueOf(text);
                    }

                    int posXText;
                    float posYText;

                    if (ScreenHelper.isTrueHandheld(configuration)) {
                        posXText = (int) (menuItem.position.x + itemHeight * 0.4f) + ScreenHelper.getScaled(10);
                        posYText = menuItem.position.y + (textPaint.getTextSize() + itemHeight) / 2 - ScreenHelper.getScaled(8);
                    } else {
                        // Labels start their text a scaled 5 in; other items start at 45 to clear
                        // the icon.
                        posXText = menuItem.position.x + ScreenHelper.getScaled(menuItem.isLabel ? 5 : 45);
                        posYText = menuItem.position.y + ScreenHelper.getScaled(40);
                    }

                    this.textPaint.setTextAlign(Align.LEFT);

                    if (isMarketMode && isExpanded)
                        posXText = menuItem.position.x + ScreenHelper.getScaled(10);

                    if (isDoubleMenuMode) {
                        posXText = menuItem.position.x + menuItem.itemWidth / 2;
                        posYText = menuItem.position.y + ScreenHelper.getScaled(70);
                        this.textPaint.setTextAlign(Align.CENTER);
                    }

                    // In market mode, captions under the default left layout appear only while
                    // expanded, when they start a scaled 10 in.
                    if (!isMarketMode || isExpanded)
                        canvas.drawText(menuItem.caption, posXText, posYText, textPaint);

                    setTextPaintDefaultParameters(textPaint);
                }
            }
            // Children are drawn only once isExpanded is true, which the expand animator sets at
            // its end. The panel therefore grows empty and the child captions appear when it
            // stops.
            if (isExpanded && menuItem.hasChildren()) {
                for (MenuItem child : menuItem.children) {
                    // Children of the active column are white and others light gray, in market
                    // mode all light gray. Pushed, disabled and custom textColor states override
                    // this in that order.
                    if (menuItem.columnId == currentColumnId && !isMarketMode)
                        textPaint.setColor(Color.WHITE);
                    else
                        textPaint.setColor(0xffaaaaaa);

                    if (child.isPushed && child.isEnabled) {
                        // The pushed highlight uses the parent's width and height, except in
                        // double menu mode, where the child's own size is used.
                        canvas.drawRect(child.position.x + ScreenHelper.getScaled(2), child.position.y - ScreenHelper.getScaled(3),
                                child.position.x + (!isDoubleMenuMode ? menuItem.itemWidth : child.itemWidth) - ScreenHelper.getScaled(4),
                                child.position.y + (!isDoubleMenuMode ? menuItem.itemHeight : child.itemHeight) - ScreenHelper.getScaled(12), paintPushed);
                        textPaint.setColor(Color.WHITE);
                    }

                    if (!child.isEnabled) {
                        textPaint.setColor(Color.GRAY);
                    }

                    if (child.textColor != Color.WHITE) {
                        textPaint.setColor(child.textColor);
                    }

                    int posX;
                    int posY;

                    // Child captions are ellipsized to the parent's width minus a scaled 4, and
                    // aligned to the parent's alignment. Children of centered parents are not
                    // drawn.
                    int textWidth = menuItem.itemWidth - ScreenHelper.getScaled(4);
                    CharSequence text = TextUtils.ellipsize(child.caption, textPaint, textWidth, TextUtils.TruncateAt.END);

                    if (menuItem.align == 1) {
                        posX = child.position.x + ScreenHelper.getScaled(10);
                        posY = child.position.y + ScreenHelper.getScaled(27);
                        this.textPaint.setTextAlign(Align.LEFT);

                        if (isDoubleMenuMode) {
                            posX = menuItem.position.x + menuItem.itemWidth / 2;
                            posY = child.position.y + child.itemHeight / 2;
                            this.textPaint.setTextAlign(Align.CENTER);
                        }

                        canvas.drawText(text.toString(), posX, posY, textPaint);
                    } else if (menuItem.align == 3) {
                        posX = child.position.x + child.itemWidth - ScreenHelper.getScaled(10);
                        posY = child.position.y + ScreenHelper.getScaled(27);
                        this.textPaint.setTextAlign(Align.RIGHT);

                        if (isDoubleMenuMode) {
                            posX = menuItem.position.x + menuItem.itemWidth / 2;
                            posY = child.position.y + child.itemHeight / 2;
                            this.textPaint.setTextAlign(Align.CENTER);
                        }

                        canvas.drawText(text.toString(), posX, posY, textPaint);
                    }
                }
            }
        }

        // The up arrow appears only while expanded and taller than a scaled 100. It sits near the
        // bottom-right, and touches there trigger a collapse in onTouchEvent.
        if (isExpanded && getHeight() > ScreenHelper.getScaled(100)) {
            drawScaledBitmap(canvas, menuUpBitmap, ScreenHelper.screenWidth - (ScreenHelper.isHorizontal ? ScreenHelper.getScaled(menuUpBitmap.getWidth() + 18) : ScreenHelper.getScaled(120)),
                    (ScreenHelper.isHorizontal ? getHeight() : menuHeight) - (ScreenHelper.isHorizontal ? ScreenHelper.getScaled(menuUpBitmap.getHeight() + 37) : ScreenHelper.isMobileScreen() ? ScreenHelper.getScaled(120) : ScreenHelper.getScaled(160)), null);
        }

    }

    /**
     * Centers the icon and caption as one group in the item. For example, a 40-wide icon, a
     * spacing of 10 and a 100-wide caption in a 200-wide item give a total of 150, so the group
     * starts 25 in, then moves a scaled 6 left.
     */
    private void drawCenteredIconAndText(Canvas canvas, MenuItem item, Paint textPaint) {
        int spacing = ScreenHelper.getScaled(10);

        float textWidth = item.caption != null ? textPaint.measureText(item.caption) : 0;

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        float centerY = item.position.y + (float) item.itemHeight / 2;
        // Offsetting by the average of ascent and descent centers the text glyphs vertically on
        // the item's center line.
        float textY = centerY - (fontMetrics.ascent + fontMetrics.descent) / 2;

        // The selected image is used only when selected, not pushed and present; otherwise the
        // normal image is used.
        Bitmap itemBitmap = (item.isSelected && !item.isPushed && item.imageSelected != null) ? item.imageSelected : item.image;

        int bitmapWidth = 0;
        int bitmapHeight = 0;

        if (itemBitmap != null) {
            bitmapWidth = ScreenHelper.getScaled(itemBitmap.getWidth());
            bitmapHeight = ScreenHelper.getScaled(itemBitmap.getHeight());
        }

        // Spacing only applies between an icon and a text
        if (itemBitmap == null || !(textWidth > 0))
            spacing = 0;

        float totalWidth = bitmapWidth + spacing + textWidth;
        float offSetX = item.position.x + ((float) item.itemWidth - totalWidth) / 2;

        float bitmapOffSetX = offSetX - ScreenHelper.getScaled(6);

        Paint paintAux = item.isEnabled ? null : transparent;

        float bitmapY = centerY - (bitmapHeight / 2f);

        if (itemBitmap != null) {
            // A selected image goes through drawScaledBitmap, which applies the handheld sizing
            // rule; a normal image is drawn at its scaled width.
            if (itemBitmap == item.imageSelected)
                drawScaledBitmap(canvas, itemBitmap, (int) bitmapOffSetX, (int) bitmapY, paintAux);
            else
                ImageUtil.drawScaledImage(canvas, itemBitmap, (int) bitmapOffSetX, (int) bitmapY, bitmapWidth, paintAux);
        }

        if (textWidth > 0) {
            textPaint.setTextAlign(Align.LEFT);
            canvas.drawText(item.caption, bitmapOffSetX + bitmapWidth + spacing, textY, textPaint);
        }
    }

    /**
     * Priority order is self-checkout, small vertical, handheld, then the screen orientation. Only
     * size, bold and typeface are reset here.
     */
    private void setTextPaintDefaultParameters(Paint textPaint) {
        if (configuration.isSelfCheckoutLicense()) {
            textPaint.setTextSize(ScreenHelper.getScaled(21));
        } else if (ScreenHelper.isSmallVertical(configuration)) {
            textPaint.setTextSize(ScreenHelper.getScaled(28));
        } else if (ScreenHelper.isTrueHandheld(configuration)) {
            textPaint.setTextSize(ScreenHelper.getScaled(42));
        } else {
            boolean is4_3 = ScreenHelper.screenResolution == ScreenHelper.ScreenResolution.RES4_3;
            if (ScreenHelper.isHorizontal)
                textPaint.setTextSize(ScreenHelper.getScaled(is4_3 ? 19 : 21));
            else
                textPaint.setTextSize(ScreenHelper.getScaled(18));

        }
        textPaint.setFakeBoldText(false);
        textPaint.setTypeface(null);
    }

    /**
     * At scale 1.0 the bitmap is drawn at its natural size. Otherwise it is stretched into a
     * target rectangle: on a true handheld a square 40% of itemHeight, elsewhere the scaled bitmap
     * size. A null image draws nothing.
     */
    protected void drawScaledBitmap(Canvas canvas, Bitmap image, int posX, int posY, Paint customPaint) {
        if (image != null) {
            Paint paint;
            if (customPaint == null)
                paint = imagePaint;
            else
                paint = customPaint;

            int newW, newH;
            if (ScreenHelper.getScale() != 1.0) {
                bitmapRect.set(0, 0, image.getWidth(), image.getHeight());
                if (ScreenHelper.isTrueHandheld(configuration)) {
                    newW = (int) (itemHeight * 0.4f);
                    newH = (int) (itemHeight * 0.4f);
                } else {
                    newW = ScreenHelper.getScaled(image.getWidth());
                    newH = ScreenHelper.getScaled(image.getHeight());
                }
                targetBitmapRect.set(posX, posY, newW + posX, newH + posY);
                canvas.drawBitmap(image, bitmapRect, targetBitmapRect, paint);
            } else
                canvas.drawBitmap(image, posX, posY, paint);
        }
    }

    /**
     * A parent is tested before its children, and the first enabled, visible match in list order
     * wins. Children are tested even when collapsed, if their bounds contain the point.
     */
    private MenuItem getItemByPosition(int posX, int posY) {
        for (MenuItem menuItem : items) {
            if (menuItem.isInBounds(posX, posY) && menuItem.isEnabled && menuItem.isVisible) {
                return menuItem;
            }
            if (menuItem.hasChildren()) {
                for (MenuItem children : menuItem.children) {
                    if (children.isInBounds(posX, posY) && children.isEnabled && children.isVisible) {
                        return children;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Children are searched before their parent, so an id shared by a parent and one of its
     * children returns the child.
     */
    public MenuItem getItemById(int menuId) {
        for (MenuItem menuItem : items) {
            if (menuItem.hasChildren()) {
                for (MenuItem children : menuItem.children) {
                    if (children.id == menuId) {
                        return children;
                    }
                }
            }

            if (menuItem.id == menuId)
                return menuItem;
        }

        return null;
    }

    /**
     * Collapses only from a settled expanded state. The hook runs before the animation starts, and
     * calls made while animating are ignored.
     */
    public void collapse() {
        if (isExpanded && !isAnimating) {
            showMenuIfExpanded(false);
            collapseAnim.start();
            isAnimating = true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are swallowed only while collapsing. During expansion isExpanded is still false,
        // so taps are processed.
        if (isExpanded && isAnimating) {
            return true;
        }

        // A press in the bottom-right region near the up arrow collapses the menu instead of
        // hitting an item. The vertical limit uses the view height in landscape and expandedHeight
        // otherwise.
        if (isExpanded && event.getAction() == MotionEvent.ACTION_DOWN && event.getX() > (ScreenHelper.screenWidth - ScreenHelper.getScaled(120))) {
            if (event.getY() > (ScreenHelper.isHorizontal ? getHeight() : expandedHeight) - ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 130 : 170)) {
                showMenuIfExpanded(false);
                collapseAnim.start();
                isAnimating = true;
                return true;
            }
        }

        // Lookup runs for any action while nothing is held, not only ACTION_DOWN. A parent tap
        // sets the active column, and it starts the expand animation if the bar is collapsed and
        // still.
        if (pushedItem == null) {
            pushedItem = getItemByPosition((int) event.getX(), (int) event.getY());
            if (pushedItem != null && !pushedItem.isEnabled)
                pushedItem = null;

            if (pushedItem != null) {
                if (pushedItem.hasChildren()) {
                    currentColumnId = pushedItem.columnId;
                    if (!isExpanded && !isAnimating) {
                        bringToFront();
                        expandAnim.start();
                        isAnimating = true;
                    } else {
                        invalidate();
                    }
                } else
                    invalidate();
            }
        }

        if (pushedItem != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pushedItem.isPushed = true;
                    break;
                // On release the item is selected if selectable, unpushed and reported, in that
                // order, so the listener already sees the new selection state.
                case MotionEvent.ACTION_UP:
                    if (pushedItem.isSelectable)
                        setItemSelected(pushedItem);

                    pushedItem.isPushed = false;

                    performClick();
                    SendMenuSelected(pushedItem);

                    // Tapping a leaf item while expanded collapses at once, without the collapse
                    // animation, and requests a layout so the view shrinks back to one row.
                    if (!pushedItem.hasChildren() && isExpanded) {
                        isExpanded = false;
                        currentColumnId = -1;
                        menuHeight = itemHeight;
                        requestLayout();
                    }
                    pushedItem = null;
                    break;
                // Cancel clears the press without reporting a selection.
                case MotionEvent.ACTION_CANCEL:
                    pushedItem.isPushed = false;
                    pushedItem = null;
                    break;
            }
            invalidate();
        }

        return true;
    }

    /**
     * Exclusive selection among top-level items only; children's isSelected flags are left
     * untouched.
     */
    private void setItemSelected(MenuItem selectedItem) {
        for (MenuItem item : items) {
            item.isSelected = item == selectedItem;
        }
    }

    /**
     * Children are checked before their parent. Only the first match is changed, and an unknown id
     * changes nothing.
     */
    public void setItemEnabled(int menuId, boolean enabled) {
        for (MenuItem menuItem : items) {
            for (MenuItem children : menuItem.children) {
                if (children.id == menuId) {
                    children.isEnabled = enabled;
                    invalidate();
                    return;
                }
            }
            if (menuItem.id == menuId) {
                menuItem.isEnabled = enabled;
                invalidate();
                return;
            }
        }
    }

    /**
     * Uses the same search order as setItemEnabled, and returns false for an unknown id.
     */
    public boolean isItemEnabled(int menuId) {
        for (MenuItem menuItem : items) {
            for (MenuItem children : menuItem.children) {
                if (children.id == menuId) {
                    return children.isEnabled;
                }
            }
            if (menuItem.id == menuId) {
                return menuItem.isEnabled;
            }
        }
        return false;
    }

    public int getMenuHeight() {
        return menuHeight;
    }

    /**
     * Only top-level items are searched, and selecting one does not clear others, unlike a tap.
     */
    public void selectItem(boolean isSelected, int menuKey) {

        for (MenuItem menuItem : items) {
            if (menuItem.id == menuKey) {
                menuItem.isSelected = isSelected;
                break;
            }
        }

        invalidate();
    }

    /**
     * The layout params must be RelativeLayout.LayoutParams, or the cast throws. When there are
     * none, only a redraw happens and the size is not applied.
     */
    public void setVerticalLayout(Rect newBounds) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(newBounds.left, newBounds.top, 0, 0);
            layoutParams.width = newBounds.width();
            layoutParams.height = newBounds.height();
            setSize(newBounds.width(), newBounds.height());
            requestLayout();
        }
        invalidate();
    }

    /**
     * Redraws once for each item that was selected.
     */
    public void clearSelection() {
        for (MenuItem menuItem : items) {
            if (menuItem.isSelected) {
                menuItem.isSelected = false;
                invalidate();
            }
        }
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener ev) {
        onMenuSelectedListener = ev;
    }

    /**
     * Reports only the id; the item object itself is not passed to the listener.
     */
    private void SendMenuSelected(MenuItem item) {
        if (onMenuSelectedListener != null)
            onMenuSelectedListener.onMenuSelected(this, item.id);
    }

    /**
     * Both animators feed this one listener, and the sign of the value tells them apart. Expand
     * runs 0..expandedHeight and gives itemHeight + value. Collapse runs -1..-expandedHeight and
     * gives itemHeight + expandedHeight + value, which shrinks back to itemHeight, the height of
     * the collapsed bar. For example, with expandedHeight 250 the collapse frames go from
     * itemHeight + 249 down to itemHeight.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int value = (Integer) animator.getAnimatedValue();

        // Negative values come from the collapse animation
        if (value >= 0)
            menuHeight = itemHeight + value;
        else
            menuHeight = itemHeight + expandedHeight + value;

        // onMeasure reads menuHeight, so each frame needs a layout pass for the new height to take
        // effect.
        requestLayout();
    }

    /**
     * Removes the exact object, unlike removeItem, which matches by id. Positions and counts are
     * not recomputed.
     */
    public void deleteItem(MenuItem item) {
        items.remove(item);
        invalidate();
    }

    public void show() {
        this.setVisibility(VISIBLE);
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space while hiding it.
        this.setVisibility(INVISIBLE);
    }

    /**
     * Sizes the bar to the full screen width and repositions right-aligned items.
     */
    public void initializeSize() {
        setSize(ScreenHelper.screenWidth);
    }

    /**
     * Subclasses can return false to turn off centered icon-and-text drawing for left and right
     * items.
     */
    public boolean mustCenterItems() {
        return true;
    }

    /**
     * Hook called with true when an expansion finishes and with false just before a collapse
     * animation starts. It is not called on the instant collapse after a leaf tap.
     */
    protected void showMenuIfExpanded(boolean expanded) {
    }
}
