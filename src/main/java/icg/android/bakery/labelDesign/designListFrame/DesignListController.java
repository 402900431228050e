/*
 * Connects the label design list screen to its datasource: it creates the datasource from the
 * activity's configuration, starts loads on request, and turns each datasource callback into a UI
 * update posted with runOnUiThread, so frames and dialogs are only touched on the UI thread.
 * Commands pass through to whichever handler was set.
 */
package icg.android.bakery.labelDesign.designListFrame;

import icg.android.bakery.labelDesign.LabelDesignActivity;
import icg.android.bakery.labelDesign.designListFrame.model.LabelDesignDatasource;
import icg.android.bakery.labelDesign.designListFrame.model.LabelDesignDatasourceListener;
import icg.android.distribution.command.CommandListener;
import icg.cloud.messages.MsgCloud;
import icg.tpv.entities.label.LabelDesignList;

public class DesignListController implements LabelDesignDatasourceListener, CommandListener {

    LabelDesignActivity activity;
    LabelDesignDatasource designListDatasource;
    CommandListener commandListener;


    public DesignListController(LabelDesignActivity activity) {
        this.activity = activity;
        // The controller registers itself right after creating the datasource, so it receives
        // every callback from the first load.
        designListDatasource = new LabelDesignDatasource(activity.configuration);
        designListDatasource.setListener(this);
    }

    public void setCommandHandler(CommandListener commandListener) {
        this.commandListener = commandListener;
    }

    public void loadLabelDesignList() {
        designListDatasource.loadLabelDesigns();
    }

    @Override
    public void onLabelDesignListLoaded(LabelDesignList labelDesignList) {
        // The loaded list replaces the frame's grid contents.
        activity.runOnUiThread(() -> activity.designListFrame.setDatasource(labelDesignList));
    }

    @Override
    public void onProgress(boolean showProgress) {
        if (showProgress) {
            activity.runOnUiThread(() -> activity.showProgressDialog());
        } else {
            activity.runOnUiThread(() -> activity.hideProgressDialog());
        }
    }

    @Override
    public void onException(Exception ex) {
        // The exception's message is shown under a Warning title.
        activity.runOnUiThread(() -> activity.messageBox.show(MsgCloud.getMessage("Warning"), ex.getMessage()));
    }

    @Override
    public void onCommand(int commandId, Object extraData) {
        // Without a handler the command is dropped.
        if (this.commandListener != null) {
            this.commandListener.onCommand(commandId, extraData);
        }
    }
}
