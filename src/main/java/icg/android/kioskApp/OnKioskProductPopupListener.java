package icg.android.kioskApp;

/** The buttons of the kiosk's product information popup. */
public interface OnKioskProductPopupListener {

    /** Add: the product (its family product id) goes to the order. */
    void onProductAdded(int familyProductId);

    /** Back: the popup was closed without adding. */
    void onBackPressed();
}
