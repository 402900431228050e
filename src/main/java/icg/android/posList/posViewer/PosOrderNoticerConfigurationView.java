/*
 * Shows how an order noticer terminal notifies customers: two check rows and a message row, filled
 * from the terminal's parameters with configuration ids 70, 71 and 72. Through PosFieldsPart, a
 * check is reported with its new state and the message row with its current text. refreshValues
 * finds each parameter by a linear search, and a missing one reads as unchecked or as empty text.
 */
package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.configuration.SystemParameterRecord;

/**
 * How an order noticer terminal tells customers their order is ready: by WhatsApp (110), by SMS
 * (111), and the message it sends (112). The values are parameters of the terminal (70, 71 and
 * 72).
 */
public class PosOrderNoticerConfigurationView extends PosFieldsPart {

	public static final int NOTIFY_USING_WHATSAPP = 110;
	public static final int NOTIFY_USING_SMS = 111;
	public static final int NOTIFICATION_MESSAGE = 112;

	private static final int WHATSAPP_PARAMETER = 70;
	private static final int SMS_PARAMETER = 71;
	private static final int MESSAGE_PARAMETER = 72;

	private final ViewerField whatsappField;
	private final ViewerField smsField;
	private final ViewerField messageField;

	public PosOrderNoticerConfigurationView(Context context) {
		super(context);
		whatsappField = addCheckField(NOTIFY_USING_WHATSAPP, MsgCloud.getMessage("SendNotificationUsingWhatsapp"));
		smsField = addCheckField(NOTIFY_USING_SMS, MsgCloud.getMessage("SendNotificationUsingSMS"));
		// A text row makes a click report the message text instead of its ViewerField.
		messageField = addTextField(NOTIFICATION_MESSAGE, MsgCloud.getMessage("SendNotificationMessage"));
	}

	@Override
	protected void refreshValues() {
		SystemParameterRecord whatsapp = getParameter(WHATSAPP_PARAMETER);
		SystemParameterRecord sms = getParameter(SMS_PARAMETER);
		SystemParameterRecord message = getParameter(MESSAGE_PARAMETER);
		// A missing parameter leaves the check off.
		whatsappField.booleanValue = whatsapp != null && whatsapp.booleanValue;
		smsField.booleanValue = sms != null && sms.booleanValue;
		// A missing record or a null text both show as an empty string, so the row never holds
		// null.
		messageField.value = message == null || message.stringValue == null ? "" : message.stringValue;
	}

	/**
	 * Returns the first parameter with a matching id, or null when none matches; the terminal's
	 * parameter list must be non-null.
	 */
	private SystemParameterRecord getParameter(int configurationId) {
		for (SystemParameterRecord parameter : pos.getParameters())
			if (parameter.configurationId == configurationId)
				return parameter;
		return null;
	}
}
