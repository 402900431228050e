/*
 * Shows a product's modifier groups as a horizontal strip of tiles, one per group, and lets the
 * user pick a group or page through the strip. setDatasource builds the tiles and lays them out
 * side by side, setGroupSelected and refreshGroup update the selection and the shown modifier, and
 * draw paints either image tiles or numbered tiles. Scrolling is frame-driven: touch handlers drag
 * tiles directly, checkScrollIsNeeded picks a scroll type and a signed per-frame step through
 * setScrolling, and each draw runs checkScroll to move the tiles by that step until a target is
 * reached. The fields scrollType, currentScroll, totalScroll and the three scrolling flags are
 * shared by all these paths.
 */
package icg.android.kioskApp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.kiosk.kioskSaleActivity.groupsControl.OnGroupsControlEventListener;
import icg.android.start.R;
import icg.android.styles.ShopTheme;
import icg.android.surfaceControls.base.SceneTemplate;
import icg.android.surfaceControls.base.SceneTextFont;
import icg.android.surfaceControls.listBox.SceneListBox;
import icg.android.surfaceControls.touch.TouchInfo;
import icg.android.surfaceControls.touch.TouchManager;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;

import java.util.ArrayList;
import java.util.List;

/**
 * Each tile is a KioskOrdersItem whose bounds hold its current screen position, so scrolling
 * changes each tile's position instead of shifting the canvas.
 */
public class KioskOrdersControl extends SceneListBox {
    private OnGroupsControlEventListener listener;

    /**
     * Selected tiles use the darker medium face and the others the light gray one; numberFont is
     * white for the count badge.
     */
    private final SceneTextFont activeCondensedFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(17), 0xff323232, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont inactiveCondensedFont = new SceneTextFont(CustomTypeFace.getPoppinsLightTypeFace(), ScreenHelper.getScaled(17), 0xffc7c7c7, Layout.Alignment.ALIGN_CENTER, false);
    private final SceneTextFont numberFont = new SceneTextFont(CustomTypeFace.getPoppinsMediumTypeFace(), ScreenHelper.getScaled(17), 0xffffffff, Layout.Alignment.ALIGN_CENTER, false);
    /**
     * Fill for the selected-units badge circle; its color is set in the constructor.
     */
    private      Paint paint         = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * When true and popup mode is off, tiles are drawn as numbered order images instead of
     * modifier images.
     */
    public       boolean          isElectronicMenu   = false;
    /**
     * Set in touchUp and cleared only when setScrolling gets a zero step; while set,
     * checkItemIsVisible does nothing, so a snap the user started is not interrupted.
     */
    private      boolean          manualScrolling    = false;
    /**
     * Set while checkItemIsVisible is paging toward the selected tile; touchUp and touchCancel
     * skip their own snap while it is set.
     */
    private      boolean          autoScrolling      = false;
    /**
     * Left edge of the first tile at the current page's resting position; page targets are
     * totalScroll plus or minus four tile widths.
     */
    public       int              totalScroll        = 0;
    private      int              itemWidth;
    /**
     * currentX is the last touch x seen and originalX the x at touch down; their difference is the
     * drag length passed to checkScrollIsNeeded.
     */
    private      int              currentX = 0;
    private      int              originalX;
    /**
     * Signed pixels every tile moves per drawn frame, negative moving tiles left; zero means no
     * animation, and draw then skips checkScroll.
     */
    private      int              currentScroll;
    /**
     * One of the SCROLL_ constants, chosen by checkScrollIsNeeded and read by checkScroll.
     */
    private      int              scrollType = SCROLL_NONE;

    private ModifierProduct mainProduct;
    /**
     * Set by setProductPopupMode; in this mode cards, images and badges are skipped and the name
     * is placed near the top with clipping.
     */
    private boolean product_popup_mode = false;

    /**
     * Text offset from the tile top in popup mode.
     */
    int         margin        = ScreenHelper.getScaled(20);
    private final SceneTemplate drawHelper   = new SceneTemplate();
    private final List<KioskOrdersItem> items = new ArrayList<>();

    /**
     * Numbered images for the first nine tiles in electronic-menu mode, each with a selected
     * variant below; tiles past the ninth get no image.
     */
    private final Bitmap order1;
    private final Bitmap order2;
    private final Bitmap order3;
    private final Bitmap order4;
    private final Bitmap order5;
    private final Bitmap order6;
    private final Bitmap order7;
    private final Bitmap order8;
    private final Bitmap order9;

    private final Bitmap order1Select;
    private final Bitmap order2Select;
    private final Bitmap order3Select;
    private final Bitmap order4Select;
    private final Bitmap order5Select;
    private final Bitmap order6Select;
    private final Bitmap order7Select;
    private final Bitmap order8Select;
    private final Bitmap order9Select;

    /**
     * RECOVER_OFFSCREEN brings tiles back inside their scroll limits, RECOVER_PAGE returns them to
     * totalScroll, and CHANGE_PAGE moves them four tile widths to another page.
     */
    private static final int SCROLL_NONE = 1;
    private static final int SCROLL_RECOVER_OFFSCREEN = 2;
    private static final int SCROLL_RECOVER_PAGE = 3;
    private static final int SCROLL_CHANGE_PAGE = 4;

    private KioskOrdersItem currentSelectedItem;
    /**
     * True while an automatic scroll should end with the selected tile on screen; it doubles the
     * step in checkScrollIsNeeded and makes checkScroll re-check visibility after each page
     * change.
     */
    private boolean itemShouldBeVisible;

    public KioskOrdersControl(Context context) {
        order1 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig1);
        order2 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig2);
        order3 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig3);
        order4 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig4);
        order5 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig5);
        order6 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig6);
        order7 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig7);
        order8 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig8);
        order9 = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig9);

        order1Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig1_select);
        order2Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig2_select);
        order3Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig3_select);
        order4Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig4_select);
        order5Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig5_select);
        order6Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig6_select);
        order7Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig7_select);
        order8Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig8_select);
        order9Select = ImageLibrary.INSTANCE.getImage(context, R.drawable.orderbig9_select);

        // The badge uses the theme's primary color, or a fixed fallback when the theme returns 0.
        paint.setColor(ShopTheme.getTheme().getPrimary() != 0 ? ShopTheme.getTheme().getPrimary() : 0xFF9ABF58);
    }
    
    public void setOnGroupsControlEventListener(OnGroupsControlEventListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds all tiles from the product's groups and resets scrolling to the first page;
     * painting is locked meanwhile so a draw cannot run over a half-filled list.
     */
    public void setDatasource(ModifierProduct mainProduct) {
        if (sceneBuilder != null)
            sceneBuilder.lockPaint();

        items.clear();
        this.mainProduct = mainProduct;

        for (ModifierGroup group : mainProduct.getGroups()) {
            KioskOrdersItem item = new KioskOrdersItem(group);
            items.add(item);
            
            // This must run after the item is added, because setProductToGroup finds the item by
            // group id in items. Here the last selected modifier is shown, as in refreshGroup.
            if (!group.getSelectedModifiers().isEmpty()) {
                setProductToGroup(group.modifiersGroupId, group.getSelectedModifiers().get(group.getSelectedModifiers().size() - 1));
            }
        }

        // Up to four groups share the full width; with five or more, or none, each tile is a
        // quarter of the width so four fit on screen. For example, a width of 800 gives 266 per
        // tile for three groups (integer division) and 200 for six.
        if (!items.isEmpty() && items.size() < 5)
            itemWidth = getBounds().width() / items.size();
        else
            itemWidth = getBounds().width() / 4;

        //calculate the initial positions
        int height = getBounds().height();
        int left = getLeft();
        int top = getTop();
        for (KioskOrdersItem item : items) {
            // Tiles are laid out in list order from the control's left edge, each directly after
            // the previous one.
            item.bounds.set(left, top, left + itemWidth, top + height);

            left = left + itemWidth;
            // The min scroll is the tile's starting left, and -maxScrollX is that left minus the
            // total overflow, so tiles keep their spacing at either limit. With six tiles of 200
            // in a width of 800 the overflow is 400, so tile 0 ranges from its start to 400 pixels
            // left of it.
            item.setMinScrollX(item.bounds.left);
            item.setMaxScrollX(-item.bounds.left + calculateMaxScrollX());
            item.setClipBounds(item.bounds);
        }

        // Scrolling starts on the first page, with totalScroll at the first tile's resting left.
        currentScrollX = 0;
        totalScroll = items.isEmpty() ? 0 : items.get(0).bounds.left;

        // The touch manager gets a very large horizontal range and no vertical scroll; tile
        // positions are limited by touchMove and checkScroll instead.
        touchManager.setScrollType(TouchManager.ScrollType.continuous);

        touchManager.setAnimationTime(500);
        touchManager.setCurrentScrollX(currentScrollX);
        touchManager.setHorizontalScroll(true, 1000000);
        touchManager.setVerticalScroll(false, 0);

        if (sceneBuilder != null)
            sceneBuilder.unlockPaint();
        
        invalidate();
    }

    public void setProductPopupMode() {
        product_popup_mode = true;
    }

    /**
     * Advances any running scroll by one step before painting, so scroll speed is in pixels per
     * frame. Nothing is drawn until setDatasource has set a product.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mainProduct != null) {
            if (currentScroll != 0)
                checkScroll();

            drawHelper.drawRectangle(canvas, getBounds(), 0xFFF6F6F6, 0xFFF6F6F6);

            if (isElectronicMenu && !product_popup_mode) {
                int order = 1;
                for (KioskOrdersItem item : items) {
                    drawElectronicMenuGroup(canvas, item, order);
                    order++;
                }
            }
            else {
                for (KioskOrdersItem item : items) {
                    drawGroup(canvas, item);
                }
            }
        }
    }

    /**
     * Returns how far the tile row overflows the control width, or 0 when it fits. With six tiles
     * of 200 and a width of 800, min(0, 800 - 1200) is -400, giving 400.
     */
    @Override
    protected int calculateMaxScrollX() {
        if (!items.isEmpty()) {
            final int totalLength = items.size() * itemWidth;
            return Math.abs(Math.min(0, getWidth() - totalLength));
        }
        
        return 0;
    }

    /**
     * Finds the group in the product by identity, not equality, then shows its most recently
     * selected modifier on its tile, or clears the tile when none is selected. It also re-checks
     * that the currently selected tile, which need not be this group's tile, is on screen.
     */
    public void refreshGroup(ModifierGroup group) {
        if (mainProduct != null)
            for (ModifierGroup group1 : mainProduct.getGroups())
                if (group1 == group) {
                    int selectedModifierCount = group1.getSelectedModifiers().size();
                    checkItemIsVisible(currentSelectedItem);
                    if (selectedModifierCount > 0) {
                        setProductToGroup(group1.modifiersGroupId, group1.getSelectedModifiers().get(selectedModifierCount - 1));
                    }
                    else
                        setProductToGroup(group1.modifiersGroupId, null);
                }
    }


    /**
     * Paints one tile in normal or popup mode: a card or a stack of cards, the modifier image or a
     * gray placeholder, the group name and, outside popup mode, a badge with the number of
     * selected units. Tiles that isInDrawingRect reports as outside the control bounds are
     * skipped.
     */
    private void drawGroup(Canvas canvas, KioskOrdersItem item) {
        if (item.isInDrawingRect(getBounds())) {
            ModifierGroup group = item.getGroup();

            if (group != null) {
                item.setYPosition(getBounds().top);

                // The image area is 130 by 90 scaled pixels, starting 70 left of the tile center
                // and 20 below its top.
                int imageX = item.getCenterX() - ScreenHelper.getScaled(70);
                int imageY = item.bounds.top + ScreenHelper.getScaled(20);

                if (!product_popup_mode) {
                    // More than one selected modifier is shown as three outlined cards stacked 3
                    // pixels apart diagonally; otherwise a single card with a transparent border
                    // is drawn.
                    if (group.getSelectedModifiers().size() > 1) {
                        int offset = 0;
                        for (int i = 1; i <= 3; i++) {
                            drawHelper.drawRoundRect(canvas, imageX + offset, imageY + offset, imageX + offset + ScreenHelper.getScaled(130), imageY + offset + ScreenHelper.getScaled(90),
                                    0xFFBBBBBB, 0xFFF6F6F6);
                            offset = offset + 3;
                        }
                    }
                    else
                        drawHelper.drawRoundRect(canvas, imageX, imageY, imageX + ScreenHelper.getScaled(130), imageY + ScreenHelper.getScaled(90),
                                0x00FFFFFF, 0xFFF6F6F6);
                }

                int imageHorizontalOffset = 0;
                int imageVerticalOffset = 0;
                // With more than one selected modifier the image shifts 5 scaled pixels down, and
                // the badge 5 down and 5 right, to sit on the stacked cards.
                if (group.getSelectedModifiers().size() > 1)
                    imageHorizontalOffset = ScreenHelper.getScaled(5);
                if (group.getSelectedModifiers().size() > 1)
                    imageVerticalOffset = ScreenHelper.getScaled(5);

                if (!product_popup_mode) {
                    // A placeholder outline is drawn only when there is no image and at most one
                    // selected modifier, since the stacked cards already fill the area.
                    if (item.image != null) {
                        drawHelper.drawScaledImage(canvas, imageX, imageY + imageVerticalOffset, item.image.getWidth(), item.image.getHeight(), item.image, 0xFF);
                    }
                    else if (group.getSelectedModifiers().size() <= 1)
                        drawHelper.drawRoundRect(canvas, imageX, imageY, imageX + ScreenHelper.getScaled(140), imageY + ScreenHelper.getScaled(90), 0xFFBBBBBB, Color.TRANSPARENT, ScreenHelper.getScaled(10));
                }

                // The name sits 123 scaled pixels below the tile top, under the image; popup mode
                // has no image and uses the small margin instead.
                int textoffset =  ScreenHelper.getScaled(123);

                if (product_popup_mode)
                    textoffset = margin;

                SceneTextFont font;

                if (item.isSelected)
                    font = activeCondensedFont;
                else
                    font = inactiveCondensedFont;

                String buttonText = group.name == null ? "" : group.name;

                // In popup mode text is clipped to the control bounds inset by 5 scaled pixels;
                // the matching restore follows the draw.
                if (product_popup_mode) {
                    canvas.save();
                    canvas.clipRect(getBounds().left + ScreenHelper.getScaled(5), getBounds().top, getBounds().right - ScreenHelper.getScaled(5), getBounds().bottom);
                }

                // The name is wrapped to at most two lines once and cached on the tile, using the
                // font chosen on that first draw; later draws reuse that text.
                if (item.getFormattedText() == null)
                    item.setFormattedText(drawHelper.formatText(buttonText, 2, itemWidth - ScreenHelper.getScaled(10), font));

                int buttonTextY = item.bounds.top + textoffset;
                // Two-line names start 13 scaled pixels higher so both lines stay within the
                // 50-pixel text box.
                if (drawHelper.getNumLinesNeeded(item.getFormattedText(), itemWidth - ScreenHelper.getScaled(10), font) > 1)
                    buttonTextY = buttonTextY - ScreenHelper.getScaled(13);

                drawHelper.drawText(canvas, item.getFormattedText(), item.bounds.left + ScreenHelper.getScaled(5), buttonTextY, itemWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(50), font);
                if (product_popup_mode)
                    canvas.restore();

                // The badge circle, radius 14, is centered 58 right of the tile center and 35
                // below its top; the count is drawn in a 22 by 20 box spanning 48 to 70 right of
                // center, so it sits over the circle.
                int n = group.getSelectedUnits();
                if (n > 0 && !product_popup_mode) {
                    int circleRadius = ScreenHelper.getScaled(14);
                    canvas.drawCircle(item.getCenterX() + ScreenHelper.getScaled(58) + imageHorizontalOffset, item.bounds.top + ScreenHelper.getScaled(35) + imageVerticalOffset, circleRadius, paint);

                    drawHelper.drawText(canvas, String.valueOf(n), item.getCenterX() + ScreenHelper.getScaled(70) - ScreenHelper.getScaled(22) + imageHorizontalOffset, item.bounds.top + ScreenHelper.getScaled(23) + imageVerticalOffset, ScreenHelper.getScaled(22), ScreenHelper.getScaled(20), numberFont);
                }
            }
        }
    }

    /**
     * order is the tile's 1-based position, counted by draw, and picks the matching numbered image
     * in its selected or plain form. For order above nine no case matches, the image stays null
     * and only the name is drawn. Unlike drawGroup, no drawing-rect check is made.
     */
    private void drawElectronicMenuGroup(Canvas canvas, KioskOrdersItem item, int order) {
        ModifierGroup group = item.getGroup();

        if (group != null) {
            // The image is scaled to a 90-pixel size centered on the tile, 15 below its top; the
            // name sits at a fixed 120 below the top.
            int newSizeImage = ScreenHelper.getScaled(90);
            int imageX = item.getCenterX() - ScreenHelper.getScaled(45);
            int imageY = item.bounds.top + ScreenHelper.getScaled(15);

            Bitmap image = null;

            switch (order) {
                case 1:
                    if (item.isSelected)
                        image = order1Select;
                    else
                        image = order1;
                    break;

                case 2:
                    if (item.isSelected)
                        image = order2Select;
                    else
                        image = order2;
                    break;

                case 3:
                    if (item.isSelected)
                        image = order3Select;
                    else
                        image = order3;
                    break;

                case 4:
                    if (item.isSelected)
                        image = order4Select;
                    else
                        image = order4;
                    break;

                case 5:
                    if (item.isSelected)
                        image = order5Select;
                    else
                        image = order5;
                    break;

                case 6:
                    if (item.isSelected)
                        image = order6Select;
                    else
                        image = order6;
                    break;

                case 7:
                    if (item.isSelected)
                        image = order7Select;
                    else
                        image = order7;
                    break;

                case 8:
                    if (item.isSelected)
                        image = order8Select;
                    else
                        image = order8;
                    break;

                case 9:
                    if (item.isSelected)
                        image = order9Select;
                    else
                        image = order9;
                    break;
            }

            if (image != null)
                drawHelper.drawScaledImage(canvas, imageX, imageY, newSizeImage, image);

            int buttonTextY = ScreenHelper.getScaled(120);

            String buttonText = group.name;
            SceneTextFont font;

            if (item.isSelected)
                font = activeCondensedFont;
            else
                font = inactiveCondensedFont;


            // As in drawGroup, the wrapped name is cached on the tile after the first draw.
            if (item.getFormattedText() == null)
                item.setFormattedText(drawHelper.formatText(buttonText, 2, itemWidth - ScreenHelper.getScaled(10), font));

            drawHelper.drawText(canvas, item.getFormattedText(), item.bounds.left + ScreenHelper.getScaled(5), item.bounds.top + buttonTextY, itemWidth - ScreenHelper.getScaled(10), ScreenHelper.getScaled(50), font);
        }
    }

    /**
     * Marks each tile whose group is the given object (identity match) as selected and clears the
     * rest; tiles without a group are always cleared. The selected tile is remembered and scrolled
     * into view. If none matches, all are cleared but currentSelectedItem keeps its old value.
     */
    public void setGroupSelected(ModifierGroup group) {
        for (KioskOrdersItem item : items) {
            ModifierGroup modifierGroup = item.getGroup();

            if (modifierGroup == null) {
                item.isSelected = false;
                continue;
            }

            if (modifierGroup == group) {
                currentSelectedItem = item;
                item.isSelected = true;
                checkItemIsVisible(currentSelectedItem);
            }
            else {
                item.isSelected = false;
            }
        }
    }

    /**
     * Starts an automatic scroll when the tile lies left of 0 or beyond the fourth slot, passing
     * its left edge as the drag length to checkScrollIsNeeded: a negative left moves tiles right,
     * one past three tile widths moves them left. Inside that range scrolling is stopped.
     */
    private void checkItemIsVisible(KioskOrdersItem item) {
        if (item == null)
            return;

        if (!manualScrolling) {
            // When called again after an automatic step has stopped, the scroll is restarted from
            // the tile's current position before the checks below.
            if (autoScrolling && currentScroll == 0)
                checkScrollIsNeeded(item.bounds.left);

            // The flags are set before checkScrollIsNeeded so its step is doubled; a page change
            // then runs at 40 pixels per frame instead of 20.
            autoScrolling = true;
            itemShouldBeVisible = true;

            if (item.bounds.left < 0) {
                checkScrollIsNeeded(item.bounds.left);
            }
            else if (item.bounds.left > (itemWidth * 3)){
                checkScrollIsNeeded(item.bounds.left);
            }
            else {
                setScrolling(SCROLL_NONE, 0);
            }
        }
    }

    /**
     * Moves every tile by currentScroll for one frame and, once the first tile would reach or pass
     * the target for the current type, snaps all tiles onto the target. The first tile decides for
     * all, since tiles keep fixed spacing.
     */
    private void checkScroll() {
        switch (scrollType) {
            case SCROLL_NONE:
                break;

            case SCROLL_RECOVER_OFFSCREEN:
                //the scroll is moving the items out of the panel
                if (currentScroll < 0 && !items.isEmpty() && items.get(0).bounds.left + currentScroll <= items.get(0).getMinScrollX()) {
                    for (KioskOrdersItem item : items) {
                        item.setXPosition(item.getMinScrollX(), itemWidth);
                    }
                    setScrolling(SCROLL_NONE, 0);
                }
                else if (currentScroll > 0 && !items.isEmpty() && items.get(0).bounds.left + currentScroll >= -items.get(0).getMaxScrollX()) {
                    for (KioskOrdersItem item : items) {
                        item.setXPosition(-item.getMaxScrollX(), itemWidth);
                    }
                    setScrolling(SCROLL_NONE, 0);
                }
                else {
                    for (KioskOrdersItem item : items) {
                        item.setXPosition(item.bounds.left + currentScroll, itemWidth);
                    }
                }
                break;

            // Page recovery returns the first tile to totalScroll from either side and lays the
            // rest out after it.
            case SCROLL_RECOVER_PAGE:
                if (currentScroll < 0 && !items.isEmpty() && items.get(0).bounds.left + currentScroll <= totalScroll ||
                        currentScroll > 0 && !items.isEmpty() && items.get(0).bounds.left + currentScroll >= totalScroll) {
                    for (int i = 0; i < items.size(); i++) {
                        KioskOrdersItem item = items.get(i);
                        item.setXPosition(totalScroll + (i * itemWidth), itemWidth);
                    }
                    setScrolling(SCROLL_NONE, 0);
                }
                else {
                    for (KioskOrdersItem item : items) {
                        item.setXPosition(item.bounds.left + currentScroll, itemWidth);
                    }
                }
                break;

            case SCROLL_CHANGE_PAGE:
                // A rightward step stops one page, four tile widths, right of totalScroll and a
                // leftward one a page left; totalScroll then moves by the same amount. With tiles
                // of 200 a page is 800 pixels.
                if (currentScroll > 0 && !items.isEmpty() && items.get(0).bounds.left + currentScroll >= totalScroll + (itemWidth) * 4) {
                    for (int i = 0; i < items.size(); i++) {
                        KioskOrdersItem item = items.get(i);

                        item.setXPosition(totalScroll + (itemWidth) * 4 + (i * itemWidth), itemWidth);
                    }

                    totalScroll += (itemWidth) * 4;

                    // During an automatic scroll visibility is checked again, which may start
                    // another page step; otherwise scrolling stops.
                    if (itemShouldBeVisible)
                        checkItemIsVisible(currentSelectedItem);
                    else
                        setScrolling(SCROLL_NONE, 0);
                }
                else if (currentScroll < 0 && !items.isEmpty() && items.get(0).bounds.left + currentScroll <= totalScroll - (itemWidth) * 4) {
                    for (int i = 0; i < items.size(); i++) {
                        KioskOrdersItem item = items.get(i);

                        item.setXPosition(totalScroll - (itemWidth) * 4 + (i * itemWidth), itemWidth);
                    }

                    totalScroll += -(itemWidth) * 4;

                    if (itemShouldBeVisible)
                        checkItemIsVisible(currentSelectedItem);
                    else
                        setScrolling(SCROLL_NONE, 0);
                }
                else if (!items.isEmpty() && items.get(0).bounds.left + currentScroll <= -items.get(0).getMaxScrollX()) {
                    for (KioskOrdersItem item : items) {
                        item.setXPosition(-item.getMaxScrollX(), itemWidth);
                    }

                    totalScroll = items.get(0).bounds.left;

                    if (itemShouldBeVisible)
                        checkItemIsVisible(currentSelectedItem);
                    else
                        setScrolling(SCROLL_NONE, 0);
                }
                else if (!items.isEmpty() && items.get(0).bounds.left + currentScroll >= items.get(0).getMinScrollX()) {
                    for (KioskOrdersItem item : items) {
                        item.setXPosition(item.getMinScrollX(), itemWidth);
                    }

                    totalScroll = items.get(0).bounds.left;

                    if (itemShouldBeVisible)
                        checkItemIsVisible(currentSelectedItem);
                    else
                        setScrolling(SCROLL_NONE, 0);
                }
                else {
                    // No target reached yet: the step is applied and the check repeats on the next
                    // frame.
                    for (KioskOrdersItem item : items) {
                        item.setXPosition(item.bounds.left + currentScroll, itemWidth);
                    }
                }
        }
    }

    /**
     * A zero step ends all scrolling: the manual, automatic and visibility flags are cleared and
     * totalScroll is re-read from the first tile, so the next page change starts from where the
     * tiles actually rest.
     */
    public void setScrolling(int scrollType, int scroll) {
        this.scrollType = scrollType;
        this.currentScroll = scroll;

        if (scroll == 0) {
            manualScrolling = false;
            autoScrolling = false;
            itemShouldBeVisible = false;
            if (!items.isEmpty())
                totalScroll = items.get(0).bounds.left;
        }
    }

    /**
     * Gives the chosen modifier product, or null to clear, to the first tile whose group id
     * matches, then redraws. Tiles are matched by id here, unlike the identity checks elsewhere.
     */
    private void setProductToGroup(int groupId, ModifierProduct product) {
        for (KioskOrdersItem item : items) {
            if (item.getGroup().modifiersGroupId == groupId){
                item.setSelectedProduct(product);
                invalidate();
                break;
            }
        }
    }

    @Override
    protected void touchDown(int x, int y) {
        // The touch-down x is kept both for drag increments and for the release decision.
        touchManager.touchDown(x, y);

        currentX = x;
        originalX = x;

        invalidate();
    }

    @Override
    protected void touchMove(int x, int y) {
        // Dragging is enabled only with five or more tiles; with fewer, all of them fit on screen.
        if (touchManager.isTouched() && items != null && items.size() >= 5) {
            touchManager.touchMove(x, y);

            // incX is the movement since the last event; currentX is updated even inside the dead
            // zone, so those pixels are never applied later.
            int incX = x - currentX;
            currentX = x;

            // A dead zone of a twelfth of a tile width around the touch-down x keeps taps from
            // moving the strip; with tiles of 200 it is 16 pixels.
            if (originalX - x < -itemWidth / 12 || originalX - x > itemWidth / 12) {
                for (KioskOrdersItem item : items) {
                    int Xpos;

                    // Each tile may be dragged at most half a tile past either of its limits; with
                    // width 200 and a min of 0 its left stops at 100, and release springs it back
                    // through SCROLL_RECOVER_OFFSCREEN.
                    if (item.bounds.left + incX > item.getMinScrollX() + (itemWidth / 2)) {
                        Xpos = item.getMinScrollX() + (itemWidth / 2);
                    }
                    else {
                        Xpos = Math.max(item.bounds.left + incX, -item.getMaxScrollX() - (itemWidth / 2));
                    }

                    item.bounds.set(new Rect(Xpos, item.bounds.top, Xpos + itemWidth, item.bounds.bottom));
                }
            }

            invalidate();
        }
    }

    @Override
    protected void touchUp(int x, int y) {
        // Clears touch highlights and marks the scroll as user-started so checkItemIsVisible will
        // not interfere; unless an automatic scroll is running, a snap starts from the drag
        // length.
        touchManager.touchUp(x, y);

        for (KioskOrdersItem item : items) {
            item.isTouched = false;
        }

        currentX = x;
        manualScrolling = true;

        if (!autoScrolling) {
            checkScrollIsNeeded(originalX - x);
        }

        invalidate();
    }

    @Override
    protected void touchCancel(int x, int y) {
        // Same as touchUp, except manualScrolling is not set.
        touchManager.touchCancel(x, y);

        for (KioskOrdersItem item : items) {
            item.isTouched = false;
        }

        currentX = x;

        if (!autoScrolling)
            checkScrollIsNeeded(originalX - x);

        invalidate();
    }

    //Events control
    @Override
    public void onItemClick(Object item, int index) {
        // A tap selects a tile only if it differs from the current one and the listener accepts it
        // by returning true; otherwise the selection stays.
        KioskOrdersItem scrolledItem = (KioskOrdersItem) item;

        if (scrolledItem != null && scrolledItem != currentSelectedItem && listener != null && listener.onGroupSelected(scrolledItem.getGroup()))
            setGroupSelected(scrolledItem.getGroup());

        invalidate();
    }

    /**
     * Hit-tests the touch-down point against tile bounds, skipping tiles flagged isMainProduct;
     * the first hit is recorded as the touched item and highlighted.
     */
    @Override
    public void onIdentifyItem(TouchInfo touchInfo) {
        for (KioskOrdersItem item : items) {
            if (!item.isMainProduct && item.bounds.contains(touchInfo.xDown, touchInfo.yDown)) {
                touchInfo.touchedItem = item;
                item.isTouched = true;
                break;
            }
        }
    }

    @Override
    public void onTouchEnd(TouchInfo touchInfo) {
        // Runs the release snap with the last recorded drag length.
        checkScrollIsNeeded(originalX - currentX);
        invalidate();
    }

    @Override
    protected boolean isInAnimation() {
        // Animation continues while either the base control or the touch manager is animating.
        return (super.isInAnimation() || touchManager.isInAnimation());
    }

    @Override
    protected Rect updateAnimation() {
        // Each tick advances the touch manager and requests a redraw, and draw then advances any
        // running scroll.
        Rect rect = super.updateAnimation();

        touchManager.updateAnimation();
        invalidate();

        return rect;
    }

    /**
     * diff is touch-down x minus release x, so positive means a leftward drag. Beyond two fifths
     * of a tile the page changes, a shorter drag returns to the current page, and zero stops. With
     * tiles of 200 the threshold is 80: a 100-pixel leftward drag gives SCROLL_CHANGE_PAGE at -20
     * per frame, a 50-pixel one SCROLL_RECOVER_PAGE at +10. Steps double while itemShouldBeVisible
     * is set.
     */
    public void checkScrollIsNeeded(int diff) {
        //the diff is the difference between touchDown and touchUp: the old page is recovered or the page is changed

        int incX = 1;

        if (itemShouldBeVisible) {
            incX = 2;
        }

        // Limit violations are checked first, against the first tile, so an overshoot is always
        // undone before any page logic.
        if (!items.isEmpty() && items.get(0).bounds.left > 0) {
            // we should return to the leftmost limit
            setScrolling(SCROLL_RECOVER_OFFSCREEN, (-10) * incX);
        }
        else if (!items.isEmpty() && items.get(0).bounds.left < -items.get(0).getMaxScrollX()) {
            // we should return to the right limit
            setScrolling(SCROLL_RECOVER_OFFSCREEN, 10 * incX);
        }
        else if (diff > itemWidth * 2 / 5) {
            // we should change page to the left
            setScrolling(SCROLL_CHANGE_PAGE, (-20) * incX);
        }
        else if (diff > 0) {
            // we should recover previous page
            setScrolling(SCROLL_RECOVER_PAGE, 10 * incX);
        }
        else if (diff < -itemWidth * 2 / 5) {
            // we should change page to the right
            setScrolling(SCROLL_CHANGE_PAGE, 20 * incX);
        }
        else if (diff < 0) {
            // we should recover previous page
            setScrolling(SCROLL_RECOVER_PAGE, (-10) * incX);
        }
        else
            setScrolling(SCROLL_NONE, 0);
    }
}
