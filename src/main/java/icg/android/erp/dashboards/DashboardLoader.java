/*
 * Builds a dashboard screen from a JSON array of block descriptions and keeps its views in step as
 * filters and tabs change. createComponents sorts each block by its "@type" into per-type model
 * lists. drawControls walks those lists in a fixed order, runs each block's query, creates its
 * view once and refreshes it on later calls. A block that returns rows passes its first row to
 * linked children through updateFilters, which rewrites each child's filter and re-enters
 * drawControls for that child; a block with no rows clears its drawn children recursively.
 * setActivity must be called before initializeDashboard, because parsing, drawing and UI-thread
 * posting all go through the activity.
 */
package icg.android.erp.dashboards;

import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import icg.android.erp.classes.attributes.AttributeSource;
import icg.android.erp.classes.components.BlockCardFile;
import icg.android.erp.classes.components.File;
import icg.android.erp.classes.components.FilterBlockComp;
import icg.android.erp.classes.components.Graphic;
import icg.android.erp.classes.components.Tab;
import icg.android.erp.classes.components.Table;
import icg.android.erp.classes.components.Text;
import icg.android.erp.classes.filters.Filter;
import icg.android.erp.classes.filters.FilterBlock;
import icg.android.erp.classes.filters.FilterCondition;
import icg.android.erp.classes.filters.FilterGroup;
import icg.android.erp.classes.filters.FilterRow;
import icg.android.erp.classes.links.Link;
import icg.android.erp.classes.query.FrontendHeader;
import icg.android.erp.classes.query.Query;
import icg.android.erp.classes.views.Column;
import icg.android.erp.classes.views.Dashboard;
import icg.android.erp.draw.FileDashboard;
import icg.android.erp.draw.FileMaintenanceDashboard;
import icg.android.erp.draw.FilterDashboard;
import icg.android.erp.draw.GraphicDashboard;
import icg.android.erp.draw.TableDashboard;
import icg.android.erp.draw.TabsDashboard;
import icg.android.erp.draw.TextDashboard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the model lists and the views drawn for them, keyed by block id. Several loops assume each
 * block id belongs to exactly one model list.
 */
public class DashboardLoader {
    /**
     * Receives every view container and supplies the element id used when parsing and querying. It
     * also gives access to the UI thread, and is dereferenced without a null check.
     */
    private Dashboards activity;
    private Dashboard dashboard;
    /**
     * Tab id whose blocks are drawn. changeTabsVisibility also shows views whose own tab id is 0,
     * whatever this value is.
     */
    private int currentTab = 0;
    /**
     * Set by createComponents as soon as any BlockGlobalFilter is parsed. initializeDashboard then
     * reads only the first entry of filters.
     */
    private boolean hasGlobalFilter = false;
    /**
     * When set before initializeDashboard, manageExternalFilter places a clone of it into the
     * filter lists of blocks that have no parent link.
     */
    private Filter externalFilter;

    /**
     * Tab ids whose controls setCurrentTab has already drawn. A tab in this list is only re-shown
     * on later visits, not re-queried.
     */
    private List<Integer> tabsLoaded = new ArrayList<>();
    /**
     * Ids of all parsed blocks, in JSON order, whatever their type.
     */
    private List<Integer> controlIds = new ArrayList<>();
    /**
     * Model lists filled in JSON order by createComponents. drawControls, updateFilters and the
     * other scans visit blocks in this list order, so the order decides which block is drawn
     * first.
     */
    private List<Table> tables = new ArrayList<>();
    private List<Tab> tabs = new ArrayList<>();
    private List<Text> texts = new ArrayList<>();
    private List<FilterBlockComp> filters = new ArrayList<>();
    private List<Graphic> graphics = new ArrayList<>();
    private List<BlockCardFile> fileMaintenances = new ArrayList<>();
    private List<File> files = new ArrayList<>();

    /**
     * View per block id. A present key means the block has been drawn. drawControls uses this to
     * choose between creating and refreshing a view, and clearChildControls uses it to skip blocks
     * never drawn.
     */
    private SparseArray<TableDashboard> tableDashboards = new SparseArray<>();
    private SparseArray<TabsDashboard> tabDashboards = new SparseArray<>();
    private SparseArray<TextDashboard> txtDashboards = new SparseArray<>();
    private SparseArray<FilterDashboard> filterDashboards = new SparseArray<>();
    private SparseArray<GraphicDashboard> graphicDashboards = new SparseArray<>();
    private SparseArray<FileMaintenanceDashboard> fileMaintenanceDashboards = new SparseArray<>();
    private SparseArray<FileDashboard> fileDashboards = new SparseArray<>();

    /**
     * The getters return the live lists and sparse arrays rather than copies, so callers that
     * change them change the loader's state too.
     */
    public List<Table> getTables() {
        return tables;
    }

    public List<Tab> getTabs() {
        return tabs;
    }

    public List<Text> getTexts() {
        return texts;
    }

    public List<FilterBlockComp> getFilters() {
        return filters;
    }

    public List<Graphic> getGraphics() {
        return graphics;
    }

    public List<BlockCardFile> getFileMaintenances() {
        return fileMaintenances;
    }

    public List<File> getFiles() {
        return files;
    }

    public SparseArray<TableDashboard> getTableDashboards() {
        return tableDashboards;
    }

    public SparseArray<TabsDashboard> getTabDashboards() {
        return tabDashboards;
    }

    public SparseArray<TextDashboard> getTextDashboards() {
        return txtDashboards;
    }

    public SparseArray<FilterDashboard> getFilterDashboards() {
        return filterDashboards;
    }

    public SparseArray<GraphicDashboard> getGraphicDashboards() {
        return graphicDashboards;
    }

    public SparseArray<FileMaintenanceDashboard> getFileMaintenanceDashboards() {
        return fileMaintenanceDashboards;
    }

    public SparseArray<FileDashboard> getFileDashboards() {
        return fileDashboards;
    }

    public List<Integer> getControlIds() {
        return controlIds;
    }

    /**
     * Switches to another tab. Views already drawn are shown or hidden at once, but a tab's own
     * blocks are queried and drawn only on its first visit since the last clearOtherLoadedTabs.
     */
    public void setCurrentTab(int tabId) throws JSONException, IOException {
        currentTab = tabId;
        // Runs before any drawing, so containers of the old tab disappear even when the new tab is
        // already loaded.
        changeTabsVisibility();

        if (!tabsLoaded.contains(currentTab)) {
            var controls = getControlsFromCurrentTab();
            // Each control is drawn by its own id. isParentOrSelectedChild then matches just that
            // block, and drawControls returns after it, after any child cascade.
            for (var id: controls) {
                drawControls(id,false);
            }

            tabsLoaded.add(tabId);
            // Newly run queries may have produced rows, so the tab-strip conditions are evaluated
            // again.
            hideConditionedTabs();
        }
    }

    /**
     * Forgets every loaded tab except the current one, so the next visit to any other tab redraws
     * and re-queries its blocks.
     */
    public void clearOtherLoadedTabs() {
        tabsLoaded.clear();
        tabsLoaded.add(currentTab);
    }

    /**
     * Dashboard will be drawn to this activity
     * @param activity
     */
    public void setActivity(Dashboards activity) {
        this.activity = activity;
    }

    /**
     * Optional, loaded components will be added to this dashboard
     * @param dashboard
     */
    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
    }

    /**
     * Filter with parameters that will be sent to intelligent objects, in order to filter their queries
     * @param filter
     */
    public void setExternalFilter(Filter filter) {
        externalFilter = filter;
    }

    /**
     * The order matters. Blocks must be parsed before the external and global filters can be
     * merged into their filter lists, and both merges must finish before drawControls(0) runs the
     * first queries.
     */
    public void initializeDashboard(JSONArray json) throws JSONException, IOException {
        createComponents(json);

        if (externalFilter != null) {
            // Passing false applies the external filter; it does not reset it.
            manageExternalFilter(false);
        }

        if (hasGlobalFilter) {
            // Uses only the first global filter block and the first Filter in its list.
            // execChildren is false, so this only merges values and the queries wait for
            // drawControls below.
            updateFiltersFromGlobal(filters.get(0).getFilters().get(0), filters.get(0).updateDates(), false);
        }

        //draw initial data
        drawControls(0, false);
        for (var tab: tabs) {
            if (tab.getTabId() == currentTab) {
                // Posted to the UI thread because it touches views. It looks up the strip's view
                // by block id, which drawControls(0) has just created for root tab strips on the
                // current tab.
                activity.runOnUiThread(() -> tabDashboards.get(tab.getId()).selectClosestTab());
            }
        }

        hideConditionedTabs();
    }

    private void createComponents (JSONArray json) throws JSONException, IOException {
        if (json != null) {
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = json.getJSONObject(i);

                if (object.getString("@type").equals("BlockTable")) {
                    // json.get(i) is the same element already held in object. Tables, charts and
                    // the two card types also receive the activity's element id, which the tab,
                    // text and global filter blocks do not.
                    Table table = Table.createFromJson((JSONObject) json.get(i), activity.getElementId());
                    tables.add(table);
                    controlIds.add(table.getId());
                    // The dashboard is optional, so the model is still kept in the local lists
                    // when none was set.
                    if (dashboard != null) dashboard.addTable(table);

                } else if (object.getString("@type").equals("BlockTabs")) {
                    Tab tab = Tab.createFromJson((JSONObject) json.get(i));
                    tabs.add(tab);
                    controlIds.add(tab.getId());
                    if (dashboard != null) dashboard.addTab(tab);

                } else if (object.getString("@type").equals("BlockText")) {
                    Text text = Text.createFromJson((JSONObject) json.get(i));
                    texts.add(text);
                    controlIds.add(text.getId());
                    if (dashboard != null) dashboard.addTxt(text);

                } else if (object.getString("@type").equals("BlockGlobalFilter")) {
                    FilterBlockComp filter = FilterBlockComp.createFromJson((JSONObject) json.get(i));
                    filters.add(filter);
                    controlIds.add(filter.getId());
                    // Set for every global filter block, although initializeDashboard uses only
                    // filters.get(0).
                    hasGlobalFilter = true;
                    if (dashboard != null) dashboard.addFilter(filter);

                } else if (object.getString("@type").equals("BlockChart")) {
                    Graphic graphic = Graphic.createFromJson((JSONObject) json.get(i), activity.getElementId());
                    graphics.add(graphic);
                    controlIds.add(graphic.getId());
                    if (dashboard != null) dashboard.addGraphic(graphic);

                } else if (object.getString("@type").equals("BlockCardFile")) { //maintenance
                    BlockCardFile fileMaintenance = BlockCardFile.createFromJson((JSONObject) json.get(i), activity.getElementId());
                    fileMaintenances.add(fileMaintenance);
                    controlIds.add(fileMaintenance.getId());
                    if (dashboard != null) dashboard.addFilterMaintenance(fileMaintenance);

                } else if (object.getString("@type").equals("BlockCard")) {
                    File file = File.createFromJson((JSONObject) json.get(i), activity.getElementId());
                    files.add(file);
                    controlIds.add(file.getId());
                    if (dashboard != null) dashboard.addFile(file);
                }
            }
        }
    }

    /**
     * Only blocks that run queries get the flag (card files, tables, charts and cards). Texts, tab
     * strips and global filters have no query to refresh.
     */
    public void forceRefresh(boolean refresh) {
        for (var fileMaintenance: fileMaintenances) {
            fileMaintenance.setRefreshNextQuery(refresh);
        }
        for (var table: tables) {
            table.setRefreshNextQuery(refresh);
        }
        for (var graphic: graphics) {
            graphic.setRefreshNextQuery(refresh);
        }
        for (var file: files) {
            file.setRefreshNextQuery(refresh);
        }
    }

    /**
     * Queries every child of selected id and draws it to dashboard
     * @param id parent block id
     */
    public void drawControls(int id, boolean fromGF) throws JSONException, IOException {

        for (FilterBlockComp filter: filters) {
            // Global filter views are created only on an id 0 pass and only once. They run no
            // query themselves.
            if (filter.getTabId() == currentTab && id == 0) { //every filter is parent of every tab (but doesnt make queries)
                if (filterDashboards.indexOfKey(filter.getId()) < 0) { //draw once
                    FilterDashboard fDashboard = new FilterDashboard(filter, activity);
                    filterDashboards.put(filter.getId(), fDashboard);
                    fDashboard.initialize();
                    activity.addToBaseLayout(fDashboard.getContainer());
                }
            } else if (id == filter.getId()) { //if filter is selected
                // Selecting a global filter's own id does not draw it. It re-merges its first
                // filter into every block that uses the global filter, re-queries those blocks,
                // and stops the pass.
                updateFiltersFromGlobal(filter.getFilters().get(0), filter.updateDates(), true);
                return;
            }
        }

        for (BlockCardFile file: fileMaintenances) {
            //if file is on current tab or has query, and has valid children to start its draw
            if ((file.getTabId() == currentTab || file.getQuery() != null) && !omitQuery(fromGF, file.isUseGlobalFilter(), file.getLinks(), file.getId()) && isParentOrSelectedChild(file.getLinks(), id, file.getId())) {

                //Update query
                BlockCardFile.updateQuery(file);

                //Draw for the first time
                if (fileMaintenanceDashboards.indexOfKey(file.getId()) < 0) {
                    FileMaintenanceDashboard fmDashboard = new FileMaintenanceDashboard(file, activity);
                    fileMaintenanceDashboards.put(file.getId(), fmDashboard);
                    fmDashboard.initialize();
                    activity.addToBaseLayout(fmDashboard.getContainer());

                } else { //in further filterings
                    fileMaintenanceDashboards.get(file.getId()).update();
                }

                //Parent query to child filters
                if (!file.getQuery().getRows().isEmpty()) { //Has results
                    updateFilters(file.getId(), file.getQuery(), 0);

                } else if (file.getQuery().getRows().isEmpty()) { //Clear children
                    for (Link children: file.getLinks()) {
                        // Links where this block is itself the child are skipped, so only links to
                        // its children are cleared.
                        if (children.getBlockId2() != file.getId()) { //parent is not own child
                            clearChildControls(children.getBlockId2());
                        }
                    }
                }

                //Only filter children of this file that are found before the one selected
                if (file.getId() == id) {
                    return;
                }
            }
        }

        for (Table table: tables) {
            // Same qualification as for card files: current tab or existing query, not omitted for
            // the global filter, and selected or root.
            if ((table.getTabId() == currentTab || table.getQuery() != null) && !omitQuery(fromGF, table.getUseGlobalFilter(), table.getLinks(), table.getId()) && isParentOrSelectedChild(table.getLinks(), id, table.getId())) { //has valid children
                Table.updateQuery(table); //updates table query

                if (tableDashboards.indexOfKey(table.getId()) < 0) {
                    TableDashboard tDashboard = new TableDashboard(table, activity); //draw for the first time
                    tableDashboards.put(table.getId(), tDashboard);
                    tDashboard.initialize();
                    activity.addToBaseLayout(tDashboard.getContainer());
                    // Only on first creation; a refresh keeps whatever line was selected.
                    tDashboard.markFirstLine();

                } else { //refresh
                    // The loading indicator is set before updateAndRefresh(true) reloads the rows
                    // already fetched by Table.updateQuery.
                    tableDashboards.get(table.getId()).showLoading(true);
                    tableDashboards.get(table.getId()).updateAndRefresh(true);
                }

                if (table.getQuery().getRows().size() > 0) { //Has results
                    updateFilters(table.getId(), table.getQuery(), 0);

                } else if (table.getQuery().getRows().size() == 0) { //Clear children
                    for (Link children: table.getLinks()) {
                        if (children.getBlockId2() != table.getId()) { //parent is not own child
                            clearChildControls(children.getBlockId2());
                        }
                    }
                }

                if (table.getId() == id) {
                    return;
                }
            }
        }

        for (Text text: texts) {
            // Texts run no query and have no omitQuery check. They are created once and never
            // refreshed by this method.
            if ((text.getTabId() == currentTab) && isParentOrSelectedChild(text.getLinks(), id, text.getId())) {
                if (txtDashboards.indexOfKey(text.getId()) < 0) { //draw for the first time
                    TextDashboard txtDashboard = new TextDashboard(text, activity);
                    txtDashboards.put(text.getId(), txtDashboard);
                    txtDashboard.initialize();
                    activity.addToBaseLayout(txtDashboard.getContainer());
                }

                if (text.getId() == id) {
                    return;
                }
            }
        }

        for (Graphic graphic: graphics) {
            if ((graphic.getTabId() == currentTab || graphic.getQuery() != null) && !omitQuery(fromGF, graphic.isUseGlobalFilter(), graphic.getLinks(), graphic.getId()) && isParentOrSelectedChild(graphic.getLinks(), id, graphic.getId())) {

                // Runs before reloadData so a redrawn chart shows the new rows.
                Graphic.updateQuery(graphic); //load query

                if (graphicDashboards.indexOfKey(graphic.getId()) < 0) { //draw for the first time
                    GraphicDashboard gDashboard = new GraphicDashboard(graphic, activity);
                    graphicDashboards.put(graphic.getId(), gDashboard);
                    gDashboard.initialize();
                    activity.addToBaseLayout(gDashboard.getContainer());

                } else {  //reload GUI
                    graphicDashboards.get(graphic.getId()).reloadData();
                }

                if (!graphic.getQuery().getRows().isEmpty()) {

                    updateFilters(graphic.getId(), graphic.getQuery(), 0);

                } else if (graphic.getQuery().getRows().isEmpty()) { //Clear children
                    for (Link children: graphic.getLinks()) {
                        if (children.getBlockId2() != graphic.getId()) { //parent is not own child
                            clearChildControls(children.getBlockId2());
                        }
                    }
                }

                if (graphic.getId() == id) {
                    return;
                }
            }
        }

        for (File file: files) {
            // Cards follow the same query, draw or reload, and cascade steps as card files, tables
            // and charts.
            if ((file.getTabId() == currentTab || file.getQuery() != null) && !omitQuery(fromGF, file.isUseGlobalFilter(), file.getLinks(), file.getId()) && isParentOrSelectedChild(file.getLinks(), id, file.getId())) {
                File.updateQuery(file);

                if (fileDashboards.indexOfKey(file.getId()) < 0) {
                    FileDashboard fDashboard = new FileDashboard(file, activity);
                    fileDashboards.put(file.getId(), fDashboard);
                    fDashboard.initialize();
                    activity.addToBaseLayout(fDashboard.getContainer());
                } else {
                    fileDashboards.get(file.getId()).reload();
                }

                if (!file.getQuery().getRows().isEmpty()) {
                    updateFilters(file.getId(), file.getQuery(), 0);

                } else if (file.getQuery().getRows().isEmpty()) { //Clear children
                    for (Link children: file.getLinks()) {
                        if (children.getBlockId2() != file.getId()) { //parent is not own child
                            clearChildControls(children.getBlockId2());
                        }
                    }
                }

                if (file.getId() == id) {
                    return;
                }
            }
        }

        for (Tab tab: tabs) {
            // Tab strips, like texts, are only created here. Their tabs are shown or hidden later
            // by hideConditionedTabs.
            if (tab.getTabId() == currentTab && isParentOrSelectedChild(tab.getLinks(), id, tab.getId())) {
                if (tabDashboards.indexOfKey(tab.getId()) < 0) { //draw for the first time
                    TabsDashboard tabDashboard = new TabsDashboard(tab, activity);
                    tabDashboards.put(tab.getId(), tabDashboard);
                    tabDashboard.initialize();
                    activity.addToBaseLayout(tabDashboard.getContainer());
                }

                if (tab.getId() == id) {
                    return;
                }
            }
        }

    }

    /**
     * Skips a global-filter refresh of a block whose parent also uses the global filter, because
     * the parent's own refresh reaches the child through updateFilters. Only the first link naming
     * this block as child (blockId2) is checked, and its blockId1 is taken as the parent. Example:
     * chart 7 uses the global filter, link 3→7 exists and table 3 uses it too, so the chart is
     * skipped on the fromGF pass.
     */
    private boolean omitQuery(boolean fromGF, boolean useGF, List<Link> links, int controlId) {
        if (fromGF && useGF) {
            for (var link: links) {
                if (link.getBlockId2() == controlId) {
                    return controlUsesGF(link.getBlockId1());
                }
            }
        }
        return false;
    }

    /**
     * Searches card files, tables, texts, charts and cards in that order. Global filter and tab
     * strip ids, and unknown ids, yield false.
     */
    private boolean controlUsesGF(int id) {
        for (var control: fileMaintenances) {
            if (control.getId() == id) {
                return control.isUseGlobalFilter();
            }
        }
        for (var control: tables) {
            if (control.getId() == id) {
                return control.getUseGlobalFilter();
            }
        }
        for (var control: texts) {
            if (control.getId() == id) {
                return control.isUseGlobalFilter();
            }
        }
        for (var control: graphics) {
            if (control.getId() == id) {
                return control.isUseGlobalFilter();
            }
        }
        for (var control: files) {
            if (control.getId() == id) {
                return control.isUseGlobalFilter();
            }
        }

        return false;
    }

    /**
     * For each block type, exit true resets slot 1 of its filter list to an empty Filter.
     * Otherwise a block with no parent link gets a clone of externalFilter in slot 1, or slot 0
     * for global filter blocks. Filtered children keep their own slot and receive the values
     * through their parent's cascade. List.set throws IndexOutOfBoundsException when the list is
     * shorter than the slot being set.
     */
    private void manageExternalFilter(boolean exit) {
        for (Table table: tables) {
            if (exit) {
                table.getFilters().set(1, new Filter());

            } else {
                boolean hasParent = false;
                for (Link link: table.getLinks()) {
                    // Any link naming this block as child (blockId2) counts as having a parent.
                    if (link.getBlockId2() == table.getId()) { //tiene como parent
                        hasParent = true;
                        break;
                    }
                }

                // set replaces the slot instead of appending, so applying the filter again does
                // not add a second copy.
                if (!hasParent) { //will copy or modify already set filter (without duplicating)
                    table.getFilters().set(1, externalFilter.clone());
                }
            }
        }

        for (Text text: texts) {
            if (exit) {
                text.getFilters().set(1, new Filter());

            } else {
                boolean hasParent = false;
                for (Link link : text.getLinks()) {
                    if (link.getBlockId2() == text.getId()) { //tiene como parent
                        hasParent = true;
                        break;
                    }
                }

                if (!hasParent) {
                    text.getFilters().set(1, externalFilter.clone());
                }
            }
        }

        for (Graphic graphic: graphics) {
            if (exit) {
                graphic.getFilters().set(1, new Filter());

            } else {
                boolean hasParent = false;
                for (Link link : graphic.getLinks()) {
                    if (link.getBlockId2() == graphic.getId()) { //tiene como parent
                        hasParent = true;
                        break;
                    }
                }

                if (!hasParent) {
                    graphic.getFilters().set(1, externalFilter.clone());
                }
            }
        }

        for (BlockCardFile fileMaintenance: fileMaintenances) {
            if (exit) {
                fileMaintenance.getFilters().set(1, new Filter());

            } else {
                boolean hasParent = false;
                for (Link link : fileMaintenance.getLinks()) {
                    if (link.getBlockId2() == fileMaintenance.getId()) { //tiene como parent
                        hasParent = true;
                        break;
                    }
                }

                if (!hasParent) {
                    fileMaintenance.getFilters().set(1, externalFilter.clone());
                }
            }
        }

        for (File file: files) {
            if (exit) {
                file.getFilters().set(1, new Filter());

            } else {
                boolean hasParent = false;
                for (Link link : file.getLinks()) {
                    if (link.getBlockId2() == file.getId()) { //tiene como parent
                        hasParent = true;
                        break;
                    }
                }

                if (!hasParent) {
                    file.getFilters().set(1, externalFilter.clone());
                }
            }
        }

        for (FilterBlockComp filter: filters) {
            if (exit) {
                filter.getFilters().set(1, new Filter());

            } else {
                boolean hasParent = false;
                for (Link link : filter.getLinks()) {
                    if (link.getBlockId2() == filter.getId()) { //tiene como parent
                        hasParent = true;
                        break;
                    }
                }

                if (!hasParent) {
                    // Global filter blocks keep the external filter in slot 0, the slot
                    // updateFiltersFromGlobal later reads through getFilters().get(0).
                    filter.getFilters().set(0, externalFilter.clone());
                }
            }
        }
    }

    /**
     * Sets filters parameters (smart object filters structure) to the child according to a parent id
     * @param parentId parent block id
     * @param parentQuery parent query
     * @param row row to filter by
     */
    public void updateFilters(int parentId, Query parentQuery, int row) throws JSONException, IOException {

        for (Table table: tables) {
            if (table.getId() == parentId) {

                for (Link link: table.getLinks()) {
                    if (link.getBlockId2() != table.getId()) { //if children is not itself (impossible full loop)

                        Filter modifyParentFilter = manageChildFilters(parentQuery, link, row);
                        // The link is passed so only conditions on the link's child attributes are
                        // merged. If the child id is not found, getFilterByControlId returns a
                        // detached Filter and the merge has no effect on any block.
                        setFilterFromParent(modifyParentFilter, getFilterByControlId(link.getBlockId2()), false, link);

                        // Runs after the filter merge so the child's query sees the new values;
                        // this recursion is how the cascade descends.
                        drawControls(link.getBlockId2(), false);
                    }
                }
            }
        }

        for (Graphic graphic: graphics) {
            if (graphic.getId() == parentId) {

                for (Link link: graphic.getLinks()) {
                    if (link.getBlockId2() != graphic.getId()) { //if children is not itself (impossible full loop)

                        Filter modifyParentFilter = manageChildFilters(parentQuery, link, row);
                        setFilterFromParent(modifyParentFilter, getFilterByControlId(link.getBlockId2()), false, link);

                        drawControls(link.getBlockId2(), false);
                    }
                }
            }
        }

        for (BlockCardFile fileMaintenance: fileMaintenances) {
            if (fileMaintenance.getId() == parentId) {

                for (Link link: fileMaintenance.getLinks()) {
                    if (link.getBlockId2() != fileMaintenance.getId()) {

                        Filter modifyParentFilter = manageChildFilters(parentQuery, link, row);
                        setFilterFromParent(modifyParentFilter, getFilterByControlId(link.getBlockId2()), false, link);

                        drawControls(link.getBlockId2(), false);
                    }
                }
            }
        }

        for (File file: files) {
            if (file.getId() == parentId) {

                for (Link link: file.getLinks()) {
                    if (link.getBlockId2() != file.getId()) {

                        Filter modifyParentFilter = manageChildFilters(parentQuery, link, row);
                        setFilterFromParent(modifyParentFilter, getFilterByControlId(link.getBlockId2()), false, link);

                        drawControls(link.getBlockId2(), false);
                    }
                }
            }
        }
    }

    /**
     * Clears the results of a drawn child, then recurses into its own children. An undrawn block
     * stops the descent, so its children are left as they are. Texts and tab strips are not
     * cleared.
     */
    private void clearChildControls(int childId) {

        for (Table table: tables) {
            if (table.getId() == childId) {
                if (tableDashboards.indexOfKey(table.getId()) >= 0) { //if its drawn, else no need to
                    tableDashboards.get(table.getId()).clearResults();

                    for (Link link : table.getLinks()) {
                        if (link.getBlockId2() != table.getId()) { //parent is not own child
                            clearChildControls(link.getBlockId2());
                        }
                    }
                }
                // The break ends the scan of this list after the matching id, drawn or not, but
                // the remaining type lists are still scanned.
                break;
            }
        }

        for (Graphic graphic: graphics) {
            if (graphic.getId() == childId) {
                if (graphicDashboards.indexOfKey(graphic.getId()) >= 0) {
                    graphicDashboards.get(graphic.getId()).clearResults();

                    for (Link link : graphic.getLinks()) {
                        if (link.getBlockId2() != graphic.getId()) {
                            clearChildControls(link.getBlockId2());
                        }
                    }
                }
                break;
            }
        }

        for (BlockCardFile fileMaintenance: fileMaintenances) {
            if (fileMaintenance.getId() == childId) {
                if (fileMaintenanceDashboards.indexOfKey(fileMaintenance.getId()) >= 0) {
                    fileMaintenanceDashboards.get(fileMaintenance.getId()).clearResults();

                    for (Link link : fileMaintenance.getLinks()) {
                        if (link.getBlockId2() != fileMaintenance.getId()) {
                            clearChildControls(link.getBlockId2());
                        }
                    }
                }
                break;
            }
        }

        for (File file: files) {
            if (file.getId() == childId) {
                if (fileDashboards.indexOfKey(file.getId()) >= 0) {
                    fileDashboards.get(file.getId()).clearResults();

                    for (Link link : file.getLinks()) {
                        if (link.getBlockId2() != file.getId()) {
                            clearChildControls(link.getBlockId2());
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Returns slot 0 of the block's filter list, the slot that link and global-filter values are
     * merged into. For an unknown id, a tab strip or a global filter block, it returns a new
     * Filter that no block holds.
     */
    private Filter getFilterByControlId(int controlId) {

        for (BlockCardFile file: fileMaintenances) {
            if (file.getId() == controlId) {
                return file.getFilters().get(0);
            }
        }

        for (Table table: tables) {
            if (table.getId() == controlId) {
                return table.getFilters().get(0);
            }
        }

        for (Text text: texts) {
            if (text.getId() == controlId) {
                return text.getFilters().get(0);
            }
        }

        for (Graphic graphic: graphics) {
            if (graphic.getId() == controlId) {
                return graphic.getFilters().get(0);
            }
        }

        for (File file: files) {
            if (file.getId() == controlId) {
                return file.getFilters().get(0);
            }
        }

        return new Filter();
    }

    /**
     * Adds selected globalfilter to every child
     * @param globalFilter GF structure
     * @param updateDates is date is updated
     * @param execChildren launch drawControls
     */
    public void updateFiltersFromGlobal(Filter globalFilter, boolean updateDates, boolean execChildren) throws JSONException, IOException {

        for (Table table: tables) {
            if (table.getUseGlobalFilter()) {
                setFilterFromParent(globalFilter, table.getFilters().get(0), updateDates, null);

                if (execChildren) {
                    drawControls(table.getId(), true);
                }
            }
        }

        for (Graphic graphic: graphics) {
            if (graphic.isUseGlobalFilter()) {
                setFilterFromParent(globalFilter, graphic.getFilters().get(0), updateDates, null);

                if (execChildren) {
                    drawControls(graphic.getId(), true);
                }
            }
        }

        for (BlockCardFile file: fileMaintenances) {
            if (file.isUseGlobalFilter()) {
                setFilterFromParent(globalFilter, file.getFilters().get(0), updateDates, null);

                if (execChildren) {
                    drawControls(file.getId(), true);
                }
            }
        }

        for (File file: files) {
            if (file.isUseGlobalFilter()) {
                setFilterFromParent(globalFilter, file.getFilters().get(0), updateDates, null);

                if (execChildren) {
                    drawControls(file.getId(), true);
                }
            }
        }
    }

    /**
     * Pairs childAttributes[i] with parentAttributes[i], so the parent list must be at least as
     * long as the child list. For each pair, finds the first parent header with that attribute id
     * and makes an EQUAL condition on the child attribute, using the string form of the cell at
     * that header's position in the given row. A pair with no matching header is dropped. Example:
     * child [12], parent [4], header for 4 at position 2, row 0 ["a", 3, "X"] gives attr 12 EQUAL
     * "X".
     */
    private Filter manageChildFilters(Query parentQuery, Link childLink, int parentQueryIndex) {
        //adds n attributes to filter child
        List<FilterRow> filterRows = new ArrayList<>();

        for (int i = 0; i < childLink.getChildAttributes().size(); i++) {
            Integer childAttibute = childLink.getChildAttributes().get(i);

            for (var header: parentQuery.getHeaders()) {
                if (header != null && header.getAttributeId() == childLink.getParentAttributes().get(i)) {
                    FilterRow row = new FilterRow();
                    row.getFilterConditions().add(FilterCondition.createLinkFilter(childAttibute, header.getType(), parentQuery.getRows().get(parentQueryIndex).get(header.getPosition()).toString(), "EQUAL", false, false));

                    filterRows.add(row);
                    break;
                }
            }
        }

        // Each condition sits in its own row, all rows share one group, and the group sits in a
        // single block of a new Filter.
        FilterGroup group = new FilterGroup();
        for (FilterRow row: filterRows) {
            group.getFilterRows().add(row);
        }
        FilterBlock block = new FilterBlock();
        block.getFilterGroups().add(group);

        Filter filter = new Filter();
        filter.getFilterBlocks().add(block);

        return filter;
    }

    /**
     * Sets filters data from parent to child
     * @param parentStructure Filter that holds every smart object parent's filter
     * @param childFilter filter to dump parent's filter
     * @param updateDates if date is updated
     * @param link bond to filter by
     */
    private void setFilterFromParent(Filter parentStructure, Filter childFilter, boolean updateDates, Link link) {
        // Dates are copied only on request, so link cascades leave the child's own date range
        // alone.
        if (updateDates) {
            childFilter.setDateValue(parentStructure.getDateValue());
            childFilter.setDateValue2(parentStructure.getDateValue2());
        }

        for (FilterRow parentRow: parentStructure.getFilterRows()) {
            for (FilterCondition filterCondition: parentRow.getFilterConditions()) {

                // When a link is given, conditions on attributes the link does not feed are
                // skipped. A null link, as in updateFiltersFromGlobal, merges everything.
                if (link != null && !link.getChildAttributes().contains(filterCondition.getAttributeId())) {
                    continue;
                }

                boolean found = false;
                for (FilterRow childRow: childFilter.getFilterRows()) {

                    for (int j = 0; j < childRow.getFilterConditions().size(); j++) {
                        if (childRow.getFilterConditions().get(j).getAttributeId() == filterCondition.getAttributeId()) {
                            // An existing condition on the same attribute is replaced in place by
                            // a clone of the parent's condition, so repeated merges overwrite the
                            // value instead of stacking duplicates.
                            childRow.getFilterConditions().set(j, filterCondition.clone());
                            found = true;
                            break;
                        }
                    }

                    if (found) break;
                }

                if (!found) {
                    // With no blocks yet, a new block holding just this condition is created.
                    // Otherwise the whole parent row is cloned and appended, and later conditions
                    // from the same row then find their copy in that clone and overwrite it.
                    if (childFilter.getFilterBlocks().isEmpty()) { //can add to same group, its empty
                        childFilter.getFilterBlocks().add(FilterBlock.createLinkFilter(filterCondition.getAttributeId(),
                                filterCondition.getType(), filterCondition.getValue(), filterCondition.getLogicOperator(), filterCondition.getBasic()));

                    } else { //add to different groups (linked with or if different values)
                        childFilter.getFilterRows().add(parentRow.clone());
                    }
                }
            }
        }
    }

    /**
     * Decides whether a block takes part in the current drawControls pass. It matches the selected
     * id itself, or, when parentId is 0, any block that no link names as child. Example: parentId
     * 0, block 8 with only link 8→9 is a root, so true; block 9 has a parent, so false.
     */
    private boolean isParentOrSelectedChild(List<Link> links, int parentId, int id) {
        if (id == parentId) { //is parent
            return true;
        }

        if (parentId != 0) return false;

        for (var link: links) {
            if (link.getBlockId2() == id) { //has parent
                return false;
            }
        }

        return true;
    }

    /**
     * Finds the card file whose dimension id equals identifier. In its query it looks for a header
     * whose first attribute source is a description of that same dimension, and uses that column
     * of the first row as the title. A matching header with no rows gives "". When no card file
     * has a usable header, the fallback below also sets "".
     */
    public void setMaintenanceTitle(int identifier) {
        for (BlockCardFile file : fileMaintenances) {
            if (file.getIdDimension() == identifier) {
                //look for description metadata
                if (file.getQuery() != null) {
                    // Headers can be null or lack an attribute or sources, so each is checked
                    // before its first source is read.
                    for (int i = 0; i < file.getQuery().getHeaders().size(); i++) {
                        Column header = file.getQuery().getHeaders().get(i);
                        if (header != null && (header.getAttribute() != null) && !header.getAttribute().getAttributeSources().isEmpty())
                            if (header.getAttribute().getAttributeSources().get(0).isDescription() && header.getAttribute().getDimensionId() == file.getIdDimension()) { //get file name field
                                if (!file.getQuery().getRows().isEmpty()) {
                                    activity.setMaintenanceTitle(file.getQuery().getRows().get(0).get(header.getPosition()).toString());
                                    return;

                                } else {
                                    activity.setMaintenanceTitle("");
                                    return;
                                }
                            }
                    }
                }
            }
        }

        activity.setMaintenanceTitle("");
    }

    /**
     * Lists the ids of every block on the current tab, in type order tables, tab strips, texts,
     * global filters, charts, card files, cards. setCurrentTab draws them in this order, not in
     * drawControls' order.
     */
    private List<Integer> getControlsFromCurrentTab() {
        List<Integer> tabControls = new ArrayList<>();

        for (var table: tables) {
            if (table.getTabId() == currentTab) {
                tabControls.add(table.getId());
            }
        }

        for (var tab: tabs) {
            if (tab.getTabId() == currentTab) {
                tabControls.add(tab.getId());
            }
        }

        for (var text: texts) {
            if (text.getTabId() == currentTab) {
                tabControls.add(text.getId());
            }
        }

        for (var filter: filters) {
            if (filter.getTabId() == currentTab) {
                tabControls.add(filter.getId());
            }
        }

        for (var graphic: graphics) {
            if (graphic.getTabId() == currentTab) {
                tabControls.add(graphic.getId());
            }
        }

        for (var fileMaintenance: fileMaintenances) {
            if ((fileMaintenance.getTabId() == currentTab)) {
                tabControls.add(fileMaintenance.getId());
            }
        }

        for (var file: files) {
            if ((file.getTabId() == currentTab)) {
                tabControls.add(file.getId());
            }
        }

        return tabControls;
    }

    /**
     * Sorts only drawn views with a container. Those on the current tab or on tab 0 become
     * VISIBLE, the rest GONE. The lists are built on the calling thread and applied in one
     * UI-thread task, hiding before showing.
     */
    private void changeTabsVisibility() {
        List<LinearLayout> layouts = new ArrayList<>();
        List<LinearLayout> layoutsToVisible = new ArrayList<>();

        for (int i = 0; i < tableDashboards.size(); i++) {
            TableDashboard dash = tableDashboards.get(tableDashboards.keyAt(i));
            if (dash.getContainer() != null) {
                if ((dash.getTable().getTabId() == currentTab) || (dash.getTable().getTabId() == 0)) {
                    layoutsToVisible.add(dash.getContainer());

                } else {
                    layouts.add(dash.getContainer());
                }
            }
        }

        for (int i = 0; i < tabDashboards.size(); i++) {
            TabsDashboard dash = tabDashboards.get(tabDashboards.keyAt(i));
            if (dash.getContainer() != null) {
                if ((dash.getTab().getTabId() == currentTab) || (dash.getTab().getTabId() == 0)) {
                    layoutsToVisible.add(dash.getContainer());

                } else {
                    layouts.add(dash.getContainer());
                }
            }
        }

        for (int i = 0; i < txtDashboards.size(); i++) {
            TextDashboard dash = txtDashboards.get(txtDashboards.keyAt(i));
            if (dash.getContainer() != null) {
                if ((dash.getText().getTabId() == currentTab) || (dash.getText().getTabId() == 0)) {
                    layoutsToVisible.add(dash.getContainer());

                } else {
                    layouts.add(dash.getContainer());
                }
            }
        }

        for (int i = 0; i < filterDashboards.size(); i++) {
            FilterDashboard dash = filterDashboards.get(filterDashboards.keyAt(i));
            if (dash.getContainer() != null) {
                if ((dash.getFilterBlockComp().getTabId() == currentTab) || (dash.getFilterBlockComp().getTabId() == 0)) {
                    layoutsToVisible.add(dash.getContainer());

                } else {
                    layouts.add(dash.getContainer());
                }
            }
        }

        for (int i = 0; i < graphicDashboards.size(); i++) {
            GraphicDashboard dash = graphicDashboards.get(graphicDashboards.keyAt(i));
            if (dash.getContainer() != null) {
                if ((dash.getGraphic().getTabId() == currentTab) || (dash.getGraphic().getTabId() == 0)) {
                    layoutsToVisible.add(dash.getContainer());

                } else {
                    layouts.add(dash.getContainer());
                }
            }
        }

        for (int i = 0; i < fileMaintenanceDashboards.size(); i++) {
            FileMaintenanceDashboard dash = fileMaintenanceDashboards.get(fileMaintenanceDashboards.keyAt(i));
            if (dash.getContainer() != null) {
                if ((dash.getBlockCardFile().getTabId() == currentTab) || (dash.getBlockCardFile().getTabId() == 0)) {
                    layoutsToVisible.add(dash.getContainer());

                } else {
                    layouts.add(dash.getContainer());
                }
            }
        }

        for (int i = 0; i < fileDashboards.size(); i++) {
            FileDashboard dash = fileDashboards.get(fileDashboards.keyAt(i));
            if (dash.getContainer() != null) {
                if ((dash.getFile().getTabId() == currentTab) || (dash.getFile().getTabId() == 0)) {
                    layoutsToVisible.add(dash.getContainer());

                } else {
                    layouts.add(dash.getContainer());
                }
            }
        }

        activity.runOnUiThread(() -> {
            for (var layout: layouts) {
                layout.setVisibility(View.GONE);
            }
            for (var layout: layoutsToVisible) {
                layout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Gathers parallel lists, where headers[k] describes rows[k], and hands them to every drawn
     * tab strip to switch its conditional tabs. Without tab strips nothing is gathered. Card
     * files, charts and cards contribute their first row whether drawn or not. Tables contribute
     * only when drawn, and then their selected line.
     */
    public void hideConditionedTabs() {
        if (!tabs.isEmpty()) {
            List<List<Column>> headers = new ArrayList<>();
            List<List<Object>> rows = new ArrayList<>();

            for (BlockCardFile fileMaintenance: fileMaintenances) {
                if (fileMaintenance.getQuery() != null && !fileMaintenance.getQuery().getRows().isEmpty()) {
                    if (!fileMaintenance.getQuery().getRows().isEmpty()) {
                        headers.add(fileMaintenance.getQuery().getHeaders());
                        rows.add(fileMaintenance.getQuery().getRows().get(0));
                    }
                }
            }

            for (Graphic graphic: graphics) {
                if (graphic.getQuery() != null && !graphic.getQuery().getRows().isEmpty()) {
                    if (!graphic.getQuery().getRows().isEmpty()) {
                        headers.add(graphic.getQuery().getHeaders());
                        rows.add(graphic.getQuery().getRows().get(0));
                    }
                }
            }

            for (File file: files) {
                if (file.getQuery() != null && !file.getQuery().getRows().isEmpty()) {
                    if (!file.getQuery().getRows().isEmpty()) {
                        headers.add(file.getQuery().getHeaders());
                        rows.add(file.getQuery().getRows().get(0));
                    }
                }
            }

            for (int i = 0; i < tableDashboards.size(); i++) {
                TableDashboard dash = tableDashboards.get(tableDashboards.keyAt(i));
                Table table = dash.getTable();

                if (table.getQuery() != null && !table.getQuery().getRows().isEmpty()) {
                    // The selected index must lie inside the rows. A table with no selection
                    // (negative index) or stale rows contributes nothing.
                    if (!table.getQuery().getRows().isEmpty() && table.getQuery().getRows().size() > dash.getSelectedLineIndex() && dash.getSelectedLineIndex() >= 0) {
                        // When frontend headers exist, the column list is rebuilt from them,
                        // looking a column up by position when a header has none. This keeps
                        // headers aligned with the columns the table shows.
                        if (!table.getQuery().getMetadata().getFrontendHeaders().isEmpty()) { //tiene metadata, hay que sacar las columnas de las filasvisibles
                            List<Column> columns = new ArrayList<>();
                            for (List<FrontendHeader> frontendHeaders: table.getQuery().getMetadata().getFrontendHeaders()) {
                                for (FrontendHeader frontendHeader: frontendHeaders) {
                                    if (frontendHeader.getColumn() == null) {
                                        columns.add(Table.getHeaderByPosition(frontendHeader.getColumnPosition(), table.getQuery()));
                                    } else {
                                        columns.add(frontendHeader.getColumn());
                                    }
                                }
                            }
                            headers.add(columns);

                        } else {
                            headers.add(table.getQuery().getHeaders());
                        }
                        rows.add(table.getQuery().getRows().get(dash.getSelectedLineIndex()));
                    }
                }
            }

            for (int i = 0; i < tabDashboards.size(); i++) {
                TabsDashboard dash = tabDashboards.get(tabDashboards.keyAt(i));
                //to turn on selected ones and turn off rest
                dash.hideConditionedTabs(headers, rows, activity.getIdDashboard(), String.valueOf(activity.getElementId()));
            }
        }
    }
}
