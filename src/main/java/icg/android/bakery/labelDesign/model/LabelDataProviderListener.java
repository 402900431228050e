/*
 * Callbacks through which LabelDataProvider reports live label data changes, alongside progress
 * and error notifications.
 */
package icg.android.bakery.labelDesign.model;

import icg.android.bakery.labelDesign.entities.LabelProductData;
import icg.tpv.entities.production.LabelLiveData;

public interface LabelDataProviderListener {
    void onProgress(boolean visible);

    void onLiveDataChanged(LabelProductData data, LabelLiveData liveData);

    void onException(Exception e);
}
