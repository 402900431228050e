package icg.tpv.entities.webservice.central;

/**
 * A kitchen situation (a station the kitchen screens serve): its id and name.
 */
public class SituationData {
    public int id;
    public String name;

    public String getName() {
        return name == null ? "" : name;
    }
}
