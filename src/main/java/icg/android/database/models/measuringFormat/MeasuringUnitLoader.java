/*
 * Asks the cloud sizes service for units or formats and, when that service calls back, filters the
 * results by the measuring family given to the last load call before passing them to its own
 * listener. The family id is one shared field, so if a unit load and a format load overlap, both
 * callbacks filter with whichever id was set last. Errors from the service pass through to the
 * listener unchanged.
 */
package icg.android.database.models.measuringFormat;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.SizesService;
import icg.android.database.services.cloud.central.events.OnFormatsServiceListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringFormatFilter;
import icg.tpv.entities.measuringFormat.MeasuringUnit;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads from the cloud the measuring units and formats of a measuring family (weight, volume ...).
 */
public class MeasuringUnitLoader implements OnFormatsServiceListener {

    /**
     * Page size for the single format request (page 1), so at most 1000 formats are asked for at
     * once.
     */
    private static final int ALL_RECORDS = 1000;

    private final IConfiguration configuration;
    private final SizesService sizesService;
    private OnMeasuringUnitLoaderListener listener;
    /**
     * Stays -1 until a load is called; any value of 0 or less keeps every record in the callbacks.
     */
    private int measuringFamilyId = -1;

    @Inject
    public MeasuringUnitLoader(IConfiguration configuration) {
        this.configuration = configuration;
        // The service is built once, from the local configuration read at construction, and this
        // loader registers as its listener, so the service's callbacks land in the methods below.
        this.sizesService = new SizesService(configuration.getLocalConfiguration());
        this.sizesService.setOnFormatsServiceListener(this);
    }

    public void setOnMeasuringUnitLoaderListener(OnMeasuringUnitLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * The units of the family (every unit for a family id of 0 or less).
     */
    public void loadMeasuringUnits(int measuringFamilyId) {
        // Stored before the request so the callback can filter; the unit request itself is made by
        // customer id, not by family.
        this.measuringFamilyId = measuringFamilyId;
        sizesService.loadMeasuringUnits(configuration.getLocalConfiguration().customerId);
    }

    /**
     * The formats of the family (every format for a family id of 0 or less).
     */
    public void loadFormats(int measuringFamilyId) {
        this.measuringFamilyId = measuringFamilyId;
        // An empty filter on page 1 fetches formats of every family; the family filter is applied
        // in onFormatsLoaded.
        sizesService.loadFormats(1, ALL_RECORDS, new MeasuringFormatFilter());
    }

    @Override
    public void onMeasuringUnitsLoaded(List<MeasuringUnit> measuringUnits) {
        List<MeasuringUnit> units = new ArrayList<>();
        for (MeasuringUnit unit : measuringUnits) {
            // Example: with family 2, a unit of family 3 is dropped; with family 0 or -1, every
            // unit is kept.
            if (measuringFamilyId <= 0 || unit.measuringFamilyId == measuringFamilyId)
                units.add(unit);
        }
        if (listener != null)
            listener.onMeasuringUnitsLoaded(units);
    }

    @Override
    public void onFormatsLoaded(List<MeasuringFormat> formats, int pageNumber, int totalNumPages, int totalNumRecords) {
        List<MeasuringFormat> familyFormats = new ArrayList<>();
        // A null list from the service reaches the listener as an empty list, not null.
        if (formats != null) {
            for (MeasuringFormat format : formats) {
                if (measuringFamilyId <= 0 || format.measuringFamilyId == measuringFamilyId)
                    familyFormats.add(format);
            }
        }
        if (listener != null)
            listener.onMeasuringFormatsLoaded(familyFormats);
    }

    @Override
    public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
        // With no listener set, results and errors are silently dropped.
        if (listener != null)
            listener.onError(message, stackTrace, type, method);
    }
}
