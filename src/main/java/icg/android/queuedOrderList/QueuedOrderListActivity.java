/*
 * Lists the cloud's queued orders so the user can pick one to recover or delete. onCreate wires
 * the views to the layout helper and starts one load through the injected QueuedOrderLoader, whose
 * callbacks fill allHeaders on the UI thread. All filtering happens here: the date and customer
 * panel and the serie and number panel call back into this activity, which edits the shared
 * DocumentFilter and rebuilds shownHeaders, the list the paged viewer draws from. Touching a
 * header loads the full order into the document viewer and opens the options popup, whose choice
 * either returns the order's id to the caller or deletes the order.
 */
package icg.android.queuedOrderList;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.MainMenu;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.document.queuedOrder.QueuedOrderLoader;
import icg.android.database.services.cloud.central.SalesService;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.saleList.LayoutHelperSaleList;
import icg.android.saleList.SaleHeaderPageViewer;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;
import icg.tpv.entities.document.DocumentFilter;
import icg.tpv.entities.document.DocumentHeader;
import icg.tpv.entities.document.DocumentHeaderList;
import icg.tpv.entities.documentDesign.DocumentDesign;
import icg.tpv.entities.documentDesign.DocumentDesignPartType;
import icg.tpv.entities.utilities.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The queued orders of the cloud (orders taken elsewhere, waiting to be charged here). They are
 * loaded once and filtered on this terminal by dates, customer, series and number. Touching one
 * shows it; its options take it to the sale (RESULT_OK with "queuedOrderGuid") or delete it.
 */
@AndroidEntryPoint
public class QueuedOrderListActivity extends Hilt_QueuedOrderListActivity implements OnMenuSelectedListener,
        QueuedOrderLoader.QueuedOrderLoaderListener, OnCachedPageViewerEventListener, OnPageSelectedListener,
        OnSoftKeyClickedListener, OnKeyboardPopupEventListener {

    /**
     * These are main menu item ids. MENU_BACK appears only in portrait while the document viewer
     * covers the list (see setMenu).
     */
    private static final int MENU_CLOSE = 1;
    private static final int MENU_BACK = 6;
    private static final int MENU_REFRESH = 100;

    /**
     * This is passed as the count to the header load, so the filters only ever see the headers
     * that load returns.
     */
    private static final int MAX_ORDERS = 500;
    /**
     * These request codes let onActivityResult tell which child activity answered.
     */
    private static final int SELECT_DATES = 305;
    private static final int SELECT_CUSTOMER = 142;
    private static final int INPUT_SERIE = 105;

    /**
     * onCreate registers this activity as the loader's listener before loadOrders, so the results
     * of the first load reach the callbacks below.
     */
    @Inject
    QueuedOrderLoader queuedOrderLoader;

    private MainMenu mainMenu;
    private MessageBox messageBox;
    private SaleHeaderPageViewer pageViewer;
    private Pager pager;
    private DocumentViewer documentViewer;
    private QueuedOrderListFilterPanel filterPanel;
    private QueuedOrderListNumberPanel numberPanel;
    private QueuedOrderListOptionsPopup optionsPopup;
    private NumericKeyboard keyboard;
    private KeyboardPopup keyboardPopup;
    private LayoutHelperSaleList layoutHelper;

    /**
     * This is the only filter state: the panels display it and matches() reads it. A contactId of
     * -1, a documentNumber of 0 or less, an empty serie and a null start date each mean no filter
     * on that field.
     */
    private final DocumentFilter filter = new DocumentFilter();
    /**
     * Holds every header from the last load. A deleted order is removed from here as well.
     */
    private final List<DocumentHeader> allHeaders = new ArrayList<>();
    /**
     * Holds the subset of allHeaders that passes matches(), in the same order, and is the page
     * viewer's source.
     */
    private final List<DocumentHeader> shownHeaders = new ArrayList<>();
    /**
     * The options popup acts on this header. applyFilters sets it back to null, and after that the
     * options do nothing.
     */
    private DocumentHeader selectedHeader;
    private Document selectedOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.queuedorderslist);

        mainMenu = findViewById(R.id.mainMenu);
        mainMenu.setOnMenuSelectedListener(this);
        messageBox = findViewById(R.id.messageBox);
        findViewById(R.id.optionsPopup).setVisibility(View.GONE);

        pageViewer = findViewById(R.id.pageViewer);
        // configuration is the inherited injected field, and both viewers use the shop's country
        // code.
        pageViewer.setCountryCode(configuration.getShop().getCountryIsoCode());
        pageViewer.setOnCachedPageViewerEventListener(this);
        pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);
        pager = findViewById(R.id.pager);
        pager.setOnPageSelectedListener(this);

        documentViewer = findViewById(R.id.documentViewer);
        // The order preview shows these six parts in the order they are added.
        DocumentDesign design = new DocumentDesign();
        design.addPart(DocumentDesignPartType.SHOP_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.DOCUMENT_HEADER, 0, "");
        design.addPart(DocumentDesignPartType.OBSERVATIONS, 0, "");
        design.addPart(DocumentDesignPartType.CUSTOMER, 0, "");
        design.addPart(DocumentDesignPartType.LINES, 0, "");
        design.addPart(DocumentDesignPartType.SUBTOTAL, 0, "");
        design.setCountryIsoCode(configuration.getShop().getCountryIsoCode());
        documentViewer.countryIsoCode = configuration.getShop().getCountryIsoCode();
        documentViewer.setDocumentDesign(design);
        documentViewer.setShopInfo(configuration.getShop());
        documentViewer.setTouchIconVisible(false);

        filterPanel = findViewById(R.id.filterPanel);
        filterPanel.setActivity(this);
        filterPanel.initialize();
        numberPanel = findViewById(R.id.numberPanel);
        numberPanel.setActivity(this);

        optionsPopup = findViewById(R.id.documentOptionsPopup);
        optionsPopup.setOptions();
        optionsPopup.setOnMenuSelectedListener(this);

        keyboard = findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboardPopup = findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);

        layoutHelper = new LayoutHelperSaleList(this);
        layoutHelper.setMainMenu(mainMenu);
        layoutHelper.setMessageBox(messageBox);
        layoutHelper.setNumericKeyboard(keyboard);
        layoutHelper.setKeyboardPopup(keyboardPopup);
        layoutHelper.setQueuedOrderOptionsPopup(optionsPopup);
        // the list and its pager start below the series and number filters, where the layout leaves room for hints
        layoutHelper.setPageViewer(pageViewer, true);
        layoutHelper.setPager(pager, true);
        layoutHelper.setDocumentViewer(documentViewer);
        layoutHelper.setQueuedOrderFilterPanel(filterPanel);
        numberPanel.setLayout(mainMenu.isDoubleMenuMode);

        setMenu();
        // The activity starts with no customer or serie filter, so refreshFilters draws empty
        // rows.
        filter.setContactId(-1);
        filter.serie = "";
        filterPanel.refreshFilters(filter);

        queuedOrderLoader.setListener(this);
        loadOrders();
    }

    private void setMenu() {
        mainMenu.clear();
        // In portrait the document viewer takes the list's place, so the menu offers only Back;
        // otherwise it offers Refresh and Close.
        if (!ScreenHelper.isHorizontal && layoutHelper.isDocumentViewerVisible)
            mainMenu.addItemRight(MENU_BACK, MsgCloud.getMessage("Back"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_previous));
        else {
            mainMenu.addItem(MENU_REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_refresh));
            mainMenu.addItemRight(MENU_CLOSE, MsgCloud.getMessage("Close"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_return));
        }
        mainMenu.invalidate();
    }

    private void loadOrders() {
        hidePopups();
        // onQueuedOrderHeadersLoaded or onException closes this dialog.
        showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
        // Headers are requested from offset 0 for up to MAX_ORDERS, and all filtering happens
        // afterwards on what comes back.
        queuedOrderLoader.loadQueuedOrderHeaders(0, MAX_ORDERS);
    }

    public void hidePopups() {
        optionsPopup.hide();
        keyboardPopup.hide();
    }

    // ---------- filters (applied on the orders loaded)

    private boolean matches(DocumentHeader header) {
        // Headers with no date pass the date test. Otherwise the date must not fall before the
        // start date stripped of its time, nor after the date following the end date stripped of
        // its time. Without an end date, the start date serves as the end, so only that one day
        // passes.
        if (filter.getStartDate() != null && header.getDate() != null) {
            if (header.getDate().before(DateUtils.getDateWithoutTime(filter.getStartDate())))
                return false;
            Date end = filter.getEndDate() == null ? filter.getStartDate() : filter.getEndDate();
            if (header.getDate().after(DateUtils.getNextDate(DateUtils.getDateWithoutTime(end))))
                return false;
        }
        // A customer filter drops headers that have no customer, as well as headers of other
        // customers.
        if (filter.getContactId() > 0 && (header.getCustomer() == null || header.getCustomer().customerId != filter.getContactId()))
            return false;
        // Series compare ignoring case, so a filter of "a" keeps headers of serie "A".
        if (filter.serie != null && !filter.serie.isEmpty() && !filter.serie.equalsIgnoreCase(header.getSerie()))
            return false;
        // A number of 0 or less keeps every header.
        return filter.documentNumber <= 0 || header.number == filter.documentNumber;
    }

    private void applyFilters() {
        hidePopups();
        // The list is rebuilt from allHeaders each time, so filters never stack on a previous
        // result.
        shownHeaders.clear();
        for (DocumentHeader header : allHeaders)
            if (matches(header))
                shownHeaders.add(header);
        filterPanel.refreshFilters(filter);
        numberPanel.setSerie(filter.serie);
        numberPanel.setNumber(filter.documentNumber);
        // The selection may have been filtered out, so it is dropped and both viewers are emptied.
        selectedHeader = null;
        selectedOrder = null;
        pageViewer.clear();
        documentViewer.clear();
        // The whole filtered list goes in at offset 0 with its size as the total; any page the
        // viewer still asks for is served by onPageRequested.
        pageViewer.setDataSource(0, shownHeaders.size(), shownHeaders);
    }

    public void showDateSelection() {
        hidePopups();
        startActivityForResult(new Intent(this, DateSelectionActivity.class), SELECT_DATES);
    }

    public void clearDateFilter() {
        filter.setStartDate(null);
        filter.setEndDate(null);
        applyFilters();
    }

    public void showCustomerSelection() {
        hidePopups();
        startActivityForResult(new Intent(this, CustomerSelectionActivity.class), SELECT_CUSTOMER);
    }

    public void clearCustomerFilter() {
        // -1 is the starting value, which refreshFilters shows as an empty customer row.
        filter.setContactId(-1);
        filter.contactName = "";
        applyFilters();
    }

    public void showSerieInput(String currentSerie) {
        hidePopups();
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Series"));
        intent.putExtra("defaultValue", currentSerie);
        startActivityForResult(intent, INPUT_SERIE);
    }

    public void clearFilterBySerie() {
        filter.serie = "";
        applyFilters();
    }

    public void showNumericKeyboard() {
        // If the popup is already open, nothing happens, so the digits typed so far stay;
        // hidePopups would close it.
        if (!keyboardPopup.isVisible()) {
            hidePopups();
            keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
        }
    }

    public void clearFilterByNumber() {
        filter.documentNumber = 0;
        applyFilters();
    }

    @Override
    public void onSoftKeyClicked(String value) {
        // The first key pressed on the on-screen keyboard opens the number popup, and then the key
        // is passed to it.
        showNumericKeyboard();
        keyboardPopup.handleSoftKey(value);
    }

    @Override
    public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType, KeyboardPopupResult value, KeyboardPopupResult extraValue, boolean accept) {
        // Only a document number result changes the filter; other result types are ignored.
        if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
            // The value is truncated and negatives become 0, meaning no filter: 12.7 gives 12 and
            // -3 gives 0.
            filter.documentNumber = Math.max(0, (int) value.doubleValue);
            applyFilters();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the child activity is cancelled or returns no data, the filter stays as it was.
        if (resultCode != RESULT_OK || data == null)
            return;
        switch (requestCode) {
            case SELECT_DATES:
                // A missing extra falls back to the current time for that date.
                filter.setStartDate(new Date(data.getLongExtra("startDate", System.currentTimeMillis())));
                filter.setEndDate(new Date(data.getLongExtra("endDate", System.currentTimeMillis())));
                applyFilters();
                break;
            case SELECT_CUSTOMER:
                // With no customerId the id becomes -1, which clears the customer filter.
                filter.setContactId(data.getIntExtra("customerId", -1));
                filter.contactName = data.getStringExtra("customerName");
                applyFilters();
                break;
            case INPUT_SERIE:
                String serie = data.getStringExtra("value");
                // A null serie becomes empty, meaning no filter, and surrounding spaces are
                // dropped.
                filter.serie = serie == null ? "" : serie.trim();
                applyFilters();
                break;
        }
    }

    // ---------- menu and options

    @Override
    public void onMenuSelected(Object sender, int id) {
        // The options popup and the main menu both report through this listener, and the sender
        // tells them apart.
        if (sender == optionsPopup) {
            optionsPopup.hide();
            // Options chosen after a refilter or a reload find no selection and do nothing.
            if (selectedHeader == null)
                return;
            if (id == QueuedOrderListOptionsPopup.USE_ORDER) {
                Intent result = new Intent();
                // The caller receives the order's document id as a string under "queuedOrderGuid".
                result.putExtra("queuedOrderGuid", selectedHeader.getDocumentId().toString());
                setResult(RESULT_OK, result);
                finish();
            } else if (id == QueuedOrderListOptionsPopup.DELETE_ORDER) {
                // The cloud delete is called first. Then the header is removed locally and the
                // list is refiltered without reloading.
                new SalesService(configuration.getLocalConfiguration()).deleteQueuedOrder(selectedHeader.getDocumentId());
                allHeaders.remove(selectedHeader);
                applyFilters();
            }
            return;
        }
        switch (id) {
            case MENU_CLOSE:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case MENU_BACK:
                // Back brings the list and filters back in portrait, and setMenu then rebuilds the
                // menu from the layout helper's viewer state.
                layoutHelper.hideDocumentViewer();
                filterPanel.setVisibility(View.VISIBLE);
                setMenu();
                break;
            case MENU_REFRESH:
                // Refresh reloads from the cloud, and the current filter is applied to the new
                // headers.
                loadOrders();
                break;
        }
    }

    // ---------- loader

    @Override
    public void onQueuedOrderHeadersLoaded(DocumentHeaderList documentHeaderList) {
        // The work runs through runOnUiThread because it changes views.
        runOnUiThread(() -> {
            hideProgressDialog();
            allHeaders.clear();
            // A null list leaves allHeaders empty, so the list is shown blank.
            if (documentHeaderList != null)
                allHeaders.addAll(documentHeaderList.list);
            applyFilters();
        });
    }

    @Override
    public void onQueuedOrderLoaded(boolean wasOk, Document document, String message) {
        runOnUiThread(() -> {
            hideProgressDialog();
            // On a failure, or a success with no document, the current view stays and the loader's
            // message is shown, or DocumentNotFound if it gave none.
            if (!wasOk || document == null) {
                messageBox.show(MsgCloud.getMessage("Warning"), message == null ? MsgCloud.getMessage("DocumentNotFound") : message);
                return;
            }
            selectedOrder = document;
            documentViewer.setDocument(document);
            // In landscape the viewer sits beside the list. In portrait it replaces the list, so
            // the filter panel is hidden and the menu switches to Back.
            if (!ScreenHelper.isHorizontal) {
                layoutHelper.showDocumentViewer();
                filterPanel.setVisibility(View.INVISIBLE);
                setMenu();
            }
            // The options open in both orientations, once the order is shown.
            optionsPopup.show();
        });
    }

    @Override
    public void onQueuedOrderInvalid() {
        runOnUiThread(() -> {
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("DocumentIsNotQueuedOrder"));
        });
    }

    @Override
    public void onQueuedOrderFilterChanged(DocumentFilter newFilter) {
        // The panel is redrawn from this activity's own filter, the one matches() reads.
        runOnUiThread(() -> filterPanel.refreshFilters(filter));
    }

    @Override
    public void onException(Exception ex) {
        runOnUiThread(() -> {
            // This closes whichever progress dialog is open, whether from a list load or an order
            // load.
            hideProgressDialog();
            messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage());
        });
    }

    // ---------- page viewer

    @Override
    public void onPageRequested(CachedPageViewer sender, int offset, int count) {
        // Both ends are clamped to the list size, so a page past the end comes back empty. For
        // example, with 23 headers, offset 20 and count 10 give items 20 to 22.
        int from = Math.min(offset, shownHeaders.size());
        int to = Math.min(offset + count, shownHeaders.size());
        // The page is copied out of shownHeaders because a subList view stops working once
        // applyFilters clears and refills the list.
        pageViewer.setDataSource(offset, shownHeaders.size(), new ArrayList<>(shownHeaders.subList(from, to)));
    }

    @Override
    public void onDataSourceAssigned(CachedPageViewer sender, int totalPages, Object selectedItem) {
        pager.setPages(totalPages);
    }

    @Override
    public void onPageChanged(CachedPageViewer sender, int pageIndex) {
        hidePopups();
        // The viewer counts pages from 0 and the pager counts from 1; onPageSelected converts
        // back.
        pager.setCurrentPage(pageIndex + 1);
    }

    @Override
    public void onItemSelected(CachedPageViewer sender, Object item, int areaClickId) {
        hidePopups();
        // Any item that is not a header is ignored.
        if (!(item instanceof DocumentHeader))
            return;
        selectedHeader = (DocumentHeader) item;
        // This dialog closes in onQueuedOrderLoaded, onQueuedOrderInvalid or onException.
        showProgressDialog(MsgCloud.getMessage("Loading") + "...");
        queuedOrderLoader.loadQueuedOrder(selectedHeader.getDocumentId());
    }

    @Override
    public void onPageSelected(Object sender, int pageNumber) {
        hidePopups();
        pageViewer.moveToPageIndex(pageNumber - 1);
    }
}
