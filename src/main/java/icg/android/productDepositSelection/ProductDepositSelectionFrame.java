/*
 * Lays out and drives a product-deposit selection screen with a title label, a top toolbar that
 * receives unit counts, a paged product viewer, a bottom toolbar and a pair of Sell/Return toggle
 * buttons. The owning activity calls initializeLayout first, which picks the page size and widths
 * from the screen resolution and orientation. It then calls setDataSource to feed products into
 * the viewer. When onItemSelected fires, the product goes to the activity's addProductDeposit
 * together with whether Sell is the selected mode. The mode lives in a static flag, so it carries
 * over between frames and decides which button starts highlighted.
 */
package icg.android.productDepositSelection;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import icg.android.controls.FlatButton;
import icg.android.controls.OnItemSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.android.controls.form.RelativeLayoutForm;
import icg.android.controls.pageViewer.OnPageViewerEventListener;
import icg.android.controls.pageViewer.PageViewer;
import icg.android.productDepositSelection.controls.OnProductDepositToolBarListener;
import icg.android.productDepositSelection.controls.ProductDepositBottomToolbar;
import icg.android.productDepositSelection.controls.ProductDepositTopToolbar;
import icg.android.productDepositSelection.controls.ProductDepositViewer;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;

import java.util.List;

public class ProductDepositSelectionFrame extends RelativeLayoutForm implements OnPageViewerEventListener, OnItemSelectedListener, OnProductDepositToolBarListener{

	/**
	 * Ids for the controls added in initializeLayout. buttonClick switches on the two button ids,
	 * so every id must stay distinct.
	 */
	private final int LABEL_TITLE = 10;
	
	private final int VIEWER_PRODUCTS = 20;
	private final int TOOLBAR = 30;
	private final int BOTTOM_TOOLBAR = 40;	
	private final int BUTTON_SALE = 70;
	private final int BUTTON_RETURN = 80;
	
	private ProductDepositSelectionActivity activity;
	
	private List<Product> products;
	/**
	 * Set only by initializeLayout, from the screen resolution, and handed to the viewer in
	 * setDataSource. The layout must therefore be initialized before data is set. It stays 0 for
	 * any resolution other than RES4_3 or RES16_9.
	 */
	private int recordsPerPage;
	private FlatButton saleButton;
	private FlatButton returnButton;
	
	private boolean isInitialized;
	public ProductDepositTopToolbar toolbar;
	public ProductDepositViewer productsViewer;
	private ProductDepositBottomToolbar bottomToolbar;
	/**
	 * Static, so the last choice made with the buttons outlives this frame and sets the starting
	 * highlight of the next one. True means Return starts selected.
	 */
	public static boolean isReturnByDefault = true;
	
	public ProductDepositSelectionFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		isInitialized = false;
		toolbar = new ProductDepositTopToolbar(context, attrs);
		productsViewer = new ProductDepositViewer(context, attrs);
		bottomToolbar = new ProductDepositBottomToolbar(context, attrs);
		
	}
	
	public void initializeLayout() {
	
		// The guard makes repeated calls harmless; controls are added only on the first call.
		if (!isInitialized) {
			
			int toolbarHeight = 0;
			int toolbalTopGap = 0;
			
			if (ScreenHelper.isHorizontal)
				toolbarHeight = 40;
			else {
				toolbarHeight = 60;
				toolbalTopGap = 10;
			}
			
			// Unscaled width shared by the separator line, both toolbars and the viewer. It stays
			// 0 when the resolution matches neither case.
			int controlRightLimit = 0;
			
			switch (ScreenHelper.screenResolution) {
			case RES4_3:			
				if (ScreenHelper.isHorizontal)
					recordsPerPage = 18;
				else
					recordsPerPage = 9;
				
				// The title starts empty and setDataSource fills in its text. The font size grows
				// by 10 in portrait, e.g. 36 + 10 = 46 on a 4:3 portrait screen.
				addLabel(LABEL_TITLE, 10, 10, "", 600, FontType.BEBAS, 36 + toolbalTopGap, Color.rgb(112, 169, 101));
				controlRightLimit = 680;
				break;
			case RES16_9:
				// For example, a 16:9 landscape screen gets 21 products per page and a width of
				// 870, or 945 when extra-panoramic.
				if (ScreenHelper.isHorizontal)
					recordsPerPage = 21;
				else
					recordsPerPage = 12;
				
				if (ScreenHelper.isExtraPanoramic)
					controlRightLimit = 945;
				else
					controlRightLimit = 870;				
				addLabel(LABEL_TITLE, 10, 10, "", 600, FontType.BEBAS, 40 + toolbalTopGap, Color.rgb(112, 169, 101));
				break;
			default:
				break;
			}			
			
			int productsTopGap;
			if (ScreenHelper.isHorizontal)
				productsTopGap = 45;
			else
				productsTopGap = 55;
			
			if (ScreenHelper.isHorizontal){
				addLine(0, 10, 55, controlRightLimit, 55, Color.rgb(170, 170, 170));
			}
			else{
				addLine(0, 10, 65, controlRightLimit, 65, Color.rgb(170, 170, 170));
			}
			
			// Vertical positions stack up. In landscape the toolbar sits at 45 + 25 = 70 and the
			// viewer at 70 + 55 = 125. In portrait they sit at 55 + 25 = 80 and 80 + 72 = 152.
			int toolbarGap = 25;
			
			addCustomView(TOOLBAR, 5, productsTopGap + toolbarGap, toolbar);	
			toolbar.setSize(ScreenHelper.getScaled(controlRightLimit), ScreenHelper.getScaled(toolbarHeight));
			toolbar.setOnProductDepositToolBarListener(this);
			
			int entryViewerGap = 0;
			
			if (ScreenHelper.isHorizontal)
				entryViewerGap = 55;
			else
				entryViewerGap = 72;
			
			addCustomView(VIEWER_PRODUCTS, 15, productsTopGap + toolbarGap + entryViewerGap, productsViewer);
			
			productsViewer.setSize(ScreenHelper.getScaled(controlRightLimit), ScreenHelper.getScaled(450));
			
			productsViewer.setOnPageViewerEventListener(this);
			
			addCustomView(BOTTOM_TOOLBAR, 5, 550, bottomToolbar);	
			bottomToolbar.setSize(ScreenHelper.getScaled(controlRightLimit), ScreenHelper.getScaled(toolbarHeight));
			
			int buttonHeight = 80;

			if (ScreenHelper.isHorizontal) {
				buttonHeight = 50;
			}

			// Exactly one of the two buttons starts green and selected, chosen by
			// isReturnByDefault. onItemSelected later reads saleButton.isSelected to tell a sale
			// from a return.
			if (ScreenHelper.isHorizontal) {
				saleButton = addFlatButton(BUTTON_SALE, 10, 605, 180, buttonHeight, MsgCloud.getMessage("ToSell"));

				if (!isReturnByDefault) {
					saleButton.setGreenStyle();
					saleButton.setSelected(true);
				}

				returnButton = addFlatButton(BUTTON_RETURN, 190, 605, 180, buttonHeight, MsgCloud.getMessage("ToReturn"));

				if (isReturnByDefault) {
					returnButton.setGreenStyle();
					returnButton.setSelected(true);
				}

			} else {
				saleButton = addFlatButton(BUTTON_SALE, 10, 605, 165, buttonHeight, MsgCloud.getMessage("ToSell"));
				saleButton.setTextSize(25);
				if (!isReturnByDefault) {
					saleButton.setGreenStyle();
					saleButton.setSelected(true);
				}
				returnButton = addFlatButton(BUTTON_RETURN, 190, 605, 165, buttonHeight, MsgCloud.getMessage("ToReturn"));
				returnButton.setTextSize(25);
				if (isReturnByDefault) {
					returnButton.setGreenStyle();
					returnButton.setSelected(true);
				}
			}

			isInitialized = true;
		}
	}	
		
	public void setItemSize(int width, int height) {
		this.productsViewer.setItemSize(width, height);
	}
	
	/**
	 * Repositions the viewer and everything below it for a viewer size given in pixels. Example in
	 * landscape with height 400: topMargin is getScaled(110) + 400, and both buttons sit
	 * getScaled(50) below that. In portrait the buttons are placed from the right edge instead, at
	 * screenWidth minus getScaled(333) and minus getScaled(168).
	 */
	public void setProductDepositSelectorSize(int width, int height) {
		
		int marginLeft = ScreenHelper.getScaled(15);
		int marginTop = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 115 : 150);
		
		this.productsViewer.setMargins(marginLeft, marginTop);
		this.productsViewer.setSize(width, height);
		
		int topMargin = ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 110 : 150) + height;
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.bottomToolbar.getLayoutParams();
		layoutParams.topMargin = topMargin;
		
		if (ScreenHelper.isHorizontal)
			saleButton.setMargins((int) saleButton.getX(), ScreenHelper.getScaled(50) + topMargin);
		else
			saleButton.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(333), ScreenHelper.getScaled(70) + topMargin);
	
		if (ScreenHelper.isHorizontal)
			returnButton.setMargins(ScreenHelper.getScaled(190), ScreenHelper.getScaled(50) + topMargin);
		else
			returnButton.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(168), ScreenHelper.getScaled(70) + topMargin);
	}
	
	/**
	 * The width argument is used as given, so callers pass pixels. Only the height is scaled: 40
	 * in landscape, 60 in portrait.
	 */
	public void setControlRightLimit(int controlRightLimit) {
		int toolbarHeight = 60;
		
		if (ScreenHelper.isHorizontal)
			toolbarHeight = 40;
		
		toolbar.setSize(controlRightLimit, ScreenHelper.getScaled(toolbarHeight));
		bottomToolbar.setSize(controlRightLimit, ScreenHelper.getScaled(toolbarHeight));
		
	}
	
	public void setActivity(ProductDepositSelectionActivity activity) {
		this.activity = activity;
	}

	/**
	 * A null list leaves the title and viewer untouched but is still stored, and
	 * clearSelectedUnits later iterates over that field.
	 */
	public void setDataSource(List<Product> products) {
		this.products = products;
		
		if (products != null) {
			setLabelValue(LABEL_TITLE, MsgCloud.getMessage("ProductDeposits"));
			productsViewer.setDataSource(products, recordsPerPage);
		}
	}
	
	public void initializePage() {
		productsViewer.initializePage();
	}	
	
	@Override
	protected void buttonClick(int buttonId){
		// Keeps the two buttons mutually exclusive and records the choice in the static flag. Any
		// other id falls through without effect.
		switch(buttonId){
			case BUTTON_SALE:
				saleButton.setGreenStyle();
				saleButton.setSelected(true);
				returnButton.setDefaultStyle();
				returnButton.setSelected(false);
				isReturnByDefault = false;
				break;
			case BUTTON_RETURN:
				saleButton.setDefaultStyle();
				saleButton.setSelected(false);
				returnButton.setGreenStyle();
				returnButton.setSelected(true);
				isReturnByDefault = true;
				break;		
		}
	}
	
	public void refreshProductsViewer() {
		
		productsViewer.clearSelection();
		productsViewer.refresh();
	}

	/**
	 * Resets the units on the toolbar and on every product of the stored list. The loop expects
	 * setDataSource to have stored a non-null list.
	 */
	public void clearSelectedUnits() {
		toolbar.clearSelectedUnits();
	
		for (Product product: products) {
			product.clearSelectedUnits();
		}
	}
	
	public void setSelectedUnits(int selectedUnits) {
		toolbar.setSelectedUnits(selectedUnits);
	}
	
	public void setFixedUnits(int units) {
		toolbar.setUnits(units);
	}

	@Override
	public void onPageLoadRequested(PageViewer pageViewer, int pageIndex) {
		productsViewer.setPage(pageIndex);
	}
	
	@Override
	public void onPageChanged(PageViewer pageViewer, int pageIndex) {
		
	}

	@Override
	public void onItemSelected(PageViewer pageViewer, Object entity, int index) {
		// The entity is cast to Product, so the viewer must hold only products. The Sell button's
		// selected state is passed as the mode: true for a sale, false for a return.
		Product product = ((Product) entity);
		activity.addProductDeposit(saleButton.isSelected, product);
	}
	
	@Override
	public void onItemDeselected(PageViewer pageViewer, Object order, int index) {
	}

	@Override
	public void onToolbarDeleteClick() {
		
		activity.removeSelection();
	}
}
