package icg.android.controls.start_screen;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.fonts.CustomTypeFace;
import icg.tpv.entities.shop.PosConfiguration;
import icg.cloud.messages.MsgCloud;

import java.util.List;

/**
 * The cover of the kiosks while no sale is running: the image, image sequence or looping video
 * of the POS configuration, with the languages the kiosk offers at the bottom. Touching it starts
 * a sale (onStartScreenClick); holding a finger on the top right corner for two seconds asks for
 * the configuration (onStartScreenConfiguration). While the kiosk is out of service the
 * out-of-service image (or text) covers it and touches start nothing.
 */
public class KioskStartScreen extends RelativeLayout {

	public interface OnStartScreenListener {
		void onStartScreenClick();

		void onStartScreenConfiguration();
	}

	private static final long CONFIGURATION_PRESS_MILLIS = 2000;

	private final ImageView coverImage;
	private final VideoView coverVideo;
	private final ImageView outOfServiceImage;
	private final TextView outOfServiceText;
	private final TextView languagesLabel;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private IConfiguration configuration;
	private OnStartScreenListener listener;
	private boolean isOutOfService = false;
	private boolean forceShow = true;
	private int sequenceIndex = 0;
	private boolean configurationPressPending = false;
	private boolean configurationPressFired = false;

	private final Runnable nextSequenceImage = this::showNextSequenceImage;
	private final Runnable configurationPress = () -> {
		configurationPressPending = false;
		configurationPressFired = true;
		if (listener != null)
			listener.onStartScreenConfiguration();
	};

	public KioskStartScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);

		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(coverImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		coverVideo = new VideoView(context);
		// the cover video loops for as long as the screen shows; a video that fails just stops
		coverVideo.setOnPreparedListener(player -> player.setLooping(true));
		coverVideo.setOnErrorListener((player, what, extra) -> true);
		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(CENTER_IN_PARENT);
		addView(coverVideo, videoParams);

		languagesLabel = new TextView(context);
		languagesLabel.setTypeface(CustomTypeFace.getPoppinsRegularTypeFace());
		languagesLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 22 : 30));
		languagesLabel.setTextColor(Color.WHITE);
		languagesLabel.setShadowLayer(ScreenHelper.getScaled(4), 0, 0, 0xAA000000);
		languagesLabel.setGravity(Gravity.CENTER);
		languagesLabel.setSingleLine(true);
		languagesLabel.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams languagesParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		languagesParams.addRule(ALIGN_PARENT_BOTTOM);
		languagesParams.bottomMargin = ScreenHelper.getScaled(40);
		addView(languagesLabel, languagesParams);

		outOfServiceImage = new ImageView(context);
		outOfServiceImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		outOfServiceImage.setBackgroundColor(Color.WHITE);
		outOfServiceImage.setVisibility(GONE);
		addView(outOfServiceImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		outOfServiceText = new TextView(context);
		outOfServiceText.setTypeface(CustomTypeFace.getPoppinsMediumTypeFace());
		outOfServiceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenHelper.getScaled(ScreenHelper.isHorizontal ? 50 : 70));
		outOfServiceText.setTextColor(0xFF333333);
		outOfServiceText.setGravity(Gravity.CENTER);
		outOfServiceText.setVisibility(GONE);
		LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.addRule(CENTER_IN_PARENT);
		addView(outOfServiceText, textParams);
	}

	public void initialize(Context context, IConfiguration configuration) {
		this.configuration = configuration;
		forceShow = true;
		loadCover();
	}

	public void setListener(OnStartScreenListener listener) {
		this.listener = listener;
	}

	/** The names of the languages the kiosk offers, shown at the bottom. */
	public void setLanguageList(List<String> languageNames) {
		if (languageNames == null || languageNames.size() < 2) {
			languagesLabel.setText("");
			return;
		}
		languagesLabel.setText(TextUtils.join("  ·  ", languageNames));
	}

	/**
	 * Shows the screen, covered by the out-of-service notice when outOfService. Showing it again
	 * in the same state does nothing unless forceNextShow was called in between.
	 */
	public void show(boolean outOfService) {
		if (getVisibility() == VISIBLE && !forceShow && outOfService == isOutOfService)
			return;
		forceShow = false;
		isOutOfService = outOfService;
		setVisibility(VISIBLE);
		showOutOfService();
		restartVideo();
		handler.removeCallbacks(nextSequenceImage);
		PosConfiguration pos = getPosConfiguration();
		if (pos != null && pos.coverMode == PosConfiguration.COVER_MODE_IMAGE_SEQUENCE)
			scheduleNextSequenceImage(pos);
	}

	public void hide() {
		cancelConfigurationPress();
		handler.removeCallbacks(nextSequenceImage);
		coverVideo.suspend();
		setVisibility(INVISIBLE);
	}

	/** The next show reloads the screen even if it is already shown in the same state. */
	public void forceNextShow() {
		forceShow = true;
	}

	/** Starts the cover video from the beginning, when the cover is a video and the screen shows. */
	public void restartVideo() {
		if (!isVideoCover() || getVisibility() != VISIBLE)
			return;
		coverVideo.setVisibility(VISIBLE);
		coverVideo.setVideoPath(getVideoPath());
		coverVideo.start();
	}

	/** Frees the video player, before leaving the kiosk screen for another activity. */
	public void releaseVideo() {
		coverVideo.stopPlayback();
	}

	private PosConfiguration getPosConfiguration() {
		return configuration == null ? null : configuration.getPosConfiguration();
	}

	private boolean isVideoCover() {
		PosConfiguration pos = getPosConfiguration();
		return pos != null && pos.coverMode == PosConfiguration.COVER_MODE_VIDEO && pos.coverVideo != null && !pos.coverVideo.isEmpty();
	}

	private String getVideoPath() {
		return configuration.getInternalFilesDirPath() + "/kioskResources/" + getPosConfiguration().coverVideo;
	}

	private void loadCover() {
		handler.removeCallbacks(nextSequenceImage);
		PosConfiguration pos = getPosConfiguration();
		coverVideo.setVisibility(INVISIBLE);
		coverImage.setVisibility(INVISIBLE);
		if (pos == null)
			return;
		if (pos.coverMode == PosConfiguration.COVER_MODE_IMAGE_SEQUENCE) {
			coverImage.setVisibility(VISIBLE);
			sequenceIndex = 0;
			showNextSequenceImage();
		} else if (isVideoCover()) {
			coverVideo.setVisibility(VISIBLE);
		} else {
			coverImage.setVisibility(VISIBLE);
			byte[] image = pos.coverImage;
			coverImage.setImageBitmap(image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length));
		}
	}

	/** Shows the current image of the sequence and schedules the next one, wrapping around. */
	private void showNextSequenceImage() {
		PosConfiguration pos = getPosConfiguration();
		if (pos == null || pos.getCoverImageSequence().isEmpty())
			return;
		sequenceIndex = sequenceIndex % pos.getCoverImageSequence().size();
		String imageName = pos.getCoverImageSequence().get(sequenceIndex);
		if (imageName != null && !imageName.isEmpty())
			coverImage.setImageBitmap(BitmapFactory.decodeFile(configuration.getInternalFilesDirPath() + "/kioskResources/" + imageName));
		sequenceIndex = (sequenceIndex + 1) % pos.getCoverImageSequence().size();
		scheduleNextSequenceImage(pos);
	}

	/** Schedules the next image of the sequence after its interval, when it has more than one. */
	private void scheduleNextSequenceImage(PosConfiguration pos) {
		if (pos.getCoverImageSequence().size() > 1)
			handler.postDelayed(nextSequenceImage, Math.max(1, pos.coverImageSequenceInterval) * 1000L);
	}

	private void showOutOfService() {
		PosConfiguration pos = getPosConfiguration();
		byte[] image = pos == null ? null : pos.outOfServiceImage;
		if (isOutOfService && image != null && image.length > 0) {
			outOfServiceImage.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
			outOfServiceImage.setVisibility(VISIBLE);
			outOfServiceText.setVisibility(GONE);
		} else if (isOutOfService) {
			outOfServiceImage.setImageBitmap(null);
			outOfServiceImage.setVisibility(VISIBLE);
			outOfServiceText.setText(MsgCloud.getMessage("OutOfService"));
			outOfServiceText.setVisibility(VISIBLE);
		} else {
			outOfServiceImage.setVisibility(GONE);
			outOfServiceText.setVisibility(GONE);
		}
		languagesLabel.setVisibility(isOutOfService ? GONE : VISIBLE);
	}

	private boolean isInConfigurationCorner(float x, float y) {
		int corner = ScreenHelper.getScaled(150);
		return x >= getWidth() - corner && y <= corner;
	}

	private void cancelConfigurationPress() {
		configurationPressPending = false;
		handler.removeCallbacks(configurationPress);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// the cover views never take the touches
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getVisibility() != VISIBLE)
			return true;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				configurationPressFired = false;
				if (isInConfigurationCorner(event.getX(), event.getY())) {
					configurationPressPending = true;
					handler.postDelayed(configurationPress, CONFIGURATION_PRESS_MILLIS);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (configurationPressPending && !isInConfigurationCorner(event.getX(), event.getY()))
					cancelConfigurationPress();
				return true;
			case MotionEvent.ACTION_UP:
				// a short touch on the corner is an ordinary touch; a held one already asked for the
				// configuration
				cancelConfigurationPress();
				if (!configurationPressFired && !isOutOfService && listener != null)
					listener.onStartScreenClick();
				configurationPressFired = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				cancelConfigurationPress();
				return true;
			default:
				return true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}
}
