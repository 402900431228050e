package icg.android.devices.gateway.webservice.merchant.warehouse.entities;

/**
 * The loyalty points of a reported payment.
 */
public class LoyaltyDetail {

    public int pointsBalance;
    public int pointsEarned;

    @Override
    public String toString() {
        return "loyalty points " + pointsEarned + "/" + pointsBalance;
    }
}
