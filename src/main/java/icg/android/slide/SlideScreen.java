/*
 * Shows a slide's pages as swipeable images in a full-screen overlay, with an optional video and
 * an analytics registration form. The three page images sit side by side in a strip three
 * card-widths wide, offset by -width so the middle one shows. Dragging moves the strip's left
 * margin, and animateScroll glides it to a neighbour; loadSlide then rotates the three views and
 * asks the controller for the new neighbouring images. Clicks go through onButtonClick to
 * pagination, video, slide actions or register mode. SellersService answers through onError,
 * onAnalyticsRegisteredListener and onAnalyticsPasswordLoaded, each of which posts its UI work to
 * the view's thread.
 */
package icg.android.slide;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import icg.android.controls.FlatButton;
import icg.android.controls.OnButtonClickListener;
import icg.android.controls.ScreenHelper;
import icg.android.database.services.cloud.central.SellersService;
import icg.android.database.services.cloud.central.events.OnAnalyticsRegisteredListener;
import icg.android.database.services.cloud.events.ServiceErrorType;
import icg.android.erp.utils.Utils;
import icg.android.imageselection.controls.ImageButton;
import icg.android.sellerSelection.SellerSelectionActivity;
import icg.android.slide.actions.AnalyticsRegisterLayout;
import icg.android.start.R;
import icg.android.statistics.StatisticsActivity;
import icg.cloud.messages.MsgCloud;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.utilities.WebserviceUtils;
import icg.tpv.entities.utilities.FileUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class SlideScreen extends RelativeLayout implements OnButtonClickListener, OnAnalyticsRegisteredListener {
	private RelativeLayout layout;
	private LinearLayout layBackGrounds;
	private VideoView portraitVideo;
	
	private final Context context;
	private final SlideController controller;

	/**
	 * Scaled size of the inner card; every offset below, including the strip positions 0, -width
	 * and -2*width, is derived from these two values.
	 */
	private final int width = ScreenHelper.getScaled(948);
	private final int height = ScreenHelper.getScaled(643);

	/**
	 * One dot per page; each dot's tag holds its page index, which onButtonClick and checkPosition
	 * read back.
	 */
	private final List<ImageButton> pageButtons = new ArrayList<>();
	/**
	 * Kept in the same order as the children of layBackGrounds: index 0 is the previous image, 1
	 * the current one and 2 the next one. loadSlide rotates both together so the indexes keep that
	 * meaning.
	 */
	private final List<ImageView> imageBackgrounds = new ArrayList<>();

	private ImageButton btnClose, btnCloseVideo, btnNext, btnPrevious;
	private FlatButton button1, button2, btnVideo, specialButton1, specialButton2;

	/**
	 * clicX is the raw X of the last touch event and initialX the X where the drag began; a drag
	 * longer than margin commits a page change on release.
	 */
	private float clicX = 0;
	private float initialX = 0;
	private final int margin = ScreenHelper.getScaled(250);

	/**
	 * animationFinished blocks next() and previous() while a scroll runs; doNotAnimate records
	 * that the last move was refused at an edge, so the release does not animate.
	 */
	private boolean animationFinished = true;
	private boolean doNotAnimate = false;
	private boolean showingVideo = false;
	private boolean registering = false;
	/**
	 * 1 or 2; it chooses what the special buttons do and is changed only by moveToRegisterPage.
	 */
	private int currentRegisterPage;
	private String videoPath;
	/**
	 * Seller email saved before a registration call so onError can put it back if the call fails.
	 */
	private String previousEmail = "";
	private ProgressBar spinner;
	private RelativeLayout videoLayout;

	private ProgressDialog dialog;
	private boolean allValuesValid = false;
	private AnalyticsRegisterLayout registerLayout;
	private SellersService sellerService;
	/**
	 * Stays false until the service returns the stored password; until then checkValidValues does
	 * not check the password field.
	 */
	private boolean passwordLoaded = false;

	/**
	 * The controller must be assigned before init, because init reads images, captions and
	 * configuration from it.
	 */
	public SlideScreen(Context context, SlideController controller) {
		super(context);
		currentRegisterPage = 1;
		this.context = context;
		this.controller = controller;
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(ContextCompat.getColor(context, R.color.semi_transp_background));

		layout = new RelativeLayout(context);
		layout.setId(Utils.generateViewId());
		layout.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		addView(layout);

		// Fixed-size viewport that receives the drag gestures; the wider strip inside it is moved
		// by changing its left margin.
		LinearLayout layBacks = new LinearLayout(context);
		layBacks.setId(Utils.generateViewId());
		layBacks.setOrientation(LinearLayout.HORIZONTAL);
		layBacks.setLayoutParams(new ViewGroup.LayoutParams(width, height));

		layout.addView(layBacks);
		layBacks.setOnTouchListener((View v, MotionEvent event) -> SlideTouch(event));

		layBackGrounds = new LinearLayout(context);
		layBackGrounds.setId(Utils.generateViewId());
		layBackGrounds.setOrientation(LinearLayout.HORIZONTAL);
		// Three widths wide; the -width left margin applied next shows only the middle image. With
		// width 948, the margin -948 puts strip pixels 948 to 1895, the current image, in view.
		layBackGrounds.setLayoutParams(new ViewGroup.LayoutParams(width * 3, height));
		layBacks.addView(layBackGrounds);

		((LinearLayout.LayoutParams) layBackGrounds.getLayoutParams()).leftMargin -= width;

		ImageView before = new ImageView(context);
		before.setId(Utils.generateViewId());
		before.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		before.setScaleType(ImageView.ScaleType.FIT_XY);
		layBackGrounds.addView(before);

		ImageView current = new ImageView(context);
		current.setId(Utils.generateViewId());
		current.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		current.setScaleType(ImageView.ScaleType.FIT_XY);
		current.setImageDrawable(controller.getImage());
		layBackGrounds.addView(current);

		ImageView after = new ImageView(context);
		after.setId(Utils.generateViewId());
		after.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		after.setScaleType(ImageView.ScaleType.FIT_XY);
		layBackGrounds.addView(after);

		imageBackgrounds.add(before);
		imageBackgrounds.add(current);
		imageBackgrounds.add(after);

		// On the last slide the right-hand slot stays empty, and the left slot is empty at start;
		// loadSlide fills both after each move.
		if(!controller.isLast())
			after.setImageDrawable(controller.getNextImage());

		btnNext = new ImageButton(context);
		btnNext.setId(Utils.generateViewId());
		btnNext.setBackgroundColor(Color.TRANSPARENT);
		btnNext.setBackgroundResource(R.drawable.huge_arrow_right);
		btnNext.setVisibility(View.GONE);
		layout.addView(btnNext);

		// The cast relies on addView having given the button RelativeLayout params, so the params
		// are read only after the view is added.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btnNext.getLayoutParams();

		// Acts only on ACTION_UP and returns true, so the button consumes the whole gesture and
		// the strip underneath never sees it.
		btnNext.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP)
                next();
            return true;
        });
		// Right arrow sits 60 scaled pixels in from the right edge and is centred vertically for
		// an arrow 300 scaled pixels tall.
		layoutParams.setMargins(width - ScreenHelper.getScaled(60), (height - ScreenHelper.getScaled(300)) / 2, 0, 0);

		btnPrevious = new ImageButton(context);
		btnPrevious.setId(Utils.generateViewId());
		btnPrevious.setBackgroundColor(Color.TRANSPARENT);
		btnPrevious.setBackgroundResource(R.drawable.huge_arrow_left);
		btnPrevious.setVisibility(View.GONE);
		layout.addView(btnPrevious);

		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) btnPrevious.getLayoutParams();

		btnPrevious.setOnTouchListener((View v, MotionEvent event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP)
                previous();

            return true;
        });
		layoutParams2.setMargins(ScreenHelper.getScaled(28), (height - ScreenHelper.getScaled(300)) / 2, 0, 0);

		btnClose = new ImageButton(context);
		btnClose.setId(Utils.generateViewId());
		btnClose.setBackgroundColor(Color.TRANSPARENT);
		btnClose.setBackgroundResource(R.drawable.ico_closeblack);
		btnClose.setEnabled(true);
		layout.addView(btnClose);
		btnClose.getLayoutParams().width = ScreenHelper.getScaled(40);
		btnClose.getLayoutParams().height = ScreenHelper.getScaled(40);
		btnClose.setOnButtonClickListener(this);

		RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) btnClose.getLayoutParams();
		layoutParams3.setMargins(width - ScreenHelper.getScaled(65), ScreenHelper.getScaled(24), 0, 0);

		btnCloseVideo = new ImageButton(context);
		btnCloseVideo.setId(Utils.generateViewId());
		btnCloseVideo.setBackgroundColor(Color.TRANSPARENT);
		btnCloseVideo.setBackgroundResource(R.drawable.stat_refund);
		btnCloseVideo.setVisibility(View.GONE);
		btnCloseVideo.setEnabled(true);
		layout.addView(btnCloseVideo);
		btnCloseVideo.getLayoutParams().width = ScreenHelper.getScaled(32);
		btnCloseVideo.getLayoutParams().height = ScreenHelper.getScaled(32);
		btnCloseVideo.setOnButtonClickListener(this);

		RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) btnCloseVideo.getLayoutParams();
		layoutParams4.setMargins(ScreenHelper.getScaled(40), ScreenHelper.getScaled(28), 0, 0);

		// Both widths are computed even for empty captions, because the special buttons reuse them
		// to take the same slots.
		int btnWidth1 = calculateButtonWidth(controller.getSlide().getButtonMessage1());
		int btnWidth2 = calculateButtonWidth(controller.getSlide().getButtonMessage2());

		// button1 and button2 always exist, so later visibility changes and measured-width reads
		// need no null checks; they are added to the layout only when they have a caption.
		button1 = new FlatButton(context, null);
		if (!controller.getSlide().getButtonMessage1().isEmpty()) {
			button1.setId(Utils.generateViewId());
			button1.setSize(btnWidth1, ScreenHelper.getScaled(37));
			button1.measure(0, 0);
			button1.setCaption(controller.getSlide().getButtonMessage1());
			button1.setOnButtonClickListener(this);
			layout.addView(button1);
			button1.setEnabled(true);

			// With one caption, button1 sits 22 scaled pixels from the right edge; with two, it
			// moves left by button2's width.
			if(controller.getSlide().getButtonMessage2().isEmpty())
				button1.setMargins(width - btnWidth1 - ScreenHelper.getScaled(22), height - ScreenHelper.getScaled(60));
			else
				button1.setMargins(width - btnWidth1 - btnWidth2 - ScreenHelper.getScaled(22), height - ScreenHelper.getScaled(60));

			setButtonStyle(button1, controller.getSlide().getButtonType1());
			button1.setTextSize(ScreenHelper.getScaled(14));
		}

		button2 = new FlatButton(context, null);
		if (!controller.getSlide().getButtonMessage2().isEmpty()) {
			button2.setId(Utils.generateViewId());
			button2.setSize(btnWidth2, ScreenHelper.getScaled(37));
			button2.measure(0, 0);
			button2.setCaption(controller.getSlide().getButtonMessage2());
			button2.setOnButtonClickListener(this);
			layout.addView(button2);
			button2.setEnabled(true);
			button2.setMargins(width - btnWidth2 - ScreenHelper.getScaled(22), height - ScreenHelper.getScaled(60));

			setButtonStyle(button2, controller.getSlide().getButtonType2());
			button2.setTextSize(ScreenHelper.getScaled(14));
		}

		// The special buttons take the slots of button1 and button2 and stay hidden until register
		// mode swaps them in.
		createSpecialButtons(btnWidth1, btnWidth2);

		btnVideo = new FlatButton(context, null);
		// The video button appears only when the slide names a file; videoPath is the same
		// location that downloadVideo writes to and videoExists checks.
		if (!controller.getSlide().getFileNameOnly().isEmpty()) {
			btnVideo.setId(Utils.generateViewId());
			btnVideo.setSize(ScreenHelper.getScaled(150), ScreenHelper.getScaled(37));
			btnVideo.measure(0, 0);
			btnVideo.setCaption(MsgCloud.getMessage("ShowVideo"));
			btnVideo.setTextSize(ScreenHelper.getScaled(14));
			btnVideo.setSetupStyle();
			btnVideo.setOnButtonClickListener(this);
			layout.addView(btnVideo);
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) btnVideo.getLayoutParams();
			l.setMargins(ScreenHelper.getScaled(30), height - ScreenHelper.getScaled(60), 0, 0);

			videoPath = controller.getConfiguration().getInternalFilesDirPath() + "/kioskResources/slides/" + controller.getSlide().getFileNameOnly();
		}

		// Must run after button1, button2 and btnVideo are measured, since it positions the dots
		// from their widths.
		generatePageButtons();

		int videoMargin = ScreenHelper.getScaled(18);
		videoLayout = new RelativeLayout(context);
		videoLayout.setBackgroundColor(Color.BLACK);
		videoLayout.setVisibility(View.GONE);
		videoLayout.setId(Utils.generateViewId());
		layout.addView(videoLayout);

		// The black video panel is inset 18 scaled pixels on every side of the card.
		LayoutParams l = (LayoutParams) videoLayout.getLayoutParams();
		l.setMargins(videoMargin, videoMargin, 0, 0);
		l.width = width - videoMargin * 2;
		l.height = height - videoMargin * 2;

		spinner = new ProgressBar(context);
		spinner.setId(Utils.generateViewId());
		spinner.setVisibility(View.GONE);
		spinner.setIndeterminate(true);
		layout.addView(spinner);
		RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) spinner.getLayoutParams();
		layoutParams5.width = ScreenHelper.getScaled(50);
		layoutParams5.height = ScreenHelper.getScaled(50);
		layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);

		portraitVideo = new VideoView(context);
		portraitVideo.setId(Utils.generateViewId());
		videoLayout.addView(portraitVideo);
		RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) portraitVideo.getLayoutParams();
		videoParams.width = width;
		videoParams.height = height;
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		portraitVideo.setOnPreparedListener(mp -> mp.setLooping(false));

		registerLayout = new AnalyticsRegisterLayout(context, null);
		registerLayout.setId(Utils.generateViewId());
		layout.addView(registerLayout);
		RelativeLayout.LayoutParams layoutParams6 = (RelativeLayout.LayoutParams) registerLayout.getLayoutParams();
		layoutParams6.setMargins(ScreenHelper.getScaled(60), ScreenHelper.getScaled(135), 0, 0);
		layoutParams6.width = ScreenHelper.getScaled(438);
		layoutParams6.height = ScreenHelper.getScaled(455);
		registerLayout.setVisibility(View.GONE);
		// The form starts on page 1, prefilled with the customer id and the current seller.
		registerLayout.setCompany(String.valueOf(controller.getConfiguration().getLocalConfiguration().customerId));
		registerLayout.setSeller(controller.getSeller());
		registerLayout.init(1);

		// The stored password is requested at once; the reply arrives later through
		// onAnalyticsPasswordLoaded.
		sellerService = new SellersService(controller.getConfiguration().getLocalConfiguration());
		sellerService.setOnAnalyticsRegisteredListener(this);
		loadSellerPassword();

		// A single dialog is shown by registerSeller and hidden by both service callbacks.
		dialog = new ProgressDialog(context);
	}

	private void loadSellerPassword() {
		sellerService.loadSellerErpPassword(controller.getSeller().sellerId);
	}

	/**
	 * Builds the Ok and Cancel pair used in register mode, placed exactly where button1 and
	 * button2 would be, green and red, hidden at first.
	 */
	private void createSpecialButtons(int btnWidth1, int btnWidth2) {
		specialButton1 = new FlatButton(context, null);
		specialButton2 = new FlatButton(context, null);

		specialButton1.setSize(btnWidth1, ScreenHelper.getScaled(37));
		specialButton1.setId(Utils.generateViewId());
		specialButton1.measure(0, 0);
		specialButton1.setCaption(MsgCloud.getMessage("Ok"));
		specialButton1.setOnButtonClickListener(this);
		layout.addView(specialButton1);
		specialButton1.setEnabled(true);

		specialButton1.setMargins(width - btnWidth1 - btnWidth2 - ScreenHelper.getScaled(22), height - ScreenHelper.getScaled(60));
		specialButton1.setGreenStyle();
		specialButton1.setTextSize(ScreenHelper.getScaled(14));
		specialButton1.setVisibility(View.GONE);

		specialButton2 = new FlatButton(context, null);
		specialButton2.setId(Utils.generateViewId());
		specialButton2.setSize(btnWidth2, ScreenHelper.getScaled(37));
		specialButton2.measure(0, 0);
		specialButton2.setCaption(MsgCloud.getMessage("Cancel"));
		specialButton2.setOnButtonClickListener(this);
		layout.addView(specialButton2);
		specialButton2.setEnabled(true);

		specialButton2.setMargins(width - btnWidth2 - ScreenHelper.getScaled(22), height - ScreenHelper.getScaled(60));
		specialButton2.setRedStyle();
		specialButton2.setTextSize(ScreenHelper.getScaled(14));
		specialButton2.setVisibility(View.GONE);
	}

	/**
	 * Measures the caption at the 14 scaled text size, scales that width again, adds 6 and
	 * enforces a 150 floor. With a scale factor of 1, a 120 px text gives 126, so 150 is used; a
	 * 200 px text gives 206.
	 */
	private int calculateButtonWidth(String message) {
		int minWidth = ScreenHelper.getScaled(150);

		Paint paint = new Paint();
		paint.setTextSize(ScreenHelper.getScaled(14));
		float textWidth = paint.measureText(message);

		int calculatedWidth = Math.round(ScreenHelper.getScaled(textWidth) + ScreenHelper.getScaled(6));

		return Math.max(calculatedWidth, minWidth);
	}

	/**
	 * Maps slide button types 0 to 5 to styles; any other value leaves the button's default style.
	 */
	private void setButtonStyle(FlatButton button, int type) {
		switch (type) {
			case 0:
				button.setSetupStyle();
				break;
			case 1:
				button.setGreenStyle();
				break;
			case 2:
				button.setRedStyle();
				break;
			case 3:
				button.setGrayStyle();
				break;
			case 4:
				button.setBlueStyle();
				break;
			case 5:
				button.setBlackStyle();
				break;
		}
	}

	/**
	 * Dots are skipped for single-page slides and for screen id 6, the same id that turns swiping
	 * off in SlideTouch. They are placed from the last page backwards, each one 30 scaled pixels
	 * further left. With scale 1, width 948, button1, button2 and btnVideo each 150 wide and 3
	 * pages: space 648, start offset (648-150-90)/2=204, so pages 2, 1 and 0 sit at x 444, 414 and
	 * 384.
	 */
	private void generatePageButtons() {
		if (controller.getSlide().getPageList().size() == 1 || controller.getSlide().getScreenId() == 6)
			return;

		// Only the next arrow is shown at start; both arrows are refreshed on every animation
		// frame after that.
		btnNext.setVisibility(View.VISIBLE);

		int leftSpaceRemaining = width - button1.getMeasuredWidth() - button2.getMeasuredWidth();
		int buttonMarginX =  (leftSpaceRemaining - btnVideo.getMeasuredWidth() - ScreenHelper.getScaled(30) * controller.getSlide().getPageList().size()) / 2;

		for (int i = controller.getSlide().getPageList().size() - 1; i >= 0; i--) {
			ImageButton paginationButton = new ImageButton(context);
			paginationButton.setId(Utils.generateViewId());
			paginationButton.setBackgroundColor(Color.TRANSPARENT);

			if(controller.getCurrentIndex() == i)
				paginationButton.setBackgroundResource(R.drawable.radioselected);
			else
				paginationButton.setBackgroundResource(R.drawable.radio);

			paginationButton.setEnabled(true);
			layout.addView(paginationButton);
			paginationButton.setTag(i);
			paginationButton.setOnButtonClickListener(this);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) paginationButton.getLayoutParams();
			params.setMargins(leftSpaceRemaining - buttonMarginX, height - 75, 0, 0);

			buttonMarginX += ScreenHelper.getScaled(30);

			pageButtons.add(paginationButton);
		}
	}

	/**
	 * Centres the card before showing it and brings the overlay above its siblings.
	 */
	public void show() {
		centerInScreen();
		setVisibility(View.VISIBLE);
		this.bringToFront();
	}

	/**
	 * Stops and releases the video before hiding, so playback does not go on behind a hidden
	 * overlay.
	 */
	public void hide() {
		portraitVideo.stopPlayback();
		portraitVideo.clearAnimation();
		portraitVideo.suspend();
		portraitVideo.setVideoURI(null);
		setVisibility(View.GONE);
	}

	/**
	 * Scrolls the strip from -width to -2*width, bringing the right-hand image into view;
	 * reloadMiddle is true because the arrow does not rely on a drag.
	 */
	private void next() {
		if (!controller.isLast() && animationFinished)
			animateScroll(-width * 2, -width, true);
	}

	private void previous() {
		if (!controller.isFirst() && animationFinished)
			animateScroll(0, -width, true);
	}

	/**
	 * Action id 1 is the register action handled in doAccion.
	 */
	public void startInRegisterMode() {
		doAccion(1);
	}

	/**
	 * Places the card's top-left corner so the card is centred on the measured screen size.
	 */
	private void centerInScreen() {
		LayoutParams layoutParams = (LayoutParams) layout.getLayoutParams();
		layoutParams.setMargins(ScreenHelper.screenWidth / 2 - width / 2, ScreenHelper.screenHeight / 2 - height / 2, 0, 0);
	}

	@Override
	public void onButtonClick(Object sender) {
		// Only dots carry tags; the arrows and close buttons have none and skip this block. To
		// jump to a far page, the target image is put in the neighbour slot and the controller is
		// moved to the page beside the target, so the next single-step scroll ends on the target.
		// For example, from page 0 a tap on dot 3 loads image 3 into slot 2, paginates to 2 and
		// scrolls right; loadSlide then steps the controller forward and reloads the middle view.
		if (sender instanceof ImageButton) {
			ImageButton button = (ImageButton) sender;

			if (!showingVideo && button.getTag() != null) {
				int idx = Integer.parseInt(button.getTag().toString());

				if (idx < controller.getCurrentIndex()) {
					imageBackgrounds.get(0).setImageDrawable(controller.getImageAt(idx));
					controller.paginate(idx + 1);
					animateScroll(0, -width, true);
				} else if (idx > controller.getCurrentIndex()) {
					imageBackgrounds.get(2).setImageDrawable(controller.getImageAt(idx));
					controller.paginate(idx - 1);
					animateScroll(-width * 2, -width, true);
				}
			}
		}

		// Video mode hides the page strip, darkens the backdrop and swaps the close icon; the same
		// button is ignored while a video already shows.
		if (sender == btnVideo && !showingVideo) {
			showingVideo = true;
			setBackgroundColor(ContextCompat.getColor(context, R.color.almost_black_background));
			btnClose.setBackgroundResource(R.drawable.menu_cancel);
			layBackGrounds.setVisibility(View.GONE);
			playVideo();

		} else if (sender == btnCloseVideo) {
			showingVideo = false;
			layBackGrounds.setVisibility(View.VISIBLE);
			setBackgroundColor(ContextCompat.getColor(context, R.color.semi_transp_background));
			btnClose.setBackgroundResource(R.drawable.ico_closeblack);

			videoLayout.setVisibility(View.GONE);
			btnCloseVideo.setVisibility(View.GONE);
			spinner.setVisibility(View.GONE);

			portraitVideo.stopPlayback();
		} else if (sender == button1 && !showingVideo) {
			if (!controller.getSlide().getFileNameOnly().isEmpty()) {
				controller.removeVideo(controller.getSlide().getFileNameOnly());
			}

			controller.checkAsSeen(1);
			if (!doAccion(controller.getSlide().getButtonAction1())) {
				controller.closeSlide(this);
			}
		} else if (sender == button2 && !showingVideo) {
			if (!controller.getSlide().getFileNameOnly().isEmpty()) {
				controller.removeVideo(controller.getSlide().getFileNameOnly());
			}

			controller.checkAsSeen(2);
			if (!doAccion(controller.getSlide().getButtonAction2())) {
				controller.closeSlide(this);
			}
		} else if (sender == specialButton1) {
			checkValidValues();
			if (allValuesValid) {
				if (currentRegisterPage == 1) {
					registerSeller();
				} else {
					moveToRegisterPage(1);
					controller.closeSlide(this);
				}
			}
		} else if (sender == specialButton2) {
			if (currentRegisterPage == 1) {
				controller.closeSlide(this);
			} else {
				moveToRegisterPage(1);
			}
		} else if (sender == btnClose) {
			// The form is reset to page 1 before closing, so the next opening starts on the first
			// page.
			if(currentRegisterPage > 1) {
				moveToRegisterPage(1);
			}

			controller.closeSlide(this);
		}
	}

	/**
	 * Only action 1, which opens the registration form, is handled; a true result tells the caller
	 * not to close the slide.
	 */
	public boolean doAccion(int btnAccionId) {
		switch (btnAccionId) {
			case 1:
				showRegister();
				return true;
		}
		return false;
	}

	private void showRegister() {
		// Needs permission 75 and statistics; without them a message is shown only when the host
		// is a SellerSelectionActivity, and nothing happens otherwise.
		if (controller.getUser().hasPermission(75) && controller.getHasStatistics()) {
			registerLayout.setSlide(this);
			registerLayout.setVisibility(View.VISIBLE);
			registerLayout.bringToFront();
			changeButtons();
			changeBackground();
		} else if (context instanceof SellerSelectionActivity) {
			((SellerSelectionActivity) context).showMessage(MsgCloud.getMessage("PermissionDenied"));
		}
	}

	/**
	 * Replaces the middle image with the register background only when the controller supplies
	 * one.
	 */
	private void changeBackground() {
		BitmapDrawable image = controller.getRegisterBackgroundImage();

		if (image != null) {
			imageBackgrounds.get(1).setImageDrawable(image);
		}
	}

	private void changeButtons() {
		specialButton1.setVisibility(View.VISIBLE);
		specialButton2.setVisibility(View.VISIBLE);
		button1.setVisibility(View.GONE);
		button2.setVisibility(View.GONE);
	}

	/**
	 * Repaints every dot, marking the one whose tag equals the controller's current index.
	 */
	private void checkPosition() {
		for(ImageButton imageButton : pageButtons) {
			if(Integer.parseInt(imageButton.getTag().toString()) == controller.getCurrentIndex()) {
				imageButton.setBackgroundResource(R.drawable.radioselected);
			} else {
				imageButton.setBackgroundResource(R.drawable.radio);
			}
		}
	}

	/**
	 * Swiping is off while a video shows and for screen id 6. A move is applied only while the
	 * strip stays within its bounds: leftward while the margin is above -2*width and this is not
	 * the last page, or while a rightward drag is still being undone; rightward works the same
	 * way. ACTION_CANCEL is handled like a move. Returning true keeps the gesture coming to this
	 * listener.
	 */
	public boolean SlideTouch(MotionEvent event) {
		if(!showingVideo && controller.getSlide().getScreenId() != 6) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					clicX = event.getRawX();
					initialX = clicX;

					break;

				case MotionEvent.ACTION_MOVE:
				case MotionEvent.ACTION_CANCEL: {
					LinearLayout.LayoutParams layParam = (LinearLayout.LayoutParams) layBackGrounds.getLayoutParams();
					doNotAnimate = false;

					if (clicX > event.getRawX() && ((layParam.leftMargin > (-2 * width) && !controller.isLast()) || layParam.leftMargin > (-1 * width))) {
						layParam.leftMargin += (int) (event.getRawX() - clicX);
						layBackGrounds.setLayoutParams(layParam);
					}  else if (clicX < event.getRawX() && ((layParam.leftMargin < 0 && !controller.isFirst()) || layParam.leftMargin < (-1 * width))) {
						layParam.leftMargin += (int) (event.getRawX() - clicX);
						layBackGrounds.setLayoutParams(layParam);

					} else {
						doNotAnimate = true;
					}

					clicX = event.getRawX();
					break;
				}

				case MotionEvent.ACTION_UP:
					// A release more than margin to the right goes to the previous page, more than
					// margin to the left goes to the next, and anything else snaps back to -width.
					// The second argument is the strip's current offset: with width 948 and a 300
					// px right drag it is 300-948=-648, matching the dragged margin.
					float endingX = event.getRawX();

					if (!doNotAnimate) {
						if ((initialX - endingX < -margin) && !controller.isFirst())
							animateScroll(0, endingX - initialX - width, false);
						else if ((initialX - endingX > margin) && !controller.isLast())
							animateScroll(-width * 2, -initialX + endingX - width, false);
						else
							animateScroll(-width, endingX - initialX - width, false);
					}

					break;
			}
		}

		return true;
	}

	/**
	 * Interpolates the margin linearly from state at time 0 to endPoint at time 1. With state -648
	 * and endPoint 0, halfway gives 0 - (-648*-0.5) = -324.
	 */
	private void animateScroll(final int endPoint, final float state, final boolean reloadMiddle) {
		animationFinished = false;

		Animation animation = new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) layBackGrounds.getLayoutParams();

				if (!animationFinished) {
					par.leftMargin = (int) (endPoint * interpolatedTime) - (int) (state * (interpolatedTime - 1));
					layBackGrounds.setLayoutParams(par);
				}

				// At the end a move to either edge rotates the views through loadSlide and puts
				// the margin back to -width, so the new middle image shows with no jump; a snap
				// back to -width needs neither step.
				if (interpolatedTime == 1 && !animationFinished) {
					if (endPoint == 0) {
						loadSlide(true, reloadMiddle);
						par.leftMargin = -width;
						layBackGrounds.setLayoutParams(par);
					} else if (endPoint == -width * 2) {
						loadSlide(false, reloadMiddle);
						par.leftMargin = -width;
						layBackGrounds.setLayoutParams(par);
					}

					animationFinished = true;
				}

				// The arrows are updated every frame, so they follow the controller's position as
				// soon as loadSlide has moved it.
				if(controller.isFirst())
					btnPrevious.setVisibility(View.GONE);
				else
					btnPrevious.setVisibility(View.VISIBLE);

				if(controller.isLast())
					btnNext.setVisibility(View.GONE);
				else
					btnNext.setVisibility(View.VISIBLE);
			}
		};

		animation.setDuration(600);
		layBackGrounds.startAnimation(animation);
	}

	/**
	 * Going back moves the right-hand view to the front, and going forward moves the left-hand
	 * view to the end, in both the list and the layout. The view that was just scrolled into sight
	 * becomes the middle one and already shows the right image. It is reloaded only when
	 * reloadMiddle is set; the outer slots get the neighbour images, or nothing at either end.
	 */
	private void loadSlide(boolean prev, boolean reloadMiddle) {
		if (prev) {
			ImageView first = imageBackgrounds.get(2);
			imageBackgrounds.remove(2);

			imageBackgrounds.add(0, first);
			layBackGrounds.removeView(first);
			layBackGrounds.addView(first, 0);

			controller.previous();
		} else {
			ImageView last = imageBackgrounds.get(0);
			imageBackgrounds.remove(0);

			imageBackgrounds.add(last);
			layBackGrounds.removeView(last);
			layBackGrounds.addView(last);

			controller.next();
		}

		checkPosition();

		if(!controller.isFirst())
			imageBackgrounds.get(0).setImageDrawable(controller.getPreviousImage());
		else
			imageBackgrounds.get(0).setImageDrawable(null);

		if(reloadMiddle)
			imageBackgrounds.get(1).setImageDrawable(controller.getImage());

		if(!controller.isLast())
			imageBackgrounds.get(2).setImageDrawable(controller.getNextImage());
		else
			imageBackgrounds.get(2).setImageDrawable(null);

		((LinearLayout.LayoutParams) layBackGrounds.getLayoutParams()).leftMargin = -width;
	}

	private void playVideo() {
		videoLayout.setVisibility(View.VISIBLE);
		String url;

		// A file already in the slides folder plays at once; otherwise it is downloaded from the
		// current cloud license host, by slide id and video file name, and started once saved.
		if (videoExists(controller.getSlide().getFileNameOnly())) {
			portraitVideo.setVideoPath(videoPath);
			portraitVideo.start();
		} else {
			url = "https://" + WebserviceUtils.getCurrentCloudlicense() + "/downloads/videos/" + controller.getSlide().getSlideId() + "/" + controller.getSlide().getVideoFileName();
			downloadVideo(url, controller.getSlide().getFileNameOnly());
		}

		// The close-video and close buttons are raised so they stay above the black video panel.
		btnCloseVideo.setVisibility(View.VISIBLE);
		btnCloseVideo.bringToFront();
		btnClose.bringToFront();
	}

	/**
	 * Checks the same folder and file name that videoPath and downloadVideo use.
	 */
	private boolean videoExists(String videoName) {
		return new File(controller.getConfiguration().getInternalFilesDirPath() + "/kioskResources/slides/" + videoName).exists();
	}

	private void downloadVideo(String s, final String path) {
		spinner.setVisibility(View.VISIBLE);

		// Network and file work stay off the UI thread; the views are only touched again inside
		// btnVideo.post. The whole body is read into one buffer, sized by Content-Length when the
		// server sends it, then written to the same path videoPath points at. An IOException is
		// logged and the spinner is hidden.
		new Thread(() -> {
            try {
                URL url = new URL(s);
                URLConnection urlConnection = url.openConnection();
                // The cloud SSL socket factory is applied only to HTTPS connections and only when
                // a cloud SSL context exists.
                if(urlConnection instanceof HttpsURLConnection && ResourceClient.getCloudSSLContext() != null)
                    ((HttpsURLConnection)urlConnection).setSSLSocketFactory(ResourceClient.getCloudSSLContext().getSocketFactory());

                // A negative length means the server did not send one, so the stream is read to
                // its end instead.
                int fileLength = urlConnection.getContentLength();

                DataInputStream stream = new DataInputStream(urlConnection.getInputStream());

                byte[] buffer;
                try {
                    if (fileLength >= 0) {
                        buffer = new byte[fileLength];
                        stream.readFully(buffer);
                    } else {
                        buffer = FileUtils.readAll(stream);
                    }
                } finally {
                    stream.close();
                }

                File dir = new File(controller.getConfiguration().getInternalFilesDirPath() + "/" + "kioskResources");
                File dir2 = new File(controller.getConfiguration().getInternalFilesDirPath() + "/" + "kioskResources/slides");

                // created stays true when both folders already exist; the file is written only
                // when created is true.
                boolean created = true;

                if (!dir.exists()) {
                    created = dir.mkdirs();
                }

                if (!dir2.exists()) {
                    created = dir2.mkdirs();
                }

                if (created) {
                    FileOutputStream outStream = new FileOutputStream(controller.getConfiguration().getInternalFilesDirPath() + "/" + "kioskResources/slides/" + path);
                    DataOutputStream output = new DataOutputStream(outStream);
                    try {
                        output.write(buffer);
                        output.flush();
                    } finally {
                        output.close();
                    }

                    // Posted through btnVideo so the spinner and player are changed on the UI
                    // thread.
                    btnVideo.post(() -> {
                        spinner.setVisibility(View.GONE);
                        portraitVideo.setVideoPath(videoPath);
                        portraitVideo.start();
                    });
                }
            } catch (IOException e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                btnVideo.post(() -> spinner.setVisibility(View.GONE));
            }
        }).start();
	}

	private void registerSeller() {
		// registering blocks a second submission until one of the service callbacks clears it.
		if (registering)
			return;

		registering = true;

		String email = "";

		// While the field still shows its placeholder, an empty email is sent.
		if (!registerLayout.isMailPlaceholder()) {
			email = registerLayout.getEmail();
		}

		// The new email is set on the seller before the call, so onAnalyticsRegisteredListener
		// saves it; onError puts previousEmail back.
		previousEmail = controller.getSeller().getEmail();
		controller.getSeller().setEmail(email);
		sellerService.registerSellerToReportsModule(controller.getSeller().sellerId, controller.getSeller().sellerProfileId, email, registerLayout.getPassword());

		dialog.setMessage(MsgCloud.getMessage("Loading"));
		dialog.show();
	}

	@Override
	public void onError(final String errorMessage, StackTraceElement[] trace, ServiceErrorType errorType, String deviceName) {
		// Service callbacks may arrive off the UI thread, so all handling is posted.
		// checkValidValues also calls this directly, with a null trace, type and device, to show
		// validation messages. That path also clears registering and hides the dialog; the seller
		// email is set back to previousEmail only while a registration is in progress.
		post(() -> {
            if (context instanceof SellerSelectionActivity) {
                ((SellerSelectionActivity) context).showMessage(errorMessage);
            } else if (context instanceof StatisticsActivity) {
                ((StatisticsActivity) context).onAnalyticsRegisterException(errorMessage);
            }

			if (registering)
				controller.getSeller().setEmail(previousEmail);
			registering = false;
			dialog.hide();
		});
	}

	@Override
	public void onAnalyticsRegisteredListener() {
		// The seller, now carrying the new email, is saved on the calling thread; only the UI
		// changes are posted.
		sellerService.saveSeller(controller.getSeller());

		post(() -> {
            registering = false;
            dialog.hide();

            controller.setCustomerUsesAnalytics();

            // When SlideController.slideRegister is set, the form moves to page 2; otherwise the
            // slide closes right after registering.
            if (SlideController.slideRegister != null) {
                moveToRegisterPage(2);
            } else {
                controller.closeSlide(this);
            }
        });
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onAnalyticsPasswordLoaded(final String password) {
		post(() -> {
            registerLayout.setPassword(password);
            passwordLoaded = true;
        });
	}
	
	/**
	 * Marks each invalid field and collects its message, one per line, then reports them all
	 * through onError. allValuesValid, which onButtonClick reads right after, is set last.
	 */
	private void checkValidValues() {
		StringBuilder errorMessage = new StringBuilder();
        boolean valid = true;
        
        if (!controller.isValidEmail(registerLayout.getEmail())) {
            registerLayout.getTxtUser().setBackgroundResource(R.drawable.textbox_invalid);
            valid = false;
            
            if (registerLayout.getEmail().isEmpty())
            	errorMessage.append(MsgCloud.getMessage("EnterEmail"));
            else
            	errorMessage.append(MsgCloud.getMessage("IncorrectEmail"));
        } else
            registerLayout.getTxtUser().setBackgroundResource(R.drawable.textbox);
        
        if (passwordLoaded) {
        	if (!isPasswordValid(registerLayout.getPassword())) {
        		registerLayout.getTxtPassword().setInvalid(true);
                valid = false;
                
                if (errorMessage.length() > 0)
                	errorMessage.append("\n");
                
                if (registerLayout.getPassword().isEmpty())
                	errorMessage.append(MsgCloud.getMessage("PasswordRequired"));
                else
                	errorMessage.append(MsgCloud.getMessage("IncorrectPasswordAnalytics"));
            } else
            	registerLayout.getTxtPassword().setInvalid(false);
        }
        
        if (errorMessage.length() > 0)
            onError(errorMessage.toString(), null, null, null);
        
        allValuesValid = valid;
	}
 
	/**
	 * Needs at least one digit, at least one letter A to Z in either case, and 8 or more
	 * characters: "abc12345" passes, "abcdefgh" fails for lack of a digit.
	 */
	private boolean isPasswordValid(String password) {
        final boolean hasDigits = password.matches(".*\\d+.*");
        final boolean hasLetters = password.matches(".*[a-zA-Z].*");
        final boolean hasSufficientLength = password.length() >= 8;
 
        return hasDigits && hasLetters && hasSufficientLength;
	}
	
	/**
	 * Control 10001 sets the email field and 10002 the password field; other codes are ignored.
	 */
	public void changeSlideRegistrationValue(final String value, int control) {
		switch(control) {
			case 10001:
                registerLayout.setEmail(value);
				break;
			case 10002:
                registerLayout.setPassword(value);
				break;
		}
	}
	
	private void moveToRegisterPage(int id) {
		// The middle image becomes page id-1 only when the slide has that many pages; otherwise
		// the current image stays.
		if(controller.getSlide().getPageList().size() >= id) {
			imageBackgrounds.get(1).setImageDrawable(controller.getImageAt(id - 1));
		}

		currentRegisterPage = id;
		registerLayout.init(id);

		// Page 1 shows Ok/Cancel and page 2 Finish/Back, matching what onButtonClick does for each
		// page.
		if(id == 1) {
			specialButton1.setCaption(MsgCloud.getMessage("Ok"));
			specialButton2.setCaption(MsgCloud.getMessage("Cancel"));
		} else if(id == 2) {
			specialButton1.setCaption(MsgCloud.getMessage("Finish"));
			specialButton2.setCaption(MsgCloud.getMessage("Back"));
		}
	}
}
