package icg.android.kiosk.configuration;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import icg.android.controls.ScreenHelper;
import icg.android.posList.customViewer.ViewerPart;
import icg.android.posList.customViewer.ViewerResources;
import icg.android.posList.posViewer.OnPosViewerEventListener;
import icg.android.posList.posViewer.PosKioskConfiguration;
import icg.android.posList.posViewer.PosViewer;
import icg.android.posList.posViewer.SelfKioskConfiguration;
import icg.tpv.entities.configuration.LicenseType;
import icg.tpv.entities.kiosk.KioskConfiguration;
import icg.tpv.entities.shop.Pos;

/**
 * The content of the kiosk configuration screen, under its menu: the kiosk settings of the
 * terminal, drawn by the same part the terminal editor shows them with (the self-checkout part
 * for self-checkout and restaurant kiosks), scrolling. Touches on its fields reach the listener
 * as the terminal editor's field codes.
 */
public class KioskConfigurationFrame extends RelativeLayout {

	private final LinearLayout parts;
	private ViewerPart part;

	public KioskConfigurationFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFFFFFFF);
		ScrollView scrollView = new ScrollView(context);
		parts = new LinearLayout(context);
		parts.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(parts, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Heights as the terminal editor gives the part for each licence. */
	public void setDataContext(Pos pos, KioskConfiguration kioskConfiguration, OnPosViewerEventListener listener) {
		parts.removeAllViews();
		// the part sends its touches through a viewer of the terminal editor
		PosViewer viewer = new PosViewer(getContext(), null);
		viewer.setOnPosViewerEventListener(listener);
		int height;
		if (pos.getLicenseType() == LicenseType.SELF_CHECKOUT || pos.getLicenseType() == LicenseType.RKIOSK) {
			SelfKioskConfiguration selfKioskConfiguration = new SelfKioskConfiguration(getContext());
			height = selfKioskConfiguration.initialize(pos, kioskConfiguration);
			selfKioskConfiguration.setPosViewer(viewer);
			part = selfKioskConfiguration;
		} else {
			PosKioskConfiguration posKioskConfiguration = new PosKioskConfiguration(getContext());
			height = pos.getLicenseType() == LicenseType.KIOSKTABLET ? 1800
					: pos.getLicenseType() == LicenseType.KIOSK ? 2370 : 1062;
			posKioskConfiguration.setDataContext(pos, kioskConfiguration);
			posKioskConfiguration.setPosViewer(viewer);
			part = posKioskConfiguration;
		}
		part.setResources(new ViewerResources(getContext()));
		parts.addView(part, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenHelper.getScaled(height)));
	}

	/** Draws the settings again after a change. */
	public void refresh() {
		if (part != null)
			part.invalidate();
	}
}
