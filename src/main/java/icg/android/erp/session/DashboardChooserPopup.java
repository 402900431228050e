package icg.android.erp.session;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import icg.android.popups.optionsPopup.OptionsPopup;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.SellerProfileDashboard;

import java.util.List;

/**
 * Lets the seller pick one of the dashboards, web pages or apps of his profile. Each option's id is
 * the profile entry's id (getSellerProfileDashboardId) and its data the entry itself.
 */
public class DashboardChooserPopup extends OptionsPopup {

	public DashboardChooserPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(MsgCloud.getMessage("Dashboards"));
	}

	/**
	 * Lists the entries in their order and shows the popup. A null list shows it empty.
	 */
	public void show(List<SellerProfileDashboard> dashboards) {
		clearOptions();
		if (dashboards != null) {
			for (SellerProfileDashboard dashboard : dashboards) {
				String name = dashboard.getCompanyTpvOptionName();
				if (name == null || name.isEmpty())
					name = dashboard.getDashboardName();
				addOption(dashboard.getSellerProfileDashboardId(), name, dashboard);
			}
		}
		show();
	}

	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null)
			params = new RelativeLayout.LayoutParams(width, height);
		params.width = width;
		params.height = height;
		setLayoutParams(params);
	}

	public void setMargins(int left, int top) {
		ViewGroup.LayoutParams params = getLayoutParams();
		RelativeLayout.LayoutParams relativeParams = params instanceof RelativeLayout.LayoutParams
				? (RelativeLayout.LayoutParams) params
				: new RelativeLayout.LayoutParams(params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width, params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height);
		relativeParams.leftMargin = left;
		relativeParams.topMargin = top;
		setLayoutParams(relativeParams);
	}
}
