package icg.android.hioBotSelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.selector.SelectorPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shop.Pos;
import icg.tpv.entities.shop.PosList;

/**
 * Asks which service robot does a task: one item per robot of the shop (each robot is a POS of
 * the shop). The choice, or the closing of the popup, goes to the OnHioBotSelectorListener.
 */
public class HioBotSelector extends SelectorPopup {

	private OnHioBotSelectorListener listener;

	public HioBotSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("SelectHioBot"));
	}

	public void setOnHioBotSelectorListener(OnHioBotSelectorListener listener) {
		this.listener = listener;
	}

	/** Lists the robots given, replacing those listed before. */
	public void load(PosList hioBots) {
		setItems(hioBots == null ? new PosList().getList() : hioBots.getList());
	}

	/** Forgets the robots listed, so the next load fills the list again. */
	public void clear() {
		setItems(new PosList().getList());
	}

	@Override
	protected String getItemCaption(Object item) {
		Pos pos = (Pos) item;
		String alias = pos.getAlias();
		return alias == null || alias.isEmpty() ? MsgCloud.getMessage("HioBot") + " " + pos.posId : alias;
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onHioBotSelected(false, (Pos) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onHioBotSelected(true, null);
	}
}
