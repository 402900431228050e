package icg.tpv.entities.translation;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Answer of the cloud to a translation file request: the file with its name and content.
 */
@Root(strict=false)
public class TranslationResponse {

    @Element(required=false)
    public TranslationFile file;

    /** Translation file: its name and its content, as sent (base 64). */
    @Root(strict=false)
    public static class TranslationFile {
        @Element(required=false)
        public String name;
        @Element(required=false, data=true)
        public String data;
    }
}
