package icg.android.schedule;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import icg.android.controls.MenuPopup;
import icg.android.controls.ScreenHelper;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.imageLibrary.ImageLibrary;
import icg.android.start.R;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.schedule.ServiceState;
import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * What can be done with the service touched in the diary. It has two modes:
 * <ul>
 * <li>"NORMAL": 1 replan (move it to another time), 4 change its state, 5 delete it (when its
 * state allows), 7 edit it in the sale screen, 8 change its duration;</li>
 * <li>"ESTATS": the state to give it (ServiceState): 1 pending, 2 started, 4 cancelled and, for
 * services of today or earlier, 5 not shown.</li>
 * </ul>
 * The option id goes to the listener; {@link #mode} tells which list it came from.
 */
public class SchedulePopup extends MenuPopup {

    public static final String NORMAL = "NORMAL";
    public static final String STATES = "ESTATS";

    public static final int REPLAN = 1;
    public static final int CHANGE_STATE = 4;
    public static final int DELETE = 5;
    public static final int EDIT = 7;
    public static final int DURATION = 8;

    public static final int STATE_PENDING = ServiceState.PENDING;
    public static final int STATE_STARTED = ServiceState.STARTED;
    public static final int STATE_CANCELLED = ServiceState.CANCELLED;
    public static final int STATE_NOT_SHOWN = ServiceState.NOT_SHOWN;

    /** "NORMAL" or "ESTATS". */
    public String mode = NORMAL;

    private IConfiguration configuration;
    private View selectedView;
    private int width = ScreenHelper.getScaled(470);

    public SchedulePopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        showCloseButton();
        hide();
    }

    public void setConfiguration(IConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void setSize(int width, int height) {
        this.width = width;
        super.setSize(width, height);
    }

    /** The view of the service the popup was opened for. */
    public void setSelectedView(View view) {
        this.selectedView = view;
    }

    public View getSelectedView() {
        return selectedView;
    }

    /**
     * The options for a service in that state. canDelete adds Delete; canEdit adds Edit and
     * Duration. Replanning a finished service plans a copy of it.
     */
    public void inicialitzar(int state, boolean canDelete, boolean canEdit) {
        mode = NORMAL;
        clear();
        setCaption(MsgCloud.getMessage("Service"));
        addItem(REPLAN, MsgCloud.getMessage("Replan"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_calendar));
        addItem(CHANGE_STATE, MsgCloud.getMessage("ChangeState"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_list));
        if (canEdit) {
            addItem(EDIT, MsgCloud.getMessage("Edit"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_edit));
            addItem(DURATION, MsgCloud.getMessage("Duration"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_clock));
        }
        if (canDelete)
            addItem(DELETE, MsgCloud.getMessage("Delete"), ImageLibrary.INSTANCE.getImage(getContext(), R.drawable.ico_delete));
        fitHeight();
    }

    /** The states a service of that day can be given; "not shown" only from the day itself on. */
    public void elegirEstats(Date serviceDate) {
        mode = STATES;
        clear();
        setCaption(MsgCloud.getMessage("ChangeState"));
        addItem(STATE_PENDING, ServiceState.getStateDescripton(STATE_PENDING), null);
        addItem(STATE_STARTED, ServiceState.getStateDescripton(STATE_STARTED), null);
        addItem(STATE_CANCELLED, ServiceState.getStateDescripton(STATE_CANCELLED), null);
        Date today = DateUtils.getDateWithoutTime(new Date());
        if (serviceDate == null || !DateUtils.getDateWithoutTime(serviceDate).after(today))
            addItem(STATE_NOT_SHOWN, ServiceState.getStateDescripton(STATE_NOT_SHOWN), null);
        fitHeight();
    }

    private void fitHeight() {
        int height = Math.min(getProposedHeight(), ScreenHelper.screenHeight - ScreenHelper.getScaled(100));
        super.setSize(width, height);
    }

    public void centerInScreen() {
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            int height = params.height > 0 ? params.height : getProposedHeight();
            setMargins(Math.max(0, (ScreenHelper.screenWidth - width) / 2), Math.max(0, (ScreenHelper.screenHeight - height) / 2));
        }
    }
}
