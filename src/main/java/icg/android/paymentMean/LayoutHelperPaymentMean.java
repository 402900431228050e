/*
 * Places the payment-mean screen parts in scaled pixels. The file frame fills the screen below a
 * 60-unit top band, and the existing-in-cloud popup sits 390 across and 90 down. A null view is
 * skipped.
 */
package icg.android.paymentMean;

import android.app.Activity;

import icg.android.controls.LayoutHelper;
import icg.android.controls.ScreenHelper;

public class LayoutHelperPaymentMean extends LayoutHelper {
	
	public LayoutHelperPaymentMean(Activity activity) {
	}

	public void setFileFrame(PaymentMeanFileFrame fileFrame){
		if (fileFrame != null){
			fileFrame.setMargins(0, ScreenHelper.getScaled(60));
			fileFrame.setSize(ScreenHelper.screenWidth, ScreenHelper.screenHeight - ScreenHelper.getScaled(60));
			fileFrame.updateLayout();
		}
	}	
	
	public void setExistingInCloudPopup(ExistingPaymentMeansPopup popup){
		if (popup != null){
			popup.setMargins(ScreenHelper.getScaled(390), ScreenHelper.getScaled(90));
		}
	}
}
