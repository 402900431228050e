/*
 * Callbacks that a setup controller uses to report finished setup steps, such as serial, country,
 * templates, products, families, gallery, sellers and device, plus errors.
 */
package icg.android.setup;

import icg.tpv.entities.gallery.GalleryProduct;
import icg.tpv.entities.product.Family;
import icg.tpv.entities.seller.SellerProfile;

import java.util.List;

/**
 * Every method has an empty default body, so an implementer overrides only the events it handles
 * and ignores the rest.
 */
public interface SetupControllerListener {
	default void onSerialNumberValidated(boolean allowUncompatibleVersion) {}
	default void onCountrySelected() { }
	default void onTemplatesLoaded() { }
	default void onEmailChecked(String emailAddress) { }
	default void onPasswordRecovered(String encryptedPassword) { }
	default void onPromoCodeValidated() { }
	default void onSellerChanged() { }
	default void onProductsLoaded() { }
	default void onFamiliesLoaded() { }
	default void onUserTermsLoaded(String termsHtml) { }
	default void onProductsSaved() { }
	default void onGalleryBusinessSelected() { }
	default void onGalleryProductsBusinessLoaded() { }
	default void onGalleryFamiliesLoaded() { }
	default void onGalleryProductsLoaded() { }
	/**
	 * Called with the gallery product whose image finished loading, so a listener can update only
	 * that item.
	 */
	default void onGalleryImageLoaded(GalleryProduct galleryProduct) { }
	default void onSellersLoaded() { }
	default void onDemoCreated() { }
	default void onDeviceSaved() { }
	default void onVersionSelected() { }
	default void onFamiliesChanged(boolean boolShowChanged) { }
	default void onFamilySaved() { }
	default void onFamilyAdded(Family family) { }
	default void onSellersSaved() { }
	default void onSellersProfilesLoaded(List<SellerProfile> sellerProfiles) { }
	/**
	 * Receives a message string rather than an exception object.
	 */
	default void onException(String message) { }
}
