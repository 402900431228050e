package icg.android.database.services.label;

import icg.android.database.services.DaoBase;
import icg.common.datasource.exceptions.ConnectionException;
import icg.tpv.entities.shop.LabelTemplate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * Reads the label templates designed in the back office (LabelTemplate).
 */
public class DaoLabel extends DaoBase {

    @Inject
    public DaoLabel() {
    }

    public List<LabelTemplate> getLabelTemplates() throws ConnectionException {
        return getConnection().query("SELECT LabelTemplateId, TemplateId, Name, IsDefault FROM LabelTemplate ORDER BY Name", this::readTemplate).go();
    }

    /**
     * The template marked as default, or the first one when none is; null when there are none.
     */
    public LabelTemplate getDefaultLabelTemplate() throws ConnectionException {
        return getConnection().getEntity("SELECT LabelTemplateId, TemplateId, Name, IsDefault FROM LabelTemplate ORDER BY IsDefault DESC, LabelTemplateId LIMIT 1", this::readTemplate).go();
    }

    /**
     * True when the back office has label templates for this shop; false also when they cannot
     * be read.
     */
    public boolean usesHiOfficeLabelTemplates() {
        try {
            Number count = getConnection().getNumber("SELECT COUNT(*) FROM LabelTemplate", 0).go();
            return count != null && count.intValue() > 0;
        } catch (ConnectionException e) {
            return false;
        }
    }

    private LabelTemplate readTemplate(ResultSet rs) throws SQLException {
        LabelTemplate template = new LabelTemplate();
        template.id = rs.getInt("LabelTemplateId");
        template.setTemplateId(rs.getInt("TemplateId"));
        template.setName(rs.getString("Name"));
        template.isDefault = rs.getBoolean("IsDefault");
        return template;
    }
}
