package icg.android.erp.classes.metrics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A formula metric a dashboard defines for its own blocks. Each one the dashboard sends is kept
 * in the shared list while the program runs; one with an id already kept replaces it.
 */
public class Formula {

	public static final List<Formula> formulas = new ArrayList<>();

	private int id;
	private String name = "";
	private String expression = "";

	public static Formula createFromJson(JSONObject o) throws JSONException {
		Formula formula = new Formula();
		formula.id = o.getInt("id");
		if (o.has("name") && !o.isNull("name"))
			formula.name = o.getString("name");
		if (o.has("expression") && !o.isNull("expression"))
			formula.expression = o.getString("expression");

		synchronized (formulas) {
			for (int i = 0; i < formulas.size(); i++) {
				if (formulas.get(i).id == formula.id) {
					formulas.set(i, formula);
					return formula;
				}
			}
			formulas.add(formula);
		}
		return formula;
	}
}
