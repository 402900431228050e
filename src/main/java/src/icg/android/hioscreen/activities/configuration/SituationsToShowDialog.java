/*
 * Dialog that lets the user choose which of 20 situations to show. show stores the current flag
 * string in the arguments. setDataToUI builds situations 1 to 20 with localized names and passes
 * them, with that string, to the adapter. The OK button sends the edited string to the listener
 * and closes the dialog. setDataToUI uses the adapter created in initializeUI, so initializeUI
 * must run first.
 */
package src.icg.android.hioscreen.activities.configuration;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.ScreenHelper;
import icg.android.controls.dialogFragment.BaseDialogFragment;
import icg.android.start.R;
import icg.android.start.databinding.HioscreenSituationsDialogBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.webservice.central.SituationData;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

public class SituationsToShowDialog extends BaseDialogFragment {

    public interface Listener {
        default void onSituationsDialogResult(String lightsToIgnoreStr) {}
    }

    private final String BUNDLE_SITUATIONS = "Situations";

    @Nullable
    private SituationsToShowAdapter adapter;
    /**
     * Defaults to a listener that does nothing, so the OK handler needs no null check;
     * setListener(null) restores this default.
     */
    private Listener listener = new Listener() {};

    public SituationsToShowDialog() {}

    @Override
    protected ViewBinding initializeUI() {
        adapter = new SituationsToShowAdapter();
        HioscreenSituationsDialogBinding binding = HioscreenSituationsDialogBinding.inflate(getLayoutInflater());

        ViewUtils.setViewPaddings(binding.getRoot(), 20);
        binding.list.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.list.setAdapter(adapter);
        ViewUtils.setViewMargins(binding.title, 0, 0, 0, 10);
        ViewUtils.setViewMargins(binding.okButton, 0, 10, 0, 0);
        binding.okButton.setListener(button -> {
            // Example: arguments "11" check situations 1 and 2; with no changes, OK sends "11"
            // followed by eighteen '0' characters, one per item.
            listener.onSituationsDialogResult(adapter.getSituationsString());
            // Allows the dialog to close even after the host's state has been saved.
            dismissAllowingStateLoss();
        });

        return binding;
    }

    @Override
    protected void setDataToUI(@Nullable ViewBinding viewBinding, @Nullable Bundle arguments) {
        if (arguments == null || viewBinding == null) {
            return;
        }

        String situations = arguments.getString(BUNDLE_SITUATIONS);

        // A null string loads no items, so the list stays empty and OK would send an empty string.
        if (situations != null) {
            List<SituationData> situationsData = new ArrayList<>();
            // Ids run from 1 to 20 in order, so flag position i in the result corresponds to
            // situation i+1.
            for (int id = 0; id < 20; id++) {
                SituationData situationData = new SituationData();
                situationData.id = id + 1;
                situationData.name = String.format("%s %s", MsgCloud.getMessage("Situation"), situationData.id);
                situationsData.add(situationData);
            }
            adapter.setItems(situationsData, situations);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return ContextCompat.getDrawable(requireContext(), R.drawable.rounded_white_rectangle);
    }

    @Override
    protected int getHeight() {
        return ScreenHelper.getScaled(500);
    }

    @Override
    protected int getWidth() {
        return ScreenHelper.getScaled(400);
    }

    @Override
    protected void dispose() {
        adapter = null;
        super.dispose();
    }

    public void setListener(Listener listener) {
        this.listener = Objects.requireNonNullElse(listener, new Listener() {
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String situations) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_SITUATIONS, situations);
        setArguments(bundle);
        super.show(fragmentManager, "SituationsToShowDialog");
    }
}
