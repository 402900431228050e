package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import java.math.BigDecimal;

/**
 * The gift card balance of a reported payment.
 */
public class GiftDetail {

    public BigDecimal balance;

    @Override
    public String toString() {
        return "gift balance " + balance;
    }
}
