package icg.android.customerScreen;

import java.util.List;

import icg.tpv.entities.colombia.CodedRecord;

/**
 * Receives the responsibilities chosen in a ResponsabilitiesPopup.
 */
public interface OnResponsabilitiesPopupListener {

    /** The records checked when the popup was accepted; an empty list when none is. */
    void onResponsabilitiesSelected(List<CodedRecord> codedRecords);
}
