/*
 * Builds two rows in the shared popup layout from a kiosk configuration. The first shows the
 * loyalty card name with an Edit button; the second is an Image row with Edit and, when image
 * bytes exist, Delete. The buttons only report to the listener, so the popup shows a change only
 * after setDataContext is called again.
 */
package icg.android.posList.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.shop.Pos;

/**
 * The loyalty card a kiosk accepts as payment: its name and its image, each edited from here.
 */
public class LoyaltyConfigurationPopup extends ConfigurationPopupBase {

	public interface OnLoyaltyConfigurationPopupListener {
		void onLoyaltyNameEdit(String loyaltyName);

		void onLoyaltyImageEdit();

		void onLoyaltyImageDelete();
	}

	private OnLoyaltyConfigurationPopupListener listener;

	public LoyaltyConfigurationPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("LoyaltyCard"));
	}

	public void setOnLoyaltyConfigurationPopupListener(OnLoyaltyConfigurationPopupListener listener) {
		this.listener = listener;
	}

	/**
	 * configuration must not be null, since its fields are read directly; the rows are cleared
	 * first, so each call rebuilds them.
	 */
	public void setDataContext(Pos pos, KioskConfiguration configuration) {
		rowsLayout.removeAllViews();
		// A null name is shown as empty, and that same string is what onLoyaltyNameEdit receives,
		// as captured when the rows were built.
		String name = configuration.loyaltyCardName == null ? "" : configuration.loyaltyCardName;

		TextView editNameButton = createButton(MsgCloud.getMessage("Edit"), 0xFF8A8A8A);
		editNameButton.setOnClickListener(view -> {
			if (listener != null)
				listener.onLoyaltyNameEdit(name);
		});
		addRow(MsgCloud.getMessage("Name") + ": " + name, editNameButton);

		TextView editImageButton = createButton(MsgCloud.getMessage("Edit"), 0xFF8A8A8A);
		editImageButton.setOnClickListener(view -> {
			if (listener != null)
				listener.onLoyaltyImageEdit();
		});
		// An empty byte array counts as no image, so the Delete button is offered only when there
		// are image bytes.
		boolean hasImage = configuration.loyaltyCardImage != null && configuration.loyaltyCardImage.length > 0;
		if (hasImage) {
			TextView deleteImageButton = createButton(MsgCloud.getMessage("Delete"), 0xFFC0392B);
			deleteImageButton.setOnClickListener(view -> {
				if (listener != null)
					listener.onLoyaltyImageDelete();
			});
			addRow(MsgCloud.getMessage("Image"), editImageButton, deleteImageButton);
		} else
			addRow(MsgCloud.getMessage("Image"), editImageButton);
	}
}
