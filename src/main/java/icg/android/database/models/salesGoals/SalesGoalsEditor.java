package icg.android.database.models.salesGoals;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.database.services.cloud.central.events.OnSalesGoalsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.salesGoal.SalesGoal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Edits the sales goals of the cloud: the amount a shop aims at in each month of a year. The
 * answers of the cloud reach the listener on a worker thread.
 */
public class SalesGoalsEditor implements OnSalesGoalsServiceListener {

    private final IConfiguration configuration;
    private final List<SalesGoal> goals = new ArrayList<>();
    private OnSalesGoalsServiceListener listener;
    private int shopId;

    @Inject
    public SalesGoalsEditor(IConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setOnSalesGoalsServiceListener(OnSalesGoalsServiceListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the goals of the shop for the year; onSalesGoalsLoaded follows with the twelve
     * months, January first, a month the cloud has no goal for at zero.
     */
    public void loadSalesGoals(int shopId, int year) {
        this.shopId = shopId;
        getService().loadSalesGoals(shopId, String.valueOf(shopId), year);
    }

    /** The goals of the twelve months loaded, January first. */
    public List<SalesGoal> getGoals() {
        return goals;
    }

    public void setAmount(int month, BigDecimal amount) {
        goals.get(month - 1).setAmount(amount);
    }

    /** Keeps the goals of the twelve months in the cloud for the shop; onSalesGoalsSaved follows. */
    public void saveSalesGoals() {
        getService().setSalesGoals(goals, String.valueOf(shopId));
    }

    @Override
    public void onSalesGoalsLoaded(List<SalesGoal> salesGoals, int workingDays, int shopId, String salesGoalsConfigId, int year) {
        goals.clear();
        for (int month = 1; month <= 12; month++) {
            SalesGoal goal = new SalesGoal();
            goal.year = year;
            goal.month = month;
            goals.add(goal);
        }
        for (SalesGoal goal : salesGoals)
            if (goal.month >= 1 && goal.month <= 12)
                setAmount(goal.month, goal.getAmount());
        if (listener != null)
            listener.onSalesGoalsLoaded(goals, workingDays, shopId, salesGoalsConfigId, year);
    }

    @Override
    public void onSalesGoalsSaved() {
        if (listener != null)
            listener.onSalesGoalsSaved();
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        if (listener != null)
            listener.onError(message, stackTrace, type, method);
    }

    private SalesService getService() {
        SalesService service = new SalesService(configuration.getLocalConfiguration());
        service.setOnSalesGoalsServiceListener(this);
        return service;
    }
}
