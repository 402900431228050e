package icg.android.bakery.labelDesign.designListFrame.model;

import icg.tpv.entities.label.LabelDesignList;

/**
 * Events of LabelDesignDatasource. They come from a worker thread.
 */
public interface LabelDesignDatasourceListener {
    void onLabelDesignListLoaded(LabelDesignList labelDesignList);

    void onProgress(boolean showProgress);

    void onException(Exception ex);
}
