/*
 * Builds a screen for editing receipt-design conditions, where each tab of a tab panel is one
 * condition group and its tab id is the group id. setActivity must be called before updateLayout,
 * because building the grid and the tabs reads activity.targetConditions. That list holds the
 * conditions of every group. The recycler only ever shows the slice whose groupId equals the
 * current tab id. refreshCurrentTab rebuilds that slice after every add, remove, new group or tab
 * switch. tabIdCounter hands out group ids and is pushed past the highest id found among existing
 * conditions, so loaded groups are never given a duplicate id.
 */
package icg.android.receiptDesign;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import icg.android.controls.FlatButton;
import icg.android.controls.ScreenHelper;
import icg.android.controls.TabItem;
import icg.android.controls.editColumn.OnEditTextChangedListener;
import icg.android.controls.form.FormLine;
import icg.android.controls.form.OnRelativeLayoutFormListener;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.tabPanel.TabPanel;
import icg.android.productBrowser.productGrid.OnProductGridListener;
import icg.android.receiptDesign.receipt.DesignConditionHeaderColumns;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.documentDesign.ReceiptDesignCondition;

import java.util.ArrayList;
import java.util.List;

public class ReceiptDesignConditionFrame extends RelativeLayoutForm implements OnEditTextChangedListener, OnRelativeLayoutFormListener, OnProductGridListener {

    private static final int TITLE_LABEL = 1000;
    private static final int LINE_UNDER_TITLE = 1001;
    public static final int PANEL = 1002;
    public static final int HEADER_CONDITIONS_VIEW = 1004;
    public static final int NEW_GROUP_BUTTON = 1005;
    public static final int NEW_CONDITION_BUTTON = 1006;
    public static final int HELP_BUTTON = 1007;

    private ReceiptDesignConditionActivity activity;
    private final int linesColor = 0xFF999999;
    private String titleFrame;
    private ReceiptDesignConditionAdapter adapter;
    private TabPanel panel;
    /**
     * Next group id to hand out. It starts at 1, updateLayout resets it, and buildTabs raises it
     * above any groupId already in use.
     */
    private int tabIdCounter = 1;

    public ReceiptDesignConditionFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The order of steps matters: the panel must exist before buildRowsGrid, because
     * refreshCurrentTab reads panel.getCurrentTabId(), and before buildTabs, which seeds its list
     * from the current tab.
     */
    private void initializeLayout() {
        int top = 20;
        int left = 40;
        String title;
        if (titleFrame != null)
            title = titleFrame;
        else
            title = MsgCloud.getMessage("ConfigureConditions");

        addLabel(TITLE_LABEL, left, top, title, 700, FontType.BEBAS, 40, 0xFF70A965);

        top += 43;
        // The screen size is divided by the scale to get unscaled units, so the line ends 50 units
        // short of the right edge.
        addLine(LINE_UNDER_TITLE, left, top, (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 50, top, 0xFF999999);

        int panelWidth = (int) (ScreenHelper.screenWidth / ScreenHelper.getScale()) - 90;
        int panelHeigth = (int) (ScreenHelper.screenHeight / ScreenHelper.getScale()) - 160;
        panel = addTabPanel(PANEL, 40, 100, panelWidth, panelHeigth + ScreenHelper.getScaled(10));
        panel.setOrientationMode();
        panel.setOnTabChangedListener(this);
        // After updateLayout resets the counter, this first tab always gets id 1 and the counter
        // moves to 2, so conditions with groupId 1 land here without buildTabs adding a second
        // tab.
        int nextTabId = getNextGroupId();
        panel.addTab(nextTabId, MsgCloud.getMessage("Group") + " " + nextTabId);

        buildHeader(panelWidth, panelHeigth, 80, 160);

        buildRowsGrid(panelWidth, panelHeigth, 80, 160);

        buildTabs();

        createButtons();
    }

    private void buildHeader(int panelWidth, int panelHeigth, int left, int top) {

        DesignConditionHeaderColumns header = new DesignConditionHeaderColumns(getContext());
        addCustomView(HEADER_CONDITIONS_VIEW, left, top + ScreenHelper.getScaled(10), panelWidth - ScreenHelper.getScaled(75), ViewGroup.LayoutParams.WRAP_CONTENT, header);

        FormLine lineUnderHeader = new FormLine(getContext());
        lineUnderHeader.setColor(linesColor);
        lineUnderHeader.setSize(ScreenHelper.getScaled(260) + panelWidth, 0);
        addCustomView(HEADER_CONDITIONS_VIEW, left, top + ScreenHelper.getScaled(45), panelWidth - ScreenHelper.getScaled(55),
                panelHeigth - ScreenHelper.getScaled(125), lineUnderHeader);
    }

    private void buildRowsGrid(int panelWidth, int panelHeigth, int left, int top) {
        RecyclerView recyclerView = new RecyclerView(getContext());

        // The adapter shares the activity's condition list and also receives the activity and this
        // frame. setConditionRows later replaces which rows it displays.
        adapter = new ReceiptDesignConditionAdapter(activity.targetConditions, activity, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        addCustomView(0, left, top + ScreenHelper.getScaled(50), panelWidth - ScreenHelper.getScaled(55),
                panelHeigth - ScreenHelper.getScaled(165), recyclerView);

        // Fills the grid with the first tab's conditions. This needs adapter and panel to be set,
        // so it cannot move before either assignment.
        refreshCurrentTab();
    }

    private void createButtons() {
        int buttonWidth = ScreenHelper.getScaled(130);
        int buttonHeight = ScreenHelper.getScaled(45);
        int margin = ScreenHelper.getScaled(10);

        // The 0,0 position is overridden by the RelativeLayout rules below: "new group" sits
        // bottom-right, and each later button is chained LEFT_OF the one created before it.
        FlatButton buttonAddLine = addFlatButtonScaled(NEW_GROUP_BUTTON, 0, 0, buttonWidth, buttonHeight, MsgCloud.getMessage("NewGroup"));
        buttonAddLine.setOnButtonClickListener(this);
        RelativeLayout.LayoutParams layoutAddLine = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutAddLine.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutAddLine.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutAddLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutAddLine.rightMargin = ScreenHelper.getScaled(100);
        layoutAddLine.bottomMargin = ScreenHelper.getScaled(40);
        buttonAddLine.setLayoutParams(layoutAddLine);

        FlatButton buttonNewCondition = addFlatButtonScaled(NEW_CONDITION_BUTTON, 0, 0, buttonWidth + buttonHeight, buttonHeight, MsgCloud.getMessage("NewCondition"));
        buttonNewCondition.setOnButtonClickListener(this);
        RelativeLayout.LayoutParams layoutNewCondition = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutNewCondition.addRule(RelativeLayout.LEFT_OF, buttonAddLine.getId());
        layoutNewCondition.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutNewCondition.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutNewCondition.rightMargin = margin;
        layoutNewCondition.bottomMargin = ScreenHelper.getScaled(40);
        buttonNewCondition.setLayoutParams(layoutNewCondition);

        FlatButton buttonHelp = addFlatButtonScaled(HELP_BUTTON, 0, 0, buttonWidth, buttonHeight, MsgCloud.getMessage("HelpShort"));
        buttonHelp.setOnButtonClickListener(this);
        RelativeLayout.LayoutParams layoutHelp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
        layoutHelp.addRule(RelativeLayout.LEFT_OF, buttonNewCondition.getId());
        layoutHelp.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutHelp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutHelp.rightMargin = margin;
        layoutHelp.bottomMargin = ScreenHelper.getScaled(40);
        buttonHelp.setLayoutParams(layoutHelp);
    }

    public TabPanel getTabPanel() {
        return panel;
    }

    /**
     * Groups
     */

    private int getNextGroupId() {
        // Post-increment returns the current value and then advances it: a counter of 3 yields 3
        // and leaves 4.
        return tabIdCounter++;
    }

    private TabItem addNewTab(int tabId) {
        String tabName = MsgCloud.getMessage("Group") + " " + tabId;
        return panel.addTab(tabId, tabName);
    }

    /**
     * The condition is tagged with the visible tab's id, so it joins the group the user is looking
     * at and appears after the refresh.
     */
    private void addNewCondition() {

        ReceiptDesignCondition newCondition = new ReceiptDesignCondition();
        newCondition.setNew(true);
        newCondition.groupId = panel.getCurrentTabId();

        activity.targetConditions.add(newCondition);

        refreshCurrentTab();
    }

    /**
     * The condition is removed from the shared list, so it leaves every group view, and then the
     * visible slice is rebuilt.
     */
    public void removeCondition(ReceiptDesignCondition conditionToDelete) {
        activity.targetConditions.remove(conditionToDelete);
        refreshCurrentTab();
    }

    /**
     * Filters the shared list by the current tab id. For example, groupIds [1, 2, 1] with tab 1
     * shown give two rows, and a group with no conditions gives an empty grid.
     */
    private void refreshCurrentTab() {
        int tabId = panel.getCurrentTabId();

        List<ReceiptDesignCondition> tmpList = new ArrayList<>();
        for (ReceiptDesignCondition rc : activity.targetConditions) {
            if (rc.groupId == tabId) {
                tmpList.add(rc);
            }
        }

        adapter.setConditionRows(tmpList);
    }

    /**
     * Adds one tab per distinct groupId, in order of first appearance, and skips the tab that
     * already exists. With conditions in groups 1, 4 and 4, only tab 4 is added and the counter
     * becomes 5.
     */
    private void buildTabs() {
        List<Integer> tmpList = new ArrayList<>();
        tmpList.add(panel.getCurrentTabId());

        for (ReceiptDesignCondition rc : activity.targetConditions) {
            if (!tmpList.contains(rc.groupId)) {
                addNewTab(rc.groupId);
                tmpList.add(rc.groupId);

                // Only ids at or above the counter raise it, so the next "new group" id is always
                // larger than every loaded id.
                if (rc.groupId >= tabIdCounter)
                    tabIdCounter = rc.groupId + 1;
            }
        }
    }

    public void setActivity(ReceiptDesignConditionActivity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.titleFrame = title;
    }

    /**
     * clear drops the existing views before the rebuild, and the counter reset makes the first tab
     * id 1 again on every rebuild.
     */
    public void updateLayout() {
        clear();
        tabIdCounter = 1;
        initializeLayout();
    }

    @Override
    protected void buttonClick(int buttonId) {
        switch (buttonId) {
            // A new group has no conditions yet, so the refresh after showing its tab empties the
            // grid.
            case NEW_GROUP_BUTTON:
                int nextTabId = getNextGroupId();
                TabItem tab = addNewTab(nextTabId);
                panel.showTab(tab.id);
                refreshCurrentTab();
                break;
            case NEW_CONDITION_BUTTON:
                addNewCondition();
                break;
            case HELP_BUTTON:
                ReceiptDesignConditionHelpDialog helpDialog = new ReceiptDesignConditionHelpDialog();
                // The dialog is shown through the activity's support fragment manager under a
                // fixed tag.
                helpDialog.show(activity.getSupportFragmentManager(), "HelpConditionFrame");
                break;
        }
    }

    @Override
    public void onTabChanged(int newTabId, int oldTabId) {
        // The parent handling runs first, then the grid switches to the newly selected group.
        super.onTabChanged(newTabId, oldTabId);

        refreshCurrentTab();
    }
}
