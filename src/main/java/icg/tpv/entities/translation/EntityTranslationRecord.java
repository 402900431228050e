package icg.tpv.entities.translation;

/**
 * Row of a translation grid: a language and the text of the entity in it.
 */
public class EntityTranslationRecord {

    public int languageId;
    public String languageName;
    public String value;
}
