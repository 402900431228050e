package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.salesGoal.SalesGoal;

import java.util.List;

/**
 * Sales goals loaded and saved through SalesService. Every method is a no-op default.
 */
public interface OnSalesGoalsServiceListener extends OnServiceErrorListener {

    default void onSalesGoalsLoaded(List<SalesGoal> salesGoals, int workingDays, int shopId, String salesGoalsConfigId, int year) {
    }

    default void onSalesGoalsSaved() {
    }
}
