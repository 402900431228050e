package icg.android.slide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Patterns;
import android.view.ViewGroup;

import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.database.services.cloud.central.SlideService;
import icg.android.database.services.cloud.central.events.OnSlideServiceListener;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.seller.Seller;
import icg.tpv.entities.slide.Slide;
import icg.tpv.entities.slide.SlideList;
import icg.tpv.entities.slide.SlidePage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

/**
 * The news slides the cloud has for this terminal. The login screen loads them once for the whole
 * program; each screen then shows the first slide not yet seen that belongs to it (its screen id),
 * or to the start-up screen when it is the first screen after the login. A slide pages through
 * its images; its buttons may open the analytics register form (action 1).
 */
public class SlideController implements OnSlideServiceListener {

	/** The slide whose register form is open: the keyboard results of the form's fields go to it. */
	public static SlideScreen slideRegister = null;

	/** Screen id of the slides shown on the first screen after the login. */
	private static final int STARTUP_SCREEN = 2;
	/** Button action that opens the analytics register form. */
	private static final int REGISTER_ACTION = 1;

	private static final List<Slide> availableSlides = new ArrayList<>();
	private static boolean customerUsesAnalytics = false;

	private final IConfiguration configuration;

	private int currentScreen = 0;
	private boolean isStartUp = false;
	private boolean hasStatistics = false;
	private boolean mustLoginAfterClose = false;
	private Seller seller;
	private User user;
	private Slide slide;
	private int currentIndex = 0;
	private SlideScreen slideScreen;
	private ViewGroup slideLayout;
	private Activity activity;

	@Inject
	public SlideController(IConfiguration configuration) {
		this.configuration = configuration;
	}

	public IConfiguration getConfiguration() {
		return configuration;
	}

	public void setCurrentScreen(int screenId) {
		this.currentScreen = screenId;
	}

	public void setStartUp(boolean isStartUp) {
		this.isStartUp = isStartUp;
	}

	public void setHasStatistics(boolean hasStatistics) {
		this.hasStatistics = hasStatistics;
	}

	public boolean getHasStatistics() {
		return hasStatistics;
	}

	public void setSeller(Seller seller) {
		this.seller = seller;
	}

	/**
	 * Never null: without a logged seller the slide works on an empty one.
	 */
	public Seller getSeller() {
		if (seller == null)
			seller = new Seller();
		return seller;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public User getUser() {
		if (user == null)
			user = new User();
		return user;
	}

	/**
	 * After the slide shown on the login screen closes, the login goes on.
	 */
	public void setLoginAfterClose() {
		this.mustLoginAfterClose = true;
	}

	public void setCustomerUsesAnalytics() {
		customerUsesAnalytics = true;
	}

	//region Loading

	/**
	 * Asks the cloud for the slides of this version, licence and language. The list replaces the
	 * one loaded before; when it arrives while a screen waits with start-up slides, nothing is
	 * shown until that screen asks again.
	 */
	public void loadAvailableSlides(String version, ViewGroup layout, Activity activity) {
		this.slideLayout = layout;
		this.activity = activity;
		SlideService service = new SlideService(configuration.getLocalConfiguration());
		service.setOnSlideServiceListener(this);
		service.loadAvailableSlides(version, new Date(), configuration.getPos().getLicenseType().ordinal(), MsgCloud.getLanguageId());
	}

	@Override
	public void onSlidesLoaded(SlideList slides) {
		synchronized (availableSlides) {
			availableSlides.clear();
			availableSlides.addAll(slides.getList());
		}
	}

	private boolean belongsToThisScreen(Slide candidate) {
		if (customerUsesAnalytics && (candidate.getButtonAction1() == REGISTER_ACTION || candidate.getButtonAction2() == REGISTER_ACTION))
			return false;
		if (candidate.getPageList().isEmpty())
			return false;
		return candidate.getScreenId() == currentScreen || (isStartUp && candidate.getScreenId() == STARTUP_SCREEN);
	}

	private Slide findSlide() {
		synchronized (availableSlides) {
			for (Slide candidate : availableSlides) {
				if (belongsToThisScreen(candidate))
					return candidate;
			}
		}
		return null;
	}

	public boolean hasVisibleSlides() {
		return findSlide() != null;
	}
	//endregion

	//region Showing

	public boolean isSlideShown() {
		return slideScreen != null && slideScreen.getVisibility() == ViewGroup.VISIBLE;
	}

	/**
	 * Shows over the layout the first slide of this screen not seen yet. Without one, a login
	 * waiting for the slide goes on at once.
	 */
	public void showSlide(ViewGroup layout, Activity activity) {
		this.slideLayout = layout;
		this.activity = activity;

		Slide found = findSlide();
		if (found == null || layout == null) {
			loginIfWaiting();
			return;
		}

		slide = found;
		currentIndex = 0;
		activity.runOnUiThread(() -> {
			slideScreen = new SlideScreen(activity, this);
			layout.addView(slideScreen);
			slideScreen.show();
		});
	}

	/**
	 * Closes the slide: it is not shown again in this run, and a login waiting for it goes on.
	 */
	public void closeSlide(SlideScreen screen) {
		if (screen != null) {
			screen.hide();
			if (slideLayout != null)
				slideLayout.removeView(screen);
		}
		synchronized (availableSlides) {
			availableSlides.remove(slide);
		}
		slideScreen = null;
		slideRegister = null;
		loginIfWaiting();
	}

	private void loginIfWaiting() {
		if (mustLoginAfterClose) {
			mustLoginAfterClose = false;
			if (activity instanceof SellerSelectionActivity)
				((SellerSelectionActivity) activity).loginAfterClosingSlide();
		}
	}

	/**
	 * Tells the cloud the seller read the slide, through the given button (1 or 2).
	 */
	public void checkAsSeen(int buttonNumber) {
		if (slide == null)
			return;
		SlideService service = new SlideService(configuration.getLocalConfiguration());
		service.setOnSlideServiceListener(this);
		service.checkSlideAsReaded(slide.getSlideId(), MsgCloud.getLanguageId(), getSeller().sellerId);
	}

	/**
	 * A value typed for the open register form: 10001 the e-mail, 10002 the password.
	 */
	public void changeSlideRegistrationValue(String value, int control) {
		if (slideRegister != null)
			slideRegister.changeSlideRegistrationValue(value, control);
	}

	public void removeVideo(String fileName) {
		File video = new File(configuration.getInternalFilesDirPath() + "/kioskResources/slides/" + fileName);
		if (video.exists() && !video.delete())
			video.deleteOnExit();
	}

	public boolean isValidEmail(String email) {
		return email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
	//endregion

	//region Pages

	public Slide getSlide() {
		return slide;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public boolean isFirst() {
		return currentIndex <= 0;
	}

	public boolean isLast() {
		return slide == null || currentIndex >= slide.getPageList().size() - 1;
	}

	public void next() {
		if (!isLast())
			currentIndex++;
	}

	public void previous() {
		if (!isFirst())
			currentIndex--;
	}

	public void paginate(int index) {
		if (slide != null && index >= 0 && index < slide.getPageList().size())
			currentIndex = index;
	}

	public BitmapDrawable getImage() {
		return getImageAt(currentIndex);
	}

	public BitmapDrawable getNextImage() {
		return getImageAt(currentIndex + 1);
	}

	public BitmapDrawable getPreviousImage() {
		return getImageAt(currentIndex - 1);
	}

	/**
	 * The register form lies over the first page of the slide.
	 */
	public BitmapDrawable getRegisterBackgroundImage() {
		return getImageAt(0);
	}

	/**
	 * Null for an index out of the slide or a page without a readable image.
	 */
	public BitmapDrawable getImageAt(int index) {
		if (slide == null || index < 0 || index >= slide.getPageList().size() || activity == null)
			return null;
		SlidePage page = slide.getPageList().get(index);
		byte[] image = page.getImage();
		if (image == null || image.length == 0)
			return null;
		Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
		return bitmap == null ? null : new BitmapDrawable(activity.getResources(), bitmap);
	}
	//endregion
}
