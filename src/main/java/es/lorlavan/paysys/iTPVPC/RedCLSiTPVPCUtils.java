/*
 * Static helpers for a card payment terminal client, grouped around four jobs: Android network and
 * storage checks, hex/binary/text conversions, reading single tags out of EMV data, and building
 * and hashing the text that is signed in XML responses. The EMV readers find a tag with
 * indexOfSequence and then read a two-hex-digit length followed by the value. The signature path
 * turns a response into a flat string, with dameCadenaFirmaXmlResultadoTPVPC reading tag values
 * through parseXmlToMap, and generacionFirmaHexSHA hashes such strings with SHA-256 and renders
 * the result through bytetoHex. The only shared state is the lazily created instance and
 * lastFormattedDate.
 */
package es.lorlavan.paysys.iTPVPC;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Xml;

import androidx.core.content.ContextCompat;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.Managers.RedCLSOperativeWithCardResponse;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSTimeUtil;
import es.lorlavan.paysys.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RedCLSiTPVPCUtils {
  /**
   * Integer codes for the operation kinds. The values are not contiguous: 18, 19 and 23 have no
   * constant here.
   */
  public static final int OPERACION_EMV = 5;
  public static final int OPERACION_EMV_DCC_PINPAD = 6;
  public static final int OPERACION_EMV_DCC_APLICACION = 7;
  public static final int OPERACION_BANDA = 8;
  public static final int OPERACION_BANDA_DCC_PINPAD = 9;
  public static final int OPERACION_BANDA_DCC_PINPAD_FIRMA = 10;
  public static final int OPERACION_BANDA_DCC_APLICACION = 11;
  public static final int OPERACION_BANDA_PIN_ONLINE = 12;
  public static final int OPERACION_MANUAL = 13;
  public static final int OPERACION_MANUAL_DCC_PINPAD = 14;
  public static final int OPERACION_MANUAL_DCC_APLICACION = 15;
  public static final int OPERACION_EMV_CONTACTLESS = 16;
  public static final int OPERACION_IMPRESION = 17;
  public static final int OPERACION_EMV_PAGO_APLAZADO = 20;
  public static final int OPERACION_BANDA_PAGO_APLAZADO = 21;
  public static final int OPERACION_MANUAL_PAGO_APLAZADO = 22;
  public static final int OPERACION_EMV_AUTENTICACION_REFORZADA = 24;
  /**
   * Currency flags are kept as the strings "false" and "true", not as booleans, so they must be
   * compared as text.
   */
  public static final String MONEDA_LOCAL = "false";
  public static final String MONEDA_EXTRAJERA = "true";
  public static final int FIN_ACCION = 0;
  public static final int ACTUALIZACION_SOFTWARE = 4;
  public static final int ACTUALIZACION_CLAVES_SIMETRICAS = 3;
  public static final int ACTUALIZACION_PARAMETROS = 2;
  public static final int INICIALIZACION_CORRECTA = 1;

  private static RedCLSiTPVPCUtils instance = null;

	/**
	 * Written by generacionFecha each time it obtains a date string. The shown code only writes
	 * it.
	 */
	private static String lastFormattedDate;
  

  
  /**
   * @return the unique RedCLSiTPVPCUtils instance
   */
  public static RedCLSiTPVPCUtils getInstance()
  {
    if (null == instance)
    {
      instance = new RedCLSiTPVPCUtils();
    }
    return instance;
  }
  
  /**
   * @param path directory to search
   * @return list of all files with "txt" extension in the provided directory and its subdirectories
   */
  public static List<File> getListFiles(File path) 
  {
    // Recursion goes depth first, so files from a subdirectory appear at the position of that
    // directory in the parent's listing.
    List<File> fichirosRaiz = new ArrayList<File>();
    // listFiles returns null when path is not a directory or cannot be read. In that case the
    // method returns an empty list rather than failing.
    File[] fichs = path.listFiles();
    if (fichs != null) {for(File fich : fichs)
    {
      // Si es un directorio lo recorremos recursivamente
      if (fich.isDirectory()) 
      {
    	fichirosRaiz.addAll(getListFiles(fich));
    	continue;
      }
      
      // Solo se añaden los ficheros con extensión txt
      if (fich.getName().endsWith(".txt")) 
      {
        fichirosRaiz.add(fich);
      }      
    }}
    
    return fichirosRaiz;
  }
  
  /**
   * @param c
   * @return true if there is a connection to the network
   */
  public static boolean hasConnection( Context c )
  {
	ConnectivityManager cm = (ConnectivityManager) c.getSystemService( Context.CONNECTIVITY_SERVICE );
	boolean isConnected = false;
	
	// A null ConnectivityManager or no active network both count as offline. "Connecting" also
	// counts as connected here, unlike isConnected below.
	NetworkInfo ni = (cm==null)?null:cm.getActiveNetworkInfo();
	isConnected = (ni!=null) && ni.isConnectedOrConnecting();
	  
    return isConnected;
  } // hasConnection( Context )
  
  
  /**
   * @return true if the permission to write the external storage is not granted
   */
  public static boolean hasWritePerms(Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
  }
  
  /**
   * @return true if the permission to read the external storage is not granted
   */
  public static boolean hasReadPerms(Context context) {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
  }
  
  /**
   * @return true if the external storage is read only
   */
  public static boolean isExternalStorageReadOnly() {
    String extStorageState = Environment.getExternalStorageState();
    return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
  }
  
  /**
   * @return true if there is access to the readable external storage
   */
  public static boolean isExternalStorageAvailable() {
    String extStorageState = Environment.getExternalStorageState();
    // Only a read-write mount counts. A read-only mount returns false here and true from
    // isExternalStorageReadOnly.
    return Environment.MEDIA_MOUNTED.equals(extStorageState);
  }
  
  /**
   * @return true if there is an active network or the payment server answers
   */
  public static boolean isConnected( Context c)
  {
      ConnectivityManager cm = (ConnectivityManager) c.getSystemService( Context.CONNECTIVITY_SERVICE );
      boolean isConnected = false;
      
      NetworkInfo ni = (cm==null)?null:cm.getActiveNetworkInfo();
      // The device counts as online when the active network is connected or merely available. The
      // server probe below only runs when this check fails.
      isConnected = (ni!=null) && (ni.isConnected() || ni.isAvailable());
      
      if(!isConnected){
	      // This is blocking network I/O, and Android rejects network calls on the main thread, so
	      // call this from a background thread. Only a 200 response counts. Any IOException,
	      // including the one-second connect timeout, leaves the result false.
	      try {
	    	  
	          URL url = new URL("https://payment-terminal.example/");
	          HttpsURLConnection urlc = (HttpsURLConnection)url.openConnection();
	          if (urlc != null) {
	              urlc.setRequestProperty("User-Agent", "test");
	              urlc.setRequestProperty("Connection", "close");
	              urlc.setConnectTimeout(1000);
	              urlc.connect();
	              if (urlc.getResponseCode() == 200) 
	                isConnected=true;
	          }
	      } catch (IOException e) {
	
	      }catch (NullPointerException e) {
	
	      } 
      }
      return isConnected;
  } // isConnected( Context )
  
  public static boolean isNumeric(String s) {  
	    try {  
	        // Only values that fit in an int pass: "2147483647" is true, "2147483648" is false,
	        // and " 5" is false because whitespace is not trimmed. A null argument ends in the
	        // caught NumberFormatException, so it returns false.
	        Integer intTest = Integer.valueOf(s);
	        if (intTest != null)
	        	return true;
	    } catch (NumberFormatException e) {  
	    }  
	    return false;  
	}
	  
  public static boolean isDouble(String s) {  
	    try {  
	        // Double.valueOf also accepts forms such as "1e3", "NaN" and surrounding whitespace,
	        // so all of those return true.
	        Double doubleTest = Double.valueOf(s);
	        if (doubleTest != null)
	        	return true;
	    } catch (NumberFormatException e) {  
	    }  
	    return false;  
	}
	
	public static String roundDoubleTwoDecimals(double d) {
		// "#.##" drops trailing zeros and uses half-even rounding: 2.50 gives "2.5" and 3.0 gives
		// "3". The decimal separator comes from the default locale, so a Spanish locale yields
		// "2,5".
		DecimalFormat twoDForm = new DecimalFormat("#.##");
		return String.valueOf(twoDForm.format(d));
	}
	  
	/**
	 * Returns the first index where pattern starts in data, or -1. The outer bound is
	 * data.length-pattern.length, so with data "xx8A" (length 4) and pattern "8A" only i = 0 and 1
	 * are tried.
	 */
	private static int indexOfSequence(char[] data, char[] pattern) {
		int index = -1;
	  	for (int i = 0; i < data.length-pattern.length; i++) {
			for (int j = i, p=0; p < pattern.length; j++, p++) {
				if (data[j] != pattern[p])
					break;
				if (p == pattern.length - 1)
					return i;
			}
		}
		return index;
	}
	
  	public static String generacionFirmaHexSHA(String[] datos) 
	{
		byte[] firmab = null;
		
		String textoAFirmar = "";
		
		// Null entries are skipped, and the rest are joined with no separator, so {"A", null, "B"}
		// is hashed as "AB".
		for (int i = 0; i < datos.length; i++) {
			if (datos[i] != null) {
				textoAFirmar = textoAFirmar.concat(""+datos[i]);
			}
		}
		
		try {
			MessageDigest sha1Digester = MessageDigest.getInstance("SHA-256");
			
			// getBytes uses the platform default charset, so any non-ASCII input hashes according
			// to that charset.
			sha1Digester.update(textoAFirmar.getBytes());
			firmab =  sha1Digester.digest();
		} catch (NoSuchAlgorithmException e) {
			Log.e("redCLSiTPVPCGeneration", "Error: (NoSuchAlgorithmException) No se a completado la generacion de la firma.");
		}
		
		
		// A SHA-256 digest is 32 bytes, so a successful call returns 64 upper-case hex characters.
		return bytetoHex(firmab);
		
	}
  	
  	public static String bytetoHex(byte[] bytes){
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
		    // "%02X" pads each byte to two upper-case digits. For example, the byte 0x0A becomes
		    // "0A".
		    sb.append(String.format("%02X", b));
		}				
		return sb.toString();
	}
	
  	/**
  	 * Keeps only the text that lies between tags, in order. For example, "<a>12</a><b>X</b>" gives
  	 * "12X".
  	 */
  	public static String dameCadenaFirmaXmlResultado(String xmlResult)
	{
		String resultado = null, auxSliced=null;
		int indFinTag=-1, indFinapertura=-1;
		
		//Compruebo si viene nula la cadena
		if(xmlResult!=null)
		{
			StringBuilder csb = new StringBuilder("");
			int auxIx = -1;
			//Recorro el xml hasta que no encuentre mas "<", quedandome solo con el texto fuera de las etiquetas
			while(true){
				// Each pass either copies the text in front of the next '<' or drops one whole tag
				// up to its '>'. The loop ends when no '<' remains, so text after the last tag, as
				// in "<a>1</a>tail", is not appended. An unclosed '<' also ends the loop.
				auxIx = xmlResult.indexOf('<');
				if (auxIx == -1) break;

				if (auxIx > 0) {
					csb.append(xmlResult.substring(0,auxIx));
				}else{
					indFinapertura = xmlResult.indexOf('>');
					if (indFinapertura == -1) break;
					indFinTag=indFinapertura+1;//La apertura +1
					auxIx = indFinTag;
				}
				xmlResult=xmlResult.substring(auxIx);
			}
			resultado = csb.toString();
		}else{
			resultado=null;
		}
		
		return resultado;
	}
  	
  	public static String analizarTagEmv8AARC(String emvdata) {
		// The input is hex-encoded text. It is decoded first, and the tag "8A", its length and its
		// value are then read from the decoded characters.
		emvdata=hexToString(emvdata);
		char[] chr = emvdata.toCharArray();
		char[] tag = "8A".toCharArray();
		String tag8A=null;
		int index = indexOfSequence(chr,tag);
		if (index!= -1) {
			String llogitudhexa=null;
			int longitudTag=0;
			
			//Primero capturo la longitud hexadecimal
			if(emvdata.length()>index+4){
				llogitudhexa=emvdata.substring(index+2, index+4);
				try {
					// The length byte counts bytes, and each byte takes two hex characters. For
					// example, with "8A024135" the length "02" becomes 4 characters, "4135", which
					// decodes to "A5".
					longitudTag =  Integer.parseInt(llogitudhexa, 16) * 2;
					// The strict ">" means the value must be followed by at least one more
					// character. Otherwise tag8A stays null, as it does when the tag is absent or
					// the length is not hex.
					if(emvdata.length()>index + 4 + longitudTag){
						llogitudhexa = emvdata.substring(index + 4, index + 4 + longitudTag);//Capturo el valor del tag en hexadecimal
						tag8A=hexToString(llogitudhexa);
					}
				} catch (NumberFormatException nfe) {
				
				}		
			}
		}
		
		return tag8A;
	}
  	
  	public static String hexToString(String hexString) 
	{
		StringBuilder sb = new StringBuilder();
		//Convert hex string to characters
		
		for( int i=0; i<hexString.length()-1; i+=2 )
		{
			//grab the hex in pairs
			String doOutput = hexString.substring(i, (i + 2));
			//convert hex to decimal
			try {
				int convertInt = Integer.parseInt(doOutput, 16);
				//convert the decimal to character
				sb.append((char)convertInt);
			} catch (NumberFormatException e) {
				// A single non-hex pair discards everything decoded so far and returns an empty
				// string.
				return "";
			}
			
		}
		return sb.toString();
	}
  	
  	public static String hexToBin(String hex)
    {
		if(hex != null)
		{
	        // Upper-casing lets lower-case digits hit the cases below. Each digit becomes four
	        // bits, so "a3" gives "10100011".
	        hex=hex.toUpperCase(Locale.getDefault());
	 
	        int i = hex.length();
	        String bin="";
	        char ch;
	        while(i>0)
	        {
	            ch=hex.charAt(hex.length()-i);
	            // Characters that are not hex digits match no case and are skipped silently, so
	            // "1G" gives "0001".
	            switch(ch)
	            {
	                case '0':
	                    bin+="0000";
	                    break;
	                case '1':
	                    bin+="0001";
	                    break;
	                case '2':
	                    bin+="0010";
	                    break;
	                case '3':
	                    bin+="0011";
	                    break;
	                case '4':
	                    bin+="0100";
	                    break;
	                case '5':
	                    bin+="0101";
	                    break;
	                case '6':
	                    bin+="0110";
	                    break;
	                case '7':
	                    bin+="0111";
	                    break;
	                case '8':
	                    bin+="1000";
	                    break;
	                case '9':
	                    bin+="1001";
	                    break;
	                case 'A':
	                    bin+="1010";
	                    break;
	                case 'B':
	                    bin+="1011";
	                    break;
	                case 'C':
	                    bin+="1100";
	                    break;
	                case 'D':
	                    bin+="1101";
	                    break;
	                case 'E':
	                    bin+="1110";
	                    break;
	                case 'F':
	                    bin+="1111";
	                    break;
	            }
	            i--;
	        }
	 
	        return bin;
		} else {
			return "";
		}
    }
  	
  	public static Boolean analizarTagEmv9F27(byte[] emvdata) {
		// The bytes are read as characters holding hex digits, so the search looks for the text
		// "9F27", not for raw tag bytes.
		String emvString = new String(emvdata);
		char[] chr = emvString.toCharArray();
		char[] tag = "9F27".toCharArray();
		Boolean commitRequired=null;
		int index = indexOfSequence(chr,tag);
		if (index!= -1) {
			String llogitudhexa=null;
			int llongitud=0;
			
			try {
				// The two characters after the tag give the value length in bytes, doubled for hex
				// characters. For example, "9F270140" gives length 2 and value "40", which starts
				// with "4", so the method returns true.
				llogitudhexa=emvString.substring(index+4, index+6);
				llongitud = Integer.parseInt(llogitudhexa, 16) * 2;
				
				llogitudhexa = emvString.substring(index + 6, index + 6 + llongitud);
				commitRequired=llogitudhexa.startsWith("4");
				
			} catch (NumberFormatException | StringIndexOutOfBoundsException nfe) {
				// Returns three outcomes: null when the tag is absent, false when the length or
				// value cannot be read, and otherwise whether the value starts with "4".
				commitRequired=false;
			}		
		}
		return commitRequired;
	}

    public static String generacionFecha() {
        // Calls the int overload with 4 as the argument for RedCLSTimeUtil.
        return generacionFecha(4);
    }

    public static String generacionFecha(int actualDate) {
        String fecha = null;
        RedCLSTimeUtil rtu = new RedCLSTimeUtil(actualDate);
        // Loops until RedCLSTimeUtil gives a non-null string, so the result comes from it once one
        // is returned.
        while (fecha == null) {
            fecha = rtu.getFormattedDate();
            lastFormattedDate = fecha;
        }
        return fecha != null ? fecha : new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }
  	
  	public static String dameCadenaFirmaXmlResultadoTPVPC(String cadena) 
	{
		StringBuilder stringBuilder = new StringBuilder();
		// Keys are looked up in lower case because parseXmlToMap lower-cases tag names. Missing
		// fields are skipped, not replaced with placeholders.
		Map<String, String> parsedData = parseXmlToMap(cadena);
		if (parsedData.containsKey("tipo")) {
			stringBuilder.append(parsedData.get("tipo"));
		}
		if (parsedData.containsKey("tipopago")) {
			stringBuilder.append(parsedData.get("tipopago"));
		}
		if (parsedData.containsKey("tipocomunicacion")) {
			stringBuilder.append(parsedData.get("tipocomunicacion"));
		}
		// Card fields go here for every tipo except DEVOLSINORIG, which has them appended after
		// terminal instead. If tipopago is present, this block runs even for DEVOLSINORIG, so
		// tarjeta and caducidad are then appended in both places.
		if (parsedData.containsKey("tipopago") || (parsedData.containsKey("tipo") && !parsedData.get("tipo").equalsIgnoreCase("DEVOLSINORIG"))) {
			if (parsedData.containsKey("tarjeta")) {
				stringBuilder.append(parsedData.get("tarjeta"));
			}
			if (parsedData.containsKey("tarjetacomerciorecibo")) {
				stringBuilder.append(parsedData.get("tarjetacomerciorecibo"));
			}
			if (parsedData.containsKey("tarjetaclienterecibo")) {
				stringBuilder.append(parsedData.get("tarjetaclienterecibo"));
			}
			if (parsedData.containsKey("caducidad")) {
                stringBuilder.append(parsedData.get("caducidad"));
			}
        }
        if (parsedData.containsKey("importe")) {
			stringBuilder.append(parsedData.get("importe"));
		}
		if (parsedData.containsKey("moneda")) {
			stringBuilder.append(parsedData.get("moneda"));
		}
		if (parsedData.containsKey("monedadivisa")) {
			stringBuilder.append(parsedData.get("monedadivisa"));
		}
		if (parsedData.containsKey("importedivisa")) {
			stringBuilder.append(parsedData.get("importedivisa"));
		}
		if (parsedData.containsKey("tasacambio")) {
			stringBuilder.append(parsedData.get("tasacambio"));
		}
		if (parsedData.containsKey("comercio")) {
			stringBuilder.append(parsedData.get("comercio"));
		}
		if (parsedData.containsKey("terminal")) {
			stringBuilder.append(parsedData.get("terminal"));
		}
		if (parsedData.containsKey("tipo") && parsedData.get("tipo").equalsIgnoreCase("DEVOLSINORIG")) {
			if (parsedData.containsKey("tarjeta")) {
				stringBuilder.append(parsedData.get("tarjeta"));
			}
			if (parsedData.containsKey("caducidad")) {
                stringBuilder.append(parsedData.get("caducidad"));
			}
		}
		if (parsedData.containsKey("pedido")) {
			stringBuilder.append(parsedData.get("pedido"));
		}
		if (parsedData.containsKey("identificadorrts")) {
			stringBuilder.append(parsedData.get("identificadorrts"));
		}
		if (parsedData.containsKey("pedidobase")) {
			stringBuilder.append(parsedData.get("pedidobase"));
		}
		if (parsedData.containsKey("fechaoperacion")) {
			stringBuilder.append(parsedData.get("fechaoperacion"));
		}
		if (parsedData.containsKey("titulartarjeta")) {
			stringBuilder.append(parsedData.get("titulartarjeta"));
		}
		if (parsedData.containsKey("estado")) {
			stringBuilder.append(parsedData.get("estado"));
		}
		if (parsedData.containsKey("resultado")) {
			stringBuilder.append(parsedData.get("resultado"));
        }
        return stringBuilder.toString();
	}
	
	public static String addValueToXMLiTPVPCResponse(String cadena, String tag, String value) throws RedCLSProcesoErroneoException {
		
		StringBuilder cadenaXml = new StringBuilder();
		// Inserts "<tag>value</tag>" right before the first closing ResultadoOperacion. For
		// example, "<R><ResultadoOperacion><a>1</a></ResultadoOperacion></R>" with tag "x" and
		// value "2" becomes "...<a>1</a><x>2</x></ResultadoOperacion></R>".
		if (cadena.contains("</ResultadoOperacion>")) {
			cadenaXml.append(cadena.substring(0, cadena.indexOf("</ResultadoOperacion>")));
			cadenaXml.append("<" + tag + ">");
			cadenaXml.append(value);
			cadenaXml.append("</" + tag + ">");
			cadenaXml.append(cadena.substring(cadena.indexOf("</ResultadoOperacion>")));
			return cadenaXml.toString();
		} else {
			// A response without that element is parsed as an error response. Its state and KO
			// message are logged, and then a RedCLSProcesoErroneoException is thrown with code
			// 1005.
			RedCLSOperativeWithCardResponse response = new RedCLSOperativeWithCardResponse(cadena);
			Logger.writeToFile("Error respuesta itpvpc: " + response.getTransactionData().getState() + " --" + response.getMsgKO());
			throw new RedCLSProcesoErroneoException("Error respuesta itpvpc: " + response.getMsgKO(), 1005);
		}
	}

	private static Map<String, String> parseXmlToMap(String cadena) {
		// These removals only happen when the text contains "datosEMV". Every "#" is deleted,
		// including any inside other values.
		if (cadena.contains("datosEMV")) {
			cadena = cadena.replaceAll("&;amp;","");
			cadena = cadena.replaceAll("#","");
        }
		XmlPullParser xmlPullParser = Xml.newPullParser();
		
		try {
			xmlPullParser.setInput(new StringReader(cadena));
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}

		String tag = null, value = null;
		int event = 0;
		Map<String, String> result = new HashMap<String, String>();
		try {
			event = xmlPullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) { 
				
				switch (event) {
				case (XmlPullParser.START_TAG):
					// Tag names are lower-cased, but attribute names below are stored as written.
					tag = xmlPullParser.getName().toLowerCase();
					// A tag with attributes stores its first attribute as name → value, and its
					// text is dropped because tag is cleared. For example, <Dato
					// nombre="x">5</Dato> stores nombre → "x".
					if (xmlPullParser.getAttributeCount() > 0) {
						// Las etiquetas con atributos solo aportan su primer atributo
						result.put(xmlPullParser.getAttributeName(0), xmlPullParser.getAttributeValue(0));
						tag=null;
						value=null;
					}
					break;
				case (XmlPullParser.TEXT):
					if (tag != null) {
						value = xmlPullParser.getText();
					}
					break;
				case (XmlPullParser.END_TAG):
					if(tag != null && value != null) {
						// A pair is stored only when a text event came between the start and end
						// tags, so empty elements add nothing. A repeated tag keeps the last
						// value.
						result.put(tag, value); // Cargamos los valores del Hashmap
						tag=null;
						value=null;
					}
					break;
				}
				event = xmlPullParser.next(); 
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new HashMap<String, String>();
	}
	public static String asciiToHex(String asciiStr) {
	    char[] chars = asciiStr.toCharArray();
	    StringBuilder hex = new StringBuilder();
	    for (char ch : chars) {
	        // Integer.toHexString does not pad and uses lower case. 'A' gives "41", but a
	        // character below 0x10, such as '\n', gives the single digit "a".
	        hex.append(Integer.toHexString(ch));
	    }

	    return hex.toString();
	}
	
    public static byte[] getFileBytes(File file) {
        // The array is sized from file.length(), which is cast to int. A single read call fills
        // it, and positions it does not fill stay zero, as does the whole array if opening or
        // reading fails.
        byte[] fileBytes =  new byte[(int) file.length()];
        try (FileInputStream fileInputStream = new FileInputStream(file)) {
			fileInputStream.read(fileBytes);

		} catch (Exception e) {
			e.printStackTrace();
        }
        return fileBytes;
    }
    public static String convertToHex(byte[] data) {
        StringBuilder buf = new StringBuilder();
        for (byte byteData : data) {
            // The high nibble comes first. The do-while runs exactly twice because twoHalfs goes
            // from 0 to 1, so each byte becomes two lower-case digits. For example, 0x3A gives
            // "3a".
            int halfByte = (byteData >>> 4) & 0x0F;
            int twoHalfs = 0;
            do {
                if (0 <= halfByte && halfByte <= 9) {
                    buf.append((char) ('0' + halfByte));
                } else {
                    buf.append((char) ('a' + (halfByte - 10)));
                }
                halfByte = byteData & 0x0F;
            } while(twoHalfs++ < 1);
        }
        return buf.toString();
    }
	public static String duplicateDLEChar(String cadena) {
		char[] chars = cadena.toCharArray();
		int desplazamiento = 0;
		// Scans the original characters in aligned pairs. Each "10" pair gets another "10"
		// inserted in the growing string, at i plus two characters for every earlier insertion.
		// For example, "011010" becomes "0110101010".
		for (int i = 0; i < chars.length; i = i + 2) {
			char char1 = chars[i];
			if(i < chars.length - 1) {
				char char2 = chars[i + 1];
				if (char1 == '1' && char2 == '0' && i % 2 == 0) {
					cadena = cadena.substring(0, i + desplazamiento * 2).concat("10") + cadena.substring(i + desplazamiento * 2, cadena.length());
					desplazamiento++;
				}
			}
		}
		return cadena;
	}
    public static String generateCodAut(String msgEMV) {
        // The value starts 6 characters after "9F36", past the 4-character tag and the 2-character
        // length, and ends where "9F37" begins. For example, "9F3602ABCD9F37..." yields "ABCD",
        // which then becomes the hex "41424344".
        String codAut = msgEMV.substring(msgEMV.indexOf("9F36") + 6,msgEMV.indexOf("9F37"));
        return convertToHex(codAut.getBytes());
    }

}
