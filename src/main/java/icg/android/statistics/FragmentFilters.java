/*
 * Builds and drives the filter panel of the statistics screen: a report type picks which filter
 * ids are shown, each id gets one labelled row on a Form, and a ReportFilters object is kept in
 * step with what the user chooses. A tap on a row arrives in onFormEvent, which either clears that
 * filter or opens a popup or a selection activity. Each selection callback writes into filters and
 * then calls showFilterLabel, which copies the stored value onto the row's ChartFilterLabel.
 * setVisibleFilters has to run before the view is built, because buildForm reads visibleFilters
 * and filters to create the labels that showFilterLabel later updates. Shop, POS and cash count
 * are chained: a new or cleared shop resets the POS list, and setPosList then clears the POS and
 * cash count filters.
 */
package icg.android.statistics;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import icg.android.controls.ScreenHelper;
import icg.android.controls.charts.ChartFilterLabel;
import icg.android.controls.form.Form;
import icg.android.controls.form.FormEventType;
import icg.android.controls.form.OnFormEventListener;
import icg.android.currencyList.CurrencyListActivity;
import icg.android.customerSelection.CustomerSelectionActivity;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.pos.OnPosLoaderListener;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.user.User;
import icg.android.erp.Selector.SelectorController;
import icg.android.erp.utils.Utils;
import icg.android.external.module.DocumentApiBase;
import icg.android.external.module.documentAPI.DocumentAPI;
import icg.android.external.module.documentAPI.DocumentApiController;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.paymentMeanList.PaymentMeanListActivity;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.android.popups.posPopup.OnPosPopupEventListener;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.popups.warehousePopup.OnWareHousePopupEventListener;
import icg.android.popups.warehousePopup.WareHousePopup;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.providerSelection.ProviderSelectionActivity;
import icg.android.sellerList.SellerListActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.guice.GuiceActivity;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.statistics.filters.ReportFilters;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One instance listens to the form, to every popup, to the POS loader and to the document API, so
 * all selection callbacks land here and share the same filters object. posLoader is field-injected
 * and must be in place before onViewCreated registers this fragment as its listener.
 */
public class FragmentFilters extends Hilt_FragmentFilters implements OnFormEventListener, OnFamilySelectorListener, OnShopPopupEventListener, OnPosLoaderListener, OnPosPopupEventListener, OnPriceListSelectorListener, OnOptionsPopupListener, OnWareHousePopupEventListener, DocumentApiBase.OnDocumentApiListener {

    //The list of filters that we have to show
    List<Integer> visibleFilters = new ArrayList<Integer>();

    //The form for the filters
    private Form form;
    /**
     * The popups below are looked up once on the activity in onViewCreated and stay invisible
     * until a row tap calls their show method.
     */
    private FamilySelectorPopup familySelector;
    private ShopPopup shopSelector;
    private WareHousePopup wareHouseSelector;
    private PosPopup posSelector;
    private PriceListSelector priceListSelector;
    private OptionsPopup optionsPopup;
    /**
     * The inflated layout is cached so that onCreateView returns the same view on later calls
     * instead of inflating a new one.
     */
    private View view;
    /**
     * Null unless setDocumentApiController was called, and null again after
     * clearDocumentApiController. Customer selection goes through it only while it is non-null and
     * its module is active.
     */
    private DocumentApiController documentApiController;
    /**
     * Set only when the host is a StatisticsActivity. The customer, seller and provider rows
     * configure it before trying it as a selection handler.
     */
    private SelectorController selectorController;

    /**
     * These lists can arrive through the public setters before onViewCreated has found the popups.
     * They are kept here and handed to the popups once the popups exist. posList is also compared
     * by shop id to detect a shop change.
     */
    private List<Shop> shopList = null;
    private List<Warehouse> warehouseList = null;
    private List<Pos> posList = null;
    /**
     * Guards the one-time lookup and listener setup. onViewCreated can run again, and the popups'
     * layout ids are replaced there, so a second lookup by R.id would no longer find them.
     */
    private boolean isInitialized = false;
    /**
     * One OptionsPopup serves both the product type row and the calculate row. currentPopupType
     * records which option list was shown last, so onOptionSelected knows which filter the chosen
     * option id belongs to.
     */
    private enum PopupType {
        productType, calculateSeller
    }
    private PopupType currentPopupType;

    //The filters we can show
    ChartFilterLabel familyFilter;
    ChartFilterLabel productFilter;
    ChartFilterLabel customerFilter;
    ChartFilterLabel shopFilter;
    ChartFilterLabel posFilter;
    ChartFilterLabel cashCountFilter;
    ChartFilterLabel sellerFilter;
    ChartFilterLabel providerFilter;
    ChartFilterLabel productTypeFilter;
    ChartFilterLabel currencyFilter;
    ChartFilterLabel paymentMeanFilter;
    ChartFilterLabel warehouseFilter;
    ChartFilterLabel priceListFilter;
    ChartFilterLabel calculateByLineSellerFilter;
    ChartFilterLabel seriesFilter;

    /**
     * Loads the POS list for one shop. Results come back through onPosListLoaded, because
     * onViewCreated registers this fragment as the loader's listener.
     */
    @Inject PosLoader posLoader;

    /**
     * Current filter values for the report. setVisibleFilters replaces this object wholesale, and
     * getFilters hands out this same instance.
     */
    ReportFilters filters = new ReportFilters();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (view == null)
            view = inflater.inflate(R.layout.statistics_filters, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (!isInitialized) {
            // The form and all popups are found through the activity rather than through the view
            // argument, so their ids must exist in the activity's view hierarchy.
            form = requireActivity().findViewById(R.id.filter_form);
            form.setOnFormEventListener(this);

            familySelector = requireActivity().findViewById(R.id.filter_FamilySelector);
            familySelector.setVisibility(View.INVISIBLE);
            familySelector.setOnFamilySelectorListener(this);
            familySelector.centerInScreen();
            // After lookup each popup gets a freshly generated id. From then on the R.id lookups
            // above would fail, which is why they sit behind isInitialized.
            familySelector.setId(Utils.generateViewId());

            priceListSelector = requireActivity().findViewById(R.id.filter_PriceListSelector);
            priceListSelector.setVisibility(View.INVISIBLE);
            priceListSelector.setOnPriceListSelectorListener(this);
            priceListSelector.centerInScreen();
            priceListSelector.setId(Utils.generateViewId());

            shopSelector = requireActivity().findViewById(R.id.filter_ShopSelector);
            shopSelector.setVisibility(View.INVISIBLE);
            shopSelector.setOnShopPopupEventListener(this);
            shopSelector.centerInScreen();
            shopSelector.setId(Utils.generateViewId());
            // Applies a shop list that setShopList delivered before the popup existed; setShopList
            // forwards later lists directly.
            if (shopList != null)
                shopSelector.setShopList(shopList);

            wareHouseSelector = requireActivity().findViewById(R.id.filter_WarehouseSelector);
            wareHouseSelector.setVisibility(View.INVISIBLE);
            wareHouseSelector.setOnWareHousePopupEventListener(this);
            wareHouseSelector.centerInScreen();
            wareHouseSelector.setId(Utils.generateViewId());
            // Same deferred hand-off as for shops, using setItemsSource for the warehouse popup.
            if (warehouseList != null)
                wareHouseSelector.setItemsSource(warehouseList);

            posSelector = requireActivity().findViewById(R.id.filter_PosSelector);
            posSelector.setVisibility(View.INVISIBLE);
            posSelector.setOnPosPopupEventListener(this);
            posSelector.centerInScreen();
            posSelector.setId(Utils.generateViewId());

            // Applies a POS list stored by setPosList or loaded earlier, so the popup starts with
            // the last known list.
            if (posList != null)
                posSelector.setPosList(posList);

            optionsPopup = requireActivity().findViewById(R.id.filter_ProductTypePopup);
            optionsPopup.setVisibility(View.INVISIBLE);
            optionsPopup.setOnOptionsPopupListener(this);
            optionsPopup.centerInScreen();
            optionsPopup.setId(Utils.generateViewId());

            // Registered only once; every later loadPosList result reaches onPosListLoaded on this
            // instance.
            posLoader.setOnPosLoaderListener(this);

            isInitialized = true;

            // With any other host activity, selectorController stays null.
            if (requireActivity() instanceof StatisticsActivity) {
                selectorController = ((StatisticsActivity) requireActivity()).getSelectorController();
                selectorController.setFragment(this);
            }
        }

        // Runs on every view creation, so the rows always match the latest setVisibleFilters call
        // and the stored filter values.
        buildForm();
    }

    /**
     * Also registers this fragment as the controller's listener, so customer results arrive in
     * onDocumentApiCustomerProcessed. A null argument throws at setListener;
     * clearDocumentApiController is the way to drop the controller.
     */
    public void setDocumentApiController(DocumentApiController documentApiController) {
        //Pass the controller to the fragment in order to listen external module events
        this.documentApiController = documentApiController;
        this.documentApiController.setListener(this);
    }

    /**
     * Takes savedFilters as the working filter state, or a fresh ReportFilters when it is null,
     * and chooses the rows for reportType. This method only fills visibleFilters; the form is
     * redrawn by buildForm on the next onViewCreated. A report type with no case leaves the list
     * empty, so only the title, the line and the image are drawn.
     */
    public void setVisibleFilters(int reportType, ReportFilters savedFilters) {
        filters = savedFilters;
        if (savedFilters == null) {
            filters = new ReportFilters();
        }

        // The switch below only adds ids, so the previous report's ids must be removed first or
        // they would pile up.
        visibleFilters.clear();

        //Filter ids: 2 shop, 3 series, 4 family, 5 product, 6 customer, 7 seller, 8 provider, 13 pos,
        //14 returns, 15 cash count, 17 price list, 22 payment mean, 25 product type, 26 currency,
        //28 central cash box, 29 small cash box, 30 warehouse, 31 calculate by line seller
        switch (reportType) {

            // For example, report type 3 yields [2, 7]: buildForm puts the shop row at scaled y
            // 150 and the seller row 60 scaled units below it.
            case 3:
                visibleFilters.add(2);
                visibleFilters.add(7);
                break;

            // The order of the adds is the display order. Here the shop row comes first and the
            // only-returns checkbox (14) comes last.
            case 10:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                visibleFilters.add(6);
                visibleFilters.add(4);
                visibleFilters.add(5);
                visibleFilters.add(25);
                visibleFilters.add(14);
                break;

            case 11:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                visibleFilters.add(7);
                visibleFilters.add(4);
                visibleFilters.add(6);
                visibleFilters.add(14);
                break;

            case 12:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                visibleFilters.add(4);
                visibleFilters.add(6);
                visibleFilters.add(7);
                visibleFilters.add(17);
                visibleFilters.add(25);
                visibleFilters.add(14);
                break;

            case 13:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                visibleFilters.add(7);
                visibleFilters.add(4);
                visibleFilters.add(5);
                visibleFilters.add(14);
                break;

            case 14:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                visibleFilters.add(7);
                visibleFilters.add(6);
                visibleFilters.add(4);
                visibleFilters.add(5);
                visibleFilters.add(25);
                visibleFilters.add(14);
                break;

            case 15:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                // Report type 15 is the only one that shows the series row (3).
                visibleFilters.add(3);
                visibleFilters.add(7);
                visibleFilters.add(6);
                visibleFilters.add(14);
                break;

            case 16:
                visibleFilters.add(7);
                visibleFilters.add(6);
                visibleFilters.add(4);
                visibleFilters.add(5);
                visibleFilters.add(25);
                visibleFilters.add(14);
                break;

            // These report types fall through to one shared list: shop, POS and cash count.
            case 17:
            case 18:
            case 35:
            case 50:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                break;

            case 19:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                visibleFilters.add(6);
                visibleFilters.add(7);
                visibleFilters.add(17);
                visibleFilters.add(14);
                break;

            case 20:
                visibleFilters.add(2);
                visibleFilters.add(8);
                visibleFilters.add(4);
                break;

            case 21:
                visibleFilters.add(2);
                visibleFilters.add(4);
                visibleFilters.add(8);
                break;

            case 22:
                visibleFilters.add(2);
                visibleFilters.add(4);
                visibleFilters.add(5);
                break;

            case 23:
                visibleFilters.add(2);
                visibleFilters.add(4);
                visibleFilters.add(5);
                visibleFilters.add(8);
                break;

            case 24:
                visibleFilters.add(2);
                visibleFilters.add(8);
                break;

            case 25:
                visibleFilters.add(4);
                visibleFilters.add(5);
                visibleFilters.add(8);
                break;

            case 30:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(15);
                visibleFilters.add(7);
                break;

            case 31:
            case 34:
                visibleFilters.add(2);
                break;

            case 32:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(4);
                // Report type 32 is the only one with the warehouse row (30). It shows POS but not
                // cash count.
                visibleFilters.add(30);
                break;

            case 33:
                visibleFilters.add(2);
                visibleFilters.add(7);
                break;

            case 37:
                visibleFilters.add(2);
                visibleFilters.add(13);
                visibleFilters.add(7);
                break;

            case 38:
                visibleFilters.add(2);
                visibleFilters.add(13);
                // Report type 38 is the only one with the calculate row (31).
                visibleFilters.add(31);
                break;

            case 39:
                visibleFilters.add(17);
                break;

            case 45:
                visibleFilters.add(2);
                // Report type 45 is the only one with currency (26) and payment mean (22), and the
                // only one with the two cash box checkboxes (28, 29).
                visibleFilters.add(26);
                visibleFilters.add(22);
                visibleFilters.add(28);
                visibleFilters.add(29);
                break;

            case 48:
            case 47:
                visibleFilters.add(7);
                break;
        }
    }

    /**
     * Empties the form and nulls the label fields listed here before buildForm recreates labels
     * for the ids that are visible now.
     */
    private void clear() {
        form.clear();

        familyFilter = null;
        productFilter = null;
        customerFilter = null;
        shopFilter = null;
        posFilter = null;
        cashCountFilter = null;
        sellerFilter = null;
        providerFilter = null;
        productTypeFilter = null;
        currencyFilter = null;
        paymentMeanFilter = null;
        warehouseFilter = null;
        calculateByLineSellerFilter = null;
    }

    /**
     * Draws a title, a separator line and a background image, then one row per visible id. Rows
     * start at scaled y 150 and move down by scaled 60 each, so the third row sits at scaled 150 +
     * 2 × 60 = 270.
     */
    private void buildForm() {
        clear();

        form.addLabel(0, ScreenHelper.getScaled(40), ScreenHelper.getScaled(80), MsgCloud.getMessage("FilterReport").toUpperCase(), ScreenHelper.getScaled(350), CustomTypeFace.getBebasTypeface(), ScreenHelper.getScaled(35), Color.rgb(112, 169, 101));
        form.addLine(ScreenHelper.getScaled(40), ScreenHelper.getScaled(125), ScreenHelper.getScaled(700), ScreenHelper.getScaled(125), Color.rgb(170, 170, 170));
        // The image position is given unscaled as 980, 450. configureLayout sets the same position
        // again, so the two calls must be kept in step.
        form.addImage(10, 980, 450, ImageLibrary.INSTANCE.getImage(requireContext(), R.drawable.search_background));

        int xLabel = ScreenHelper.getScaled(50);
        int y = ScreenHelper.getScaled(150);

        boolean isEmpty, isFixed;

        // isEmpty and isFixed are reset for each id. A filter with no entry in filters therefore
        // counts as empty and not fixed.
        for (int filterId : visibleFilters) {
            isEmpty = true;
            isFixed = false;

            if (filters.getFilter(filterId) != null) {
                isEmpty = filters.getFilter(filterId).isEmpty;
                isFixed = filters.getFilter(filterId).isFixed;
            }

            // buildForm requires the host to be a StatisticsActivity, because this cast throws
            // otherwise. user may still be null; only the cash box rows check for that.
            User user = ((StatisticsActivity) requireActivity()).user;

            switch (filterId) {
                case 4: //family
                    // Caption labels use ids from 100 upward, while each value row uses its filter
                    // id. This is why onFormEvent's itemId can be compared directly with filter
                    // ids.
                    form.addLabel(100, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Family"), ScreenHelper.getScaled(150), 5);

                    familyFilter = new ChartFilterLabel(form.getContext());
                    familyFilter.setTextAlign(Paint.Align.LEFT);
                    // Rows that get this bitmap show the delete icon. The warehouse, payment mean,
                    // currency and calculate rows get none.
                    familyFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    // A row is fixed only when its saved filter has a value and is flagged fixed.
                    // A filter flagged fixed but empty stays editable.
                    familyFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(4, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), familyFilter);
                    break;

                case 25: //product type
                    form.addLabel(100, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("ProductType"), ScreenHelper.getScaled(150), 5);

                    productTypeFilter = new ChartFilterLabel(form.getContext());
                    productTypeFilter.setTextAlign(Paint.Align.LEFT);
                    productTypeFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    productTypeFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(25, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), productTypeFilter);
                    break;

                case 5: //product
                    form.addLabel(101, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Product"), ScreenHelper.getScaled(150), 5);

                    productFilter = new ChartFilterLabel(form.getContext());
                    productFilter.setTextAlign(Paint.Align.LEFT);
                    productFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    productFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(5, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), productFilter);
                    break;

                case 6: //customer
                    form.addLabel(102, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Customer"), ScreenHelper.getScaled(150), 5);

                    customerFilter = new ChartFilterLabel(form.getContext());
                    customerFilter.setTextAlign(Paint.Align.LEFT);
                    customerFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    customerFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(6, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), customerFilter);
                    break;

                case 2: //shop
                    form.addLabel(103, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Shop"), ScreenHelper.getScaled(150), 5);

                    shopFilter = new ChartFilterLabel(form.getContext());
                    shopFilter.setTextAlign(Paint.Align.LEFT);
                    // The delete icon appears only when getShopLevelAccess() returns 2. When it
                    // returns 0, the row is fixed whatever the saved filter says. With level 1 and
                    // no saved shop, the row has no icon and is not fixed.
                    if (user.getShopLevelAccess() == 2)
                        shopFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    shopFilter.setFixed((!isEmpty && isFixed) || user.getShopLevelAccess() == 0);

                    form.addChartFilterLabel(2, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), shopFilter);
                    break;

                case 7: //seller
                    form.addLabel(104, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Seller"), ScreenHelper.getScaled(150), 5);

                    sellerFilter = new ChartFilterLabel(form.getContext());
                    sellerFilter.setTextAlign(Paint.Align.LEFT);
                    sellerFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    sellerFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(7, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), sellerFilter);
                    break;

                case 8: //provider
                    form.addLabel(105, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Provider"), ScreenHelper.getScaled(150), 5);

                    providerFilter = new ChartFilterLabel(form.getContext());
                    providerFilter.setTextAlign(Paint.Align.LEFT);
                    providerFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    providerFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(8, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), providerFilter);
                    break;

                case 3: //series
                    form.addLabel(106, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Series"), ScreenHelper.getScaled(150), 5);

                    seriesFilter = new ChartFilterLabel(form.getContext());
                    seriesFilter.setTextAlign(Paint.Align.LEFT);
                    seriesFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    seriesFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(3, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), seriesFilter);
                    break;

                case 13: //pos
                    form.addLabel(107, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Pos"), ScreenHelper.getScaled(150), 5);

                    posFilter = new ChartFilterLabel(form.getContext());
                    posFilter.setTextAlign(Paint.Align.LEFT);
                    posFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    posFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(13, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), posFilter);
                    break;

                case 15: //cash count
                    form.addLabel(108, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("CashCount"), ScreenHelper.getScaled(150), 5);

                    cashCountFilter = new ChartFilterLabel(form.getContext());
                    cashCountFilter.setTextAlign(Paint.Align.LEFT);
                    cashCountFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    cashCountFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(15, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), cashCountFilter);
                    break;

                case 14: //only returns checkbox
                    // The only-returns row is a single checkbox with no caption label, indented by
                    // scaled 75 and initialised from the returns filter's active flag.
                    form.addCheckBox(14, xLabel + ScreenHelper.getScaled(75), y + ScreenHelper.getScaled(5), MsgCloud.getMessage("OnlyReturns"), ScreenHelper.getScaled(300));
                    form.setCheckBoxValue(14, filters.getReturnsFilter().active);
                    break;

                case 30: //warehouse
                    form.addLabel(109, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Warehouse"), ScreenHelper.getScaled(150), 5);

                    warehouseFilter = new ChartFilterLabel(form.getContext());
                    warehouseFilter.setTextAlign(Paint.Align.LEFT);
                    // No delete bitmap is set here, unlike most label rows.
                    warehouseFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(30, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), warehouseFilter);
                    break;

                case 17: //price list
                    form.addLabel(109, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("PriceList"), ScreenHelper.getScaled(150), 5);

                    priceListFilter = new ChartFilterLabel(form.getContext());
                    priceListFilter.setTextAlign(Paint.Align.LEFT);
                    priceListFilter.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ico_delete2));
                    priceListFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(17, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), priceListFilter);
                    break;

                case 22: //payment mean
                    form.addLabel(109, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("PaymentMean"), ScreenHelper.getScaled(150), 5);

                    paymentMeanFilter = new ChartFilterLabel(form.getContext());
                    paymentMeanFilter.setTextAlign(Paint.Align.LEFT);
                    paymentMeanFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(22, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), paymentMeanFilter);
                    break;

                case 26: //currency
                    form.addLabel(109, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Currency"), ScreenHelper.getScaled(150), 5);

                    currencyFilter = new ChartFilterLabel(form.getContext());
                    currencyFilter.setTextAlign(Paint.Align.LEFT);
                    currencyFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(26, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), currencyFilter);
                    break;

                case 28: //central cash box, only "isVisible" checkbox
                    // The checkbox is added only for a non-null user holding permission 63.
                    // Otherwise no control is added, but y still advances, which leaves an empty
                    // gap of one row.
                    if (user != null && user.hasPermission(63)) {
                        form.addCheckBox(28, xLabel + ScreenHelper.getScaled(75), y + ScreenHelper.getScaled(5), MsgCloud.getMessage("ShowCentralCashBox"), ScreenHelper.getScaled(300));
                        form.setCheckBoxValue(28, filters.getCentralCashBoxFilter().isVisible);
                    }

                    break;

                case 29: //small cash box, only "isVisible" checkbox
                    // Read from the host for this row only; the cast again needs a
                    // StatisticsActivity.
                    IConfiguration configuration = ((StatisticsActivity) requireActivity()).configuration;

                    // The small cash box checkbox needs a non-null configuration with
                    // useSmallCashBox set, plus the same permission check as the central cash box.
                    if (configuration != null && configuration.getShopConfiguration().useSmallCashBox &&
                            user != null && user.hasPermission(63)) {

                        form.addCheckBox(29, xLabel + ScreenHelper.getScaled(75), y + ScreenHelper.getScaled(5), MsgCloud.getMessage("ShowSmallCashBox"), ScreenHelper.getScaled(300));
                        form.setCheckBoxValue(29, filters.getSmallCashBoxFilter().isVisible);
                    }

                    break;

                case 31: { //calculate by line seller
                    form.addLabel(109, xLabel, y + ScreenHelper.getScaled(5), MsgCloud.getMessage("Calculate"), ScreenHelper.getScaled(150), 5);

                    calculateByLineSellerFilter = new ChartFilterLabel(form.getContext());
                    calculateByLineSellerFilter.setTextAlign(Paint.Align.LEFT);
                    calculateByLineSellerFilter.setFixed(!isEmpty && isFixed);

                    form.addChartFilterLabel(31, xLabel + ScreenHelper.getScaled(170), y, ScreenHelper.getScaled(380), ScreenHelper.getScaled(38), calculateByLineSellerFilter);
                    break;
                }
            }

            // Fills the new row with the stored value right away. For the checkbox ids 14, 28 and
            // 29, showFilterLabel falls to its default case and changes nothing.
            showFilterLabel(filterId);

            // Advances for every id, including skipped checkboxes, so the row spacing never
            // depends on permissions.
            y += ScreenHelper.getScaled(60);
        }
    }

    /**
     * Returns the live object this fragment keeps editing, not a snapshot, so later changes in the
     * panel show through it.
     */
    public ReportFilters getFilters() {
        return filters;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        configureLayout();
    }

    /**
     * Uses the same unscaled image position as buildForm. Only the family selector is recentered
     * here; the other popups keep the position set in onViewCreated.
     */
    private void configureLayout() {
        form.setImagePosition(10, 980, 450);
        form.requestLayout();
        familySelector.centerInScreen();
    }

    @Override
    public void onFormEvent(Object sender, FormEventType formEventType, int itemId, Object value) {
        if (formEventType == FormEventType.ComboClick) {

            //1 = delete icon clicked
            if ((Integer) value == 1) {
                // After a filter is cleared its row is refreshed to the empty text. The dependent
                // filters follow below.
                filters.clearFilter(itemId);
                showFilterLabel(itemId);

                if (itemId == 2) {
                    // Clearing the shop passes an empty POS list. setPosList treats an empty list
                    // as a shop change and clears the POS and cash count filters, but only while
                    // the POS row exists.
                    setPosList(new ArrayList<>());
                } else if (itemId == 13) {
                    // Clearing the POS directly clears cash count too. showFilterLabel(15) checks
                    // for a missing row, because report types 32, 37 and 38 show POS without cash
                    // count.
                    filters.clearFilter(15);
                    showFilterLabel(15);
                }
            } else {

                if (itemId == 13) {
                    showPosPopup();
                } else if (itemId == 15) {
                    // Cash count can be entered only after a POS has been chosen. Otherwise the
                    // host shows the MustSelectPosFirst message and no keyboard opens.
                    if (filters.getFilter(13) != null && !filters.getFilter(13).isEmpty) {
                        Intent intentKeyboard = new Intent(requireActivity(), keyboardInputActivity.class);
                        intentKeyboard.putExtra("caption", MsgCloud.getMessage("CashCount"));
                        intentKeyboard.putExtra("isNumeric", true);
                        intentKeyboard.putExtra("isHorizontal", true);

                        ((GuiceActivity) requireActivity()).startActivityForResult(intentKeyboard, result -> {
                            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                String strValue = result.getData().getStringExtra("value");
                                // Missing or non-numeric text becomes 0: "42" gives 42, while "4x"
                                // or null gives 0. A cancelled keyboard leaves the filter
                                // untouched.
                                int cashCount = 0;

                                try {
                                    if (strValue != null)
                                        cashCount = Integer.parseInt(strValue);
                                } catch (NumberFormatException ex) {
                                    cashCount = 0;
                                }

                                filters.setCashCountFilter(cashCount);
                                showFilterLabel(15);
                            }
                        });
                    } else {
                        onException(new Exception(MsgCloud.getMessage("MustSelectPosFirst")));
                    }
                } else if (itemId == 17) {
                    showPriceListPopup();
                } else if (itemId == 22) {
                    Intent intent = new Intent(requireActivity(), PaymentMeanListActivity.class);
                    intent.putExtra("isConfiguration", false);

                    ((GuiceActivity) requireActivity()).startActivityForResult(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            // getIntExtra falls back to id 1 when the result has no paymentMeanId
                            // extra.
                            filters.setPaymentMeanFilter(result.getData().getIntExtra("paymentMeanId", 1),
                                    result.getData().getStringExtra("paymentMeanName"), false);

                            showFilterLabel(22);
                        }
                    });

                } else if (itemId == 25) {
                    showProductTypePopup();
                } else if (itemId == 26) {
                    Intent intent = new Intent(requireActivity(), CurrencyListActivity.class);
                    intent.putExtra("isConfiguration", false);

                    ((GuiceActivity) requireActivity()).startActivityForResult(intent, result -> {
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            // As with payment mean, the currency id defaults to 1 when the extra
                            // is absent.
                            filters.setCurrencyFilter(result.getData().getIntExtra("currencyId", 1),
                                    result.getData().getStringExtra("currencyName"), false);

                            showFilterLabel(26);
                        }
                    });
                } else if (itemId == 30) {
                    showWarehousePopup();
                } else if (itemId == 31) {
                    showCalculateOptionsPopup();
                } else {

                    // The shop, series, family, product, customer, seller and provider rows are
                    // handled here. Any other id does nothing on a tap.
                    switch (itemId) {
                        case 2:
                            showShopPopup();
                            break;

                        case 3:
                            Intent intent = new Intent(requireActivity(), keyboardInputActivity.class);
                            intent.putExtra("caption", MsgCloud.getMessage("Series"));
                            intent.putExtra("isHorizontal", true);

                            ((GuiceActivity) requireActivity()).startActivityForResult(intent, result -> {
                                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                    String strValue = result.getData().getStringExtra("value");
                                    // The typed text is stored as given; a null extra is passed
                                    // straight to setSeriesFilter.
                                    filters.setSeriesFilter(strValue);
                                    showFilterLabel(3);
                                }
                            });
                            break;

                        case 4:
                            showFamilyPopup();
                            break;

                        case 5: {
                            intent = new Intent(requireActivity(), ProductSelectionActivity.class);
                            intent.putExtra("isHorizontal", true);

                            ((GuiceActivity) requireActivity()).startActivityForResult(intent, result -> {
                                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                    // productId falls back to -1 when the extra is missing.
                                    filters.setProductFilter(result.getData().getIntExtra("productId", -1), result.getData().getStringExtra("productName"));
                                    showFilterLabel(5);
                                }
                            });

                            break;
                        }

                        case 6:
                            // The selector type (1 customer, 2 seller, 3 provider) and a result id
                            // equal to the filter id are set before handleSelection. When
                            // handleSelection returns true, only a progress dialog is shown and
                            // the method returns, skipping the selection activity below.
                            selectorController.setType(1);
                            selectorController.setActivityResultId(6);
                            if (selectorController != null && selectorController.handleSelection()) {
                                ((StatisticsActivity) requireActivity()).showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
                                return;
                            }

                            // The document API path is used only when its module is active and it
                            // claims customer selection. Its answer arrives in
                            // onDocumentApiCustomerProcessed with request id 6.
                            if (documentApiController != null && documentApiController.isModuleActive() &&
                                    documentApiController.mustProcessBehavior(DocumentAPI.BehaviorType.CustomerSelection)) {
                                documentApiController.processCustomerSelection(null, 6, (GuiceActivity) requireActivity());
                            } else {
                                intent = new Intent(requireActivity(), CustomerSelectionActivity.class);
                                intent.putExtra("isHorizontal", true);

                                ((GuiceActivity) requireActivity()).startActivityForResult(intent, result -> {
                                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                        onCustomerFilterResultOk(result.getData());
                                    }
                                });
                            }

                            break;

                        case 7:
                            selectorController.setType(2);
                            selectorController.setActivityResultId(7);

                            if (selectorController != null && selectorController.handleSelection()) {
                                ((StatisticsActivity) requireActivity()).showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
                                return;
                            }

                            intent = new Intent(requireActivity(), SellerListActivity.class);
                            intent.putExtra("isHorizontal", true);

                            ((GuiceActivity) requireActivity()).startActivityForResult(intent, result -> {
                                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                    // sellerId falls back to -1 when the extra is missing.
                                    filters.setSellerFilter(result.getData().getIntExtra("sellerId", -1), result.getData().getStringExtra("sellerName"));
                                    showFilterLabel(7);
                                }
                            });

                            break;

                        case 8:
                            selectorController.setType(3);
                            selectorController.setActivityResultId(8);

                            if (selectorController != null && selectorController.handleSelection()) {
                                ((StatisticsActivity) requireActivity()).showProgressDialog(MsgCloud.getMessage("Loading"), MsgCloud.getMessage("WaitPlease"));
                                return;
                            }

                            intent = new Intent(requireActivity(), ProviderSelectionActivity.class);
                            intent.putExtra("isHorizontal", true);

                            ((GuiceActivity) requireActivity()).startActivityForResult(intent, result -> {
                                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                    // providerId falls back to -1 when the extra is missing.
                                    filters.setProviderFilter(result.getData().getIntExtra("providerId", -1), result.getData().getStringExtra("providerName"));
                                    showFilterLabel(8);
                                }
                            });
                            break;
                    }
                }
            }
        } else if (formEventType == FormEventType.CheckBoxValueChanged) {
            // The checkboxes write straight into the matching sub-filter objects of filters. No
            // label refresh is needed because the checkbox already shows its own state.
            boolean isChecked = (boolean) value;

            switch (itemId) {

                case 14: //returns filter
                    filters.getReturnsFilter().active = isChecked;
                    break;

                case 28: //central cash box visibility
                    filters.getCentralCashBoxFilter().isVisible = isChecked;
                    break;

                case 29: //small cash box visibility
                    filters.getSmallCashBoxFilter().isVisible = isChecked;
                    break;
            }
        }
    }

    /**
     * Refreshes one row from filters. A non-empty filter shows getValueAsString in upper case, so
     * a shop whose text is "Main" shows "MAIN". An empty or missing filter shows the upper-cased
     * All message in the disabled text colour. Currency and payment mean show a blank instead and
     * do not change the colour; the calculate row shows the value as is.
     */
    public void showFilterLabel(int filterId) {
        String value = "";
        boolean isEmpty;

        // A missing filter is treated as empty, so value keeps its initial empty string.
        if (filters.getFilter(filterId) != null) {
            isEmpty = filters.getFilter(filterId).isEmpty;

            if (!isEmpty)
                value = filters.getFilter(filterId).getValueAsString().toUpperCase();
        } else {
            isEmpty = true;
        }

        switch (filterId) {
            case 2:
                shopFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    shopFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    shopFilter.setValue(value);

                break;

            case 3:
                seriesFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    seriesFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    seriesFilter.setValue(value);

                break;

            // The only case that checks for a missing label. POS clearing and setPosList can reach
            // this id on report types that have no cash count row.
            case 15:
                if (cashCountFilter != null) {
                    cashCountFilter.setDisabledTextColor(isEmpty);
                    if (isEmpty)
                        cashCountFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                    else
                        cashCountFilter.setValue(value);
                }

                break;

            case 13:
                posFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    posFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    posFilter.setValue(value);

                break;

            case 4:
                familyFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    familyFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    familyFilter.setValue(value);

                break;

            case 5:
                productFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    productFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    productFilter.setValue(value);

                break;

            case 7:
                sellerFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    sellerFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    sellerFilter.setValue(value);

                break;

            case 8:
                providerFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    providerFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    providerFilter.setValue(value);

                break;

            case 6:
                customerFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    customerFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    customerFilter.setValue(value);

                break;

            case 25:
                productTypeFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    productTypeFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    productTypeFilter.setValue(value);

                break;

            case 26:
                // Empty shows a blank rather than All, and the text colour is left as it is.
                if (isEmpty)
                    currencyFilter.setValue("");
                else
                    currencyFilter.setValue(value);

                break;

            case 17:
                priceListFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    priceListFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    priceListFilter.setValue(value);

                break;

            case 22:
                if (isEmpty)
                    paymentMeanFilter.setValue("");
                else
                    paymentMeanFilter.setValue(value);

                break;

            case 30:
                warehouseFilter.setDisabledTextColor(isEmpty);

                if (isEmpty)
                    warehouseFilter.setValue(MsgCloud.getMessage("All").toUpperCase());
                else
                    warehouseFilter.setValue(value);

                break;

            case 31: {
                // There is no All fallback here; when the filter is empty, value is still the
                // empty string, so the row goes blank.
                calculateByLineSellerFilter.setValue(value);
            }

            default:
                break;
        }
    }

    //Shows the family selection popup
    private void showFamilyPopup() {
        familySelector.setLoadAlways(false);
        familySelector.show();
    }

    @Override
    public void onFamilySelected(boolean cancel, Family family) {
        if (!cancel) {
            int familyId = family.familyId;
            String familyName = family.name;

            filters.setFamilyFilter(familyId, true, familyName);
            showFilterLabel(4);
        }
    }

    //ShopPopup view
    private void showShopPopup() {
        shopSelector.show();
    }

    @Override
    public void onShopSelected(Shop shop) {
        int shopId = shop.shopId;
        String shopName = shop.getName();

        filters.setShopFilter(shopId, shopName);
        setPosList(new ArrayList<>());
        showFilterLabel(2);
    }

    /**
     * Can be called before or after onViewCreated. The list is kept either way and goes to the
     * popup as soon as it exists.
     */
    public void setShopList(List<Shop> shopList) {
        this.shopList = shopList;

        if (shopSelector != null)
            shopSelector.setShopList(shopList);
    }

    //WarehousePopup view
    private void showWarehousePopup() {
        wareHouseSelector.show();
    }

    @Override
    public void onWarehouseSelected(Warehouse warehouse) {
        int warehouseId = warehouse.warehouseId;
        String warehouseName = warehouse.getName();

        filters.setWarehouseFilter(warehouseId, warehouseName, false);
        showFilterLabel(30);
    }

    /**
     * Same deferred hand-off as setShopList, for the warehouse popup.
     */
    public void setWarehouseList(List<Warehouse> warehouseList) {
        this.warehouseList = warehouseList;

        if (wareHouseSelector != null)
            wareHouseSelector.setItemsSource(warehouseList);
    }

    //POSPopup view
    private void showPosPopup() {
        // Reads the shop id from the shop filter even when that filter is empty.
        int shopId = filters.getShopFilter().shopId;

        //if pos data is not loaded from shop x , then load it
        if (posList == null || posList.isEmpty() || posList.get(0).shopId != shopId) {
            // A reload happens only when the cached list is empty or belongs to another shop. For
            // example, a cached list for shop 3 with shop filter 5 calls loadPosList(5). With no
            // positive shop id and an empty cache, an empty list is applied instead.
            if (shopId > 0)
                posLoader.loadPosList(shopId);
            else if (posList == null || posList.isEmpty())
                setPosList(new ArrayList<>());
        }

        // The popup opens right after the load request, with whatever list it holds at that
        // moment. onPosListLoaded updates it when the loader answers.
        posSelector.show();
    }

    @Override
    public void onPosSelected(Pos pos) {
        // Only the POS filter is set here; the cash count keeps its value until POS is cleared or
        // the shop changes.
        filters.setPosFilter(pos.posId, pos.getPosName());
        showFilterLabel(13);
    }

    /**
     * Does nothing, and does not store the list, when there is no POS row. It clears POS and cash
     * count when either list is empty or their first entries' shops differ. An old list for shop 3
     * and a new one for shop 3 keep both filters; a new list for shop 5 clears them.
     */
    public void setPosList(List<Pos> posList) {
        if (posFilter != null) {
            if (this.posList == null || this.posList.isEmpty() || posList.isEmpty() || this.posList.get(0).shopId != posList.get(0).shopId) {
                //Shop changed => clear POS and cash count filters
                filters.clearFilter(13);
                showFilterLabel(13);

                if (cashCountFilter != null) {
                    filters.clearFilter(15);
                    showFilterLabel(15);
                }
            }

            this.posList = posList;

            if (posSelector != null)
                posSelector.setPosList(posList);
        }
    }

    @Override
    public void onPosListLoaded(List<Pos> posList) {
        // Posted to the UI thread because setPosList updates labels and the popup; the loader's
        // callback thread is not assumed.
        requireActivity().runOnUiThread(() -> setPosList(posList));
    }

    @Override
    public void onException(Exception ex) {
        //show exception error message
        ((StatisticsActivity) requireActivity()).onException(ex);
    }

    /**
     * With a selected shop, only that shop's price lists are loaded from the cloud; without one,
     * the call uses false and 0. The popup is shown after the load call.
     */
    public void showPriceListPopup() {
        if (filters.getShopFilter().isEmpty)
            priceListSelector.loadFromCloud(false, 0);
        else
            priceListSelector.loadFromCloud(true, filters.getShopFilter().shopId);

        priceListSelector.show();
    }

    /**
     * Option ids 1 and 2 become the stored filter value. setting currentPopupType first lets
     * onOptionSelected route the answer to the calculate row.
     */
    public void showCalculateOptionsPopup() {
        currentPopupType = PopupType.calculateSeller;
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("Calculate"));
        optionsPopup.addOption(1, MsgCloud.getMessage("ByOpenSaleSeller"), null);
        optionsPopup.addOption(2, MsgCloud.getMessage("ByCloseSaleSeller"), null);
        optionsPopup.show();
    }

    /**
     * Option ids 1 and 2 are passed as the product type filter value when chosen.
     */
    public void showProductTypePopup() {
        currentPopupType = PopupType.productType;
        optionsPopup.clearOptions();
        optionsPopup.setTitle(MsgCloud.getMessage("ProductType"));
        optionsPopup.addOption(1, MsgCloud.getMessage("Products"), null);
        optionsPopup.addOption(2, MsgCloud.getMessage("Services"), null);
        optionsPopup.show();
    }

    @Override
    public void onPriceListSelected(boolean cancel, PriceList priceList) {
        // A cancel or a null price list leaves the filter unchanged.
        if (!cancel && priceList != null) {
            filters.setPriceListFilter(priceList.priceListId, priceList.getName(), false);
            showFilterLabel(17);
        }
    }

    @Override
    public void onOptionSelected(OptionsPopup optionsPopup, int optionId, String optionName, Object optionTag) {
        if (optionsPopup == this.optionsPopup) {
            if (currentPopupType == PopupType.productType) {
                filters.setProductTypeFilter(optionId);
                showFilterLabel(25);
            }  else if (currentPopupType == PopupType.calculateSeller) {
                filters.setCalculateByLineFilter(optionId, optionName);
                showFilterLabel(31);
            }
        }
    }

    @Override
    public void onDocumentApiCustomerProcessed(boolean success, Intent intent, String errorMessage, int requestId) {
        //Result of the customer selection made by the document API module
        requireActivity().runOnUiThread(() -> {
            if (success)
                onCustomerFilterResultOk(intent);
            else if (requireActivity() instanceof StatisticsActivity)
                ((StatisticsActivity) requireActivity()).onException(errorMessage);
        });
    }

    private void onCustomerFilterResultOk(Intent data) {
        // customerId falls back to -1 when the extra is missing; the name is stored as given, even
        // when null.
        filters.setCustomerFilter(data.getIntExtra("customerId", -1), data.getStringExtra("customerName"));
        showFilterLabel(6);
    }

    /**
     * After this call customer selection falls back to the selection activity. The controller
     * keeps this fragment as its listener, because that registration is not undone here.
     */
    public void clearDocumentApiController() {
        this.documentApiController = null;
    }
}
