package icg.android.start;

import android.util.Log;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.services.document.DaoDocumentType;
import icg.tpv.entities.cloud.LocalConfiguration;

import java.util.List;

/**
 * Makes sure no serie of this terminal gives a number twice: when the counter of a serie is
 * behind the highest number its documents already carry (a database restored from a copy, or a
 * sale saved while the counter was not), the counter is moved up to that number and the
 * correction is audited. Runs on its own thread.
 */
public class SeriesCounterChecker {
    private static final String TAG = "SeriesCounterChecker";

    private final LocalConfiguration localConfiguration;
    private final GlobalAuditManager globalAuditManager;
    private final DaoDocumentType daoDocumentType;

    public SeriesCounterChecker(LocalConfiguration localConfiguration, GlobalAuditManager globalAuditManager, DaoDocumentType daoDocumentType) {
        this.localConfiguration = localConfiguration;
        this.globalAuditManager = globalAuditManager;
        this.daoDocumentType = daoDocumentType;
    }

    public void execute() {
        if (localConfiguration == null) {
            return;
        }
        new Thread(this::check).start();
    }

    private void check() {
        try {
            List<SerieNumber> lastNumbers = daoDocumentType.getConnection().query(
                    "SELECT DocumentTypeId, Serie, MAX(Number) AS Number FROM Sale " +
                    "WHERE PosId = ? AND Serie IS NOT NULL AND Serie <> '' GROUP BY DocumentTypeId, Serie",
                    rs -> new SerieNumber(rs.getInt("DocumentTypeId"), rs.getString("Serie"), rs.getInt("Number")))
                    .withParameters(localConfiguration.posId).go();

            for (SerieNumber lastNumber : lastNumbers) {
                int counter = daoDocumentType.getNumberOfCounters(lastNumber.documentTypeId, lastNumber.serie);
                if (counter < lastNumber.number) {
                    daoDocumentType.setNextNumber(lastNumber.documentTypeId, lastNumber.serie, lastNumber.number);
                    globalAuditManager.audit("START - SERIES COUNTER",
                            "Serie " + lastNumber.serie + " counter " + counter + " moved to " + lastNumber.number);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Series counters not checked: " + e.getMessage());
            globalAuditManager.audit("START - SERIES COUNTER - EXCEPTION", String.valueOf(e.getMessage()));
        }
    }

    private static class SerieNumber {
        final int documentTypeId;
        final String serie;
        final int number;

        SerieNumber(int documentTypeId, String serie, int number) {
            this.documentTypeId = documentTypeId;
            this.serie = serie;
            this.number = number;
        }
    }
}
