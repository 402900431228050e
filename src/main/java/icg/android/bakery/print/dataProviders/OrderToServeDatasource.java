/*
 * Maps an order to deliver to print text by field number: 1 gives the customer name, 2 the serie
 * and number, 3 the city, and any other number an empty string.
 */
package icg.android.bakery.print.dataProviders;

import icg.tpv.entities.document.OrderToServe;

/**
 * Orders to deliver: 1 customer name, 2 serie and number, 3 city.
 */
public class OrderToServeDatasource extends PrintListDatasource<OrderToServe> {

    @Override
    protected String getValue(OrderToServe order, int field) {
        switch (field) {
            case 1:
                return order.getCustomerName();
            case 2:
                return order.getSerieAndNumber();
            case 3:
                return order.getCity();
            default:
                return "";
        }
    }
}
