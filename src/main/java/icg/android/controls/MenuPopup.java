/*
 * A custom View draws its own popup menu of stacked rows, handles touches for pressing,
 * drag-scrolling and a close button, and reports the chosen row id, or CANCEL, to a single
 * OnMenuSelectedListener. Rows are appended through the add methods, which place each one at
 * topMargin plus its index times itemHeight, so setSize (through calculateDimensions) and
 * setCaption must run before rows are added if the positions are to match. onDraw switches between
 * an old style and a new style, and both shift every row by the shared scroll field, which
 * setScroll and setTextLayoutScroll clamp and onTouchEvent drives. An AccessibilityNodeProvider
 * exposes each row as a virtual child whose id is its index in items.
 */
package icg.android.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import icg.android.appStyles.AppFont;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances are built from XML through the (Context, AttributeSet) constructor, and setSize and
 * the other setters configure them afterwards. Size and margins reach the parent only when its
 * layout params are RelativeLayout.LayoutParams.
 */
public class MenuPopup extends View {

    /**
     * Id passed to onMenuSelected by sendClosed when the close button is tapped. Row selection
     * passes the row's own id instead.
     */
    public final static int CANCEL = -1;
    /**
     * Smallest vertical drag, in scaled pixels, that counts as scrolling. Shorter moves leave
     * scroll and the pressed row untouched, so a tap with slight jitter still selects.
     */
    private final int MINIUM_SWIPE = ScreenHelper.getScaled(8);

    /**
     * Row text, disabled text and pressed-row colours for drawNewStyle. The CONTRAST variants
     * replace the plain ones when isContrastMode is set.
     */
    private final int NEW_STYLE_TEXT_COLOR = 0xFF323232, NEW_STYLE_CONTRAST_TEXT_COLOR = 0xFFFFFFFF, NEW_STYLE_TEXT_DISABLED_COLOR = 0xFFC7C7C7, NEW_STYLE_CONTRAST_TEXT_DISABLED_COLOR = 0xFF444444,
            NEW_STYLE_ITEM_PUSHED_COLOR = 0xFFEEEBEC, NEW_STYLE_CONTRAST_ITEM_PUSHED_COLOR = 0xCC38393A;

    /**
     * Picks the frame nine-patch, its rotation and the horizontal margins in drawOldStyle.
     * drawNewStyle ignores it.
     */
    public enum Direction {none, rightTop, leftTop, rightbottom, leftbottom, bottomLeft, bottomRight}

    /**
     * closeButtonPressed is set on ACTION_DOWN inside the close hot zone and stays set until the
     * finger leaves that zone or lifts.
     */
    private boolean closeButtonPressed, isCloseButtonVisible = false;
    private String caption = null;

    /**
     * leftMargin is the x of every stacked row and topMargin the y of the first.
     * calculateDimensions and setCaption both overwrite topMargin, and whichever runs last wins.
     */
    int leftMargin = 0, topMargin = ScreenHelper.getScaled(50);// margen izquierdo y superior de cada ítem

    private boolean scrollable = false;
    /**
     * Vertical offset added to every row's y when drawing and subtracted from touch y when hit
     * testing. After clamping it is zero or negative, which moves the content up.
     */
    protected int scroll = 0;
    /**
     * posY holds the touch y at ACTION_DOWN and initialY the scroll value when the gesture began,
     * so each move sets scroll to initialY plus the total drag so far.
     */
    private float posY = 0, initialY = 0;
    /**
     * Band at the bottom excluded from the scroll area. Both the clip rectangle and the scroll
     * limit use height minus this value.
     */
    private int bottomScrollMargin = ScreenHelper.getScaled(25); //margen inferior de la zona con scroll
    /**
     * When textLayoutScroll is above zero, setScroll clamps against these two values instead of
     * against the rows. textLayoutHeight acts as the visible height and textLayoutScroll as the
     * content height.
     */
    private int textLayoutHeight = 0;
    private int textLayoutScroll = 0;

    /**
     * Added to the top edge of the clip rectangle when scrollable is set.
     */
    private int extraTopMargin = 0;

    private boolean isContrastMode = false;


    public boolean isHandheldDevice = false;

    /**
     * Captured from the first setSize call, while it is still zero. resize only ever grows the
     * popup above this height.
     */
    protected int minimumHeight; //altura mínima. Por debajo no se redimensiona

    protected int buttonPadding = ScreenHelper.getScaled(7); //margen de las imágenes alineadas a la derecha

    private boolean isAnimating = false;

    protected OnMenuSelectedListener onMenuSelectedListener = null;

    /**
     * Virtual view ids are indexes into items, and View.NO_ID denotes the popup itself.
     */
    private final AccessibilityNodeProvider provider = new AccessibilityNodeProvider() {
        @Override
        public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
            if (virtualViewId == View.NO_ID) {
                AccessibilityNodeInfo rootNode = AccessibilityNodeInfo.obtain(MenuPopup.this);
                rootNode.setSource(MenuPopup.this, View.NO_ID);
                if (Build.VERSION.SDK_INT >= 24) {
                    rootNode.setImportantForAccessibility(true);
                }
                rootNode.setClassName("MenuPopupRoot");
                onInitializeAccessibilityNodeInfo(rootNode);

                // collection info
                AccessibilityNodeInfo.CollectionInfo collectionInfo = AccessibilityNodeInfo.CollectionInfo.obtain(items.size(), 1, false);
                // Reported as items.size() rows in one column, so hidden rows and text captions
                // are counted as well.
                rootNode.setCollectionInfo(collectionInfo);

                // children
                for (int i = 0; i < items.size(); i++) {
                    // Each child id is the row's list index, which createAccessibilityNodeInfo and
                    // performAction later use to call items.get.
                    rootNode.addChild(MenuPopup.this, i);
                }

                return rootNode;
            } else {
                // The id comes from the addChild loop, so it is a list index. An index left over
                // after clear would make get throw.
                MenuItem item = items.get(virtualViewId);
                AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
                node.setSource(MenuPopup.this, virtualViewId);
                node.setParent(MenuPopup.this, View.NO_ID);
                if (Build.VERSION.SDK_INT >= 24) {
                    node.setImportantForAccessibility(true);
                }
                node.setClassName("MenuPopupItem");
                node.setPackageName(getContext().getPackageName());


                // Bounds use the same scroll offset as drawing, so a scrolled row is reported
                // where it currently appears.
                Rect boundsInParent = new Rect(item.position.x, item.position.y + scroll, item.position.x + item.itemWidth, item.position.y + item.itemHeight + scroll);

                node.setBoundsInParent(boundsInParent);
                Rect boundsInScreen = new Rect(boundsInParent);
                int[] locationOnScreen = new int[2];
                getLocationOnScreen(locationOnScreen);
                // Shifting by the view's screen location turns the view-relative bounds into
                // screen bounds.
                boundsInScreen.offset(locationOnScreen[0], locationOnScreen[1]);
                node.setBoundsInScreen(boundsInScreen);
                node.setContentDescription(item.caption);
                // The row's numeric id is exposed as the resource name so that tools can tell rows
                // apart.
                node.setViewIdResourceName(String.valueOf(item.id));
                node.setVisibleToUser(true);
                node.setClickable(true);
                node.setFocusable(true);
                node.setEnabled(true);

                node.addAction(AccessibilityNodeInfo.ACTION_CLICK);
                node.addAction(AccessibilityNodeInfo.ACTION_FOCUS);

                return node;
            }
        }

        @Override
        public boolean performAction(int virtualViewId, int action, Bundle arguments) {
            // An accessibility click reports the row like a tap but does not hide the popup. It
            // returns true even for an ineligible row, so the action is consumed in every case.
            if (action == AccessibilityNodeInfo.ACTION_CLICK && virtualViewId != View.NO_ID) {
                MenuItem selectedItem = items.get(virtualViewId);
                // Only rows that are visible, enabled and marked selectable are reported from
                // accessibility.
                if (selectedItem.isVisible && selectedItem.isEnabled && selectedItem.isSelectable) {
                    sendMenuSelected(selectedItem);
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Field initialisers run after super(context, attrs), so getContext() is already available
     * here.
     */
    NinePatchDrawable frameRight = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.popupright);
    NinePatchDrawable frameLeft = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.popupleft);
    NinePatchDrawable frameNone = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.popupnone);
    NinePatchDrawable frameNoneNewStyle = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.new_style_popup);

    private Bitmap closeBitmap;
    private int itemHeight;
    private int itemWidth;
    protected int width, height;
    protected List<MenuItem> items;
    private MenuItem pushedItem;
    private final Paint backgroundPushedPaint;
    private final TextPaint textPaint;
    private final Paint imgBackGroundPaint;
    private final RectF rectImgBackGroundPaint;
    private final TextPaint captionPaint;
    private final Paint circlePaint;
    private final Paint disabledPaint; //para los iconos deshabilitados
    protected boolean isHorizontalMode = true;
    Direction direction;
    private final Rect bitmapRect, targetBitmapRect;
    private Boolean isNewDesignStyle = false;
    private final Paint imagePaint;
    private final Paint closeButtonPaint;

    public MenuPopup(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.items = new ArrayList<MenuItem>();

        this.backgroundPushedPaint = new Paint();
        this.backgroundPushedPaint.setColor(0xFF70A965);

        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.textPaint.setColor(0xFFFFFFFF);
        this.textPaint.setTextAlign(Paint.Align.LEFT);
        this.textPaint.setTextSize(ScreenHelper.getScaled(20));

        this.imgBackGroundPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.imgBackGroundPaint.setStyle(Paint.Style.FILL);

        this.rectImgBackGroundPaint = new RectF();

        this.captionPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        this.captionPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        this.captionPaint.setColor(0xFFEFEFEF);
        this.captionPaint.setTextAlign(Paint.Align.LEFT);
        this.captionPaint.setTextSize(ScreenHelper.getScaled(23));

        this.circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.circlePaint.setStyle(Paint.Style.FILL);
        this.circlePaint.setColor(0xFFA03030);

        this.disabledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.disabledPaint.setFilterBitmap(true);
        this.disabledPaint.setAlpha(40);
        this.disabledPaint.setDither(true);

        this.direction = Direction.rightTop;

        this.bitmapRect = new Rect();
        this.targetBitmapRect = new Rect();

        this.imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.imagePaint.setFilterBitmap(true);
        this.imagePaint.setDither(true);

        this.closeButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.closeButtonPaint.setFilterBitmap(true);

        // Orientation is read once at construction. getScaledBitmap and setCaption use this value
        // later, even if the screen rotates.
        this.isHorizontalMode = ScreenHelper.isHorizontal;
        int popUpMaxHeight = ScreenHelper.isMobileScreen() ? 1210 : 675;
        // Mobile screens get 510 by 1210 and tablets 340 by 675, both scaled. This first setSize
        // also fixes minimumHeight and runs calculateDimensions, so itemHeight and topMargin are
        // ready before any row is added.
        setSize(ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 510 : 340), ScreenHelper.getScaled(popUpMaxHeight));
        if (ScreenHelper.isMobileScreen()) {
            closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
            // Both target dimensions come from getWidth, so the result is square at 1.3 times the
            // decoded width. A 40 px wide icon becomes 52 by 52.
            this.closeBitmap = Bitmap.createScaledBitmap(closeBitmap, (int) (closeBitmap.getWidth() * 1.3), (int) (closeBitmap.getWidth() * 1.3), true);
        } else {
            closeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ico_close);
            this.closeBitmap = Bitmap.createScaledBitmap(closeBitmap, closeBitmap.getWidth(), closeBitmap.getWidth(), true);
        }

        // Without this the view can be skipped by accessibility, and the provider returned by
        // getAccessibilityNodeProvider would not be queried.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES); // to enable accesibility mode
    }

    protected void setBackgroundPushedPaintColor(int color) {
        this.backgroundPushedPaint.setColor(color);
    }

    /**
     * True for the three right-facing directions. The return after the switch only satisfies the
     * compiler, because every enum value returns inside the switch.
     */
    private Boolean isRightDirection() {

        switch (direction) {
            case rightTop:
            case rightbottom:
            case bottomRight:
                return true;
            case none:
            case leftTop:
            case leftbottom:
            case bottomLeft:
                return false;
        }
        return false;

    }

    /**
     * Mirror of isRightDirection. none is neither left nor right, which sends drawOldStyle to its
     * third margin set.
     */
    private boolean isLeftDirection() {

        switch (direction) {

            case leftTop:
            case leftbottom:
            case bottomLeft:
                return true;
            case none:
            case rightTop:
            case rightbottom:
            case bottomRight:
                return false;
        }
        return false;
    }

    public MenuItem getPushedItem() {
        return this.pushedItem;
    }

    /**
     * Unlike setMargins this does not call requestLayout, so the new margins show at the next
     * layout pass. Params of another LayoutParams type throw ClassCastException.
     */
    public void setPosition(int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
        if (params != null)
            params.setMargins(x, y, 0, 0);
    }

    /**
     * Tablet metrics. The first topMargin assignment is always replaced by the caption-dependent
     * value at the end: 85 with a caption, 50 without, scaled.
     */
    private void calculateForTabletScreen() {
        this.itemHeight = ScreenHelper.getScaled(55);
        this.itemWidth = this.width;
        this.topMargin = ScreenHelper.getScaled(70);
        this.buttonPadding = ScreenHelper.getScaled(8);
        this.textPaint.setTextSize(ScreenHelper.getScaled(18));
        this.textPaint.setTypeface(AppFont.PRegular24.typeface);
        this.captionPaint.setTextSize(ScreenHelper.getScaled(22));

        this.bottomScrollMargin = ScreenHelper.getScaled(45);

        if (this.caption != null)
            this.topMargin = ScreenHelper.getScaled(85);
        else this.topMargin = ScreenHelper.getScaled(50);

    }

    /**
     * Mobile metrics. Row text is 30 in the new style and 33 in the old. topMargin ends as 115
     * with a caption and 95 without, scaled.
     */
    private void calculateForMobileScreen() {
        this.itemHeight = ScreenHelper.getScaled(70);
        this.itemWidth = this.width;
        this.topMargin = ScreenHelper.getScaled(70);
        this.buttonPadding = ScreenHelper.getScaled(8);
        this.textPaint.setTextSize(ScreenHelper.getScaled(isNewDesignStyle ? 30 : 33));
        this.textPaint.setTypeface(AppFont.PRegular24.typeface);
        this.captionPaint.setTextSize(ScreenHelper.getScaled(37));
        this.bottomScrollMargin = ScreenHelper.getScaled(45);
        if (this.caption != null)
            this.topMargin = ScreenHelper.getScaled(115);
        else this.topMargin = ScreenHelper.getScaled(95);

    }

    private void calculateDimensions() {
        NinePatchDrawable npd = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.popupnone);
        Rect padding = new Rect();
        npd.getPadding(padding);

        // The mobile or tablet choice decides itemHeight (70 or 55 scaled), item width and text
        // sizes for every row added afterwards.
        if (ScreenHelper.isMobileScreen())
            calculateForMobileScreen();
        else
            calculateForTabletScreen();

    }

    /**
     * With resetDirectionPosition the view scrolls to the end of the text content. Height 300 and
     * content 500 give setTextLayoutScroll(-200), so scroll becomes -200. Otherwise it returns to
     * the top at 0.
     */
    public void setTextLayout(int textHeight, int textMaxScroll, boolean resetDirectionPosition) {
        this.textLayoutHeight = textHeight;
        this.textLayoutScroll = textMaxScroll;

        if (resetDirectionPosition) {
            setTextLayoutScroll(this.textLayoutHeight - this.textLayoutScroll);
        } else {
            this.scroll = 0;
        }
        // Syncing initialY makes the next drag start from this position rather than jump back.
        this.initialY = this.scroll;
        this.invalidate();
    }


    /**
     * Clamps the requested offset so the last visible row's bottom never rises above height minus
     * bottomScrollMargin. With maxHeight 555 and the last bottom at 800, -100 is kept, and -300
     * would leave 500, so it becomes 555-800 = -245. Any positive request, or content that fits,
     * gives 0.
     */
    public void setScroll(int scroll) {
        if (this.textLayoutScroll > 0) {
            setTextLayoutScroll(scroll);
            return;
        }

        // Guards getLastVisibleItemIndex, which returns -1 on an empty list and would make
        // items.get throw.
        if (this.items.isEmpty()) {
            return;
        }

        // When no row is visible but the list is not empty, index 0 is used.
        int lastItemY = this.items.get(this.getLastVisibleItemIndex()).position.y + this.itemHeight;
        int maxHeight = this.height - this.bottomScrollMargin;

        if (scroll < 0 && lastItemY > maxHeight) {
            if (lastItemY + scroll > maxHeight) {
                this.scroll = scroll;
            } else this.scroll = maxHeight - lastItemY;
        } else
            this.scroll = 0;

    }

    public void setTextLayoutScroll(int scroll) {
        // Same clamp for text content. With visible height 300 and content 500, -150 is kept
        // because 350 > 300, while -250 becomes 300-500 = -200.
        if ((scroll < 0) && (this.textLayoutScroll > this.textLayoutHeight)) {
            if (this.textLayoutScroll + scroll > this.textLayoutHeight) {
                this.scroll = scroll;
            } else {
                this.scroll = this.textLayoutHeight - this.textLayoutScroll;
            }
        } else this.scroll = 0;
    }

    /**
     * Called with true once a drag really scrolls, so lifting the finger cannot select the row the
     * drag began on. false changes nothing.
     */
    private void setScrolling(boolean isScrolling) {
        if (isScrolling) {
            this.pushedItem = null;
            for (MenuItem item : this.items) {
                item.isPushed = false;
            }
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void setExtraTopMargin(int extraTop) {
        this.extraTopMargin = extraTop;
    }

    /**
     * Here topMargin depends on orientation, while calculateDimensions uses mobile versus tablet.
     * Rows already added keep their positions until recalculateItemsPositions runs.
     */
    public void setCaption(String caption) {
        this.caption = caption;

        if (caption != null)
            this.topMargin = ScreenHelper.getScaled(isHorizontalMode ? 70 : 115);
        else this.topMargin = ScreenHelper.getScaled(isHorizontalMode ? 50 : 95);

        this.invalidate();
    }

    /**
     * Stores the size, pushes it into RelativeLayout params if present and sets the measured size
     * directly. calculateDimensions then resets itemHeight, itemWidth and topMargin for later
     * rows.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;

        // Only the first call fixes minimumHeight, so later resizes never lower it.
        if (minimumHeight == 0)
            minimumHeight = height;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
        }

        calculateDimensions();

        setMeasuredDimension(width, height);
    }

    /**
     * requestLayout makes the parent apply the new margins right away.
     */
    public void setMargins(int x, int y) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (params != null)
            params.setMargins(x, y, 0, 0);
        this.requestLayout();
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Boolean isNewStyleDesign() {
        return this.isNewDesignStyle;
    }


    /**
     * Switching to the old style swaps in a different close image. Switching to the new style
     * keeps whatever bitmap is current.
     */
    public void setNewStyleDesign(Boolean newStyleDesign) {
        this.isNewDesignStyle = newStyleDesign;
        if (!this.isNewDesignStyle)
            this.closeBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.img_close_gray);
    }

    public void setContrastMode(Boolean isContrastMode) {
        this.isContrastMode = isContrastMode;
    }

    public void showCloseButton() {
        this.isCloseButtonVisible = true;
    }

    /**
     * Only empties the list. Scroll and the pressed row are left as they are.
     */
    public void clear() {
        this.items.clear();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    /**
     * The row's y is topMargin plus the current count times itemHeight, and hidden rows count too.
     * With topMargin 95 and itemHeight 70, the third row lands at 95+140 = 235. Width, height and
     * the scaled image are taken from the current metrics.
     */
    public MenuItem addItem(int id, String caption, Bitmap image) {
        MenuItem newItem = new MenuItem();

        newItem.id = id;
        newItem.idParent = 0;
        newItem.caption = caption;
        newItem.image = getScaledBitmap(image);
        newItem.itemWidth = this.itemWidth;
        newItem.itemHeight = this.itemHeight;
        newItem.position = new Point(this.leftMargin, this.topMargin + this.items.size() * this.itemHeight);

        this.items.add(newItem);

        return newItem;
    }

    /**
     * A non-selectable heading row that takes a slot in the stack like a normal row. Its id is
     * left at the MenuItem default.
     */
    public MenuItem addTextCaption(String caption) {
        MenuItem newItem = new MenuItem();

        newItem.idParent = 0;
        newItem.isTextCaption = true;
        newItem.caption = caption;
        newItem.itemWidth = this.itemWidth;
        newItem.itemHeight = this.itemHeight;
        newItem.position = new Point(this.leftMargin, this.topMargin + this.items.size() * this.itemHeight);

        this.items.add(newItem);

        return newItem;
    }

    /**
     * The given Point is used as is and is not stacked. A later recalculateItemsPositions
     * overwrites it.
     */
    public MenuItem addItemAtLocation(int id, String caption, Bitmap image, Point position) {
        MenuItem newItem = new MenuItem();

        newItem.id = id;
        newItem.idParent = 0;
        newItem.caption = caption;
        newItem.image = getScaledBitmap(image);
        newItem.itemWidth = this.itemWidth;
        newItem.itemHeight = this.itemHeight;
        newItem.position = position;

        this.items.add(newItem);

        return newItem;
    }

    public MenuItem addTextCaptionAtLocation(String caption, Point position) {
        MenuItem newItem = new MenuItem();

        newItem.idParent = 0;
        newItem.isTextCaption = true;
        newItem.caption = caption;
        newItem.itemWidth = this.itemWidth;
        newItem.itemHeight = this.itemHeight;
        newItem.position = position;

        this.items.add(newItem);

        return newItem;
    }

    /**
     * The only add method that sets isSelectable, which accessibility clicks require. Selected
     * rows also get the highlighted text colour in the old style.
     */
    public MenuItem addSelectableItem(int id, String caption, Bitmap image, boolean isSelected) {
        MenuItem item = this.addItem(id, caption, image);
        item.isSelectable = true;
        item.isSelected = isSelected;
        item.changeTextColorWhenSelected = true;
        return item;
    }

    private void doAnimation() {
        // The view scales from 0 to full size about its centre while sliding in from the right,
        // both over 400 ms, in one shared AnimationSet.
        Animation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(400);

        // Starts one view width to the right. getWidth() is 0 before the first layout, so the
        // slide only happens once the view has been laid out.
        Animation translateAnimation = new TranslateAnimation(this.getWidth(), 0, 0, 0); //animation from right to left
        translateAnimation.setDuration(400);

        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);

        // The listener sits on the scale animation. While it runs, isAnimating blocks selection in
        // ACTION_UP.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        this.startAnimation(animationSet);
    }

    /**
     * Grows the popup to fit its visible rows and recentres it vertically near the right screen
     * edge. It never shrinks below minimumHeight.
     */
    public void resize() {
        //redimensiona el desplegable según el número de ítems visibles
        int height = 0;

        for (MenuItem mi : this.items) {
            if (mi.isVisible)
                height += itemHeight;
        }

        //añade márgenes superior e inferior
        height += ScreenHelper.getScaled(55) + this.bottomScrollMargin;

        // The height is visible rows times itemHeight plus 55 scaled plus bottomScrollMargin. For
        // example, 8 rows of 70 with a margin of 45 at scale 1 give 660. Nothing changes unless
        // this exceeds minimumHeight.
        if (height > this.minimumHeight) {
            // Capped at the screen height, then centred. On a 1200 px screen, 660 gives y =
            // (1200-660)/2 = 270.
            height = Math.min(height, ScreenHelper.screenHeight);

            int y = ScreenHelper.screenHeight - height;

            y = (y) / 2;
            // The right edge sits scale(25,25) in from the screen's right edge.
            this.setMargins(ScreenHelper.screenWidth - this.width - scale(25, 25), y);
            this.setSize(this.width, height);
        }
    }

    /**
     * Does nothing while already visible, so repeated calls do not restart the animation or reset
     * scrolling.
     */
    public void show() {
        if (!this.isVisible()) {

            // Scroll resets to the top for row menus, while a text layout keeps the offset chosen
            // by setTextLayout.
            if (this.textLayoutScroll == 0)
                this.scroll = 0;

            this.posY = 0;
            this.initialY = this.scroll;

            this.setVisibility(View.VISIBLE);

            if (this.isNewDesignStyle)
                doAnimation();

            // Raises the view above its siblings in the parent, so the popup draws over them.
            this.bringToFront();
        }
    }

    public void hide() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        if (this.isVisible())
            this.setVisibility(View.INVISIBLE);
    }

    public boolean isVisible() {
        return this.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored, and the size comes only from setSize.
        setMeasuredDimension(this.width, this.height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (!isNewDesignStyle)
            drawOldStyle(canvas);
        else
            drawNewStyle(canvas);
    }

    /**
     * Draws the frame, close button, caption and then the rows, all shifted by scroll. Paint
     * colours are reassigned for each row, so drawing order matters.
     */
    private void drawNewStyle(Canvas canvas) {
        RectF pathRect = null;

        // Normal mode uses the new-style nine-patch and contrast mode reuses frameNone.
        if (!this.isContrastMode) {
            frameNoneNewStyle.setBounds(0, 0, this.width, this.height);
            frameNoneNewStyle.draw(canvas);
        } else {
            frameNone.setBounds(0, 0, this.width, this.height);
            frameNone.draw(canvas);
        }
        if (this.isCloseButtonVisible) {
            // The close icon is drawn 30 units square, 27 in from the top and right edges. The
            // touch zone in onTouchEvent is larger: the top 70 and right 80 scaled pixels.
            int closeButtonSize = scale(30, 30);
            drawScaledBitmap(canvas, closeBitmap, width - scale(27, 27) - closeButtonSize, scale(27, 27), closeButtonSize, closeButtonPaint);

        }

        this.textPaint.setColor(0xFFFFFFFF);

        if (this.caption != null) {
            int textY = this.isHorizontalMode ? 45 : 70;

            canvas.drawText(this.caption, ScreenHelper.getScaled(isHorizontalMode ? 40 : 50), ScreenHelper.getScaled(textY), this.textPaint);
        }

        // The clip is never restored, so everything drawn after it is cut to the band between the
        // top 55 scaled pixels (plus extraTopMargin) and bottomScrollMargin.
        if (this.scrollable)
            canvas.clipRect(0, ScreenHelper.getScaled(55) + this.extraTopMargin, this.width, this.height - this.bottomScrollMargin, Region.Op.INTERSECT);

        for (MenuItem item : this.items) {
            if (!item.isVisible)
                continue;

            // Heading rows are drawn with captionPaint at a fixed offset, with no background, icon
            // or pressed state.
            if (item.isTextCaption) {
                this.textPaint.setColor(0xFFFFFFFF);
                canvas.drawText(item.caption, item.position.x + ScreenHelper.getScaled(40), item.position.y + ScreenHelper.getScaled(34) + scroll, this.captionPaint);
                continue;
            }

            if (item.isPushed) {
                // The pressed colour is set here on every draw, so setBackgroundPushedPaintColor
                // only shows in the old style.
                this.backgroundPushedPaint.setColor(!isContrastMode ? NEW_STYLE_ITEM_PUSHED_COLOR : NEW_STYLE_CONTRAST_ITEM_PUSHED_COLOR);
                canvas.drawRect(0, item.position.y + scroll, this.width, item.position.y + this.itemHeight + scroll, this.backgroundPushedPaint);
                this.imgBackGroundPaint.setColor(0xffC7C7C7);
            } else
                this.imgBackGroundPaint.setColor(0xffF6F6F6);

            // Rows that are disabled or lite-disabled get dim text, icons at alpha 30 (or 70 in
            // contrast mode) out of 255, and a different icon box colour.
            if (item.isEnabled && !item.isLiteDisabled) {
                this.textPaint.setColor(!isContrastMode ? NEW_STYLE_TEXT_COLOR : NEW_STYLE_CONTRAST_TEXT_COLOR);

                this.imagePaint.setAlpha(255);
            } else {
                this.textPaint.setColor(isContrastMode ? NEW_STYLE_CONTRAST_TEXT_DISABLED_COLOR : NEW_STYLE_TEXT_DISABLED_COLOR);

                this.imagePaint.setAlpha(isContrastMode ? 70 : 30);
                this.imgBackGroundPaint.setColor(0xffffffff);
            }

            // The larger contrast text size stays on textPaint for later draws as well.
            if (isContrastMode)
                this.textPaint.setTextSize(AppFont.PRegular29.size);


            // Text is cut with an ellipsis to the view width minus scale(150,150).
            int textMaxWidth = width - scale(150, 150);
            String textResized = TextUtils.ellipsize(item.caption, this.textPaint, textMaxWidth, TextUtils.TruncateAt.END).toString();

            Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
            // Baseline equals the row centre minus (ascent+descent)/2, which centres the glyphs.
            // With itemHeight 70, ascent -24 and descent 6, the baseline is 35+9 = 44 below the
            // row top.
            float textY = item.position.y + (float) item.itemHeight / 2 + scroll - (fontMetrics.ascent + fontMetrics.descent) / 2;
            canvas.drawText(textResized, item.position.x + scale(100, 80), textY, this.textPaint);

            // The icon box side is 65% of the row height on mobile and 75% on tablet, so 70 gives
            // (int)45.5 = 45.
            float scale = ScreenHelper.isMobileScreen ? 0.65f : 0.75f;
            int descSize = (int) (item.itemHeight * scale);
            int top = item.position.y + itemHeight / 2 - descSize / 2;
            int left = item.position.x + scale(30, 30);

            pathRect = this.rectImgBackGroundPaint;
            pathRect.set(left, top + scroll, left + descSize, top + descSize + scroll);
            // The rounded icon background is skipped in contrast mode, and only the icon is drawn.
            if (!this.isContrastMode) {
                canvas.drawRoundRect(pathRect, ScreenHelper.getScaled(6), ScreenHelper.getScaled(6), this.imgBackGroundPaint);
            }

            // The icon is drawn at 60% of the box width and centred in it. A 45 box gives a 27
            // wide icon starting 13 left of the box centre.
            drawScaledBitmap(canvas, item.image, (int) (pathRect.centerX() - (int) (descSize * 0.6f) / 2), (int) pathRect.centerY() - (int) (descSize * 0.6f) / 2, (int) (descSize * 0.6f), imagePaint);

            // The alert dot sits on the icon box's top-right corner.
            if (item.showAlert) {
                canvas.drawCircle(pathRect.right, pathRect.top, scale(7, 7), this.circlePaint);
            }

        }
    }

    private void drawOldStyle(Canvas canvas) {
        // The bottom variants reuse the left and right frames rotated about the view centre: 180
        // for rightbottom and leftbottom, 270 for bottomLeft and 90 for bottomRight.
        switch (direction) {
            case none:
                frameNone.setBounds(0, 0, this.width, this.height);
                frameNone.draw(canvas);
                break;
            case rightTop:
                frameRight.setBounds(0, 0, this.width, this.height);
                frameRight.draw(canvas);
                break;

            case leftTop:
                frameLeft.setBounds(0, 0, this.width, this.height);
                frameLeft.draw(canvas);
                break;

            case rightbottom:
                canvas.save();
                canvas.rotate(180, width / 2, height / 2);
                frameLeft.setBounds(0, 0, this.width, this.height);
                frameLeft.draw(canvas);
                canvas.restore();
                break;

            case leftbottom:
                canvas.save();
                canvas.rotate(180, width / 2, height / 2);
                frameRight.setBounds(0, 0, this.width, this.height);
                frameRight.draw(canvas);
                canvas.restore();
                break;

            case bottomLeft:
                canvas.save();
                canvas.rotate(270, width / 2, height / 2);
                frameLeft.setBounds(0, 0, this.width, this.height);
                frameLeft.draw(canvas);
                canvas.restore();
                break;

            case bottomRight:
                canvas.save();
                canvas.rotate(90, width / 2, height / 2);
                frameRight.setBounds(0, 0, this.width, this.height);
                frameRight.draw(canvas);
                canvas.restore();
                break;
        }

        // Horizontal insets for the pressed band, the text width and the close icon, chosen by
        // which side the frame's pointer faces.
        int rightMargin, buttonMargin, imageButtonMargin;
        if (isRightDirection()) {
            rightMargin = ScreenHelper.getScaled(30);
            buttonMargin = ScreenHelper.getScaled(30);
            imageButtonMargin = ScreenHelper.getScaled(ScreenHelper.isMobileScreen() ? 72 : 60);
        } else if (isLeftDirection()) {
            rightMargin = ScreenHelper.getScaled(30);
            buttonMargin = ScreenHelper.getScaled(25);
            imageButtonMargin = ScreenHelper.getScaled(!ScreenHelper.isMobileScreen() ? 55 : 70);
        } else {
            rightMargin = ScreenHelper.getScaled(37);
            buttonMargin = ScreenHelper.getScaled(30);
            imageButtonMargin = ScreenHelper.getScaled(!ScreenHelper.isMobileScreen() ? 58 : 70);
        }

        if (this.isCloseButtonVisible) {
            // The close icon is drawn at its bitmap size times the screen scale, imageButtonMargin
            // in from the right edge.
            drawScaledBitmap(canvas, this.closeBitmap, this.width - imageButtonMargin, ScreenHelper.getScaled(20), this.imagePaint);
        }

        this.textPaint.setColor(0xFFFFFFFF);

        if (this.caption != null) {
            int textY = this.isHorizontalMode ? 45 : 60;

            canvas.drawText(this.caption, ScreenHelper.getScaled(isHorizontalMode ? 40 : 50), ScreenHelper.getScaled(textY), this.textPaint);
        }

        if (this.scrollable)
            canvas.clipRect(0, ScreenHelper.getScaled(55) + this.extraTopMargin, this.width, this.height - this.bottomScrollMargin, Region.Op.INTERSECT);

        for (MenuItem item : this.items) {
            if (!item.isVisible)
                continue;

            if (item.isTextCaption) {
                this.textPaint.setColor(0xFFFFFFFF);
                canvas.drawText(item.caption, item.position.x + ScreenHelper.getScaled(40), item.position.y + ScreenHelper.getScaled(34) + scroll, this.captionPaint);
                continue;
            }

            // The pressed band is inset by rightMargin on the left and buttonMargin on the right,
            // so it stays inside the frame artwork.
            if (item.isPushed)
                canvas.drawRect(item.position.x + rightMargin, item.position.y + scroll, item.position.x + this.itemWidth - buttonMargin, item.position.y + this.itemHeight + scroll, this.backgroundPushedPaint);

            //pinta los iconos
            int imageSize = (int) (item.itemHeight * 0.8f);

            // Icons are drawn 80% of the row height wide and centred vertically. The right-aligned
            // x subtracts the image's own pixel width, not that drawn width.
            if (item.isImageRightAligned()) {
                // Disabled and lite-disabled icons use disabledPaint at alpha 40.
                if (item.isEnabled && !item.isLiteDisabled)
                    drawScaledBitmap(canvas, item.image, item.position.x + item.itemWidth - item.image.getWidth() - buttonPadding, item.position.y + (item.itemHeight / 2 - imageSize / 2) + scroll, imageSize, imagePaint);
                else
                    drawScaledBitmap(canvas, item.image, item.position.x + item.itemWidth - item.image.getWidth() - buttonPadding, item.position.y + (item.itemHeight / 2 - imageSize / 2) + scroll, imageSize, this.disabledPaint);
            } else { //iconos a la izquierda
                if (item.isEnabled && !item.isLiteDisabled)
                    drawScaledBitmap(canvas, item.image, item.position.x + ScreenHelper.getScaled(35), item.position.y + (item.itemHeight / 2 - imageSize / 2) + scroll, imageSize, imagePaint);
                else
                    drawScaledBitmap(canvas, item.image, item.position.x + ScreenHelper.getScaled(35), item.position.y + (item.itemHeight / 2 - imageSize / 2) + scroll, imageSize, this.disabledPaint);
            }

            if (item.isEnabled && !item.isLiteDisabled) {
                textPaint.setColor(0xFFFFFFFF);
                // The highlighted colour applies only to rows created with
                // changeTextColorWhenSelected, as addSelectableItem does.
                if (item.isSelected && item.changeTextColorWhenSelected)
                    this.textPaint.setColor(0xFFACF8A0);
            } else
                this.textPaint.setColor(0xFF777777);

            // Text starts 110 scaled pixels in on mobile and 90 on tablet.
            int contentBoxStart = ScreenHelper.isMobileScreen() ? 110 : 90; //en la tablet hay menos margen

            float textY = item.position.y + (float) item.itemHeight / 2 + scroll - (textPaint.getFontMetrics().ascent + textPaint.getFontMetrics().descent) / 2;
            // Room for text is itemWidth minus the text start and the right button margin, and the
            // caption is ellipsized to fit that.
            int mid = itemWidth - (item.position.x + ScreenHelper.getScaled(contentBoxStart) + buttonMargin);

            String str = TextUtils.ellipsize(item.caption, textPaint, mid, TextUtils.TruncateAt.END).toString();
            canvas.drawText(str, item.position.x + ScreenHelper.getScaled(contentBoxStart), textY, this.textPaint);


        }

        Paint sep = new Paint(Paint.ANTI_ALIAS_FLAG);
        sep.setColor(0xFF9ABF58);


    }

    private int scale(int widthTablet, int widthMobile) {
        return ScreenHelper.scale(widthTablet, widthMobile);
    }

    /**
     * Returns the first enabled, visible row under the point. Callers pass y minus scroll so the
     * test runs in unscrolled row coordinates.
     */
    private MenuItem getItemByPosition(int x, int y) {
        for (MenuItem item : this.items) {
            if (item.isEnabled && item.isVisible && item.isInBounds(x, y))
                return item;
        }

        return null;
    }

    /**
     * Returns the first row whose id matches, or null. Callers that pass an unknown id simply do
     * nothing.
     */
    public MenuItem getItemById(int id) {
        for (MenuItem item : this.items) {
            if (item.id == id)
                return item;
        }

        return null;
    }

    /**
     * Restacks visible rows with no gaps, using the current topMargin and itemHeight. With A
     * visible, B hidden and C visible, C moves up to topMargin+itemHeight. Hidden rows are parked
     * at y 0, and drawing and hit testing skip them anyway.
     */
    public void recalculateItemsPositions() {
        int xPos = 0;

        for (MenuItem item : this.items) {
            if (item.isVisible) {
                item.position = new Point(this.leftMargin, this.topMargin + this.itemHeight * xPos);
                xPos++;
            } else {
                item.position = new Point(this.leftMargin, 0);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed. Returning true on ACTION_DOWN is what makes the view receive
        // the MOVE and UP events that follow.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                posY = event.getY();
                // The close hot zone is the top 70 and right 80 scaled pixels, and a press there
                // bypasses row hit testing.
                if (this.isCloseButtonVisible && (int) event.getX() > width - ScreenHelper.getScaled(80) && (int) event.getY() < ScreenHelper.getScaled(70)) {
                    closeButtonPressed = true;
                    return true;
                }
                this.pushedItem = getItemByPosition((int) event.getX(), (int) event.getY() - scroll);
                // Marks the row pressed so that the final invalidate draws its pressed background.
                if (this.pushedItem != null && this.pushedItem.isEnabled)
                    this.pushedItem.isPushed = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (closeButtonPressed) {
                    // Sliding out of the zone cancels the close press for good, and coming back
                    // does not re-arm it.
                    if ((int) event.getX() <= width - ScreenHelper.getScaled(80) || (int) event.getY() >= ScreenHelper.getScaled(70))
                        closeButtonPressed = false;

                    invalidate();

                    return true;
                }

                if (this.scrollable && !this.items.isEmpty()) {
                    int newscroll = Math.round(event.getY() - posY);
                    // Drags shorter than MINIUM_SWIPE in either direction are ignored.
                    if (Math.abs(newscroll) >= MINIUM_SWIPE) {
                        // The drag is relative to the gesture start. With initialY -100 and a drag
                        // of -50, this requests -150, and setScroll then clamps it.
                        this.setScroll((int) (newscroll + this.initialY));

                        int lastItemY = this.items.get(this.getLastVisibleItemIndex()).position.y + this.itemHeight;
                        int maxHeight = this.height - this.bottomScrollMargin;

                        // The press is dropped only when the content is taller than the scroll
                        // area. In a list that fits, the pressed row stays armed during the drag.
                        if (((newscroll <= -MINIUM_SWIPE) || (newscroll >= MINIUM_SWIPE)) && (lastItemY > maxHeight))
                            setScrolling(true);
                    }
                }

                invalidate();

                invalidate();
                // Returning here skips the shared invalidate at the end, which is why MOVE
                // invalidates itself.
                return true;

            case MotionEvent.ACTION_UP:
                // Lifting inside the zone hides the popup and then reports CANCEL.
                if (closeButtonPressed) {
                    closeButtonPressed = false;
                    this.setVisibility(View.INVISIBLE);
                    sendClosed();
                    this.pushedItem = null;
                    return true;
                }
                // Selection needs the lift point over the same row as the press, and no running
                // show animation. The popup hides before the listener runs, so the listener may
                // show it again.
                if (this.pushedItem != null) {
                    //debe estar pulsado y liberado en el mismo item
                    if (getItemByPosition((int) event.getX(), (int) event.getY() - scroll) == this.pushedItem)
                        if (!this.isAnimating) {
                            this.setVisibility(View.INVISIBLE);
                            sendMenuSelected(this.pushedItem);

                        }

                    // The pressed look is cleared whether or not the row was selected.
                    this.pushedItem.isPushed = false; //luego se invalida la vista
                }
                //fallthrough
            case MotionEvent.ACTION_CANCEL:
                // UP falls through to here. Saving scroll as initialY makes the next drag continue
                // from the current offset.
                if (this.scrollable) {
                    setScrolling(false);
                    this.initialY = this.scroll;
                }
                break;
            default:
                break;
        }
        invalidate(); //para pintar el color de tocado
        return true;
    }

    /**
     * Returns the highest index of a visible row, 0 if none is visible, and -1 only for an empty
     * list.
     */
    public int getLastVisibleItemIndex() {
        int item = 0;

        if ((this.items != null) && (!this.items.isEmpty())) {

            for (int i = 0; i < this.items.size(); i++) {
                MenuItem menuItem = this.items.get(i);
                if ((menuItem != null) && (menuItem.isVisible))
                    item = i;
            }
            return item;
        }

        return -1;
    }

    /*
	 * devuelve la altura que debería tener la ventana, de acuerdo con el número de items
	 */
    public int getProposedHeight() {
        // Counts every row, visible or not, plus 150 scaled pixels with a caption or 100 without.
        int height = itemHeight * items.size();

        if (this.caption != null)
            height += ScreenHelper.getScaled(150);
        else height += ScreenHelper.getScaled(100);

        return height;
    }

    public void enableAllItems() {
        for (MenuItem item : this.items) {
            item.isEnabled = true;
        }
    }

    /**
     * Unlike disableItem, this redraws right away.
     */
    public void setItemEnabled(int id, boolean enabled) {
        MenuItem item = getItemById(id);
        if (item != null)
            item.isEnabled = enabled;

        this.invalidate();
    }

    /**
     * Does not invalidate, so the change shows on the next redraw.
     */
    public void disableItem(int id) {
        MenuItem item = getItemById(id);
        if (item != null)
            item.isEnabled = false;
    }

    /**
     * isLiteDisabled only changes how the row is drawn. Hit testing checks isEnabled alone, so
     * such a row can still be tapped.
     */
    protected void disableItemForLite(int id) {
        MenuItem item = getItemById(id);
        if (item != null)
            item.isLiteDisabled = true;
    }

    /**
     * Only the first row with this id changes.
     */
    public void selectItem(boolean selected, int id) {
        for (MenuItem item : this.items) {
            if (item.id == id) {
                item.isSelected = selected;
                break;
            }
        }

        this.invalidate();
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener menuSelectedListener) {
        this.onMenuSelectedListener = menuSelectedListener;
    }


    /**
     * Without a listener the selection is dropped silently.
     */
    private void sendMenuSelected(MenuItem pushedItem) {
        if (this.onMenuSelectedListener != null)
            this.onMenuSelectedListener.onMenuSelected(this, pushedItem.id);
    }

    private void sendClosed() {
        if (this.onMenuSelectedListener != null)
            this.onMenuSelectedListener.onMenuSelected(this, CANCEL);
    }

    /**
     * Keeps the aspect ratio, with height = bitmapHeight*w/bitmapWidth in integer division. A 64
     * by 48 bitmap at w 32 draws 32 by 24. It reuses the shared rects, so it must run on the UI
     * thread like onDraw.
     */
    public void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int x, int y, int w, Paint paint) {
        if (bitmap == null) {
            return;
        }

        int scaledWidth = w;
        int scaledHeight = (bitmap.getHeight() * w) / bitmap.getWidth();
        targetBitmapRect.set(x, y, x + scaledWidth, y + scaledHeight);
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect, paint);
    }

    /**
     * Draws at the bitmap's own size times the screen scale. At a scale of exactly 1 it skips the
     * rects and draws directly. A null paint falls back to imagePaint.
     */
    protected void drawScaledBitmap(Canvas canvas, Bitmap bitmap, int x, int y, Paint paint) {
        if (bitmap == null) {
            return;
        }

        if (paint == null) {
            paint = this.imagePaint;
        }

        if (ScreenHelper.getScale() != 1) {
            bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            targetBitmapRect.set(x, y, x + ScreenHelper.getScaled(bitmap.getWidth()), y + ScreenHelper.getScaled(bitmap.getHeight()));
            canvas.drawBitmap(bitmap, bitmapRect, targetBitmapRect, paint);
        } else {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    /**
     * Hands accessibility services the provider, so they see each row as a separate node.
     */
    @Override
    public AccessibilityNodeProvider getAccessibilityNodeProvider() {
        return provider;
    }

    /**
     * In portrait, icons are enlarged 1.5 times (48 by 48 becomes 72 by 72). In landscape the same
     * instance is returned, and null stays null.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return this.isHorizontalMode ? bitmap : Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * 1.5), (int) (bitmap.getHeight() * 1.5), true);
    }
}
