package icg.android.modifierSelection.controls;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.OnMenuSelectedListener;
import icg.android.controls.ScreenHelper;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.modifier.ModifierGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers what the product being edited can have besides its groups: for a menu, its other
 * orders; for any other product, its modifier groups that are not offered automatically. The
 * one chosen reaches the listener.
 */
public class OtherProductsPopup extends MenuPopup implements OnMenuSelectedListener {

	private final List<ModifierGroup> groups = new ArrayList<>();
	private boolean isMenuOrders;
	private OnOtherProductsPopupListener listener;

	public OtherProductsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		showCloseButton();
		setSize(ScreenHelper.getScaled(isHorizontalMode ? 340 : 510), ScreenHelper.getScaled(isHorizontalMode ? 500 : 900));
		super.setOnMenuSelectedListener(this);
	}

	public void setOnOtherProductsPopupListener(OnOtherProductsPopupListener listener) {
		this.listener = listener;
	}

	/** The other orders of the menu. */
	public void setMenuOrders(List<ModifierGroup> menuOrders) {
		setGroups(menuOrders, true, MsgCloud.getMessage("MoreOrders"));
	}

	/** The groups of the product that are not offered automatically. */
	public void setOtherGroups(List<ModifierGroup> otherGroups) {
		setGroups(otherGroups, false, MsgCloud.getMessage("MoreProducts"));
	}

	private void setGroups(List<ModifierGroup> newGroups, boolean isMenuOrders, String caption) {
		this.isMenuOrders = isMenuOrders;
		groups.clear();
		if (newGroups != null)
			groups.addAll(newGroups);
		clear();
		setCaption(caption);
		for (int i = 0; i < groups.size(); i++)
			addItem(i, groups.get(i).name, null);
	}

	@Override
	public void onMenuSelected(Object sender, int menuItemId) {
		hide();
		if (listener == null || menuItemId < 0 || menuItemId >= groups.size())
			return;
		ModifierGroup group = groups.get(menuItemId);
		if (isMenuOrders)
			listener.onOtherMenuOrderSelected(group);
		else
			listener.onOtherModifierGroupSelected(group);
	}
}
