package icg.android.document.screenReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import icg.android.document.DocumentActivity;

/**
 * Hears the screen being switched off, to put the sale of a table on hold so that no other
 * terminal finds it locked while the device sleeps.
 */
public class ScreenReceiver extends BroadcastReceiver {

	private DocumentActivity activity;

	public void setActivity(DocumentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity != null && Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
			activity.setSaleOnHoldWhenScreenOff();
	}
}
