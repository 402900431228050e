/*
 * Label field metadata named by the localized "OfferStartDate" message: type code 115, content
 * type 1, single-line, plain text and not a group; every getter, getName included, overrides
 * ILabelMetadata and returns a constant.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldOfferStartDate implements ILabelMetadata {

    @Override
    public String getName() {
        return MsgCloud.getMessage("OfferStartDate");
    }

    @Override
    public int getType() {
        return 115;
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

    @Override
    public int getContentType() {
        return 1;
    }
}
