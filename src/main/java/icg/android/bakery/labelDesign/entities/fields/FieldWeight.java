/*
 * Label-design metadata for the weight field, with fixed codes and false for the group, rich-text
 * and multi-line flags.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldWeight implements ILabelMetadata {


	@Override
	public String getName() {
		return MsgCloud.getMessage("Weight");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		// Type 300 distinguishes this field from the others that share content type 1.
		return 300;
	}

	@Override
	public boolean isGroup() {
		return false;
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
