package icg.android.schedule;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.hioschedule.PopupServiceAdapter;
import icg.cloud.messages.MsgCloud;

/**
 * The services grouped in a "+N" box of the phone diary, listed so one can be touched: the list
 * reports to the screen (its adapter keeps the selected one), and a touch outside the list closes
 * the popup. {@link #setParams()} sizes the list to the services it holds.
 */
public class ScheduleExtraLayoutPopup extends RelativeLayout {

    private final LinearLayout panel;
    private final TextView title;
    private ListView listView;
    private PopupServiceAdapter adapter;
    private ScheduleMobileActivity parent;
    private int width = ScreenHelper.getScaled(600);
    private int maxHeight = ScreenHelper.getScaled(1200);

    public ScheduleExtraLayoutPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0x66000000);
        setOnClickListener(v -> hide());

        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(ScreenHelper.getScaled(10));
        panel.setBackground(background);
        int padding = ScreenHelper.getScaled(15);
        panel.setPadding(padding, padding, padding, padding);

        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF555555);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(28));
        title.setPadding(0, 0, 0, padding);
        panel.addView(title);

        LayoutParams panelParams = new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(CENTER_IN_PARENT);
        addView(panel, panelParams);
        setVisibility(GONE);
    }

    /** Builds the list; the adapter and list returned afterwards are the ones in use. */
    public void initialize() {
        if (listView != null)
            panel.removeView(listView);
        adapter = new PopupServiceAdapter(getContext());
        listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setDividerHeight(ScreenHelper.getScaled(6));
        listView.setDivider(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        panel.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setParent(ScheduleMobileActivity parent) {
        this.parent = parent;
    }

    public ScheduleMobileActivity getParentActivity() {
        return parent;
    }

    /** Width of the panel and the most the list may grow, in pixels. */
    public void setSize(int width, int height) {
        this.width = width;
        this.maxHeight = height;
        LayoutParams params = (LayoutParams) panel.getLayoutParams();
        params.width = width;
        panel.setLayoutParams(params);
    }

    public ListView getListView() {
        return listView;
    }

    public PopupServiceAdapter getAdapter() {
        return adapter;
    }

    /** Sizes the list to its services (one row each, up to the height given in setSize). */
    public void setParams() {
        int count = adapter == null ? 0 : adapter.getCount();
        title.setText(count + " " + MsgCloud.getMessage("Services"));
        int rowHeight = ScreenHelper.getScaled(150);
        int height = Math.min(maxHeight - ScreenHelper.getScaled(100), Math.max(rowHeight, count * rowHeight));
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
        params.height = height;
        listView.setLayoutParams(params);
    }

    public void show() {
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
