package icg.android.erp.classes.update;

import icg.android.erp.session.SessionController;
import icg.android.erp.session.WebServiceController;
import icg.android.erp.utils.Utils;
import icg.cloud.messages.MsgCloud;

import java.io.IOException;

/**
 * Saves the text of a translatable attribute in the language of the terminal, for the row of
 * tableName whose key fields (primaryKeyFields, comma separated) hold id.
 */
public class SaveTranslationAttribute {

	/**
	 * Blocks until the server answers; call it off the UI thread.
	 */
	public static void UpdateTranslation(String primaryKeyFields, String fieldName, int id, String value, String tableName) throws IOException {
		String body = "{\"tableName\":" + Utils.str(tableName)
				+ ",\"fieldName\":" + Utils.str(fieldName)
				+ ",\"primaryKeyFields\":" + Utils.str(primaryKeyFields)
				+ ",\"id\":" + id
				+ ",\"languageId\":" + MsgCloud.getLanguageId()
				+ ",\"value\":" + Utils.str(value) + "}";

		WebServiceController.doQuery(Utils.URL + "/ErpCloud/report/saveTranslation", SessionController.CURRENT_TOKEN, body, "POST");
	}
}
