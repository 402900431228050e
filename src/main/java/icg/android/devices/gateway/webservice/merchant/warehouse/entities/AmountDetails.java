/*
 * Holds the list of amounts of one reported payment; toString prints the list's own text form.
 */
package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import java.util.ArrayList;
import java.util.List;

public class AmountDetails {

    public List<AmountDetail> amountDetail = new ArrayList<>();

    @Override
    public String toString() {
        return amountDetail.toString();
    }
}
