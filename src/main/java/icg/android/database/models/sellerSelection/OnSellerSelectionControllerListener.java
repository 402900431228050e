package icg.android.database.models.sellerSelection;

import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.tpv.entities.Page;
import icg.tpv.entities.seller.Seller;

/**
 * Result codes of onSellerAuthenticationFinished: 1 accepted, 2 password required, 3 invalid
 * passcode, 4 identifier required, 5 seller discontinued. Of onCheckInFinished: 1 checked in,
 * 2 already checked in, 5 invalid passcode, 6 identifier not found, 8 seller discontinued. Of
 * onCheckOutFinished: 3 checked out, 4 not checked in, 5, 6 and 8 as above.
 */
public interface OnSellerSelectionControllerListener {
    void onPageLoaded(int pageNumber, Page<Seller> page);

    void onVisibleSellersChanged();

    void onSellerAuthenticationFinished(int resultCode, Seller seller);

    void onCheckInFinished(int result, int sellerId, String passwordError);

    void onCheckOutFinished(int result, int sellerId, String passwordError);

    void onShutdownAuthenticationFinished(boolean succeeded);

    void onServerConnectionLost();

    void onError(String title, StackTraceElement[] stackTrace, ServiceErrorType errorType, String errorDetail);
}
