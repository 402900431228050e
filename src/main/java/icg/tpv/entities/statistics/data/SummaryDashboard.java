package icg.tpv.entities.statistics.data;

import icg.tpv.entities.salesGoal.SalesGoal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The dashboard of a month: the sales of each day and of each month of the year, the sales goals,
 * and the totals of the month.
 */
@Root(strict = false)
public class SummaryDashboard {
    @Element(required = false)
    public int year;
    @Element(required = false)
    public int month;
    @ElementList(required = false)
    public List<SalesPerDayData> salesPerDay = new ArrayList<>();
    @ElementList(required = false)
    public List<SalesPerMonthData> salesPerMonth = new ArrayList<>();
    @ElementList(required = false)
    public List<SalesGoal> salesGoalPerMonth = new ArrayList<>();
    @ElementList(required = false)
    public List<SalesGoal> salesGoalPerDay = new ArrayList<>();

    @Element(required = false)
    private SalesSummary total;

    public SalesSummary getTotal() {
        if (total == null)
            total = new SalesSummary();
        return total;
    }

    /**
     * The goal of each day of the month, from the 1st: salesGoalPerDay holds the goals of the
     * days of the week, Sunday first, and the 1st of the month falls on the given day of the week
     * (1 Sunday to 7 Saturday). Without weekly goals the list is empty.
     */
    public List<SalesGoal> getSalesGoalPerDay(int firstDayOfWeek) {
        List<SalesGoal> goals = new ArrayList<>();
        if (salesGoalPerDay.isEmpty())
            return goals;
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, Math.max(month - 1, 0), 1);
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 0; day < days; day++)
            goals.add(salesGoalPerDay.get((firstDayOfWeek - 1 + day) % salesGoalPerDay.size()));
        return goals;
    }
}
