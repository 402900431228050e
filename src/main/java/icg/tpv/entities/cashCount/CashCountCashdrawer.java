package icg.tpv.entities.cashCount;

import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * How many times the cash drawer was opened during the cash count, by a transaction and by hand.
 */
@Root(strict = false)
public class CashCountCashdrawer {
    public UUID cashCountId;
    @Element(required = false)
    public int openByTransactionCount;
    @Element(required = false)
    public int openManuallyCount;
}
