package icg.tpv.entities.statistics.data;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The comparative dashboard of a year against the year before: the sales of each month, the best
 * families and sellers, and the accumulated total.
 */
@Root(strict = false)
public class ComparativeDashboard {
    @Element(required = false)
    public int year;
    @ElementList(required = false)
    public List<ComparativeElement> amountPerMonth = new ArrayList<>();
    @ElementList(required = false)
    public List<ComparativeElement> topFamilies = new ArrayList<>();
    @ElementList(required = false)
    public List<ComparativeElement> topSellers = new ArrayList<>();

    @Element(required = false)
    private ComparativeElement totalAmount;

    public ComparativeElement getTotalAmount() {
        if (totalAmount == null)
            totalAmount = new ComparativeElement();
        return totalAmount;
    }
}
