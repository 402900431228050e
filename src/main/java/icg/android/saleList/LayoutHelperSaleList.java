/*
 * Computes and applies the position and size of each control on the sale list screen: filter
 * panels, popups, page viewer, pager and document viewer. Each setter picks fixed values by
 * orientation and ScreenHelper.screenResolution and scales them with ScreenHelper.getScaled.
 * Several setters read mainMenu.isDoubleMenuMode, so assignMainMenu must run before them. In
 * portrait the document viewer fills the screen and takes turns with the numeric keyboard through
 * showDocumentViewer and hideDocumentViewer, which share isDocumentViewerVisible. The keyboard
 * must be set before setDocumentViewer, because in portrait that call hides the viewer and shows
 * the keyboard.
 */
package icg.android.saleList;

import android.app.Activity;
import android.util.Size;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.MainMenu;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyboard;
import icg.android.controls.Pager;
import icg.android.controls.ScreenHelper;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.popups.posPopup.PosPopup;
import icg.android.popups.shopPopup.ShopPopup;
import icg.android.queuedOrderList.QueuedOrderListFilterPanel;
import icg.android.queuedOrderList.QueuedOrderListOptionsPopup;
import icg.android.saleOrderList.SaleOrderFilterPanel;
import icg.android.saleOrderList.SaleOrderOptionsPopup;

public class LayoutHelperSaleList extends LayoutHelper{
	/**
	 * Unscaled landscape height shared by the sale, order and queued order filter panels.
	 */
	private int FILTER_PANEL_HEIGHT = 400; 	
	/**
	 * Starts true, and in landscape nothing changes it, because hideDocumentViewer only acts in
	 * portrait and showDocumentViewer only acts when it is false.
	 */
	public boolean isDocumentViewerVisible;
	private NumericKeyboard keyboard;
	private DocumentViewer documentViewer;
	private SaleListActivity saleListActivity; 

	public LayoutHelperSaleList(Activity activity){
		// Starting visible lets the first hideDocumentViewer call in portrait take effect.
		isDocumentViewerVisible = true;
	}

	/**
	 * In landscape the panel sits below the main menu, at 60 scaled, or 90 in double menu mode.
	 * For 4:3 and 16:9 it is placed near the right edge, and for other resolutions at the left
	 * edge. In portrait it is anchored to the bottom: the top is screenHeight minus 410 scaled and
	 * the height is 410 scaled, with the document type list collapsed to fit.
	 */
	public void setFilterPanel(SaleFilterPanel filterPanel){
		if (ScreenHelper.isHorizontal){
			switch (ScreenHelper.screenResolution){
				case RES4_3:
					filterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(320), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60));
					break;
				case RES16_9:
					filterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(350), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60));
					break;
				default:
					filterPanel.setMargins(0, ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? 90 : 60));
					break;
			}
			
			filterPanel.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(FILTER_PANEL_HEIGHT));
		}
		else{
			filterPanel.setMargins(ScreenHelper.getScaled(10), ScreenHelper.screenHeight - ScreenHelper.getScaled(410));
			filterPanel.setSize(ScreenHelper.getScaled(450), ScreenHelper.getScaled(410));
			filterPanel.setDocumentTypeListCollapsed(true);
		}
	}
	
	
	/**
	 * Keeps the menu whose mode places the other parts, without resizing it: the vertical layouts
	 * size the menu themselves.
	 */
	public void assignMainMenu(MainMenu mainMenu) {
		this.mainMenu = mainMenu;
	}

	public void setSaleListActivity(SaleListActivity saleListActivity) {
		this.saleListActivity = saleListActivity;
	}

	/**
	 * Same landscape placement as setFilterPanel, except the top is always 60 scaled whatever the
	 * menu mode. In portrait the size comes from getFilterPanelSize, and the top is the screen
	 * height minus that panel height plus ScreenHelper.scale(40).
	 */
	public void setOrderFilterPanel(SaleOrderFilterPanel saleOrderFilterPanel){
		if (ScreenHelper.isHorizontal){
			switch (ScreenHelper.screenResolution){
				case RES4_3:
					saleOrderFilterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(320), ScreenHelper.getScaled(60));
					break;
				case RES16_9:
					saleOrderFilterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(350), ScreenHelper.getScaled(60));
					break;
				default:
					saleOrderFilterPanel.setMargins(0, ScreenHelper.getScaled(60));
					break;
			}
			
			saleOrderFilterPanel.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(FILTER_PANEL_HEIGHT));
		}
		else{
			Size size = getFilterPanelSize();
			saleOrderFilterPanel.setMargins(ScreenHelper.getScaled(10), ScreenHelper.screenHeight - size.getHeight() + ScreenHelper.scale(40));
			saleOrderFilterPanel.setSize(size.getWidth(), size.getHeight());
		}
	}
	
	/**
	 * Portrait filter panel size. setPageViewer and setOrderFilterPanel both use its height, so
	 * the page viewer is shortened by exactly the space the order filter panel takes.
	 */
	private Size getFilterPanelSize(){
		return new Size(ScreenHelper.getScaled(450), ScreenHelper.getScaled(540));
	}
	
	public void setPageViewer(SaleHeaderPageViewer pageViewer, boolean showHints){
		// Headers are taller in portrait, so every offset derived from headerHeight grows too.
		int headerHeight = ScreenHelper.isHorizontal ? 80 : 140;
		
		// extra space for the hints, only used in horizontal mode
		int hintsHeight = showHints ? headerHeight : 0;

		if (ScreenHelper.isHorizontal){
			// With hints shown in landscape, the page grid is reduced to fit the shorter viewer.
			if (showHints)
				pageViewer.setPageSize(7, 10);
				
			int pageViewerWidth, pageViewerMarginLeft, pageItemWidth, pageViewerFontSize;
			
			switch (ScreenHelper.screenResolution){
				case RES4_3:
					pageViewerWidth = 255;
					pageViewerMarginLeft = 2;
					pageItemWidth = 245;
					pageViewerFontSize = 16;
					break;
				case RES16_9:
					pageViewerWidth = 370;
					pageViewerMarginLeft = 6;
					pageItemWidth = 364;
					pageViewerFontSize = 20; 
					break;
				default:
					pageViewerWidth = 370;
					pageViewerMarginLeft = 20;
					pageItemWidth = 340;
					pageViewerFontSize = 20;
					break;
			}
			
			// Example, landscape with hints: headerHeight 80 and hintsHeight 80, so the top margin
			// is getScaled(220) and the height is screenHeight minus getScaled(240).
			pageViewer.setMargins(ScreenHelper.getScaled(pageViewerMarginLeft), ScreenHelper.getScaled(headerHeight + 60 + hintsHeight));
			pageViewer.setItemWidth(ScreenHelper.getScaled(pageItemWidth));
			pageViewer.setSize(ScreenHelper.getScaled(pageViewerWidth), ScreenHelper.screenHeight - ScreenHelper.getScaled(headerHeight + 80 + hintsHeight));
			pageViewer.setFontSize(pageViewerFontSize);
		}
		else{
			
			// In portrait hintsHeight is ignored. The top is 60 or 90 plus 140, and the height
			// stops above the 540-high filter panel area.
			pageViewer.setMargins(ScreenHelper.getScaled(40), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? (90 + headerHeight) : 60 + headerHeight));
			pageViewer.setItemWidth(ScreenHelper.getScaled(650));
			Size size = getFilterPanelSize();
			pageViewer.setSize(ScreenHelper.getScaled(660), ScreenHelper.screenHeight - size.getHeight() - ScreenHelper.getScaled(headerHeight));
			pageViewer.setFontSize(28);
		}	
	}
	
	public void setPager(Pager pager, boolean showHints){
		// Uses the same vertical offsets as setPageViewer, so in landscape the pager lines up
		// beside the page viewer at the same top and height.
		int pagerHeight = ScreenHelper.isHorizontal ? 80 : 110;
		
		// extra space for the hints, only used in horizontal mode
		int hintsHeight = showHints ? pagerHeight : 0;
		
		if (ScreenHelper.isHorizontal){
			int pagerX; 
			
			switch (ScreenHelper.screenResolution){
				case RES4_3:
					pagerX = 250; 
					break;
				case RES16_9: 
					pagerX = 378; 
					break;
				default:
					pagerX = 375;
					break;
			}
			
			pager.setMargins(ScreenHelper.getScaled(pagerX), ScreenHelper.getScaled(pagerHeight + 60 + hintsHeight));
			pager.setSize(ScreenHelper.getScaled(60), ScreenHelper.screenHeight - ScreenHelper.getScaled(pagerHeight + 80 + hintsHeight));
		}
		else{
			// In portrait the pager stands at x 700 scaled, just right of the 660-wide page viewer
			// that starts at 40. Its height leaves 540 plus 110 scaled for the header and filter
			// panel area.
			pager.setMargins(ScreenHelper.getScaled(700), ScreenHelper.getScaled(mainMenu.isDoubleMenuMode ? (90 + pagerHeight) : (60 + pagerHeight)));
			pager.setSize(ScreenHelper.getScaled(60), ScreenHelper.screenHeight - ScreenHelper.getScaled(540 + pagerHeight));
		}	
	}

	public void setDocumentViewer(DocumentViewer documentViewer){
		// The reference is kept so that showDocumentViewer and hideDocumentViewer can toggle it
		// later.
		this.documentViewer = documentViewer; 
		// These defaults apply to RES3_2, RES_TABLET7 and any other resolution not listed below.
		int width = 480, marginLeft = 420;
		
		switch (ScreenHelper.screenResolution){
			case RES3_2: break;
			case RES4_3:
				width = 415;
				marginLeft = 290;
				break;
			case RES16_9: 
				width = 480;
				marginLeft = 420;
				
				// Extra panoramic 16:9 screens widen the viewer from 480 to 520 while keeping the
				// 420 left margin.
				if (ScreenHelper.isExtraPanoramic){
					width = 520;
				}
				
				break;
			case RES_TABLET7: break;
		}
		
		if (ScreenHelper.isHorizontal){
			documentViewer.setMargins(ScreenHelper.getScaled(marginLeft), ScreenHelper.getScaled(70));
			documentViewer.setSize(ScreenHelper.getScaled(width), ScreenHelper.screenHeight - ScreenHelper.getScaled(80));

		}
		else{
			// In portrait the viewer covers the whole screen below the menu, leaving 2 scaled on
			// each side. Example without double menu: top getScaled(65) and height screenHeight
			// minus getScaled(70).
			documentViewer.setMargins(ScreenHelper.getScaled(2), ScreenHelper.getScaled((mainMenu.isDoubleMenuMode ? 90 : 60) + 5));
			documentViewer.setSize(ScreenHelper.screenWidth - ScreenHelper.getScaled(4), ScreenHelper.screenHeight - ScreenHelper.getScaled((mainMenu.isDoubleMenuMode ? 90 : 60) + 10));

			// The viewer starts hidden in portrait, which needs the keyboard already assigned
			// because hiding shows it.
			hideDocumentViewer();
		}
	}

	/**
	 * Does nothing if the viewer is already visible, so repeated calls do not toggle the keyboard
	 * again. On small vertical screens the main menu is switched to vertical mode while the viewer
	 * is shown.
	 */
	public void showDocumentViewer(){
		if (!isDocumentViewerVisible){
            documentViewer.show();
			keyboard.hide();
			isDocumentViewerVisible = true;
			if(saleListActivity != null && ScreenHelper.isSmallVertical(saleListActivity.configuration))
				saleListActivity.setMainMenuVerticalMode(true);
		}
	}

	/**
	 * Acts only in portrait while the viewer is visible; it swaps in the keyboard and turns the
	 * main menu's vertical mode off on small vertical screens.
	 */
	public void hideDocumentViewer(){
		if (isDocumentViewerExpanded()){
			documentViewer.hide();
			keyboard.show();
			isDocumentViewerVisible = false;
			if(saleListActivity != null && ScreenHelper.isSmallVertical(saleListActivity.configuration))
				saleListActivity.setMainMenuVerticalMode(false);
		}
	}

	/**
	 * True only in portrait, where a visible viewer covers the screen; in landscape the viewer
	 * sits beside the list and is never hidden.
	 */
	public boolean isDocumentViewerExpanded(){
		return !ScreenHelper.isHorizontal && isDocumentViewerVisible;
	}
	
	/**
	 * Keeps its own reference for the viewer toggling, and still lets the base class handle the
	 * keyboard.
	 */
	@Override
	public void setNumericKeyboard(NumericKeyboard keyboard){
		this.keyboard = keyboard;
		super.setNumericKeyboard(keyboard);
	}

	public void setDocumentTypePopup(DocumentTypePopup documentTypePopup) {

		// In landscape the popup gets a fixed size and left margin for 4:3 and 16:9, with its top
		// at 63 scaled; for other resolutions the three values stay 0.
		if (ScreenHelper.isHorizontal) {
			int width = 0, height = 0, marginLeft = 0;

			switch (ScreenHelper.screenResolution) {
				case RES4_3:
					width = 337;
					height = 450;
					marginLeft = 690;
					break;
				case RES16_9:
					width = 370;
					height = 450;
					marginLeft = 914;
					break;
				case RES3_2:
					break;
				case RES_TABLET7:
					break;
				default:
					break;
			}

			documentTypePopup.setWindowSize(ScreenHelper.getScaled(width), ScreenHelper.getScaled(height));
			documentTypePopup.setMargins(ScreenHelper.getScaled(marginLeft), ScreenHelper.getScaled(63));
		} else {

			int windosWidth = 520;
			int windowHeight = 750;

			int width = ScreenHelper.getScaled(windosWidth);
			int height = ScreenHelper.getScaled(windowHeight);

			documentTypePopup.setWindowSize(width, height);

			//center in the screen
			int marginLeft = (ScreenHelper.screenWidth - width) / 2;
			int marginTop = (ScreenHelper.screenHeight - height) / 2;
			documentTypePopup.setMargins(marginLeft, marginTop);
		}
	}

	public void setPosPopup(PosPopup posPopup){
		posPopup.centerInScreen();
	}
	
	public void setShopPopup(ShopPopup shopPopup){
		shopPopup.centerInScreen();
	}

	public void setOptionsPopup(DocumentOptionsPopup optionsPopup){
		// The cast assumes the popup's parent is a RelativeLayout, since margins are written
		// straight into its layout params.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)optionsPopup.getLayoutParams();

		if (ScreenHelper.isHorizontal) {
			// Resolutions other than 4:3 and 16:9 keep a left margin of 0.
			int margin = 0;

			switch (ScreenHelper.screenResolution){
				case RES4_3:
					margin = 700; break;
				case RES16_9:
					margin = 850; break;
			}

			layoutParams.setMargins(ScreenHelper.getScaled(margin), ScreenHelper.getScaled(80), 0, 0);
			optionsPopup.setSize(ScreenHelper.getScaled(390), ScreenHelper.getScaled(670));
		}
		else {
			int width = ScreenHelper.getScaled(625);
			int height = ScreenHelper.getScaled(1030);

			//center in the screen
			layoutParams.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2, 0, 0);
			optionsPopup.setSize(width, height);

			//no arrow direction
			optionsPopup.setDirection(MenuPopup.Direction.none);
		}
	}

	/**
	 * Same placement logic as setOptionsPopup, with a smaller window: 300 by 380 in landscape and
	 * 470 by 500 centred in portrait.
	 */
	public void setOrderOptionsPopup(SaleOrderOptionsPopup orderOptionsPopup) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)orderOptionsPopup.getLayoutParams();

		if (ScreenHelper.isHorizontal) {
			int margin = 0;

			switch (ScreenHelper.screenResolution){
				case RES4_3:
					margin = 700; break;
				case RES16_9:
					margin = 850; break;
			}

			layoutParams.setMargins(ScreenHelper.getScaled(margin), ScreenHelper.getScaled(80), 0, 0);
			orderOptionsPopup.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(380));
		}
		else {
			int width = ScreenHelper.getScaled(470);
			int height = ScreenHelper.getScaled(500);

			//center in the screen
			layoutParams.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2, 0, 0);
			orderOptionsPopup.setSize(width, height);

			//no arrow direction
			orderOptionsPopup.setDirection(MenuPopup.Direction.none);
		}
	}

	/**
	 * Same placement logic again, with the smallest landscape height of 150 and a centred 470 by
	 * 400 window in portrait.
	 */
	public void setQueuedOrderOptionsPopup(QueuedOrderListOptionsPopup queuedOrderOptionsPopup) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)queuedOrderOptionsPopup.getLayoutParams();

		if (ScreenHelper.isHorizontal) {
			int margin = 0;

			switch (ScreenHelper.screenResolution){
				case RES4_3:
					margin = 700; break;
				case RES16_9:
					margin = 850; break;
			}

			layoutParams.setMargins(ScreenHelper.getScaled(margin), ScreenHelper.getScaled(80), 0, 0);
			queuedOrderOptionsPopup.setSize(ScreenHelper.getScaled(300), ScreenHelper.getScaled(150));
		}
		else {
			int width = ScreenHelper.getScaled(470);
			int height = ScreenHelper.getScaled(400);

			//center in the screen
			layoutParams.setMargins((ScreenHelper.screenWidth - width) / 2, (ScreenHelper.screenHeight - height) / 2, 0, 0);
			queuedOrderOptionsPopup.setSize(width, height);

			//no arrow direction
			queuedOrderOptionsPopup.setDirection(MenuPopup.Direction.none);
		}
	}

	/**
	 * Landscape placement matches setOrderFilterPanel. In portrait the top is screenHeight minus
	 * 470 scaled and the height is 500 scaled.
	 */
	public void setQueuedOrderFilterPanel(QueuedOrderListFilterPanel filterPanel) {
        if (ScreenHelper.isHorizontal) {
            switch (ScreenHelper.screenResolution) {
                case RES4_3:
                    filterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(320), ScreenHelper.getScaled(60));
                    break;
                case RES16_9:
                    filterPanel.setMargins(ScreenHelper.screenWidth - ScreenHelper.getScaled(350), ScreenHelper.getScaled(60));
                    break;
                default:
                    filterPanel.setMargins(0, ScreenHelper.getScaled(60));
                    break;
            }

            filterPanel.setSize(ScreenHelper.getScaled(350), ScreenHelper.getScaled(FILTER_PANEL_HEIGHT));
        } else {
            filterPanel.setMargins(ScreenHelper.getScaled(10), ScreenHelper.screenHeight - ScreenHelper.getScaled(470));
            filterPanel.setSize(ScreenHelper.getScaled(450), ScreenHelper.getScaled(500));
        }
    }

	/**
	 * Stores the keyboard for the viewer toggling and sets its unscaled size to 333 by 300,
	 * without passing it to the base class the way setNumericKeyboard does.
	 */
	public void assignNumericKeyboard(NumericKeyboard keyboard){
		this.keyboard = keyboard;
		this.keyboardWidth = 333;
		this.keyboardHeight = 300;
	}	
}
