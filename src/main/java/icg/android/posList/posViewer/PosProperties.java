package icg.android.posList.posViewer;

import android.content.Context;

import icg.android.posList.customViewer.ViewerField;
import icg.cloud.messages.MsgCloud;

/**
 * What identifies the terminal: its type, alias, address on the network, serial number,
 * version and the cash count terminal it belongs to. The values are only shown.
 */
public class PosProperties extends PosFieldsPart {

	private final ViewerField typeField;
	private final ViewerField aliasField;
	private final ViewerField ipField;
	private final ViewerField serialNumberField;
	private final ViewerField versionField;
	private final ViewerField cashCountField;

	public PosProperties(Context context) {
		super(context);
		typeField = addEditField(0, MsgCloud.getMessage("TerminalType"));
		aliasField = addEditField(0, MsgCloud.getMessage("Alias"));
		ipField = addEditField(0, MsgCloud.getMessage("IPAddress"));
		serialNumberField = addEditField(0, MsgCloud.getMessage("SerialNumber"));
		versionField = addEditField(0, MsgCloud.getMessage("Version"));
		cashCountField = addEditField(0, MsgCloud.getMessage("CashCountPos"));
		for (ViewerField field : fields)
			field.isEnabled = false;
	}

	@Override
	protected void refreshValues() {
		typeField.value = pos.getPosTypeName();
		aliasField.value = pos.getAlias();
		ipField.value = pos.ip;
		serialNumberField.value = pos.posSerialNumber;
		versionField.value = pos.getPosConfiguration().posVersion;
		cashCountField.value = pos.getCashCountPosName();
	}
}
