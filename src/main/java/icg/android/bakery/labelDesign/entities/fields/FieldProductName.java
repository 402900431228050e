/*
 * Label-design metadata for the product name field, returning fixed codes and false for the group,
 * rich-text and multi-line flags.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldProductName implements ILabelMetadata {

	@Override
	public String getName() {
		return MsgCloud.getMessage("ProductName");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		// Type 50 separates this field from the others that share content type 1.
		return 50;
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
