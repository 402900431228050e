/*
 * Integer column ids shared by the orders grid's header and template to add and look up columns.
 */
package icg.android.bakery.delivery.ordersFrame.ordersGrid;

public class OrdersGridColumn {

    public final static int CHECK  = 1;
    public final static int NAME = 2;
    public final static int CITY = 3;
    public final static int SERIE_NUMBER = 4;
    public final static int ARROW  = 5;
}
