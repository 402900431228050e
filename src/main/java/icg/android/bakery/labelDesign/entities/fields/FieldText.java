/*
 * Label-design metadata for a generic text field: content type and type both 1, and not a group,
 * rich text or multi-line.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldText implements ILabelMetadata {
	
	@Override
	public String getName() {
		// The display name is fetched from MsgCloud under the GenericText key each time.
		return MsgCloud.getMessage("GenericText");
	}

	@Override
	public int getContentType() {
		return 1;
	}

	@Override
	public int getType() {
		return 1;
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
