package icg.tpv.entities.documentDesign;

/**
 * A part of a document design: which part, a number that qualifies it and a text.
 */
public class DocumentDesignPart {
    public DocumentDesignPartType type;
    public int value;
    public String text;

    public DocumentDesignPart(DocumentDesignPartType type, int value, String text) {
        this.type = type;
        this.value = value;
        this.text = text;
    }
}
