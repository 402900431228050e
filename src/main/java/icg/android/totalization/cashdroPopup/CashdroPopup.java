package icg.android.totalization.cashdroPopup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.controls.modalBackground.ModalBackground;
import icg.android.controls.selector.SelectorPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.cloud.CashdroDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that offers the cash machines of the terminal to choose the one that takes the payment,
 * over a modal background that the caller adds to its layout. The choice goes to the
 * OnCashdroPopupListener; closing only hides the popup.
 */
public class CashdroPopup extends SelectorPopup {

	private OnCashdroPopupListener listener;
	private ModalBackground background;

	public CashdroPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("CashDroControl"));
	}

	public void setOnCashdroPopupListener(OnCashdroPopupListener listener) {
		this.listener = listener;
	}

	/** Adds the background that darkens the screen under the popup; add it before the popup. */
	public void addBackgroundCashdroPopup(ViewGroup layout) {
		background = new ModalBackground(getContext(), null);
		layout.addView(background, new RelativeLayout.LayoutParams(ScreenHelper.screenWidth, ScreenHelper.screenHeight));
		background.hide();
	}

	/**
	 * The cash machines to offer. Takes the configuration's device list as it is (its elements are
	 * CashdroDevice); anything else in it is skipped.
	 */
	public void setDataSource(List<?> devices) {
		List<CashdroDevice> list = new ArrayList<>();
		if (devices != null)
			for (Object device : devices)
				if (device instanceof CashdroDevice)
					list.add((CashdroDevice) device);
		setItems(list);
	}

	/** With external cash enabled the machines are offered as external cash. */
	public void refreshCashDroLabelIfNeeded(boolean isExternalCashEnabled) {
		setTitle(MsgCloud.getMessage(isExternalCashEnabled ? "ExternalCash" : "CashDroControl"));
	}

	public void showCashdroPopup() {
		if (background != null) {
			background.show();
			background.bringToFront();
		}
		show();
	}

	public void hideCashdroPopup() {
		hide();
		hideBackground();
	}

	public void hideBackground() {
		if (background != null)
			background.hide();
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((CashdroDevice) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		hideCashdroPopup();
		if (listener != null)
			listener.onCashdroSelected((CashdroDevice) item);
	}

	@Override
	protected void onCloseClicked() {
		hideCashdroPopup();
	}
}
