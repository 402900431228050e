package icg.guice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import icg.android.start.databinding.ProgressBarModalBinding;

/**
 * The modal dialog of GuiceActivity that shows how far a counted task has gone: a title and a
 * progress bar from 0 to the maximum. GuiceActivity calls it from any thread, so every change of
 * the dialog is posted to the main thread.
 */
public class ProgressBarModal extends DialogFragment {

    private static final String TAG = "ProgressBarModal";

    private final FragmentManager fragmentManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressBarModalBinding binding;
    private String title = "";
    private int maxProgress = 100;
    private int progress = 0;
    private boolean showPending;

    public ProgressBarModal(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        setCancelable(false);
    }

    /**
     * Used only by the fragment manager when it recreates the dialog with its activity. Such a copy
     * belongs to no task, so it closes itself at once.
     */
    public ProgressBarModal() {
        this(null);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fragmentManager == null) {
            dismissAllowingStateLoss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = ProgressBarModalBinding.inflate(inflater, container, false);
        binding.progressBar.setIndeterminate(false);
        updateViews();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    public void show(String title) {
        handler.post(() -> {
            this.title = title == null ? "" : title;
            updateViews();
            if (!isAdded() && !fragmentManager.isStateSaved()) {
                showPending = true;
                show(fragmentManager, TAG);
            }
        });
    }

    public void hide() {
        handler.post(() -> {
            if (isAdded() || showPending) {
                showPending = false;
                dismissAllowingStateLoss();
            }
        });
    }

    public void setMaxProgress(int maxProgress) {
        handler.post(() -> {
            this.maxProgress = maxProgress;
            updateViews();
        });
    }

    public void setProgress(int progress) {
        handler.post(() -> {
            this.progress = progress;
            updateViews();
        });
    }

    /**
     * One more step done; the bar never passes its maximum.
     */
    public void incrementProgress() {
        handler.post(() -> {
            if (progress < maxProgress) {
                progress++;
            }
            updateViews();
        });
    }

    private void updateViews() {
        if (binding != null) {
            binding.title.setText(title);
            binding.progressBar.setMax(maxProgress);
            binding.progressBar.setProgress(progress);
        }
    }
}
