/*
 * Label field metadata for the localized "Allergens" name: type code 223, content type 1,
 * single-line, plain text, not a group; getNew hands back a fresh instance with the same fixed
 * values.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldAllergens implements ILabelMetadata{
	
	public ILabelMetadata getNew(){
		return new FieldAllergens();
	}
	
	public String getName(){
		return MsgCloud.getMessage("Allergens");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 223;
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
