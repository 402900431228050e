package icg.android.deliveryDriver;

import android.webkit.WebView;
import android.widget.RelativeLayout;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;
import icg.android.controls.infoMessageSnackbar.InfoMessageSnackBar;
import icg.android.database.services.ServiceType.ServiceTypeManager;
import icg.android.deliveryDriver.controls.OrdersToDeliverFrame;
import icg.android.documentList.documentViewer.DocumentViewer;
import icg.android.maps.MapsService;
import icg.tpv.entities.shop.Shop;

/**
 * The delivery driver's screen (portrait): the menu along the top, the route map under it and the
 * list of orders below the map. A ticket opens over the map and the list, and the notice bar sits
 * at the bottom.
 */
public class LayoutHelperDeliveryMen extends LayoutHelper {

	private final DeliveryMenActivity activity;
	private final ServiceTypeManager serviceTypeManager;
	private DocumentViewer documentViewer;

	public LayoutHelperDeliveryMen(DeliveryMenActivity activity, ServiceTypeManager serviceTypeManager) {
		this.activity = activity;
		this.serviceTypeManager = serviceTypeManager;
	}

	private int getMapHeight() {
		return (ScreenHelper.screenHeight - getMenuHeight()) * 2 / 5;
	}

	/** The map under the menu, showing the shop until the route is drawn. */
	public void setWebView(WebView webView, MapsService mapsService, Shop shop) {
		webView.getSettings().setJavaScriptEnabled(true);
		setBounds(webView, 0, getMenuHeight(), ScreenHelper.screenWidth, getMapHeight());
		if (shop != null)
			webView.loadDataWithBaseURL("https://www.pos-maps.example", mapsService.getService().generateOrdersHTML(), "text/html; charset=utf-8", "UTF-8", null);
	}

	/** The list of orders under the map, reporting to the screen. */
	public void setFrame(OrdersToDeliverFrame frame, DeliveryMenActivity activity, WebView webView) {
		frame.setActivity(activity, serviceTypeManager);
		int top = getMenuHeight() + getMapHeight();
		setBounds(frame, 0, top, ScreenHelper.screenWidth, ScreenHelper.screenHeight - top);
	}

	public void setInfoMessagePopup(InfoMessageSnackBar infoMessage) {
		int height = ScreenHelper.getScaled(90);
		infoMessage.setSize(ScreenHelper.screenWidth, height);
		infoMessage.setMargins(0, ScreenHelper.screenHeight - height);
		infoMessage.hide();
	}

	public void setDocumentViewer(DocumentViewer documentViewer) {
		this.documentViewer = documentViewer;
		documentViewer.setMargins(0, getMenuHeight());
		documentViewer.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - getMenuHeight());
		hideDocumentViewer();
	}

	public void showDocumentViewer() {
		if (documentViewer != null) {
			documentViewer.setVisibility(android.view.View.VISIBLE);
			documentViewer.bringToFront();
		}
	}

	public void hideDocumentViewer() {
		if (documentViewer != null)
			documentViewer.setVisibility(android.view.View.INVISIBLE);
	}

	private static void setBounds(android.view.View view, int left, int top, int width, int height) {
		if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			params.width = width;
			params.height = height;
			params.setMargins(left, top, 0, 0);
			view.setLayoutParams(params);
		}
	}
}
