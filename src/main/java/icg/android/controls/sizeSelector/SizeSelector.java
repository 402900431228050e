package icg.android.controls.sizeSelector;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dagger.hilt.android.AndroidEntryPoint;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.product.ProductLoader;

import javax.inject.Inject;

/**
 * The panel of the modifier selection screen where the sizes of a product are chosen. Hilt
 * injects the product loader (Hilt_SizeSelector is its RelativeLayout base); the screen gives it
 * the configuration and places it through its layout helper. It starts hidden.
 */
@AndroidEntryPoint
public class SizeSelector extends Hilt_SizeSelector {

	@Inject
	ProductLoader productLoader;

	private IConfiguration configuration;

	public SizeSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setStroke(Math.max(1, ScreenHelper.getScaled(2)), 0xFFCCCCCC);
		background.setCornerRadius(ScreenHelper.getScaled(6));
		setBackground(background);
		setVisibility(INVISIBLE);
	}

	public void setConfiguration(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public void show() {
		setVisibility(VISIBLE);
		bringToFront();
	}

	public void hide() {
		setVisibility(INVISIBLE);
	}

	/** Size in pixels. */
	public void setSize(int width, int height) {
		ViewGroup.LayoutParams params = getLayoutParams();
		if (params != null) {
			params.width = width;
			params.height = height;
			setLayoutParams(params);
		}
	}

	/** Pixel position inside a RelativeLayout parent. */
	public void setMargins(int left, int top) {
		if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.setMargins(left, top, 0, 0);
			setLayoutParams(params);
		}
	}
}
