/*
 * Label field metadata named by the localized "BatchNumber" message: type code 56, content type 1,
 * multi-line but plain text, not a group, with every value fixed for each instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldProductBatchNumber implements ILabelMetadata{
	
	public String getName(){
		return MsgCloud.getMessage("BatchNumber");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 56;
	}

	@Override
	public boolean isGroup() {
		return false;
	}

	@Override
	public boolean isMultiLine() {
		return true;
	}

	@Override
	public boolean isRichText() {
		return false;
	}

}
