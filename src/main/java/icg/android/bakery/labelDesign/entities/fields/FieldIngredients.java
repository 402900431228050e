/*
 * Label field metadata named by the localized "Ingredients" message: type code 221, content type
 * 1, multi-line and rich text, not a group, with every value fixed per instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldIngredients implements ILabelMetadata{
	
	public String getName(){
		return MsgCloud.getMessage("Ingredients");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 221;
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
		return true;
	}

}
