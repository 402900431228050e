/*
 * Wraps PickingTeamsRemote so that loading, paging, saving and deleting picking teams run off the
 * calling thread. Each public method starts a new Thread, makes one remote call and reports the
 * result to the current listener. If the remote call or the callback throws, the exception goes to
 * handleCommonException together with that listener. The listener field is the only mutable state,
 * so callbacks arrive on a background thread, and two calls made back to back may finish in either
 * order.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnPickingTeamsServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.pickingTeam.PickingTeam;
import icg.tpv.entities.pickingTeam.PickingTeamFilter;
import icg.tpv.entities.pickingTeam.PickingTeamList;
import icg.webservice.central.client.facades.PickingTeamsRemote;

import java.util.Objects;

public class PickingTeamsService extends CentralService {

    private final PickingTeamsRemote pickingTeamsRemote;
    /**
     * Starts as an empty anonymous implementation, which compiles only because every method of the
     * listener interface has a default body, so callbacks have a target before any listener is
     * set.
     */
    private OnPickingTeamsServiceListener listener = new OnPickingTeamsServiceListener() {
    };

    public PickingTeamsService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        // The facade is built once from the uri inherited from CentralService and the local
        // configuration id as a string, and every request of this instance goes through it.
        pickingTeamsRemote = new PickingTeamsRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void loadPickingTeam(int pickingTeamId) {
        new Thread(() -> {
            try {
                PickingTeam pickingTeam = pickingTeamsRemote.loadPickingTeam(pickingTeamId);
                // The lambda reads the listener field only when it reaches this line, so the
                // result goes to whichever listener is installed at that moment, not necessarily
                // the one present when the call was made.
                listener.onPickingTeamLoaded(pickingTeam);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadPickingTeams(int pageNumber, int recordsByPage, PickingTeamFilter filter) {
        new Thread(() -> {
            try {
                PickingTeamList pickingTeams =
                        pickingTeamsRemote.loadPickingTeams(pageNumber, recordsByPage, filter);

                // The callback gets the server's page number, total pages and total records from
                // the returned list, not the request arguments.
                listener.onPickingTeamsLoaded(pickingTeams.getList(), pickingTeams.pageNumber,
                        pickingTeams.totalNumPages, pickingTeams.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void savePickingTeam(PickingTeam pickingTeam) {
        new Thread(() -> {
            try {
                int pickingTeamId = pickingTeam.pickingTeamId;
                // Only a new or modified team is sent to the server; otherwise no request is made
                // and the existing id is reported, e.g. an unchanged team with id 7 yields
                // onPickingTeamSaved(7).
                if (pickingTeam.isNew() || pickingTeam.isModified()){
                    pickingTeamId = pickingTeamsRemote.setPickingTeam(pickingTeam);
                }
                listener.onPickingTeamSaved(pickingTeamId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deletePickingTeam(int pickingTeamId) {
        new Thread(() -> {
            try {
                pickingTeamsRemote.deletePickingTeam(pickingTeamId);
                listener.onPickingTeamDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void setOnPickingTeamsServiceListener(OnPickingTeamsServiceListener listener) {
        // A null argument installs a fresh empty listener instead of storing null, so the field
        // never holds null.
        this.listener = Objects.requireNonNullElse(listener, new OnPickingTeamsServiceListener(){});
    }
}
