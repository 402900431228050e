package icg.android.controls.citySelector;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.selector.SelectorPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.PostalCode;

import java.util.List;

/**
 * Lets the user pick one of the cities that share a postal code. Each row shows the postal code,
 * the city and its state; the choice (or null, when closed) goes to the OnCitySelectorListener.
 */
public class CitySelector extends SelectorPopup {

	private OnCitySelectorListener listener;

	public CitySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("City"));
	}

	public void setOnCitySelectorListener(OnCitySelectorListener listener) {
		this.listener = listener;
	}

	public void setCities(List<PostalCode> cities) {
		setItems(cities);
	}

	@Override
	protected String getItemCaption(Object item) {
		PostalCode city = (PostalCode) item;
		StringBuilder caption = new StringBuilder();
		if (city.postalCode != null && !city.postalCode.isEmpty())
			caption.append(city.postalCode).append("  ");
		if (city.name != null)
			caption.append(city.name);
		if (city.state != null && !city.state.isEmpty())
			caption.append(" (").append(city.state).append(")");
		return caption.toString();
	}

	@Override
	protected void onItemClicked(Object item) {
		if (listener != null)
			listener.onCitySelected((PostalCode) item);
	}

	@Override
	protected void onCloseClicked() {
		hide();
		if (listener != null)
			listener.onCitySelected(null);
	}
}
