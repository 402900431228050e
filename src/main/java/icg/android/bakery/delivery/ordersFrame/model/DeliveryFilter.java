/*
 * Holds the chosen delivery team and tells the one registered listener whenever a team is set,
 * even if it is unchanged.
 */
package icg.android.bakery.delivery.ordersFrame.model;

import icg.tpv.entities.production.DeliveryTeam;

public class DeliveryFilter {

    public DeliveryTeam deliveryTeam;

    private DeliveryFilterListener listener;
    public interface DeliveryFilterListener {
        void onDeliveryFilterChanged(DeliveryFilter deliveryFilter);
    }

    public void setListener(DeliveryFilterListener listener) {
        this.listener = listener;
    }

    public void setDeliveryTeam(DeliveryTeam deliveryTeam) {
        this.deliveryTeam = deliveryTeam;
        sendFilterChanged();
    }


    public String getDeliveryTeam() {

        // Gives an empty string, never null, when no team is chosen or the team has no name.
        if (deliveryTeam == null || deliveryTeam.name == null)
            return "";

        return deliveryTeam.name;
    }

    private void sendFilterChanged() {
        if(listener != null)
            listener.onDeliveryFilterChanged(this);
    }
}
