package icg.android.vehicle;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

/**
 * The content of the vehicle screen, under its menu: the vehicle type, which the screen lets
 * choose when it is touched.
 */
public class VehicleFrame extends RelativeLayoutForm {

	private static final int TYPE_COMBO = 1;

	private Runnable onChooseType;

	public VehicleFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(0, 40, 30, MsgCloud.getMessage("VehicleType"), 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(TYPE_COMBO, 40, 65, 500);
	}

	public void setOnChooseType(Runnable onChooseType) {
		this.onChooseType = onChooseType;
	}

	public void setVehicleType(String typeName) {
		setComboBoxValue(TYPE_COMBO, typeName);
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (onChooseType != null)
			onChooseType.run();
	}
}
