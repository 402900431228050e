package icg.android.database.models.setup;

/**
 * Answers of the AccountAccess, given on a worker thread.
 */
public interface OnAccountAccessListener {

    /**
     * The licence server registered the terminal in the account; isConfigured: the company of the
     * account already has its configuration made.
     */
    void onPosInitialized(boolean isConfigured);

    /** The user gave up the initialization. */
    void onInitializationCancelled();

    /** The start configuration was kept: the terminal goes on to its synchronization. */
    void onConfigModeInitialization();

    /** The account asks for the password of its super user to go on. */
    void onSuperUserPasswordRequired();

    void onLogoLoaded(byte[] logo);

    void onException(String errorMessage);
}
