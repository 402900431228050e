/*
 * Draws one order as a row of cells in an orders grid and turns horizontal drags on the row into
 * scrolling across the whole grid. The constructor sizes the row for the screen orientation and
 * then builds the cells, because the cell layout reads those sizes. Each draw copies the bound
 * order's fields into cells by id and recolours them. It then paints the ordinary editions, a grey
 * rectangle, the buttons and finally the editions flagged draw-last, so the flagged ones cover
 * cells that have scrolled beneath them. The grid field is read while drawing a bound order and
 * while dragging, so it has to be assigned from outside.
 */
package icg.android.ordersToDeliver.ordersGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.view.MotionEvent;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewerButton;
import icg.android.controls.customViewer.CustomViewerCheck;
import icg.android.controls.customViewer.CustomViewerEdition;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.tpv.entities.document.DeliveryState;
import icg.tpv.entities.document.OrderToDeliver;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrdersGridRow extends CustomViewerPart {
    public OrdersGrid grid;
    /**
     * The pattern depends on the screen aspect ratio, and the constructor replaces it when the
     * device uses 12-hour time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(ScreenHelper.is4_3()? "dd-MM-yyyy" :  "dd MMMM, yyyy  HH:mm", Locale.getDefault());
    private OrderToDeliver order;
    /**
     * Screen width minus the right edge of the last column. It is negative when the columns are
     * wider than the screen.
     */
    private int maxScroll;
    /**
     * Only cells in these lists follow scrollRow. The channel, delivery time and booking reference
     * cells are never added, so they stay fixed at the left.
     */
    private final List<CustomViewerEdition> scrollableViews = new ArrayList<>();
    private final List<CustomViewerCheck> scrollableCheckbox = new ArrayList<>();
    private final List<CustomViewerButton> scrollableButtons = new ArrayList<>();
    private final List<CustomViewerEdition> lastToDraw = new ArrayList<>(); //those that have to be drawn last for a correct scroll;
    /**
     * X position at touch-down or at the last accepted scroll, so each move measures only the drag
     * since then.
     */
    private int initialPX = 0;
    private boolean isHorizontalMode = true;
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Grey block over the left part of the row, drawn after the scrolling editions so cells that
     * slide left are hidden under it.
     */
    private Rect rect;
    private final Paint rectPaint;

    /**
     * These are the landscape sizes; setOrientationMode replaces them only in portrait.
     */
    private int rowHeight = ScreenHelper.getScaled(34);
    private int fontSize = ScreenHelper.getScaled(20);

    public OrdersGridRow(Context context) {
        super(context);
        // This must run before setColumns, which reads rowHeight, fontSize, isHorizontalMode and
        // the resulting row layout.
        setOrientationMode();
        setColumns();

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setColor(0xFFEFEFEF);

        // In 12-hour locales the month comes before the day and the long pattern gains an AM/PM
        // marker.
        if (DateUtils.isFormat12h()) {
            dateFormat = new SimpleDateFormat(ScreenHelper.is4_3()? "MM-dd-yyyy" :  "MMMM dd, yyyy  hh:mm a", Locale.getDefault());
        }
    }

    public void setDataContext(OrderToDeliver order) {
        this.order = order;
    }

    public OrderToDeliver getOrder() {
        return order;
    }

    /**
     * The sizes change only when the screen is not horizontal; otherwise the field defaults stay
     * as they are.
     */
    public void setOrientationMode() {
        isHorizontalMode = ScreenHelper.isHorizontal;
        if (!isHorizontalMode) {
            rowHeight = ScreenHelper.getScaled(70);
            fontSize = ScreenHelper.getScaled(30);
        }

        // The block is 10 scaled pixels taller than a cell, so it also covers the cell's top
        // margin.
        rect = new Rect(0, 0, ScreenHelper.getScaled(120), rowHeight + ScreenHelper.getScaled(10));
    }

    /**
     * Places cells left to right by adding each column's width plus spacing to leftColumn. For
     * example, with a scaled spacing of 10, the channel column moves the cursor by 20 +
     * CHANNEL_WIDTH and each later column by 10 + its width.
     */
    public void setColumns() {
        scrollableViews.clear();
        scrollableCheckbox.clear();
        scrollableButtons.clear();
        int margin = ScreenHelper.getScaled(5);
        int elementSpacing = ScreenHelper.getScaled(10);
        int doubleSpacing = 2 * elementSpacing;
        int leftColumn = 0;

        // The channel button's drawn width is fixed at 40 or 60 scaled pixels, but the cursor
        // still advances by CHANNEL_WIDTH.
        CustomViewerButton body = addButton(1004, elementSpacing, margin, ScreenHelper.getScaled(isHorizontalMode? 40 : 60), rowHeight, "", 0);
        body.setOrientationMode();
        body.setPaintBackground(true);
        body.setDrawLast(true);
        // Spacing is doubled after the channel column.
        leftColumn += doubleSpacing + OrdersGridColumn.CHANNEL_WIDTH;

        CustomViewerEdition tds     = addEdition(1000, leftColumn, margin, OrdersGridColumn.DELIVERY_TIME_WIDTH, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
        tds.setOrientationMode();
        tds.setPaintBackground(true);
        tds.setDrawLast(true);
        leftColumn +=  elementSpacing + OrdersGridColumn.DELIVERY_TIME_WIDTH;

        CustomViewerEdition bcd = addEdition(1001, leftColumn, margin, OrdersGridColumn.BOOKING_REFERENCE_WIDTH, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
        bcd.setOrientationMode();
        bcd.setPaintBackground(true);
        bcd.setDrawLast(true);
        leftColumn += elementSpacing + OrdersGridColumn.BOOKING_REFERENCE_WIDTH;

        CustomViewerEdition dln = addEdition(1009, leftColumn, margin, OrdersGridColumn.DELIVERY_LOCATOR_WIDTH, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
        dln.setOrientationMode();
        dln.setPaintBackground(true);
        // From this column on, each cell is registered as scrollable.
        scrollableViews.add(dln);
        leftColumn += elementSpacing + OrdersGridColumn.DELIVERY_LOCATOR_WIDTH;

        CustomViewerEdition idn = addEdition(1010, leftColumn, margin, OrdersGridColumn.ORDER_NUMBER_WIDTH, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
        idn.setOrientationMode();
        idn.setPaintBackground(true);
        scrollableViews.add(idn);
        leftColumn += elementSpacing + OrdersGridColumn.ORDER_NUMBER_WIDTH;

        CustomViewerEdition st      = addEdition(1003, leftColumn, margin, OrdersGridColumn.STATE_WIDTH, rowHeight, Layout.Alignment.ALIGN_CENTER, fontSize, true);
        st.setOrientationMode();
        st.setPaintBackground(true);
        scrollableViews.add(st);
        leftColumn += elementSpacing + OrdersGridColumn.STATE_WIDTH;

        CustomViewerEdition tot     = addEdition(1005, leftColumn, margin, OrdersGridColumn.AMOUNT_WIDTH,rowHeight, Layout.Alignment.ALIGN_OPPOSITE, fontSize, true);
        tot.setOrientationMode();
        tot.setPaintBackground(true);
        scrollableViews.add(tot);
        leftColumn += elementSpacing + OrdersGridColumn.AMOUNT_WIDTH;

        CustomViewerEdition phn     = addEdition(1008, leftColumn, margin, OrdersGridColumn.PHONE_WIDTH, rowHeight, Layout.Alignment.ALIGN_NORMAL, fontSize, true);
        phn.setOrientationMode();
        phn.setPaintBackground(true);
        scrollableViews.add(phn);
        leftColumn += elementSpacing + OrdersGridColumn.PHONE_WIDTH;

        CustomViewerButton stype = addButton(1007, leftColumn, margin, OrdersGridColumn.SERVICE_TYPE_WIDTH, rowHeight, "", 718);
        stype.setOrientationMode();
        stype.setPaintBackground(true);
        scrollableButtons.add(stype);
        leftColumn += elementSpacing + OrdersGridColumn.SERVICE_TYPE_WIDTH;

        // These are the default cell colours. State cell 1003 gets its colours per order state in
        // onDraw, and service button 1007 is not styled here.
        setAppearance(1004, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
        setAppearance(1000, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
        setAppearance(1001, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
        setAppearance(1009, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
        setAppearance(1010, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
        setAppearance(1005, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
        setAppearance(1008, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);

        // Example: with a 1280-pixel screen and leftColumn at 1500, maxScroll is -220.
        maxScroll = ScreenHelper.screenWidth - leftColumn;
    }

    public int getMaxScroll() {
        // This keeps 20 scaled pixels of slack, so the earlier example returns -240 at a scale of
        // 1.
        return maxScroll - ScreenHelper.getScaled(20);
    }

    /**
     * Clears the selection on every edition, fixed or scrollable, and redraws the row.
     */
    public void unselectEditions() {
        for (CustomViewerEdition editions : this.editions) //unselect all
        {
            editions.setSelected(false);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // With no order bound, cells keep their previous values and only painting happens.
        if (order != null) {
            // Error rows tint every data cell except state and service type. The else branch
            // restores the defaults, so a row rebound to a valid order loses the tint.
            if (order.hasErrors) {
                setAppearance(1004, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1000, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1001, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1009, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1010, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1005, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1008, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
            } else {
                setAppearance(1004, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1000, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1001, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1009, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1010, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1005, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
                setAppearance(1008, 0xFFDFDFDF, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
            }
            // Runs after the error and default branches, so a credit order always has a tinted
            // amount cell.
            if (order.isCredit) {
                setAppearance(1005, 0x66EFB3B7, 0xFFBAD2B6, 0xFF888888, 0xFF222222);
            }

            String deliveryTime = "";

            // Uses the delivery time, then falls back to the order time. If both are null, the
            // cell is empty.
            if (this.order.deliveryDateTime != null) {
                deliveryTime = dateFormat.format(order.deliveryDateTime);
            } else if (this.order.orderDateTime != null) {
                deliveryTime = dateFormat.format(order.orderDateTime);
            }

            // Null text fields are shown as empty strings.
            setEditionValue(1004, this.order.channelName == null ? "" : this.order.channelName);
            setEditionValue(1000, deliveryTime);
            setEditionValue(1001, this.order.referenceDoc == null ? "" : this.order.referenceDoc);
            setEditionValue(1009, this.order.deliveryLocator == null ? "" : this.order.deliveryLocator);
            setEditionValue(1010, this.order.serieNumber == null ? "" : this.order.serieNumber);
            setEditionValue(1003, DeliveryState.getStateName(this.order.state));

            setEditionValue(1005, this.getAmountString(this.order.amount));

            setEditionValue(1008, order.phone != null ? order.phone : "" );

            // The image comes from the grid by channel id. Only channels 1 and 3 fall back to
            // bundled drawables when the grid has none.
            Bitmap img = grid.getChannelImage(this.order.channelId);

            if (order.channelId == 1 && img == null) {
                img = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.portalrest);
            }
            if (order.channelId == 3 && img == null) {
                img = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.splash);
            }

            setButtonCustomImage(1004, img);

            // Types 1, 2, 5 and 6 show the take-away image, 3 shows the bike and 7 reuses the
            // channel image. Any other type makes no call, so the button keeps whatever image it
            // had before.
            switch (order.serviceTypeId) {
                case 1:
                case 2:
                    setButtonCustomImage(1007, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.take_away));
                    break;
                case 3:
                    setButtonCustomImage(1007, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.delivery_bike));
                    break;
                case 5:
                case 6:
                    setButtonCustomImage(1007, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.take_away));
                    break;
                case 7:
                    setButtonCustomImage(1007, img);
                    break;
            }

            // This uses the three-colour overload on the state cell. States not listed make no
            // call and keep their earlier colours.
            switch (order.state) {
                case 1:
                    setAppearance(1003, 0xFF808000, 0xFF888888, 0xFFFFFFFF);
                    break;
                case 2:
                    setAppearance(1003, 0xFFA787BB, 0xFF888888, 0xFFFFFFFF);
                    break;
                case 3:
                    setAppearance(1003, 0xFF000080, 0xFF888888, 0xFFFFFFFF);
                    break;
                case 4:
                    setAppearance(1003, 0xFF008000, 0xFF888888, 0xFFFFFFFF);
                    break;
                case 5:
                case 8:
                    setAppearance(1003, 0xFFFF4040, 0xFF888888, 0xFFFFFFFF);
                    break;
                case 6:
                    setAppearance(1003, 0xFF66A6CA, 0xFF888888, 0xFFFFFFFF);
                    break;
                case 7:
                    setAppearance(1003, 0xFFFFFFFF, 0xFF888888, 0xFF000000);
                    break;
            }
        }

        // Rebuilt on every draw because editions can change their draw-last flag.
        lastToDraw.clear();

        for (CustomViewerEdition ce : editions) {
            if (ce.isDrawLast()) {
                lastToDraw.add(ce);
            } else {
                ce.draw(canvas, resources);
            }
        }

        // The rectangle is painted after the scrolling editions and before the buttons, so the
        // channel button stays visible on top of it.
        if (rect != null) {
            canvas.drawRect(rect, rectPaint);
        }

        for (CustomViewerButton cb : buttons) {
            cb.draw(canvas, resources);
        }

        //Draw custom viewers that must be drawn last to correctly scroll
        for (CustomViewerEdition ce: lastToDraw) {
            ce.draw(canvas, resources);
        }

        // The selector is painted last so it overlays every cell.
        if (rowSelector != null) {
            rowSelector.draw(canvas, resources);
        }
    }

    /**
     * A null amount gives an empty cell. Otherwise the value has exactly two decimals with the
     * default locale's separator, so 12.5 becomes "12.50" and 3 becomes "3.00".
     */
    private String getAmountString(BigDecimal amount) {
        if (amount == null) {
            return "";
        }

        return decimalFormat.format(amount);
    }

    /**
     * Example with a scaled threshold of 4: a down event at x 100 and a move to 103 give a delta
     * of 3, which is ignored. A move to 110 sends 10 to the grid, and if the grid scrolls, 110
     * becomes the new base for the next delta.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int px = (int) event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialPX = px;
                break;

            case MotionEvent.ACTION_MOVE:
                int pxMove = px - initialPX;
                //prevent small movements:
                if (pxMove > ScreenHelper.getScaled(4) || pxMove < -ScreenHelper.getScaled(4)) {
                    if (grid != null) {
                        // Once the grid accepts the scroll, the parent may no longer take over the
                        // gesture, and touchCancel is called so the drag does not also count as a
                        // tap on a cell.
                        boolean scrolled = grid.scrollRows(pxMove);
                        if (scrolled) {
                            initialPX = px;
                            getParent().requestDisallowInterceptTouchEvent(true);
                            touchCancel();
                        }
                    }
                }
                break;
        }

        // The event always reaches the base class, whether or not a scroll happened.
        return super.onTouchEvent(event);
    }

    /**
     * Gives every scrollable edition, checkbox and button the same left margin. If a view rejects
     * the margin, the views handled before it already hold the new value.
     */
    public void scrollRow(int leftMargin) {
        // stops without redrawing as soon as a view rejects the new margin
        for (CustomViewerEdition ce : scrollableViews) {
            if (!ce.setLeftMargin(leftMargin)) {
                return;
            }
        }
        for (CustomViewerCheck ck: scrollableCheckbox) {
            if (!ck.setLeftMargin(leftMargin)) {
                return;
            }
        }
        for (CustomViewerButton cb: scrollableButtons) {
            if (!cb.setLeftMargin(leftMargin)) {
                return;
            }
        }
        // The row is redrawn only when every scrollable view accepted the margin.
        invalidate();
    }
}
