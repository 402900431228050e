/*
 * Group header for price fields: isGroup returns true, and the type is 0, shared with the other
 * groups.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class GroupPrice implements ILabelMetadata {

	@Override
	public String getName() {
		// The localized name is upper-cased using the default locale.
		return MsgCloud.getMessage("Price").toUpperCase();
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
