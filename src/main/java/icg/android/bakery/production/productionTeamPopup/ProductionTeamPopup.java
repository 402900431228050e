package icg.android.bakery.production.productionTeamPopup;

import android.content.Context;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.production.ProductionTeam;

import java.util.List;

/**
 * Lets the user pick the production team the list is filtered by. Each option's id is the team
 * id and its data the team.
 */
public class ProductionTeamPopup extends OptionsPopup {

	public ProductionTeamPopup(Context context) {
		super(context, null);
		setTitle(MsgCloud.getMessage("ProductionTeam"));
		hide();
	}

	public void setDatasource(List<ProductionTeam> productionTeamList) {
		clearOptions();
		if (productionTeamList != null)
			for (ProductionTeam team : productionTeamList)
				addOption(team.productionTeamId, team.name, team);
	}
}
