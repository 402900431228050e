package icg.android.document.referenceSelector;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.android.AndroidEntryPoint;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.product.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup shown when a reference or barcode belongs to several products, to choose the one meant.
 * The choice, or the closing of the popup, goes to the OnReferenceSelectedListener.
 */
@AndroidEntryPoint
public class ReferenceSelector extends Hilt_ReferenceSelector {

	private OnReferenceSelectedListener listener;

	public ReferenceSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("SelectProduct"));
	}

	public void setOnReferenceSelectedListener(OnReferenceSelectedListener listener) {
		this.listener = listener;
	}

	/** Keeps the popup in the middle of a screen of that size. */
	public void CenterInScreen(int screenWidth, int screenHeight) {
		centerInScreen();
	}

	public void show(List<Product> products) {
		setItems(products == null ? new ArrayList<Product>() : products);
		show();
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((Product) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onReferenceSelected(false, (Product) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onReferenceSelected(true, null);
	}
}
