/*
 * Builds the market sale frame's controls, each with the frame's context. Every create method goes
 * through add, which attaches the control to the frame and returns it under its own type, so the
 * frame keeps typed references. The two popups are made scrollable, hidden and sized to the right
 * side of the screen before they are added. The total toolbar is initialized from the frame's
 * activity only when the frame has one.
 */
package icg.android.sale;

import android.view.View;

import icg.android.CashdroDisplayBar.CashDroDisplayBar;
import icg.android.controls.MenuPopup;
import icg.android.controls.NumericKeyPad;
import icg.android.controls.ScreenHelper;
import icg.android.controls.superMarket.FamilySelector;
import icg.android.controls.superMarket.MarketCustomerPanel;
import icg.android.controls.superMarket.MarketSaleFooter;
import icg.android.controls.superMarket.MidMarketOptionsToolbar;
import icg.android.controls.superMarket.TopMarketOptionsToolbar;
import icg.android.document.MainMenuDocument;
import icg.android.document.headerPopup.HeaderPopup;
import icg.android.document.linesPopup.LinesPopup;
import icg.android.sale.controls.documentLinesSelector.DocumentLinesSelector;
import icg.android.sale.controls.productSelector.ProductSelector;
import icg.android.sale.controls.receiptControl.IReceiptControl;
import icg.android.sale.controls.totalToolbar.TotalToolbar;

/**
 * Builds the controls of the market sale frame. Every control is added to the frame here; the
 * frame places the zone contents afterwards (RowsLayout) and keeps popups over them.
 */
public class ControlFactory {

	/**
	 * Android throws if a view that already has a parent is added again, so a control already
	 * attached is returned as it is.
	 */
	private static <T extends View> T add(MarketFrame frame, T view) {
		if (view.getParent() == null)
			frame.addView(view);
		return view;
	}

	public static NumericKeyPad createNumericKeyPad(MarketFrame frame) {
		return add(frame, new NumericKeyPad(frame.getContext(), null));
	}

	public static MainMenuDocument createMainMenu(MarketFrame frame) {
		return add(frame, new MainMenuDocument(frame.getContext(), null));
	}

	public static CashDroDisplayBar createCashDroDisplay(MarketFrame frame) {
		return add(frame, new CashDroDisplayBar(frame.getContext()));
	}

	public static TopMarketOptionsToolbar createTopMarketOptionsToolbar(MarketFrame frame) {
		return add(frame, new TopMarketOptionsToolbar(frame.getContext(), null));
	}

	public static MarketCustomerPanel createMarketCustomerPanel(MarketFrame frame) {
		return add(frame, new MarketCustomerPanel(frame.getContext(), null));
	}

	public static MidMarketOptionsToolbar createMidMarketOptionsToolbar(MarketFrame frame) {
		return add(frame, new MidMarketOptionsToolbar(frame.getContext(), null));
	}

	/** The total toolbar, initialized with the configuration and user of the frame's activity. */
	public static TotalToolbar createTotalToolbar(MarketFrame frame) {
		TotalToolbar toolbar = new TotalToolbar(frame.getContext(), null);
		// Without an activity the toolbar is still added, but uninitialized.
		if (frame.activity != null)
			toolbar.initialize(frame.activity.configuration, frame.activity.user);
		return add(frame, toolbar);
	}

	public static MarketSaleFooter createMarketSaleFooter(MarketFrame frame) {
		return add(frame, new MarketSaleFooter(frame.getContext(), null));
	}

	public static FamilySelector createFamilySelector(MarketFrame frame) {
		return add(frame, new FamilySelector(frame.getContext(), null));
	}

	public static ProductSelector createProductSelector(MarketFrame frame) {
		return add(frame, new ProductSelector(frame.getContext(), null));
	}

	/** The receipt of the market frame: a DocumentLinesSelector (the frame casts it back). */
	public static IReceiptControl createReceiptControl(MarketFrame frame) {
		// The caller gets the interface type; the concrete DocumentLinesSelector is all it gets
		// back.
		return add(frame, new DocumentLinesSelector(frame.getContext()));
	}

	/** Lines popup at the right of the screen, hidden. */
	public static LinesPopup createLinesPopup(MarketFrame frame) {
		LinesPopup popup = new LinesPopup(frame.getContext(), null);
		popup.setScrollable(true);
		// Both popups start hidden and are positioned before add, so they never show at a default
		// place.
		popup.hide();
		placeAtRight(popup);
		return add(frame, popup);
	}

	/** Header popup at the right of the screen, hidden. */
	public static HeaderPopup createHeaderPopup(MarketFrame frame) {
		HeaderPopup popup = new HeaderPopup(frame.getContext(), null);
		popup.setScrollable(true);
		popup.hide();
		placeAtRight(popup);
		return add(frame, popup);
	}

	private static void placeAtRight(MenuPopup popup) {
		// The popup spans 15% to 85% of the screen height; for example, a screen height of 1000
		// gives a top of 150 and a height of 700.
		int sy = (int) (ScreenHelper.screenHeight * 0.15f);
		int sw = ScreenHelper.scale(ScreenHelper.isMobileScreen() ? 550 : 450);
		int sh = (int) (ScreenHelper.screenHeight * 0.7f);
		// The left edge is chosen so the right edge sits a scaled 25 gap from the screen's right
		// side; the width is a scaled 550 on mobile screens and 450 otherwise.
		int sx = ScreenHelper.screenWidth - sw - ScreenHelper.scale(25, 25);
		popup.setMargins(sx, sy);
		popup.setDirection(MenuPopup.Direction.none);
		popup.setSize(sw, sh);
	}
}
