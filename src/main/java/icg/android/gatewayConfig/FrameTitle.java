package icg.android.gatewayConfig;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.devices.GatewayDevice;

/**
 * Top of the gateway screen, common to every model: the name of the gateway and its model. The
 * name is typed in the text keyboard, whose answer comes back to the activity with request code
 * 500; the model is chosen in the activity's models popup.
 */
public class FrameTitle extends RelativeLayoutForm {

	private static final int TITLE = 1;
	private static final int NAME_COMBO = 500;
	private static final int MODEL_COMBO = 509;

	private GatewayConfigActivity activity;

	public FrameTitle(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(TITLE, 40, 10, MsgCloud.getMessage("Gateway").toUpperCase(), 600, FontType.BEBAS, 36, 0xFF70A965);
		int lineEnd = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 40;
		addLine(0, 40, 55, lineEnd, 55, 0xFF999999);

		addLabel(0, 40, 70, MsgCloud.getMessage("Name"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		FormComboBox name = addComboBox(NAME_COMBO, 40, 100, 300);
		name.setImage(null);

		addLabel(0, 380, 70, MsgCloud.getMessage("Model"), 300, FontType.SEGOE_CONDENSED, 21, -6710887);
		addComboBox(MODEL_COMBO, 380, 100, 300);
	}

	public void setActivity(GatewayConfigActivity activity) {
		this.activity = activity;
	}

	public void setGateway(GatewayDevice gatewayDevice) {
		if (gatewayDevice != null) {
			setComboBoxValue(NAME_COMBO, gatewayDevice.getName());
			setComboBoxValue(MODEL_COMBO, gatewayDevice.getModel());
		}
	}

	@Override
	protected void comboClick(int id, int textId) {
		switch (id) {
			case NAME_COMBO:
				Intent intent = new Intent(activity, keyboardInputActivity.class);
				intent.putExtra("caption", MsgCloud.getMessage("Name"));
				intent.putExtra("defaultValue", getComboBoxValue(NAME_COMBO));
				activity.startActivityForResult(intent, NAME_COMBO);
				break;
			case MODEL_COMBO:
				activity.showGatewayModelsPopup();
				break;
		}
	}
}
