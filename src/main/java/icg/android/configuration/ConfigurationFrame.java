package icg.android.configuration;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

/**
 * The foot of the configuration screen: the version of the program and the customer account of
 * the terminal. Label 103 is shown only for Sweden (the configuration screen decides).
 */
public class ConfigurationFrame extends RelativeLayoutForm {

	private static final int VERSION_LABEL = 101;
	private static final int CUSTOMER_LABEL = 102;
	private static final int SWEDEN_LABEL = 103;

	public ConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		addLabel(VERSION_LABEL, 20, 5, MsgCloud.getMessage("Version"), 300, FontType.SEGOE_CONDENSED, 18, -8947849);
		addLabel(CUSTOMER_LABEL, 330, 5, MsgCloud.getMessage("Customer"), 300, FontType.SEGOE_CONDENSED, 18, -8947849);
		addLabel(SWEDEN_LABEL, 640, 5, "", 300, FontType.SEGOE_CONDENSED, 18, -8947849);
	}

	public void setVersion(String version) {
		setLabelValue(VERSION_LABEL, MsgCloud.getMessage("Version") + " " + version);
	}

	public void setCustomerId(String customerId) {
		setLabelValue(CUSTOMER_LABEL, MsgCloud.getMessage("Customer") + " " + customerId);
	}
}
