/*
 * Adapter for the situation checklist that keeps one enabled flag per situation id. setItems seeds
 * the flags from a string of '1' and '0' characters. showItem draws each row from the flags and
 * writes back changes as the user toggles the check box. getSituationsString turns the flags back
 * into such a string.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.start.databinding.HioscreenSituationDialogItemBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.webservice.central.SituationData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SituationsToShowAdapter extends BaseAdapter<SituationData> {

    /**
     * Insertion order fixes each flag's position in the output. A put on an existing key keeps its
     * old position, so a second setItems call updates flags in place without removing ids that are
     * no longer listed.
     */
    private final LinkedHashMap<Integer, Boolean> situationsMap = new LinkedHashMap<>();

    @Override
    protected ViewBinding initializeUI(ViewGroup parent) {
        HioscreenSituationDialogItemBinding binding = HioscreenSituationDialogItemBinding.inflate(LayoutInflater.from(parent.getContext()));
        ViewUtils.setViewPaddings(binding.getRoot(), 0, 10, 0, 10);
        binding.check.setSize(ScreenHelper.getScaled(200), ScreenHelper.getScaled(45));
        binding.check.setFontSize(20);
        return binding;
    }

    @Override
    protected void showItem(ViewBinding viewBinding, SituationData itemData, int position, List<Object> payloads) {
        HioscreenSituationDialogItemBinding binding = (HioscreenSituationDialogItemBinding) viewBinding;

        binding.check.setCaption(itemData.getName());
        // containsKey covers items that were never seeded; they show unchecked.
        binding.check.initializeValue(situationsMap.containsKey(itemData.id) && Boolean.TRUE.equals(situationsMap.get(itemData.id)));
        binding.check.setOnCheckChangedListener((button, isChecked) -> situationsMap.put(itemData.id, isChecked));
    }

    /**
     * situationsLedsParam must be non-null. Every situation is seeded in list order, so an empty
     * string seeds them all disabled. Character id-1 holds the state of situation id. '1'
     * enables it; any other character, or a position past the end, disables it.
     */
    public void setItems(List<SituationData> situations, String situationsLedsParam) {
        for (SituationData situation : situations) {
            // id situation starts on 1 (not 0)
            int index = situation.id - 1;

            // situation param string index out of bounds
            boolean isOutOfBounds = index < 0 || index >= situationsLedsParam.length();

            boolean isEnabled = !isOutOfBounds
                    && situationsLedsParam.charAt(index) == '1'; // situation param string == '1' -> enable, == '0' -> disable

            // Example: param "101" with ids 1 to 4 gives 1 on, 2 off, 3 on, and 4 off, since id 4
            // is past the end.
            situationsMap.put(situation.id, isEnabled);
        }

        super.setItems(situations);
    }

    public List<Integer> getSituations() {
        List<Integer> situations = new ArrayList<>();

        for (Integer situationId : situationsMap.keySet()) {
            if (Boolean.TRUE.equals(situationsMap.get(situationId))) {
                // The list holds flags, not ids: for the example above it is [1, 0, 1, 0].
                // Position i matches the i-th seeded situation, which equals id-1 only when ids
                // were seeded in order from 1.
                situations.add(1);
            } else {
                situations.add(0);
            }
        }

        return situations;
    }

    public String getSituationsString() {
        StringBuilder situations = new StringBuilder();

        for (int situation : getSituations()) {
            situations.append(situation);
        }

        return situations.toString();
    }
}
