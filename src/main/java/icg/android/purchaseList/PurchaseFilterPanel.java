/*
 * A filter panel form for the purchase list. It lays out labelled combo boxes for date, provider,
 * seller, origin warehouse, destination warehouse and delivery date, plus a two-entry document
 * type list, and forwards taps on them to the owning PurchaseListActivity. Taps do nothing until
 * setActivity has been called. The mode methods decide which controls are shown. refreshFilters
 * copies a DocumentFilter into the combos and records which fields hold a chosen value, and
 * comboClick uses those records to choose between clearing a filter and opening a selection.
 */
package icg.android.purchaseList;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormListLabel;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;

import java.util.ArrayList;
import java.util.List;

public class PurchaseFilterPanel extends RelativeLayoutForm {

	/**
	 * Receives the comboClick and listLabelClick callbacks. It stays null until setActivity is
	 * called, and while it is null every tap is ignored.
	 */
	private PurchaseListActivity activity;
	
	private FormComboBox comboDate; //calendar
	private FormComboBox comboProvider;
	private FormComboBox comboDestinationWarehouse;
	private FormComboBox comboOriginWarehouse;
	private FormComboBox comboSeller;
	private FormComboBox comboDeliveryDate; //calendar

	private FormListLabel documentTypeList; //transfer, reception
	
	private TextView labelProvider;
	private TextView labelDate;
	private TextView labelOriginWarehouse;
	private TextView labelSeller;
	private TextView labelDestinationWarehouse;
	private TextView labelDeliveryDate;
	private TextView labelDocumentType;
	
	/**
	 * Each combo id is COMBO_POS plus an offset: date is 3, provider 4, seller 5, origin warehouse
	 * 6, destination warehouse 7 and delivery date 8. comboClick switches on these values, so each
	 * one must stay distinct.
	 */
	private final int COMBO_POS = 2;
	private final int COMBO_DATE = COMBO_POS + 1; 
	private final int COMBO_PROVIDER = COMBO_POS + 2;
	private final int COMBO_SELLER = COMBO_POS + 3;
	private final int COMBO_ORIGIN_WAREHOUSE = COMBO_POS + 4;
	private final int COMBO_DESTINATION_WAREHOUSE = COMBO_POS + 5;
	private final int COMBO_DELIVERY_DATE = COMBO_POS + 6;
	
	private final int LIST_DOCUMENT_TYPES = 2;
	
	/**
	 * Set by refreshFilters to true when the matching filter field holds an id other than -1.
	 * comboClick reads these flags to decide whether a mode 1 tap clears the filter or opens a
	 * selection.
	 */
	private boolean providerLoaded = false;
	private boolean sellerLoaded = false;
	private boolean originWarehouseLoaded = false;
	private boolean destinationWarehouseLoaded = false;
	
	public PurchaseFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);    	
    	
		initializeControls(20);
	}
    
	/**
	 * Rebuilds every label and control from scratch after clear(), starting at vertical offset
	 * top. Rows are 45 units apart in horizontal layout and 75 otherwise. With top 20 in
	 * horizontal layout, the rows fall at 20 (date), 65 (provider or origin), 110 (seller or
	 * destination) and 155 (delivery date or type).
	 */
	private void initializeControls(int top) {
		
		int margin, left, width, mobileTextSize;
		
		clear();
		
		// In the other orientation, mobileTextSize 10 raises the label size from getScaled(20) to
		// getScaled(30). The controls also start further right, at 120, and are wider, at 265.
		if (ScreenHelper.isHorizontal)
		{	
			margin = 6;	
			mobileTextSize = 0; //we need a value there even if not on mobile		
			left = 80;
			width = 210;	
		}
		else
		{
			margin = 12;
			mobileTextSize = 10;
			left = 120;
			width = 265;	
		}
		
		labelDate = addLabel(0, 10, top + margin, MsgCloud.getMessage("Date"), left + 10);
		labelDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + mobileTextSize));
		comboDate = addComboBox(COMBO_DATE, left + 15, top, width);
		comboDate.setOrientationMode();
		comboDate.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_calendar));
		
		top += (ScreenHelper.isHorizontal?45:75);
		
		labelProvider = addLabel(0, 10, top + margin, MsgCloud.getMessage("Provider"), left + 10);
		labelProvider.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + mobileTextSize));
		comboProvider = addComboBox(COMBO_PROVIDER, left + 15, top, width);
		comboProvider.setOrientationMode();
		
		// Uses the same top as the provider combo, so both occupy one row. It starts hidden, and
		// the mode methods show either this combo or the provider.
		labelOriginWarehouse = addLabel(0, 10, top + margin, MsgCloud.getMessage("Source"), left + 10);
		labelOriginWarehouse.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + mobileTextSize));
		comboOriginWarehouse = addComboBox(COMBO_ORIGIN_WAREHOUSE, left + 15, top, width);
		comboOriginWarehouse.setOrientationMode();
		comboOriginWarehouse.setVisibility(View.GONE);
		labelOriginWarehouse.setVisibility(View.GONE);
		
		top += (ScreenHelper.isHorizontal?45:75);
		
		labelSeller = addLabel(0, 10, top + margin, MsgCloud.getMessage("Seller"), left + 10);
		labelSeller.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + mobileTextSize));
		comboSeller = addComboBox(COMBO_SELLER, left + 15, top, width);
		comboSeller.setOrientationMode();
		
		// Shares the seller row and starts hidden, like the origin warehouse combo on the row
		// above.
		labelDestinationWarehouse = addLabel(0, 10, top + margin, MsgCloud.getMessage("Destination") , left + 10);
		labelDestinationWarehouse.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + mobileTextSize));
		comboDestinationWarehouse = addComboBox(COMBO_DESTINATION_WAREHOUSE, left + 15, top, width);
		comboDestinationWarehouse.setOrientationMode();
		comboDestinationWarehouse.setVisibility(View.GONE);
		labelDestinationWarehouse.setVisibility(View.GONE);
		
		top += (ScreenHelper.isHorizontal?45:75);
		
		labelDeliveryDate = addLabel(0, 10, top + margin, MsgCloud.getMessage("Deliver"), left + 10);
		labelDeliveryDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + mobileTextSize));
		comboDeliveryDate = addComboBox(COMBO_DELIVERY_DATE, left + 15, top, width);
		comboDeliveryDate.setOrientationMode();
		comboDeliveryDate.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_calendar));
		
		labelDeliveryDate.setVisibility(View.GONE);
		comboDeliveryDate.setVisibility(View.GONE);
		
		// Placed on the delivery date row without the margin the other labels add, and hidden
		// until setTransferMode(true) shows it.
		labelDocumentType = addLabel(0, 10, top, MsgCloud.getMessage("Type"), left + 10);
		labelDocumentType.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + mobileTextSize));
		
		labelDocumentType.setVisibility(View.GONE);
		
		documentTypeList = addListLabel(LIST_DOCUMENT_TYPES, left + 15, top, width, 70);
		
		List<String> values = new ArrayList<String>();
		values.add(MsgCloud.getMessage("Transfer"));
		values.add(MsgCloud.getMessage("Reception"));
		documentTypeList.setValues(values);
		
		// The colours run parallel to the values, so index 0 colours Transfer and index 1 colours
		// Reception.
		List<Integer> colors = new ArrayList<Integer>();
		colors.add(-6764415);
		colors.add(-1805196);
		documentTypeList.setColors(colors);
		
		documentTypeList.setVisibility(View.GONE);
	}		
	
	public void setActivity(PurchaseListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Hides provider, seller, delivery date and document type. The warehouse combos are not
	 * touched, so they keep whatever visibility initializeControls or an earlier mode call gave
	 * them.
	 */
	public void setShrinkageMode() {
		
		comboProvider.setVisibility(View.GONE);
		labelProvider.setVisibility(View.GONE);
		
		comboSeller.setVisibility(View.GONE);
		labelSeller.setVisibility(View.GONE);
		
		labelDeliveryDate.setVisibility(View.GONE);
		comboDeliveryDate.setVisibility(View.GONE);

		documentTypeList.setVisibility(View.GONE);
		labelDocumentType.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the same controls as setShrinkageMode, and also shows both warehouse combos on the
	 * rows freed by provider and seller.
	 */
	public void setTransferOrderMode(){
		
		comboProvider.setVisibility(View.GONE);
		labelProvider.setVisibility(View.GONE);
		
		comboSeller.setVisibility(View.GONE);
		labelSeller.setVisibility(View.GONE);
		
		labelDeliveryDate.setVisibility(View.GONE);
		comboDeliveryDate.setVisibility(View.GONE);

		documentTypeList.setVisibility(View.GONE);
		labelDocumentType.setVisibility(View.GONE);
		
		comboOriginWarehouse.setVisibility(View.VISIBLE);
		labelOriginWarehouse.setVisibility(View.VISIBLE);
		
		comboDestinationWarehouse.setVisibility(View.VISIBLE);
		labelDestinationWarehouse.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Each branch sets every control's visibility, so the result does not depend on an earlier
	 * mode. The true branch shows the warehouses and the type list. The false branch shows
	 * provider, seller and delivery date instead.
	 */
	public void setTransferMode(boolean isSendTransfer){
		
		if (isSendTransfer)
		{
			comboProvider.setVisibility(View.GONE);
			labelProvider.setVisibility(View.GONE);
			
			comboSeller.setVisibility(View.GONE);
			labelSeller.setVisibility(View.GONE);
			
			labelDeliveryDate.setVisibility(View.GONE);
			comboDeliveryDate.setVisibility(View.GONE);

			comboOriginWarehouse.setVisibility(View.VISIBLE);
			labelOriginWarehouse.setVisibility(View.VISIBLE);
			
			comboDestinationWarehouse.setVisibility(View.VISIBLE);
			labelDestinationWarehouse.setVisibility(View.VISIBLE);
			
			documentTypeList.setVisibility(View.VISIBLE);
			labelDocumentType.setVisibility(View.VISIBLE);
			
		}
		else
		{	
			comboProvider.setVisibility(View.VISIBLE);
			labelProvider.setVisibility(View.VISIBLE);
			
			comboSeller.setVisibility(View.VISIBLE);
			labelSeller.setVisibility(View.VISIBLE);
			
			labelDeliveryDate.setVisibility(View.VISIBLE);
			comboDeliveryDate.setVisibility(View.VISIBLE);

			comboOriginWarehouse.setVisibility(View.GONE);
			labelOriginWarehouse.setVisibility(View.GONE);
			
			comboDestinationWarehouse.setVisibility(View.GONE);
			labelDestinationWarehouse.setVisibility(View.GONE);	
			
			documentTypeList.setVisibility(View.GONE);
			labelDocumentType.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows the same controls as setTransferOrderMode, but leaves the document type list and its
	 * label as they were.
	 */
	public void setInTransitReceiveTransferMode(){
		
		comboProvider.setVisibility(View.GONE);
		labelProvider.setVisibility(View.GONE);
		
		comboSeller.setVisibility(View.GONE);
		labelSeller.setVisibility(View.GONE);
		
		labelDeliveryDate.setVisibility(View.GONE);
		comboDeliveryDate.setVisibility(View.GONE);
		
		comboOriginWarehouse.setVisibility(View.VISIBLE);
		labelOriginWarehouse.setVisibility(View.VISIBLE);
		
		comboDestinationWarehouse.setVisibility(View.VISIBLE);
		labelDestinationWarehouse.setVisibility(View.VISIBLE);

	}
	
	/**
	 * For the provider, seller and warehouse combos, mode 1 on a field that already holds a value
	 * clears that filter. Any other tap opens the selection. For example, after refreshFilters
	 * with seller id 5, sellerLoaded is true, so a mode 1 tap calls clearSellerFilter. The two
	 * date combos always open their selection, and an unknown id does nothing.
	 */
	@Override
	protected void comboClick(int comboId, int mode) {
		
		if (activity == null)
			return;
		
		switch (comboId) {
		case COMBO_PROVIDER:							
			if (mode == 1)
				{
					if (providerLoaded)
						activity.clearProviderFilter();
					else 
						activity.showProviderSelection();			
				}					
				else {					
					activity.showProviderSelection();																							
			}			
			break;
		case COMBO_SELLER:						
			if (mode == 1)
				{
					if (sellerLoaded)
						activity.clearSellerFilter();
					else 
						activity.showSellerSelection();											
				}					
				else {					
					activity.showSellerSelection();												
			}			
			break;
		case COMBO_DATE:
			activity.showDateSelection();										
			break;
		case COMBO_ORIGIN_WAREHOUSE:							
			if (mode == 1)
				{
					if (originWarehouseLoaded)
						activity.clearOriginWarehouseFilter();
					else 
						activity.showOriginWarehouseSelection();											
				}					
				else {					
					activity.showOriginWarehouseSelection();												
			}			
			break;	
		case COMBO_DELIVERY_DATE:
			activity.showDeliveryDateSelection();
			break;		
		case COMBO_DESTINATION_WAREHOUSE:							
			if (mode == 1)
				{
					if (destinationWarehouseLoaded)
						activity.clearDestinationWarehouseFilter();
					else 
						activity.showDestinationWarehouseSelection();											
				}					
				else {					
					activity.showDestinationWarehouseSelection();												
			}			
			break;
		}
	}
	
	/**
	 * There is only one list, so listId is not checked, and any click opens the document type
	 * popup.
	 */
	@Override
	protected void listLabelClick(int listId){
		
		if (activity == null)
			return;
		
		activity.showDocumentTypePopup();
	}
	
	/**
	 * filter is dereferenced straight away, so it must not be null. For seller, provider and both
	 * warehouses, an id of -1 means no filter. In that case the combo shows "All" in upper case
	 * with the zoom icon and its loaded flag is cleared. Otherwise the combo shows the stored name
	 * with the delete icon and the flag is set.
	 */
	public void refreshFilters(DocumentFilter filter){
		
		Bitmap image;
		
		//date
		setComboBoxValue(COMBO_DATE, filter.getDatesAsString());
		
		//deliver date
		setComboBoxValue(COMBO_DELIVERY_DATE, filter.getDeliveryDatesAsString());
		
		//seller
		String sellerName;
		// Example: a sellerId of -1 shows "ALL" (from the localised message) and leaves
		// sellerLoaded false, so a later tap on the seller combo opens the seller selection.
		if (filter.getSellerId() == -1){
			sellerName = MsgCloud.getMessage("All").toUpperCase();	
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom);
			comboSeller.setImage(image);	
			sellerLoaded = false;
		}
		else{
			sellerName = filter.sellerName;
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete);
			comboSeller.setImage(image);	
			sellerLoaded = true;
		}		
		setComboBoxValue(COMBO_SELLER, sellerName);		
		
		//provider
		String contactName;
		if (filter.getContactId() == -1){
			contactName = MsgCloud.getMessage("All").toUpperCase();	
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom);
			comboProvider.setImage(image);	
			providerLoaded = false;
		}
		else{
			contactName = filter.contactName;
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete);
			comboProvider.setImage(image);	
			providerLoaded = true;
		}
		
		setComboBoxValue(COMBO_PROVIDER, contactName);
		
		//origin warehouse
		String originWarehouseName;
		if (filter.originWarehouseId == -1){
			originWarehouseName = MsgCloud.getMessage("All").toUpperCase();	
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom);
			comboOriginWarehouse.setImage(image);
			originWarehouseLoaded = false;
		}
		else{
			originWarehouseName = filter.originWarehouseName;
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete);
			comboOriginWarehouse.setImage(image);
			originWarehouseLoaded = true;
		}		
		setComboBoxValue(COMBO_ORIGIN_WAREHOUSE, originWarehouseName);		
		

		//destination warehouses
		String destinationWarehouseName;
		if (filter.destinationWarehouseId == -1){
			// When no destination is chosen and isTransitTransfers is true, the combo shows the
			// "Shop" message in upper case instead of "All".
			destinationWarehouseName = filter.isTransitTransfers ? MsgCloud.getMessage("Shop").toUpperCase() : MsgCloud.getMessage("All").toUpperCase();	
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom);
			comboDestinationWarehouse.setImage(image);	
			destinationWarehouseLoaded = false;
		}
		else{
			destinationWarehouseName = filter.destinationWarehouseName;
			image = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete);
			comboDestinationWarehouse.setImage(image);
			destinationWarehouseLoaded = true;
		}		
		setComboBoxValue(COMBO_DESTINATION_WAREHOUSE, destinationWarehouseName);				

		//list entries: 0 = transfer, 1 = reception
		if (documentTypeList != null){
			documentTypeList.setEnabledValue(0, filter.isDocumentTypeVisible(8));
			documentTypeList.setEnabledValue(1, filter.isDocumentTypeVisible(15));
		}
			
	}


	/**
	 * Resizes the panel to screenLayout, then rebuilds all controls at top 0 and switches each one
	 * to vertical mode. Because initializeControls replaces every control, the icons set by
	 * refreshFilters and the visibility set by the mode methods applied only to the replaced
	 * views. The loaded flags, however, keep their old values.
	 */
	public void setVerticalMobileLayout(Rect screenLayout) {

		int buttonHeight = ScreenHelper.getScaled(60);
    	ScreenHelper.getScaled(22);

    	RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.getLayoutParams();		

 		// When the view has no layout params, the resize is skipped, but the controls are still
 		// rebuilt below.
 		if (p != null)
 		{
 			p.setMargins(screenLayout.left, screenLayout.top, 0, 0);
 			p.width = screenLayout.width();
 			p.height = screenLayout.height();

 			setSize(screenLayout.width(), screenLayout.height());
 		}			       		        	
    	
     	initializeControls(0);
     	
 		int separator = ScreenHelper.getScaled(22);
 		
    	// Every combo uses the same button height of scaled 60 and the same separator of scaled
    	// 22, so the rows line up in the vertical layout.
    	if (comboDate != null)
    		comboDate.setVerticalMode(buttonHeight, 35, 35, 8, 5, separator);
    	
    	if (comboProvider!= null)
    		comboProvider.setVerticalMode(buttonHeight, 35, 35, 8, 5, separator);
    	
    	if (comboOriginWarehouse!= null)
    		comboOriginWarehouse.setVerticalMode(buttonHeight, 35, 35, 8, 5, separator);
    	
    	if (comboSeller!= null)
    		comboSeller.setVerticalMode(buttonHeight, 35, 35, 8, 5, separator);			    		
    	
    	if (comboDestinationWarehouse!= null)
    		comboDestinationWarehouse.setVerticalMode(buttonHeight, 35, 35, 8, 5, separator);    	

    	if (comboDeliveryDate!= null)
    		comboDeliveryDate.setVerticalMode(buttonHeight, 35, 35, 8, 5, separator);   
    	
    	// The list takes its own four-argument vertical mode, without the button height and
    	// separator the combos use.
    	if (documentTypeList!= null)
    		documentTypeList.setVerticalMode(35, 35, 10, 15);   
    	
    	// Replaces the label sizes chosen in initializeControls with a single size of scaled 32 px
    	// for all seven labels.
    	int textSize = ScreenHelper.getScaled(32);
    	
    	changeAllLabelsTextSize(textSize);		
		
    	requestLayout();
	}
	
	/**
	 * Each label is checked for null first, so a label that has not been created is skipped.
	 */
	private void changeAllLabelsTextSize(int textSize) {
		
		if (labelProvider != null)
			labelProvider.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (labelDate != null)
			labelDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (labelOriginWarehouse != null)
			labelOriginWarehouse.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (labelSeller != null)
			labelSeller.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (labelDestinationWarehouse != null)
			labelDestinationWarehouse.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (labelDeliveryDate != null)
			labelDeliveryDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		if (labelDocumentType != null)
			labelDocumentType.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	}

}
