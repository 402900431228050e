package icg.android.customerScreen;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.colombia.CodedRecord;
import icg.tpv.entities.colombia.ColombiaResponsibility;

/**
 * The popup of the customer screen to choose the fiscal responsibilities of a Colombian customer,
 * several at once. Accepting reports the checked records; closing reports nothing.
 */
public class ResponsabilitiesPopup extends OptionsPopup implements OnOptionsPopupListener {

    private OnResponsabilitiesPopupListener listener;
    private final List<CodedRecord> records = new ArrayList<>();

    public ResponsabilitiesPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(MsgCloud.getMessage("Responsibilities"));
        setMode(Mode.MULTIPLE_OPTION);
        super.setOnOptionsPopupListener(this);
    }

    public void setOnResponsabilitiesPopupListener(OnResponsabilitiesPopupListener listener) {
        this.listener = listener;
    }

    /** Lists every responsibility, checking the ones whose code is given. */
    public void initialize(List<String> selectedCodes) {
        clearOptions();
        records.clear();
        records.addAll(ColombiaResponsibility.getResponsibilities());
        for (int i = 0; i < records.size(); i++) {
            CodedRecord record = records.get(i);
            boolean isChecked = selectedCodes != null && selectedCodes.contains(record.code);
            addOption(i, record.code + " - " + record.name, record, isChecked);
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup popup, int optionId, String text, Object data) {
        // Only the close button reaches here (CANCEL_OPTION): nothing is reported.
    }

    @Override
    public void onMultipleOptionSelected(OptionsPopup popup, List<Object> selectedData) {
        List<CodedRecord> selected = new ArrayList<>();
        if (selectedData != null) {
            for (Object item : selectedData) {
                if (item instanceof CodedRecord)
                    selected.add((CodedRecord) item);
            }
        }
        if (listener != null)
            listener.onResponsabilitiesSelected(selected);
    }
}
