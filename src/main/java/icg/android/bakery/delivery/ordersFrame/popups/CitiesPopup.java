/*
 * Option popup listing city names, created hidden and titled "City" through MsgCloud.
 */
package icg.android.bakery.delivery.ordersFrame.popups;

import android.content.Context;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;

import java.util.List;

public class CitiesPopup extends OptionsPopup {

    public CitiesPopup(Context context){
        super(context, null);
        setVisibility(INVISIBLE);
        setTitle(MsgCloud.getMessage("City"));
    }

    public void setDatasource(List<String> cities) {
        clearOptions();
        for (String cityName : cities) {
            // Every city option gets id 0 and no data object, so only its text tells one city from
            // another.
            addOption(0, cityName, null);
        }
    }
}
