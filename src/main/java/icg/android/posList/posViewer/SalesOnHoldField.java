package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;

/**
 * Whether the sales the terminal puts on hold get an alias by themselves (150).
 */
public class SalesOnHoldField extends PosFieldsPart {

	public static final int AUTOMATIC_ALIAS = 150;

	private final ViewerField automaticAliasField;

	public SalesOnHoldField(Context context) {
		super(context);
		automaticAliasField = addCheckField(AUTOMATIC_ALIAS, MsgCloud.getMessage("AutomaticAlias"));
	}

	@Override
	protected void refreshValues() {
		automaticAliasField.booleanValue = pos.getPosConfiguration().saleOnHoldAutomaticAlias;
	}
}
