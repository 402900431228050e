package icg.android.erp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import icg.android.controls.ScreenHelper;
import icg.android.database.services.strings.StringsController;
import icg.android.erp.classes.query.Query;
import icg.android.erp.session.SessionController;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.localization.LanguageUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * State shared by every dashboard screen (server address, session, the block being edited) and the
 * small helpers they use to build JSON, parse dates and handle views.
 */
public class Utils {

	/**
	 * Root address of the ErpCloud service, e.g. "https://host:port". Set before a dashboard opens.
	 */
	public static String URL = "";

	/**
	 * The session every dashboard shares. Its token is SessionController.CURRENT_TOKEN.
	 */
	public static final SessionController SESSION = new SessionController();

	/**
	 * Dashboard to open. A negative value stands for a dimension whose id is the absolute value.
	 */
	public static int DASHBOARD = 0;

	/**
	 * Product specification type sent with every list query. The login answer may replace it.
	 */
	public static int SPECTYPEID = 0;

	/**
	 * Id and type ("BlockTable", "BlockCardFile", "BlockGlobalFilter", "BlockChart") of the block
	 * whose value is being edited while a keyboard, drop-down or selector is open.
	 */
	public static int EDITING_ID = 0;
	public static String EDITING_COMPONENT = "";

	/**
	 * Result of the last generic selector query; the GenericSelector screen lists its rows.
	 */
	public static Query LAST_GENERIC_FILTER = new Query();

	private static final ExecutorService backgroundExecutor = Executors.newCachedThreadPool();
	private static final AtomicLong lastElementId = new AtomicLong(0);

	/**
	 * An id for a view added without one, above the literal ids forms give their own views (1, 2 ... 101 ...),
	 * so a form's getViewById never finds a view given a generated id in place of its own.
	 */
	public static int generateViewId() {
		return 0x100000 + View.generateViewId();
	}

	public static void runInBackground(Runnable runnable) {
		backgroundExecutor.execute(runnable);
	}

	/**
	 * A text as a JSON string literal, quotes and control characters escaped. Null gives the literal
	 * null, so "a\"b" becomes "\"a\\\"b\"" and null becomes "null".
	 */
	public static String str(String value) {
		if (value == null)
			return "null";

		StringBuilder builder = new StringBuilder(value.length() + 2);
		builder.append('"');
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '"': builder.append("\\\""); break;
				case '\\': builder.append("\\\\"); break;
				case '\n': builder.append("\\n"); break;
				case '\r': builder.append("\\r"); break;
				case '\t': builder.append("\\t"); break;
				case '\b': builder.append("\\b"); break;
				case '\f': builder.append("\\f"); break;
				default:
					if (c < 0x20)
						builder.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
					else
						builder.append(c);
			}
		}
		builder.append('"');
		return builder.toString();
	}

	/**
	 * A new id for the element a dashboard opens on the server. Ids grow with the clock and never
	 * repeat within one run, even when two are asked for in the same millisecond.
	 */
	public static long getNewElementId() {
		long now = System.currentTimeMillis();
		while (true) {
			long last = lastElementId.get();
			long next = Math.max(now, last + 1);
			if (lastElementId.compareAndSet(last, next))
				return next;
		}
	}

	/**
	 * Left, top, right and bottom padding of a view, to restore it with recoverViewPaddings after a
	 * background change resets it.
	 */
	public static int[] saveViewPaddings(View view) {
		return new int[] { view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() };
	}

	public static void recoverViewPaddings(View view, int[] paddings) {
		if (view != null && paddings != null && paddings.length >= 4)
			view.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
	}

	/**
	 * A flat background in one colour with a one-pixel border (scaled) in another.
	 */
	public static void setBackgoundAndBorder(Button button, int backgroundColor, int borderColor) {
		int[] paddings = saveViewPaddings(button);
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(backgroundColor);
		drawable.setStroke(Math.max(1, ScreenHelper.getScaled(1)), borderColor);
		button.setBackground(drawable);
		recoverViewPaddings(button, paddings);
	}

	/**
	 * Null when there is no data or it is not an image.
	 */
	public static Bitmap getBitmapValue(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * Decodes an image sent as base64, with or without a "data:image/...;base64," prefix. Null when
	 * the text is empty or not an image.
	 */
	public static Bitmap imageFromBase64(String base64) {
		if (base64 == null || base64.isEmpty())
			return null;
		try {
			String data = base64.contains("base64,") ? base64.substring(base64.indexOf("base64,") + 7) : base64;
			return getBitmapValue(Base64.decode(data, Base64.DEFAULT));
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * The date pattern shown to the user for a language: day first, except for English on a US
	 * device, with hours and minutes when asked for.
	 */
	public static String dateFormatLocalizable(int languageId, boolean withTime) {
		String pattern;
		if (languageId == LanguageUtils.en && Locale.getDefault().getCountry().equals("US"))
			pattern = "MM/dd/yyyy";
		else
			pattern = "dd/MM/yyyy";

		return withTime ? pattern + " HH:mm" : pattern;
	}

	private static final String[] DB_DATE_PATTERNS = {
			"yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/M/d HH:mm:ss", "yyyy-MM-dd", "yyyy/M/d"
	};

	/**
	 * A date as the server stores it ("yyyy/M/d", "yyyy-MM-dd", optionally with a time). Null when
	 * the text is empty or matches none of those forms.
	 */
	public static Calendar getDateFromDB(String value, Context context) {
		return parse(value, DB_DATE_PATTERNS);
	}

	/**
	 * A date as a cell shows it (see dateFormatLocalizable), or as the server stores it. Null when
	 * it cannot be read.
	 */
	public static Calendar getDateFromString(String value, Context context) {
		String shortPattern = dateFormatLocalizable(MsgCloud.getLanguageId(), false);
		Calendar calendar = parse(value, new String[] { shortPattern + " HH:mm", shortPattern });
		return calendar != null ? calendar : getDateFromDB(value, context);
	}

	private static Calendar parse(String value, String[] patterns) {
		if (value == null || value.trim().isEmpty())
			return null;

		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			format.setLenient(false);
			try {
				Date date = format.parse(value.trim());
				if (date != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(date);
					return calendar;
				}
			} catch (ParseException ignored) {
			}
		}
		return null;
	}

	/**
	 * The user name of the booking portal session: a digest of the customer and shop ids keyed with
	 * the hidden "portalRestSessionKey" value. Empty when that value is absent.
	 */
	public static String generateSessionKey(int licenseShopId, int customerId) {
		String key = StringsController.getString("portalRestSessionKey");
		if (key == null || key.isEmpty())
			return "";

		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((customerId + ":" + licenseShopId + ":" + key).getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash)
				hex.append(String.format(Locale.ROOT, "%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The password of the booking portal session: the hidden "portalRestSessionPassword" value, or
	 * empty when it is absent.
	 */
	public static String generateIfYouHaveAdminCharge() {
		String password = StringsController.getString("portalRestSessionPassword");
		return password == null ? "" : password;
	}
}
