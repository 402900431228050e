/*
 * Loads, pages, saves and deletes production teams through ProductionTeamsRemote, each operation
 * on its own new thread. Results go to the listener field, and exceptions go to
 * handleCommonException with that listener. The field is volatile, so a listener set from one
 * thread is visible to worker threads that read it afterwards. Saving skips the remote call for a
 * team that is neither new nor modified.
 */
package icg.android.database.services.cloud.central;

import icg.android.database.services.cloud.central.events.OnProductionTeamsServiceListener;
import icg.tpv.entities.cloud.ICloudAccessParams;
import icg.tpv.entities.productionTeam.ProductionTeam;
import icg.tpv.entities.productionTeam.ProductionTeamFilter;
import icg.tpv.entities.productionTeam.ProductionTeamList;
import icg.webservice.central.client.facades.ProductionTeamsRemote;

import java.util.Objects;

public class ProductionTeamsService extends CentralService {

    private final ProductionTeamsRemote productionTeamsRemote;
    /**
     * Worker threads read this field when they reach their callback; volatile makes a replacement
     * written by the setter visible to them.
     */
    private volatile OnProductionTeamsServiceListener listener = new OnProductionTeamsServiceListener() {
    };

    public ProductionTeamsService(ICloudAccessParams cloudAccessParams) {
        super(cloudAccessParams);
        productionTeamsRemote = new ProductionTeamsRemote(uri, cloudAccessParams.getLocalConfigurationId().toString());
    }

    public void loadProductionTeam(int productionTeamId) {
        new Thread(() -> {
            try {
                ProductionTeam productionTeam = productionTeamsRemote.loadProductionTeam(productionTeamId);
                listener.onProductionTeamLoaded(productionTeam);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void loadProductionTeams(int pageNumber, int recordsByPage, ProductionTeamFilter filter) {
        new Thread(() -> {
            try {
                ProductionTeamList productionTeams =
                        productionTeamsRemote.loadProductionTeams(pageNumber, recordsByPage, filter);

                // The list, page number, total pages and total records all come from the server's
                // response rather than from the request arguments.
                listener.onProductionTeamsLoaded(productionTeams.getList(), productionTeams.pageNumber,
                        productionTeams.totalNumPages, productionTeams.totalNumRecords);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void saveProductionTeam(ProductionTeam productionTeam) {
        new Thread(() -> {
            try {
                int productionTeamId = productionTeam.productionTeamId;
                // Only new or modified teams are sent; otherwise the existing productionTeamId is
                // reported, e.g. an untouched team with id 3 gives onProductionTeamSaved(3)
                // without contacting the server.
                if (productionTeam.isNew() || productionTeam.isModified()) {
                    productionTeamId = productionTeamsRemote.setProductionTeam(productionTeam);
                }
                listener.onProductionTeamSaved(productionTeamId);
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void deleteProductionTeam(int productionTeamId) {
        new Thread(() -> {
            try {
                // onProductionTeamDeleted takes no argument, so a caller that needs the deleted id
                // keeps productionTeamId itself.
                productionTeamsRemote.deleteCProductTeam(productionTeamId);
                listener.onProductionTeamDeleted();
            } catch (Exception ex) {
                handleCommonException(ex, listener);
            }
        }).start();
    }

    public void setOnProductionTeamsServiceListener(OnProductionTeamsServiceListener listener) {
        // A null argument installs a fresh empty listener, keeping the volatile field non-null for
        // the worker threads.
        this.listener = Objects.requireNonNullElse(listener, new OnProductionTeamsServiceListener(){});
    }
}
