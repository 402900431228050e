package icg.tpv.entities.cashdro;

import java.io.Serializable;

/**
 * Report a Cashdro keeps for printing on a POS: its id (-1 when the device sent none), the POS it
 * belongs to and its text.
 */
public class CashdroReport implements Serializable {

    private static final long serialVersionUID = 5000624180937567203L;

    public long reportId;
    public String posId;
    private String text;

    public String getText() {
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
