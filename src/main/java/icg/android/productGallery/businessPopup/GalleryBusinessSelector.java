/*
 * Options popup that lists the gallery's business types by name. Each option is numbered by its
 * list position and carries its GalleryBusiness as data. setItemsSource replaces the options and
 * records the current choice. A later pick is compared with that choice by name, then becomes the
 * current choice, and is passed to the listener with the resulting alreadySelected flag.
 */
package icg.android.productGallery.businessPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.popups.optionsPopup.OnOptionsPopupListener;
import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.gallery.GalleryBusiness;

import java.util.List;

/**
 * The business types of the gallery, to choose one. The choice reaches the
 * OnGalleryBusinessSelectorListener, telling whether it was already the chosen one.
 */
public class GalleryBusinessSelector extends OptionsPopup implements OnOptionsPopupListener {

	private OnGalleryBusinessSelectorListener listener;
	private GalleryBusiness selectedBusiness;

	public GalleryBusinessSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("BusinessType"));
		setOnOptionsPopupListener(this);
	}

	public void setOnGalleryBusinessSelectorListener(OnGalleryBusinessSelectorListener listener) {
		this.listener = listener;
	}

	public void setItemsSource(List<GalleryBusiness> businessTypes, GalleryBusiness selectedBusiness) {
		this.selectedBusiness = selectedBusiness;
		clearOptions();
		// A null list leaves the popup with no options, while the given current choice is still
		// recorded.
		if (businessTypes != null) {
			for (int i = 0; i < businessTypes.size(); i++)
				addOption(i, businessTypes.get(i).getName(), businessTypes.get(i));
		}
	}

	@Override
	public void onOptionSelected(OptionsPopup sender, int optionId, String optionText, Object optionData) {
		// Options whose data is not a GalleryBusiness are ignored, so the listener never receives
		// a null business.
		if (!(optionData instanceof GalleryBusiness))
			return;
		GalleryBusiness business = (GalleryBusiness) optionData;
		// The match is by name, not by identity, so an equal-named object from a reloaded list
		// still counts as already selected.
		boolean alreadySelected = selectedBusiness != null && selectedBusiness.getName().equals(business.getName());
		selectedBusiness = business;
		if (listener != null)
			listener.onGalleryBusinessSelected(alreadySelected, business);
	}
}
