package icg.guice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.android.start.databinding.ProgressModalBinding;

/**
 * The modal wait dialog of GuiceActivity: a title, a message and a spinning progress bar. It
 * cannot be cancelled by the user; the activity hides it when the work ends.
 */
public class ProgressModal extends DialogFragment {

    private static final String TAG = "ProgressModal";

    private ProgressModalBinding binding;
    private String title = "";
    private String message = "";
    private boolean showPending;

    public ProgressModal() {
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ProgressModalBinding.inflate(inflater, container, false);
        binding.title.setText(title);
        binding.message.setText(message);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Shows the dialog with the given texts. Called again while shown, it only changes the texts.
     */
    public void show(String title, String message, FragmentManager fragmentManager) {
        this.title = title == null ? "" : title;
        this.message = message == null ? "" : message;

        if (binding != null) {
            binding.title.setText(this.title);
            binding.message.setText(this.message);
        }
        // A state already saved (activity stopping) would make show throw; the dialog is then
        // simply not shown.
        if (!isAdded() && !fragmentManager.isStateSaved()) {
            showPending = true;
            show(fragmentManager, TAG);
        }
    }

    public void hide() {
        if (isAdded() || showPending) {
            showPending = false;
            dismissAllowingStateLoss();
        }
    }
}
