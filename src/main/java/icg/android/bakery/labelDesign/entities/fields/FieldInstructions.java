/*
 * Label field metadata named by the localized "InstructionsForUse" message: type code 224, content
 * type 1, single-line, plain text and not a group, all values constant for every instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldInstructions implements ILabelMetadata{
	
	public String getName(){
		return MsgCloud.getMessage("InstructionsForUse");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 224;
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
