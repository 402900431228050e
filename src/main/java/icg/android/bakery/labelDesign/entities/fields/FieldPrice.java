/*
 * Label field metadata named by the localized "Price" message: type code 114, content type 1,
 * single-line, plain text and not a group, with every value fixed per instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldPrice implements ILabelMetadata {
	
	public String getName(){
		return MsgCloud.getMessage("Price");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 114;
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
