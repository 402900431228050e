/*
 * Shows a side panel, sliding in from the right edge, where the user ticks which order-line states
 * to show. The caller builds the panel with a fragment manager and a listener. It passes the
 * available and selected states to setAvailableStates as strings of '0'/'1' flags, then calls
 * show. The parsed items are stored and handed to a KDSFiltersAdapter once the view is built, and
 * the adapter toggles them in place as rows are tapped. When the panel is dismissed, the adapter's
 * state-to-checked map goes to the listener's saveFilters.
 */
package src.icg.android.hioscreen.components.filteroptions;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.start.R;
import icg.android.start.databinding.KdsFilterDialogBinding;
import icg.android.utils.ViewUtils;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KDSFilterDialog extends DialogFragment {

    private final static String TAG = "KDSFilterDialog";
    /**
     * Used only by show(); when it is null the panel is never shown.
     */
    private final FragmentManager fragmentManager;
    private final OnKDSFiltersDialogListener listener;
    /**
     * Replaced as a whole by setAvailableStates and read only in onCreateView, where it is given
     * to the adapter.
     */
    private List<KDSFiltersAdapter.StateItem> states;
    private KDSFiltersAdapter adapter;

    /**
     * The framework's way to make the panel again when the screen is recreated (a rotation). That
     * panel has no states and no listener: it lists no rows and saves nothing when it closes.
     */
    public KDSFilterDialog() {
        this(null, null);
    }

    public KDSFilterDialog(FragmentManager fragmentManager, OnKDSFiltersDialogListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
        this.states = new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreateDialog so that the dialog is built with the slide-from-right
        // theme.
        setStyle(STYLE_NORMAL, R.style.DialogSlideFromRight);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        KdsFilterDialogBinding layout = KdsFilterDialogBinding.inflate(inflater, container, false);
        ViewUtils.setViewPaddings(layout.getRoot(), 20);
        layout.closeButton.setListener(v -> dismiss());
        ViewUtils.setViewSize(layout.closeButton, 42,42);

        adapter = new KDSFiltersAdapter();
        adapter.setAvailableStates(states);
        ViewUtils.setViewMargins(layout.filtersList, 0, 20, 0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        layout.filtersList.setLayoutManager(layoutManager);
        layout.filtersList.setAdapter(adapter);
        layout.filtersList.setVerticalFadingEdgeEnabled(true);
        return layout.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // The panel is 35% of the screen width (for example, 1920 px gives 672 px), fills
                // the full height and sits against the end edge.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.35);
                window.setLayout(width, WindowManager.LayoutParams.MATCH_PARENT);
                window.setGravity(Gravity.END);

                // System bars are hidden while the panel is up, and a swipe brings them back only
                // briefly.
                WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(dialog.getWindow(), dialog.getWindow().getDecorView());
                insetsController.hide(WindowInsetsCompat.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            }
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The adapter stays null if the view was never created, so nothing is saved then; disabled
        // rows are reported with their checked flag, which setAvailableStates leaves false.
        if(adapter != null && listener != null) {
            Map<Integer, Boolean> states = adapter.getStates();
            listener.saveFilters(states);
        }
    }

    /**
     * Each character is one flag, matched by index against DEFAULT_ORDER_STATES: '1' means on and
     * any other character means off, and a row is checked only if it is also enabled. For example,
     * available "11" with selected "01" makes index 0 enabled but unchecked, index 1 enabled and
     * checked, and every later index disabled. Must be called before the view is created, because
     * the adapter reads the list only in onCreateView.
     */
    public void setAvailableStates(String availableStates, String selectedStates) {
        final int MIN_STATE_TO_SHOW = 1;
        final int BASE_CHAR = '0';
        if(availableStates == null) availableStates = "";
        // With no selection given, only the state whose value equals 1 is preselected, and only if
        // that state is also available.
        if(selectedStates == null || selectedStates.isEmpty()) {
            StringBuilder all = new StringBuilder(HioScreenOrderLineState.DEFAULT_ORDER_STATES.length);
            for (int s : HioScreenOrderLineState.DEFAULT_ORDER_STATES) {
                all.append(s == MIN_STATE_TO_SHOW ? "1" : "0");
            }
            selectedStates = all.toString();
        }

        List<KDSFiltersAdapter.StateItem> states = new ArrayList<>(HioScreenOrderLineState.DEFAULT_ORDER_STATES.length);
        for(int i = 0; i < HioScreenOrderLineState.DEFAULT_ORDER_STATES.length; i++) {
            boolean enabled = availableStates.length() > i && availableStates.charAt(i) == BASE_CHAR + 1;
            boolean checked = enabled && selectedStates.length() > i && selectedStates.charAt(i) == BASE_CHAR + 1;
            states.add(new KDSFiltersAdapter.StateItem(HioScreenOrderLineState.DEFAULT_ORDER_STATES[i], enabled, checked));
        }
        this.states = states;
    }

    public void show() {
        // Does nothing when there is no usable manager or the panel is already showing, so
        // repeated calls never stack dialogs.
        if(fragmentManager==null || fragmentManager.isDestroyed() || isShowing()) return;
        show(fragmentManager, TAG);
    }

    public boolean isShowing() {
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }
}
