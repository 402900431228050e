package icg.tpv.entities.dailyCashCount;

import icg.tpv.entities.cashCount.CashCountData;

import org.simpleframework.xml.Root;

/**
 * The data of the daily period a fiscal module needs to close it.
 */
@Root(strict = false)
public class DailyCashCountData extends CashCountData {

}
