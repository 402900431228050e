/*
 * Contract the page setup screen offers its controller: a command listener, the label design to
 * display, and a numeric entry popup.
 */
package icg.android.bakery.labelDesign.pageConfigFrame;

import icg.tpv.entities.label.LabelDesign;

public interface IPageConfigFrame 
{
	void setListener(PageConfigFrameListener listener);
	void setLabellDesign(LabelDesign labelDesign);
	void showNumericKeyboard(final int commandId, String title, int defaultValue);
}
