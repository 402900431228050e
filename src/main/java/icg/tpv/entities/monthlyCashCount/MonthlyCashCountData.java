package icg.tpv.entities.monthlyCashCount;

import icg.tpv.entities.cashCount.CashCountData;

import org.simpleframework.xml.Root;

/**
 * The data of the monthly period a fiscal module needs to close it.
 */
@Root(strict = false)
public class MonthlyCashCountData extends CashCountData {

}
