package icg.tpv.entities.cashCount;

import java.math.BigDecimal;
import java.util.UUID;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The batch a payment terminal closed with the cash count: terminal, batch number and total.
 */
@Root(strict = false)
public class CashCountGateway {
    public UUID cashCountId;
    @Element(required = false)
    public String terminalId;
    @Element(required = false)
    public String gatewayNumber;
    @Element(required = false)
    public BigDecimal gatewayTotal;
}
