/*
 * Shows the undo history as a side panel pinned to the right edge, 35% of the screen wide and full
 * height, with the system bars hidden. The caller builds it with a FragmentManager and a listener,
 * then calls show(list). The list is stored and handed to a new KDSActionListAdapter when the view
 * is created, and undo clicks go to that listener. After the caller edits that same list, it calls
 * notifyItemRemoved or notifyActionsChanged. Either call refreshes the rows and closes the panel
 * once the list is empty.
 */
package src.icg.android.hioscreen.components.actionList;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import icg.android.hioScreen.classes.KDSAction;
import icg.android.start.R;
import icg.android.start.databinding.KdsActionListDialogBinding;
import icg.android.utils.ViewUtils;

import java.util.List;

import src.icg.android.hioscreen.components.snackbar.OnKDSActionListener;

public class KDSActionListDialog extends DialogFragment {

    /**
     * Null until onCreateView runs, so code that touches the views must wait for the view to
     * exist.
     */
    private KdsActionListDialogBinding layout;

    /**
     * Created in onCreateView. The notify methods check it for null because they can be called
     * before the view exists.
     */
    private KDSActionListAdapter adapter;

    /**
     * Tag for the fragment transaction in show.
     */
    private final String TAG = "HioScreenActionListView";

    private final int gravity = Gravity.END;
    private final FragmentManager fragmentManager;
    private final OnKDSActionListener listener;
    /**
     * Set by show before the fragment is added and read in onCreateView. It is the same object the
     * caller later mutates.
     */
    private List<KDSAction> actionList;

    // Constructor

    /**
     * The framework's way to make the panel again when the screen is recreated (a rotation). That
     * panel has no list and no listener: it shows no actions and closes as usual.
     */
    public KDSActionListDialog() {
        this(null, null);
    }

    public KDSActionListDialog(FragmentManager fragmentManager, OnKDSActionListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    // Overrides

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // setStyle must run before super.onCreateDialog builds the dialog, otherwise the
        // slide-from-right theme would not be applied.
        setStyle(STYLE_NORMAL, R.style.DialogSlideFromRight);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        layout = KdsActionListDialogBinding.inflate(inflater, container, false);

        ViewUtils.setViewPaddings(layout.getRoot(), 20);
        ViewUtils.setViewMargins(layout.titleLayout, 0, 0, 0, 20);

        // Buttons Callbacks

        layout.closeButton.setListener(button -> dismiss());
        ViewUtils.setViewSize(layout.closeButton, 42, 42);

        // A new adapter is made for every view creation. A null listener from the no-argument
        // constructor becomes the adapter's empty listener.
        adapter = new KDSActionListAdapter();
        adapter.setListener(this.listener);
        layout.actionList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        layout.actionList.setAdapter(adapter);
        layout.actionList.setItemSeparation(0,10);
        layout.actionList.setVerticalFadingEdgeEnabled(true);

        // On a recreated panel the list is null, and it is passed on as is.
        adapter.setItems(this.actionList);
        return layout.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {

            Window window = dialog.getWindow();
            // For example, a 1920 px wide display gives a 672 px panel.
            int width = (int)(getResources().getDisplayMetrics().widthPixels * 0.35);
            window.setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(gravity);

            // Hides the status and navigation bars; a swipe shows them briefly and they hide
            // again.
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(dialog.getWindow(), dialog.getWindow().getDecorView());
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    // Actions & Helpers

    public void show(List<KDSAction> actionList) {
        // Does nothing without a fragment manager or when already visible, which prevents adding
        // the fragment twice.
        if (fragmentManager != null && !isShowing()) {
            this.actionList = actionList;
            this.show(fragmentManager, TAG);
        }
    }

    /**
     * Expects the caller to have already removed the first entry from the shared list. Removal is
     * announced at index 0, and the new first row is then rebound so showItem enables it and
     * restores full opacity.
     */
    public void notifyItemRemoved() {
        if (adapter != null && isShowing()) {
            adapter.notifyItemRemoved(0);

            if (!this.actionList.isEmpty()) {
                adapter.notifyItemChanged(0);
            }

            // Closes the panel when the last action has been removed.
            if (this.actionList != null && this.actionList.isEmpty()) {
                dismiss();
            }
        }
    }

    public void notifyActionsChanged() {
        if (adapter != null && isShowing()) {
            // Rebinds every row, so the enabled/dimmed state and the elapsed-time text follow the
            // list's new order.
            adapter.notifyDataSetChanged();

            if (this.actionList != null && this.actionList.isEmpty()) {
                dismiss();
            }
        }
    }

    public boolean isShowing() {
        // isAdded alone is not enough, since the fragment can be added while its dialog is not yet
        // or no longer shown.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }
}
