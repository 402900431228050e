/*
 * Label field metadata named by the localized "OfferEndDate" message: type code 116, content type
 * 1, single-line, plain text and not a group; every getter, getName included, overrides
 * ILabelMetadata and returns a constant.
 */
package icg.android.bakery.labelDesign.entities.fields;

import icg.android.bakery.labelDesign.entities.ILabelMetadata;
import icg.cloud.messages.MsgCloud;

public class FieldOfferEndDate implements ILabelMetadata {

    @Override
    public String getName() {
        return MsgCloud.getMessage("OfferEndDate");
    }

    @Override
    public int getType() {
        return 116;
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
