package icg.android.productProperties.productPropertiesEditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the product properties screen, under its menu.
 */
public class ProductPropertiesEditorFrame extends RelativeLayout {

	public ProductPropertiesEditorFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
