package icg.android.document.servicesPopup;

import android.content.Context;
import android.util.AttributeSet;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ScheduleService;
import icg.tpv.entities.schedule.ServiceState;

/**
 * The options of a scheduled service: change its state (or start, finalize, cancel it or mark it
 * not shown directly), replan it, repeat it, invoice it or delete it. Only the options that make
 * sense in the service's state are offered; the chosen one goes to the menu listener by its id,
 * which the sale screen maps to the state it gives (start 2, finalize 3, cancel 4, not shown 5).
 */
public class ServicesPopup extends MenuPopup {

	public static final int CHANGE_STATE = 1;
	public static final int REPLAN = 2;
	public static final int DELETE = 3;
	public static final int START = 4;
	public static final int FINALIZE = 5;
	public static final int REPEAT = 6;
	public static final int INVOICE = 7;
	public static final int CANCEL_SERVICE = 8;
	public static final int NOT_SHOWN = 9;

	public ServicesPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(ScheduleService service) {
		clear();
		if (service == null)
			return;
		String title = service.productName == null ? "" : service.productName;
		if (service.customerName != null && !service.customerName.isEmpty())
			title += " - " + service.customerName;
		setCaption(title);
		addItem(CHANGE_STATE, MsgCloud.getMessage("ChangeState"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
		if (service.state == ServiceState.PENDING)
			addItem(START, MsgCloud.getMessage("Start"), null);
		else if (service.state == ServiceState.STARTED)
			addItem(FINALIZE, MsgCloud.getMessage("Finalize"), null);
		if (service.state != ServiceState.FINISHED && service.state != ServiceState.CANCELLED) {
			addItem(REPLAN, MsgCloud.getMessage("Replan"), null);
			addItem(CANCEL_SERVICE, ServiceState.getStateDescripton(ServiceState.CANCELLED), null);
			addItem(NOT_SHOWN, ServiceState.getStateDescripton(ServiceState.NOT_SHOWN), null);
		}
		addItem(REPEAT, MsgCloud.getMessage("Repeat"), null);
		if (!service.isCharged)
			addItem(INVOICE, MsgCloud.getMessage("Invoice"), null);
		addItem(DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));
		invalidate();
	}

	/** Places the popup in the middle of the screen with its present size. */
	public void centerInScreen() {
		setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2));
	}
}
