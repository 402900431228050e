/*
 * Shows one kitchen order full screen in a dialog, with its lines and elapsed times, the sale's
 * notes and a panel for changing a line's state. The show method stores the order and mode in
 * fields before the fragment is added, and onCreateView builds the view from those fields when it
 * runs later. It then asks the listener for the notes, which come back through setComments or
 * setCommentsText and are kept even if the view does not exist yet. Outside callers push changes
 * through refresh, updateTimers, onEyeButtonPressed and setLoadingMode, and each of these does
 * nothing while the view binding is null. On dismiss the order and binding are cleared before the
 * listener hears of the close.
 */
package src.icg.android.hioscreen.components.orderZoom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.android.hioScreen.classes.OrderEditionResult;
import icg.android.start.R;
import icg.android.start.databinding.KdsMenuListItemBinding;
import icg.android.start.databinding.OrderZoomDialogBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.comment.Comment;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderHeader;
import icg.tpv.entities.hioscreen.Hsc__ScreenOrderLine;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import src.icg.android.hioscreen.components.orderItem.KDSOrderItemView;
import src.icg.android.hioscreen.components.orderItem.OrderLineAdapterMode;

/**
 * Full screen view of one order: every line with its time, the notes of the sale, and, on a long
 * press on a line, the states the line can be set to. The eye button switches between the lines
 * of this screen and every line of the sale (ZoomItemViewMode). Closing it tells the listener, so
 * the order shown from outside the screen can be dropped.
 */
public class OrderZoomDialogFragment extends DialogFragment {
    /**
     * Fragment tag under which show adds the dialog to the manager.
     */
    private static final String TAG = "OrderZoomDialog";

    /**
     * Every method has an empty default, so an implementer overrides only what it needs, and the
     * constructor puts an empty one in place of null.
     */
    public interface Listener {
        /**
         * The notes of the sale are needed; the answer comes through setComments.
         */
        default void fetchComments(String saleId) {
        }

        /**
         * Called only when the picked state differs from the line's current one; the fragment
         * itself changes nothing on the line, it only hides the options.
         */
        default void onStateChangeSelected(Hsc__ScreenOrderLine line, int newState, String saleId) {
        }

        /**
         * Gets the order that was shown after the fragment has already cleared it, so
         * getCurrentOrder returns null inside this callback.
         */
        default void onZoomClosed(Hsc__ScreenOrderHeader order) {
        }
    }

    /**
     * Null when built through the no-argument constructor, and then show(order, mode) returns
     * without showing anything.
     */
    private final FragmentManager fragmentManager;
    private final Listener listener;
    /**
     * Handed to the item view in onCreateView, so setOrderListener must run before the dialog is
     * shown to take effect.
     */
    private KDSOrderItemView.OnOrderItemViewListener orderListener = new KDSOrderItemView.OnOrderItemViewListener() {
    };
    /**
     * Read only in onCreateView, so it must be set before showing.
     */
    private IConfiguration configuration;
    private OrderZoomDialogBinding layout;
    /**
     * Non-null only from show until dismissal.
     */
    private Hsc__ScreenOrderHeader currentOrder;
    /**
     * Starting mode only; once the view exists, the item view's own mode is what getZoomMode
     * reports.
     */
    private boolean fullMode;
    /**
     * Texts of the notes block; it starts as the order's own comments and is replaced by whatever
     * setComments or setCommentsText later receives.
     */
    private List<String> comments = new ArrayList<>();
    private StateOptionsAdapter optionsAdapter;

    /**
     * The framework re-creates fragments through this constructor; such an instance has no manager
     * and an empty listener, so show(order, mode) does nothing on it.
     */
    public OrderZoomDialogFragment() {
        this(null, null);
    }

    public OrderZoomDialogFragment(FragmentManager fragmentManager, Listener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = Objects.requireNonNullElse(listener, new Listener() {
        });
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Receives the clicks on the lines and the eye and close buttons of the shown order.
     */
    public void setOrderListener(KDSOrderItemView.OnOrderItemViewListener orderListener) {
        this.orderListener = Objects.requireNonNullElse(orderListener, new KDSOrderItemView.OnOrderItemViewListener() {
        });
    }

    /**
     * Shows the order; fullMode shows every line of the sale from the start.
     */
    public void show(Hsc__ScreenOrderHeader order, boolean fullMode) {
        // The isAdded check makes a second call while the dialog is up keep the first order
        // instead of adding the fragment twice.
        if (order == null || fragmentManager == null || fragmentManager.isDestroyed() || isAdded())
            return;
        this.currentOrder = order;
        this.fullMode = fullMode;
        // A copy, so setCommentsText replacing the notes never touches the order's own list.
        this.comments = new ArrayList<>(order.getComments());
        // The add is committed asynchronously, so onCreateView runs later and reads the fields set
        // above.
        show(fragmentManager, TAG);
        // If the reply arrives before the view exists, setCommentsText only stores it, and
        // showComments in onCreateView displays it.
        listener.fetchComments(order.getSaleId());
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The style must be set before the base class builds the dialog, so it goes before
        // super.onCreateDialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = OrderZoomDialogBinding.inflate(inflater, container, false);
        // Black at about 80% opacity (0xCC of 0xFF), so the screen behind shows through dimmed.
        layout.getRoot().setBackgroundColor(Color.parseColor("#CC000000"));
        ViewUtils.setViewPaddings(layout.mainContent, 20);

        layout.back.setOnClickListener(view -> onCloseButtonPressed());

        layout.item.initialize();
        layout.item.setMode(OrderLineAdapterMode.ZOOM);
        layout.item.setConfiguration(configuration);
        layout.item.setFullScreenWidth();
        layout.item.setListener(orderListener);
        // A long press opens the state options for that line.
        layout.item.setLongClickLineListener(this::showStateOptions);
        layout.item.setZoomViewMode(fullMode ? ZoomItemViewMode.FULL : ZoomItemViewMode.DEFAULT);
        if (currentOrder != null) {
            // Skipped when there is no order, for example on a re-created fragment that was never
            // shown.
            layout.item.setOrder(currentOrder, false);
            // Times are filled at once rather than waiting for the first updateTimers call.
            layout.item.updateElapsedTime(System.currentTimeMillis());
        }

        layout.orderNotesTitle.setText(MsgCloud.getMessage("Notes"));
        layout.orderNotesTitle.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        layout.orderNotesBody.setTypeface(CustomTypeFace.getOpenSansTypeFace());
        // Shows any notes that arrived before the view was built.
        showComments();

        layout.optionsTitle.setText(MsgCloud.getMessage("ChangeState"));
        layout.optionsTitle.setTypeface(CustomTypeFace.getOpenSansSemiboldTypeFace());
        optionsAdapter = new StateOptionsAdapter();
        layout.optionsList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        layout.optionsList.setAdapter(optionsAdapter);
        // Hidden until a long press; a tap on the container hides it again.
        layout.optionsContainer.setVisibility(View.GONE);
        layout.optionsContainer.setOnClickListener(view -> hideStateOptions());
        return layout.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog can be null, so the window setup is skipped then.
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            // Stretches the window over the whole screen and hides the system bars; a swipe brings
            // them back briefly.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
            controller.hide(WindowInsetsCompat.Type.systemBars());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The order is cleared before the callback, so a refresh arriving after the close is
        // ignored; nulling the binding turns later setComments, updateTimers and similar calls
        // into no-ops.
        Hsc__ScreenOrderHeader closedOrder = currentOrder;
        currentOrder = null;
        layout = null;
        // A dismissal with no order, such as a re-created fragment, notifies nothing.
        if (closedOrder != null)
            listener.onZoomClosed(closedOrder);
    }

    public boolean isShowing() {
        // Being added is not enough, because the dialog must also actually be showing.
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    public Hsc__ScreenOrderHeader getCurrentOrder() {
        return currentOrder;
    }

    public ZoomItemViewMode getZoomMode() {
        // Before the view exists or after dismissal, this falls back to the mode passed to show.
        return layout != null ? layout.item.getZoomViewMode() : (fullMode ? ZoomItemViewMode.FULL : ZoomItemViewMode.DEFAULT);
    }

    public void onCloseButtonPressed() {
        // dismissAllowingStateLoss also closes after the activity has saved its state, where plain
        // dismiss throws.
        if (isAdded())
            dismissAllowingStateLoss();
    }

    /**
     * Shows these lines in place of the current ones, once they are loaded.
     */
    public void onEyeButtonPressed(List<Hsc__ScreenOrderLine> lines) {
        if (layout == null || lines == null)
            return;
        // Clears any loading state set through setLoadingMode before the new lines are shown.
        setLoadingMode(false);
        layout.item.setFakeLines(lines);
    }

    public void setLoadingMode(boolean loading) {
        if (layout != null)
            layout.item.setLoading(loading);
    }

    /**
     * Keeps only descriptions that are neither null nor empty; for example, comments with "No
     * salt", "" and null leave just "No salt". A null list clears the notes.
     */
    public void setComments(List<Comment> comments) {
        List<String> texts = new ArrayList<>();
        if (comments != null) {
            for (Comment comment : comments) {
                if (comment.description != null && !comment.description.isEmpty())
                    texts.add(comment.description);
            }
        }
        setCommentsText(texts);
    }

    public void setCommentsText(List<String> comments) {
        // A copy, so later changes to the caller's list do not reach the shown notes.
        this.comments = comments == null ? new ArrayList<>() : new ArrayList<>(comments);
        showComments();
    }

    private void showComments() {
        if (layout == null)
            return;
        // Each note goes on its own line, and an empty list hides the whole notes block.
        layout.orderNotesBody.setText(String.join("\n", comments));
        layout.orderNotes.setVisibility(comments.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Applies an edition of the shown order to its lines.
     */
    public void refresh(OrderEditionResult result) {
        if (layout == null || currentOrder == null || result == null || !result.hasChanges())
            return;
        // An edition of a different sale leaves the zoom untouched.
        if (!currentOrder.getSaleId().equals(result.getOrderUUID()))
            return;
        layout.item.notifyOrderLinesChanged(result, false);
        layout.item.checkNotifications();
    }

    public void updateTimers() {
        if (layout != null)
            layout.item.updateElapsedTime(System.currentTimeMillis());
    }

    private void showStateOptions(Hsc__ScreenOrderLine line) {
        if (layout == null || currentOrder == null)
            return;
        // The adapter keeps the line so that a tap on a row knows which line to change.
        optionsAdapter.setLine(line);
        layout.optionsContainer.setVisibility(View.VISIBLE);
    }

    private void hideStateOptions() {
        if (layout != null)
            layout.optionsContainer.setVisibility(View.GONE);
    }

    private void onStateSelected(Hsc__ScreenOrderLine line, int state) {
        // The panel closes on any tap; picking the state the line already has only closes it.
        hideStateOptions();
        if (currentOrder != null && state != line.getState())
            listener.onStateChangeSelected(line, state, currentOrder.getSaleId());
    }

    /**
     * The states a line can be set to, one row each.
     */
    private class StateOptionsAdapter extends BaseAdapter<Integer> {
        /**
         * Line whose options are listed; null until setLine is called.
         */
        private Hsc__ScreenOrderLine line;

        /**
         * Every line gets the same rows, all of DEFAULT_ORDER_STATES in that order; the current
         * state is dimmed in showItem rather than left out.
         */
        void setLine(Hsc__ScreenOrderLine line) {
            this.line = line;
            List<Integer> states = new ArrayList<>();
            for (int state : HioScreenOrderLineState.DEFAULT_ORDER_STATES)
                states.add(state);
            setItems(states);
        }

        @Override
        protected ViewBinding initializeUI(ViewGroup parent, int viewType) {
            KdsMenuListItemBinding item = KdsMenuListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            ViewUtils.setViewPaddings(item.getRoot(), 0, 10, 0, 10);
            return item;
        }

        @Override
        protected void showItem(ViewBinding viewBinding, Object item, int position, List<Object> payloads) {
            KdsMenuListItemBinding itemLayout = (KdsMenuListItemBinding) viewBinding;
            int state = (Integer) item;
            itemLayout.caption.setText(HioScreenOrderLineState.getStateName(state));
            // States at or above FINISHED get the done icon, PREPARING gets the preparing icon,
            // and any other state gets the pending icon.
            itemLayout.icon.setImageResource(state >= HioScreenOrderLineState.FINISHED ? R.drawable.hs_dish_done
                    : state == HioScreenOrderLineState.PREPARING ? R.drawable.hs_dish_preparing : R.drawable.hs_dish_pending);
            // The current state's row is drawn at 40% opacity but can still be tapped, and
            // onStateSelected ignores that tap.
            itemLayout.getRoot().setAlpha(line != null && line.getState() == state ? 0.4f : 1f);
            itemLayout.getRoot().setOnClickListener(view -> {
                if (line != null)
                    onStateSelected(line, state);
            });
        }
    }
}
