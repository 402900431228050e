package icg.android.gatewayPayment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.country.Country;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The country of residence of a tax-free customer: every country but the ones hidden (those whose
 * residents cannot claim the refund), by name; touching one answers the gateway with its
 * two-letter ISO code.
 */
public class FrameCountrySelector extends GatewayFrameBase {

	private GatewayPaymentActivity activity;
	private final LinearLayout countriesLayout;
	private final List<Integer> countriesToHide = new ArrayList<>();

	public FrameCountrySelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		addText(MsgCloud.getMessage("Country"), 30, CAPTION_COLOR);
		ScrollView scroll = new ScrollView(context);
		countriesLayout = new LinearLayout(context);
		countriesLayout.setOrientation(VERTICAL);
		scroll.addView(countriesLayout, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void setGatewayPaymentActivity(GatewayPaymentActivity activity) {
		this.activity = activity;
	}

	public void defineCountriesToHide(List<Integer> countryIds) {
		countriesToHide.clear();
		countriesToHide.addAll(countryIds);
	}

	@Override
	public void show() {
		loadCountries();
		super.show();
	}

	private void loadCountries() {
		countriesLayout.removeAllViews();
		Map<String, String> alpha2ByAlpha3 = getAlpha2Codes();
		List<Country> countries = Country.getCountries();
		Collections.sort(countries, (a, b) -> a.getCountryNameTranslated().compareToIgnoreCase(b.getCountryNameTranslated()));
		for (Country country : countries) {
			if (countriesToHide.contains(country.getCountryId()))
				continue;
			String alpha2 = alpha2ByAlpha3.get(country.getISOCodeAlpha3());
			if (alpha2 == null)
				continue;
			addOption(countriesLayout, country.getCountryNameTranslated(), v -> {
				if (activity != null)
					activity.onCountrySelected(alpha2);
			});
		}
	}

	/** ISO 3166 three-letter code -> two-letter code, from the codes the platform knows. */
	private static Map<String, String> getAlpha2Codes() {
		Map<String, String> codes = new HashMap<>();
		for (String alpha2 : Locale.getISOCountries()) {
			try {
				codes.put(new Locale("", alpha2).getISO3Country(), alpha2);
			} catch (java.util.MissingResourceException ignored) {
				// a code without a three-letter form cannot be matched
			}
		}
		return codes;
	}
}
