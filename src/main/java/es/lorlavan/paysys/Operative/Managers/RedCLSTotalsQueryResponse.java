/*
 * Turns the XML body of a totals query into a parcelable result. The String constructor passes the
 * raw text to the parent and then runs parseResponse, which reads it with DOM. A
 * resultadoConsultaTotales element yields one of two results. If its first child is Turno, it
 * becomes a list of per-shift RedCLSTotalsTurno objects; otherwise parseTotals fills one set of
 * global fields. An Error element, or any other shape, only sets a status and a KO message.
 * parseGroup builds every RedCLSTotalsGroup for both paths. writeToParcel and readFromParcel must
 * keep the same field order, and both write or read the global totals only when there are no
 * shifts.
 */
package es.lorlavan.paysys.Operative.Managers;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSXmlParser;

import java.util.Objects;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RedCLSTotalsQueryResponse extends RedCLSGenericOperativeResponse implements Parcelable {
/**
 * Tag for log lines, taken from the runtime class name, so a subclass logs under its own name.
 */
private String logTag = getClass().getName();

private String date = null;
private String currency = null;
private String currencyFormat = null;

private RedCLSTotalsGroup authorizations = null;

private RedCLSTotalsGroup refunds = null;

private RedCLSTotalsGroup preauthorizations = null;

private RedCLSTotalsGroup confirmations = null;

/**
 * Both totals stay at -1 until a total_neto or total_dto element is parsed, so -1 tells a caller
 * the response carried no such value.
 */
private double netTotal =-1;
private double dtoTotal =-1;
/**
 * Created by parseResponse or readFromParcel; it stays null for objects built from an exception or
 * with the no-argument constructor.
 */
private List<RedCLSTotalsTurno> turnos;

/**
 * Parsing runs inside the constructor and catches its own failures, so a bad body never throws
 * from here; it ends up as a status and KO message on the returned object.
 */
protected RedCLSTotalsQueryResponse(String response){
    super(response);
    parseResponse();

}



/**
 * Wraps a failed process; nothing is parsed, so date, totals and turnos keep their defaults.
 */
protected RedCLSTotalsQueryResponse(RedCLSProcesoErroneoException e){
    super(e);
}



protected RedCLSTotalsQueryResponse() {
    super();

}



/**
 * The parent reads its part of the parcel first, so this class's fields must follow in the order
 * writeToParcel used after super.writeToParcel.
 */
protected RedCLSTotalsQueryResponse(Parcel in) {
    super(in);
    readFromParcel(in);
}



/**
 * Mirror of writeToParcel: three strings, then the shift list, then the four groups and two
 * doubles only if that list came back empty. Reading the groups when shifts were written would
 * consume bytes that were never written.
 */
private void readFromParcel(Parcel in) {
    // Cabecera
    date = in.readString();
    currency = in.readString();
    currencyFormat = in.readString();


    // Turnos
    turnos = new ArrayList<>();

    // A null list written by writeList also reads back as an empty list here, which then makes the
    // global block be read, just as the write side wrote it.
    in.readList(turnos, getClass().getClassLoader());

    // Los totales globales solo se escriben cuando no hay turnos
    if (turnos.size() == 0) {

        authorizations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());

        refunds = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());

        preauthorizations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());

        confirmations = in.readParcelable(RedCLSTotalsGroup.class.getClassLoader());

        netTotal = in.readDouble();
        dtoTotal = in.readDouble();
    }

}



/**
 * Builds one shift from the children of a Turno element. Each Totales child among them is scanned,
 * and its known elements are copied onto a new RedCLSTotalsTurno; unknown names are ignored. A
 * total_neto or total_dto without a value throws from requireNonNull, and a non-numeric one throws
 * from Double.valueOf. Both exceptions reach the catch in parseResponse, which sets status 1010.
 */
private RedCLSTotalsTurno parseTurno(NodeList turnoNodes) {

    RedCLSTotalsTurno turno = new RedCLSTotalsTurno();


    for (int j = 0; j < turnoNodes.getLength(); j++) {
        if (turnoNodes.item(j).getNodeName().equalsIgnoreCase("Totales")) {
            NodeList totales = turnoNodes.item(j).getChildNodes();
            for (int i = 0; i < totales.getLength(); i++) {
                Node child = totales.item(i);
                if (child.getNodeName().equalsIgnoreCase("fecha")) {
                    turno.setDate(RedCLSXmlParser.secureGetNodeValue(child));
                } else if (child.getNodeName().equalsIgnoreCase("moneda")) {
                    turno.setCurrency(RedCLSXmlParser.secureGetNodeValue(child));
                } else if (child.getNodeName().equalsIgnoreCase("formato_moneda")) {
                    turno.setCurrency_format(RedCLSXmlParser.secureGetNodeValue(child));
                } else
                if (child.getNodeName().equalsIgnoreCase("Autorizaciones")){


                 turno.setAuthorizations(parseGroup(child));

                } else if (child.getNodeName().equalsIgnoreCase("Devoluciones")) {

                    turno.setRefunds(parseGroup(child));


                } else if (child.getNodeName().equalsIgnoreCase("PreAutorizaciones")) {

                    turno.setPreauthorizations(parseGroup(child));


                } else if (child.getNodeName().equalsIgnoreCase("Confirmaciones")) {

                    turno.setConfirmations(parseGroup(child));

                } else if (child.getNodeName().equalsIgnoreCase("total_neto")) {

                    // Double.valueOf expects a dot as decimal separator, so 12.50 gives 12.5 while
                    // 12,50 throws NumberFormatException.
                    turno.setNetTotal(Double.valueOf(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(child))));

                } else if (child.getNodeName().equalsIgnoreCase("total_dto")) {

                    turno.setDtoTotal(Double.valueOf(Objects.requireNonNull(RedCLSXmlParser.secureGetNodeValue(child))));


                }


            }




        }


    }

return turno;
}



/**
 * Same walk as parseTurno, but it writes into this object's own fields and also reads codeNew as
 * the status. It is called only when the result element's first child is not Turno.
 */
private void parseTotals(NodeList node){
    for(int i = 0;i<node.getLength();i++){

        if(node.item(i).getNodeName().equalsIgnoreCase("Totales")){
            NodeList totales = node.item(i).getChildNodes();
           for(int j =0;j<totales.getLength();j++) {
               Node child = totales.item(j);
               if (child.getNodeName().equalsIgnoreCase("fecha")) {
                   setDate(RedCLSXmlParser.secureGetNodeValue(child));
               } else if (child.getNodeName().equalsIgnoreCase("moneda")) {
                   setCurrency(RedCLSXmlParser.secureGetNodeValue(child));
               } else if (child.getNodeName().equalsIgnoreCase("formato_moneda")) {
                   setCurrencyFormat(RedCLSXmlParser.secureGetNodeValue(child));
               } else
               if (child.getNodeName().equalsIgnoreCase("Autorizaciones")){


                    setAuthorizations(parseGroup(child));

               } else if (child.getNodeName().equalsIgnoreCase("Devoluciones")) {

                     setRefunds(parseGroup(child));


               }else if (child.getNodeName().equalsIgnoreCase("codeNew")){
                   // Integer.parseInt throws on a missing or non-numeric value; parseResponse then
                   // replaces the status with 1010.
                   setStatus(Integer.parseInt(RedCLSXmlParser.secureGetNodeValue(child)));

               }else if (child.getNodeName().equalsIgnoreCase("PreAutorizaciones")) {

                   setPreauthorizations(parseGroup(child));


               }else if (child.getNodeName().equalsIgnoreCase("Confirmaciones")) {

                   setConfirmations(parseGroup(child));
               }else if (child.getNodeName().equalsIgnoreCase("total_neto")){

                   parseNetTotal(RedCLSXmlParser.secureGetNodeValue(child));

               }else if (child.getNodeName().equalsIgnoreCase("total_dto")) {

                   parseDtoTotal(RedCLSXmlParser.secureGetNodeValue(child));


               } 
           }
        }



    }
}

/**
 * Double.parseDouble throws on null or on text such as 2,50, which leaves netTotal at -1 and ends
 * parsing with status 1010.
 */
private void parseNetTotal(String secureGetNodeValue) {
    netTotal = Double.parseDouble(secureGetNodeValue);

}

private void parseDtoTotal(String secureGetNodeValue) {
    dtoTotal = Double.parseDouble(secureGetNodeValue);
}

/**
 * Reads one totals group (Autorizaciones, Devoluciones, PreAutorizaciones or Confirmaciones).
 * Counts and amounts are kept as the raw strings, and a Marcas child becomes a per-brand list. The
 * method is static, so it touches no response state and serves both the shift path and the global
 * path.
 */
private static RedCLSTotalsGroup parseGroup(Node child) {


    RedCLSTotalsGroup group = new RedCLSTotalsGroup();

    NodeList authorizedChildnodes = child.getChildNodes();
    for(int i = 0;i<authorizedChildnodes.getLength();i++){
        Node nodo_group = authorizedChildnodes.item(i);

        if (nodo_group.getNodeName().equalsIgnoreCase("autorizadas"))


        {
            String autorizadas = RedCLSXmlParser.secureGetNodeValue(nodo_group);
            group.setAuthorizedTransactions(autorizadas);
        }else if (nodo_group.getNodeName().equalsIgnoreCase("denegadas")){
            String denegadas= RedCLSXmlParser.secureGetNodeValue(nodo_group);
            group.setRefusalsTransactions(denegadas);
        }else if (nodo_group.getNodeName().equalsIgnoreCase("importe_autorizadas")){


            group.setAmountAuthorizations(RedCLSXmlParser.secureGetNodeValue(nodo_group));

        }else if (nodo_group.getNodeName().equalsIgnoreCase("dto_autorizadas")){

            group.setDtoAuthorizations(RedCLSXmlParser.secureGetNodeValue(nodo_group));

        }else  if (nodo_group.getNodeName().equalsIgnoreCase("Marcas")){

            /*
            <Marcas>
                        <VISA>
                            <autorizadas>1</autorizadas>
                            <denegadas>0</denegadas>
                            <importe_autorizadas>2,50 EUR</importe_autorizadas>
                        </VISA>
                        <MASTERCARD>
                            <autorizadas>1</autorizadas>
                            <denegadas>0</denegadas>
                            <importe_autorizadas>2,60 EUR</importe_autorizadas>
                        </MASTERCARD>
                </Marcas>


                 */

            NodeList marcas= nodo_group.getChildNodes();

            // Each child node of Marcas is taken as one brand named by its tag, e.g. VISA or
            // MASTERCARD in the sample above.
            List<RedCLSTotalsBrand> brands = new ArrayList<>();

            for(int m=0;m<marcas.getLength();m++){
                Node nodo_marca = marcas.item(m);
                String nombreMarca = nodo_marca.getNodeName();
                RedCLSTotalsBrand brand = new RedCLSTotalsBrand(nombreMarca);


                NodeList nodovalores  = nodo_marca.getChildNodes();

               for (int x= 0;x<nodovalores.getLength();x++){
                   Node child_autorizadas  = nodovalores.item(x);

                   if (child_autorizadas.getNodeName().equalsIgnoreCase("autorizadas"))
                   {
                       String autorizadas = RedCLSXmlParser.secureGetNodeValue(child_autorizadas);
                       brand.setNumAuthorizedTransactions(autorizadas);


                   }else if (child_autorizadas.getNodeName().equalsIgnoreCase("denegadas")){
                       String denegadas= RedCLSXmlParser.secureGetNodeValue(child_autorizadas);
                       brand.setNumDeniedTransactions(denegadas);


                   }else if (child_autorizadas.getNodeName().equalsIgnoreCase("importe_autorizadas")){


                       String importe_autorizadas= RedCLSXmlParser.secureGetNodeValue(child_autorizadas);

                       brand.setAmountTransactionsAuthorized(importe_autorizadas);


                   }

               }

               // Solo se guardan las marcas con alguna operación
               if (Integer.valueOf(brand.getNumAuthorizedTransactions())>0||Integer.valueOf(brand.getNumDeniedTransactions())>0)
                   brands.add(brand);





            }

            // Set even when no brand passed the filter, in which case the group gets an empty
            // list.
            group.setRedCLSTotalsBrands(brands);
        }

    }

return group;
}

/**
 * Resets turnos first, so the shift list is non-null once this has run, even on failure. The root
 * element must have exactly one child node. In DOM, whitespace between tags is a text node, so
 * indented XML fails this check and lands in the 1010 branch.
 */
private void parseResponse(){
    turnos = new ArrayList<>();
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    try {
        // Rejecting DOCTYPE declarations keeps the parser from reading DTDs and entity
        // declarations in the response. A parser that lacks this feature throws here, and parsing
        // then goes on without it.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException ignored) {
        // El parser no admite esta opción
    }



    try{

        DocumentBuilder db = dbf.newDocumentBuilder();


        // Any parse error, including malformed XML, is caught below and reported as status 1010.
        Document documento = db.parse(new ByteArrayInputStream(getResponse().getBytes()));
        Element rootElement = documento.getDocumentElement();

        NodeList childNodes = rootElement.getChildNodes();


        if(childNodes.getLength()==1 && childNodes.item(0).getNodeName().equalsIgnoreCase("resultadoConsultaTotales")){
            NodeList grupoTotales = childNodes.item(0).getChildNodes();

            // Only the first child decides the format: Turno means shifts, anything else means
            // global totals. An empty result element makes item(0) null, and the resulting
            // exception ends in status 1010.
            if (grupoTotales.item(0).getNodeName().equalsIgnoreCase("Turno")){

                for (int i = 0;i<grupoTotales.getLength();i++){
                    if ( grupoTotales.item(i).getNodeName().equalsIgnoreCase("Turno")){
                        NodeList child = grupoTotales.item(i).getChildNodes();

                        for (int j = 0;j<child.getLength();j++){

                            if ( child.item(j).getNodeName().equalsIgnoreCase("Totales")){
                                // Passes the whole child list of the Turno rather than the single
                                // Totales node, because parseTurno searches that list for Totales
                                // itself.
                                turnos.add(parseTurno(child));

                            }

                        }


                    }
                }



            }
            else
            {


                parseTotals(grupoTotales);
            }




        }else if(childNodes.getLength()==1 && childNodes.item(0).getNodeName().equalsIgnoreCase("Error")){

            Node codigo_error_node = childNodes.item(0);

            // Default to empty so that a missing element leaves an empty slot in the KO message
            // instead of stopping it from being built.
            String code = "";
            String mensaje = "";
            String descripcion = "";
            NodeList error = codigo_error_node.getChildNodes();
            for (int i = 0; i < error.getLength(); i++) {
                Node child = error.item(i);
                if (child.getNodeName().equalsIgnoreCase("codigo")) {
                    code = RedCLSXmlParser.secureGetNodeValue(child);
                } else if (child.getNodeName().equalsIgnoreCase("mensaje")) {
                    mensaje = RedCLSXmlParser.secureGetNodeValue(child);
                } else if (child.getNodeName().equalsIgnoreCase("descripcion")) {
                    descripcion = RedCLSXmlParser.secureGetNodeValue(child);
                }
            }

            // Each recognised error code maps to its own status, and any other code gets 1021. The
            // KO message always joins code, mensaje and descripcion with " : ".
            if ("PAY022".equals(code)){

                setStatus(521);
            }else
            if ("SOAP-TPVPC0002".equals(code)||code.equals("TPV-PC0957")  ){

                setStatus(33);
                setStatus(33);



            }else
                setStatus(1021);
            setMsgKO(code+" : "+mensaje+" : "+descripcion );


        }else{
            // Reached when the single child is neither a result element nor an Error element, or
            // when the root has more than one child node.
            Log.e(logTag,"Unexpected structure in XML - No encountered:resultadoConsultaTotales");
            setStatus(1010);
            setMsgKO("Se ha producido un error en la comunicación con el webservice");

        }
    }catch(Exception e){
        // Every exception from parsing or from the helpers lands here and replaces any status
        // already set with 1010.
        Log.e(logTag,"Exception in parse response: "+e.getLocalizedMessage());
        setStatus(1010);
        setMsgKO("Se ha producido un error en la comunicación con el webservice");
    }
}

private void setCurrencyFormat(String secureGetNodeValue) {
    this.currencyFormat =secureGetNodeValue;
}

/**
 * No file descriptors are written, so no special content flags are reported.
 */
@Override
public int describeContents() {
    return 0;
}

public RedCLSTotalsGroup getAuthorizations() {
    return authorizations;
}

public RedCLSTotalsGroup getConfirmations() {
    return confirmations;
}

public String getCurrency() {
    return currency;
}

public String getCurrency_format() {
    return currencyFormat;
}

public String getDate() {
    return date;
}

public double getDtoTotal() {
    return dtoTotal;
}

public double getNetTotal() {
    return netTotal;
}

public RedCLSTotalsGroup getPreauthorizations() {
    return preauthorizations;
}

public RedCLSTotalsGroup getRefunds() {
    return refunds;
}

/**
 * Empty when the response held global totals; null when the object was neither parsed nor read
 * from a parcel.
 */
public List<RedCLSTotalsTurno> getTurnosList() {
    return turnos;
}

private void setAuthorizations(RedCLSTotalsGroup authorizations) {
    this.authorizations = authorizations;
}

private void setConfirmations(RedCLSTotalsGroup confirmations) {
    this.confirmations = confirmations;
}

protected void setCurrency(String currency) {
    this.currency = currency;
}

protected void setDate(String date) {
    this.date = date;
}

protected void setDtoTotal(double dtoTotal) {
    this.dtoTotal = dtoTotal;
}

protected void setNetTotal(double netTotal) {
    this.netTotal = netTotal;
}

private void setPreauthorizations(RedCLSTotalsGroup preauthorizations) {
    this.preauthorizations = preauthorizations;
}

private void setRefunds(RedCLSTotalsGroup refunds) {
    this.refunds = refunds;
}

/**
 * Writes the parent's fields, three strings and the shift list, then the global groups and totals
 * only when there are no shifts. readFromParcel depends on this exact order and condition.
 */
@Override
public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(date);
    dest.writeString(currency);
    dest.writeString(currencyFormat);
    dest.writeList(turnos);
    if (turnos == null || turnos.size()==0)
    {
    dest.writeParcelable(authorizations, flags);

    dest.writeParcelable(refunds, flags);

    dest.writeParcelable(preauthorizations, flags);

    dest.writeParcelable(confirmations, flags);
    dest.writeDouble(netTotal);
    dest.writeDouble(dtoTotal);}


}

/**
 * Rebuilds instances through the Parcel constructor, as Android requires of every Parcelable
 * class.
 */
public final static Parcelable.Creator<RedCLSTotalsQueryResponse> CREATOR = new Parcelable.Creator<RedCLSTotalsQueryResponse>() {
    @Override
    public RedCLSTotalsQueryResponse createFromParcel(Parcel in) {
        return parcelToResponse(in);
    }

    public RedCLSTotalsQueryResponse parcelToResponse(Parcel in) {
        return new RedCLSTotalsQueryResponse(in);
    }

    @Override
    public RedCLSTotalsQueryResponse[] newArray(int size) {
        return newResponseArray(size);
    }

    public RedCLSTotalsQueryResponse[] newResponseArray(int size) {
        return new RedCLSTotalsQueryResponse[size];
    }
};
}
