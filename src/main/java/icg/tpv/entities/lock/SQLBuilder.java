package icg.tpv.entities.lock;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a query from its select and the conditions added to it, which are joined with AND,
 * keeping the values of the parameters of the conditions in order.
 */
public class SQLBuilder {

    private String select = "";
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> parameters = new ArrayList<>();

    public void addSelect(String select) {
        this.select = select;
    }

    public void addWhere(String condition) {
        conditions.add(condition);
    }

    /**
     * A condition with one "?" and the value that goes in it.
     */
    public void addParameteredWhere(String condition, Object value) {
        conditions.add(condition);
        parameters.add(value);
    }

    public String getSQL() {
        StringBuilder sql = new StringBuilder(select);
        for (int i = 0; i < conditions.size(); i++)
            sql.append(i == 0 ? " WHERE " : " AND ").append(conditions.get(i));
        return sql.toString();
    }

    public Object[] getParameters() {
        return parameters.toArray();
    }
}
