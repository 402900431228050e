package icg.tpv.entities.translation;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import icg.tpv.entities.serializable.XMLSerializable;

/**
 * Translations of the texts of an entity into one language, as they are saved in the cloud.
 */
@Root(strict=false)
public class EntityTranslationList extends XMLSerializable {

    private static final long serialVersionUID = 4913394087036618452L;

    @Element(required=false)
    public int languageId;
    @Element(required=false)
    public int entityId;
    @ElementList(required=false, inline=true)
    private List<EntityTranslation> list;

    /** Used by Simple when the list is read. */
    public EntityTranslationList() {
    }

    public EntityTranslationList(int languageId, int entityId, List<EntityTranslation> translations) {
        this.languageId = languageId;
        this.entityId = entityId;
        this.list = translations == null ? new ArrayList<>() : new ArrayList<>(translations);
    }

    public List<EntityTranslation> getList() {
        if (list == null)
            list = new ArrayList<>();
        return list;
    }
}
