package icg.tpv.entities.statistics.data;

import icg.tpv.entities.serializable.ESerializationError;
import icg.tpv.entities.utilities.XmlDataUtils;

import java.sql.Timestamp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * An opening of the cash drawer without a sale in the report of the cash drawer: when and by
 * whom.
 */
@Root(strict = false)
public class CashdrawerControlData {
    @Element(required = false)
    public String sellerName;

    @Element(required = false)
    private String codedOpeningTime;
    private Timestamp openingTime;

    public Timestamp getOpeningTime() {
        return openingTime;
    }

    @Commit
    public void commit() throws ESerializationError {
        openingTime = XmlDataUtils.getDateTime(codedOpeningTime);
        codedOpeningTime = null;
    }
}
