package icg.android.ordersToDeliver.ordersGrid;

import icg.android.controls.ScreenHelper;

/**
 * Column ids and widths (in screen pixels, already scaled) of the orders grid, shared by the
 * header, the rows and the filter combos over the header. Channel, delivery time and booking
 * reference stay fixed on the left; the rest scroll horizontally.
 */
public class OrdersGridColumn {

    public static final int DELIVERY_TIME = 1000;
    public static final int BOOKING_REFERENCE = 1001;
    public static final int STATE = 1003;
    public static final int CHANNEL = 1004;
    public static final int AMOUNT = 1005;
    public static final int SERVICE_TYPE = 1007;
    public static final int PHONE = 1008;
    public static final int DELIVERY_LOCATOR = 1009;
    public static final int ORDER_NUMBER = 1010;

    public static final int CHANNEL_WIDTH = scaled(40, 60);
    public static final int DELIVERY_TIME_WIDTH = scaled(240, 320);
    public static final int BOOKING_REFERENCE_WIDTH = scaled(150, 200);
    public static final int DELIVERY_LOCATOR_WIDTH = scaled(140, 200);
    public static final int ORDER_NUMBER_WIDTH = scaled(140, 200);
    public static final int STATE_WIDTH = scaled(140, 200);
    public static final int AMOUNT_WIDTH = scaled(100, 150);
    public static final int PHONE_WIDTH = scaled(140, 200);
    public static final int SERVICE_TYPE_WIDTH = scaled(50, 70);

    private static int scaled(int horizontal, int vertical) {
        return ScreenHelper.getScaled(ScreenHelper.isHorizontal ? horizontal : vertical);
    }

    private OrdersGridColumn() {
    }
}
