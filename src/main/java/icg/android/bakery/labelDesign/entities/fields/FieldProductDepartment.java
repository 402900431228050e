/*
 * Label field metadata named by the localized "Department" message: type code 57, content type 1,
 * single-line, plain text and not a group, all values constant for every instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldProductDepartment implements ILabelMetadata{
	
	public String getName(){
		return MsgCloud.getMessage("Department");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 57;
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
