package icg.android.cashdroPayment;

import icg.android.database.models.configuration.IConfiguration;
import icg.tpv.entities.document.Document;

/** Prints the sale once its background cash machine payment is complete. */
public interface ICashdroPrinter {
	void printDocument(Document document, IConfiguration configuration);
}
