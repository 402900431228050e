package icg.tpv.entities.contact;

import icg.tpv.entities.serializable.XMLSerializable;
import icg.tpv.entities.webservice.central.TranslationData;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A customer field a document type asks for before it can be issued. The name is the one shown,
 * chosen among the translated names for the current language.
 */
@Root(strict = false)
public class CustomerRequiredField extends XMLSerializable {
    private static final long serialVersionUID = -3536690263452640633L;

    @Element(required = false)
    private String name;
    @ElementList(required = false)
    private List<TranslationData> translatedNames;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        name = value;
    }

    public List<TranslationData> getTranslatedNames() {
        if (translatedNames == null)
            translatedNames = new ArrayList<>();
        return translatedNames;
    }
}
