package icg.android.database.services.posSqlExecution;

import icg.android.database.services.DaoBase;

import javax.inject.Inject;

/**
 * Access to the SQL statements the back office sends to be run on this terminal.
 */
public class DaoPosSqlExecution extends DaoBase {

    @Inject
    public DaoPosSqlExecution() {
    }
}
