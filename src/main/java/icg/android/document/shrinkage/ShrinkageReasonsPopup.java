package icg.android.document.shrinkage;

import android.content.Context;
import android.util.AttributeSet;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.database.models.shrinkageReason.ShrinkageReasonLoader;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.shrinkageReason.ShrinkageReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup that offers the shrinkage reasons. The first show asks the loader for them on a worker
 * thread; the listener receives them and hands them back with initializeShrinkagePopUp, which
 * shows the popup filled. Later shows reuse them until setIfShrinkageReasonLoaded(false).
 */
@AndroidEntryPoint
public class ShrinkageReasonsPopup extends Hilt_ShrinkageReasonsPopup {

	@Inject
	ShrinkageReasonLoader shrinkageReasonLoader;

	private OnShrinkageReasonsPopupListener listener;
	private boolean isLoaded = false;

	public ShrinkageReasonsPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("ShrinkageReason"));
	}

	public void setOnShrinkageReasonsPopupListener(OnShrinkageReasonsPopupListener listener) {
		this.listener = listener;
	}

	public void setIfShrinkageReasonLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	@Override
	public void show() {
		if (isLoaded) {
			super.show();
			return;
		}
		new Thread(() -> {
			List<ShrinkageReason> reasons;
			try {
				reasons = shrinkageReasonLoader.loadShrinkageReasons();
			} catch (Exception e) {
				return;
			}
			if (listener != null)
				listener.onShrinkageReasonsLoaded(reasons);
		}).start();
	}

	/** Fills the popup with the reasons and shows it. */
	public void initializeShrinkagePopUp(List<ShrinkageReason> reasons) {
		setItems(reasons == null ? new ArrayList<ShrinkageReason>() : reasons);
		isLoaded = true;
		super.show();
	}

	@Override
	protected String getItemCaption(Object item) {
		return ((ShrinkageReason) item).getName();
	}

	@Override
	protected void onItemClicked(Object item) {
		hide();
		if (listener != null)
			listener.onShrinkageReasonSelected((ShrinkageReason) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
	}
}
