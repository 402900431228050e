/*
 * Turns the JSON answer of the taps query into an operative response. A failure carries only the
 * exception. An answer sets status and description from its code and desc fields and collects the
 * tap objects of its taps array, which are parcelled after the parent's fields.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.RedCLSJSONParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of the taps query: the taps the service returned.
 */
public class RedCLSQueryTapsResponse extends RedCLSGenericOperativeResponse {

    private final List<Tap> taps = new ArrayList<>();

    RedCLSQueryTapsResponse(RedCLSProcesoErroneoException e) {
        super(e);
    }

    /** Reads the service's JSON answer: its "code" (0 when it went well), "desc" and "taps". */
    RedCLSQueryTapsResponse(JSONObject answer) {
        super(answer.toString());
        // A missing code is read as 0, so an answer without one counts as successful.
        Integer code = RedCLSJSONParser.getJsonInt(answer, "code");
        setStatus(code != null ? code : 0);
        setMsgKO(RedCLSJSONParser.getJsonString(answer, "desc"));
        JSONArray list = answer.optJSONArray("taps");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject tap = list.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so an array such as [{...}, 5]
                // yields one tap.
                if (tap != null)
                    taps.add(new Tap(tap));
            }
        }
    }

    public List<Tap> getTaps() {
        return taps;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(taps);
    }
}
