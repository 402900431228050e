/*
 * Builds and drives the modifier-selection screen: a header with units, product name, price and
 * currency, a top and a bottom toolbar, a list of modifier groups, a paged viewer of the current
 * group's modifiers and a row of action buttons. Touches on the list, viewer, toolbar and buttons
 * become calls on the owning ModifierSelectionActivity, which pushes product, group, total and
 * toolbar data back through the public setters. setActivity and setUser must be called before
 * initializeLayout, because layout reads the activity's configuration and the user's permissions.
 * The buttons switch between a normal set and an add-to-menu set that share the same slots, and
 * only one set is visible at a time.
 */
package icg.android.modifierSelection;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.FlatButton;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.database.models.user.User;
import icg.android.modifierSelection.controls.ModifierGroupsListBox;
import icg.android.modifierSelection.controls.ModifiersBottomToolbar;
import icg.android.modifierSelection.controls.ModifiersTopToolbar;
import icg.android.modifierSelection.controls.ModifiersViewer;
import icg.android.modifierSelection.controls.OnModifierSelectorEventListener;
import icg.android.modifierSelection.controls.OnModifiersToolBarListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.currency.Currency;
import icg.tpv.entities.modifier.ModifierGroup;
import icg.tpv.entities.modifier.ModifierProduct;
import icg.tpv.entities.utilities.DecimalUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class ModifierSelectionFrame extends RelativeLayoutForm implements OnPageViewerEventListener, 
	OnItemSelectedListener, OnModifiersToolBarListener, OnModifierSelectorEventListener {
  
	/**
	 * Public button ids used by callers such as setButtonVisibility; ALLERGENS_AREA is both the
	 * hot-area id registered on the viewer and the position value that onItemSelected tests for.
	 */
	public final static int BUTTON_ADD = 81;
	public final static int BUTTON_ADD_ALL_PRODUCTS = 82;
	public final static int BUTTON_ADD_EXTERNAL_PRODUCT = 83;
    public final static int ALLERGENS_AREA = 1000;
	
	/**
	 * Ids of the child views inside this form; getViewById and setLabelValue look controls up by
	 * them, so each must stay distinct from the others and from the public ids above.
	 */
	private final int LABEL_UNITS = 5;
	private final int LABEL_TITLE = 10;
	private final int LABEL_PRICE = 15;
	private final int LABEL_CURRENCY_INITIALS = 17;

	private final int LISTBOX_GROUPS = 20;
	private final int VIEWER_MODIFIERS = 30;
	private final int TOOLBAR = 40;
	private final int BOTTOM_TOOLBAR = 45;
	private final int BUTTON_NEXT = 50;
	private final int BUTTON_MOREPRODUCTS = 70;
	private final int BUTTON_COMMENT = 80;
	
	/**
	 * Set from the user's permission in setUser; decides whether the external-product button
	 * appears in add-to-menu mode.
	 */
	private boolean isAddExternalProductsToMenu;
	
	/**
	 * Guards initializeLayout so the children are added to the form only once.
	 */
	private boolean isInitialized;
	private OnModifierSelectorEventListener listener;
	
	private ModifiersTopToolbar toolbar;
	private ModifiersBottomToolbar bottomToolbar;
	public ModifierGroupsListBox listBox;
	private ModifiersViewer modifiersViewer;
	
	private FlatButton commentButton;
	private FlatButton addToMenuButton;
	private FlatButton addProductToMenuButton;
	private FlatButton addAllProductsButton;
	private FlatButton nextButton;
	private FlatButton moreProductsButton;
	
	private ModifierSelectionActivity activity;
	private ModifierGroup currentGroup;
	private Currency currency;
	private User user;
	private AddProductToMenuProcess addProductToMenuProcess;
	
	/**
	 * The four composite children are created here but only added to the form, placed and sized in
	 * initializeLayout.
	 */
	public ModifierSelectionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		isInitialized = false;
		
		toolbar = new ModifiersTopToolbar(context, attrs);
		listBox = new ModifierGroupsListBox(context, attrs);
		modifiersViewer = new ModifiersViewer(context, attrs);
		bottomToolbar = new ModifiersBottomToolbar(context, attrs);
	}
	
	/**
	 * Lays out every control once, choosing sizes by orientation and screen resolution; positions
	 * given to addLabel, addLine, addCustomView and addFlatButton are raw numbers, while sizes set
	 * directly on the children go through ScreenHelper.getScaled.
	 */
	public void initializeLayout() {
		if (!isInitialized) {
			int toolbarHeight;
			if (ScreenHelper.isHorizontal)
				toolbarHeight = ScreenHelper.getScaled(40);
			else
				toolbarHeight = ScreenHelper.getScaled(60);
			
			int offsetX;
			if (ScreenHelper.isHorizontal)
				offsetX = 0;
			else
				offsetX = 10;
			
			// rightLimit is the right edge of the header line and the width of both toolbars; it
			// stays 0 for any resolution other than RES4_3 or RES16_9, which gives both toolbars
			// no width. miscOffset pulls the price and currency labels left in vertical mode, by
			// 100 or by 210 on extra-panoramic screens.
			int rightLimit = 0;
			int miscOffset = 0;
			if (ScreenHelper.isHorizontal)
				miscOffset = 0;
			else {
				if (ScreenHelper.isExtraPanoramic) {
					miscOffset = 210;
				} else {
					miscOffset = 100;
				}
			}
			
			switch(ScreenHelper.screenResolution) {
				case RES4_3:
					rightLimit = 680;
					
					addLabel(LABEL_UNITS, 0, 15, "", 75, FontType.SEGOE_LIGHT_BOLD, offsetX + 24, -9393819, Gravity.RIGHT);
					addLabel(LABEL_TITLE, 80, 10, "", 600, FontType.BEBAS, offsetX + 36, -9393819);
					addLabel(LABEL_PRICE, 440 - miscOffset, 10, "0.00", 200, FontType.BEBAS, offsetX + 32, -9393819, Gravity.RIGHT);
					addLabel(LABEL_CURRENCY_INITIALS, 645 - miscOffset, 15, "", 35, FontType.BEBAS, offsetX + 26, -9393819);
					
					break;
				case RES16_9:
					
					if (ScreenHelper.isExtraPanoramic)
						rightLimit = 945;
					else
						rightLimit = 870;

					addLabel(LABEL_UNITS, 0, 15, "", 95, FontType.SEGOE_LIGHT_BOLD, offsetX + 28, -9393819, Gravity.RIGHT);
					addLabel(LABEL_TITLE, 100, 10, "", 600, FontType.BEBAS, offsetX + 40, -9393819);
					// Price and currency labels are anchored to rightLimit; for example a
					// vertical, non-extra-panoramic 16:9 screen places the price at 870 - 270 -
					// 100 = 500 and the currency initials at 870 - 45 - 100 = 725.
					addLabel(LABEL_PRICE, rightLimit - 270 - miscOffset, 10, "0.00", 200, FontType.BEBAS, offsetX + 36, -9393819, Gravity.RIGHT);
					addLabel(LABEL_CURRENCY_INITIALS, rightLimit - 45 - miscOffset, 15, "", 45, FontType.BEBAS, offsetX + 30, -9393819);
					break;
			}
			
			// The divider sits at y = 10 + lineWidth (55 horizontal, 65 vertical) and the toolbar
			// starts 15 below it.
			int lineWidth = ScreenHelper.isHorizontal ? 45 : 55;
			addLine(0, 10, 10 + lineWidth, rightLimit, 10 + lineWidth, -5592406);  
			
			addCustomView(TOOLBAR, 5, 25 + lineWidth, toolbar);
			toolbar.setSize(ScreenHelper.getScaled(rightLimit), toolbarHeight);
			toolbar.setOnModifiersToolBarListener(this);
			
			// Groups list and modifiers viewer start below the top toolbar
			int listTop = 25 + lineWidth + (ScreenHelper.isHorizontal ? 55 : 72);
			// listTop is 125 horizontally (25 + 45 + 55) and 152 vertically (25 + 55 + 72);
			// buttonsTop later adds 480 to it.
			addCustomView(LISTBOX_GROUPS, 5, listTop, listBox);
			listBox.setAlwaysSelected(true);
			listBox.setClickOnTouchDown(false);
			// Group selections arrive at onItemSelected(Object, int, Object), which hands the
			// group to the activity.
			listBox.setOnItemSelectedListener(this);
			
			// rightColumnMargin is the viewer's x; on horizontal 16:9 screens it first serves as
			// the list width (270 extra-panoramic, else 195) and then gains 15 so the viewer
			// starts just right of the list, e.g. 195 + 15 = 210.
			int rightColumnWidth = 690;
			int rightColumnMargin = 0;
			
			if (ScreenHelper.isHorizontal)
				switch(ScreenHelper.screenResolution) {
					case RES4_3:
						listBox.setItemSize(ScreenHelper.getScaled(140), ScreenHelper.getScaled(45));
						listBox.setFontSize(ScreenHelper.getScaled(17));
						listBox.setSize(ScreenHelper.getScaled(150), ScreenHelper.getScaled(500));
						rightColumnWidth = 545;
						rightColumnMargin = 155;
					break;
					case RES16_9:
						
						if (ScreenHelper.isExtraPanoramic)
							rightColumnMargin = 270;
						else
							rightColumnMargin = 195;
						
						listBox.setItemSize(ScreenHelper.getScaled(rightColumnMargin), ScreenHelper.getScaled(55));
						listBox.setFontSize(ScreenHelper.getScaled(20));
						listBox.setSize(ScreenHelper.getScaled(rightColumnMargin), ScreenHelper.getScaled(410));
						rightColumnWidth = 690;
						rightColumnMargin = rightColumnMargin + 15;  
						break;
					// For other horizontal resolutions the list box keeps its default size and the
					// viewer is placed at x 0 with zero width.
					default:
						rightColumnWidth = 0;
						rightColumnMargin = 0;
						break;
				}
			else {
				listBox.setItemSize(ScreenHelper.getScaled(175), ScreenHelper.getScaled(94));
				listBox.setFontSize(ScreenHelper.getScaled(26));
				listBox.setSize(ScreenHelper.getScaled(195), ScreenHelper.screenHeight - ScreenHelper.getScaled(760));
				rightColumnMargin = 210;
			}
			addCustomView(VIEWER_MODIFIERS, rightColumnMargin, listTop, modifiersViewer);

			// Registers a 52 by 52 scaled rectangle at the origin as ALLERGENS_AREA; taps there
			// reach onItemSelected with that id as position.
			modifiersViewer.addHotArea(ALLERGENS_AREA, new Rect(0, 0, ScreenHelper.getScaled(52), ScreenHelper.getScaled(52)));
			modifiersViewer.setSize(ScreenHelper.getScaled(rightColumnWidth), ScreenHelper.getScaled(475));
            
			// Without a configuration the viewer keeps its own default for showProductInfoIcon.
			if (activity.configuration != null) {
                modifiersViewer.showProductInfoIcon = activity.configuration.getPosTypeConfiguration().showProductInfoIcon;
			}
			
			modifiersViewer.setOnPageViewerEventListener(this);
			
			addCustomView(BOTTOM_TOOLBAR, 5, 550, bottomToolbar); 
			bottomToolbar.setSize(ScreenHelper.getScaled(rightLimit), toolbarHeight);
			
			int buttonHeight;
			
			if (ScreenHelper.isHorizontal)
				buttonHeight = 50;
			else
				buttonHeight = 80;
			
			int buttonsTop = listTop + 480;
			
			int buttonsWidth = 160;

			// Horizontally the buttons pair up in shared slots, MoreProducts with All at x 10 and
			// AddProduct with Comment at 170; normal mode shows one of each pair and add-to-menu
			// mode the other, so both of a pair must never be visible together.
			if (ScreenHelper.isHorizontal) { 
				moreProductsButton = addFlatButton(BUTTON_MOREPRODUCTS, 10, buttonsTop, buttonsWidth, buttonHeight, MsgCloud.getMessage("MoreProducts"));
				addAllProductsButton = addFlatButton(BUTTON_ADD_ALL_PRODUCTS, 10, buttonsTop, buttonsWidth, buttonHeight, MsgCloud.getMessage("All"));
				addProductToMenuButton = addFlatButton(BUTTON_ADD_EXTERNAL_PRODUCT, 170, buttonsTop, buttonsWidth, buttonHeight, MsgCloud.getMessage("AddProduct"));
				commentButton = addFlatButton(BUTTON_COMMENT, 170, buttonsTop, buttonsWidth, buttonHeight, MsgCloud.getMessage("Comment"));
				addToMenuButton = addFlatButton(BUTTON_ADD, 330, buttonsTop, buttonsWidth, buttonHeight, MsgCloud.getMessage("AddToMenu"));
				// Next is right-aligned, 125 left of rightLimit and 30 narrower than the other
				// buttons.
				nextButton = addFlatButton(BUTTON_NEXT, rightLimit - 125, buttonsTop, buttonsWidth - 30, buttonHeight, MsgCloud.getMessage("Next"));
				nextButton.setGreenStyle();
			}
			else {
				// Vertical positions set here are later moved by setProductSelectorSize, which
				// places the buttons against the viewer height and screen edges.
				addAllProductsButton = addFlatButton(BUTTON_ADD_ALL_PRODUCTS, 0, buttonsTop, buttonsWidth + 5, buttonHeight, MsgCloud.getMessage("All"));
				addProductToMenuButton = addFlatButton(BUTTON_ADD_EXTERNAL_PRODUCT, 160, buttonsTop, buttonsWidth + 5, buttonHeight, MsgCloud.getMessage("AddProduct"));
				moreProductsButton = addFlatButton(BUTTON_MOREPRODUCTS, 10, buttonsTop, buttonsWidth + 5, buttonHeight, MsgCloud.getMessage("MoreProducts"));
				moreProductsButton.setTextSize(25);
				commentButton = addFlatButton(BUTTON_COMMENT, 190, buttonsTop, buttonsWidth + 5, buttonHeight, MsgCloud.getMessage("Comment"));
				commentButton.setTextSize(25);
				addToMenuButton = addFlatButton(BUTTON_ADD, 10, buttonsTop, buttonsWidth + 5, buttonHeight, MsgCloud.getMessage("AddToMenu"));
				addToMenuButton.setTextSize(25);
				nextButton = addFlatButton(BUTTON_NEXT, rightLimit - 125, buttonsTop, buttonsWidth + 5, buttonHeight, MsgCloud.getMessage("Next"));
				nextButton.setTextSize(25);
				nextButton.setGreenStyle();
			}

			// Permission to comment goods
			if(!user.hasPermission(137))
				setControlEnabled(BUTTON_COMMENT, false);
			
			// The add-to-menu buttons start hidden; setMainProduct shows AddToMenu for menu
			// products and setAddingToMenuStyle swaps the rest.
			addToMenuButton.setVisibility(View.GONE);
			addAllProductsButton.setVisibility(View.GONE);
			addProductToMenuButton.setVisibility(View.GONE);

			
			isInitialized = true;
		}
	}

	/**
	 * Passes sizes straight through, unlike setListItemSize, which scales its arguments first.
	 */
	public void setItemSize(int width, int height) {
		modifiersViewer.setItemSize(width, height);
	}
	

	public void setListItemSize(int width, int height) {
		listBox.setItemSize(ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
	}
	
	/**
	 * Resizes the viewer to the given pixel size and moves the bottom toolbar and the
	 * MoreProducts, AddToMenu, Comment and Next buttons relative to that height or to the screen
	 * edges; the buttons are found by id, so initializeLayout must already have run. In horizontal
	 * mode AddToMenu is not moved here.
	 */
	public void setProductSelectorSize(int width, int height, boolean isLandScape) {
		int itemWidth = 0;
		int itemHeight = 0;

		itemWidth = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 220 : 185);
		itemHeight = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 115 : 150);
		
		modifiersViewer.setMargins(itemWidth, itemHeight);
		modifiersViewer.setSize(width, height);
		// Secondary controls go below the viewer: a horizontal viewer 500 high gives
		// secundaryButtonY = 500 plus scaled 110, and the buttons sit a scaled 50 lower still.
		int secundaryButtonY = height + ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 110 : 150);

		RelativeLayout.LayoutParams params = (LayoutParams) bottomToolbar.getLayoutParams();
		
		params.topMargin = secundaryButtonY;
		
		FlatButton button = (FlatButton) getViewById(BUTTON_MOREPRODUCTS);
		
		if (ScreenHelper.isHorizontal) {
			// Horizontally MoreProducts keeps its current x and only drops below the viewer.
			button.setMargins((int) button.getX(), secundaryButtonY + ScreenHelper.getScaled(50));
		}
		else {
			button.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(333), secundaryButtonY + ScreenHelper.getScaled(!isLandScape ? 70 : 55));
		}

		
		button = (FlatButton) getViewById(BUTTON_ADD);
		if (!ScreenHelper.isHorizontal) {
			// Vertically AddToMenu and Next are pinned to the screen bottom, a scaled 445 up when
			// isLandScape is false and 460 when true, while MoreProducts and Comment follow the
			// viewer height.
			button.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(333), ScreenHelper.screenHeight - ScreenHelper.getScaled((!isLandScape ? 145 : 160) + 300));
		}
		
		
		button = (FlatButton) getViewById(BUTTON_COMMENT);

		if (ScreenHelper.isHorizontal) {
			button.setMargins(ScreenHelper.getScaled(190), secundaryButtonY + ScreenHelper.getScaled(50));
		}
		else {
			button.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(168), secundaryButtonY + ScreenHelper.getScaled(!isLandScape ? 70 : 55));
		}

		
		button = (FlatButton) getViewById(BUTTON_NEXT);
		
		if (ScreenHelper.isHorizontal) {
			button.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(125), secundaryButtonY + ScreenHelper.getScaled(50));
		}
		else {
			button.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(168), ScreenHelper.screenHeight - ScreenHelper.getScaled((!isLandScape ? 145 : 160) + 300));
		}
	}
	
	/**
	 * Takes rightLimit already in pixels with no scaling, while the toolbar height is scaled the
	 * same way as in initializeLayout.
	 */
	public void setControlRightLimit(int rightLimit) {

		int toolbarHeight = 0;
		if (ScreenHelper.isHorizontal)
			toolbarHeight = ScreenHelper.getScaled(40);
		else
			toolbarHeight = ScreenHelper.getScaled(60);
		
		toolbar.setSize(rightLimit, toolbarHeight);
		bottomToolbar.setSize(rightLimit, toolbarHeight);
	}
	
	/**
	 * Also creates the process run by the AddProduct button, so this must precede any click on it.
	 */
	public void setActivity(ModifierSelectionActivity activity) {
		this.activity = activity;
		addProductToMenuProcess = new AddProductToMenuProcess(activity);
	}
	
	/**
	 * buttonId must match a view added in initializeLayout.
	 */
	public void setButtonVisibility(int buttonId, boolean status) {
		if (status) {
			getViewById(buttonId).setVisibility(View.VISIBLE);
		}
		else {
			getViewById(buttonId).setVisibility(View.GONE);
		}
	}
	
	public void setCurrency(Currency currency) {
		this.currency = currency;
	}
	
	/**
	 * Fills the header and the group list for the main product; units print through "0.###", so
	 * 1.5 shows as "1.5 x " and 2 as "2 x ". The price uses the currency's decimals, or 2 without
	 * one, and includes child modifiers through getTotalWithChildren.
	 */
	public void setMainProduct(ModifierProduct product) {
		setLabelValue(LABEL_UNITS, new DecimalFormat("0.###").format(product.selectedUnits) + " x ");
		setLabelValue(LABEL_TITLE, product.name);

		int decimalCount = 2;
		
		if (currency != null)
			decimalCount = currency.decimalCount;
		
		BigDecimal total = product.getTotalWithChildren(decimalCount);
		setLabelValue(LABEL_PRICE, DecimalUtils.getAmountAsString(total, decimalCount));
		setLabelValue(LABEL_CURRENCY_INITIALS, (currency != null) ? currency.getInitials() : "");

		// Clearing the toolbar drops any secondary product name shown by setSecundaryProduct.
		toolbar.clearProduct();
		listBox.setItemsSource(product.getGroups());
		listBox.selectItem(product.currentGroup);

		// Menu products relabel MoreProducts and reveal AddToMenu.
		if (product.isMenu) {
			moreProductsButton.setCaption(MsgCloud.getMessage("MoreOrders"));
			addToMenuButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Switches the group list to a child product's groups and names it in the top toolbar, leaving
	 * the header on the main product.
	 */
	public void setSecundaryProduct(ModifierProduct product) {
		toolbar.setProductName(product.name);
		listBox.setItemsSource(product.getGroups());
		listBox.selectItem(product.currentGroup);
	}

	/**
	 * A null group is still stored, but the list and viewer keep showing the previous group;
	 * otherwise the viewer reloads with the group's modifiers at its current page size.
	 */
	public void setCurrentGroup(ModifierGroup currentGroup) {
		
		if (currentGroup != null) {
			listBox.selectItem(currentGroup);
			listBox.scrollToView(currentGroup);
			
			modifiersViewer.setDataSource(currentGroup.getModifiers(), modifiersViewer.getRecordsPerPage());
		}
		
		this.currentGroup = currentGroup;
	}
	
	public ModifierGroup getCurrentGroup() {
		return currentGroup;
	}

	public void refreshToolbars(ModifierGroup group, int totalSelectedUnits, int groupSelectedUnits, int [] partsPerUnit) {
		// Non-divisible groups show whole selected units on both toolbars.
		if (!group.isDivisible) {
			int selectedUnits = group.getSelectedUnits();
			toolbar.setData(totalSelectedUnits, groupSelectedUnits, selectedUnits);
			bottomToolbar.setData(totalSelectedUnits, groupSelectedUnits, selectedUnits);
			
		} else {
			// Divisible groups count four parts per unit, and the top toolbar gets the free
			// fraction scaled to units: groupSelectedUnits 2 with partsPerUnit {4, 2} gives
			// partsTotal 6, maxParts 8, freeParts 2, freeUnits 0.25, so it shows 0.5 of 2.
			int partsTotal = 0;
			for (int parts : partsPerUnit) {
				partsTotal += parts;
			}

			if(groupSelectedUnits > 0){
				int maxParts = groupSelectedUnits*4;
				int freeParts = maxParts - partsTotal;
				double freeUnits = (double) freeParts / (double) maxParts;
				toolbar.setDivisibleData(groupSelectedUnits * freeUnits, groupSelectedUnits);
			} else if(totalSelectedUnits > 0) { 
				int maxParts = totalSelectedUnits*4;
				int freeParts = maxParts - partsTotal;
				double freeUnits = (double) freeParts / (double) maxParts;
				toolbar.setDivisibleData(totalSelectedUnits * freeUnits, 0);
			} 
			bottomToolbar.setData(totalSelectedUnits, groupSelectedUnits, partsPerUnit);
		}
	}
	
    public void setUnitsMultiplier(double unitsMultiplier){
    	toolbar.setUnits(unitsMultiplier);
    }

	/**
	 * Updates only the price and currency labels, leaving units and title as setMainProduct left
	 * them.
	 */
	public void refreshTotalPrice(BigDecimal total) {
		// With no currency set, the total here shows two decimals.
		int decimalCount = 2;
		
		if (currency != null)
			decimalCount = currency.decimalCount;
		
		setLabelValue(LABEL_PRICE, DecimalUtils.getAmountAsString(total, decimalCount));
		setLabelValue(LABEL_CURRENCY_INITIALS, (currency != null) ? currency.getInitials() : "");
	}

	/**
	 * The viewer's selection is cleared before the redraw.
	 */
	public void refreshModifiersViewer() {
		modifiersViewer.clearSelection();
		modifiersViewer.refresh();
	}

	public void setPriceVisible(boolean isPriceVisible) {
		modifiersViewer.setPriceVisible(isPriceVisible);
	}
	
	public void setSelectionColor(int color) {
		listBox.setSelectionColor(color);
	}
	
	@Override
	protected void tipClick(int buttonId) {
	}

	/**
	 * Maps each button id to one action; BUTTON_ADD_EXTERNAL_PRODUCT relies on the process created
	 * in setActivity.
	 */
	@Override
	protected void buttonClick(int buttonId) {
		switch(buttonId) {
			case BUTTON_NEXT:
				activity.nextGroup();
				break;
				
			case BUTTON_ADD:
				activity.switchAddToMenuMode();
				break;

			case BUTTON_ADD_EXTERNAL_PRODUCT:
				addProductToMenuProcess.execute();
				break;

			case BUTTON_ADD_ALL_PRODUCTS:
				addAllProductsToMenu();
				break;
				
			case BUTTON_MOREPRODUCTS:
				activity.showMoreProductsPopup();
				break;
				
			case BUTTON_COMMENT:
				activity.enterComment();
				break;				
		}
	}
	
	/**
	 * Walks every group of the main product adding each eligible modifier, then restores the main
	 * product and the group current on entry, on success and on exception alike, so the screen
	 * ends on the group where it started.
	 */
	private void addAllProductsToMenu() {
		ModifierGroup initialGroup = currentGroup;
		try {
			
			ModifierProduct mainProduct = activity.controller.getMainProduct();
			
			for (ModifierGroup group : mainProduct.getGroups()) {

				// The flag is raised again for each group because a previous group with no
				// additions lowered it.
				activity.setAddingAllProductsToMenu(true);
				
				activity.selectGroup(group);
				
				boolean anyProductAdded = false;
				for (ModifierProduct product : group.getModifiers()) {
					// The manager's flag is re-read for each product, so once it reports the mode
					// off the rest of the group is skipped; disabled products never pass, and
					// unavailable ones pass only with permission 142.
					if (activity.outsideMenuManager.isAddingAllProductsToMenu() && !product.isDisabled && (user.hasPermission(142) || product.isUnavailable == false)) {
						// Units added are the smaller of the product's remaining availability and
						// the group's spare units, e.g. 3 available with 2 spare adds 2.
						double productAvailableUnits = activity.outsideMenuManager.getProductAvailableUnits(product.productId);
						double unitsMultiplier = activity.controller.getSpareUnitsInCurrentGroup();
						activity.setUnitsMultiplier(Math.min(productAvailableUnits, unitsMultiplier));
						activity.addModifier(product);
						anyProductAdded = true;
					}
				}
				
				if (!anyProductAdded)
					activity.setAddingAllProductsToMenu(false);
			}

			activity.setAddingAllProductsToMenu(false);
			
			activity.controller.modifierBuilder.setCurrentProduct(activity.controller.getMainProduct());
			activity.selectGroup(initialGroup);
			
		}
		catch (Exception ex) {
			// The restore steps repeat so a failure mid-loop does not leave add-all mode on or a
			// secondary product current.
			ex.printStackTrace();
			activity.setAddingAllProductsToMenu(false);
			activity.controller.modifierBuilder.setCurrentProduct(activity.controller.getMainProduct());
			activity.selectGroup(initialGroup);
		}
	}

	@Override
	public void onPageChanged(PageViewer viewer, int page) {
	}

	/**
	 * Loads the page the viewer asks for through the listener set in initializeLayout.
	 */
	@Override
	public void onPageLoadRequested(PageViewer viewer, int pageIndex) {
		modifiersViewer.setPage(pageIndex);
	}

	/**
	 * A tap in ALLERGENS_AREA on a product with allergens becomes a product-info query only when
	 * the configuration shows the info icon; otherwise, including such taps with the icon off, the
	 * product is added if it is not disabled and is either available or the user holds permission
	 * 142.
	 */
	@Override
	public void onItemSelected(PageViewer viewer, Object item, int position) {
		ModifierProduct product = (ModifierProduct) item;
		
		if ((position == ALLERGENS_AREA) && product.hasAllergens)
			if(activity.configuration != null && activity.configuration.getPosTypeConfiguration().showProductInfoIcon) {
                sendProductInfoQuerySelected((ModifierProduct) item);
                return;
			}
		
		// Unavailable products can only be added with the matching permission
		if (!product.isDisabled)
			if(user.hasPermission(142) || product.isUnavailable == false)
				activity.addModifier(product);
	}
	
	@Override
	public void onItemDeselected(PageViewer viewer, Object item, int position) {
	}

	/**
	 * Called by the group list box; the selected group is handed to the activity.
	 */
	@Override
	public void onItemSelected(Object sender, int position, Object item) {
		ModifierGroup group = (ModifierGroup) item;
		activity.selectGroup(group);		
	}

	/**
	 * Delete on the top toolbar is passed to the activity as removeGroupSelection.
	 */
	@Override
	public void onToolbarDeleteClick() {
		activity.removeGroupSelection();
	}

	/**
	 * True turns AddToMenu into a red Cancel button and shows the add-to-menu set; false restores
	 * the default style, caption and normal buttons.
	 */
	public void setAddingToMenuStyle(boolean addingToMenu) {
		if (addingToMenu) {
			setCancelMode();
		}
		else
			setAddToMenuMode();
	}
	
	private void setCancelMode() {
		addToMenuButton.setRedStyle();
		addToMenuButton.setCaption(MsgCloud.getMessage("Cancel"));
		
		showAddToMenuButtons();
	}
	
	private void setAddToMenuMode() {
		addToMenuButton.setDefaultStyle();
		addToMenuButton.setCaption(MsgCloud.getMessage("AddToMenu"));
		
		showButtons();
	}
	
	private void showButtons() {
		addAllProductsButton.setVisibility(View.GONE);
		addProductToMenuButton.setVisibility(View.GONE);
		moreProductsButton.setVisibility(View.VISIBLE);
		commentButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		// Places AddToMenu directly right of Comment, using Comment's current on-screen x and
		// width.
		addToMenuButton.setX(commentButton.getX() + commentButton.getWidth());
	}
	
	private void showAddToMenuButtons() {
		moreProductsButton.setVisibility(View.GONE);
		commentButton.setVisibility(View.GONE);
		nextButton.setVisibility(View.GONE);
		addAllProductsButton.setVisibility(View.VISIBLE);
		
		// The external-product button appears only when the permission read in setUser was
		// granted.
		if (isAddExternalProductsToMenu)
			addProductToMenuButton.setVisibility(View.VISIBLE);

		// AddToMenu takes the slot of the now hidden Next button, a scaled 30 to its left.
		addToMenuButton.setX(nextButton.getX() - ScreenHelper.getScaled(30));
	}

	/**
	 * Also toggles AddToMenu itself, which in add-to-menu mode is the Cancel button.
	 */
	public void enableAddToMenuButtons(boolean enabled) {
		addAllProductsButton.setEnabled(enabled);
		addProductToMenuButton.setEnabled(enabled);
		addToMenuButton.setEnabled(enabled);
	}

	public void setHandheldDevice(boolean isHandheldDevice) {
		modifiersViewer.setIsHandheldDevice(isHandheldDevice);
	}
	
	/**
	 * Does nothing when no listener has been set.
	 */
	private void sendProductInfoQuerySelected(ModifierProduct product) {
		if (listener != null)
			listener.onProductInfoQuerySelected(product);		
	}

	/**
	 * Relays a product-info query received through this interface to this frame's own listener.
	 */
	@Override
	public void onProductInfoQuerySelected(ModifierProduct product) {
		sendProductInfoQuerySelected(product);
	}

	public void setOnModifierSelectorEventListener(OnModifierSelectorEventListener listener) {
		this.listener = listener;	
	}

	/**
	 * Must be called before initializeLayout and before any item or add-all action, since those
	 * read user permissions; permission 272 is read once here, so later changes to it are not
	 * seen.
	 */
	public void setUser(User user) {
		this.user = user;

		isAddExternalProductsToMenu = user.hasPermission(272);
	}

}
