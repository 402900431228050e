/*
 * Label-design metadata for the product reference field, with fixed codes and false for every
 * group, rich-text and multi-line flag.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldProductReference implements ILabelMetadata {


	@Override
	public String getName() {
		return MsgCloud.getMessage("Reference");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		// Type 53 is what sets this apart from other content-type-1 fields.
		return 53;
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
