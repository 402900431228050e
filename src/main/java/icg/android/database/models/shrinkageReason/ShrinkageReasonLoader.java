package icg.android.database.models.shrinkageReason;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.ShrinkageReasonsService;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;
import icg.tpv.entities.shrinkageReason.ShrinkageReasonFilter;

import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud the reasons goods are written off (shrinkage).
 */
public class ShrinkageReasonLoader {

    private static final int ALL_RECORDS = 1000;

    private final IConfiguration configuration;

    @Inject
    public ShrinkageReasonLoader(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Every reason, read on the calling thread; a failure of the cloud is thrown.
     */
    public List<ShrinkageReason> loadShrinkageReasons() throws Exception {
        ShrinkageReasonsService service = new ShrinkageReasonsService(configuration.getLocalConfiguration());
        return service.loadShrinkageReasonsSync(0, ALL_RECORDS, new ShrinkageReasonFilter());
    }
}
