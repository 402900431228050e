/*
 * Lists cash counts fetched from the cloud, filtered by date range, POS, shop and cash count
 * number, and shows the selected one as a Z report that can be printed or emailed. Each filter
 * change writes into the document loader's cash count filter and then calls loadHeaders, which
 * clears the views and asks for page 0. The loader answers through the callbacks here: headers go
 * to the page viewer, a selected header triggers loadCashCount, and onCashCountLoaded builds the
 * ZReport and hands it to the viewer. The shared fields currentCashCount and zReport describe the
 * shown cash count, and Print and Send stay disabled while zReport is being rebuilt. Loader
 * results are wrapped in runOnUiThread before they touch any view.
 */
package icg.android.cashCountList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import icg.android.cashcount.CashCountDeclarationActivity;
import icg.android.cashcount.cashCountViewer.CashCountViewer;
import icg.android.controls.MainMenuBase;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.Pager;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.ConnectionStatusListener;
import icg.android.database.models.currency.CurrencyLoader;
import icg.android.database.models.currency.OnCurrencyLoaderListener;
import icg.android.database.models.document.documentLoader.CloudDocumentLoader;
import icg.android.database.models.document.documentLoader.OnCloudDocumentLoaderListener;
import icg.android.database.models.pos.OnPosLoaderListener;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.OnShopListLoaderListener;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.documentList.documentViewer.OnDocumentViewerListener;
import icg.android.external.module.ExternalModule;
import icg.android.external.module.ExternalModuleCallback;
import icg.android.external.module.fiscalprinter.FiscalPrinter;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.popups.posPopup.OnPosPopupEventListener;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.OnShopPopupEventListener;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.print.PrintManagement;
import icg.android.reports.export.SendReportActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.devices.listeners.OnPrinterListener;
import icg.devices.printersabstractionlayer.PrintResult;
import icg.guice.GuiceActivity;
import icg.tpv.entities.cashCount.CashCount;
import icg.tpv.entities.cashCount.CashCountByPaymentMean;
import icg.tpv.entities.cashCount.CashCountByTax;
import icg.tpv.entities.cashCount.CashCountData;
import icg.tpv.entities.cashCount.ReportCashCount;
import icg.tpv.entities.cashCount.ZReport;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.dailyCashCount.DailyCashCountTax;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;
import icg.tpv.entities.utilities.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * Receives every event of the screen: menu, keyboard, page viewer, pager, popups, loaders, printer
 * and external module. Several callbacks tell their sources apart by comparing the sender with the
 * fields below.
 */
public class CashCountListActivity extends Hilt_CashCountListActivity implements OnMenuSelectedListener, OnSoftKeyClickedListener,
		OnKeyboardPopupEventListener, OnCloudDocumentLoaderListener, OnPosLoaderListener, OnCachedPageViewerEventListener,
		OnPageSelectedListener, OnPosPopupEventListener, OnPrinterListener, OnCurrencyLoaderListener,
		OnShopPopupEventListener, OnShopListLoaderListener, ConnectionStatusListener, OnDocumentViewerListener, ExternalModuleCallback {

	private MainMenuBase mainMenu;
	private CashCountHeaderPageViewer pageViewer;
	private CashCountViewer cashCountViewer;
	private CashCountFilterPanel filterPanel;
	private NumberFilterPanel numberFilterPanel;
	private NumericKeyboard keyboard;
	private KeyboardPopup keyboardPopup;
	private Pager pager;
	private LayoutHelperCashCountList layoutHelper;
	private PosPopup posPopup;
	private CashCountListOptionsPopup optionsPopup;
	private MessageBox messageBox;
	private ShopPopup shopPopup;
	
	@Inject 
	CurrencyLoader currencyLoader;
	@Inject
	PosLoader posLoader;
	@Inject 
	ShopListLoader shopLoader;
	@Inject
	CloudDocumentLoader documentLoader;
	
	/**
	 * The report built for currentCashCount. It is set to null whenever a list or a single cash
	 * count starts loading, and a null value stops the delayed re-enable in
	 * printLastSelectedDocument.
	 */
	private ZReport zReport;
	
	/**
	 * REFRESH and SEND are main menu item ids, and Print uses the literal id 3.
	 * ACTIVITY_DATE_RANGE and ACT_SEND_EMAIL are request codes for child activities; 448 and 1036
	 * are literal request codes used further down.
	 */
	private final int REFRESH = 7;
	private final int SEND = 8;
	private final int ACTIVITY_DATE_RANGE = 10;
	private static final int ACT_SEND_EMAIL = 11;
	/**
	 * Set only when external module 1001 is active. While it stays null, printing goes through
	 * PrintManagement.
	 */
	private FiscalPrinter fiscalPrinter = null; 
	
	/**
	 * Holds the fully loaded cash count from onCashCountLoaded, not a header. The menu, send and
	 * options paths all check it for null before use.
	 */
	private volatile CashCount currentCashCount = null;
	
	//Para saber en que tienda estamos
	private Shop currentShopSelected = null; 	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);				
	    setContentView(R.layout.cashcountlist);
	    
		mainMenu = (MainMenuBase) findViewById(R.id.mainMenu);
		if (isDoubleMenu())
			mainMenu.setDoubleMenuMode(true);
		
		mainMenu.setOnMenuSelectedListener(this);
		// Without permission 257 neither Print nor Send is added to the menu. The lock and unlock
		// helpers still address ids 3 and SEND either way.
		if (user.hasPermission(257))
		{
			mainMenu.addItemRight(3, MsgCloud.getMessage("Print"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_printer));
			mainMenu.addItemRight(SEND, MsgCloud.getMessage("Send"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_mail));
		}
		
		mainMenu.addItem(REFRESH, MsgCloud.getMessage("Refresh"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_refresh));
	    filterPanel = (CashCountFilterPanel) findViewById(R.id.filterPanel);
	    filterPanel.setActivity(this);

		numberFilterPanel = (NumberFilterPanel) findViewById(R.id.numberFilterPanel);
		numberFilterPanel.setActivity(this);

		pageViewer = (CashCountHeaderPageViewer) findViewById(R.id.pageViewer);
		pageViewer.setOnCachedPageViewerEventListener(this);
		pageViewer.setSelectionMode(PageViewer.SelectionMode.SINGLE);
		pager = (Pager) findViewById(R.id.pager);
		pager.setOnPageSelectedListener(this);

		cashCountViewer = (CashCountViewer) findViewById(R.id.cashCountViewer);
		cashCountViewer.setListener(this);
		// The 156 and 167 permission flags passed here are the same ones sendCashCount later
		// receives as sendAsZip and sendCopy. Permission 156 also decides whether the loyalty
		// summary is built.
		cashCountViewer.initialize(this, configuration, user.hasPermission(156),
				user.hasPermission(167), user.hasPermission(257));
		
		posPopup = (PosPopup) findViewById(R.id.posPopup);
		posPopup.setOnPosPopupEventListener(this);
		posPopup.hide();
		
		shopPopup = (ShopPopup) findViewById(R.id.shopPopup);
		shopPopup.setOnShopPopupEventListener(this);
		shopPopup.hide();
		
		optionsPopup = (CashCountListOptionsPopup) findViewById(R.id.optionsPopup);
		optionsPopup.hide();
		optionsPopup.setOptions(user); 
		optionsPopup.setOnMenuSelectedListener(this);
		
		messageBox = (MessageBox) findViewById(R.id.messageBox);
		keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
		keyboard.setOnSoftKeyClickedListener(this);
		
		keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
		keyboardPopup.setOnKeyboardPopupEventListener(this);
		
		//Los eventos de las cargas de información se envían a esta activity
		documentLoader.setOnCloudDocumentLoaderListener(this);
		posLoader.setOnPosLoaderListener(this);
		shopLoader.setOnShopListLoaderListener(this);
		currencyLoader.setOnCurrencyLoaderListener(this);
		
		layoutHelper = new LayoutHelperCashCountList();
		configureLayout();

		// Starts from the configured shop. loadShopInfo stamps each new ZReport with this value,
		// and onShopSelected replaces it.
		currentShopSelected = configuration.getShop();
		
		// initializeFilters must run before loadHeaders, so that the first request already carries
		// today's range and the configured POS.
		initializeFilters();
		loadHeaders();

		if(externalModuleProvider.isModuleActive(1001))
			fiscalPrinter = externalModuleProvider.getFiscalPrinter();
		
		// With a controller license and a non-zero shop access level, shops are loaded first, and
		// the POS list is fetched only after a shop is picked in onShopSelected. Otherwise the POS
		// list of the current shop is loaded straight away.
		if (configuration.isControllerLicense() && user.getShopLevelAccess() != 0)
			loadShopList();
		else
			loadPosList();
	}

	@Override
	protected void onDestroy() {
		// Clears the panels' references to this activity before it is destroyed.
		if (filterPanel != null && numberFilterPanel != null)
		{
			filterPanel.setActivity(null);
			numberFilterPanel.setActivity(null);
		}

		super.onDestroy();
	}

	public void onResume() {
		// Registers again on every resume, so connection changes reach this instance while it is
		// in the foreground.
		ConnectionStatus.INSTANCE.setListener(this);
		super.onResume();
	}

	public void onMenuSelected(Object sender, int itemId) {
		if (sender == mainMenu) {
			switch (itemId) {
			// A fiscal printer that can reprint gets data built from currentCashCount.
			// getDataFromCashCount accepts null, so this branch runs even before a cash count has
			// loaded. Otherwise the cached zReport is printed.
			case 3: {
				if (fiscalPrinter != null && fiscalPrinter.behavior.canReprintCashCount)
					fiscalPrinter.reprintCashCount(this, this, getDataFromCashCount(currentCashCount));
				else
					printLastSelectedDocument();
			}
			break;
			
			case SEND: {
				Intent intent = new Intent(this, SendReportActivity.class);
				intent.putExtra("showFileTypeSelection", false);
				intent.putExtra("showSubject", false);
				startActivityForResult(intent, ACT_SEND_EMAIL);
			}
			break;

			case REFRESH: {
				loadHeaders();
			}
			break;
			
			// Any other main menu id closes the activity.
			default:
				finish();
				break;
			}
		}
		else if (sender == optionsPopup)
		{
			// Option 1 opens the declaration screen for the loaded cash count. On RESULT_OK the
			// request code 448 makes onActivityResult reload it, so the new declaration shows.
			if (itemId == 1){
				if (currentCashCount != null)
				{
					Intent newIntent = new Intent(this, CashCountDeclarationActivity.class);
					newIntent.putExtra("cashCountId", currentCashCount.cashCountId.toString());
					startActivityForResult(newIntent, 448);
				}
			}
		}
	}
	
	@Override
	public void onClick(Object sender) {
		// The popup is hidden on every click and shown again only if every condition below holds.
		optionsPopup.hide();

		if (sender == cashCountViewer)
		{
			if (!optionsPopup.isEmpty()){
				if (currentCashCount != null)
				{
					if (user.hasPermission(258))
						showOptionsPopup();
					else {
						// Si la cash declaration está en 0 habiltar el menu para permitir declararlo.
						for (CashCountByPaymentMean item : currentCashCount.getDeclaredList()) {
							// Without permission 258 the popup opens only when the declared amount
							// for payment mean 1 is zero. compareTo ignores scale, so a declared
							// 0.00 gives 0 and matches, while 0.01 gives 1 and does not.
							if (item.paymentMeanId == 1 && item.getAmount().compareTo(BigDecimal.ZERO) == 0) {
								showOptionsPopup();
								break;
							}
						}
					}
				}
			}
		}
	}

	private void configureLayout()
	{
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
		layoutHelper.setNumberFilterPanel(numberFilterPanel);
		layoutHelper.setFilterPanel(filterPanel);
		layoutHelper.setPageViewer(pageViewer);
		layoutHelper.setPager(pager);
		layoutHelper.setCashCountViewer(cashCountViewer);
		layoutHelper.centerPopup(posPopup);
		layoutHelper.centerPopup(shopPopup);
		layoutHelper.setOptionsPopup(optionsPopup);
	}

	private void initializeFilters() {
		// Start and end are both today's date, so the list first shows a single day.
		documentLoader.getCashCountFilter().setStartDate(DateUtils.getCurrentDate());
		documentLoader.getCashCountFilter().setEndDate(DateUtils.getCurrentDate());
		documentLoader.getCashCountFilter().posId = configuration.getPos().posId;
		documentLoader.getCashCountFilter().posName = configuration.getPos().getPosName();
		filterPanel.refreshFilters(documentLoader.getCashCountFilter());
	}

	/**
	 * Needs zReport to be non-null, which holds because loadCashCountReport creates it just before
	 * the call. A failure is only shown as a warning, and the report keeps building.
	 */
	private void loadShopInfo() {
		try {
			zReport.setShopInfo(currentShopSelected);
			zReport.mainCurrency = configuration.getDefaultCurrency();			
		} catch (Exception e) {
			messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		}
	}
	
	private void loadShopList(){
		shopLoader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
	}
	
	@Override
	public void onShopListLoaded(List<Shop> shopList) {
		runOnUiThread(() -> {
			shopPopup.setShopList(shopList);
		});
	}
	
	public void showShopPosSelection(){
		
		// Uses the same condition as onCreate, so the filter panel opens the shop chooser exactly
		// when the shop list was the one loaded.
		if (configuration.isControllerLicense() && user.getShopLevelAccess() != 0)
			showShopSelection();
		else
			showPosSelection();
	}
	
	public void showShopSelection(){
		// Shop selection needs the cloud server. When it is offline only a short toast appears.
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine())
				shopPopup.show();
			else
				Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onShopSelected(Shop shop) {
		// The shop id goes to both the header filter and the POS loader, so the POS list that
		// follows belongs to this shop. Headers are not reloaded here; that waits until
		// onPosSelected.
		documentLoader.getCashCountFilter().shopId = shop.shopId;
		posLoader.setShopId(shop.shopId);
		currentShopSelected = shop;
		posPopup.clearData();
		loadPosList();
		// The popup is shown at once, still empty after clearData, and gets filled when
		// onPosListLoaded arrives.
		showPosSelection();
	}
	
	private void loadPosList(){
		posLoader.loadPosList();
	}
	
	@Override
	public void onPosListLoaded(List<Pos> posList) {
		// The list is passed to Pos.setShopPos on the calling thread; only the popup update is
		// posted to the UI thread.
		Pos.setShopPos(posList);
	
		runOnUiThread(() -> {	
			posPopup.setPosList(posList);
		});
	}

	private void loadHeaders() {
		// When offline nothing is cleared, so the current list stays on screen and only a toast is
		// posted.
		if (ConnectionStatus.INSTANCE.isCloudServerOnLine()) {
			showProgressDialog();
			// Resetting zReport and locking Print and Send keeps them from acting on a report from
			// the previous list while the new one loads.
			zReport = null;
			lockPrintAndSendButton();
			
			pageViewer.clear();
			cashCountViewer.clear();
			// Asks for page 0 using the viewer's page size. The answer comes back in
			// onCashCountsLoaded, which also closes the progress dialog opened here.
			documentLoader.loadCashCountHeaders(0, pageViewer.getItemsToLoadPerPage());
		}
		else
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), MsgCloud.getMessage("NotAvailableWithoutInternet"), Toast.LENGTH_SHORT).show());
	}

	@Override
	public void onPageRequested(CachedPageViewer sender, int pageIndex, int itemsPage) {
		documentLoader.loadCashCountHeaders(pageIndex, itemsPage);
	}

	@Override
	public void onCashCountsLoaded(List<CashCount> cashCountList, int pageIndex, int totalNumberOfItems, int piecesPerPage) {
		runOnUiThread(() -> {
			hideProgressDialog();
			pageViewer.setDataSource(pageIndex, piecesPerPage, cashCountList);
		});
	}

	@Override
	public void onDataSourceAssigned(CachedPageViewer sender, int totalPages, Object selectedItem) {
		pager.setPages(totalPages);
		if (selectedItem != null){
			loadCashCount((CashCount) selectedItem);
		} 
		else
			cashCountViewer.clear();
	}

	@Override
	public void onPageSelected(Object sender, int pageNumber) {
		// The pager counts pages from 1 and the viewer from 0, so page 3 maps to index 2.
		// onPageChanged converts back the other way.
		pageViewer.moveToPageIndex(pageNumber - 1);
	}

	public void showDateSelection() {
		Intent newIntent = new Intent(this, DateSelectionActivity.class);
		startActivityForResult(newIntent, ACTIVITY_DATE_RANGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Results other than RESULT_OK are dropped for every request code.
		if (resultCode == RESULT_OK) {	
			if (requestCode == ACTIVITY_DATE_RANGE) {
				// A missing extra falls back to 0, which becomes new Date(0).
				long startDateLong = data.getLongExtra("startDate", 0);
				long endDateLong = data.getLongExtra("endDate", 0);

				documentLoader.getCashCountFilter().setStartDate(new Date(startDateLong));
				documentLoader.getCashCountFilter().setEndDate(new Date(endDateLong));
				filterPanel.refreshFilters(documentLoader.getCashCountFilter());
				loadHeaders();
			} else if (requestCode == ACT_SEND_EMAIL) {
				String email = data.getStringExtra("email");
				// Only non-null text containing '@' is accepted. For example "shop.example" shows
				// IncorrectEmail and nothing is sent.
				if (email != null && email.contains("@")) {
					sendCashCount(email, user.hasPermission(156), user.hasPermission(167));
				} else
					messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("IncorrectEmail"));
			} else if (requestCode == 448){
				if (currentCashCount != null)
					loadCashCount(currentCashCount);				
			} else if (requestCode == 1036) {
				// The fiscal printer interprets the result itself and reports back through
				// onExternalModuleResult.
				if (fiscalPrinter != null)
					fiscalPrinter.checkResult(this, requestCode, resultCode, data, this);
			}
		}
	}

	private CashCountData getDataFromCashCount(CashCount cashcount)
	{	       
		CashCountData dailyCashCount = new CashCountData();
		// Date, time and periodId come from the current clock, not from the cash count. periodId
		// is the current date as a YYYYMMDD string.
		dailyCashCount.date = DateUtils.getCurrentDate();
		dailyCashCount.time = DateUtils.getCurrentTimeWithoutDate();
		dailyCashCount.periodId = DateUtils.getDateAsStringYYYYMMDD(dailyCashCount.date);
		
		dailyCashCount.taxes = new ArrayList<>();
		// With a null cash count the result has only the clock fields and an empty tax list.
		if (cashcount != null) {
			DailyCashCountTax currentTax;
			// Each tax line maps one to one: id, name, base amount and quote.
			for (CashCountByTax cashCountTax : cashcount.getAmountByTaxList()) {
				currentTax = new DailyCashCountTax();

				currentTax.taxId = cashCountTax.taxId;
				currentTax.name = cashCountTax.taxName;
				currentTax.baseAmount = cashCountTax.getAmount();
				currentTax.quote = cashCountTax.getQuote();

				dailyCashCount.taxes.add(currentTax);
			}

			dailyCashCount.amount = cashcount.getGrossAmount();
			dailyCashCount.lastSignature = cashcount.previousSignature;
			dailyCashCount.observations = cashcount.observations;
		}

		return dailyCashCount;
	}

	public void showPosSelection() {
		posPopup.show();
	}

	@Override
	public void onPosSelected(Pos selectedPos) {
		documentLoader.getCashCountFilter().posId = selectedPos.posId;
		documentLoader.getCashCountFilter().posName = selectedPos.getPosName();
		filterPanel.refreshFilters(documentLoader.getCashCountFilter());
		loadHeaders();
	}

	public void clearPosFilter() {
		// The same -1 value is what clearDocumentNumberFilter writes to cashCountNumber.
		documentLoader.getCashCountFilter().posId = -1;
		documentLoader.getCashCountFilter().posName = "";
		filterPanel.refreshFilters(documentLoader.getCashCountFilter());
		loadHeaders();
	}

	@Override
	public void onSoftKeyClicked(String label) {
		// Opens the number popup if needed before forwarding the key, so the first key pressed on
		// the on-screen keyboard is not lost.
		showNumericKeyboard();
		keyboardPopup.handleSoftKey(label);
	}

	@Override
	public void onKeyboardPopupResult(KeyboardPopupType popupType, KeyboardPopupResultType resultType, KeyboardPopupResult result1, KeyboardPopupResult result2, boolean close) {
		if (resultType == KeyboardPopupResultType.DOCUMENT_NUMBER) {
			// The double is cut to an int, so 12.7 becomes 12. Zero or a negative number leaves
			// the filter unchanged and starts no reload.
			int number = (int) result1.doubleValue;

			if (number > 0) {
				numberFilterPanel.setNumber(number);
				documentLoader.getCashCountFilter().cashCountNumber = number;
				loadHeaders();
			}
		}
	}

	public void showNumericKeyboard() {
		if (!keyboardPopup.isVisible())
			keyboardPopup.show(KeyboardPopupType.DOCUMENT_NUMBER);
	}

	public void clearDocumentNumberFilter() {
		numberFilterPanel.clearNumber();
		documentLoader.getCashCountFilter().cashCountNumber = -1;
		loadHeaders();
	}

	private void sendCashCount(String email, boolean sendAsZip, boolean sendCopy) {
		// Does nothing when no cash count is loaded. The progress dialog opened here is closed in
		// onCashCountSent or onException.
		if (currentCashCount != null)
		{
			showProgressDialog();
			documentLoader.sendCashCount(currentCashCount, email, sendAsZip, sendCopy);
		}
	}

	@Override
	public void onCashCountSent() {
		runOnUiThread(() -> {
			hideProgressDialog();
			messageBox.show("", MsgCloud.getMessage("CashCountSentSuccessfully"));
		});
	}

	@Override
	public void onItemSelected(CachedPageViewer sender, Object item, int index) {
		CashCount cashCountHeader = (CashCount) item;
		// Headers from the viewer carry only summary data, so the full cash count is requested by
		// id.
		if (cashCountHeader != null)
			loadCashCount(cashCountHeader);
	}

	private void loadCashCount(CashCount cashCount) {
		if (cashCount != null) {
			// Until onCashCountLoaded arrives, zReport is null, the viewer is empty and Print and
			// Send are locked.
			zReport = null;
			lockPrintAndSendButton();
			cashCountViewer.setData(null);
			documentLoader.loadCashCount(cashCount.cashCountId);
		}
	}

	public ZReport loadCashCountReport(CashCount cashCount)
	{	
		try {
			// Assigns the field as well as returning the report, and it is this field that the
			// Print path later reads.
			zReport = new ZReport();
			loadShopInfo();
			// The calculator is built from the locally stored currency list and the country code
			// of the configured shop. It fills every section list in calculateReports, and the
			// setters below copy those lists into the report.
			ReportCashCount builder = new ReportCashCount(currencyLoader.getCurrencyListFromLocal(), configuration.getShop().getCountryIsoCode());
			builder.calculateReports(cashCount);

			zReport.setInformation(builder.getCashCountInformation());
			zReport.setCurrencySummaryLists(builder.getCurrencySummaryLists());
			zReport.setFamilySales(builder.getFamilySales());
			zReport.setProductSales(builder.getProductSales());
			zReport.setConsumableCategorySales(builder.getConsumableCategorySales());
			zReport.setProductDepositSales(builder.getProductDepositSales());
			zReport.setSalesSummary(builder.getSalesSummary());
			zReport.setSellerReturnsList(builder.getSellerReturnsList());
			zReport.setSellerSummaryList(builder.getSellerSummaryList());
			zReport.setSerieSummaryList(builder.getSerieSummaryList());
			zReport.setTaxesSummaryList(builder.getTaxesSummaryList());
			zReport.setCashControlList(builder.getCashControlList());
			zReport.setCashDroControlList(builder.getCashDroControlList());
			zReport.setExternalApiCashControlList(builder.getExternalApiCashControlList());
			zReport.setOverPaymentsSummaryLists(builder.getOverPaymentsCurrencySummaryLists());
			zReport.setCashCountDocumentNumbersList(builder.getCashCountDocumentNumbersList());
			zReport.setCashCountReceiptLines(builder.getReceiptLines());
			
			// Country-specific sections: Sweden gets four extra lists, Switzerland only the
			// on-hold sales, and the USA the net and gross cash summary.
			if (configuration.isSweden()){
				zReport.setSalesOnHoldList(builder.getSalesOnHoldList());
				zReport.setSalesHistoryList(builder.getSalesHistoryList());
				zReport.setPrintCopyList(builder.getPrintCopyList());
				zReport.setCashdrawerList(builder.getCashdrawerList());
			}
			
			if (configuration.isSwitzerland()){
				zReport.setSalesOnHoldList(builder.getSalesOnHoldList());
			}
			
			if (configuration.isUSA())
				zReport.setNetSalesGrossCash(builder.getReportNetSalesGrossCash());
			
			// The loyalty summary needs permission 156, the same flag that sendAsZip uses.
			if (user.hasPermission(156))
				zReport.setLoyaltySummary(builder.getReportLoyaltySummary());
									
			return zReport;
		} catch (Exception e) {
			onException(e);
			return null;
		}
	}

	@Override
	public void onCashCountLoaded(CashCount cashCount){
		runOnUiThread(() -> {
			// Assigned even when null. In that case Print and Send stay locked and the viewer
			// keeps the null set in loadCashCount.
			currentCashCount = cashCount;
			if (cashCount != null) {
				unlockPrintAndSendButton();
				ZReport zRep = loadCashCountReport(cashCount);
				// The discrepancy check runs only when the shop enables it. It uses the default
				// currency's id and the configured threshold amount.
				if (zRep != null && configuration.getShopConfiguration().zDiscrepancyWarning)
					zRep.checkIfHasDiscrepancy(configuration.getDefaultCurrency().currencyId, configuration.getShopConfiguration().zDiscrepancyAmount);
				
				cashCountViewer.setData(zRep);
			}
		});
	}

	@Override
	public void onException(Exception ex){
		runOnUiThread(() -> {
			hideProgressDialog();
			String msg = ex.getMessage();
			// When the exception has no message, the stack trace frames are listed one per line
			// after a fixed prefix.
			if (msg == null) {
				StringBuilder sb = new StringBuilder();
				StackTraceElement[] stackTrace = ex.getStackTrace();
				for (StackTraceElement st : stackTrace) {
					sb.append(st.toString());
					sb.append("\n");
				}
				msg = "Null pointer. \n" + sb;
			}
			messageBox.show(MsgCloud.getMessage("Warning"), msg);
		});
	}

	@Override
	public void onCurrencyPageLoaded(List<Currency> currencyList, int pageIndex, int totalNumberOfItems, int itemsPerPage) {
		// No necesario en esta activity
	}

	@Override
	public void onPageChanged(CachedPageViewer pageViewer, int pageIndex) {
		pager.setCurrentPage(pageIndex + 1);
	}

	@Override
	public void onPrintFinished(PrintResult printStatus) {
		switch (printStatus.getPrintStatus())
		{
		// Only these three statuses show a warning; every other status is silent.
		case CONNECTION_FAILED:
		case ERROR:
		case NO_PAPER:
			if (messageBox != null)
				runOnUiThread(() -> {
					messageBox.show(MsgCloud.getMessage("Warning"), printStatus.getErrorMessage());
				});
			break;
		default:
			break;
		}
	}

	private void printLastSelectedDocument() {
		// Buttons are locked before printing starts on a background thread. The result is shown on
		// the UI thread, and they are re-enabled one second (1000 ms) after the print returns if a
		// report is loaded by then.
		lockPrintAndSendButton();
		// Copied on the calling thread, so the background print uses this object even if a reload
		// sets the field to null meanwhile.
		final ZReport report = zReport;
		new Thread(() -> {
			PrintResult printStatus = PrintManagement.printZReport(CashCountListActivity.this, report, configuration.getDefaultPrinter(), configuration,user);
			runOnUiThread(() -> {
				if (!printStatus.isPrintJobOK())
					messageBox.show(MsgCloud.getMessage("Warning"), printStatus.getErrorMessage());
				// This Handler is created inside runOnUiThread, so the delayed check runs on the
				// main looper. It unlocks only if a report is loaded when the delay ends.
				new Handler().postDelayed(() -> {
					if (zReport != null)
						unlockPrintAndSendButton();
				}, 1000);
			});
		}).start();
	}

	/**
	 * Uses the same ids under which onCreate adds Print and Send.
	 */
	private void lockPrintAndSendButton() {
		mainMenu.setItemEnabled(3, false);
		mainMenu.setItemEnabled(SEND, false);
	}

	private void unlockPrintAndSendButton() {
		mainMenu.setItemEnabled(3, true);
		mainMenu.setItemEnabled(SEND, true);
	}
	
	@Override
	public void onConnectionStatusChanged(boolean isOnLine, boolean isCloudServerOnLine) {
		runOnUiThread(() -> {
			// Only the loss of connectivity acts here; the cloud server flag plays no part.
			if (!isOnLine){
				hideProgressDialog();
				messageBox.show(MsgCloud.getMessage("Warning"), MsgCloud.getMessage("ServerUnreachable"));
			}
		});
	}

	private void showOptionsPopup(){
		// bringToFront draws the popup above its sibling views before it is shown.
		optionsPopup.bringToFront();
		optionsPopup.show();
	}

	@Override
	public void onExternalModuleResult(ExternalModule module, int requestCode, int resultCode, boolean operationSuccessful, Object resultData, String messageFromModule, GuiceActivity activity) {
		// A successful result for request 1036 prints the cached zReport through the normal path;
		// every other result is ignored.
		if (operationSuccessful && requestCode == 1036) {
			printLastSelectedDocument();
		}
	}
}
