package icg.android.sale.controls.saleToolbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.ConnectionStatus;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.models.user.User;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.sale.controls.CommandBar;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.document.Document;

/**
 * The top bar of the sale screen: the application menu (102) and the sale's options (328) at the
 * left, the seller in the middle, and the sales on hold (153), the reprint of the last sale (550)
 * and the tables (329, restaurants) at the right. A dot shows whether the cloud is reachable.
 */
public class SaleToolbar extends CommandBar {

	public static final int MENU = 102;
	public static final int SALE_OPTIONS = 328;
	public static final int ROOM = 329;
	public static final int SALES_ON_HOLD = 153;
	public static final int REPRINT = 550;

	private final Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private IConfiguration configuration;
	private User user;
	private String sellerName = "";
	private String place = "";

	public SaleToolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setConfigurationAndUser(IConfiguration configuration, User user) {
		this.configuration = configuration;
		this.user = user;
	}

	/** Builds the buttons for the configuration and user set. */
	public void initialize() {
		clearButtons();
		Context context = getContext();
		addButton(MENU, MsgCloud.getMessage("Menu"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_menu), false);
		addButton(SALE_OPTIONS, MsgCloud.getMessage("Options"), ImageLibrary.INSTANCE.getImage(context, R.drawable.ico_list), false);
		addButton(REPRINT, MsgCloud.getMessage("Reprint"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_printer), true);
		addButton(SALES_ON_HOLD, MsgCloud.getMessage("SalesOnHold"), ImageLibrary.INSTANCE.getImage(context, R.drawable.menu_onhold), true);
		addButton(ROOM, MsgCloud.getMessage("Tables"), ImageLibrary.INSTANCE.getImage(context, R.drawable.kiosk_tables), true);
		if (user != null)
			sellerName = user.getSellerName();
		refreshTableButton();
		updateText();
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName == null ? "" : sellerName;
		updateText();
	}

	/** The table or alias of the sale next to the seller; sales on hold only on an empty sale. */
	public void refresh(Document document) {
		place = "";
		if (document.getHeader().tableName != null && !document.getHeader().tableName.isEmpty())
			place = MsgCloud.getMessage("Table") + " " + document.getHeader().tableName;
		else if (!document.getHeader().getAlias().isEmpty())
			place = document.getHeader().getAlias();
		setButtonEnabled(SALES_ON_HOLD, document.isEmpty());
		updateText();
	}

	/** The tables button shows for restaurants that work with the room screen. */
	public void refreshTableButton() {
		boolean showTables = configuration != null && (configuration.isRestaurantLicense() || configuration.isHiOrderLicense())
				&& configuration.getPosTypeConfiguration().useRoomScreenAsMain();
		setButtonVisible(ROOM, showTables);
	}

	public void updateConnectionStatus() {
		invalidate();
	}

	private void updateText() {
		setText(place.isEmpty() ? sellerName : sellerName + "  -  " + place);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		statusPaint.setColor(ConnectionStatus.INSTANCE.isCloudServerOnLine() ? 0xFF9ABF58 : 0xFFCC3232);
		int radius = ScreenHelper.scale(7, 7);
		canvas.drawCircle(getWidth() / 2f, getDockHeight() - radius * 2, radius, statusPaint);
	}
}
