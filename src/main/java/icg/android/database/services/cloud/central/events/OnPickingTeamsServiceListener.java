/*
 * Four callbacks cover loading one team, loading a page of teams, saving and deleting, alongside
 * the inherited error callbacks.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.pickingTeam.PickingTeam;

import java.util.List;

/**
 * Results of PickingTeamsService. Every method is a no-op default.
 */
public interface OnPickingTeamsServiceListener extends OnServiceErrorListener {

    default void onPickingTeamLoaded(PickingTeam pickingTeam) {
    }

    /**
     * The page number, page count and record count come with the list, so a pager can be refreshed
     * from this one call.
     */
    default void onPickingTeamsLoaded(List<PickingTeam> pickingTeams, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    /**
     * Only the saved team's id is passed, not the team itself.
     */
    default void onPickingTeamSaved(int pickingTeamId) {
    }

    default void onPickingTeamDeleted() {
    }
}
