package icg.android.start;

/**
 * Told by Android10APKInstallerActivity when the installation it was asked for has ended, with
 * the request code given to requestAndroid10Install.
 */
public interface OnAndroid10APKInstaledListener {
    void onAndroid10APKInstalledListener(int requestCode);
}
