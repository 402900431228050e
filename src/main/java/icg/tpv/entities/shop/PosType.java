/*
 * Holds a terminal type's id, name and parameter records, and reads those records into a
 * PosTypeConfiguration that getPosTypeConfiguration builds once and caches until setParameters
 * drops it.
 */
package icg.tpv.entities.shop;

import icg.tpv.entities.BaseEntity;
import icg.tpv.entities.configuration.SystemParameterRecord;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Tipo de terminal: a named set of configuration parameters the terminals of that type share.
 */
@Root(strict = false)
public class PosType extends BaseEntity {
    private static final long serialVersionUID = 4946236478542082418L;

    @Element(required = false)
    public int id;
    @Element(required = false)
    public String name;
    @ElementList(required = false)
    private List<SystemParameterRecord> parameters = new ArrayList<>();

    /**
     * Cache of the decoded parameters; it has no XML annotation, so it is never written, and a
     * parsed PosType starts without it.
     */
    private PosTypeConfiguration posTypeConfiguration;

    public String getName() {
        return name == null ? "" : name;
    }

    public List<SystemParameterRecord> getParameters() {
        if (parameters == null)
            parameters = new ArrayList<>();
        return parameters;
    }

    /**
     * Replaces the parameters; the configuration read from them is built again on next use.
     */
    public void setParameters(List<SystemParameterRecord> value) {
        parameters = value;
        posTypeConfiguration = null;
    }

    /**
     * Scans the parameters in order; returns true at the first record with that configurationId,
     * and false for an empty list.
     */
    public boolean containsParameter(int configurationId) {
        for (SystemParameterRecord parameter : getParameters())
            if (parameter.configurationId == configurationId)
                return true;
        return false;
    }

    /**
     * The configuration these parameters give.
     */
    public PosTypeConfiguration getPosTypeConfiguration() {
        // Editing the list returned by getParameters does not clear this cache; only setParameters
        // does, so the configuration can lag behind such edits.
        if (posTypeConfiguration == null) {
            posTypeConfiguration = new PosTypeConfiguration();
            posTypeConfiguration.decodeParameters(getParameters());
        }
        return posTypeConfiguration;
    }
}
