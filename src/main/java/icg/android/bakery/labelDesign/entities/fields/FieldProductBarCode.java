/*
 * Label field metadata named by the localized "Barcode" message: type code 54 with content type 4,
 * single-line, plain text and not a group, all constant for every instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldProductBarCode implements ILabelMetadata {
	
	public String getName(){
		return MsgCloud.getMessage("Barcode");
	}

	@Override
	public int getContentType() {
		return 4;
	}

	@Override
	public int getType() {
		return 54;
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
