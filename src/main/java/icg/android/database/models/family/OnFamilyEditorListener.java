package icg.android.database.models.family;

import icg.tpv.entities.interfaces.IDragDropData;
import icg.tpv.entities.product.Family;
import java.util.List;

/**
 * Events of the FamilyEditor.
 */
public interface OnFamilyEditorListener {

    void onException(Exception ex);

    default void onFamilySourceChanged(List<Family> value) {
        // ignored by the listeners that do not need it
    }

    void onCurrentFamilyChanged(Family newCurrentFamily);

    default void onFamilyToCreatePressed() {
        // ignored by the listeners that do not need it
    }

    default void onFamilyProductToCreatePressed() {
        // ignored by the listeners that do not need it
    }

    void onFamilyAdded(Family newFamily);

    void onFamilySaved();

    default void onFamilyModifiedChanged(boolean isModified) {
        // ignored by the listeners that do not need it
    }

    void onProductSourceChanged(List<IDragDropData> value);
}
