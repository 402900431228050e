/*
 * Holds the payments of one reported transaction; the list starts empty and toString prints it.
 */
package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import java.util.ArrayList;
import java.util.List;

public class PaymentDetails {

    public List<PaymentDetail> paymentDetail = new ArrayList<>();

    @Override
    public String toString() {
        return paymentDetail.toString();
    }
}
