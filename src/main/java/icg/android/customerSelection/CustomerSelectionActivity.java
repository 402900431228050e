/*
 * Builds its screen in code and drives a paged customer list through the injected loader.
 * loadCustomers resets the filter, clears the list and asks for the first block; the viewer then
 * asks for later blocks through onPageRequested. The loader answers through the listener methods,
 * which pass the work to the UI thread. The search text comes from a keyboard activity, and the
 * kind of search from a row of buttons tied to SearchType values. Results from the customer record
 * either reload the list or, for a customer just created, load it by id and return it.
 */
package icg.android.customerSelection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.FlatButton;
import icg.android.controls.MainMenu;
import icg.android.controls.MainMenuBase;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnPageSelectedListener;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.OnComboClickListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.controls.pageViewer.CachedPageViewer;
import icg.android.controls.pageViewer.OnCachedPageViewerEventListener;
import icg.android.customer.CustomerActivity;
import icg.android.database.models.customer.CustomerLoader;
import icg.android.database.models.customer.OnCustomerLoaderListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.contact.Customer;
import icg.tpv.entities.contact.CustomerFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Picks a customer. The list can be searched by name, phone, fiscal id, postal code or customer
 * code; touching a customer returns it, its Edit button opens the customer record, and New creates
 * one. Extras: "phoneNumber" starts with a phone search (and offers to create the customer when
 * none matches), "onlyReceivable" lists only customers with receivables, "isConfiguration" opens
 * the record instead of returning the customer. The result carries the customer's fields, from
 * "customerId" on.
 */
@AndroidEntryPoint
public class CustomerSelectionActivity extends Hilt_CustomerSelectionActivity implements OnMenuSelectedListener,
		OnCachedPageViewerEventListener, OnPageSelectedListener, OnCustomerLoaderListener, OnComboClickListener,
		OnButtonClickListener, OnMessageBoxEventListener {

	/**
	 * Request codes of the activities started here, told apart in onActivityResult.
	 */
	private static final int ACTIVITY_SEARCH = 1;
	private static final int ACTIVITY_EDIT_CUSTOMER = 2;
	private static final int ACTIVITY_NEW_CUSTOMER = 3;
	/**
	 * Option ids of the create-customer query, checked in onMessageBoxResult.
	 */
	private static final int MSG_CREATE_CUSTOMER = 10;
	private static final int MSG_CANCEL = 11;
	/** Customers with this alert have receivables. */
	private static final int RECEIVABLES_ALERT = 200;

	@Inject
	CustomerLoader customerLoader;

	private MainMenuBase mainMenu;
	private CustomerPageViewer pageViewer;
	private Pager pager;
	private FormComboBox searchBox;
	private MessageBox messageBox;
	private final List<FlatButton> searchButtons = new ArrayList<>();

	/**
	 * The current kind of search and its text; an empty text means no filter, whatever the kind.
	 */
	private CustomerPageViewer.SearchType searchType = CustomerPageViewer.SearchType.NONE;
	private String searchText = "";
	private String phoneNumber = "";
	private boolean isConfiguration = false;
	private boolean onlyReceivable = false;
	/**
	 * Set while a customer is loaded by id to be returned, so that onCustomerLoaded acts only on
	 * that load; the answer or an error clears it.
	 */
	private boolean isReturningCustomer = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phoneNumber = extras.getString("phoneNumber", "");
			isConfiguration = extras.getBoolean("isConfiguration", false);
			onlyReceivable = extras.getBoolean("onlyReceivable", false);
		}

		// The controls must exist before refreshSearchControls and loadCustomers use them.
		buildLayout();

		// Registered before the first load, so its answer reaches this activity.
		customerLoader.setOnCustomerLoaderListener(this);

		// A phone number passed in starts the screen with a phone search for it.
		if (!phoneNumber.isEmpty()) {
			searchType = CustomerPageViewer.SearchType.PHONE;
			searchText = phoneNumber;
		}
		refreshSearchControls();
		loadCustomers();
	}

	private void buildLayout() {
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(0xFFEEEBEC);
		setContentView(layout);

		int menuHeight = ScreenHelper.isHorizontal ? MainMenu.MENU_HEIGHT : MainMenu.VERTICAL_MODE_HEIGHT;
		int margin = ScreenHelper.getScaled(20);
		int pagerWidth = ScreenHelper.getScaled(60);

		mainMenu = new MainMenuBase(this, null);
		layout.addView(mainMenu, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, menuHeight));
		mainMenu.setTitle(MsgCloud.getMessage("Customers"));
		mainMenu.addItem(MainMenu.NEW, MsgCloud.getMessage("New"), ImageLibrary.INSTANCE.getImage(this, R.drawable.menu_new));
		mainMenu.setOnMenuSelectedListener(this);

		int searchTop = menuHeight + margin;
		int searchHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 45 : 60);
		// The search box, buttons and list share the width left after three margins and the pager
		// on the right.
		int listWidth = ScreenHelper.screenWidth - 3 * margin - pagerWidth;

		searchBox = new FormComboBox(this);
		searchBox.setOnComboClickListener(this);
		RelativeLayout.LayoutParams searchParams = new RelativeLayout.LayoutParams(listWidth, searchHeight);
		searchParams.setMargins(margin, searchTop, 0, 0);
		layout.addView(searchBox, searchParams);
		searchBox.setWidth(listWidth);
		searchBox.setHeight(searchHeight);

		String[] captions = {MsgCloud.getMessage("Name"), MsgCloud.getMessage("Phone"), MsgCloud.getMessage("FiscalId"),
				MsgCloud.getMessage("PostalCode"), MsgCloud.getMessage("Code")};
		// Buttons are tied to SearchType values by position: the i-th caption gets the i-th value,
		// so the captions must follow the enum's order.
		CustomerPageViewer.SearchType[] types = CustomerPageViewer.SearchType.values();
		int buttonsTop = searchTop + searchHeight + margin / 2;
		// Five buttons share the width, with half-margin gaps between them; for example, a width
		// of 1000 and a margin of 20 give (1000 - 4 * 10) / 5 = 192 px each.
		int buttonWidth = (listWidth - (captions.length - 1) * margin / 2) / captions.length;
		for (int i = 0; i < captions.length; i++) {
			FlatButton button = new FlatButton(this, null);
			button.setCaption(captions[i]);
			button.setTag(types[i]);
			button.setOnButtonClickListener(this);
			layout.addView(button);
			button.setSize(buttonWidth, searchHeight);
			button.setMargins(margin + i * (buttonWidth + margin / 2), buttonsTop);
			searchButtons.add(button);
		}

		int listTop = buttonsTop + searchHeight + margin;
		pageViewer = new CustomerPageViewer(this, null);
		layout.addView(pageViewer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		pageViewer.setMargins(margin, listTop);
		pageViewer.setItemWidth(listWidth);
		pageViewer.setSize(listWidth, ScreenHelper.screenHeight - listTop - margin);
		// The page size follows from the viewer's size, so it is worked out after setSize.
		pageViewer.calculatePageSize();
		// Only receivable customers are picked out here, so the whole list is loaded in one block.
		if (onlyReceivable)
			pageViewer.setPageSize(pageViewer.getPageSize(), Integer.MAX_VALUE / pageViewer.getPageSize());
		// In configuration mode a touch anywhere opens the record, so the separate Edit button is
		// hidden.
		pageViewer.setEditButtonVisible(!isConfiguration);
		pageViewer.setOnCachedPageViewerEventListener(this);

		pager = new Pager(this, null);
		layout.addView(pager, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		pager.setMargins(ScreenHelper.screenWidth - margin - pagerWidth, listTop);
		pager.setSize(pagerWidth, ScreenHelper.screenHeight - listTop - margin);
		pager.setOnPageSelectedListener(this);

		messageBox = new MessageBox(this, null);
		layout.addView(messageBox, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
		messageBox.setOnMessageBoxEventListener(this);
		// Covers the whole screen but stays hidden until a query or warning is shown.
		messageBox.setVisibility(View.INVISIBLE);
	}

	/**
	 * Marks in green the button whose tag is the current kind of search, and gives the others the
	 * plain style.
	 */
	private void refreshSearchControls() {
		searchBox.setValue(searchText);
		searchBox.setEmptyCaption(MsgCloud.getMessage("Search"));
		pageViewer.setSearchType(searchType);
		for (FlatButton button : searchButtons) {
			boolean selected = button.getTag() == searchType;
			if (selected)
				button.setGreenStyle();
			else
				button.setSetupStyle();
		}
	}

	/**
	 * The filter holds only the current search; an empty search lists every customer.
	 */
	private void loadCustomers() {
		CustomerFilter filter = customerLoader.getFilter();
		filter.clear();
		// The kind of search only decides which filter field takes the text; any kind not listed,
		// such as NONE, filters by name.
		if (!searchText.isEmpty()) {
			switch (searchType) {
				case PHONE:
					filter.setPhone(searchText);
					break;
				case FISCAL_ID:
					filter.setFiscalId(searchText);
					break;
				case POSTAL_CODE:
					filter.setPostalCode(searchText);
					break;
				case CUSTOMER_CODE:
					filter.setCustomerCode(searchText);
					break;
				default:
					filter.setName(searchText);
					break;
			}
		}
		// The list and pager are emptied before the new first block arrives, so old results do not
		// stay on screen.
		pageViewer.clear();
		pager.clear();
		showProgressDialog(MsgCloud.getMessage("Loading"));
		// Asks only for the first block; later blocks come through onPageRequested.
		customerLoader.loadCustomers(0, pageViewer.getItemsToLoadPerPage());
	}

	@Override
	public void onCustomersLoaded(List<Customer> customers, int start, int pageSize, int totalCount) {
		List<Customer> shown = customers;
		int total = totalCount;
		// Keeps only customers whose alerts include RECEIVABLES_ALERT, and lowers the total by the
		// number dropped from this block; for example, 40 loaded out of 40 with 6 kept gives 40 -
		// (40 - 6) = 6.
		if (onlyReceivable) {
			shown = new ArrayList<>();
			for (Customer customer : customers) {
				if (customer.getAlerts() != null && customer.getAlerts().contains(RECEIVABLES_ALERT))
					shown.add(customer);
			}
			total = totalCount - (customers.size() - shown.size());
		}
		// Copied into locals that are never reassigned, so the lambda can capture them.
		List<Customer> page = shown;
		int pageTotal = total;
		runOnUiThread(() -> {
			hideProgressDialog();
			pageViewer.setDataSource(start, pageTotal, page);
			// Offers to create a customer only for an empty first block, when a phone number was
			// passed in, the search is by phone and the screen is not in configuration mode.
			if (start == 0 && page.isEmpty() && !phoneNumber.isEmpty() && searchType == CustomerPageViewer.SearchType.PHONE && !isConfiguration)
				messageBox.showQuery(MsgCloud.getMessage("CustomerNotFound"), MsgCloud.getMessage("CreateNewCustomer"),
						MSG_CREATE_CUSTOMER, MsgCloud.getMessage("New"), 1, MSG_CANCEL, MsgCloud.getMessage("Cancel"), 2);
		});
	}

	@Override
	public void onCustomerLoaded(Customer customer) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// Only the load started by loadAndReturnCustomer acts here; if that customer is not
			// found, the list reloads instead.
			if (isReturningCustomer) {
				isReturningCustomer = false;
				if (customer != null)
					returnCustomer(customer);
				else
					loadCustomers();
			}
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		runOnUiThread(() -> {
			hideProgressDialog();
			// Clears the return flag, so a later customer answer is not taken as the one to
			// return.
			isReturningCustomer = false;
			messageBox.show(MsgCloud.getMessage("Warning"), message);
		});
	}

	//region Page viewer

	@Override
	public void onPageRequested(CachedPageViewer sender, int offset, int count) {
		// The viewer asks for more rows; the answer comes back through onCustomersLoaded with this
		// offset.
		customerLoader.loadCustomers(offset, count);
	}

	@Override
	public void onDataSourceAssigned(CachedPageViewer sender, int totalPages, Object selectedItem) {
		pager.setPages(totalPages);
	}

	@Override
	public void onPageChanged(CachedPageViewer sender, int pageIndex) {
		pager.setCurrentPage(pageIndex + 1);
	}

	/**
	 * The pager counts pages from 1, the viewer from 0.
	 */
	@Override
	public void onPageSelected(Object sender, int pageNumber) {
		pageViewer.moveToPageIndex(pageNumber - 1);
	}

	/**
	 * The Edit button opens the record; elsewhere the customer is chosen (or opened, in
	 * configuration).
	 */
	@Override
	public void onItemSelected(CachedPageViewer sender, Object item, int areaClickId) {
		if (!(item instanceof Customer))
			return;
		Customer customer = (Customer) item;
		// In configuration mode every touch opens the record; otherwise only the Edit area does,
		// and a touch anywhere else returns the customer.
		if (isConfiguration || areaClickId == CustomerPageViewer.FILE_AREA)
			editCustomer(customer.customerId);
		else
			returnCustomer(customer);
	}
	//endregion

	private void editCustomer(int customerId) {
		Intent intent = new Intent(this, CustomerActivity.class);
		intent.putExtra("customerId", customerId);
		startActivityForResult(intent, ACTIVITY_EDIT_CUSTOMER);
	}

	private void newCustomer() {
		Intent intent = new Intent(this, CustomerActivity.class);
		// -1 asks the record activity for a new customer; a phone or fiscal id search text is
		// passed on to fill in that field.
		intent.putExtra("customerId", -1);
		if (searchType == CustomerPageViewer.SearchType.PHONE)
			intent.putExtra("phone", searchText);
		if (searchType == CustomerPageViewer.SearchType.FISCAL_ID)
			intent.putExtra("fiscalId", searchText);
		startActivityForResult(intent, ACTIVITY_NEW_CUSTOMER);
	}

	/**
	 * A customer just saved is read again before it is returned, so the result holds its stored
	 * data.
	 */
	private void loadAndReturnCustomer(int customerId) {
		// The flag must be set before the load, so that onCustomerLoaded returns this customer.
		isReturningCustomer = true;
		showProgressDialog(MsgCloud.getMessage("Loading"));
		customerLoader.loadCustomer(customerId);
	}

	private void returnCustomer(Customer customer) {
		Intent data = new Intent();
		// Fields are copied one by one. taxExemption, taxes, alerts, the customer type and the
		// price list are added only when present, so the caller has to allow for their absence;
		// taxExemption travels as a plain decimal string.
		data.putExtra("customerId", customer.customerId);
		data.putExtra("contactId", customer.contactId);
		data.putExtra("customerName", customer.getName());
		data.putExtra("contactTypeId", customer.contactTypeId);
		data.putExtra("gender", customer.gender);
		data.putExtra("fiscalDocumentType", customer.getFiscalIdDocumentType());
		data.putExtra("fiscalId", customer.getFiscalId());
		data.putExtra("email", customer.getEmail());
		data.putExtra("sendDocumentByEmail", customer.sendDocumentsByEmail);
		data.putExtra("sendServiceConfirmation", customer.sendServiceConfirmation);
		data.putExtra("postalCode", customer.getPostalCode());
		data.putExtra("address", customer.getAddress());
		data.putExtra("roadNumber", customer.getRoadNumber());
		data.putExtra("block", customer.getBlock());
		data.putExtra("stairCase", customer.getStairCase());
		data.putExtra("floor", customer.getFloor());
		data.putExtra("door", customer.getDoor());
		data.putExtra("city", customer.getCity());
		data.putExtra("state", customer.getState());
		data.putExtra("phone", customer.getPhone());
		data.putExtra("isInvoice", customer.invoice);
		data.putExtra("electronicInvoice", customer.electronicInvoice);
		data.putExtra("billWithoutTaxes", customer.billWithoutTaxes);
		data.putExtra("observations", customer.getObservations());
		data.putExtra("discountReasonId", customer.discountReasonId);
		if (customer.taxExemption != null)
			data.putExtra("taxExemption", customer.taxExemption.toPlainString());
		data.putExtra("hndNumOCExenta", customer.getNumeroOrdenCompraExenta());
		data.putExtra("hndNumRegExonerado", customer.getNumeroConstanciaRegistroExonerado());
		data.putExtra("hndNumRegSAG", customer.getNumeroRegistroSAG());
		data.putExtra("billRegimeId", customer.billRegimeId);
		data.putExtra("exemptTaxId", customer.exemptTaxId);
		data.putExtra("countryId", customer.countryId);
		data.putExtra("countryName", customer.getCountryName());
		data.putExtra("countryCode", customer.countryCode);
		data.putExtra("stateId", customer.stateId);
		data.putExtra("cityId", customer.cityId);
		data.putExtra("responsabilitiesId", customer.responsabilitiesId);
		data.putExtra("applyLinkedTax", customer.applyLinkedTax);
		data.putExtra("birthDate", customer.getBirthDate());
		data.putExtra("originTypeId", customer.getOriginTypeId());
		data.putExtra("originShopName", customer.getOriginShopName());
		if (customer.getTaxes() != null)
			data.putExtra("taxes", new ArrayList<>(customer.getTaxes()));
		if (customer.getAlerts() != null)
			data.putExtra("alerts", new ArrayList<>(customer.getAlerts()));
		// The customer type is sent only when its id is positive.
		if (customer.getCustomerType() != null && customer.getCustomerType().customerTypeId > 0) {
			data.putExtra("customerTypeId", customer.getCustomerType().customerTypeId);
			data.putExtra("customerTypeName", customer.getCustomerType().getName());
			data.putExtra("customerTypeColor", customer.getCustomerType().getColor());
		}
		if (customer.priceList != null)
			data.putExtra("priceListId", customer.priceList.priceListId);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onMenuSelected(Object sender, int itemId) {
		switch (itemId) {
			case MainMenu.NEW:
				newCustomer();
				break;
			case MainMenu.CLOSE:
			// Close and Cancel both leave without a customer.
			case MainMenu.CANCEL:
				setResult(RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onComboClick(Object sender, int option) {
		// Touching the icon while there is search text clears it and reloads everything; any other
		// touch, or the icon with no text, opens the keyboard with the current text.
		if (option == FormComboBox.ICON_CLICK && !searchText.isEmpty()) {
			searchText = "";
			refreshSearchControls();
			loadCustomers();
			return;
		}
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Search"));
		intent.putExtra("defaultValue", searchText);
		intent.putExtra("isNumeric", false);
		startActivityForResult(intent, ACTIVITY_SEARCH);
	}

	@Override
	public void onButtonClick(Object sender) {
		if (sender instanceof FlatButton && ((FlatButton) sender).getTag() instanceof CustomerPageViewer.SearchType) {
			searchType = (CustomerPageViewer.SearchType) ((FlatButton) sender).getTag();
			refreshSearchControls();
			// A new kind of search reloads only when there is text to search; with no text the
			// list is already unfiltered.
			if (!searchText.isEmpty())
				loadCustomers();
		}
	}

	@Override
	public void onMessageBoxResult(int messageId, boolean cancelled, int optionId) {
		if (!cancelled && optionId == MSG_CREATE_CUSTOMER)
			newCustomer();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case ACTIVITY_SEARCH:
				if (resultCode == RESULT_OK && data != null) {
					// A missing value clears the search; the text is trimmed so stray spaces do
					// not narrow it.
					searchText = data.getStringExtra("value") == null ? "" : data.getStringExtra("value").trim();
					refreshSearchControls();
					loadCustomers();
				}
				break;
			case ACTIVITY_EDIT_CUSTOMER:
				// A saved edit may change the customer's row, so the list reloads; a cancelled
				// edit leaves the list as it is.
				if (resultCode == RESULT_OK)
					loadCustomers();
				break;
			case ACTIVITY_NEW_CUSTOMER:
				if (resultCode == RESULT_OK && data != null) {
					// The id is read from newCustomerId, then customerId, then 0. A positive id
					// outside configuration mode is loaded and returned; otherwise the list
					// reloads.
					int customerId = data.getIntExtra("newCustomerId", data.getIntExtra("customerId", 0));
					if (customerId > 0 && !isConfiguration)
						loadAndReturnCustomer(customerId);
					else
						loadCustomers();
				}
				break;
			default:
				break;
		}
	}
}
