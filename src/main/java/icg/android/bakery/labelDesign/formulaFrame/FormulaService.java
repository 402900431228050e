/*
 * Loads and saves label formulas through a remote label-design service, using the URI and terminal
 * id that ServiceWeb supplies. Each call builds the path from buildSegments, posts the terminal id
 * with the other parameters, and passes 30 to ResourceClient.loadResource. The formula list and
 * each formula's envelope come back as XML, read with a Simple XML Persister. The formula itself
 * travels as JSON in FormulaData.formula_json, and Gson reads or writes it at the version stored
 * beside it.
 */
package icg.android.bakery.labelDesign.formulaFrame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import icg.android.database.models.saleOnHold.hubService.PostParams;
import icg.android.database.models.saleOnHold.hubService.ServiceWeb;
import icg.common.webservice.client.resource.ResourceClient;
import icg.common.webservice.client.resource.ServiceResponseStream;
import icg.tpv.entities.formulas.Formula;
import icg.tpv.entities.formulas.FormulaData;
import icg.tpv.entities.formulas.FormulaDataList;

import java.io.InputStream;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class FormulaService extends ServiceWeb {

    public FormulaService(){
    }

    /**
     * Returns null when the call gives no stream or the XML reads to null. Otherwise it returns
     * the list held by FormulaDataList.
     */
    public List<FormulaData> loadFormulaDataList() throws Exception {
        List<String> segments = buildSegments("labelDesign", "loadFormulaList");

        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, postParams, 30);
        if (responseStream == null || responseStream.getServiceStream() == null)
            return null;

        try {
            InputStream in = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            FormulaDataList formulaDataList = serializer.read(FormulaDataList.class, in);

            if (formulaDataList == null)
                return null;
            else
                return formulaDataList.getList();

        } finally {
            // The finally block runs after a successful read and after a parse exception, so once
            // a response exists it is always closed.
            responseStream.close();
        }

    }

    public Formula loadFormula(int formulaId) throws Exception {
        List<String> segments = buildSegments("labelDesign", "loadFormula");

        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());
        postParams.addParam("formulaId", String.valueOf(formulaId));

        ServiceResponseStream responseStream = ResourceClient.loadResource(getUri(), segments, postParams, 30);
        if (responseStream == null || responseStream.getServiceStream() == null)
            return null;

        try {
            InputStream in = responseStream.getServiceStream();

            Serializer serializer = new Persister();
            FormulaData formulaData = serializer.read(FormulaData.class, in);

            if (formulaData == null)
                return null;

            // Gson's setVersion skips fields annotated as newer than the stored version, so the
            // JSON is read at the version it was saved with.
            Formula formula = new GsonBuilder().setVersion(formulaData.version).create().fromJson(formulaData.formula_json, Formula.class);
            // The id from the request overwrites whatever id the JSON held.
            formula.formulaId = formulaId;
            return formula;

        } finally {
            responseStream.close();
        }
    }

    public void saveFormula(Formula formula, int version) throws Exception {
        // The same version goes into the Gson instance and into FormulaData.version, so
        // loadFormula later reads the JSON with matching field rules.
        Gson gson = new GsonBuilder().setVersion(version).create();

        FormulaData formulaData = new FormulaData();
        formulaData.formulaId = formula.formulaId;
        formulaData.formulaName = formula.name;
        formulaData.version = version;
        formulaData.formula_json = gson.toJson(formula);

        List<String> segments = buildSegments("labelDesign", "saveFormula");

        PostParams postParams = new PostParams();
        postParams.addParam("terminalId", getPosGuid());
        postParams.addParam("formulaData", formulaData.serialize());

        // The response is closed straight away without being read.
        ResourceClient.loadResource(getUri(), segments, postParams, 30).close();
    }

}
