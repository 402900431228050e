/*
 * Label field metadata whose name is the localized "ExpirationDate" message: type code 219,
 * content type 1, single-line, plain text and not a group, all fixed for every instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldBestBeforeDate implements ILabelMetadata {
	
	public String getName(){
		return MsgCloud.getMessage("ExpirationDate");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 219;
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
