package icg.tpv.entities.fiscalEntity;

import java.util.ArrayList;
import java.util.List;

import icg.tpv.entities.document.DocumentTax;

/**
 * Record signed by the French fiscal module, as the signature test screen shows it: its kind
 * (fiscalType 200 to 211: documents, daily, monthly and yearly cash counts, Z report, audit and
 * fiscal file validation), the data signed as text and its signature with the previous one.
 */
public class FiscalEntity {

    private final int fiscalType;
    private final String name;

    public String docId;
    public String date;
    public String time;
    public String periodId;
    public String customerFiscalId;
    public String customerName;
    public String customerPostalCode;
    public String recordId;
    public String actionId;
    public String sellerId;
    public String posId;
    public String signature;
    public String lastSignature;
    public List<DocumentTax> taxes = new ArrayList<>();

    public FiscalEntity(int fiscalType, String name) {
        this.fiscalType = fiscalType;
        this.name = name;
    }

    public int getFiscalType() {
        return fiscalType;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    @Override
    public String toString() {
        return getName();
    }
}
