/*
 * Draws each customer as a card in a paged, cached list viewer with single selection, and puts two
 * clickable hot areas on the right side of every card. The constructor sets a default page size
 * and loads the frame, button and icon images once. drawItem paints one card from the Customer in
 * the item's data context, using the current search type to pick which field gets the highlight
 * colour. setItemWidth rebuilds the hot areas whenever the width changes, and calculatePageSize
 * derives the row count from the view height and the item height. One TextPaint and one Rect are
 * shared by every drawItem call.
 */
package icg.android.customerSelection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.PVPItem;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;

import java.text.DecimalFormat;

/**
 * "Page viewer" for the customer selection window.
 */
public class CustomerPageViewer extends CachedPageViewer {

    /**
     * Passed as the second argument of every setPageSize call here, next to the computed row
     * count.
     */
    public static final int pageCount = 20;
    /**
     * Hot-area ids; drawItem compares item.areaClickId with FILE_AREA to draw the edit button as
     * pressed, while areaClickId 0 means the card body itself was clicked.
     */
    public static final int FILE_AREA = 100;
    public static final int SELECT_AREA = 200;

    /**
     * Chooses which field drawItem paints in the highlight colour; NONE highlights nothing.
     */
    private SearchType currentSearch;
    private boolean isEditButtonVisible;
    private boolean showTradeName;

    /**
     * Shared by every section of drawItem, so each section sets its own size, colour and
     * alignment, because values from the previous section or item carry over.
     */
    private final TextPaint textPaint;
    private final Paint backPaint;
    /**
     * Recomputed for each item in drawItem and also used to centre the customer id, so it is set
     * even when the edit button is hidden.
     */
    private final Rect editButtonBounds;
    private final NinePatchDrawable flatButtonBitmap;
    private final NinePatchDrawable selectedButtonBitmap;
    private final NinePatchDrawable frameBitmap;
    private final NinePatchDrawable frameSelectedBitmap;
    private final Bitmap nifBitmap;
    private final Bitmap phoneBitmap;

    public enum SearchType {NONE, PHONE, FISCAL_ID, POSTAL_CODE, CUSTOMER_CODE};

    public CustomerPageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);

        currentSearch = SearchType.NONE;
        isEditButtonVisible = true;
        showTradeName = false;

        // Starts with 6 rows until calculatePageSize replaces it with the row count that fits the
        // view height.
        setPageSize(6, pageCount);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backPaint.setColor(0xFF999999);
        backPaint.setStyle(Paint.Style.STROKE);

        flatButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_brown_9);
        selectedButtonBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.button_flat_green);
        frameBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.whitegradient_frame);
        frameSelectedBitmap = ImageLibrary.INSTANCE.getNinePatch(getContext(), R.drawable.greenframe);
        phoneBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_phone);
        nifBitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_id);

        editButtonBounds = new Rect();

        setSelectionMode(PageViewer.SelectionMode.SINGLE);
    }

    public void setSearchType(SearchType newSearch) {
        currentSearch = newSearch;
    }

    public void showTradeName(boolean value) {
        showTradeName = value;
    }

    public void setEditButtonVisible(boolean isEditButtonVisible) {
        this.isEditButtonVisible = isEditButtonVisible;
        // Turns both FILE_AREA and SELECT_AREA on or off along with the button, not only the edit
        // area.
        setHotAreasEnabled(isEditButtonVisible);
    }

    public void calculatePageSize() {
        // Rows are truncated, not rounded: with a height of 650 and an item height of 104, 650 /
        // 104 = 6.25 gives 6 rows.
        int rows = (int) ((double) height / (double) getItemHeight());
        setPageSize(rows, pageCount);
    }

    @Override
    protected void drawItem(Canvas canvas, PVPItem item) {
        // When the trade name takes the second line at y+65, the address, fiscal id, phone, risk
        // and id lines all move down by 25 scaled pixels.
        int lineY = 0;
        if (showTradeName)
            lineY = ScreenHelper.getScaled(25);

        if (item != null) {
            if (item.hasDataContex()) {
                Customer customer = (Customer) item.getDataContext();
                int textColor, smallTextColor, itemRedColor;

                // The green selected frame appears only when the card body was clicked; a
                // selection made through the edit button keeps the plain frame and shows the
                // pressed button instead.
                if (item.isSelected && item.areaClickId == 0) {
                    //background, selected
                    frameSelectedBitmap.setBounds(item.getPosition().x + ScreenHelper.getScaled(2), item.getPosition().y + ScreenHelper.getScaled(2),
                            item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(3));
                    frameSelectedBitmap.draw(canvas);

                    textColor = 0xFFEFEFEF;
                    smallTextColor = 0xFFDDDDDD;
                    itemRedColor = 0xFFEFEFEF;
                } else {
                    //background, unselected
                    frameBitmap.setBounds(item.getPosition().x - 1, item.getPosition().y - 1,
                            item.getPosition().x + getItemWidth() + 1, item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(2));
                    frameBitmap.draw(canvas);

                    textColor = 0xFF555555;
                    itemRedColor = 0xFF70A965;
                    smallTextColor = 0xFF999999;
                }

                //principal info
                textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 26 : 34));
                textPaint.setColor(textColor);
                textPaint.setTextAlign(Align.LEFT);

                // The clip stops long names 80 scaled pixels before the right edge so they do not
                // run under the edit button; save and restore undo the clip before the next
                // section.
                canvas.save();
                canvas.clipRect(new Rect(item.getPosition().x + ScreenHelper.getScaled(5), item.getPosition().y + ScreenHelper.getScaled(5),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(80), item.getPosition().y + ScreenHelper.getScaled(40)));
                canvas.drawText(customer.getName(), item.getPosition().x + ScreenHelper.getScaled(20), item.getPosition().y + ScreenHelper.getScaled(34), textPaint);
                canvas.restore();

                //trade name
                if (showTradeName)
                    canvas.drawText(customer.getTradeName(), item.getPosition().x + ScreenHelper.getScaled(20), item.getPosition().y + ScreenHelper.getScaled(65), textPaint);

                //address + postal code
                textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 21 : 27));
                textPaint.setColor(smallTextColor);
                textPaint.setTextAlign(Align.LEFT);

                canvas.save();
                // The clip right edge at x+230 keeps the address from running into the fiscal id
                // and phone column, which starts at x+220.
                canvas.clipRect(new Rect(item.getPosition().x + ScreenHelper.getScaled(20), item.getPosition().y + ScreenHelper.getScaled(23),
                        item.getPosition().x + ScreenHelper.getScaled(230), item.getPosition().y + ScreenHelper.getScaled(103) + lineY));
                canvas.drawText(customer.getComposedAddress(), item.getPosition().x + ScreenHelper.getScaled(20), item.getPosition().y + ScreenHelper.getScaled(63) + lineY, textPaint);
                if (currentSearch == SearchType.POSTAL_CODE)
                    textPaint.setColor(itemRedColor);
                else
                    textPaint.setColor(smallTextColor);
                canvas.drawText(customer.getPostalCodeAndCity(), item.getPosition().x + ScreenHelper.getScaled(20), item.getPosition().y + ScreenHelper.getScaled(87) + lineY, textPaint);
                canvas.restore();

                //NIF + phone
                canvas.save();
                // The right edge comes from the canvas width, not the item width, so this clip is
                // only correct when the card spans the whole canvas.
                canvas.clipRect(item.getPosition().x + ScreenHelper.getScaled(220), item.getPosition().y + ScreenHelper.getScaled(5),
                        canvas.getWidth() - ScreenHelper.getScaled(110), item.getPosition().y + ScreenHelper.getScaled(103) + lineY);
                if (!customer.getFiscalId().isEmpty()) {
                    DrawBitmapHelper.drawBitmap(canvas, nifBitmap, item.getPosition().x + ScreenHelper.getScaled(240), item.getPosition().y + ScreenHelper.getScaled(47) + lineY, null);
                    if (currentSearch == SearchType.FISCAL_ID)
                        textPaint.setColor(itemRedColor);
                    else
                        textPaint.setColor(smallTextColor);
                    canvas.drawText(customer.getFiscalId(), item.getPosition().x + ScreenHelper.getScaled(270), item.getPosition().y + ScreenHelper.getScaled(65) + lineY, textPaint);
                }
                if (!customer.getPhone().isEmpty() || !customer.getPhone2().isEmpty()) {
                    DrawBitmapHelper.drawBitmap(canvas, phoneBitmap, item.getPosition().x + ScreenHelper.getScaled(240), item.getPosition().y + ScreenHelper.getScaled(70) + lineY, null);
                    if (currentSearch == SearchType.PHONE)
                        textPaint.setColor(itemRedColor);
                    else
                        textPaint.setColor(smallTextColor);
                    // Shows the first phone if it is not empty, otherwise the second; the icon is
                    // drawn when either one has text.
                    canvas.drawText(customer.getPhone().isEmpty() ? customer.getPhone2() : customer.getPhone(),
                            item.getPosition().x + ScreenHelper.getScaled(270), item.getPosition().y + ScreenHelper.getScaled(88) + lineY, textPaint);
                }
                canvas.restore();

                //Risk granted
                if (customer.riskGranted > 0) {
                    // Two fixed decimals in the default locale, so 1500 becomes "1500.00" or
                    // "1500,00" depending on the decimal separator; it is right-aligned 20 scaled
                    // pixels from the card edge.
                    String riskGrantedWithFormat = new DecimalFormat("0.00").format(customer.riskGranted);
                    // This fixed dark grey is used whether or not the card is selected.
                    textPaint.setColor(0xFF444444);

                    textPaint.setTextSize(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 23 : 30));
                    textPaint.setTextAlign(Align.RIGHT);
                    canvas.drawText(riskGrantedWithFormat, item.getBounds().right - ScreenHelper.getScaled(20), item.getPosition().y + ScreenHelper.getScaled(85) + lineY, textPaint);
                }

                //edit button
                textPaint.setTextAlign(Align.CENTER);
                textPaint.setTextSize(ScreenHelper.getScaled(19));
                // The button is 100 by 33 scaled pixels, 10 from the right edge and 8 from the
                // top, the same right-hand column that FILE_AREA covers.
                editButtonBounds.set(item.getBounds().right - ScreenHelper.getScaled(110), item.getBounds().top + ScreenHelper.getScaled(8),
                        item.getBounds().right - ScreenHelper.getScaled(10), item.getBounds().top + ScreenHelper.getScaled(41));
                if (isEditButtonVisible) {
                    // The pressed green look appears only when this item was selected through the
                    // edit hot area.
                    if (item.isSelected && item.areaClickId == FILE_AREA) {
                        selectedButtonBitmap.setBounds(editButtonBounds);
                        selectedButtonBitmap.draw(canvas);
                        textPaint.setColor(Color.WHITE);
                    } else {
                        flatButtonBitmap.setBounds(editButtonBounds);
                        flatButtonBitmap.draw(canvas);
                        textPaint.setColor(0xFF999999);
                    }
                    // The label baseline is shifted 8 scaled pixels below the centre, so the text
                    // looks vertically centred in the button.
                    canvas.drawText(MsgCloud.getMessage("Edit"), editButtonBounds.centerX(), editButtonBounds.centerY() + ScreenHelper.getScaled(8), textPaint);
                }

                // Only positive ids are shown, centred under the edit button column on the fiscal
                // id line.
                if (customer.customerId > 0) {
                    if (currentSearch == SearchType.CUSTOMER_CODE)
                        textPaint.setColor(itemRedColor);
                    else
                        textPaint.setColor(smallTextColor);
                    textPaint.setTextAlign(Align.CENTER);
                    canvas.drawText("(" + customer.customerId + ")", editButtonBounds.centerX(), item.getPosition().y + ScreenHelper.getScaled(65) + lineY, textPaint);
                }
            } else {
                // A slot with no customer gets only a thin light-grey outline.
                backPaint.setColor(0xFFCCCCCC);
                backPaint.setStrokeWidth(0.5f);
                canvas.drawRect(item.getPosition().x + ScreenHelper.getScaled(2), item.getPosition().y + ScreenHelper.getScaled(2),
                        item.getPosition().x + getItemWidth() - ScreenHelper.getScaled(2), item.getPosition().y + getItemHeight() - ScreenHelper.getScaled(2), backPaint);
            }
        }
    }

    @Override
    public void setItemWidth(int width) {
        super.setItemWidth(width);

        // Clearing first keeps repeated width changes from piling up duplicate areas. The
        // rectangles are in item-local coordinates: FILE_AREA is the top 40 scaled pixels of the
        // right 110, and SELECT_AREA runs from 45 down to the item height.
        getHotAreas().clear();
        addHotArea(FILE_AREA, new Rect(width - ScreenHelper.getScaled(110), 0, width, ScreenHelper.getScaled(40)));
        // The item height is read only now, so if it changes later this area keeps its old height
        // until setItemWidth is called again.
        addHotArea(SELECT_AREA, new Rect(width - ScreenHelper.getScaled(110), ScreenHelper.getScaled(45), width, getItemHeight()));
    }

    @Override
    protected int getMargin() {
        return ScreenHelper.getScaled(3);
    }

    @Override
    protected int getItemWidth() {
        return itemWidth;
    }

    @Override
    protected int getItemHeight() {
        // A height of 0 means unset and falls back to 104 scaled pixels, so calculatePageSize
        // never divides by an unset height.
        if (itemHeight == 0)
            return ScreenHelper.getScaled(104);
        return itemHeight;
    }
}
