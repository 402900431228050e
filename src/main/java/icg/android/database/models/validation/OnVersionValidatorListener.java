package icg.android.database.models.validation;

public interface OnVersionValidatorListener {

    void onVersionChecked(boolean newVersionDetected, String linkToNewVersion);

    void onNewVersionDownloaded(String apkFullPath);

    /**
     * showErrorMessage is true when the failure must be shown (a download that failed), false
     * when the check could not be made and the program goes on.
     */
    void onVersionValidatorException(Exception exception, boolean showErrorMessage);
}
