package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The name of something in one language.
 */
@Root(strict = false)
public class TranslationData {
    @Element(required = false)
    public int languageId;
    @Element(required = false)
    public String name;
}
