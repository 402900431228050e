package icg.android.sale.controls.saleToolbar;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;

/**
 * The main menu of a sale screen as the sale code sees it, whether it is the document screen's
 * top menu (MainMenuDocument) or the portrait sale screen's side menu (AppMainMenu). A menu that
 * has no use for one of the calls keeps the default, which does nothing.
 */
public interface IMainMenu {

    /** Builds the options the user may see. */
    default void initializeMenu(User user) {
    }

    default void setConfiguration(IConfiguration configuration) {
    }

    /** Shows the fiscalization retry option while a fiscal operation can be retried. */
    default void setCanRetryFiscalization(boolean canRetry) {
    }

    default void setProgramVersion(String version) {
    }

    /** Refreshes the cloud connection indicator. */
    default void updateConnectionStatus() {
    }

    default void showMenu() {
    }
}
