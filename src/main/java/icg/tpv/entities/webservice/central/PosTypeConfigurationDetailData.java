package icg.tpv.entities.webservice.central;

import java.sql.Timestamp;

import org.simpleframework.xml.Root;

/**
 * A detail of a parameter of a POS type (the value of the parameter for one family, document type
 * ...), as the PosTypeConfigurationDetail table keeps it.
 */
@Root(strict = false)
public class PosTypeConfigurationDetailData extends SyncRecord {
    public int configurationId;
    public int configurationDetailId;
    public String stringValue;
    public int intValue;
    public double decimalValue;
    public boolean booleanValue;
    public Timestamp dateValue;
}
