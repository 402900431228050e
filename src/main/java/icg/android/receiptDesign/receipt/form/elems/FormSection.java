package icg.android.receiptDesign.receipt.form.elems;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import icg.android.controls.Combo;
import icg.android.controls.ScreenHelper;
import icg.android.fonts.CustomTypeFace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A section of an OrganizedForm: a title, with an optional button at its right, over a content
 * view, or over labels and combos stacked one under the other. x and y of the added controls are
 * the left margin and the gap over the control before, in reference units.
 */
public class FormSection extends LinearLayout {

    private final LinearLayout titleBar;
    private final TextView titleView;
    private final ImageView titleButton;
    private final LinearLayout body;
    private final Map<Integer, Combo> combos = new HashMap<>();
    private final Map<Integer, List<Integer>> comboKeys = new HashMap<>();
    private OnFormSectionListener listener;
    private int sectionButtonId;

    public FormSection(Context context) {
        this(context, false);
    }

    /**
     * withoutTitle builds a section with no title bar, for controls that follow the section over
     * it.
     */
    public FormSection(Context context, boolean withoutTitle) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(0, 0, 0, ScreenHelper.getScaled(withoutTitle ? 5 : 15));

        titleBar = new LinearLayout(context);
        titleBar.setOrientation(HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 24 : 34));
        titleView.setTextColor(0xFF70A965);
        titleBar.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        titleButton = new ImageView(context);
        titleButton.setVisibility(GONE);
        titleButton.setOnClickListener(v -> {
            if (listener != null)
                listener.onTitleButtonClicked(sectionButtonId);
        });
        int buttonSize = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 40 : 60);
        titleBar.addView(titleButton, new LayoutParams(buttonSize, buttonSize));
        if (withoutTitle)
            titleBar.setVisibility(GONE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFCCCCCC);
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, ScreenHelper.getScaled(1)));
        lineParams.bottomMargin = ScreenHelper.getScaled(5);
        if (withoutTitle)
            line.setVisibility(GONE);
        addView(line, lineParams);

        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnFormSectionListener(OnFormSectionListener listener) {
        this.listener = listener;
    }

    public void setSectionTitle(String title) {
        titleView.setText(title == null ? "" : title);
    }

    /**
     * Shows the image as the button of the title; touching it reports id.
     */
    public void setSectionButton(int id, Bitmap image) {
        sectionButtonId = id;
        titleButton.setImageBitmap(image);
        titleButton.setVisibility(VISIBLE);
    }

    /**
     * The view shown under the title, in place of what the section showed.
     */
    public void setContent(View content) {
        body.removeAllViews();
        body.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView addLabel(int id, int x, int y, String text, int width) {
        TextView label = new TextView(getContext());
        label.setId(id);
        label.setText(text == null ? "" : text);
        label.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 20 : 30));
        label.setTextColor(0xFF555555);
        body.addView(label, getParams(x, y, width, LayoutParams.WRAP_CONTENT));
        return label;
    }

    public Combo addComboList(int id, int x, int y, int width, List<String> options) {
        Combo combo = new Combo(getContext(), null);
        combo.setId(id);
        combo.setOptions(options);
        combo.setOnItemSelectedListener((sender, position, value) -> {
            if (listener != null)
                listener.onComboChanged(id, position, getKey(id, position));
        });
        combos.put(id, combo);
        body.addView(combo, getParams(x, y, width, ScreenHelper.getScaled(37)));
        return combo;
    }

    /**
     * A combo whose options have keys: they are listed in the order of their keys, and a pick
     * reports its key.
     */
    public Combo addComboList(int id, int x, int y, int width, HashMap<Integer, String> options) {
        TreeMap<Integer, String> sorted = new TreeMap<>(options);
        comboKeys.put(id, new ArrayList<>(sorted.keySet()));
        return addComboList(id, x, y, width, new ArrayList<>(sorted.values()));
    }

    /**
     * Shows an option of the combo without reporting it: the one with that key in a combo with
     * keys, the one at that position in the others.
     */
    public void setComboListValue(int id, int value) {
        Combo combo = combos.get(id);
        if (combo == null)
            return;
        List<Integer> keys = comboKeys.get(id);
        combo.setValueByIndex(keys != null ? keys.indexOf(value) : value);
    }

    private int getKey(int id, int position) {
        List<Integer> keys = comboKeys.get(id);
        if (keys == null)
            return position;
        return position >= 0 && position < keys.size() ? keys.get(position) : -1;
    }

    private LayoutParams getParams(int x, int y, int width, int height) {
        LayoutParams params = new LayoutParams(ScreenHelper.getScaled(width), height);
        params.leftMargin = ScreenHelper.getScaled(x);
        params.topMargin = ScreenHelper.getScaled(y);
        return params;
    }
}
