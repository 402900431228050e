package icg.android.bakery.production.model;

import icg.tpv.entities.utilities.DateUtils;

import java.util.Date;

/**
 * What the production list shows: the productions of one day, optionally of one production team,
 * whose product name contains productName, in the states switched on. The counters hold how many
 * productions of the day (and team) are in each state, whatever the state switches.
 */
public class ProductionFilter {

    public Date date = DateUtils.getDateWithoutTime(new Date());
    public int productionTeamId;
    public String productionTeam = "";
    public String productName = "";

    public boolean showPending = true;
    public boolean showRunning = true;
    public boolean showFinished = true;

    public int pendingCount;
    public int runningCount;
    public int finishedCount;
}
