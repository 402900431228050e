/*
 * Renders the undo history rows for a recycler list, one row per KDSAction. Each row shows the
 * order description followed by either the single line's description or a line count, the old and
 * new state names, and the elapsed time. Only the row at position 0 is enabled and fully opaque,
 * so only that row's undo button works. An undo click goes to the listener, which is kept non-null
 * so binding and clicks never need a null check.
 */
package src.icg.android.hioscreen.components.actionList;

import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import icg.android.controls.recyclerview.BaseAdapter;
import icg.android.hioScreen.classes.KDSAction;
import icg.android.imageutil.ImageUtil;
import icg.android.start.databinding.KdsActionListItemBinding;
import icg.android.utils.ViewUtils;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.hioscreen.HioScreenOrderLineState;

import java.util.Objects;

import java.util.List;

import src.icg.android.hioscreen.components.snackbar.OnKDSActionListener;

public class KDSActionListAdapter extends BaseAdapter<KDSAction> {

    /**
     * Starts as an empty implementation so rows bound before setListener is called can still wire
     * their button.
     */
    private OnKDSActionListener listener = new OnKDSActionListener() {};

    public void setListener(OnKDSActionListener listener) {
        // A null argument is replaced by a fresh empty listener, keeping the field non-null.
        this.listener = Objects.requireNonNullElse(listener, new OnKDSActionListener() {});
    }

    private String getTimelapse(KDSAction action) {
        // Gives the age of the action at minute resolution with abbreviated units, measured
        // against the current clock at bind time. The text is only refreshed when the row is
        // rebound.
        return DateUtils.getRelativeTimeSpanString(
            action.getTimestamp(),
            System.currentTimeMillis(),
            DateUtils.MINUTE_IN_MILLIS,
            DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString();
    }

    // Overrides

    @Override
    public void setItems(List<KDSAction> items) {
        // Stores the caller's list reference itself, so later notify calls from the dialog reflect
        // edits the caller makes to that same list.
        this.list = items;
        notifyDataSetChanged();
    }

    @Override
    protected @NonNull ViewBinding initializeUI(ViewGroup parent, int viewType) {

        // attachToRoot is false because the recycler attaches the row itself.
        KdsActionListItemBinding layout = KdsActionListItemBinding.inflate(
            LayoutInflater.from(parent.getContext()),
            parent,
            false
        );

        // Children are clipped to the background drawable's outline, so content cannot paint past
        // the shape of the row.
        layout.getRoot().setClipToOutline(true);
        layout.getRoot().setOutlineProvider(ViewOutlineProvider.BACKGROUND);

        // Paddings
        ViewUtils.setViewPaddings(layout.getRoot(), 20, 10, 20, 10);
        ViewUtils.setViewMargins(layout.undoButton, 0, 9, 0, 0);

        // Undo Button
        layout.undoButton.setMinimumWidth(110);
        layout.undoButton.setPadding(10, 20);

        int panelColor = Color.parseColor("#E5E8E8");
        // The border colour is derived from the panel colour with a 0.2 factor, so both change
        // together if panelColor changes.
        int strokeColor = ImageUtil.getDarkenColor(panelColor, 0.2);

        ViewUtils.setDrawableColor(
            layout.getRoot().getBackground(),
            panelColor
        );

        ViewUtils.setDrawableStroke(
            layout.getRoot().getBackground(),
            2,
            strokeColor
        );

        return layout;
    }

    @Override
    protected void showItem(ViewBinding l, Object o, int position, List<Object> list) {

        // Both casts rely on the item list holding KDSAction and on the binding coming from
        // initializeUI.
        KDSAction action = (KDSAction) o;
        KdsActionListItemBinding layout = (KdsActionListItemBinding) l;

        // Description
        String description = action.getOrderDescription() + " - ";
        // For example, an order "T5" with one line shows "T5 - " plus that line's text, while
        // three lines give "T5 - 3 " plus the Lines message. An order with zero lines falls into
        // the count branch and shows "0".
        description += action.getOrderLines().size() == 1
            ? action.getOrderLines().iterator().next().getDescription()
            : action.getOrderLines().size() + " " + MsgCloud.getMessage("Lines");

        layout.description.setText(description);

        // Action
        String prevState = HioScreenOrderLineState.getStateName(action.getPreviousState());
        String newState = HioScreenOrderLineState.getStateName(action.getNewState());

        // For example, previous state A and new state B render as "A → B".
        layout.action.setText(String.format("%s → %s", prevState, newState));

        // Lapse
        layout.time.setText(getTimelapse(action));

        // Enabled & Undo Button
        layout.getRoot().setEnabled(position == 0);
        // Only the first row may be undone, and the dialog relies on this when it removes index 0.
        layout.undoButton.setEnabled(position == 0);

        // Dimming is set explicitly in both branches because recycled views keep the alpha of
        // their previous binding.
        if (position > 0) {
            layout.getRoot().setAlpha(0.6f);
        } else {
            layout.getRoot().setAlpha(1);
        }

        // Rebound on every bind so the lambda captures this row's current action. The listener
        // field is read at click time, so a later setListener call still takes effect.
        layout.undoButton.setListener(button -> {
            listener.onUndoAction(action);
        });
    }
}
