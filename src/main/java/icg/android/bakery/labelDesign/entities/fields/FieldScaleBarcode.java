/*
 * Label-design metadata for the scale barcode field, with fixed codes and false for the group,
 * rich-text and multi-line flags.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldScaleBarcode implements ILabelMetadata {


	@Override
	public String getName() {
		return MsgCloud.getMessage("ScaleBarCode");
	}

	@Override
	public int getContentType() {
		// Content type 6 and type 301 are used by no other field in these files.
		return 6;
	}

	@Override
	public int getType() {
		return 301;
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
