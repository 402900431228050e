package icg.tpv.entities.yearlyCashCount;

import icg.tpv.entities.cashCount.CashCountData;

import org.simpleframework.xml.Root;

/**
 * The data of the yearly period a fiscal module needs to close it.
 */
@Root(strict = false)
public class YearlyCashCountData extends CashCountData {

}
