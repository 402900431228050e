/*
 * An image tile that can be selected: an ImageView inside a rounded root whose background shows
 * the selected state. All three constructors run create, so the tile works from code or from XML.
 * The paddings are scaled through ScreenHelper.
 */
package icg.android.setup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import icg.android.controls.ScreenHelper;
import icg.android.start.R;

public class SetupInfoImage extends RelativeLayout {
	private ImageView imageView;
	private RelativeLayout root;
	/**
	 * The tile's own selection flag, kept here instead of View's state and read back by
	 * isSelected.
	 */
	boolean selected;
	
	public SetupInfoImage(Context context) {
		super(context);
		
		create();
	}
	
	public SetupInfoImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		create();
	}

	public SetupInfoImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		create();
	}	
	
	/**
	 * Must run before any other method, because every setter uses imageView or root found here.
	 */
	private void create() {
		inflate(getContext(), R.layout.setup_info_image, this);

		imageView = findViewById(R.id.image_view);
		root = findViewById(R.id.root);
	}
	
	public void setImage(int resource) {
		imageView.setImageResource(resource);
	}
	
	public void setImage(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * Scales each side separately, so left 10 and top 0 become the scaled value of 10 and zero.
	 */
	public void setPaddings(int left, int top, int right, int bottom) {
		imageView.setPadding(ScreenHelper.getScaled(left), ScreenHelper.getScaled(top), ScreenHelper.getScaled(right), ScreenHelper.getScaled(bottom));
	}
	/**
	 * Scales once and uses the same value on all four sides.
	 */
	public void setPaddings(int padding) {
		padding = ScreenHelper.getScaled(padding);
		imageView.setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Does not call super; it stores the flag and swaps the root background between the selected
	 * and the plain rounded drawable.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected)
			root.setBackgroundResource(R.drawable.white_rectangle_rounded_selected);
		else
			root.setBackgroundResource(R.drawable.white_rectangle_rounded);
	}	
	
	/**
	 * Reports the flag stored by setSelected above.
	 */
	@Override	
	public boolean isSelected() {
		return this.selected;
	}
}
