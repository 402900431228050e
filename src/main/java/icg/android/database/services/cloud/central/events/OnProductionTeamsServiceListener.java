package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.productionTeam.ProductionTeam;

import java.util.List;

/**
 * Results of ProductionTeamsService. Every method is a no-op default, so implementers override
 * only what they use.
 */
public interface OnProductionTeamsServiceListener extends OnServiceErrorListener {

    default void onProductionTeamLoaded(ProductionTeam productionTeam) {
    }

    default void onProductionTeamsLoaded(List<ProductionTeam> productionTeams, int pageNumber, int totalPages, int totalRecords) {
    }

    default void onProductionTeamSaved(int productionTeamId) {
    }

    default void onProductionTeamDeleted() {
    }
}
