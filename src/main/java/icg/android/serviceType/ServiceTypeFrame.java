package icg.android.serviceType;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.ServiceType;

/**
 * The content of the service type screen, under its menu: the name of the service type (fixed for
 * the types the program defines) and the price list it sells with, which can be removed. A
 * touched field is edited by the activity.
 */
public class ServiceTypeFrame extends RelativeLayoutForm {

	private static final int NAME_COMBO = 1;
	private static final int PRICE_LIST_COMBO = 2;
	private static final int BUTTON_CLEAR_PRICE_LIST = 3;

	private ServiceTypeActivity activity;

	public ServiceTypeFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(0, 40, 30, MsgCloud.getMessage("Name"), 400, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(NAME_COMBO, 40, 65, 400).setImage(null);
		addLabel(0, 40, 130, MsgCloud.getMessage("PriceList"), 400, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(PRICE_LIST_COMBO, 40, 165, 400);
		addImageButton(BUTTON_CLEAR_PRICE_LIST, 450, 165, 50, 40, ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
	}

	public void setActivity(ServiceTypeActivity activity) {
		this.activity = activity;
	}

	public void setServiceType(ServiceType serviceType, boolean isNameEditable) {
		setComboBoxValue(NAME_COMBO, serviceType.getName());
		getViewById(NAME_COMBO).setEnabled(isNameEditable);
		setComboBoxValue(PRICE_LIST_COMBO, serviceType.priceListName == null ? "" : serviceType.priceListName);
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (comboId == NAME_COMBO)
			activity.editName();
		else if (comboId == PRICE_LIST_COMBO)
			activity.editPriceList();
	}

	@Override
	protected void buttonClick(int buttonId) {
		if (buttonId == BUTTON_CLEAR_PRICE_LIST)
			activity.removePriceList();
	}
}
