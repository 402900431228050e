/*
 * Builds the filter panel of the sale list as stacked rows, each a label on the left and a combo
 * box or colour-coded list on the right. Which rows exist depends on subtotal mode,
 * self-consumption mode, the license and the country set in the configuration. refreshFilters
 * copies a DocumentFilter into the rows and records per-row "loaded" flags. comboClick reads those
 * flags to decide whether a tap clears a filter or opens a selector on the SaleListActivity. The
 * width and spacing setters only take effect if called before initialize, and clicks do nothing
 * until setActivity has been called.
 */
package icg.android.saleList;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import icg.android.controls.ScreenHelper;
import icg.android.controls.form.FormComboBox;
import icg.android.controls.form.FormListLabel;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.DocumentFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on RelativeLayoutForm to create the views by id and to call back comboClick and
 * listLabelClick with those ids.
 */
public class SaleFilterPanel extends RelativeLayoutForm {
	
	/**
	 * Label references are kept so changeAllLabelsTextSize can resize them later; a label stays
	 * null when initialize skips its row.
	 */
	private TextView posLabel;
	private TextView dateLabel;
	private TextView zLabel;
	private TextView customerLabel;
	private TextView sellerLabel;
	private TextView paymentMeanLabel;
	private TextView documentTypeLabel;

	/**
	 * Only comboPos and comboDate are always created; the others stay null depending on the modes
	 * and configuration passed to initialize.
	 */
	private FormComboBox comboPos;
	private FormComboBox comboDate;
	private FormComboBox comboZ;
	private FormComboBox comboCustomer;
	private FormComboBox comboSeller;
	private FormComboBox documentTypeListCollapsed;
	private FormComboBox comboPaymentMean;

	/**
	 * Expanded document-type list, built by initialize or by setDocumentTypeListCollapsed(false);
	 * refreshFilters toggles its entries.
	 */
	private FormListLabel documentTypeList;
	/**
	 * While null, every click is ignored, so setActivity must be called before the panel is
	 * usable.
	 */
	private SaleListActivity activity;
	
	/**
	 * These ids are passed to addComboBox and addListLabel and come back as comboId in comboClick;
	 * labels are all added with id 0 and raise no callback.
	 */
	private final int COMBO_POS = 2;
	private final int COMBO_DATE = 3;	
	private final int COMBO_Z = 7;	
	private final int COMBO_CUSTOMER = 4;	
	private final int COMBO_SELLER = 5;	
	/**
	 * Shared by the expanded list and the collapsed combo, so whichever one exists is removed by
	 * id and reached through listLabelClick or comboClick respectively.
	 */
	private final int LIST_DOCUMENT_TYPES = 6;
	private final int COMBO_PAYMENT_MEAN = 8;
	
	/**
	 * Loaded flags are true when refreshFilters found an active value for that row, which makes a
	 * tap with comboX 1 clear the filter instead of opening a selector.
	 */
	private boolean customerLoaded = false;
	private boolean sellerLoaded = false;
	private boolean zLoaded = false;
	private boolean posLoaded = false;
	/**
	 * Once true before initialize runs, initialize skips building the expanded list.
	 */
	private boolean documentTypeCollapsed = false;
	private boolean paymentMeanLoaded = false;
	private boolean isSubTotalMode = false;
	public boolean isSelfConsumptionMode = false;
	
	private int incrementY; //increment in the Y axis for the next label component
	private int labelWidth;
	private int comboWidth;
	
	private IConfiguration configuration;
	
	/**
	 * Defaults differ by orientation, e.g. horizontal gives rows 42 apart, labels 80 wide and
	 * combos 210 wide, vertical gives 30, 120 and 265.
	 */
	public SaleFilterPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		incrementY = ScreenHelper.isHorizontal? 42:30;
		labelWidth = ScreenHelper.isHorizontal? 80:120;
		comboWidth = ScreenHelper.isHorizontal? 210:265;
	}

	/**
	 * Takes effect only for rows and positions computed afterwards, so call it before initialize
	 * or setDocumentTypeListCollapsed.
	 */
	public void setIncrementY(int incrementY) {
		this.incrementY = incrementY;
	}

	public void setComboWidth(int comboWidth){
		this.comboWidth = comboWidth;
	}
	
	/**
	 * Lays out the rows top to bottom, adding incrementY to marginTop before each new row so
	 * skipped rows leave no gap; call it once, after the size setters.
	 */
	public void initialize(IConfiguration configuration, boolean subTotalMode, boolean selfConsumptionMode, boolean returnMode) {
		this.isSubTotalMode = subTotalMode;
		this.isSelfConsumptionMode = selfConsumptionMode;
		this.configuration = configuration;
		
		int labelMarginTop = 0;
		int offsetY = 0;
		// Running y position of the current row; horizontal starts at 20 and, with incrementY 42,
		// the date row lands at 62 and the Z row at 104.
		int marginTop = ScreenHelper.isHorizontal? 20:0;

		// Labels are shifted down by offsetY relative to their combo, e.g. horizontal POS label at
		// 26 while its combo is at 20.
		offsetY = ScreenHelper.isHorizontal? 6:2;
		labelMarginTop = ScreenHelper.isHorizontal? 0:10;
		
		//POS
		posLabel = addLabel(0, 10, offsetY + marginTop, MsgCloud.getMessage("Pos"), labelWidth + 10);
		// Vertical screens add labelMarginTop, so labels are scaled from 30 instead of 20.
		posLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + labelMarginTop));		
		// The combo starts 5 pixels past the label's right edge, since the label begins at 10 and
		// is labelWidth + 10 wide.
		comboPos = addComboBox(COMBO_POS, labelWidth + 15, marginTop, comboWidth);
		comboPos.setOrientationMode();

		//DATE RANGE
		marginTop+=incrementY;
		dateLabel = addLabel(0, 10, offsetY + marginTop, MsgCloud.getMessage("Date"), labelWidth + 10);
		dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + labelMarginTop));
		comboDate = addComboBox(COMBO_DATE, labelWidth + 15, marginTop, comboWidth);
		comboDate.setOrientationMode();
		comboDate.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_calendar));

		// In return mode the date and Z combos are built but disabled, so those filters cannot be
		// changed.
		if (returnMode)
			comboDate.setEnabled(false);
		
		// Subtotal mode stops after POS and date; every later row, and the document-type list,
		// exists only outside it.
		if (!subTotalMode) {
			//Z's (cash counts)
			marginTop+=incrementY;
			zLabel = addLabel(0, 10, offsetY + marginTop, MsgCloud.getMessage("CashCountZ"), labelWidth + 10);
			zLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + labelMarginTop));
			comboZ = addComboBox(COMBO_Z, labelWidth + 15, marginTop, comboWidth);
			comboZ.setOrientationMode();
			
			if (returnMode)
				comboZ.setEnabled(false);
				
			// Basic licenses get no customer or seller row; self-consumption mode additionally
			// drops the customer row but keeps seller.
			if (!configuration.isBasicLicense()){
				if (!selfConsumptionMode) {
					marginTop+=incrementY;
					customerLabel = addLabel(0, 10, offsetY + marginTop, MsgCloud.getMessage("Customer"), labelWidth + 10);
					customerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + labelMarginTop));
					comboCustomer = addComboBox(COMBO_CUSTOMER, labelWidth + 15, marginTop, comboWidth);
					comboCustomer.setOrientationMode();
				}
					
				marginTop+=incrementY;
				sellerLabel = addLabel(0, 10, offsetY + marginTop, MsgCloud.getMessage("Seller"), labelWidth + 10);
				sellerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + labelMarginTop));
				comboSeller = addComboBox(COMBO_SELLER, labelWidth + 15, marginTop, comboWidth);
				comboSeller.setOrientationMode();
			}
			
			if (!selfConsumptionMode) {

				marginTop+=incrementY;
				// Unlike other labels this one is placed 4 above the row instead of offsetY below,
				// and on vertical screens it is given a full row's height.
				paymentMeanLabel = addLabel(0, 10, marginTop - 4, MsgCloud.getMessage("PaymentMean"), labelWidth + 10);
				if (!ScreenHelper.isHorizontal)
					paymentMeanLabel.setHeight(ScreenHelper.getScaled(incrementY));
				paymentMeanLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + labelMarginTop));
				comboPaymentMean = addComboBox(COMBO_PAYMENT_MEAN, labelWidth + 15, marginTop, comboWidth);
				comboPaymentMean.setOrientationMode();
			}
			
			//document type
			String saleDocumentName = configuration.getPosTypeConfiguration().getDocumentNameForSale();
			// Configured document names replace the translated defaults below whenever they are
			// non-empty.
			String invoiceDocumentName = configuration.getPosTypeConfiguration().getDocumentNameForInvoice();
			String invitationDocumentName = configuration.getPosTypeConfiguration().getDocumentNameForInvitation();
			String returnDocumentName = configuration.getPosTypeConfiguration().getDocumentNameForReturn();

			// Self-consumption mode gets no document-type row, which is also why
			// setDocumentTypeListCollapsed returns early in that mode.
			if (!selfConsumptionMode) {
				marginTop+=incrementY;
				documentTypeLabel = addLabel(0, 10, offsetY + marginTop, MsgCloud.getMessage("Types"), labelWidth + 10);
				documentTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(20 + labelMarginTop));
							
				// Honduras shows three entries with no receipts entry, so index 0 is invoices
				// here; refreshFilters must use the same index mapping.
				if (configuration.isHonduras()) {
					// Invoices / Returns / Invitations
		
					if (!documentTypeCollapsed) {
						// The list is 110 high at the current row; the value and colour lists
						// below are parallel, entry i drawn with colour i.
						documentTypeList = addListLabel(LIST_DOCUMENT_TYPES, labelWidth + 15, marginTop, comboWidth, 110);
		
						List<String> docTypesValues = new ArrayList<String>();
						docTypesValues.add(invoiceDocumentName.isEmpty() ? MsgCloud.getMessage("Invoices") : invoiceDocumentName);
						docTypesValues.add(returnDocumentName.isEmpty() ? MsgCloud.getMessage("Returns") : returnDocumentName);
						docTypesValues.add(invitationDocumentName.isEmpty() ? MsgCloud.getMessage("Invitations") : invitationDocumentName);
						
						documentTypeList.setValues(docTypesValues);
		
						List<Integer> docTypesColors = new ArrayList<Integer>();
						docTypesColors.add(0xffb4cf7f);
						docTypesColors.add(0xffe47474);
						docTypesColors.add(0xfff9ac52);
						documentTypeList.setColors(docTypesColors);
					}
				}
				else if (configuration.isPortugal() || configuration.isAngola()) {
					//Receipts / Invoices / Returns
					if (!documentTypeCollapsed) {
						// Portugal and Angola show receipts, invoices and returns but no
						// invitations.
						documentTypeList = addListLabel(LIST_DOCUMENT_TYPES, labelWidth + 15, marginTop, comboWidth, 110);
		
						List<String> docTypesValues = new ArrayList<String>();
						docTypesValues.add(saleDocumentName.isEmpty() ? MsgCloud.getMessage("Receipts") : saleDocumentName);
						docTypesValues.add(invoiceDocumentName.isEmpty() ? MsgCloud.getMessage("Invoices") : invoiceDocumentName);
						docTypesValues.add(returnDocumentName.isEmpty() ? MsgCloud.getMessage("Returns") : returnDocumentName);
						
						documentTypeList.setValues(docTypesValues);
		
						List<Integer> docTypesColors = new ArrayList<Integer>();
						docTypesColors.add(0xff98c881);
						docTypesColors.add(0xffb4cf7f);
						docTypesColors.add(0xffe47474);
						documentTypeList.setColors(docTypesColors);
					}
				}
				else {
					// Any other country shows all four entries, with receipts at index 0 and
					// invitations at index 3.
					if (!documentTypeCollapsed) {
						documentTypeList = addListLabel(LIST_DOCUMENT_TYPES, labelWidth + 15, marginTop, comboWidth, 110);
		
						List<String> docTypesValues = new ArrayList<String>();
						docTypesValues.add(saleDocumentName.isEmpty() ? MsgCloud.getMessage("Receipts") : saleDocumentName);
						docTypesValues.add(invoiceDocumentName.isEmpty() ? MsgCloud.getMessage("Invoices") : invoiceDocumentName);
						docTypesValues.add(returnDocumentName.isEmpty() ? MsgCloud.getMessage("Returns") : returnDocumentName);
						docTypesValues.add(invitationDocumentName.isEmpty() ? MsgCloud.getMessage("Invitations") : invitationDocumentName);
						
						documentTypeList.setValues(docTypesValues);
		
						List<Integer> docTypesColors = new ArrayList<Integer>();
						docTypesColors.add(0xff98c881);
						docTypesColors.add(0xffb4cf7f);
						docTypesColors.add(0xffe47474);
						docTypesColors.add(0xfff9ac52);
						documentTypeList.setColors(docTypesColors);
					}
				}
			}
		}	
	}
	
	public void setLabelWidth(int labelWidth) {
		this.labelWidth = labelWidth;
	} 
	
	public void setActivity(SaleListActivity activity) {
		this.activity = activity;
	}	
	
	/**
	 * Swaps the document-type row between the multi-entry list and a single combo, always removing
	 * the current view first so only one view carries the shared id.
	 */
	public void setDocumentTypeListCollapsed(boolean value) {

		if (isSelfConsumptionMode)
			return;

		int marginTop = ScreenHelper.isHorizontal? 20:0;
        // Places the row seven rows down, e.g. horizontal 20 + 42 * 6 = 272, which matches the
        // type row's position when initialize built all six rows above it.
        int yCoord = marginTop + incrementY * 6;
		
		removeView(getViewById(LIST_DOCUMENT_TYPES));
		
		this.documentTypeCollapsed = value;
		if (!documentTypeCollapsed) {
			
			// The re-created list is 175 high and always uses the four translated names, ignoring
			// configured document names and the country-specific entry sets.
			documentTypeList = addListLabel(LIST_DOCUMENT_TYPES, labelWidth + 15, yCoord, comboWidth, 175);
			
			List<String> docTypesValues = new ArrayList<String>();
			docTypesValues.add(MsgCloud.getMessage("Receipts"));
			docTypesValues.add(MsgCloud.getMessage("Invoices"));
			docTypesValues.add(MsgCloud.getMessage("Returns"));
			docTypesValues.add(MsgCloud.getMessage("Invitations"));
			
			documentTypeList.setValues(docTypesValues);
			
			List<Integer> docTypesColors = new ArrayList<Integer>();
			docTypesColors.add(0xff98c881);
			docTypesColors.add(0xffb4cf7f);
			docTypesColors.add(0xffe47474);
			docTypesColors.add(0xfff9ac52);
			documentTypeList.setColors(docTypesColors);
		}
		else {
			// The collapsed form only shows a prompt text; tapping it reaches comboClick with
			// LIST_DOCUMENT_TYPES and opens the same popup as the list.
			documentTypeListCollapsed = addComboBox(LIST_DOCUMENT_TYPES, labelWidth + 15, yCoord, comboWidth);
			documentTypeListCollapsed.setOrientationMode();
			documentTypeListCollapsed.setValue(MsgCloud.getMessage("Select"));
		}
		
		// Invalidates so the swapped view is redrawn.
		this.invalidate();
	}	
	
	/**
	 * Routes a tap by combo id to the activity; for POS, customer, Z, payment mean and seller,
	 * comboX 1 clears an active filter, while any other tap, or comboX 1 with nothing loaded,
	 * opens the selector.
	 */
	@Override
	protected void comboClick(int comboId, int comboX){
		
		if (activity != null)
		switch (comboId){
		
			case COMBO_POS:
				if (comboX == 1) {
					if (posLoaded)
						activity.clearPosFilter();
					else
						activity.showShopPosSelection();					
				}
				else
					activity.showShopPosSelection();
				break;
				
			// The date combo has no clear action, so every tap opens the date selection.
			case COMBO_DATE:
				activity.showDateSelection();
				break;
				
			case COMBO_CUSTOMER:
				if (comboX == 1) {
					if (customerLoaded)
						activity.clearCustomerFilter();
					else
						activity.showCustomerSelectionForFilter();					
				}
				else
					activity.showCustomerSelectionForFilter();
				break;
				
			case COMBO_Z:
				if (comboX == 1) {
					if (zLoaded)
						activity.clearZFilter();
					else
						activity.showNumericKeyboardForZ();					
				}
				else
					activity.showNumericKeyboardForZ();
				break;
				
			case COMBO_PAYMENT_MEAN:
				if (comboX == 1) {
					if (paymentMeanLoaded)
						activity.clearPaymentMeanSelector();
					else
						activity.showPaymentMeanSelector();					
				}
				else
					activity.showPaymentMeanSelector();
				break;
				
			case COMBO_SELLER:
				if (comboX == 1) {
					if (sellerLoaded)
						activity.clearSellerFilter();
					else
						activity.showSellerSelection();					
				}
				else
					activity.showSellerSelection();
				break;	
				
			// Reached only while the document types are collapsed into a combo; the expanded list
			// reports through listLabelClick instead.
			case LIST_DOCUMENT_TYPES:
				activity.showDocumentTypePopup();
				break;
		}
	}	
	
	/**
	 * Every entry of the expanded list opens the same popup; the tapped option is not used.
	 */
	@Override
	protected void listLabelClick(int option) {
		if (activity != null)
			activity.showDocumentTypePopup();
	}	
	
	/**
	 * Permission 162 enables or disables both the date and Z combos together.
	 */
	public void refreshUser(User user) {
		boolean isEnabled = user.hasPermission(162);
		comboDate.setEnabled(isEnabled);
		comboZ.setEnabled(isEnabled);		
	}
	
	/**
	 * Mirrors the filter into the rows: each optional row shows its value with the delete icon and
	 * sets its loaded flag, or shows the uppercased "All" text with the zoom icon.
	 */
	public void refreshFilters(DocumentFilter documentFilter) {
		String posString;
		
		// A posId of zero or less means no terminal is selected; with shopId 3 the text becomes "3
		// - " followed by the uppercased "All" message.
		if (documentFilter.posId <= 0) {
			comboPos.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
			posLoaded = false;
			if (documentFilter.shopId>0)
				posString = documentFilter.shopId + " - " + MsgCloud.getMessage("All").toUpperCase();
			else
				posString = MsgCloud.getMessage("All").toUpperCase();
		}
		else {
			// The delete icon is swapped in only on horizontal screens; vertical screens keep
			// whatever icon the combo already had.
			if (ScreenHelper.isHorizontal)
				comboPos.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
			
			posLoaded = true;
			if (documentFilter.shopId>0)
				posString = documentFilter.shopId + " - " + documentFilter.posName;
			else
				posString = documentFilter.posName;
		}
		setComboBoxValue(COMBO_POS, posString);

		// orderByDeliveryDate picks which pair of dates the date combo displays.
		if (documentFilter.orderByDeliveryDate)
			setComboBoxValue(COMBO_DATE, documentFilter.getDeliveryDatesAsString());
		else
			setComboBoxValue(COMBO_DATE, documentFilter.getDatesAsString());
		
		// Same subtotal guard as initialize, since the Z row and later rows were not built in that
		// mode.
		if (!isSubTotalMode) {
			String cashCountZString;
			// Only a positive cash count number counts as an active Z filter; zero or negative
			// shows "All".
			if (documentFilter.cashCountNumber>0) {
				cashCountZString = String.valueOf(documentFilter.cashCountNumber);
				comboZ.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
				zLoaded = true;
			}
			else {
				cashCountZString = MsgCloud.getMessage("All").toUpperCase();
				comboZ.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
				zLoaded = false;
			}
			setComboBoxValue(COMBO_Z, cashCountZString);
			
			// Null checks skip rows that initialize left out because of license or
			// self-consumption mode.
			if (comboSeller != null) {
				String sellerString;
				// A seller id of -1 means no seller filter; any other value, including 0, is shown
				// as a selected seller.
				if (documentFilter.getSellerId() == -1) {
					comboSeller.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
					sellerLoaded = false;
					sellerString = MsgCloud.getMessage("All").toUpperCase();
				}
				else {
					comboSeller.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
					sellerLoaded = true;
					sellerString = documentFilter.sellerName;
				}
				setComboBoxValue(COMBO_SELLER, sellerString);
			}
			if (comboCustomer != null) {
				String customerString;
				if (documentFilter.getContactId() == -1) {
					comboCustomer.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
					customerLoaded = false;
					customerString = MsgCloud.getMessage("All").toUpperCase();
				}
				else {
					comboCustomer.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
					customerLoaded = true;
					customerString = documentFilter.contactName;
				}
				setComboBoxValue(COMBO_CUSTOMER, customerString);
			}
			
			if (comboPaymentMean != null) {
				String paymentMeanString;
				if (documentFilter.paymentMeanId == -1) {
					comboPaymentMean.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_zoom));
					paymentMeanLoaded = false;
					paymentMeanString = MsgCloud.getMessage("All").toUpperCase();
				}
				else {
					comboPaymentMean.setImage(ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_small_delete));
					paymentMeanLoaded = true;
					paymentMeanString = documentFilter.paymentMeanName;
				}
				setComboBoxValue(COMBO_PAYMENT_MEAN, paymentMeanString);
			}
			
			// The index-to-type mapping per country must match the entry order initialize used for
			// the list values.
			if (documentTypeList != null) {
				if (configuration.isHonduras()) {
					// Honduras entry 1 is on when either document type 4 or 9 is visible.
					documentTypeList.setEnabledValue(0, documentFilter.isDocumentTypeVisible(1));
					documentTypeList.setEnabledValue(1, documentFilter.isDocumentTypeVisible(4) || documentFilter.isDocumentTypeVisible(9));
					documentTypeList.setEnabledValue(2, documentFilter.isDocumentTypeVisible(3));
				}
				else if (configuration.isPortugal() || configuration.isAngola()) {
					//Receipts / Invoices / Returns
					documentTypeList.setEnabledValue(0, documentFilter.isDocumentTypeVisible(0));
					documentTypeList.setEnabledValue(1, documentFilter.isDocumentTypeVisible(1));
					documentTypeList.setEnabledValue(2, documentFilter.isDocumentTypeVisible(4) || documentFilter.isDocumentTypeVisible(9));
				}
				else {
					documentTypeList.setEnabledValue(0, documentFilter.isDocumentTypeVisible(0));
					documentTypeList.setEnabledValue(1, documentFilter.isDocumentTypeVisible(1));
					// The default mapping treats types 4, 9 and 10 together as entry 2.
					documentTypeList.setEnabledValue(2, documentFilter.isDocumentTypeVisible(4) || documentFilter.isDocumentTypeVisible(9) || documentFilter.isDocumentTypeVisible(10));
					documentTypeList.setEnabledValue(3, documentFilter.isDocumentTypeVisible(3));
					documentTypeList.setEnabledValue(4, documentFilter.isDocumentTypeVisible(2));
				}
			}
		}
	}	
	
	/**
	 * Resizes the panel to panelRect, applies the kiosk combo geometry to each existing combo,
	 * collapses the document types and enlarges all labels to a scaled 22.
	 */
	public void setVerticalKioskLayout(Rect panelRect){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params != null){
			// Margins and size are applied only when the panel already has RelativeLayout
			// parameters; combos and labels are restyled either way.
			params.setMargins(panelRect.left, panelRect.top, 0, 0);
			params.width = panelRect.width(); 
			params.height = panelRect.height();
			setSize(panelRect.width(), panelRect.height());
		}
		
		int comboHeight = ScreenHelper.getScaled(35);
		int comboTextSize = ScreenHelper.getScaled(20);
		//combo boxes
		if (comboPos != null)
			comboPos.setVerticalMode(comboHeight, 15, 15, 28, 24, comboTextSize);		
		if (comboDate != null)
			comboDate.setVerticalMode(comboHeight, 15, 15, 28, 24, comboTextSize);		
		if (comboZ != null)
			comboZ.setVerticalMode(comboHeight, 15, 15, 28, 24, comboTextSize);		
		if (comboCustomer != null)
			comboCustomer.setVerticalMode(comboHeight, 15, 15, 28, 24, comboTextSize);
		if (comboSeller != null)
			comboSeller.setVerticalMode(comboHeight, 15, 15, 28, 24, comboTextSize);
		if (comboPaymentMean != null)
			comboPaymentMean.setVerticalMode(comboHeight, 15, 15, 28, 24, comboTextSize);		
		// The collapse must run before the check below because it is what creates
		// documentTypeListCollapsed; in self-consumption mode it returns early and the combo stays
		// null.
		setDocumentTypeListCollapsed(true);
		if (documentTypeListCollapsed != null)
			documentTypeListCollapsed.setVerticalMode(comboHeight, 15, 15, 28, 24, comboTextSize);
		changeAllLabelsTextSize(ScreenHelper.getScaled(22));
		this.requestLayout();
	}
	
	/**
	 * Same steps as the kiosk layout but with taller combos (scaled 50), different margins and
	 * labels scaled to 32.
	 */
	public void setVerticalMobileLayout(Rect panelRect){
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		if (params != null){
			params.setMargins(panelRect.left, panelRect.top, 0, 0);
			params.width = panelRect.width(); 
			params.height = panelRect.height();
			setSize(panelRect.width(), panelRect.height());
		}
				
		int comboHeight = ScreenHelper.getScaled(50);
		int comboTextSize = ScreenHelper.getScaled(22);
		//combo boxes
		if (comboPos != null)
			comboPos.setVerticalMode(comboHeight, 35, 35, 12, 5, comboTextSize);		
		if (comboDate != null)
			comboDate.setVerticalMode(comboHeight, 35, 35, 12, 5, comboTextSize);		
		if (comboZ != null)
			comboZ.setVerticalMode(comboHeight, 35, 35, 12, 5, comboTextSize);		
		if (comboCustomer != null)
			comboCustomer.setVerticalMode(comboHeight, 35, 35, 12, 5, comboTextSize);
		if (comboSeller != null)
			comboSeller.setVerticalMode(comboHeight, 35, 35, 12, 5, comboTextSize);
		if (comboPaymentMean != null)
			comboPaymentMean.setVerticalMode(comboHeight, 35, 35, 12, 5, comboTextSize);		
		// Forces the collapsed combo first so its vertical mode can be set right after.
		setDocumentTypeListCollapsed(true);
		if (documentTypeListCollapsed != null)
			documentTypeListCollapsed.setVerticalMode(comboHeight, 35, 35, 12, 5, comboTextSize);		
		changeAllLabelsTextSize(ScreenHelper.getScaled(32));
		this.requestLayout();
	}	
	
	/**
	 * Skips labels that were never created, since which rows exist depends on the modes given to
	 * initialize.
	 */
	private void changeAllLabelsTextSize(int size) {
		if (posLabel != null)
			posLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		if (dateLabel != null)
			dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		if (zLabel != null)
			zLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		if (customerLabel != null)
			customerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		if (sellerLabel != null)
			sellerLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		if (paymentMeanLabel != null)
			paymentMeanLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		
		if (documentTypeLabel != null)
			documentTypeLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
