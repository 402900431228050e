package icg.android.database.models.labeldesign;

import icg.tpv.entities.label.LabelDesign;

import java.util.List;

/**
 * Results of the LabelDesignLoader, given on a worker thread.
 */
public interface OnLabelDesignLoaderListener {

    /**
     * A page of label designs, without their fields. pageIndex counts from 0; totalPages is 0
     * when there are no designs, or when they could not be read.
     */
    void onLabelDesignsPageLoaded(List<LabelDesign> labelDesignsPage, int pageIndex, int totalPages, int totalRecords);

    void onLabelDesignLoaded(LabelDesign labelDesign);
}
