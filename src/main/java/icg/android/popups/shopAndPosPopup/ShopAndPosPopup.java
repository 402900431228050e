/*
 * Works in two stages in one options popup, told apart by isShowingPos: shops first, then the
 * terminals of the chosen shop. initialize must come before show, since it stores the activity
 * used to reach the UI thread and registers this popup on both loaders. The loaders' results
 * arrive through callbacks and are applied on the UI thread; the shop list is kept after the first
 * load, so later shows fill it at once. Terminals are fetched again each time a shop is chosen.
 */
package icg.android.popups.shopAndPosPopup;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.pos.OnPosLoaderListener;
import icg.android.database.models.pos.PosLoader;
import icg.android.database.models.shop.OnShopListLoaderListener;
import icg.android.database.models.shop.ShopListLoader;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.Shop;

import java.util.List;

/**
 * Chooses a shop and then one of its terminals, both loaded from the cloud: show() lists the shops
 * the user may see; choosing one lists its terminals; choosing a terminal reports both.
 */
public class ShopAndPosPopup extends OptionsPopup implements OnOptionsPopupListener, OnShopListLoaderListener, OnPosLoaderListener {

	private Activity activity;
	private User user;
	private ShopListLoader shopLoader;
	private PosLoader posLoader;
	private OnShopAndPosPopupListener listener;

	private List<Shop> shopList;
	private Shop selectedShop;
	/**
	 * Results for the stage not on screen are ignored: shops fill the list only in the shop stage,
	 * and terminals only in the terminal stage.
	 */
	private boolean isShowingPos = false;

	public ShopAndPosPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnOptionsPopupListener(this);
	}

	public void initialize(Activity activity, IConfiguration configuration, User user, ShopListLoader shopLoader, PosLoader posLoader) {
		this.activity = activity;
		this.user = user;
		this.shopLoader = shopLoader;
		this.posLoader = posLoader;
		shopLoader.setOnShopListLoaderListener(this);
		posLoader.setOnPosLoaderListener(this);
	}

	public void setOnShopAndPosPopupEventListener(OnShopAndPosPopupListener listener) {
		this.listener = listener;
	}

	/** Shows the shops; they are loaded the first time. */
	@Override
	public void show() {
		// Each show starts again at the shop stage.
		isShowingPos = false;
		selectedShop = null;
		setTitle(MsgCloud.getMessage("Shops"));
		clearOptions();
		// A cached list is shown at once; otherwise a load is requested and the options are filled
		// in onShopListLoaded. Without a user or loader the list stays empty.
		if (shopList != null)
			fillShops();
		else if (shopLoader != null && user != null)
			shopLoader.loadShopList(user.getShopLevelAccess(), user.getShopLevelId(), false);
		super.show();
	}

	private void fillShops() {
		clearOptions();
		for (Shop shop : shopList)
			addOption(shop.shopId, shop.getName(), shop);
	}

	@Override
	public void onShopListLoaded(List<Shop> shops) {
		// The list is cached even while terminals are shown, so the next show can use it.
		activity.runOnUiThread(() -> {
			shopList = shops;
			if (!isShowingPos)
				fillShops();
		});
	}

	@Override
	public void onPosListLoaded(List<Pos> posList) {
		activity.runOnUiThread(() -> {
			// Terminals arriving after the popup has left the terminal stage, for example after
			// show was called again, are dropped.
			if (!isShowingPos)
				return;
			clearOptions();
			for (Pos pos : posList)
				addOption(pos.posId, pos.getPosName(), pos);
		});
	}

	@Override
	public void onError(String message, StackTraceElement[] stackTrace, ServiceErrorType type, String method) {
		// Errors from either loader show as a short toast; the list stays as it is.
		activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Choosing a shop switches to the terminal stage: the title becomes the shop's name, the
		// list is emptied and shown, and only then is its terminal list requested.
		if (optionData instanceof Shop) {
			selectedShop = (Shop) optionData;
			isShowingPos = true;
			setTitle(selectedShop.getName());
			clearOptions();
			super.show();
			posLoader.loadPosList(selectedShop.shopId);
		} else if (optionData instanceof Pos && selectedShop != null) {
			isShowingPos = false;
			if (listener != null)
				listener.onShopAndPosSelected(selectedShop, (Pos) optionData);
		}
	}
}
