package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

import java.math.BigDecimal;

/**
 * One amount of a reported payment (its kind and value).
 */
public class AmountDetail {

    public String type;
    public BigDecimal amount;

    @Override
    public String toString() {
        return type + "=" + amount;
    }
}
