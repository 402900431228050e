package icg.android.productionTeam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The content of the production team screen, under its menu.
 */
public class ProductionTeamFrame extends RelativeLayout {

	public ProductionTeamFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
