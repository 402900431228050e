/*
 * Screen for editing one price list: it loads an existing list or starts a new one, shows product
 * and size price grids, and routes keyboard, date, picker and message-box results into the
 * injected PriceListEditor. Edits go to the editor, and the editor reports back through listener
 * callbacks, each of which moves its UI work onto the main thread. Save, delete and generate calls
 * show a progress dialog that the matching callback or onException hides. A pending follow-up
 * action is stored before saving and run once the save is reported. currentEditionColumn records
 * which value the next keyboard or date result writes.
 */
package icg.android.priceListEditor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.OnSoftKeyClickedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.keyboardPopup.KeyboardPopup;
import icg.android.controls.keyboardPopup.KeyboardPopupResult;
import icg.android.controls.keyboardPopup.KeyboardPopupResultType;
import icg.android.controls.keyboardPopup.KeyboardPopupType;
import icg.android.controls.keyboardPopup.OnKeyboardPopupEventListener;
import icg.android.controls.messageBox.MessageBox;
import icg.android.controls.messageBox.OnMessageBoxEventListener;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.priceList.OnPriceListEditorListener;
import icg.android.database.models.priceList.PriceListEditor;
import icg.android.database.models.productSize.ProductSizeSorter;
import icg.android.dateSelection.DateRangeSelectionActivity;
import icg.android.dateSelection.DateSelectionActivity;
import icg.android.familySelector.FamilySelectorPopup;
import icg.android.familySelector.OnFamilySelectorListener;
import icg.android.keyboardInput.keyboardInputActivity;
import icg.android.lite.LiteMessageBox;
import icg.android.priceListSelection.OnPriceListSelectorListener;
import icg.android.priceListSelection.PriceListSelectionActivity;
import icg.android.priceListSelection.PriceListSelector;
import icg.android.productSelection.ProductSelectionActivity;
import icg.android.start.R;
import icg.android.videos.FeatureURL;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.product.PriceList;
import icg.tpv.entities.product.Product;
import icg.tpv.entities.product.ProductSize;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

@AndroidEntryPoint
public class PriceListEditorActivity extends Hilt_PriceListEditorActivity implements OnMenuSelectedListener, OnPriceListEditorListener, OnSoftKeyClickedListener,
		OnKeyboardPopupEventListener, OnFamilySelectorListener, OnMessageBoxEventListener, OnPriceListSelectorListener {

	/**
	 * Hilt fills these fields during super.onCreate, so they may only be used after that call.
	 */
	@Inject public IConfiguration configuration;
	@Inject public PriceListEditor priceListEditor;
	@Inject ProductSizeSorter sorter;

	/**
	 * Receives the views in configureLayout and arranges them on screen.
	 */
	private LayoutHelperPriceListEditor layoutHelper;
	private MessageBox messageBox;
	private LiteMessageBox liteMessageBox;
	private MainMenuPriceListEditor mainMenu;
	private PriceListEditorFrame editorFrame;
	private PriceListEditorSizesFrame sizesFrame;
	private KeyboardPopup keyboardPopup;
	private FamilySelectorPopup familySelector;
	private PriceListSelector priceListSelector;
	
	private NumericKeyboard keyboard;
	/**
	 * Request codes for activities started from here, matched in onActivityResult;
	 * TAX_INCLUDED_CHANGED is instead passed to the message box when the tax mode changed on exit.
	 */
	private final int ACT_KEYBOARD_EDIT_PRICE_LIST_NAME = 101;
	private final int ACT_DATE_SELECTOR = 102;
	private final int ACT_START_DATE_SELECTOR = 103;
	private final int ACT_END_DATE_SELECTOR = 104;
	private final int TAX_INCLUDED_CHANGED = 105;

	/**
	 * Button result codes given to messageBox.showQuery; onMessageBoxResult switches on the
	 * result, and the two CANCEL codes have no case there, so pressing cancel does nothing.
	 */
	private final int MSGBOX_CONFIRM_ONDELETE = 32;
	private final int MSGBOX_CANCEL_ONDELETE = 33;
	private final int MSGBOX_RETRY = 34;
	private final int MSGBOX_EXIT = 35;
	private final int MSGBOX_CONFIRM_ONDELETE_PRICE = 36;
	private final int MSGBOX_CANCEL_ONDELETE_PRICE = 37;
	
	/**
	 * Work to run when onPriceListSaved arrives; it is reset to none afterwards, and while it is
	 * not none, onException offers Retry and Exit.
	 */
	private ActionAfterSave actionAfterSave = ActionAfterSave.none;
	/**
	 * Product id to select once the next price list load reports back; 0 means there is none.
	 */
	private int productToLocalize = 0;
	/**
	 * Product chosen in showDeletePriceConfirmation, kept until the delete is confirmed.
	 */
	private Product productToRemove = null;
	/**
	 * Tax mode of the list as loaded; the exit path compares it with the current mode to detect a
	 * change.
	 */
	private boolean taxIncluded;
	/**
	 * Column code set by the show*Input methods and read when a keyboard or date result arrives,
	 * e.g. 102 for product price or 1002 for size price.
	 */
	private int currentEditionColumn;
	private boolean isNewPriceList = false;
	/**
	 * Field initializers run before Hilt injection, so these start from the generic keys; onCreate
	 * replaces them based on the license.
	 */
	private String sizeText = MsgCloud.getMessage("Size");
	private String selectedSizesText = MsgCloud.getMessage("SelectedSizes");

	/**
	 * Follow-up steps that onPriceListSaved can run once a save finishes.
	 */
	private enum ActionAfterSave{
		none,
		change_family,
		exit,
		search_product,
		refreshProducts,
		refreshSizes,
		refreshFamily
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being set first.
        setContentView(R.layout.price_list);

        mainMenu = (MainMenuPriceListEditor) findViewById(R.id.mainMenu);
        mainMenu.setProductMode(configuration);
        mainMenu.setOnMenuSelectedListener(this);

        messageBox = (MessageBox) findViewById(R.id.messageBox);
		messageBox.setOnMessageBoxEventListener(this);

		liteMessageBox = (LiteMessageBox) findViewById(R.id.liteMessageBox);

        editorFrame = (PriceListEditorFrame) findViewById(R.id.frame);
        editorFrame.initialize(configuration);
		editorFrame.setActivity(this);
		editorFrame.setDecimalFormat(configuration.getDefaultCurrency().decimalCount);

        sizesFrame = (PriceListEditorSizesFrame) findViewById(R.id.sizesFrame);
        sizesFrame.setActivity(this);
        sizesFrame.setConfiguration(configuration);
        sizesFrame.hide();

        keyboard = (NumericKeyboard) findViewById(R.id.keyboard);
        keyboard.setOnSoftKeyClickedListener(this);
        keyboard.hide();
        
        keyboardPopup = (KeyboardPopup) findViewById(R.id.keyboardPopup);
        keyboardPopup.setOnKeyboardPopupEventListener(this);
        keyboardPopup.hide();
        
        familySelector = (FamilySelectorPopup) findViewById(R.id.familySelector);
        familySelector.setVisibility(View.INVISIBLE);
        familySelector.setOnFamilySelectorListener(this);

		priceListSelector = (PriceListSelector) findViewById(R.id.priceListSelector);
		priceListSelector.setOnPriceListSelectorListener(this);
		priceListSelector.centerInScreen();
		priceListSelector.hide();

		// The layout helper is built after all views are found and configured, since
		// configureLayout hands it those view references.
		layoutHelper = new LayoutHelperPriceListEditor(this);
		configureLayout();

    	// The listener is registered before loading or creating a list, so the editor's callbacks
    	// for that first operation reach this activity.
    	priceListEditor.setOnPriceListEditorListener(this);

		// -1 marks "no id given" and leads to creating a new price list.
		int priceListId = -1;
		Bundle extras = getIntent().getExtras();

		if (extras != null) 
			priceListId = extras.getInt("priceListId");

		// Hospitality licenses show the words "Format" and "SelectedFormats" instead of "Size" and
		// "SelectedSizes" in the size keyboard captions.
		sizeText = MsgCloud.getMessage(configuration.isHospitalityLicense() ? "Format" : "Size");
		selectedSizesText = MsgCloud.getMessage(configuration.isHospitalityLicense() ? "SelectedFormats" : "SelectedSizes");

		if (priceListId != -1)
			loadPriceList(priceListId);
		else
			newPriceList();
    }

	public ProductSizeSorter getSorter() {
		return sorter;
	}

	/**
	 * Passes each view to the layout helper; the price list selector is not passed and centers
	 * itself in onCreate.
	 */
	private void configureLayout(){
		layoutHelper.setMainMenu(mainMenu);
		layoutHelper.setMessageBox(messageBox);
		layoutHelper.setFrame(editorFrame);
		layoutHelper.setSizesFrame(sizesFrame);
		layoutHelper.setFamilySelectorPopup(familySelector);
		layoutHelper.setNumericKeyboard(keyboard);
		layoutHelper.setKeyboardPopup(keyboardPopup);
	}
	
	/**
	 * Called by the editor after a list or family load; all view work is posted to the UI thread.
	 */
	@Override
	public void onPriceListLoaded(final PriceList priceList, final String familyName, final List<Product> products) {
		runOnUiThread(() -> {
			editorFrame.setFamilyName(familyName);
			editorFrame.setPriceList(priceList);
			editorFrame.setProductList(products);
			if (priceList.alternativePriceListId != null)
				editorFrame.setAlternativePricelist(priceList.alternativePriceListName);
			// Keeps the loaded tax mode so the exit path can see whether the user changed it.
			taxIncluded = priceList.isTaxIncluded;
			// Set by a product search result: once the product's family has loaded, the grid
			// selects that product, and resetting to 0 stops later loads from selecting it again.
			if (productToLocalize != 0) {
				editorFrame.localizeAndSelectProduct(productToLocalize);
				productToLocalize = 0;
			}
		});
	}

	@Override
	public void onPriceListUpdated(final PriceList priceList) {
    	// A null list clears the frame instead of showing data.
    	runOnUiThread(() -> {
			if (priceList != null)
				editorFrame.setPriceList(priceList);
			else
				editorFrame.clearData();
		});
	}
	
    @Override
    public void onMenuSelected(Object sender, int menuItemId) {
		// Item 2 saves first when the list or any price changed and finishes afterwards through
		// the exit action; item 5 finishes without saving; 303 returns to the product grid; 7 asks
		// before deleting the list.
		switch (menuItemId) {
			case 2:
				if (priceListEditor.isModified() || priceListEditor.existsPricesToChange()) {
					actionAfterSave = ActionAfterSave.exit;
					save();
				} else
					finish();
				break;
			case 5:
				finish();
				break;
			case 303:
				showProductFrame();
				break;
			case 7:
				showDeleteConfirmation();
				break;
		}
    }
    
    private void loadPriceList(int priceListId) {
    	priceListEditor.loadPriceList(priceListId);
    }
    
	/**
	 * A new list begins with the name prompt; if that prompt is canceled or returns an empty name,
	 * onActivityResult finishes the activity.
	 */
	private void newPriceList() {
		isNewPriceList = true;
		priceListEditor.newPriceList();
		editPriceListName();
	}

    /**
     * Does nothing with no current list, and in lite mode shows the lite notice instead of the
     * name prompt.
     */
    public void editPriceListName() {
		if (priceListEditor.getCurrentPriceList() == null)
			return;

		if (restrictedByLite(ACT_KEYBOARD_EDIT_PRICE_LIST_NAME))
			return;

		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("PriceListName"));
		intent.putExtra("defaultValue", priceListEditor.getCurrentPriceList().getName());
		startActivityForResult(intent, ACT_KEYBOARD_EDIT_PRICE_LIST_NAME);
	}

	public void setPriceListTaxIncluded(boolean taxIncluded) {
		priceListEditor.setTaxIncluded(taxIncluded);
	}

    /**
     * Unsaved changes are saved first, and the family popup opens from onPriceListSaved; otherwise
     * it opens right away.
     */
    public void saveAndShowFamilyPopup() {
		if (priceListEditor.isModified() || priceListEditor.existsPricesToChange()) {
    		actionAfterSave = ActionAfterSave.change_family;
    		save();
    	} else 
    		showFamilyPopup();
    }
    
    private void showFamilyPopup() {
    	hideKeyboardPopup();
    	
    	familySelector.setLoadAlways(false);
    	familySelector.show(true);
    }
    
    @Override
    public void onFamilySelected(boolean isCancel, Family selectedFamily) {
    	if (!isCancel)
    		if (selectedFamily != null) {
    			editorFrame.setFamilyName(selectedFamily.name);
    			priceListEditor.loadFamily(selectedFamily);
    		}
    }
    
    /**
     * Small vertical screens use the range selector in single-date mode; the chosen date comes
     * back as the "startDate" extra in onActivityResult.
     */
    public void showStartDateSelection() {
		Intent intent = new Intent(this, ScreenHelper.isSmallVertical(configuration) ? DateRangeSelectionActivity.class : DateSelectionActivity.class);
		intent.putExtra("rangeMode", false);
		startActivityForResult(intent, ACT_START_DATE_SELECTOR);
    }
    
    public void showEndDateSelection() {
		Intent intent = new Intent(this, ScreenHelper.isSmallVertical(configuration) ? DateRangeSelectionActivity.class : DateSelectionActivity.class);
		intent.putExtra("rangeMode", false);
		startActivityForResult(intent, ACT_END_DATE_SELECTOR);
    }
    
    @Override
    public void onProductChanged(Product product) {
    	editorFrame.refreshProduct(product);	
    }
    
	@Override
	public void onProductSetChanged(List<Product> productList) {
    	editorFrame.refreshGrid();
	}

	@Override
	public void onProductSizeChanged(ProductSize productSize) {
    	sizesFrame.refreshGrid();
	}

	/**
	 * When variations are still being requested, the sizes frame is reset to the editor's current
	 * product instead of just redrawn.
	 */
	@Override
	public void onProductSizeListChanged(boolean keepRequestingVariations) {
		if (!keepRequestingVariations)
			sizesFrame.refreshGrid();
		else
			sizesFrame.setProduct(priceListEditor.getCurrentProduct());
	}

	/**
	 * Closes any open keyboard first; the progress dialog shown here is hidden by onPriceListSaved
	 * or onException.
	 */
	private void save() {
		hideKeyboardPopup();
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		priceListEditor.savePriceList();
	}

	@Override
	public void onPriceListSaved() {
		runOnUiThread(() -> {
			hideProgressDialog();

			// Runs the step chosen before save() was called, then clears it so a later save does
			// not repeat it.
			switch (actionAfterSave) {
				case refreshFamily:
					priceListEditor.reloadCurrentFamily();
					break;

				case change_family:
					showFamilyPopup();
					break;

				case exit:
					// A changed tax mode on an existing list shows a warning whose answer leads to
					// shutDownApplication; a new list exits directly. Example: loaded with tax
					// included, saved as not included, so the warning appears.
					if (taxIncluded == priceListEditor.getCurrentPriceList().isTaxIncluded || isNewPriceList)
						finish();
					else
						messageBox.show(TAX_INCLUDED_CHANGED, MsgCloud.getMessage("Warning"), MsgCloud.getMessage("PriceListTaxChanged") + "\n" + MsgCloud.getMessage("MustShutdownApp"));
					break;

				case search_product:
					searchProduct();
					break;

				case refreshProducts:
					editorFrame.setProductList(priceListEditor.getProducts());
					break;

				case refreshSizes:
					sizesFrame.setProduct(priceListEditor.getCurrentProduct());
					break;

				default:
					break;
			}
			actionAfterSave = ActionAfterSave.none;
		});
    }
    
    /**
     * Sets refreshFamily so that, when onPriceListSaved arrives, the current family is reloaded
     * with the generated prices; this overload takes the percentage as a double, the next one as a
     * BigDecimal.
     */
    public void generatePriceList(int familyId, double newPercentage) {
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		actionAfterSave = ActionAfterSave.refreshFamily;
		priceListEditor.generatePrices(familyId, newPercentage);
    }
    
	public void generatePriceList(int familyId, BigDecimal newPercentage) {
		showProgressDialog(MsgCloud.getMessage("Saving"), MsgCloud.getMessage("WaitPlease"));
		actionAfterSave = ActionAfterSave.refreshFamily;
		priceListEditor.generatePrices(familyId, newPercentage);
	}
	
	private void showDeleteConfirmation() {
		String query = MsgCloud.getMessage("AreYouSureDeletePriceList");
		String title = MsgCloud.getMessage("Warning");
		// The cancel and delete buttons carry the codes checked in onMessageBoxResult.
		messageBox.showQuery(title, query, MSGBOX_CANCEL_ONDELETE, MsgCloud.getMessage("Cancel"), 2, 
				MSGBOX_CONFIRM_ONDELETE, MsgCloud.getMessage("Delete"), 2);			
	}
	
	private void deletePriceList(){
		showProgressDialog(MsgCloud.getMessage("AccessingCloud"), MsgCloud.getMessage("WaitPlease"));
		priceListEditor.deletePriceList();
	}
	
	/**
	 * Reported once the delete finishes; it closes the dialog and leaves the screen.
	 */
	@Override
	public void onPriceListDeleted() {
		runOnUiThread(() -> {
			hideProgressDialog();
			finish();
		});
	}
	
	/**
	 * The product and selection are stored in the editor and in productToRemove before the
	 * question appears, because the confirmation arrives later through onMessageBoxResult.
	 */
	public void showDeletePriceConfirmation(Product selectedProduct, List<Product> selectedProductList) {
		productToRemove = selectedProduct;
		priceListEditor.setCurrentProduct(selectedProduct);
		priceListEditor.setCurrentProductList(selectedProductList);
		
		String query;
		// The multi-product question is used only when more than one product is selected and the
		// tapped product is among them; otherwise the tapped product's name is shown.
		if (selectedProductList != null && selectedProductList.size() > 1 && selectedProductList.contains(selectedProduct))
			query = MsgCloud.getMessage("AreYouSureRemoveSelectedProductsFromPriceList");
		else
			query = selectedProduct.getName() + "\n" + MsgCloud.getMessage("AreYouSureRemoveProductFromPriceList");
			
		String title = MsgCloud.getMessage("Warning");
		messageBox.showQuery(title, query, MSGBOX_CANCEL_ONDELETE_PRICE, MsgCloud.getMessage("Cancel"), 2, 
				MSGBOX_CONFIRM_ONDELETE_PRICE, MsgCloud.getMessage("Delete"), 2);		
	}
	
	private void removePriceFromPriceList() {
		priceListEditor.removePriceFromPriceList(productToRemove);
	}

	@Override
	public void onPriceDeleted() {
		runOnUiThread(() -> editorFrame.refreshGrid());
	}

	@Override
	public void onMessageBoxResult(int requestId, boolean optionBoxChecked, int result) {
		// Dispatches on the pressed button's code, not on requestId.
		switch (result) {
			case MSGBOX_CONFIRM_ONDELETE:
				deletePriceList();
				break;
			case MSGBOX_CONFIRM_ONDELETE_PRICE:
				removePriceFromPriceList();
				break;

			// Retry saves again with actionAfterSave unchanged, so the step that was pending still
			// runs after a successful save.
			case MSGBOX_RETRY:
				save();
				break;

			case MSGBOX_EXIT:
				finish();
				break;
			case TAX_INCLUDED_CHANGED:
				shutDownApplication();
				break;
		}
	}

	public void hideKeyboardPopup() {
		keyboard.hide();
		keyboardPopup.hide();
	}
    
	@Override
	public void onSoftKeyClicked(String value) {
		// Keys are ignored unless the popup is open.
		if (keyboardPopup.isVisible())
			keyboardPopup.handleSoftKey(value);
	}
	
	@Override
	public void onKeyboardPopupResult(KeyboardPopupType keyboardPopupType, KeyboardPopupResultType resultType, KeyboardPopupResult result, KeyboardPopupResult extraValue, boolean secondPressCancels) {
  		// Both branches clear the grid's edit highlight and hide the keyboard; only a non-canceled
  		// result writes its value.
  		switch(resultType) {
  			case CANCELED:
				editorFrame.unselectEditions();
				keyboard.hide();
  				break;
  				
  			default:
				editorFrame.unselectEditions();
				keyboard.hide();
				handleKeyboardPopupValue(result, false);
  				break;
  		}
	}
	
	/**
	 * Writes the value to the field chosen by currentEditionColumn. For product columns 102, 110
	 * and 702, editing moves to the next record unless the value came from checkCurrentEdition or
	 * a multi-selection is being edited; size columns 1002, 1702 and 1203 never move on.
	 */
	private void handleKeyboardPopupValue(KeyboardPopupResult result, boolean fromCurrentEdition) {
		switch (currentEditionColumn) {
			case 1002:
				priceListEditor.setCurrentSizePrice(result.decimalValue);
				break;
				
			case 1702:
				priceListEditor.setCurrentSizeOfferPrice(result.decimalValue);
				break;
				
			case 1203:
				priceListEditor.setCurrentSizeDiscount(result.decimalValue);
				break;
				
			case 102:
				priceListEditor.setCurrentPrice(result.decimalValue);
				if (!fromCurrentEdition && !priceListEditor.isEditingCurrentProductList())
					editorFrame.editNextRecord(priceListEditor.getCurrentProduct(), 102);
				break;
				
			case 110:
				priceListEditor.setCurrentDiscount(result.decimalValue);
				if (!fromCurrentEdition && !priceListEditor.isEditingCurrentProductList())
					editorFrame.editNextRecord(priceListEditor.getCurrentProduct(), 110);
				break;
			
			case 702:
				priceListEditor.setCurrentOfferPrice(result.decimalValue);
				if (!fromCurrentEdition && !priceListEditor.isEditingCurrentProductList())
					editorFrame.editNextRecord(priceListEditor.getCurrentProduct(), 702);
				break;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        
        // On RESULT_OK each request code is handled by whichever method launched it; any other
        // result matters only for the name prompt.
        if (resultCode == RESULT_OK) {
            if (requestCode == ACT_KEYBOARD_EDIT_PRICE_LIST_NAME) {
            	String priceListName = intent.getStringExtra("value");
            	// A non-empty name is stored, and for a new list the copy popup opens next; an
            	// empty name on a new list closes the screen.
            	if (priceListName != null && !priceListName.isEmpty()) {
            		priceListEditor.setName(priceListName);
            		if (priceListEditor.getCurrentPriceList().isNew())
            			editorFrame.copyPopup.show();
            	} else if (priceListEditor.getCurrentPriceList().isNew())
					finish();
            	
            } else if (requestCode == ACT_START_DATE_SELECTOR) {
            	// A missing extra gives 0, which becomes the Date for epoch millisecond 0.
            	long startDate = intent.getLongExtra("startDate", 0);
            	
            	priceListEditor.setStartDate(new Date(startDate));
            	
            } else if (requestCode == ACT_END_DATE_SELECTOR) {
            	long endDate = intent.getLongExtra("endDate", 0);
            	
            	priceListEditor.setEndDate(new Date(endDate));
            	
            } else if (requestCode == ACT_DATE_SELECTOR) {
            	long startDate = intent.getLongExtra("startDate", 0);
            	long endDate = intent.getLongExtra("endDate", 0);
            	
            	// The date range goes to a product offer (700, set by
            	// showOfferDateRangeInputOrResetDate) or to a size offer (1703, set by
            	// showOfferRangeInputForSize).
            	switch (currentEditionColumn) {
				case 700:
					priceListEditor.setCurrentOfferDateRange(new Date(startDate), new Date(endDate));
	            	break;
				case 1703:
					priceListEditor.setCurrentSizeOfferDateRange(new Date(startDate), new Date(endDate));
	            	break;
            	}

			} else if (requestCode == 53) {
				String percentage = intent.getStringExtra("value");
				editorFrame.copyPopup.setPercentage(percentage);

			} else if (requestCode == 52) {
				String amount = intent.getStringExtra("value");
				editorFrame.copyPopup.setAmount(amount);

			} else if (requestCode == 76) {
				int priceListId = intent.getIntExtra("priceListId", 0);
				String priceListName = intent.getStringExtra("priceListName");
            	editorFrame.copyPopup.setPriceList(priceListId, priceListName);
				
			} else if (requestCode == 71) {
				int productId = intent.getIntExtra("productId", 0);
				if (productId != 0) {
					productToLocalize = productId;
					priceListEditor.loadFamilyFromProduct(productId);
				}
            }
		} else {
			// Canceling the name prompt for a new list leaves the screen, since the list has no
			// name.
			if (requestCode == ACT_KEYBOARD_EDIT_PRICE_LIST_NAME)
				if (priceListEditor.getCurrentPriceList().isNew())
					finish();
		}
    }

	/**
	 * Lite mode blocks the search with code 300; otherwise unsaved changes are saved first and the
	 * search starts from onPriceListSaved.
	 */
	public void saveAndSearchProduct() {
		if (restrictedByLite(300))
			return;

		if (priceListEditor.isModified() || priceListEditor.existsPricesToChange()) {
    		actionAfterSave = ActionAfterSave.search_product;
    		save();
    	} else 
    		searchProduct();
    }
    
    /**
     * Sends the current list id, and the chosen product returns with request code 71.
     */
    private void searchProduct() {
		Intent intent = new Intent(this, ProductSelectionActivity.class);
		intent.putExtra("priceListId", priceListEditor.getCurrentPriceList().priceListId);
		startActivityForResult(intent, 71);	
    }
    
    public void showProductFrame() {
    	hideKeyboardPopup();
    	
        mainMenu.setProductMode(configuration);
		editorFrame.show();
		sizesFrame.hide();
    }
    
    /**
     * The current product is set before the sizes frame is shown, so size edits apply to that
     * product.
     */
    public void showSizesFrame(Product product) {
    	priceListEditor.setCurrentProduct(product);
     
    	hideKeyboardPopup();

    	mainMenu.setProductSizeMode();
		sizesFrame.setProduct(product);
		sizesFrame.show();
		editorFrame.hide();
	}

	@Override
	public void onException(final Exception e) {
		// During a save-driven action the user can retry the save or exit; otherwise only the
		// exception message is shown. actionAfterSave is not cleared here.
		runOnUiThread(() -> {
			hideProgressDialog();
			if (actionAfterSave != ActionAfterSave.none)
				messageBox.showQuery(MsgCloud.getMessage("Warning"), e.getMessage(), MSGBOX_RETRY, MsgCloud.getMessage("Retry"), 1,
						MSGBOX_EXIT, MsgCloud.getMessage("Exit"), 2);
			else
				messageBox.show(MsgCloud.getMessage("Warning"), e.getMessage());
		});
	}

	public void showPriceListSelector() {
		priceListSelector.loadOthers(priceListEditor.getCurrentPriceList().priceListId);
		priceListSelector.show();
	}

	public void showPriceListSelection() {
		Intent intent = new Intent(this, PriceListSelectionActivity.class);
		intent.putExtra("isNewButtonVisible", false);
		startActivityForResult(intent, 76);
	}

	public void showPercentageInput() {
        Intent intent = new Intent(this, keyboardInputActivity.class);
        intent.putExtra("caption", MsgCloud.getMessage("Percentage"));
        intent.putExtra("isNumeric", true);
        intent.putExtra("isConfiguration", true);
        startActivityForResult(intent, 53);
	}

	public void showAmountInput() {
		Intent intent = new Intent(this, keyboardInputActivity.class);
		intent.putExtra("caption", MsgCloud.getMessage("Amount"));
		intent.putExtra("isNumeric", true);
		intent.putExtra("isConfiguration", true);
		startActivityForResult(intent, 52);
	}

	/**
	 * Commits the value typed in an open keyboard popup without moving to the next record; an
	 * empty entry is skipped.
	 */
	public void checkCurrentEdition() {
		if (keyboardPopup.isVisible()) {
			KeyboardPopupResult result = keyboardPopup.getCurrentValue();
			if (!result.stringValue.isEmpty())
				handleKeyboardPopupValue(result, true);
		}
	}

	/**
	 * Column 102. With several products selected, including this one, the popup shows a count such
	 * as "3  SelectedProducts" and no default value; otherwise it shows the product name and its
	 * current price.
	 */
	public void showPriceInput(Product product, List<Product> productList) {
		currentEditionColumn = 102;

		priceListEditor.setCurrentProduct(product);
		priceListEditor.setCurrentProductList(productList);

		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.PRICE);

		if (productList != null && productList.size() > 1 && productList.contains(product)) {
			keyboardPopup.setComment(productList.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(priceListEditor.getCurrentPrice());
		}
	}
	
	/**
	 * Column 110; the same single or multiple rule as the price input, with the current discount
	 * as the default value.
	 */
	public void showDiscountInput(Product product, List<Product> productList) {
		currentEditionColumn = 110;

		priceListEditor.setCurrentProduct(product);
		priceListEditor.setCurrentProductList(productList);

		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.DISCOUNT);

		if (productList != null && productList.size() > 1 && productList.contains(product)) {
			keyboardPopup.setComment(productList.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(priceListEditor.getCurrentDiscount());
		}
	}
	
	/**
	 * Column 1002 for a size; captions use sizeText or selectedSizesText, which follow the
	 * license.
	 */
	public void showPriceInput(ProductSize productSize, List<ProductSize> productSizeList) {
		currentEditionColumn = 1002;

		priceListEditor.setCurrentProductSize(productSize);
		priceListEditor.setCurrentProductSizeList(productSizeList);

		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.PRICE);

		if (productSizeList != null && productSizeList.size() > 1 && productSizeList.contains(productSize)) {
			keyboardPopup.setComment(productSizeList.size() + "  " + selectedSizesText);
		} else {
			keyboardPopup.setComment(sizeText + "  " + productSize.getName());
			keyboardPopup.setDefaultValue(priceListEditor.getCurrentSizePrice());
		}
	}

	/**
	 * Column 1203; size discount, with the same single or multiple caption rule.
	 */
	public void showDiscountInput(ProductSize productSize, List<ProductSize> productSizeList) {
		currentEditionColumn = 1203;
		
		priceListEditor.setCurrentProductSize(productSize);
		priceListEditor.setCurrentProductSizeList(productSizeList);

		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.DISCOUNT);
		
		if (productSizeList != null && productSizeList.size() > 1 && productSizeList.contains(productSize)) {
			keyboardPopup.setComment(productSizeList.size() + "  " + selectedSizesText);
		} else {
			keyboardPopup.setComment(sizeText + "  " + productSize.getName());
			keyboardPopup.setDefaultValue(priceListEditor.getCurrentSizeDiscount());
		}
	}

	/**
	 * Column 702; uses the price keypad, and for a single product the default is its offer price.
	 */
	public void showOfferPriceInput(Product product, List<Product> productList) {
		currentEditionColumn = 702;
		
		priceListEditor.setCurrentProduct(product);
		priceListEditor.setCurrentProductList(productList);

		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.PRICE);
		
		if (productList != null && productList.size() > 1 && productList.contains(product)) {
			keyboardPopup.setComment(productList.size() + "  " + MsgCloud.getMessage("SelectedProducts"));
		} else {
			keyboardPopup.setComment(product.getName());
			keyboardPopup.setDefaultValue(priceListEditor.getCurrentOfferPrice());
		}
	}
	
	/**
	 * Column 1702; size offer price, with the same single or multiple rule.
	 */
	public void showOfferPriceInput(ProductSize productSize, List<ProductSize> productSizeList) {
		currentEditionColumn = 1702;

		priceListEditor.setCurrentProductSize(productSize);
		priceListEditor.setCurrentProductSizeList(productSizeList);

		keyboard.show();
		keyboardPopup.show(KeyboardPopupType.PRICE);
		
		if (productSizeList != null && productSizeList.size() > 1 && productSizeList.contains(productSize)) {
			keyboardPopup.setComment(productSizeList.size() + "  " + selectedSizesText);
		} else {
			keyboardPopup.setComment(sizeText + "  " + productSize.getName());
			keyboardPopup.setDefaultValue(priceListEditor.getCurrentSizeOfferPrice());
		}
	}

	/**
	 * Column 700. When the product already has an offer and resetDate is true, the offer is
	 * cleared; otherwise the date picker opens, and its result is applied in onActivityResult.
	 */
	public void showOfferDateRangeInputOrResetDate(Product product, List<Product> productList, boolean resetDate) {
		currentEditionColumn = 700;

		priceListEditor.setCurrentProduct(product);
		priceListEditor.setCurrentProductList(productList);

		if (priceListEditor.currentProductHaveOffert() && resetDate)
			priceListEditor.resetCurrentOffer();
		else
			showDateSelection(ScreenHelper.isSmallVertical(configuration));
	}

	/**
	 * Column 1703; always opens the date picker, whose range is applied to the current size offer.
	 */
	public void showOfferRangeInputForSize(ProductSize productSize, List<ProductSize> productSizeList) {
		currentEditionColumn = 1703;

		priceListEditor.setCurrentProductSize(productSize);
		priceListEditor.setCurrentProductSizeList(productSizeList);
		showDateSelection(ScreenHelper.isSmallVertical(configuration));
	}

	private void showDateSelection(Boolean isSmallMode) {
		startActivityForResult(new Intent(this, isSmallMode ? DateRangeSelectionActivity.class : DateSelectionActivity.class), ACT_DATE_SELECTOR);
	}

	/**
	 * Clears the size's offer right away, with no date picker.
	 */
	public void clearOfferRange(ProductSize productSize) {
		priceListEditor.setCurrentProductSize(productSize);
		priceListEditor.resetCurrentSizeOffer();
	}

	/**
	 * Returns true and shows the lite notice only in lite mode and only for the listed codes;
	 * outside lite mode it always returns false. The code is compared as a plain int, so callers
	 * pass the matching constant or number.
	 */
	public boolean restrictedByLite(int requestCode) {
		if (configuration.getLocalConfiguration().isLiteMode) {
			if (requestCode == ACT_KEYBOARD_EDIT_PRICE_LIST_NAME) {
				liteMessageBox.show(this, FeatureURL.priceListName, configuration);
				return true;
			}
			if (requestCode == 300) {
				liteMessageBox.show(this, FeatureURL.priceListSearch, configuration);
				return true;
			}
			if (requestCode == ACT_DATE_SELECTOR) {
				liteMessageBox.show(this, FeatureURL.priceListPrice, configuration);
				return true;
			}
			if (requestCode == 702) {
				liteMessageBox.show(this, FeatureURL.priceListOfferPrice, configuration);
				return true;
			}
			if (requestCode == 700) {
				liteMessageBox.show(this, FeatureURL.priceListOfferDate, configuration);
				return true;
			}
			if (requestCode == 600) {
				liteMessageBox.show(this, FeatureURL.priceListSizeTable, configuration);
				return true;
			}
			if (requestCode == 601) {
				liteMessageBox.show(this, FeatureURL.priceListDelete, configuration);
				return true;
			}
			if (requestCode == 106) {
				liteMessageBox.show(this, FeatureURL.priceListAlternative, configuration);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPriceListSelected(boolean isCancel, PriceList selectedPriceList) {
		if (!isCancel) {
			priceListEditor.getCurrentPriceList().alternativePriceListId = selectedPriceList.priceListId;
			priceListEditor.getCurrentPriceList().alternativePriceListName = selectedPriceList.getName();
			priceListEditor.getCurrentPriceList().setModified(true);
			editorFrame.setAlternativePricelist(selectedPriceList.getName());
		}
	}

	/**
	 * Removes the alternative list, null id and empty name, and marks the list modified so the
	 * change gets saved.
	 */
	public void clearAlternativePricelist() {
		priceListEditor.getCurrentPriceList().alternativePriceListId = null;
		priceListEditor.getCurrentPriceList().alternativePriceListName = "";
		priceListEditor.getCurrentPriceList().setModified(true);
		editorFrame.setAlternativePricelist("");
	}
}
