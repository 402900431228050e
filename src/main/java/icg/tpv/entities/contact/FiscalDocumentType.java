package icg.tpv.entities.contact;

/**
 * Kinds of fiscal identification documents, with the label printed before the fiscal id.
 */
public enum FiscalDocumentType {
    NIT(12, "NIT");

    private final int docTypeId;
    private final String fiscalIdText;

    FiscalDocumentType(int docTypeId, String fiscalIdText) {
        this.docTypeId = docTypeId;
        this.fiscalIdText = fiscalIdText;
    }

    public int getDocTypeId() {
        return docTypeId;
    }

    /**
     * The label of the document type with that id, empty when there is none.
     */
    public static String getFiscalIdTextByDocTypeId(int docTypeId) {
        for (FiscalDocumentType type : values())
            if (type.docTypeId == docTypeId)
                return type.fiscalIdText;
        return "";
    }
}
