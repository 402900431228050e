package icg.tpv.entities.posSqlExecution;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A SQL statement the cloud asks the POS to run on its local database, with its id and whether it
 * was run.
 */
@Root(strict = false)
public class PosSqlExecution {
    @Element(required = false)
    public int posSqlExecutionId;
    @Element(required = false)
    public String sql;
    @Element(required = false)
    public boolean executed;
    @Element(required = false)
    public String result;
}
