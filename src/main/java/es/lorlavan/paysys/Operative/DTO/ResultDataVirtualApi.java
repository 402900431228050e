package es.lorlavan.paysys.Operative.DTO;

/**
 * Result of a petition to the virtual payment API: its code (2000 when it went well) and
 * description.
 */
public class ResultDataVirtualApi {

    private int code;
    private String description;

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
