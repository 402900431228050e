/*
 * Hidden option popup of delivery teams; each option is keyed by the team id and carries its
 * DeliveryTeam as data.
 */
package icg.android.bakery.delivery.ordersFrame.popups;

import android.content.Context;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.production.DeliveryTeam;

import java.util.List;

public class DeliveryTeamPopup extends OptionsPopup{

    /**
     * Stays false until setDatasource has run once.
     */
    public boolean isLoaded = false;

    public DeliveryTeamPopup(Context context){
        super(context, null);
        setVisibility(INVISIBLE);
        setTitle(MsgCloud.getMessage("Team"));
    }

    public void setDatasource(List<DeliveryTeam> deliveryTeams) {
        clearOptions();
        for (DeliveryTeam deliveryTeam : deliveryTeams) {
            addOption(deliveryTeam.deliveryTeamId, deliveryTeam.name, deliveryTeam);
        }
        // Set even when the list is empty, so it records that loading happened, not that teams
        // exist.
        isLoaded = true;
    }
}
