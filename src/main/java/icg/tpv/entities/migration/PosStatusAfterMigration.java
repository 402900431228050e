package icg.tpv.entities.migration;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The state of a POS after its data was moved to another POS of the account.
 */
@Root(strict = false)
public class PosStatusAfterMigration {
    @Element(required = false)
    public int oldPosId;
    @Element(required = false)
    public int newPosId;
    @Element(required = false)
    public int status;
}
