/*
 * Group header in the label-design field list: isGroup is true and, like the other groups, type is
 * 0.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class GroupGeneral implements ILabelMetadata {

	@Override
	public String getName() {
		// The localized name is upper-cased using the device's default locale.
		return MsgCloud.getMessage("General").toUpperCase();
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 0;
	}
	
	@Override
	public boolean isGroup() {
		return true;
	}
	
	@Override
	public boolean isRichText() {
		return false;
	}
	
	@Override
	public boolean isMultiLine() {
		return false;
	}
}
