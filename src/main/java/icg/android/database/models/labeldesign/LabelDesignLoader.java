package icg.android.database.models.labeldesign;

import icg.android.database.services.documentDesign.DaoDocumentDesign;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.label.LabelDesign;
import icg.tpv.entities.label.LabelDesignFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Loads the label designs the synchronization left in the local database: by pages, without their
 * fields, to list them, and one by one with their fields, to print with them. The local designs
 * are those of the shop, so the filter only chooses the design type.
 */
public class LabelDesignLoader {

    private final DaoDocumentDesign daoDocumentDesign;
    private OnLabelDesignLoaderListener listener;

    @Inject
    public LabelDesignLoader(DaoDocumentDesign daoDocumentDesign) {
        this.daoDocumentDesign = daoDocumentDesign;
    }

    public void setOnLabelDesignLoaderListener(OnLabelDesignLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * Loads on a worker thread the page pageIndex (from 0) of pageSize designs;
     * onLabelDesignsPageLoaded follows. When the database cannot be read, the page comes empty
     * with no pages at all, which ends the load.
     */
    public void loadLabelDesignsPage(LabelDesignFilter filter, int pageIndex, int pageSize) {
        new Thread(() -> {
            List<LabelDesign> page;
            int totalRecords;
            try {
                totalRecords = daoDocumentDesign.getLabelDesignCount(filter.designType);
                page = daoDocumentDesign.getLabelDesigns(filter.designType, pageIndex * pageSize, pageSize);
            } catch (ConnectionException e) {
                e.printStackTrace();
                totalRecords = 0;
                page = new ArrayList<>();
            }
            int totalPages = pageSize > 0 ? (totalRecords + pageSize - 1) / pageSize : 0;
            if (listener != null)
                listener.onLabelDesignsPageLoaded(page, pageIndex, totalPages, totalRecords);
        }).start();
    }

    /**
     * The design with its fields, read at once; null when it is not in the database or cannot be
     * read.
     */
    public LabelDesign getLabelDesignFromLocal(int labelDesignId) {
        try {
            return daoDocumentDesign.getLabelDesign(labelDesignId);
        } catch (ConnectionException e) {
            e.printStackTrace();
            return null;
        }
    }
}
