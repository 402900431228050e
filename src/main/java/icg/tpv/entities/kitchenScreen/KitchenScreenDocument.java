package icg.tpv.entities.kitchenScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A kitchen order waiting to go to the kitchen screens: the sale it comes from and its seller,
 * the alias it is shown with, its comments and lines, and whether it already reached the cloud.
 */
public class KitchenScreenDocument {
    public int kitchenScreenDocumentId;
    public UUID saleId;
    public int sellerId;
    public List<String> comments = new ArrayList<>();

    private String alias;
    private boolean syncWithCloud;
    private List<KitchenScreenLine> lines = new ArrayList<>();

    public String getAlias() {
        return alias == null ? "" : alias;
    }

    public void setAlias(String value) {
        alias = value;
    }

    public boolean isSyncWithCloud() {
        return syncWithCloud;
    }

    public void setSyncWithCloud(boolean value) {
        syncWithCloud = value;
    }

    public List<KitchenScreenLine> getLines() {
        if (lines == null)
            lines = new ArrayList<>();
        return lines;
    }

    public void setLines(List<KitchenScreenLine> value) {
        lines = value;
    }
}
