/*
 * Integer ids that key the columns, shared by the delivery grid header and the row template.
 */
package icg.android.bakery.delivery.ordersFrame.deliveryGrid;

public class DeliveryGridColumn {

    public static final int UNITS = 1;
    public static final int MEASURE = 2;
    public static final int STOCK = 3;
    public static final int PRODUCT_NAME = 4;

}
