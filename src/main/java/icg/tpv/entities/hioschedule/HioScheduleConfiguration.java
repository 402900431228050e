package icg.tpv.entities.hioschedule;

/**
 * Configuration of a POS licensed as HioSchedule: the seller it works as.
 */
public class HioScheduleConfiguration {

    public int sellerId;
    public String sellerName;
}
