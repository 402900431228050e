/*
 * Label field metadata named by the localized "NetWeight" message: type code 220, content type 1,
 * single-line, plain text, not a group, with every value fixed per instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldNetWeight implements ILabelMetadata {
	
	public String getName(){
		return MsgCloud.getMessage("NetWeight");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 220;
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public boolean isMultiLine() {
		return false;
	}

	@Override
	public boolean isRichText() {
		return false;
	}

}
