/*
 * Callbacks for measuring formats and their reference data: paged format lists, a single format, a
 * save that returns an int id, a delete, and the lists of measuring families and units.
 */
package icg.android.database.services.cloud.central.events;

import icg.android.database.services.cloud.events.OnServiceErrorListener;
import icg.tpv.entities.measuringFormat.MeasuringFamily;
import icg.tpv.entities.measuringFormat.MeasuringFormat;
import icg.tpv.entities.measuringFormat.MeasuringUnit;

import java.util.List;

/**
 * Results of the measuring format calls of SizesService. Every method is a no-op default.
 */
public interface OnFormatsServiceListener extends OnServiceErrorListener {

    /**
     * A page of formats together with its page number and the totals of pages and records.
     */
    default void onFormatsLoaded(List<MeasuringFormat> formats, int pageNumber, int totalNumPages, int totalNumRecords) {
    }

    default void onFormatLoaded(MeasuringFormat format) {
    }

    default void onFormatSaved(int formatId) {
    }

    default void onFormatDeleted() {
    }

    default void onMeasuringFamiliesLoaded(List<MeasuringFamily> measuringFamilies) {
    }

    default void onMeasuringUnitsLoaded(List<MeasuringUnit> measuringUnits) {
    }
}
