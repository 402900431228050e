/*
 * Draws the header row of a product grid: a select-all bitmap, a fixed "Name" caption and a set of
 * column captions chosen by the current ColumnsView, shifted sideways by a scroll offset. Setters
 * supply the grid, configuration, dynamic tables and charge list before drawing; most views read
 * configuration directly in onDraw. Touches left of x 50 cycle the select-all state and report it
 * to the listener. Horizontal drags go to the grid's scrollRows. Size comes only from setSize,
 * since onMeasure ignores the parent's specs.
 */
package icg.android.productBrowser.productGrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.DrawBitmapHelper;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.external.dynamic.DynamicProvider;
import icg.android.fonts.CustomTypeFace;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.chargeDiscount.ChargeDiscount;
import icg.tpv.entities.devices.KitchenScreenDevice;
import icg.tpv.entities.devices.PrinterDevice;
import icg.tpv.entities.dynamicTables.DynamicField;
import icg.tpv.entities.dynamicTables.DynamicTable;

import java.util.List;

public class ProductGridHeader extends View{
	/**
	 * States of the select-all bitmap; a tap in onTouchEvent moves checked to unchecked, unchecked
	 * to checked and unknown to unchecked.
	 */
	public enum RowSelectionState {
		checked, unchecked, unknown
	}
	private ColumnsView currentView;
	/**
	 * Kept between the negative limit passed to scrollRow and 0, so adding it moves captions left.
	 */
	private int scroll;// this is the x scroll on the x axis
	/**
	 * X of the last touch-down or of the last drag step the grid accepted; drag distance is
	 * measured from it.
	 */
	private int initialPX = 0;
	private boolean isHorizontalMode;
	private OnProductGridListener listener;
	/**
	 * Read by the charges view, which draws one caption per item in list order.
	 */
	public List<ChargeDiscount> chargeDiscountList;
	/**
	 * When true, the description_price view leaves out the Barcode and Formats columns.
	 */
	private boolean initializeGO = false;

	private ProductGrid grid;
	private IConfiguration configuration;
	private DynamicProvider dynamicProvider;

	private final TextPaint textPaint;
	private final Paint backgroundPaint;
	private Bitmap unchecked_bitmap, checked_bitmap, unknown_bitmap;
	
	private RowSelectionState rowSelectionState;
	private boolean paintBackground;
	/**
	 * Set only by setSize; onMeasure reports these values.
	 */
	private int width, height;
	
	public ProductGridHeader(Context context, AttributeSet attrs) {
		super(context, attrs);

		currentView = ColumnsView.description_price;
		scroll = 0;
		isHorizontalMode = true;
		
		rowSelectionState = RowSelectionState.unchecked;
		
		// One paint is shared by every view; each case sets its own alignment, so alignment left
		// over from a case carries into the Name caption unless reset.
		textPaint = new TextPaint(TextPaint.SUBPIXEL_TEXT_FLAG | TextPaint.ANTI_ALIAS_FLAG); 
		textPaint.setTypeface(CustomTypeFace.getSegoeCondensedTypeface());
		textPaint.setTextSize(ScreenHelper.getScaled(20));
		textPaint.setColor(0xFF777777); //gray
		
		unchecked_bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.check);
		checked_bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.row_selector);
		unknown_bitmap = ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.row_selector_up);
		
		backgroundPaint = new Paint();
		backgroundPaint.setColor(0xFFEFEFEF);
		backgroundPaint.setStyle(Paint.Style.FILL);
		
	}
	
	public void setGrid(ProductGrid grid){
		this.grid = grid;
	}
	
	/**
	 * Vertical mode enlarges text to 30 scaled and doubles the current bitmaps; each further
	 * vertical call doubles them again, e.g. 24 px to 48 px to 96 px.
	 */
	public void setOrientationMode(){
		this.isHorizontalMode = ScreenHelper.isHorizontal;
		
		if (isHorizontalMode)
			return;
		else{
			textPaint.setTextSize(ScreenHelper.getScaled(30));
			
			unchecked_bitmap = Bitmap.createScaledBitmap(unchecked_bitmap, unchecked_bitmap.getWidth() * 2, unchecked_bitmap.getHeight() * 2, true); 
			checked_bitmap = Bitmap.createScaledBitmap(checked_bitmap, checked_bitmap.getWidth() * 2, checked_bitmap.getHeight() * 2, true); 
			unknown_bitmap = Bitmap.createScaledBitmap(unknown_bitmap, unknown_bitmap.getWidth() * 2, unknown_bitmap.getHeight() * 2, true); 
		}
	}
	
	public void setDynamicProvider(DynamicProvider dynamicProvider){
		this.dynamicProvider = dynamicProvider;
	}
	
	public void setPaintBackground (boolean paintBackground){
		this.paintBackground = paintBackground;
	}
	
	public void setConfiguration(IConfiguration configuration){
		this.configuration = configuration;
	}
	
	/**
	 * scrollValue is the most negative offset allowed. Example: scroll -100, scrollValue -300,
	 * incrementX -250 gives -350, clamped to -300. A rightward move already at 0, or a leftward
	 * move already at the limit, returns early without a redraw.
	 */
	public int scrollRow(int incrementX, int scrollValue){
		if ((scroll >= 0) && (incrementX > 0)){
			scroll = 0;
		}else{
			if ((scroll <= scrollValue) && (incrementX < 0)){
				scroll = scrollValue;
			}else{
				// Both clamps apply after adding, so one large step cannot pass 0 or the limit.
				scroll += incrementX;
				if (scroll <= scrollValue){
					scroll = scrollValue;
				}else if (scroll >= 0){
					scroll = 0;
				}
				invalidate();
			}
		}
		
		return scroll;
	}
	
	public void setMargins(int leftMargin, int topMargin){
		// The cast expects the parent to be a RelativeLayout; before layout params exist the
		// margins are skipped.
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams)getLayoutParams();
		if (linearParams != null)
			linearParams.setMargins(leftMargin, topMargin, 0, 0);
	}
	
	public void setOnProductGridListener (OnProductGridListener listener){
		this.listener = listener;
	}
	
	/**
	 * Sets the measured size at once and keeps it for later onMeasure passes.
	 */
	public void setSize(int width, int height){
		this.width = width;
		this.height = height;
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
		setMeasuredDimension(width, height);
	}
	
	public void setColumnsView(ColumnsView columnsView){
		// Resetting scroll makes a new column set start at its first column.
		currentView = columnsView;
		scroll = 0;
		invalidate();
	}
	
	public ColumnsView getColumnsView(){
		return currentView;
	}
	
	public void setRowSelectionChecked(){
		rowSelectionState = RowSelectionState.checked;
		invalidate();
	}
	
	public void setRowSelectionUnchecked(){
		rowSelectionState = RowSelectionState.unchecked;
		invalidate();
	}
	
	public void setRowSelectionUnknown(){
		rowSelectionState = RowSelectionState.unknown;
		invalidate();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// headerH is the text baseline; firstColumnDifX is the gap added after most columns.
		int firstColumnDifX = ScreenHelper.getScaled(10);
		int columDifX = ScreenHelper.getScaled(3);
		int headerH = ScreenHelper.getScaled(isHorizontalMode? 21 : 40);
		// Each case skips the Name column (NAME_WIDTH plus gap plus scroll) because Name is drawn
		// last, unscrolled, at this start position.
		int currentX = ProductGridColumn.ROW_SELECTOR_WIDTH + firstColumnDifX;
		int currentIncrementX = 0;
		
		switch(currentView){
			case costs_margin: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("Price"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.PRICE_WIDTH + firstColumnDifX;
				// In lite mode the Discount caption and its width are both skipped, so the
				// captions after it close up by DISCOUNT_WIDTH plus gap.
				if (!configuration.getLocalConfiguration().isLiteMode) {
					canvas.drawText(MsgCloud.getMessage("Discount"), currentX, headerH, textPaint);
					currentX += ProductGridColumn.DISCOUNT_WIDTH + firstColumnDifX;
				}
				canvas.drawText(MsgCloud.getMessage("Cost"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.COST_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("Margin"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.MARGIN_WIDTH + firstColumnDifX;
				canvas.drawText("% " + MsgCloud.getMessage("Margin"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.MARGIN_PERCENTGE_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("FreePrice"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.FREE_PRICE_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("MinPrice"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.MIN_PRICE_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("MaxPrice"), currentX, headerH, textPaint);
				break;
			}
			case description_price: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("Price"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.PRICE_WIDTH + firstColumnDifX;

				if (!configuration.getLocalConfiguration().isLiteMode) {
					canvas.drawText(MsgCloud.getMessage("Discount"), currentX, headerH, textPaint);
					currentX += ProductGridColumn.DISCOUNT_WIDTH + firstColumnDifX;
				}

				canvas.drawText(MsgCloud.getMessage("Reference"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.REFERENCE_WIDTH + firstColumnDifX;

				// Every optional column advances currentX only when drawn, keeping the header in
				// step with the row layout.
				if (!initializeGO) {
					canvas.drawText(MsgCloud.getMessage("Barcode"), currentX, headerH, textPaint);
					currentX += ProductGridColumn.BARCODE_WIDTH + firstColumnDifX;
				}

				if (configuration.getPos().isModuleActive(2)) {
					//we need to know if the product has stock
					canvas.drawText(MsgCloud.getMessage("HasStock"), currentX, headerH, textPaint);
					currentX += ProductGridColumn.STOCK_WIDTH + firstColumnDifX;
				}

				if (!configuration.isHairDresserLicense()) {
					// Captions are cut with an ellipsis to the column width plus gap so long
					// translations do not spill into the next column.
					canvas.drawText(TextUtils.ellipsize(MsgCloud.getMessage("ByWeight"), textPaint, ProductGridColumn.BYWEIGHT_WIDTH + firstColumnDifX, TextUtils.TruncateAt.END).toString(), currentX, headerH, textPaint);
					currentX += ProductGridColumn.BYWEIGHT_WIDTH + firstColumnDifX;
				}

				if (!configuration.getLocalConfiguration().isLiteMode) {
					canvas.drawText(TextUtils.ellipsize(MsgCloud.getMessage("AllowDisc"), textPaint, ProductGridColumn.ALLOW_DISCOUNTS_WIDTH + firstColumnDifX, TextUtils.TruncateAt.END).toString(), currentX, headerH, textPaint);
					currentX += ProductGridColumn.ALLOW_DISCOUNTS_WIDTH + firstColumnDifX;
				}

				if (!configuration.isHioScaleLicense() && !initializeGO) {
					canvas.drawText(TextUtils.ellipsize(MsgCloud.getMessage("Formats"), textPaint, ProductGridColumn.FORMATS + firstColumnDifX, TextUtils.TruncateAt.END).toString(), currentX, headerH, textPaint);
					currentX += ProductGridColumn.FORMATS + firstColumnDifX;
				}

				if(!configuration.getLocalConfiguration().isLiteMode) {
					canvas.drawText(MsgCloud.getMessage("Category"), currentX, headerH, textPaint);
				}
				break;
			}
			case kitchen:{
				// Uses the larger of the kitchen situation count and the screen count; with no
				// configuration both are 0.
				int numberOfKitchens = configuration == null ? 0 : configuration.getKitchenSituationCount();
				int numOfHioKitchens = configuration == null ? 0 : configuration.getAndroidHioScreensCount();
				numberOfKitchens = numOfHioKitchens > numberOfKitchens ? numOfHioKitchens : numberOfKitchens;

				currentX += scroll;
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX;

				textPaint.setTextAlign(Align.LEFT);
				canvas.drawText(MsgCloud.getMessage("DefaultOrder"), currentX, headerH, textPaint);

				// After DefaultOrder only PRICE_WIDTH is added, with no gap; the first situation
				// caption is then centred half a SITUATION_WIDTH to the right.
				currentX += ProductGridColumn.PRICE_WIDTH;
				currentIncrementX = ProductGridColumn.SITUATION_WIDTH / 2;

				textPaint.setTextAlign(Align.CENTER);

				// the first situation is always considered, the rest up to the shop's situation count
				currentX += drawKitchenSituation(canvas, 1, numberOfKitchens, currentX, headerH, currentIncrementX);
				// Later situations are spaced a full SITUATION_WIDTH plus gap apart, centre to
				// centre.
				currentIncrementX = ProductGridColumn.SITUATION_WIDTH + firstColumnDifX;

				// Indexes beyond numberOfKitchens make drawKitchenSituation return 0, so they draw
				// nothing and do not move currentX.
				for (int situationIndex = 2; situationIndex <= configuration.getShopConfiguration().shopKitchenSituations; situationIndex++){
					int gap = drawKitchenSituation(canvas, situationIndex, numberOfKitchens, currentX, headerH, currentIncrementX);
					currentX += gap;
				}

				break;
			}
			case charges: {

				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;

				// A null or empty list draws no charge captions, leaving only Name.
				if ((chargeDiscountList != null) && (!chargeDiscountList.isEmpty())) {
					for (ChargeDiscount chargeDiscountListItem: chargeDiscountList) {
						canvas.drawText(chargeDiscountListItem.getName(), currentX, headerH, textPaint);
						currentX += ProductGridColumn.PRICE_WIDTH + firstColumnDifX;
					}
				}
				break;
			}
			case taxes: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("SaleTax"), currentX, headerH, textPaint);

				// Take-away tax is skipped for both licences; PurchaseTax then sits one TAX_WIDTH
				// after SaleTax.
				if (!configuration.isHairDresserLicense() && !configuration.isHioScaleLicense()) {
					currentX += ProductGridColumn.TAX_WIDTH + firstColumnDifX;
					canvas.drawText(MsgCloud.getMessage("TakeAwayTax"), currentX, headerH, textPaint);
				}
				currentX += ProductGridColumn.TAX_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("PurchaseTax"), currentX, headerH, textPaint);

				if(!configuration.isBasicLicense()) {
					if (configuration.isCostaRica()) {
						textPaint.setTextAlign(Align.CENTER);
						// Adding half the column width places the centred caption in the middle of
						// its column.
						currentX += ProductGridColumn.TAX_WIDTH + firstColumnDifX + (ProductGridColumn.TAX_EXCLUDED_WIDTH / 2);
						canvas.drawText(MsgCloud.getMessage("TaxExcluded"), currentX, headerH, textPaint);
					}

				}

				// The EBT step is added after any TaxExcluded step, so when both show it is
				// measured from TaxExcluded's centre.
				if(configuration.getShop().getCountryIsoCode().equals("USA")){
					textPaint.setTextAlign(Align.CENTER);
					currentX += ProductGridColumn.TAX_WIDTH + firstColumnDifX + (ProductGridColumn.EBT_WIDTH / 2);
					canvas.drawText("EBT", currentX, headerH, textPaint);
				}
				break;
			}
			case modifiers: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessageByAppType("Modifier") + " 1", currentX, headerH, textPaint);
				// Each modifier column spans MODIFIER_WIDTH plus MODIFIER_MAX_WIDTH plus both
				// gaps.
				currentX += ProductGridColumn.MODIFIER_WIDTH + ProductGridColumn.MODIFIER_MAX_WIDTH + firstColumnDifX + columDifX;
				canvas.drawText(MsgCloud.getMessageByAppType("Modifier") + " 2", currentX, headerH, textPaint);
				currentX += ProductGridColumn.MODIFIER_WIDTH + ProductGridColumn.MODIFIER_MAX_WIDTH + firstColumnDifX + columDifX;
				canvas.drawText(MsgCloud.getMessageByAppType("Modifier") + " 3", currentX, headerH, textPaint);
				currentX += ProductGridColumn.MODIFIER_WIDTH + ProductGridColumn.MODIFIER_MAX_WIDTH + firstColumnDifX + columDifX;
				canvas.drawText(MsgCloud.getMessageByAppType("Modifier") + " 4", currentX, headerH, textPaint);
				break;
			}
			case price_lists:{
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("Price"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.PRICE_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("Discount"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.DISCOUNT_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("OfferRange"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.DATE_RANGE_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("OfferPrice"), currentX, headerH, textPaint);
				break;
			}
			case taxFree_categories: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("TaxFreeCategory"), currentX, headerH, textPaint);
				break;
			}
			case iso_codes: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText("Categoria", currentX, headerH, textPaint);
				currentX += ProductGridColumn.ISO_CODE_WIDTH + firstColumnDifX;
				canvas.drawText("Inventário", currentX, headerH, textPaint);
				break;
			}
			case duration: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				String minutes = MsgCloud.getMessage("Minutes");
				canvas.drawText(MsgCloud.getMessage("Duration") + " (" + minutes + ")", currentX, headerH, textPaint);
				currentX += ProductGridColumn.COST_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("SellerGroups"), currentX, headerH, textPaint);
				break;
			}
			case fiscal_fields: {
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				textPaint.setTextAlign(Align.LEFT);
				// Fields are drawn in table order; hidden or deleted ones are skipped without
				// advancing.
				for(DynamicTable table : dynamicProvider.getDynamicTableByName("ProductFiscal_"))
					for(DynamicField field : table.getFields()) {
						if (!field.isVisible() || field.isDeleted())
							continue;
						canvas.drawText(field.getLabel(), currentX, headerH, textPaint);
						// Width depends on field type: 160 scaled for numeric, boolean, GUID and
						// time types, 270 for STRING and TEXT, 200 for DATE and any other type.
						switch (field.getType()) {
							case "BOOLEAN":
							case "FLOAT":
							case "GUID":
							case "INTEGER":
							case "LONG":
							case "TIME":
								currentIncrementX = ScreenHelper.getScaled(160);
								break;
							case "STRING":
							case "TEXT":
								currentIncrementX = ScreenHelper.getScaled(270);
								break;
							case "DATE":
							default:
								currentIncrementX = ScreenHelper.getScaled(200);
								break;
						}
						currentX += currentIncrementX;
						currentX += firstColumnDifX;
					}
				break;
			}
			case product_deposit: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("DeliveryDeposit"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("LocalDeposit"), currentX, headerH, textPaint);
				break;
			}
			case weight: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("Weight"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.WEIGHT_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("Tolerance"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.WEIGHT_TOLERANCE_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("WithoutWeight"), currentX, headerH, textPaint);
				break;
			}
			case b2b: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("CentralId"), currentX, headerH, textPaint);
				break;
			}
			case consumptions: {
				textPaint.setTextAlign(Align.LEFT);
				currentX += ProductGridColumn.NAME_WIDTH + firstColumnDifX + scroll;
				canvas.drawText(MsgCloud.getMessage("ConsumptionType"), currentX, headerH, textPaint);
				currentX += ProductGridColumn.CONSUMPTION_TYPE_WIDTH + firstColumnDifX;
				canvas.drawText(MsgCloud.getMessage("NumberOfConsumptions"), currentX, headerH, textPaint);
				break;
			}
			default:{
				break;
			}
		}
		
		// Drawn after the column captions, so captions scrolled left under the selector and Name
		// area are covered; Name and the selector bitmap are painted on top afterwards.
		if (paintBackground){
			int wd = ProductGridColumn.ROW_SELECTOR_WIDTH + ProductGridColumn.NAME_WIDTH + (firstColumnDifX * 2);
			// This local shadows the height field; the rectangle height still uses this.height.
			int height = 2;
			canvas.drawRect(0, 0, wd, headerH + this.height + ScreenHelper.getScaled(height), backgroundPaint);
		}

		// Kitchen always, and taxes sometimes, end with centre alignment; resetting keeps Name
		// left-aligned at its start.
		if (currentView == ColumnsView.kitchen || currentView == ColumnsView.taxes)
			textPaint.setTextAlign(Align.LEFT);

		// Name ignores scroll and stays fixed while the other columns move.
		canvas.drawText(MsgCloud.getMessage("Name"), ProductGridColumn.ROW_SELECTOR_WIDTH + firstColumnDifX, headerH, textPaint);
		Bitmap selectorBitmap = null;

		// The bitmap is chosen after all captions so it is drawn over them.
		switch (rowSelectionState){
			case checked:
				selectorBitmap = checked_bitmap;
				break;
			case unchecked:
				selectorBitmap = unchecked_bitmap;
				break;
			case unknown:
				selectorBitmap = unknown_bitmap;
				break;
		}
		
		if (selectorBitmap != null)
			DrawBitmapHelper.drawBitmap(canvas, selectorBitmap, ScreenHelper.getScaled(isHorizontalMode? 18 : 5), 0, null);
	}
	
	/**
	 * Takes a printer's device name first; otherwise returns empty when a screen is configured
	 * through the other check; otherwise the screen at the situation's position, then the first
	 * screen with that situation enabled. Names over 10 characters become 7 plus "...", e.g.
	 * "MainKitchenBar" becomes "MainKit...".
	 */
	private String getKitchenSituationName(int situationIndex){
		PrinterDevice situationPrinter = configuration.getKitchenPrinter(situationIndex);
		List<KitchenScreenDevice> kitchenScreens = configuration.getKitchenScreens();
		
		if ((situationPrinter != null) && (!situationPrinter.getDeviceName().isEmpty())){
			String printerName = situationPrinter.getDeviceName();
			if (printerName.length() > 10)
				printerName = printerName.substring(0, 7) + "...";
			
			return printerName;
		}else{
			if (configuration.isAndroidHioScreenConfigured()){
				return "";
			}else{
				KitchenScreenDevice firstScreen = null;
				// situationIndex is 1-based, so index 1 reads list element 0; a shorter list
				// leaves firstScreen null.
				if (kitchenScreens.size() > (situationIndex - 1)){
					firstScreen = kitchenScreens.get(situationIndex - 1);
				}
				
				//first we look for the screen at the situation's position
				if (firstScreen != null){
					String firstKitchenName = firstScreen.getDeviceName();
					if (firstKitchenName.length() > 10)
						firstKitchenName = firstKitchenName.substring(0, 7) + "...";
					
					return firstKitchenName;
				}
				
				//if not found, we use the first screen that shows the situation
				for (KitchenScreenDevice screen : kitchenScreens){
					// Indexes the situation flags and names with the same 1-based offset.
					if (screen.getSituations()[situationIndex - 1]){
						String kitchenSituationName = screen.getSituationNames()[situationIndex - 1];
						if (kitchenSituationName.length() > 10)
							kitchenSituationName = kitchenSituationName.substring(0, 7) + "...";
						
						return kitchenSituationName;
					}
				}
				
				return "";
			}
		}
	}

	/**
	 * Returns the x advance: currentIncrementX when the index is within numberOfKitchens, else 0
	 * with nothing drawn.
	 */
	private int drawKitchenSituation(Canvas canvas, int situationIndex, int numberOfKitchens, int currentX, int headerH, int currentIncrementX) {
		if (numberOfKitchens > (situationIndex - 1)){
			String situationName = getKitchenSituationName(situationIndex);

			// An empty name falls back to the SituationAb message plus the index, e.g. "Sit. 3".
			if (situationName.isEmpty()) {
				situationName = MsgCloud.getMessage("SituationAb") + " " + situationIndex;
			}

			canvas.drawText(situationName, currentX + currentIncrementX, headerH, textPaint);

			return currentIncrementX;
		}

		return 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The touch x is truncated to whole pixels for the drag arithmetic.
		int x = (int) ev.getX();
		
		switch(ev.getAction()){    
		case MotionEvent.ACTION_DOWN:
			initialPX = x;
			// The selector hit zone is 50 raw pixels, not scaled like the drawing offsets.
			if (x < 50){
				switch (rowSelectionState){
					case checked:
						rowSelectionState = RowSelectionState.unchecked;
						break;
					case unchecked:
						rowSelectionState = RowSelectionState.checked;
						break;
					case unknown:
						rowSelectionState = RowSelectionState.unchecked;
						break;
				}
				
				// The listener gets true only when the new state is checked; both unchecked paths
				// report false.
				if (listener != null)
					listener.onAllRowSelect(rowSelectionState == RowSelectionState.checked);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Movements of 4 scaled pixels or less are ignored and not reset, so small moves add
			// up until one passes the threshold.
			int incrementX = x - initialPX;
			if (((incrementX > ScreenHelper.getScaled(4)) || (incrementX < -ScreenHelper.getScaled(4))) && (grid != null)){
				boolean hasScrolled = grid.scrollRows(incrementX) ;
				if (hasScrolled){
					// The baseline moves only when the grid actually scrolled, so a refused scroll
					// keeps measuring from the earlier point.
					initialPX = x;
					// Stops the parent from taking over the gesture once horizontal scrolling has
					// begun.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		}
		
		// Redraws after every event and returns true so later MOVE events for the gesture reach
		// this view.
		invalidate();
		return true;
	}

	/**
	 * Resets only the select-all state; scroll and column view stay as they were.
	 */
	public void clear() {
		rowSelectionState = RowSelectionState.unchecked;
		invalidate();
	}

    /**
     * No redraw here; the flag takes effect on the next onDraw.
     */
    public void setInitializeGO(boolean initializeGO) {
		this.initializeGO = initializeGO;
    }
}
