package icg.tpv.entities.webservice.central;

import org.simpleframework.xml.Root;

/**
 * The second form of a price list row that the synchronisation sends next to each row of the
 * PriceList table ("priceList2" entries): the same columns.
 */
@Root(strict = false)
public class PriceListData2 extends SyncRecord {
    public static PriceListData2 createFromPriceListData(PriceListData data) {
        PriceListData2 result = new PriceListData2();
        result.getFields().putAll(data.getFields());
        return result;
    }
}
