/*
 * Fills an options popup with warehouses and reports the picked one to one registered listener,
 * passing on its own selections only as Warehouse objects.
 */
package icg.android.popups.warehousePopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.warehouse.Warehouse;

import java.util.List;

/** Lists the warehouses to choose one. */
public class WareHousePopup extends OptionsPopup implements OnOptionsPopupListener {

	/**
	 * Null until set; selections made meanwhile are dropped.
	 */
	private OnWareHousePopupEventListener listener;

	public WareHousePopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Warehouse"));
		setOnOptionsPopupListener(this);
	}

	public void setOnWareHousePopupEventListener(OnWareHousePopupEventListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces all options; a null list leaves none. Each warehouse's id becomes the option id,
	 * and the object itself becomes the option data read back on selection.
	 */
	public void setItemsSource(List<Warehouse> warehouses) {
		clearOptions();
		if (warehouses != null) {
			for (Warehouse warehouse : warehouses)
				addOption(warehouse.warehouseId, warehouse.getName(), warehouse);
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		if (listener != null && optionData instanceof Warehouse)
			listener.onWarehouseSelected((Warehouse) optionData);
	}
}
