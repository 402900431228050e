package icg.android.customSelections;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.form.RelativeLayoutForm;
import icg.cloud.messages.MsgCloud;

/**
 * The form of the editors of records that have only a name: the name, which the screen edits
 * when it is touched.
 */
public class NameFrame extends RelativeLayoutForm {

	private static final int NAME_COMBO = 1;

	private Runnable onEditName;

	public NameFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		addLabel(0, 40, 30, MsgCloud.getMessage("Name"), 500, FontType.SEGOE_CONDENSED, 21, 0xff999999);
		addComboBox(NAME_COMBO, 40, 65, 500).setImage(null);
	}

	public void setOnEditName(Runnable onEditName) {
		this.onEditName = onEditName;
	}

	public void setName(String name) {
		setComboBoxValue(NAME_COMBO, name == null ? "" : name);
	}

	@Override
	protected void comboClick(int comboId, int index) {
		if (onEditName != null)
			onEditName.run();
	}
}
