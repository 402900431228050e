/*
 * Label field metadata named by the localized "Conservation" message: type code 222, content type
 * 1, and unlike most fields here it is both multi-line and rich text, not a group.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldConservation implements ILabelMetadata {
	
	public String getName(){
		return MsgCloud.getMessage("Conservation");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 222;
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public boolean isMultiLine() {
		return true;
	}

	@Override
	public boolean isRichText() {
		return true;
	}

}
