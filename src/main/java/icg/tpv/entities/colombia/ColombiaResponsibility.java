package icg.tpv.entities.colombia;

import icg.tpv.entities.contact.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * The fiscal responsibilities of a Colombian taxpayer, as the electronic invoice names them
 * (DIAN codes). A customer keeps the codes of his in one text, separated by ";"
 * (Customer.responsabilitiesId, for example "O-13;O-23"). R-99-PN ("not applicable, others")
 * marks the customers who get an electronic invoice without any other responsibility.
 */
public final class ColombiaResponsibility {

    public static final String SEPARATOR = ";";
    public static final String CODE_R99PN = "R-99-PN";

    private static final String[][] RESPONSIBILITIES = {
            {"O-13", "Gran contribuyente"},
            {"O-15", "Autorretenedor"},
            {"O-23", "Agente de retención IVA"},
            {"O-47", "Régimen simple de tributación"},
            {CODE_R99PN, "No aplica - Otros"}
    };

    private ColombiaResponsibility() {
    }

    /**
     * Every responsibility, in the order the DIAN lists them.
     */
    public static List<CodedRecord> getResponsibilities() {
        List<CodedRecord> list = new ArrayList<>();
        for (String[] responsibility : RESPONSIBILITIES)
            list.add(newRecord(responsibility[0], responsibility[1]));
        return list;
    }

    /**
     * The name of a code, or the code itself when it is not a known one.
     */
    public static String getName(String code) {
        for (String[] responsibility : RESPONSIBILITIES) {
            if (responsibility[0].equals(code))
                return responsibility[1];
        }
        return code;
    }

    /**
     * The codes kept in the text, without blanks; none for a null or empty text.
     */
    public static List<String> getCodesFromString(String codes) {
        List<String> list = new ArrayList<>();
        if (codes != null) {
            for (String code : codes.split(SEPARATOR)) {
                String trimmed = code.trim();
                if (!trimmed.isEmpty() && !list.contains(trimmed))
                    list.add(trimmed);
            }
        }
        return list;
    }

    /**
     * The responsibilities (code and name) of the codes kept in the text.
     */
    public static List<CodedRecord> getRecordsFromString(String codes) {
        List<CodedRecord> list = new ArrayList<>();
        for (String code : getCodesFromString(codes))
            list.add(newRecord(code, getName(code)));
        return list;
    }

    /**
     * The text that keeps the codes of the records; null when there are none.
     */
    public static String getRecordsAsString(List<CodedRecord> records) {
        List<String> codes = new ArrayList<>();
        if (records != null) {
            for (CodedRecord record : records) {
                if (record != null && record.code != null && !record.code.trim().isEmpty() && !codes.contains(record.code.trim()))
                    codes.add(record.code.trim());
            }
        }
        return codes.isEmpty() ? null : String.join(SEPARATOR, codes);
    }

    /**
     * Gives the customer responsibility R-99-PN when he does not have it yet.
     */
    public static void addCodeR99PN(Customer customer) {
        if (customer == null)
            return;
        List<String> codes = getCodesFromString(customer.responsabilitiesId);
        if (!codes.contains(CODE_R99PN)) {
            codes.add(CODE_R99PN);
            customer.responsabilitiesId = String.join(SEPARATOR, codes);
        }
    }

    /**
     * Takes responsibility R-99-PN from the customer; a customer left without any keeps none
     * (null).
     */
    public static void removeCodeR99PN(Customer customer) {
        if (customer == null)
            return;
        List<String> codes = getCodesFromString(customer.responsabilitiesId);
        if (codes.remove(CODE_R99PN))
            customer.responsabilitiesId = codes.isEmpty() ? null : String.join(SEPARATOR, codes);
    }

    private static CodedRecord newRecord(String code, String name) {
        CodedRecord record = new CodedRecord();
        record.code = code;
        record.name = name;
        return record;
    }
}
