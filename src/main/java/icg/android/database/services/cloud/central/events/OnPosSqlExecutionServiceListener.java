package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.posSqlExecution.PosSqlExecution;

import java.util.List;

/**
 * Results of PosSqlExecutionService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnPosSqlExecutionServiceListener extends OnServiceErrorListener {

    default void onPosSqlExecutionsLoaded(List<PosSqlExecution> posSqlExecutions) {
    }

    default void onPosSqlExecutionsSaved() {
    }
}
