/*
 * Options popup listing routes, hidden until shown. setDatasource replaces all options, using each
 * route's id as the option id, its name as the text and the Route itself as extra data. It then
 * marks the popup as loaded.
 */
package icg.android.bakery.delivery.ordersFrame;

import android.content.Context;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.distribution.Route;

import java.util.List;

public class RoutePopup extends OptionsPopup {
    public boolean isLoaded;

    public RoutePopup(Context context) {
        super(context, null);
        setVisibility(INVISIBLE);
        isLoaded = false;

        setTitle(MsgCloud.getMessage("Routes"));
    }

    public void setDatasource(List<Route> list) {
        clearOptions();

        for (Route item : list) {
            addOption(item.routeId, item.name, item);
        }

        isLoaded = true;
    }
}
