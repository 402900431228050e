package icg.android.ordersToDeliver.ordersGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.SparseArray;

import icg.android.controls.ScreenHelper;
import icg.android.controls.customViewer.CustomViewer;
import icg.android.controls.customViewer.CustomViewerPart;
import icg.android.ordersToDeliver.OrdersToDeliverFrame;
import icg.tpv.entities.document.ChannelInfo;
import icg.tpv.entities.document.OrderToDeliver;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders to deliver, one {@link OrdersGridRow} each, newest delivery time first as the loader
 * gives them. Rows scroll horizontally together with the header and the filter combos of the frame
 * ({@link #scrollRows(int)}); touching a cell reports the order and the cell's column.
 */
public class OrdersGrid extends CustomViewer {

    private OrdersGridHeader header;
    private OrdersToDeliverFrame frame;
    private OnOrdersGridListener listener;
    private final SparseArray<Bitmap> channelImages = new SparseArray<>();
    private List<OrderToDeliver> dataSource = new ArrayList<>();
    private int scroll = 0;
    private int rowHeight = ScreenHelper.getScaled(44);

    public OrdersGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientationMode() {
        rowHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 44 : 80);
    }

    public void setHeader(OrdersGridHeader header) {
        this.header = header;
    }

    public void setFrame(OrdersToDeliverFrame frame) {
        this.frame = frame;
    }

    public void setListener(OnOrdersGridListener listener) {
        this.listener = listener;
    }

    /** The logos of the channels, decoded once and looked up by channel id. */
    public void setChannelImages(ArrayList<ChannelInfo> channels) {
        channelImages.clear();
        if (channels == null)
            return;
        for (ChannelInfo channel : channels) {
            if (channel.imageBytes != null && channel.imageBytes.length > 0) {
                Bitmap image = BitmapFactory.decodeByteArray(channel.imageBytes, 0, channel.imageBytes.length);
                if (image != null)
                    channelImages.put(channel.channelId, image);
            }
        }
    }

    /** The logo of the channel, or null when the channel sent none. */
    public Bitmap getChannelImage(int channelId) {
        return channelImages.get(channelId);
    }

    /** Shows the orders, reusing the rows already built and keeping the horizontal scroll. */
    public void setDatasource(List<OrderToDeliver> orders) {
        dataSource = orders == null ? new ArrayList<>() : orders;
        while (parts.size() > dataSource.size())
            removeViewerPart(parts.get(parts.size() - 1));
        while (parts.size() < dataSource.size()) {
            OrdersGridRow row = new OrdersGridRow(getContext());
            row.grid = this;
            addViewerPart(row, rowHeight + ScreenHelper.getScaled(10));
            row.scrollRow(scroll);
        }
        for (int i = 0; i < dataSource.size(); i++)
            ((OrdersGridRow) parts.get(i)).setDataContext(dataSource.get(i));
        refresh();
    }

    public List<OrderToDeliver> getDatasource() {
        return dataSource;
    }

    public void refresh() {
        for (CustomViewerPart part : parts)
            part.invalidate();
        if (header != null)
            header.invalidate();
    }

    /** Selects or unselects the cells of every row. */
    public void changeAllRowsSelection(boolean selected) {
        for (CustomViewerPart part : parts) {
            if (selected)
                part.setRowSelected(true);
            else
                ((OrdersGridRow) part).unselectEditions();
        }
        if (!selected)
            unSelectAll();
    }

    /**
     * Moves the scrolling columns by movement pixels, within the width the columns exceed the
     * screen. False when nothing moved (already at an end, or everything fits).
     */
    public boolean scrollRows(int movement) {
        int minScroll = parts.isEmpty() ? new OrdersGridRow(getContext()).getMaxScroll() : ((OrdersGridRow) parts.get(0)).getMaxScroll();
        minScroll = Math.min(0, minScroll);
        int newScroll = Math.max(minScroll, Math.min(0, scroll + movement));
        if (newScroll == scroll)
            return false;
        scroll = newScroll;
        for (CustomViewerPart part : parts)
            ((OrdersGridRow) part).scrollRow(scroll);
        if (header != null)
            header.setScroll(scroll);
        if (frame != null)
            frame.scrollRow(scroll);
        return true;
    }

    @Override
    protected void onEditionSelected(CustomViewerPart part, int type, boolean isSelected) {
        super.onEditionSelected(part, type, isSelected);
        if (isSelected)
            notifyCell(part, type);
    }

    @Override
    protected void onButtonClick(CustomViewerPart part, int buttonId) {
        super.onButtonClick(part, buttonId);
        notifyCell(part, buttonId);
    }

    private void notifyCell(CustomViewerPart part, int columnId) {
        if (listener == null || !(part instanceof OrdersGridRow))
            return;
        OrderToDeliver order = ((OrdersGridRow) part).getOrder();
        if (order != null)
            listener.onOrdersGridCellSelected(order, columnId);
    }
}
