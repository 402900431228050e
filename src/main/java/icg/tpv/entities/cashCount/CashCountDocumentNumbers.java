package icg.tpv.entities.cashCount;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The range of document numbers of one serie and document type a cash count covers. Two entries
 * are equal when their document type and serie are.
 */
@Root(strict = false)
public class CashCountDocumentNumbers {
    @Element(required = false)
    private int docTypeId;
    @Element(required = false)
    private String serie;
    @Element(required = false)
    private int docMinNumber;
    @Element(required = false)
    private int docMaxNumber;

    public int getDocTypeId() {
        return docTypeId;
    }

    public void setDocTypeId(int value) {
        this.docTypeId = value;
    }

    public String getSerie() {
        return serie == null ? "" : serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public int getDocMinNumber() {
        return docMinNumber;
    }

    public void setDocMinNumber(int value) {
        this.docMinNumber = value;
    }

    public int getDocMaxNumber() {
        return docMaxNumber;
    }

    public void setDocMaxNumber(int value) {
        this.docMaxNumber = value;
    }

    /**
     * True when the entry has no serie and no numbers, so there is nothing to show for it.
     */
    public boolean isEmptyLine() {
        return getSerie().isEmpty() && docMinNumber == 0 && docMaxNumber == 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        if (!(other instanceof CashCountDocumentNumbers))
            return false;
        CashCountDocumentNumbers numbers = (CashCountDocumentNumbers) other;
        return docTypeId == numbers.docTypeId && getSerie().equals(numbers.getSerie());
    }

    @Override
    public int hashCode() {
        return 31 * docTypeId + getSerie().hashCode();
    }
}
