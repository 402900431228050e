package icg.android.bakery.labelDesign;

import icg.android.bakery.labelDesign.entities.LabelProductData;

//This interface is the listener for the LabelDataProvider
public interface LabelDataProviderListener {
    /**
     * All callbacks arrive on LabelDataProvider's worker thread, not the UI thread.
     */
    void onLabelDataLoaded(LabelProductData labelProductData);
    void onProgress(boolean isStarted);
    void onException(Exception ex);
}
