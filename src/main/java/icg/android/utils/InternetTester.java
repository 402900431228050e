package icg.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Tells whether the device has a network connection that reaches the internet. */
public final class InternetTester {

	private InternetTester() {
	}

	/** True when the active network is connected and declares internet access. */
	public static boolean hasConnection(Context context) {
		if (context == null)
			return false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null)
			return false;
		Network network = manager.getActiveNetwork();
		if (network == null)
			return false;
		NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
		return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
	}
}
