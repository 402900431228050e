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
 * The options of a scheduled service: change its state (or confirm, start, finish or cancel it
 * directly), replan it, repeat it, invoice it or delete it. Only the options that make sense in the
 * service's state are offered; the chosen one goes to the menu listener by its id.
 */
public class ServicesPopup extends MenuPopup {

	public static final int CHANGE_STATE = 1;
	public static final int REPLAN = 2;
	public static final int DELETE = 3;
	public static final int CONFIRM = 4;
	public static final int START = 5;
	public static final int REPEAT = 6;
	public static final int INVOICE = 7;
	public static final int FINISH = 8;
	public static final int CANCEL_SERVICE = 9;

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
		switch (service.state) {
			case ServiceState.PENDING:
				addItem(CONFIRM, ServiceState.getStateDescripton(ServiceState.CONFIRMED), null);
				addItem(START, ServiceState.getStateDescripton(ServiceState.IN_PROGRESS), null);
				break;
			case ServiceState.CONFIRMED:
				addItem(START, ServiceState.getStateDescripton(ServiceState.IN_PROGRESS), null);
				break;
			case ServiceState.IN_PROGRESS:
				addItem(FINISH, ServiceState.getStateDescripton(ServiceState.FINISHED), null);
				break;
			default:
				break;
		}
		if (service.state != ServiceState.FINISHED && service.state != ServiceState.CANCELLED) {
			addItem(REPLAN, MsgCloud.getMessage("Replan"), null);
			addItem(CANCEL_SERVICE, ServiceState.getStateDescripton(ServiceState.CANCELLED), null);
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
