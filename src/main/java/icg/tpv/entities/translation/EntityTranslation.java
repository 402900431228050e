package icg.tpv.entities.translation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Translation of one text of an entity (field) into the language of the list it belongs to.
 */
@Root(strict=false)
public class EntityTranslation {

    @Element(required=false)
    public int fieldId;
    @Element(required=false)
    public String value;
}
