package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.LicenseType;

/**
 * The default values of the terminal: its price list (10), the orientation of its screen (13,
 * fixed while the viewer is in fixed vertical mode), and its cash box (14).
 * Electronic menus, kiosk tablets and TS20 terminals only have the price list.
 */
public class PosDefaultValues extends PosFieldsPart {

	public static final int PRICE_LIST = 10;
	public static final int ORIENTATION = 13;
	public static final int CASH_BOX = 14;

	private final ViewerField priceListField;
	private final ViewerField orientationField;
	private final ViewerField cashBoxField;
	private boolean isFixedVerticalMode = false;

	public PosDefaultValues(Context context) {
		super(context);
		priceListField = addEditField(PRICE_LIST, MsgCloud.getMessage("PriceList"));
		orientationField = addEditField(ORIENTATION, MsgCloud.getMessage("Orientation"));
		cashBoxField = addEditField(CASH_BOX, MsgCloud.getMessage("CashBox"));
	}

	public void setIsFixedVerticalMode(boolean isFixedVerticalMode) {
		this.isFixedVerticalMode = isFixedVerticalMode;
		orientationField.isEnabled = !isFixedVerticalMode;
		if (pos != null)
			refreshValues();
		invalidate();
	}

	private boolean hasOnlyPriceList() {
		LicenseType type = pos.getLicenseType();
		return type == LicenseType.ELECTRONICMENU || type == LicenseType.S_ELECTRONICMENU || type == LicenseType.KIOSKTABLET || type == LicenseType.TS20;
	}

	@Override
	protected boolean isVisible(ViewerField field) {
		return field == priceListField || !hasOnlyPriceList();
	}

	@Override
	protected void refreshValues() {
		priceListField.value = pos.getDefaultPriceListName();
		orientationField.value = isFixedVerticalMode || !pos.isHorizontalMode ? MsgCloud.getMessage("Vertical") : MsgCloud.getMessage("Horizontal");
		cashBoxField.value = pos.getCashBoxName();
	}
}
