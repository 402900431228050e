/*
 * Label-design metadata for the product image field: a fixed, non-group entry that is neither rich
 * text nor multi-line.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldProductImage implements ILabelMetadata {

	@Override
	public String getName() {
		// The display name is looked up from MsgCloud on every call.
		return MsgCloud.getMessage("ProductImage");
	}

	@Override
	public int getContentType() {
		return 3;
	}

	@Override
	public int getType() {
		return 60;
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
