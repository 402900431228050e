package icg.tpv.entities.documentDesign;

import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A field of a receipt design: a text printed as it is, a parameter whose value the document
 * gives (parameterId), or a dynamic parameter, a field of a dynamic table added by an external
 * module, whose id the SQL description holds. The dynamic parameters known are kept in
 * dynamicParameters under their attribute id.
 */
@Root(strict = false)
public class BaseReceiptDesign {
    @Element(required = false)
    public int parameterId;

    public static final Map<Integer, DynamicField> dynamicParameters = new HashMap<>();

    /** Parameters a design field can print from the document. */
    public static final int PARAMETER_SERIE_NUMBER = 1;
    public static final int PARAMETER_DATE = 2;
    public static final int PARAMETER_TIME = 3;
    public static final int PARAMETER_ALIAS = 4;
    public static final int PARAMETER_NET_AMOUNT = 5;
    public static final int PARAMETER_CUSTOMER_NAME = 6;

    @Element(required = false)
    private String description;
    @Element(required = false)
    private String sqlDescription;

    public String getDescription() {
        return description == null ? "" : description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSqlDescription() {
        return sqlDescription == null ? "" : sqlDescription;
    }

    public boolean isDynamicParameter() {
        return !getSqlDescription().trim().isEmpty();
    }

    public boolean isParameter() {
        return parameterId > 0 || isDynamicParameter();
    }

    /**
     * The value the document gives for the parameter of this field, as text; empty for an
     * unknown parameter or a value the document does not have.
     */
    public String getParameterValueToPrint(Document document) {
        if (document == null || document.getHeader() == null)
            return "";
        DocumentHeader header = document.getHeader();
        switch (parameterId) {
            case PARAMETER_SERIE_NUMBER:
                return header.getSerie() + "-" + header.number;
            case PARAMETER_DATE:
                return header.getDate() == null ? "" : DateUtils.getDateAsString(header.getDate());
            case PARAMETER_TIME:
                return header.getTime() == null ? "" : DateUtils.getTimeAsString(header.getTime(), DateUtils.get12HTimeMask("HH:mm"));
            case PARAMETER_ALIAS:
                return header.alias == null ? "" : header.alias;
            case PARAMETER_NET_AMOUNT:
                return DecimalUtils.getAmountAsString(header.getNetAmount(), header.getCurrency());
            case PARAMETER_CUSTOMER_NAME:
                return header.getCustomer() == null ? "" : header.getCustomer().getName();
            default:
                return "";
        }
    }

    /**
     * Takes again, from the dynamic tables known, the fields the designs can print as dynamic
     * parameters.
     */
    public static void loadDynamicParametersDesigns() {
        synchronized (dynamicParameters) {
            dynamicParameters.clear();
            for (DynamicTable table : DynamicTable.getDynamicTables()) {
                for (DynamicField field : table.getFields())
                    dynamicParameters.put(field.getAttributeId(), field);
            }
        }
    }
}
