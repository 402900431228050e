/*
 * Builds the day's orders screen in code. At the top is a header row with back and forward arrows
 * around the date text and a touchable states caption. Below it is a ListView fed by an inner
 * ArrayAdapter over the frame's own orders list. Touches go to the activity given by setActivity:
 * a day move of -1 or +1, the state selection popup, or the options popup of the touched order.
 * Each touch does nothing while no activity is set. setDataSource replaces and sorts the list, and
 * refresh only redraws rows whose orders changed in place.
 */
package icg.android.omnichannelOrdersToDeliver;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DeliveryState;
import icg.tpv.entities.document.OmnichannelOrderToDeliver;
import icg.tpv.entities.utilities.DateUtils;
import icg.tpv.entities.utilities.DecimalUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The omnichannel orders of a day: a heading with the day between arrows to the day before and
 * after, and the states shown (touching them chooses the states); under it, one row for each
 * order with its time, number, phone, channel, amount and state. Touching an order opens its
 * options.
 */
public class OmnichannelOrdersToDeliverFrame extends RelativeLayout {

    private final TextView dateText;
    private final TextView statesText;
    private final ListView list;
    /**
     * Shared with the adapter, which was built over this same list object, so clearing and filling
     * it here and then notifying the adapter is how rows change.
     */
    private final List<OmnichannelOrderToDeliver> orders = new ArrayList<>();
    private final OrdersAdapter adapter;
    /**
     * Null until setActivity; every touch listener checks it, so touches before then are ignored.
     */
    private OmnichannelOrdersToDeliverActivity activity;

    public OmnichannelOrdersToDeliverFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        // Header height in scaled pixels, larger when the screen is not horizontal; the two arrow
        // buttons take two thirds of it as a square.
        int headerHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 60 : 90);

        LinearLayout header = new LinearLayout(context);
        // A generated id lets the list be placed below the header with the RelativeLayout BELOW
        // rule.
        header.setId(View.generateViewId());
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

        ImageButton previous = new ImageButton(context);
        previous.setBackground(ImageLibrary.INSTANCE.getDrawable(context, R.drawable.arrow_left_gray_big));
        previous.setOnClickListener(v -> {
            if (activity != null)
                activity.moveDay(-1);
        });
        // Integer division gives the arrow side, e.g. a header of 60 pixels gives 60 * 2 / 3 = 40
        // pixel arrows.
        header.addView(previous, new LinearLayout.LayoutParams(headerHeight * 2 / 3, headerHeight * 2 / 3));

        dateText = createText(context, ScreenHelper.getScaled(24), 0xFF585858);
        // Fixed scaled width of 220, so the forward arrow keeps its place whatever the length of
        // the date text.
        header.addView(dateText, new LinearLayout.LayoutParams(ScreenHelper.getScaled(220), headerHeight));

        ImageButton next = new ImageButton(context);
        next.setBackground(ImageLibrary.INSTANCE.getDrawable(context, R.drawable.arrow_right_gray_big));
        next.setOnClickListener(v -> {
            if (activity != null)
                activity.moveDay(1);
        });
        header.addView(next, new LinearLayout.LayoutParams(headerHeight * 2 / 3, headerHeight * 2 / 3));

        statesText = createText(context, ScreenHelper.getScaled(20), 0xFF668D1E);
        statesText.setOnClickListener(v -> {
            if (activity != null)
                activity.showStateSelectionPopup();
        });
        // Zero width with weight 1 makes the states caption take the rest of the header; a long
        // list of states is cut with an ellipsis by createText.
        LinearLayout.LayoutParams statesParams = new LinearLayout.LayoutParams(0, headerHeight, 1);
        statesParams.leftMargin = ScreenHelper.getScaled(40);
        header.addView(statesText, statesParams);

        list = new ListView(context);
        adapter = new OrdersAdapter(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Positions at or past the order count are skipped, so the popup only opens for an
            // order that is in the list.
            if (activity != null && position < orders.size())
                activity.showOptionsPopup(orders.get(position));
        });
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.addRule(BELOW, header.getId());
        addView(list, listParams);
    }

    /**
     * Shared text style: Poppins, size in raw pixels already scaled by the caller, one line ending
     * in an ellipsis when too long.
     */
    private static TextView createText(Context context, int size, int color) {
        TextView text = new TextView(context);
        text.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        text.setTextColor(color);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    public void setActivity(OmnichannelOrdersToDeliverActivity activity) {
        this.activity = activity;
    }

    public void setDate(Date date) {
        // The 12-hour setting also puts the month first; otherwise the day comes first.
        dateText.setText(DateUtils.getDateAsString(date, DateUtils.isFormat12h() ? "MM/dd/yyyy" : "dd/MM/yyyy"));
    }

    /** The states shown; an empty list means all of them. */
    public void setStates(List<Integer> states) {
        // An empty list shows the "All" caption. Otherwise the state names are joined with a comma
        // and a space in the order given, e.g. two states give "States: " then name one, ", ",
        // name two.
        if (states.isEmpty()) {
            statesText.setText(MsgCloud.getMessage("States") + ": " + MsgCloud.getMessage("All"));
            return;
        }
        StringBuilder text = new StringBuilder(MsgCloud.getMessage("States")).append(": ");
        for (int i = 0; i < states.size(); i++) {
            if (i > 0)
                text.append(", ");
            text.append(DeliveryState.getStateName(states.get(i)));
        }
        statesText.setText(text.toString());
    }

    public void setDataSource(List<OmnichannelOrderToDeliver> newOrders) {
        orders.clear();
        orders.addAll(newOrders);
        // Sorts by order time ascending. Orders without a time go last, and two without a time
        // compare equal, e.g. times 10:00, none, 09:30 end as 09:30, 10:00, none.
        orders.sort((a, b) -> {
            if (a.orderDateTime == null || b.orderDateTime == null)
                return a.orderDateTime == null ? (b.orderDateTime == null ? 0 : 1) : -1;
            return a.orderDateTime.compareTo(b.orderDateTime);
        });
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        // Redraws without sorting again, for orders whose fields were changed in place in the
        // shared list.
        adapter.notifyDataSetChanged();
    }

    private class OrdersAdapter extends ArrayAdapter<OmnichannelOrderToDeliver> {

        OrdersAdapter(Context context) {
            // Resource id 0, because getView builds its rows itself; the backing list is the
            // frame's orders, so changes made there show after a notify.
            super(context, 0, orders);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            // A recycled row already has its six text cells and is refilled as it is; only a new
            // row builds them.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
            } else {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(ScreenHelper.getScaled(20), 0, ScreenHelper.getScaled(20), 0);
                row.setMinimumHeight(ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 56 : 80));
                // Six cells in order: time, number, phone, channel, amount and state. The weights
                // sum to 8.4, so e.g. the time cell gets 1.2 / 8.4 of the free width.
                float[] weights = {1.2f, 1.5f, 1.5f, 1.5f, 1.2f, 1.5f};
                for (float weight : weights)
                    row.addView(createText(getContext(), ScreenHelper.getScaled(18), 0xFF585858), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
            }
            OmnichannelOrderToDeliver order = orders.get(position);
            String mask = DateUtils.isFormat12h() ? "hh:mm a" : "HH:mm";
            ((TextView) row.getChildAt(0)).setText(order.orderDateTime == null ? "" : DateUtils.getTimeAsString(order.orderDateTime, mask));
            ((TextView) row.getChildAt(1)).setText(order.serieNumber == null ? "" : order.serieNumber);
            ((TextView) row.getChildAt(2)).setText(order.phone == null ? "" : order.phone);
            ((TextView) row.getChildAt(3)).setText(order.channelName == null ? "" : order.channelName);
            ((TextView) row.getChildAt(4)).setText(order.amount == null ? "" : DecimalUtils.getAmountAsString(order.amount, 2));
            ((TextView) row.getChildAt(5)).setText(DeliveryState.getStateName(order.state));
            // Alternate rows are shaded, and this is set on every bind because a recycled row
            // keeps the color of its last position.
            row.setBackgroundColor(position % 2 == 0 ? Color.WHITE : 0xFFF7F8F9);
            return row;
        }
    }
}
