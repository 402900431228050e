/*
 * Receives an IConfiguration by constructor injection and keeps it in a final field.
 */
package icg.android.invoicing;

import icg.android.database.models.configuration.IConfiguration;

import javax.inject.Inject;

/**
 * Invoices tickets in a batch.
 */
public class InvoicingController {

	private final IConfiguration configuration;

	@Inject
	public InvoicingController(IConfiguration configuration) {
		this.configuration = configuration;
	}
}
