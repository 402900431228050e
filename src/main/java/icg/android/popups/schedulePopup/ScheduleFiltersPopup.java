/*
 * A filter popup for the schedule screen. It offers state checkboxes under a STATESHEADER "all"
 * box, optional seller-group checkboxes in a scroll list under a GROUPSHEADER box, and a minutes
 * field accepting 1 to 1440. The filters map holds each checkbox's checked value by view id, and
 * headers and items keep each other in step through the check listeners. show snapshots filters
 * into previousFilters, and the close button restores that snapshot. Accept
 * (BackgroundWindow.buttonClick) validates the minutes and asks the parent activity to change its
 * time range or reload. closeWindow then stores the states and time range in SharedPreferences.
 */
package icg.android.popups.schedulePopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormCheckBox;
import icg.android.controls.form.FormImageButton;
import icg.android.controls.form.FormLine;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.popupWindow.PopupWindow;
import icg.android.erp.utils.Utils;
import icg.android.schedule.ScheduleActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.seller.SellerGroup;

import java.util.ArrayList;
import java.util.List;

public class ScheduleFiltersPopup extends RelativeLayoutForm {
    /**
     * State item ids sit above STATESHEADER and below GROUPSHEADER, and group ids are
     * sellerGroupId + GROUPSHEADER. The < and > GROUPSHEADER tests below count an id as a group
     * only when sellerGroupId is positive.
     */
    public static final int STATESHEADER = 15000;
    public static final int GROUPSHEADER = 16000;
    private final BackgroundWindow window;
    public ScheduleActivity parent;
    /**
     * Maps a checkbox view id to its checked value; headers are keys too. previousFilters is the
     * copy taken in show and put back by the close button.
     */
    public SparseArray<Boolean> filters = new SparseArray<>();
    public SparseArray<Boolean> previousFilters = new SparseArray<>();
    private final EditText picker;
    /**
     * Unscaled width used for RelativeLayoutForm coordinates, while WINDOW_WIDTH is the scaled
     * pixel width. They are 650/scaled(650) with groups and 350/scaled(350) without.
     */
    private int NO_SCALED_WIDTH;
    private final RelativeLayout rel;
    private int WINDOW_WIDTH; // Variable para inicializar el tamaño
    private final int WINDOW_HEIGHT = ScreenHelper.getScaled(650);
    /**
     * True while code checks or unchecks a header itself, so that the header branch of the
     * listener does not push that value onto every item.
     */
    private boolean automatic = false;
    /**
     * Next unscaled top for addItem, growing by 48 per item (87, 135, 183, ...). lastMarginTopList
     * does the same inside the scrolling group list, starting at 20.
     */
    private int lastMarginTop = 87;
    private int lastMarginTopList = 20;
    /**
     * Groups that currently have a checkbox in rel, in the order they were added.
     */
    private final List<SellerGroup> visibleGroups = new ArrayList<>();

    public ScheduleFiltersPopup(Context context, AttributeSet attrs, boolean showGroups) {
        super(context, attrs);

        if(showGroups) {
            WINDOW_WIDTH = ScreenHelper.getScaled(650);
            NO_SCALED_WIDTH = 650;
        }else{
            WINDOW_WIDTH = ScreenHelper.getScaled(350);
            NO_SCALED_WIDTH = 350;
        }
        window = new BackgroundWindow(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.width = WINDOW_WIDTH;
        params.height = WINDOW_HEIGHT;
        window.setSize(params.width, params.height);
        window.setLayoutParams(params);
        window.setId(Utils.generateViewId());
        window.setButtonCaption(MsgCloud.getMessage("Accept"));
        window.setParent(this);

        this.addView(window);

        // The base form reads these fields, so it must use the same size as the background window.
        super.WINDOW_HEIGHT = WINDOW_HEIGHT;
        super.WINDOW_WIDTH = WINDOW_WIDTH;

        addLabel(-1, 38,20,MsgCloud.getMessage("Filters"),NO_SCALED_WIDTH - 38, RelativeLayoutForm.FontType.SEGOE_LIGHT,26,-1,Gravity.LEFT | Gravity.START);
        addLine(-2,38,30,NO_SCALED_WIDTH - 38,62, 0,false,2);

        addImageButton(-99, NO_SCALED_WIDTH - 60 , 22,30,30, BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ico_close));
        ((FormImageButton)getViewById(-99)).setOnPressedListener(v -> {
            assignFilters(previousFilters, filters);
            parent.sellerIdFromGroup = getSellersFromSelectedGroups();
            closeWindow();
        });

        // The scroll view sits to the right of the state column (left 310, top 115 scaled) and
        // holds rel, into which addGroup places the group checkboxes.
        ScrollView sv = new ScrollView(context);
        sv.setId(Utils.generateViewId());
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ScreenHelper.getScaled(330), ScreenHelper.getScaled(290));
        params1.leftMargin = ScreenHelper.getScaled(310);
        params1.topMargin = ScreenHelper.getScaled(115);
        sv.setLayoutParams(params1);
        rel = new RelativeLayout(context);
        rel.setId(Utils.generateViewId());
        rel.setLayoutParams(new RelativeLayoutForm.LayoutParams(RelativeLayoutForm.LayoutParams.MATCH_PARENT, RelativeLayoutForm.LayoutParams.MATCH_PARENT));
        sv.addView(rel);
        this.addView(sv);

        // The unit label keeps at most three characters, e.g. "Minutes" becomes "Min".
        String minutes = MsgCloud.getMessage("Minutes");
        if(minutes.length() > 3)
            minutes = minutes.substring(0,3);

        addLabel(-1, 38,400,MsgCloud.getMessage("TimeFrames") + " ("+ minutes +")",NO_SCALED_WIDTH - 38, RelativeLayoutForm.FontType.SEGOE_LIGHT,26,-1, Gravity.LEFT | Gravity.START);
        addLine(-2,38,440,NO_SCALED_WIDTH - 38,62,-1,false,2);

        picker = new EditText(context, attrs);
        picker.setInputType(InputType.TYPE_CLASS_NUMBER);
        picker.setTextSize(30);
        picker.setId(Utils.generateViewId());
        picker.setSelectAllOnFocus(true);

        RelativeLayout.LayoutParams pickerParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerParam.width = ScreenHelper.getScaled(110);
        ViewGroup.MarginLayoutParams windowParam = (ViewGroup.MarginLayoutParams)window.getLayoutParams();
        // Centers the field using the window width at construction. For example, an unscaled width
        // of 650 gives a left margin of (650 - 110) / 2 = 270.
        pickerParam.setMargins((windowParam.width - pickerParam.width)/2,ScreenHelper.getScaled(455),0,0);
        picker.setLayoutParams(pickerParam);
        picker.setGravity(Gravity.END);
        picker.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recolors on every edit, including setText from setSelectedOption, so an
                // out-of-range value shows red before Accept is pressed.
                if(isValidTime())
                    picker.setTextColor(Color.WHITE);
                else
                    picker.setTextColor(Color.RED);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        this.addView(picker);
    }
    private boolean isValidTime(){
        // Empty text is out of range.
        if(picker.getText() == null || picker.getText().toString().isEmpty()) {
            return false;
        }
        // Rejects signs and other non-digits. parseInt can still fail on digit strings beyond int
        // range, which the catch turns into false. Examples: "0" and "1441" are false, "90" is
        // true.
        if (!TextUtils.isDigitsOnly(picker.getText().toString())) {
            return false;
        }

        int value;
        try {
            value = Integer.parseInt(picker.getText().toString());
        } catch (NumberFormatException e) {
            return false;
        }
        return value >= 1 && value <= 1440;
    }

    /**
     * The value is shown as plain decimal text, and the text watcher recolors it immediately.
     */
    public void setSelectedOption(int minutes){
        picker.setText(String.valueOf(minutes));

    }
    /**
     * Integer.parseInt throws NumberFormatException on empty or non-numeric text.
     */
    public int getSelectedOption(){
        // Text must be numeric here: callers check isValidTime first.
        return Integer.parseInt(picker.getText().toString());
    }
    public void addItem(int id, String caption) {
        addItem(id, caption, true);
    }

    /**
     * GROUPSHEADER widens the popup and is placed at the top of the right column. Other ids go in
     * the left column, indented to 80 for state items and 50 for STATESHEADER. lastMarginTop still
     * grows by 48 for the group header.
     */
    public void addItem(int id, String caption, boolean visible) {
        int leftMargin;
        int marginTop = lastMarginTop;

        if(id == GROUPSHEADER) {
            setSize(true);
            leftMargin = 310;
            marginTop = 87;
        }else
            leftMargin = id > STATESHEADER ? 80 : 50;

        FormCheckBox item = addCheckBox(id, leftMargin, marginTop, caption, 260);
        item.setBlackBackground(true);
        item.setOnCheckChangedListener((view, newValue) -> {
            int itemId = ((FormCheckBox) view).getId();
            FormCheckBox header;

            // Toggling the state header copies its value to every key below GROUPSHEADER, the
            // header's own key included, and updates those checkboxes.
            if (itemId == STATESHEADER) {
                if (!automatic) {
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.keyAt(i) < GROUPSHEADER) {
                            filters.setValueAt(i, newValue);
                            FormCheckBox item1 = (FormCheckBox) getViewById(filters.keyAt(i));
                            if(newValue)
                                item1.check();
                            else
                                item1.unCheck();
                        }
                    }
                }
            }
            else if (itemId == GROUPSHEADER) {
                if (!automatic) {
                    for (int i = 0; i < filters.size(); i++) {
                        if (filters.keyAt(i) > GROUPSHEADER) {
                            filters.setValueAt(i, newValue);
                            FormCheckBox item1 = (FormCheckBox) getViewById(filters.keyAt(i));
                            if (newValue)
                                item1.check();
                            else
                                item1.unCheck();
                        }
                    }
                }
            }else {
                // A state item changed. Checking it checks the header only when no other state
                // item is left unchecked, and the early return leaves the header as it is.
                // Unchecking any item always unchecks the header.
                filters.setValueAt(filters.indexOfKey(itemId), newValue);
                header = (FormCheckBox) getViewById(STATESHEADER);
                if (newValue) {
                    for (int i = 0; i < filters.size(); i++) {
                        FormCheckBox item1 = (FormCheckBox) getViewById(filters.keyAt(i));
                        if (item1 != null && !item1.isChecked() && item1.getId() != STATESHEADER && item1.getId() < GROUPSHEADER)
                            return;
                    }
                    automatic = true;
                    header.check();
                    filters.setValueAt(filters.indexOfKey(STATESHEADER), true);
                } else {
                    automatic = true;
                    header.unCheck();
                    filters.setValueAt(filters.indexOfKey(STATESHEADER), false);
                }
                automatic = false;
            }
        });
        // The key is registered only after the checkbox gets its initial value.
        initializeCheckBoxValue(id, visible);
        filters.put(id, visible);
        lastMarginTop += 48;
    }

    @SuppressLint("ResourceType")
    public void addGroup(SellerGroup group, String text){
        int id = group.sellerGroupId + GROUPSHEADER;
        int marginLeft = ScreenHelper.getScaled(35);
        int marginTop = ScreenHelper.getScaled(lastMarginTopList);
        int width = ScreenHelper.getScaled(NO_SCALED_WIDTH - 35);
        FormCheckBox item = new FormCheckBox(getContext());
        RelativeLayout.LayoutParams cbParams = new RelativeLayout.LayoutParams(RelativeLayoutForm.LayoutParams.WRAP_CONTENT, RelativeLayoutForm.LayoutParams.WRAP_CONTENT);
        cbParams.setMargins(marginLeft, marginTop, 0, 0);
        item.setLayoutParams(cbParams);
        item.setId(id);
        item.setSize(width, ScreenHelper.getScaled(50));
        item.setCaption(text);
        item.setOnCheckChangedListener(this);
        rel.addView(item,cbParams);
        visibleGroups.add(group);
        this.views.put(id, item);
        item.setBlackBackground(true);
        // Any group change sets parent.franjaUpdated. Checking may complete the set and check the
        // header; unchecking always clears it.
        item.setOnCheckChangedListener((view, newValue) -> {
            parent.franjaUpdated = true;
            filters.setValueAt(filters.indexOfKey(id), newValue);
            FormCheckBox header;
            header = (FormCheckBox) getViewById(GROUPSHEADER);
            if (newValue) {
                allGroupsSelected();
            } else {
                automatic = true;
                header.unCheck();
                filters.setValueAt(filters.indexOfKey(GROUPSHEADER), false);
                automatic = false;
            }
        });
        initializeCheckBoxValue(id, group.isVisible);
        filters.put(id, group.isVisible);
        lastMarginTopList += 48;
    }

    /**
     * Checks the group header only when every group checkbox is checked, returning at the first
     * unchecked one. Every key in filters is expected to have a checkbox in views. With no groups
     * at all the header ends up checked.
     */
    private void allGroupsSelected(){

        FormCheckBox header = null;
        for (int i = 0; i < filters.size(); i++) {
            FormCheckBox groupCB = (FormCheckBox) getViewById(filters.keyAt(i));
            if (!groupCB.isChecked() && groupCB.getId() > GROUPSHEADER)
                return;

            if (groupCB.getId() == GROUPSHEADER)
                header = groupCB;
        }
        automatic = true;
        if(header != null)
            header.check();
        filters.setValueAt(filters.indexOfKey(GROUPSHEADER), true);
        automatic = false;

    }
    /**
     * Call before a series of reloadGroup calls so the group checkboxes stack again from the top
     * of the list.
     */
    public void resetPosition(){
        lastMarginTopList = 20;
    }
    /**
     * An existing checkbox keeps its check state but gets the new caption and the next list slot.
     * An unknown group is added as new. The header is then re-evaluated.
     */
    public void reloadGroup(SellerGroup group, String text){
        int id = group.sellerGroupId + GROUPSHEADER;
        boolean recreate = true;
        if(views.containsKey(id)) {
            recreate = false;
            FormCheckBox item = (FormCheckBox) views.get(id);
            if(item != null) {
                item.setCaption(text);
                ViewGroup.MarginLayoutParams view = (ViewGroup.MarginLayoutParams) item.getLayoutParams();
                view.topMargin = ScreenHelper.getScaled(lastMarginTopList);
                lastMarginTopList += 48;
            }
        }
        if(recreate)
            addGroup(group, text);

        allGroupsSelected();
    }
    /**
     * Keeps only groups matched by both id and name, ignoring case. Ids are collected first and
     * removed afterwards because visibleGroups cannot be modified while it is being iterated; the
     * inner loop breaks right after its one removal. The remaining checkboxes keep their old
     * margins.
     */
    public void clearOtherGroups(List<SellerGroup> groups){
        List<Integer> toRemove = new ArrayList<>();
        for(SellerGroup group : visibleGroups) {
            boolean canBeDeleted = true;
            for(SellerGroup g: groups)
                if(group.sellerGroupId == g.sellerGroupId && group.getName().equalsIgnoreCase(g.getName().toLowerCase())){
                    canBeDeleted = false;
                    break;
                }
            if(canBeDeleted)
                toRemove.add(group.sellerGroupId);
        }
        for(Integer i: toRemove)
            for(SellerGroup group: visibleGroups) {
                if (group.sellerGroupId == i){
                    int id = group.sellerGroupId + GROUPSHEADER;
                    rel.removeView(views.get(id));
                    views.remove(id);
                    filters.remove(id);
                    visibleGroups.remove(group);
                    break;
                }
            }
    }
    /**
     * Removes every group checkbox and key plus the group header, then shrinks the popup back to
     * the narrow layout.
     */
    public void clearGroups(){
        rel.removeAllViews();
        for(SellerGroup group: visibleGroups){
            int id = group.sellerGroupId + GROUPSHEADER;
            views.remove(id);
            filters.remove(id);
        }
        removeView(views.get(GROUPSHEADER));
        views.remove(GROUPSHEADER);
        filters.remove(GROUPSHEADER);
        visibleGroups.clear();
        setSize(false);
    }
    /**
     * Resizes the form and the background window together, then moves the close button to width -
     * 60. Example: the close button sits at scaled(590) wide and scaled(290) narrow.
     */
    private void setSize(boolean setBigger){
        if(setBigger) {
            WINDOW_WIDTH = ScreenHelper.getScaled(650);
            NO_SCALED_WIDTH = 650;
        }
        else{
            WINDOW_WIDTH = ScreenHelper.getScaled(350);
            NO_SCALED_WIDTH = 350;
        }
        super.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        window.setSize(WINDOW_WIDTH, WINDOW_HEIGHT);
        FormImageButton btClose = (FormImageButton) getViewById(-99);
        ViewGroup.MarginLayoutParams bParams = (MarginLayoutParams)btClose.getLayoutParams();
        bParams.leftMargin = ScreenHelper.getScaled(NO_SCALED_WIDTH - 60);
        FormLine line = (FormLine) getViewById(-2);
        line.setSize(ScreenHelper.getScaled(NO_SCALED_WIDTH - 60), line.getHeight());
    }

    @Override
    public void show() {
        // The snapshot must come before any change so the close button can revert to it.
        assignFilters(filters, previousFilters);
        showBackground(true);
        FormCheckBox item1;

        // Only direct children below GROUPSHEADER, meaning the state boxes and their header, are
        // synced here. The group checkboxes live in rel and are synced by the next loop, which
        // expects each of them to have a key in filters.
        for (int i = 0; i < getChildCount(); i++) {
            int itId = getChildAt(i).getId();
            if (filters.indexOfKey(itId) >= 0 && itId < GROUPSHEADER) {
                item1 = (FormCheckBox) getChildAt(i);
                if(filters.get(item1.getId())) {
                    item1.check();
                }else
                    item1.unCheck();
            }
        }
        for (int i = 0; i < rel.getChildCount(); i++) {
            item1 = (FormCheckBox) rel.getChildAt(i);
            if(filters.get(item1.getId())) {
                item1.check();
            }else
                item1.unCheck();
        }
        super.show();
    }

    public void closeWindow() {
        hide();
        showBackground(false);
        SharedPreferences.Editor editor;
        SharedPreferences prefs = parent.getSharedPreferences("Filters", Context.MODE_PRIVATE);
        // Stores states STATESHEADER+1 to +5 as five '0'/'1' characters, counting missing keys as
        // '0'. For example, items 1 and 3 checked gives "10100".
        String filtersPref = filters.get(STATESHEADER + 1, false)? "1": "0";
        filtersPref += filters.get(STATESHEADER + 2, false)?"1":"0";
        filtersPref += filters.get(STATESHEADER + 3, false)?"1":"0";
        filtersPref += filters.get(STATESHEADER + 4, false)?"1":"0";
        filtersPref += filters.get(STATESHEADER + 5, false)?"1":"0";

        editor = prefs.edit();
        editor.putString("States", filtersPref);
        editor.putInt("TimeRange", parent.franjaSel);
        editor.apply();
    }
    /**
     * Replaces the whole content of assigned with the entries of original.
     */
    private void assignFilters(SparseArray<Boolean> original, SparseArray<Boolean> assigned){
        assigned.clear();
        for(int h = 0; h<original.size(); h++){
            assigned.put(original.keyAt(h), original.valueAt(h));
        }

    }
    /**
     * True when the state header is unchecked, i.e. not every state is selected. STATESHEADER must
     * have been added, since unboxing a missing key fails.
     */
    public boolean filtering(){
        return !filters.get(STATESHEADER);
    }
    private class BackgroundWindow extends PopupWindow{
        /**
         * Holds this popup, not the activity; the activity is reached through
         * ScheduleFiltersPopup.this.parent.
         */
        private ScheduleFiltersPopup parent;
        public BackgroundWindow (Context context){
            super(context);
        }
        public void setParent(ScheduleFiltersPopup parent){
            this.parent = parent;
        }
        @Override
        protected void buttonClick(){
            // The group selection is saved and applied even when the minutes are invalid. An
            // invalid value only turns red and leaves the popup open.
            ScheduleFiltersPopup.this.parent.sellerIdFromGroup = getSellersFromSelectedGroups();
            if(!isValidTime())
                picker.setTextColor(Color.RED);
            else{
                // A new minutes value goes through timeRangeChanged. An unchanged one just reloads
                // through recarregarTasques.
                if(getSelectedOption() != ScheduleFiltersPopup.this.parent.franjaSel)
                    ScheduleFiltersPopup.this.parent.timeRangeChanged(getSelectedOption());
                else
                    ScheduleFiltersPopup.this.parent.recarregarTasques(null,false);
                parent.closeWindow();
            }
        }
    }
    /**
     * Shows the parent's disabling overlay at full size, or hides it and collapses it to zero
     * size.
     */
    private void showBackground(boolean value){
        if(value){
            parent.layBackgroundDisabled.setVisibility(View.VISIBLE);
            parent.layBackgroundDisabled.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            parent.layBackgroundDisabled.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        }else{
            parent.layBackgroundDisabled.setVisibility(View.GONE);
            parent.layBackgroundDisabled.getLayoutParams().width = 0;
            parent.layBackgroundDisabled.getLayoutParams().height = 0;
        }
    }
    /**
     * Works only when the group section exists. It saves the checked groups' checkbox ids as a
     * comma-terminated list: groups 3 and 7 give "16003,16007,", and no checked group gives ",".
     * Seller ids are returned only when the group header is unchecked. null means no group section
     * or all groups selected.
     */
    private List<Integer> getSellersFromSelectedGroups(){
        if(filters.indexOfKey(GROUPSHEADER) >= 0) {
            List<SellerGroup> groups = new ArrayList<>();
            SharedPreferences sp = parent.getSharedPreferences("SellerGroups", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;

            StringBuilder groupsPref = new StringBuilder();
            for (SellerGroup group: visibleGroups) {
                if (filters.get(group.sellerGroupId + GROUPSHEADER)) {
                    groups.add(group);
                    groupsPref.append(group.sellerGroupId + GROUPSHEADER).append(",");
                }
            }

            editor = sp.edit();
            if(groupsPref.toString().isEmpty()){
                groupsPref.append(",");
            }
            editor.putString("groups", groupsPref.toString());
            editor.apply();
            //Selected groups
            if (!filters.get(GROUPSHEADER)) {
                List<Seller> sellers = parent.controller.getSellersByGroup(groups);
                List<Integer> selectedSellers = new ArrayList<>();
                for (Seller seller : sellers)
                    selectedSellers.add(seller.sellerId);
                return selectedSellers;
            }
        }
        return null;
    }
}
