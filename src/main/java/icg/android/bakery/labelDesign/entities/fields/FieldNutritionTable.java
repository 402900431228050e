/*
 * Label field metadata named by the localized "NutritionalInfo" message: type code 225 with
 * content type 5, single-line, plain text and not a group, all constant for every instance.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldNutritionTable implements ILabelMetadata{
	
	public String getName(){
		return MsgCloud.getMessage("NutritionalInfo");
	}

	@Override
	public int getContentType() {
		return 5;
	}

	@Override
	public int getType() {
		return 225;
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
