/*
 * Two steps joined by the service callback: executePosSqls asks the cloud for the terminal's
 * statements, and onPosSqlExecutionsLoaded runs each pending one, records its result, audits it
 * and saves the batch back. A failing statement is reported to the listener and the loop goes on
 * with the next.
 */
package icg.android.posSqlExecution;

import javax.inject.Inject;

import icg.android.database.models.audit.GlobalAuditManager;
import icg.android.database.models.configuration.IConfiguration;
import icg.android.database.services.cloud.central.PosSqlExecutionService;
import icg.android.database.services.cloud.central.events.OnPosSqlExecutionServiceListener;
import icg.android.database.services.posSqlExecution.DaoPosSqlExecution;
import icg.tpv.entities.posSqlExecution.PosSqlExecution;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the local database the SQL statements the back office sends to this terminal, and
 * sends back each one marked as executed with its result: the rows it changed, or the error.
 */
public class PosSqlExecutionController implements OnPosSqlExecutionServiceListener {

	private final DaoPosSqlExecution daoPosSqlExecution;
	private final IConfiguration configuration;
	private final GlobalAuditManager globalAuditManager;
	private OnPosSqlExecutionControllerListener listener;

	@Inject
	public PosSqlExecutionController(DaoPosSqlExecution daoPosSqlExecution, IConfiguration configuration, GlobalAuditManager globalAuditManager) {
		this.daoPosSqlExecution = daoPosSqlExecution;
		this.configuration = configuration;
		this.globalAuditManager = globalAuditManager;
	}

	public void setListener(OnPosSqlExecutionControllerListener listener) {
		this.listener = listener;
	}

	/** Asks the cloud for the pending statements; they run when they arrive. */
	public void executePosSqls() {
		// A new service on each call, with this controller as its listener, so the loaded list
		// arrives in onPosSqlExecutionsLoaded.
		PosSqlExecutionService service = new PosSqlExecutionService(configuration.getLocalConfiguration());
		service.setOnPosSqlExecutionServiceListener(this);
		service.loadPosSqlExecutions();
	}

	@Override
	public void onPosSqlExecutionsLoaded(List<PosSqlExecution> posSqlExecutions) {
		List<PosSqlExecution> executed = new ArrayList<>();
		for (PosSqlExecution posSqlExecution : posSqlExecutions) {
			// Rows already executed and rows with null or blank SQL are neither run nor sent back.
			if (posSqlExecution.executed || posSqlExecution.sql == null || posSqlExecution.sql.trim().isEmpty())
				continue;
			try {
				// The result is the row count as text, such as "5" for an update that touched five
				// rows.
				long rows = daoPosSqlExecution.getConnection().execute(posSqlExecution.sql).go();
				posSqlExecution.result = String.valueOf(rows);
			} catch (Exception e) {
				// An exception without a message, such as a NullPointerException, stores its
				// simple class name instead.
				posSqlExecution.result = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
				if (listener != null)
					listener.onException(e);
			}
			// Marked executed even on failure, so the error text goes back too.
			posSqlExecution.executed = true;
			globalAuditManager.audit("POS SQL EXECUTION", "Id: " + posSqlExecution.posSqlExecutionId + ", result: " + posSqlExecution.result);
			executed.add(posSqlExecution);
		}
		// With three rows loaded, one already executed and one blank, only one runs and a list of
		// one is saved; when nothing ran, nothing is saved.
		if (!executed.isEmpty()) {
			PosSqlExecutionService service = new PosSqlExecutionService(configuration.getLocalConfiguration());
			service.setOnPosSqlExecutionServiceListener(this);
			service.savePosSqlExecutions(executed);
		}
	}
}
