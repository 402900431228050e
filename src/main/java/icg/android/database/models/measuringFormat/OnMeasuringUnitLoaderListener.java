package icg.android.database.models.measuringFormat;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;

import java.util.List;

/**
 * Results of the MeasuringUnitLoader, given on a worker thread; failures arrive through onError.
 */
public interface OnMeasuringUnitLoaderListener extends OnServiceErrorListener {

    void onMeasuringUnitsLoaded(List<MeasuringUnit> measuringUnits);

    default void onMeasuringFormatsLoaded(List<MeasuringFormat> measuringFormats) {
        // ignored by the listeners that only load units
    }

    default void onMeasuringFamiliesLoaded(List<MeasuringFamily> measuringFamilies) {
        // ignored by the listeners that do not load families
    }
}
