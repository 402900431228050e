/*
 * Label field metadata named by the localized "Image" message: type code 2 and content type 3,
 * single-line, plain text, not a group, with every value fixed.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldImage implements ILabelMetadata {
	
	public String getName(){
		return MsgCloud.getMessage("Image");
	}

	@Override
	public int getContentType() {
		return 3;
	}

	@Override
	public int getType() {
		return 2;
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
