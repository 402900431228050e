package es.lorlavan.paysys.ConnectionPinPad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.AbstractConnector;
import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.BluetoothLeConnector;
import es.lorlavan.paysys.ConnectionPinPad.bleconectivity.BluetoothSppConnector;
import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadBluetooth implements RedCLSConnectionPinPad {

    // Tipo de conexión: 1 para SPP y 2 para Ble. Se determina al conectar con el dispositivo
    int connectionType=0;

    /** Adaptador Bluetooth del dispotivo */
    BluetoothAdapter bluetoothAdapter;

    BroadcastReceiver discoveryReceiver = null;

    /** Lock para sincronizar la conexión */
    final Boolean lock = true;

    /** Flag que indica el estado de la conexión. */
    boolean connected = false;

    /** Cola de procesamiento. */
    final Queue<byte[]> responseQueue = new LinkedList<>();

    /** Configuracion del PinPad con el que se va a comunicar. */
    final RedCLSConfigurationPinPadData configuration;

    /** Instancia de AsyncTask que gestiona la operación de conexión al pinpad. */
    private ConnectTask connectTask = null;

    /** Interfaz de de como responde el host. */
    final RedCLSPinPadInterface pinPadInterface;

    /** El hilo que se utiliza para leer del socket **/
    ReadThread readThread;

    /** Flag para indicar si ya existe un hilo leyendo del socket **/
    boolean readingActive = false;

    /** Stream de entrada de la conexión con el pinpad. */
    private InputStream inputStream;

    /** Stream de salida de la conexión con el dpinpad. */
    private OutputStream outputStream;

    AbstractConnector connector;

    /**
     * Constructor por defecto.
     * @param pinPadInterface PinPadInterface del llamante
     */
    public RedCLSConnectionPinPadBluetooth(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configuration) {
        this.pinPadInterface = pinPadInterface;
        this.configuration = configuration;
    }

    /**
     * Obtiene la instancia del AsyncTask que realiza la conexión o la crea si fuera necesario.
     * @return La instancia de ConnectTask
     */
    private ConnectTask getConnectTask() {
        // The same task is returned until it has finished. An AsyncTask instance can be
        // executed only once.
        if (connectTask == null || connectTask.getStatus() == AsyncTask.Status.FINISHED) {
            connectTask = new ConnectTask();
        }
        return connectTask;
    }

    /**
     * Inicia el hilo de lectura del socket si no hay ninguno activo.
     * @throws RedCLSProcesoErroneoException Si el dispositivo no está conectado.
     */
    private void startReadThread() throws RedCLSProcesoErroneoException {

        // A reader is started only when none is active. A missing connection closes everything and
        // raises error 1009.
        if(!readingActive ) {
            if(!isDeviceConnected()) {
                Logger.writeToFile ( "startReadThread: El dispositivo no está conectado");
                closeConnection();
                throw new RedCLSProcesoErroneoException(this.getClass().getName()+ "- Socket not connected, imposible start readThread",1009);
            }
            readThread = new ReadThread();
            readingActive = true;
            readThread.start();
        }
    }

    private boolean readConfirmation() throws TimeoutException, RedCLSProcesoErroneoException {
        return RedCLSPupProcessingManager.isConfirmation(readStreamTimeOut());
    }

    /**
     * Método privado que crea los streams de lectura y escritura e inicializa la clase de lectura de streams.
     * @throws RedCLSProcesoErroneoException Excepción que se lanza si no puede obtener los streams.
     */
    private void generateStreams() throws RedCLSProcesoErroneoException {
        // Both streams must be set before the reader starts, because a null inputStream makes the
        // reader stop.
        try {
            inputStream = connector.getInputStream();
            outputStream = connector.getOutputStream();
            startReadThread();
        } catch (IOException ioEx) {
            Log.e("redCLSConectionPinPad","Error: Imposible obtener InputStream/OutputStream del socket.");
            StringWriter error = new StringWriter();
            ioEx.printStackTrace(new PrintWriter(error));
            Logger.writeToFile("generateStreams Error: Imposible obtener InputStream/OutputStream del socket " + error);

            throw RedCLSErrorCodes.getExceptionFromCode(1009, "Error: Imposible obtener InputStream/OutputStream del socket.");
        }
    }

    /**
     * Crea el socket para conectar con el dispositivo indicado.
     * @param device El dispositivo al que se va a conectar
     * @return <code>true</code> Si la conexión ha sido exitosa
    */
    boolean connectToDevice(BluetoothDevice device){

        // distinguimos el tipo de conexion segun el tipo de dispositivo
        if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
            // Only DEVICE_TYPE_LE uses the BLE connector. Classic, dual and unknown devices use
            // SPP. connectionType is set before connecting and keeps its value even if the connect
            // fails.
            connector= new BluetoothLeConnector(pinPadInterface.getContext(),device);
            connectionType=2;
        }else{
            connector= new BluetoothSppConnector(pinPadInterface.getContext(), device);
            connectionType=1;
        }

        // Failures in connect, in getting the streams or in starting the reader all end up in the
        // catch. The catch reports the pinpad as not found and closes everything.
        try{
            connector.connect();
            Logger.writeToFile ( "Conectado a dispositivo: " + device.getName());
            generateStreams();
            return true;
        }catch (Exception ex){
            StringWriter error = new StringWriter();
            ex.printStackTrace(new PrintWriter(error));
            Logger.writeToFile("Error conectado a dispositivo: " + device.getName() + ": " + error);
            pinPadInterface.pinPadNoEncontrado();
            connected = false;
            closeConnection();
            return false;
        }
    }

    /**
     * Busca en la lista de dispositivos vinculados si se encuentra el dispositivo indicado.
     * @param bluetoothAdapter Adaptador bluetooth local
     * @param name Nombre del dispositivo que se debe encontrar
     * @return El dispositivo si se encuentra en la lista de vinculados o <code>null</code> en caso contrario
     */
    BluetoothDevice findBondedDevice(BluetoothAdapter bluetoothAdapter, String name){
        BluetoothDevice bondedDevice = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ActivityCompat.checkSelfPermission(pinPadInterface.getContext(), Manifest.permission.BLUETOOTH_CONNECT);
        }
        // The first bonded device whose name equals the configured one is used. The comparison is
        // exact and case-sensitive.
        for(BluetoothDevice bondedList : bluetoothAdapter.getBondedDevices()){
            if (bondedList.getName() != null && bondedList.getName().equals(name)){
                bondedDevice = bondedList;
                Log.i("RedCLSConnectionPinPadBluetooth","Se ha encontrado vinculación con el dispositivo: " + name);
                break;
            }
        }
        if (bondedDevice == null){
            Log.i("RedCLSConnectionPinPadBluetooth","No se ha encontrado vinculación con el dispositivo: " + name);
        }
        return bondedDevice;
    }


    /**
     * Método que elimina los mensajes de la cola de recepción.
     */
    @Override
    public void cleanQueue() {
        responseQueue.clear();
    }

    /**
     * Método que cierra la conexión con el datáfono bluetooth.
     * @return Siempre 0.
     */
    @Override
    public int closeConnection (){
        Log.i("RedCLSConnectionPinPadBluetooth", "Cerrar conexión bluetooth");
        // The flag is cleared first, so the connection counts as closed even if the cleanup below
        // fails.
        connected = false;
        try{
            // unregisterReceiver throws when the receiver is not registered, as after a bonded
            // connection. The catch below absorbs that.
            if(pinPadInterface  != null && pinPadInterface.getContext() != null) {
                pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
            }
        }catch (Exception ex){
            Log.w("redCLSConectionPinPad", "Warning: " + ex.getLocalizedMessage());
        }

        try{
            if (outputStream != null){
                outputStream.close();
            }
            if (connector != null){
                connector.close();
            }

        }catch (Exception ex){
            Log.w(getClass().getName(), "CloseSocket:" + ex.getLocalizedMessage());
            StringWriter error = new StringWriter();
            ex.printStackTrace(new PrintWriter(error));
            Logger.writeToFile("Error al cerrar socket: " + error.toString());
        }

        return 0;
    }

    /**
     * Método que abre la conexión con el datáfono.
     */
    @Override
    public void connectWithDevice() {

        Log.i("RedCLSConnectionPinPadBluetooth","Se inicia la conexión con el pinpad");
        // This flag gates the attempt, not isDeviceConnected. setIsConnected and the connect paths
        // are what change it.
        if (!connected) {
            synchronized (this){
                getConnectTask().execute(new String[0]);
            }
        }
    }


    /**
     * Obtiene el receptor para el intent de descubrimiento. Si ya existía, lo desregistra y crea uno nuevo.
     * @return El receptor del intent de búsqueda.
     */
    @SuppressLint("MissingPermission")
    BroadcastReceiver createDiscoveryReceiver(){

        // Any earlier receiver is unregistered before being replaced, so two receivers never stay
        // registered for discovery. One already unregistered, when the pinpad was found or the
        // connection closed, makes unregisterReceiver throw; the catch absorbs that.
        if (discoveryReceiver != null){
            try{
                pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);
            }catch (Exception ex){
                Log.w("redCLSConectionPinPad", "Warning: " + ex.getLocalizedMessage());
            }
        }

        discoveryReceiver = new BroadcastReceiver() {
            // This records a match so that DISCOVERY_FINISHED does not report pinPadNoEncontrado
            // afterwards.
            boolean deviceFound = false;

            @Override
            public void onReceive (Context context, Intent intent){
                String action = intent.getAction();

                // Callbacks are serialised on lock, so a found device and the end of discovery are
                // handled one at a time.
                synchronized (lock) {
                    BluetoothDevice device =(BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    if (BluetoothDevice.ACTION_FOUND.equals(action)){
                        if (device != null && device.getName() != null){
                            if (device.getName().equals(configuration.getName())){
                                Logger.writeToFile ( "Se ha encontrado el dispositivo " + device.getName() + " con address: " + device.getAddress());
                                Log.i("redCLSConectionPinPad", "Se ha encontrado el Device con Address:" + device.getAddress());
                                deviceFound = true;
                                // The receiver is unregistered before connecting, so no further
                                // ACTION_FOUND or DISCOVERY_FINISHED reaches it during the
                                // connect.
                                pinPadInterface.getContext().unregisterReceiver(discoveryReceiver);

                                connected = connectToDevice(device);
                                if (connected){
                                    Logger.writeToFile ( "Conexion pinpad bluetooth realizada");
                                    pinPadInterface.conexionPinPadRealizada();
                                }else{
                                    Log.i("RedCLSConnectionPinPadBluetooth", "No se ha podido conectar con el pinpad: " + device.getName() + "Address: " + device.getAddress());
                                    Logger.writeToFile ( "Error conectando a "+device.getName()+" Address: "+ device.getAddress());
                                }
                                Looper.myLooper().quitSafely();
                            }
                        }
                    }else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                        if (!deviceFound){
                            Log.i("RedCLSConnectionPinPadBluetooth", "DISCOVERY_FINISHED - Pinpad no encontrado");
                            Logger.writeToFile ( "NO se ha encontrado el dispositivo "+ configuration.getName());
                            pinPadInterface.pinPadNoEncontrado();
                            closeConnection ();
                            Looper.myLooper().quitSafely();
                        }
                    }
                }
            }
        };

        return discoveryReceiver;
    }

    /**
     * Método que devuelve la configuración del PinPad.
     * @return La configuración del PinPad.
     */
    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
        return configuration;
    }

    /**
     * Método que indica si el dispositivo se encuentra conectado.
     * @return <code>true</code> En caso de estar conectado o <code>false</code> en caso de estar desconectado.
     */
    @Override
    public boolean isDeviceConnected (){
        // This asks the connector rather than the connected flag, so the two can differ.
        return (connector != null && connector.isDeviceConnected());
    }

    /**
     * Método que indica si el dispositivo conectado a través de USB está operativo.
     * @return Si el dispositivo está a punto para recibir/enviar datos por USB.
     */
    @Override
    public boolean isUsbConnected () {
        // A Bluetooth connection never reports USB as ready.
        return false;
    }

    /**
     * Método de lectura de streams con timeout.
     * @return Datos obtenidos en la lectura.
     * @throws TimeoutException El timeout introducido ya ha vencido.
     * @throws RedCLSProcesoErroneoException Excepción no prevista por el proceso.
     */
    @Override
    public byte[] readStreamTimeOut () throws TimeoutException, RedCLSProcesoErroneoException {
        startReadThread();

        // The reader adds and notifies under this same monitor. A message cannot slip in between
        // the poll and the wait, so no notify is lost.
        synchronized (responseQueue){
            byte[] mensaje = null;
            mensaje = responseQueue.poll();
            if( mensaje == null) {
                try {
                    // This is a single wait of up to getTimeOutMsg milliseconds. It ends early on
                    // a new message, or when the reader stops and notifies without adding
                    // anything.
                    responseQueue.wait(configuration.getTimeOutMsg());
                } catch (InterruptedException e) {
                    Log.e("RedCLSConectionPinPad","InterruptedException in readStreamTimeOut");
                    throw RedCLSErrorCodes.getExceptionFromCode(1008, e.getMessage());
                }
            } else{
                Log.e("RedCLSConectionPinPad","valorRetorno no null ");
            }

            // After the wait the queue is polled once more. An empty queue here means the wait ran
            // out or the reader stopped, and both cases are reported as a TimeoutException.
            if (mensaje == null) {
                mensaje = responseQueue.poll();
                if (mensaje == null) {
                    Logger.writeToFile ( "readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                    throw new TimeoutException("readStreamTimeOut: TimeOut (" + configuration.getTimeOutUser() + ") ms en la lectura vencido.");
                }
            }else {
                Log.i(this.getClass().getName(),"valorRetorno with Value before wait");
            }


            Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(mensaje));
            Logger.writeToFile ( "MSG recibido: " + RedCLSPupUtils.recuperaMsgSinCabeceras(mensaje));

            return mensaje;
        }

    }

    /**
     * Método de escritura a través de streams.
     * @param msg El mensaje con los datos que se quieren transmitir.
     * @throws RedCLSProcesoErroneoException En caso de que se produzca en error al fraccionar el mensaje o en la recepción
     * de la respuesta.
     */
    @Override
    public void sendMessage(byte[] msg)
            throws RedCLSProcesoErroneoException {

        Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(msg));
        Logger.writeToFile ( "MSG Enviado: " +RedCLSPupUtils.recuperaMsgSinCabeceras(msg));

        // Only connectionType 2 (BLE) takes the 20-byte path. Type 1, and type 0 before any
        // connection, use the SPP path.
        if (connectionType==2){
            sendMessageBLE(msg);
        }else{
            String strIdMsg = RedCLSPupUtils.recuperaStringPosiciones(msg, 2, 5);
            Log.i("RedCLSConectionPinPad","Enviando...");

            // Only messages longer than the pinpad buffer are split. Shorter ones are written
            // whole.
            if(msg.length > configuration.getSizeBufferPinPad()) {
                byte[] restoMensajeEnviando = RedCLSPupUtils.recuperaMsgSinCabeceras(msg).getBytes();
                int totalFragmentos = 1;

                // Chunks are sent while the remaining payload plus the header and CRC overhead
                // would not fit in one pinpad buffer. With a buffer of 100 and an overhead of 10,
                // a 250-byte payload goes out as 90, 90 and a final 70.
                while(restoMensajeEnviando.length + RedCLSPupUtils.longitudCabecerasYCrc() >  configuration.getSizeBufferPinPad()) {
                    byte[] newBuff = new byte[configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                    byte[] newByte;
                    byte[] data;
                    System.arraycopy(restoMensajeEnviando, 0, newBuff, 0, newBuff.length);

                    if (configuration.getPupVersion() == 0xB8 ||
                            configuration.getPupVersion() == 0xB9 ||
                            configuration.getPupVersion() == 0xBA ||
                            configuration.getPupVersion() == 0xBB ||
                            configuration.getPupVersion() == 0xBE ||
                            configuration.getPupVersion() == 0xBF ||
                            configuration.getPupVersion() == 0xCA) {
                        data = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(newBuff), true, 5);
                    } else {
                        data = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(newBuff), true);
                    }

                    try{
                        outputStream.write(data);
                    }catch (IOException ex){
                        StringWriter error = new StringWriter();
                        ex.printStackTrace(new PrintWriter(error));
                        Logger.writeToFile("Excepcion enviando mensaje: " +  error);
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg fragment in outputStream");
                    }
                    String etiqueta = "fragmento ENVIADO";
                    Log.e(etiqueta, RedCLSiTPVPCUtils.convertToHex(data));

                    // Each pass writes one frame, the chunk frame, so the count rises by 1. The
                    // 250-byte example above logs 3.
                    totalFragmentos = totalFragmentos + 1;
                    // The remainder is computed before the confirmation but only adopted after a
                    // positive one. A negative reply or a timeout ends the send with error 1009.
                    newByte = new byte[restoMensajeEnviando.length - configuration.getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
                    System.arraycopy(restoMensajeEnviando, configuration.getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc(), newByte, 0, newByte.length);
                    try {
                        boolean confirmation = readConfirmation();
                        if (confirmation) {
                            Log.i("RedCLSConectionPinPad", "confirmacion = true");
                            restoMensajeEnviando = newByte;
                        } else {
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                        }
                    } catch (TimeoutException e) {
                        Logger.writeToFile("TimeOutException esperando bloque confirmación");
                        Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                        throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
                    }

                }

                // The last block always uses the two-argument builder with the flag false,
                // whatever the PUP version. No confirmation is read after it in this path.
                byte[] postData = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(restoMensajeEnviando), false);
                String etiqueta = "fragmento final ENVIADO";
                Log.e(etiqueta, RedCLSiTPVPCUtils.convertToHex(postData));
                try{
                    outputStream.write(postData);
                }catch (IOException ex){
                    Logger.writeToFile("Excepcion enviando resto mensaje");
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg final fragment in outputStream");
                }
                Log.i("redCLSConectionPinPad", "Envio:" + strIdMsg + " divido en " + totalFragmentos + " trozos.");
                Logger.writeToFile ( "Envia " + strIdMsg + " dividido en " + totalFragmentos + " fragmentos");

            }else {

                Log.i("redCLSConectionPinPad", "Envio:" + strIdMsg);
                try{
                    // With no output stream the message is silently not sent.
                    if (outputStream != null){
                        outputStream.write(msg);
                        outputStream.flush();
                    }

                }catch (Exception ex){
                    StringWriter error = new StringWriter();
                    ex.printStackTrace(new PrintWriter(error));
                    Logger.writeToFile("Excepcion fin " +  error);
                    try{
                        outputStream.close();
                    }catch(IOException ioEx){
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception closing outputStream");
                    }
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg 1 fragment in outputStream");
                }
            }
        }
    }

    public void sendMessageBLE(byte[] msg)
            throws RedCLSProcesoErroneoException {
        String strIdMsg = RedCLSPupUtils.recuperaStringPosiciones(msg, 2, 5);
        Log.i("RedCLSConectionPinPad","Enviando...");

        int fragmentLength=20;

        // The choice to split compares the whole message with the pinpad buffer size, not with the
        // 20-byte chunk. A message that fits the buffer goes out in one write, even when it is
        // longer than 20 bytes.
        if(msg.length > configuration.getSizeBufferPinPad()) {
            byte[] restoMensajeEnviando = RedCLSPupUtils.recuperaMsgSinCabeceras(msg).getBytes();
            // Chunks are fixed at 20 bytes and are sent back to back with no confirmation each. A
            // 45-byte payload goes out as 20, 20 and a final 5. A payload of exactly 40 goes out
            // as 20 and a final 20.
            while(restoMensajeEnviando.length  >  fragmentLength) {
                byte[] newBuff = new byte[fragmentLength];
                byte[] data;
                System.arraycopy(restoMensajeEnviando, 0, newBuff, 0, newBuff.length);
                restoMensajeEnviando = Arrays.copyOfRange(restoMensajeEnviando, fragmentLength, restoMensajeEnviando.length);

                if (configuration.getPupVersion() == 0xB8 ||
                        configuration.getPupVersion() == 0xB9 ||
                        configuration.getPupVersion() == 0xBA ||
                        configuration.getPupVersion() == 0xBB ||
                        configuration.getPupVersion() == 0xBE ||
                        configuration.getPupVersion() == 0xBF||
                        configuration.getPupVersion() == 0xCA) {
                    data = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(newBuff), true, 5);
                } else {
                    data = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(newBuff), true);
                }

                try{
                    outputStream.write(data);
                    outputStream.flush();
                }catch (IOException ex){
                    Logger.writeToFile("Excepcion enviando mensaje ");
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg fragment in outputStream");
                }
                String etiqueta = "fragmento ENVIADO";
                Log.e(etiqueta, RedCLSiTPVPCUtils.convertToHex(data));

            }

            byte[] data;
            try {
                if (configuration.getPupVersion() == 0xB8 ||
                        configuration.getPupVersion() == 0xB9 ||
                        configuration.getPupVersion() == 0xBA ||
                        configuration.getPupVersion() == 0xBB ||
                        configuration.getPupVersion() == 0xBE ||
                        configuration.getPupVersion() == 0xBF ||
                        configuration.getPupVersion() == 0xCA){

                    data = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(restoMensajeEnviando), false, 5);
                }else{
                    data = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(restoMensajeEnviando), false);
                }
                outputStream.write(data);
                outputStream.flush();
            }catch (IOException ex){
                Logger.writeToFile("Excepcion enviando mensaje");
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg final fragment in outputStream");
            }
            String etiqueta = "fragmento ENVIADO";
            Log.e(etiqueta, RedCLSiTPVPCUtils.convertToHex(data));
            // One confirmation is read for the whole fragmented BLE message, only after its final
            // block.
            try {
               boolean confirmation = readConfirmation();
                if (!confirmation) {
                    Log.e("RedCLSConectionPinPad", "Confirmacion negativa");
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibido una confirmación negativa al envío de un bloque que forma parte de un mensaje.");
                }
            } catch (TimeoutException e) {
                Logger.writeToFile("TimeOutException esperando bloque confirmación");
                Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                throw new RedCLSProcesoErroneoException(e, e.getMessage(), 1009);
            }
        }else {

            Log.i("redCLSConectionPinPad", "Envio:" + strIdMsg);
            try {
                if (outputStream != null) {
                    outputStream.write(msg);
                    outputStream.flush();
                }

            } catch (IOException ex) {
                Logger.writeToFile("Exc.fin");
                try {
                    outputStream.close();
                } catch (IOException ioEx) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception closing outputStream");
                }
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg 1 fragment in outputStream");

            }
        }
    }

    @Override
    public void sendMessageFractionated(RedCLSConnectionPinPad pinPad, String msg, int blockSize) throws RedCLSProcesoErroneoException {

        byte [] paqueteTotalFragmentos = null;
        byte [] crc;
        byte [] data = null;
        String newByte = null;
        int i = 0;
        long resto = 0;


        int size = pinPad.getConfigurationPinPad().getSizeBufferPinPad();

        // The frame count uses blockSize - 16, while each slice below uses the configured buffer
        // size minus 16. For example, 100 characters with a blockSize of 48 give ceil(100 / 32) =
        // 4 frames. An empty message gives 0 frames and sends nothing.
        resto = (long) Math.ceil(((double)msg.length()/(double)(blockSize - 16)));

        String mensajePendienteEnvio=msg;

        for(i=0; i<resto; i++) {

            if(mensajePendienteEnvio.length() > (size - 16))
                newByte = mensajePendienteEnvio.substring(0, size-16);
            else
                newByte = mensajePendienteEnvio;

            mensajePendienteEnvio = mensajePendienteEnvio.substring(newByte.length());

            String fragmento = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils.duplicateDLEChar(newByte));
            // Only the last frame ends with DlEx. Every earlier frame ends with DlEb.
            if(i == (resto-1)) {
                fragmento = fragmento + RedCLSPupUtils.DlEx();
            }
            else {
                fragmento = fragmento + RedCLSPupUtils.DlEb();
            }
            // The CRC covers the fragment together with its trailer, but not the DlSx start
            // sequence added below.
            int crctmp = RedCLSPupUtils.CRC16Telecarga(fragmento.toCharArray());

            //CRC
            crc = new byte[2];
            // The CRC is stored high byte first: 0x1A2B becomes 0x1A then 0x2B.
            crc[1] =  (byte)(crctmp & 0xFF);
            crc[0] = (byte)((crctmp >> 8) & 0xFF);

            // ISO-8859-1 maps each char from 0 to 255 to exactly one byte, so the frame keeps one
            // byte per character.
            data = (RedCLSPupUtils.DlSx() + fragmento).getBytes(StandardCharsets.ISO_8859_1);

            paqueteTotalFragmentos = new byte[2 + data.length];
            System.arraycopy(data, 0, paqueteTotalFragmentos,0,data.length);

            System.arraycopy(crc,0,paqueteTotalFragmentos,data.length,2);

            try{
                outputStream.write(paqueteTotalFragmentos);
                // Only the last frame is flushed and gets no confirmation. Each earlier frame must
                // be confirmed before the next one is sent.
                if (i == (resto-1)) {
                    outputStream.flush();
                }
                else {
                    try {
                        boolean confirmation = readConfirmation();
                        if (confirmation) {
                            Log.i("RedCLSConectionPinPad", "confirmacion = true");
                        } else {
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            throw RedCLSErrorCodes.getExceptionFromCode(1009, "RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                        }
                    } catch (TimeoutException e) {
                        Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, e.getMessage());
                    }
                }
            }catch (IOException ex){
                throw RedCLSErrorCodes.getExceptionFromCode(1009, "Exception writing msg in outputStream");
            }
        }
    }

    /**
     * Clase que implementa el establecimiento de la conexión con el Datafono BlueTooth.
     */
    @SuppressLint("MissingPermission")
    class ConnectTask extends AsyncTask {
        boolean deviceBonded=false;

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the calling thread before doInBackground, so the adapter is set
            // before the background work uses it.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return connectInBackground((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            notifyConnectionResult((Integer) result);
        }

        protected void notifyConnectionResult(Integer retorno) {
            // Only a successful bonded connection reports here; a failed one was already reported
            // by connectToDevice. In the discovery path deviceBonded stays false, and the receiver
            // makes the callbacks itself.
            if (deviceBonded){
                if (connected){
                    Logger.writeToFile ( "Conexion pinpad realizada al dispositivo: " + configuration.getName());
                    pinPadInterface.conexionPinPadRealizada();
                }
            }
        }

        protected synchronized Integer connectInBackground(String... cadena) {
            if (!isDeviceConnected()){
                BluetoothDevice bondBluetooth = findBondedDevice(bluetoothAdapter, configuration.getName());
                HandlerThread handlerThread;
                Handler handler;
                // A bonded device is connected to directly. Otherwise discovery starts, and the
                // receiver reports the outcome instead of onPostExecute.
                if (bondBluetooth != null){
                    Log.i("RedCLSConnectionPinPadBluetooth","Device found in bonded devices - NO discovery");
					Logger.writeToFile ( "Device found in bonded devices "+bondBluetooth.getName());
                    deviceBonded=true;
                    connected = connectToDevice(bondBluetooth);
                }else{
                    Log.i("RedCLSConnectionPinPadBluetooth","Device NOT found in bonded devices - START DISCOVERY");
					Logger.writeToFile ( "Device: "+configuration.getName()+" NOT found in bonded devices - START DISCOVERY");
                    discoveryReceiver = createDiscoveryReceiver();
                    // The receiver runs on this HandlerThread's looper rather than the main
                    // thread, so the blocking connectToDevice call in onReceive stays off the UI
                    // thread.
                    handlerThread = new HandlerThread("Handler");
                    handlerThread.start();
                    Looper looper = handlerThread.getLooper();

                    handler = new Handler(looper);

                    IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
                    IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

                    // The same receiver is registered once per filter. No sender permission is
                    // required, so the system Bluetooth broadcasts are delivered.
                    pinPadInterface.getContext().registerReceiver(discoveryReceiver, filter, null, handler);
                    pinPadInterface.getContext().registerReceiver(discoveryReceiver, filter1, null, handler);

                    if (!bluetoothAdapter.startDiscovery()){
                        Log.w(getClass().getName(), "startDiscovery return false");
                        pinPadInterface.pinPadNoEncontrado();
                    }
                }
            }
            return 0;
        }
    }

    /**
     * Clase de recepción de datos por streams
     */
    class ReadThread extends Thread{
        int bytesLeidos = 0;
        int bytesAlmacen = 0;
        byte [] datosLeidos = null;
        byte [] almacenLectura = null;

        /** Implementación del hilo propiamente dicha en la que leemos los mensajes del datafono y generamos la cola que procesará {@Link Queue}.
         */
        @Override
        public void run() {
            boolean leidoOk = false;
            readingActive=true;
            do {
                try {
                    leidoOk = true;
                    //Se inicializa todos los buffers
                    bytesAlmacen = 0;
                    bytesLeidos = 0;
                    // Both buffers are reallocated for each message and sized to the pinpad
                    // buffer. A message longer than that cannot fit.
                    datosLeidos = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    almacenLectura = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                    boolean leidoFinish=false;
                    //Se realiza hasta que termine de leer bien

                    do{
                        //Se lee un paquete que envia el datafono
                        bytesLeidos=0;
                        // Without an input stream the reader marks itself inactive, drops the
                        // connector and wakes any waiting readStreamTimeOut. It then leaves both
                        // loops.
                        if (inputStream != null) {
                            bytesLeidos = inputStream.read(datosLeidos);
                        }else{
                            readingActive=false;
                            connector = null;
                            readThread = new ReadThread();
                            synchronized (responseQueue) {
                                responseQueue.notify();
                                leidoFinish=true;
                                leidoOk = false;
                            }

                        }
                        try {
                            Log.i("RedCLSConectionPinPadBluetooth", "id:"+this.getId() + "-- Se han leido:" + bytesLeidos + " bytes");
                            //Se procesa los datos recibidos
                            System.arraycopy(datosLeidos, 0, almacenLectura, bytesAlmacen, bytesLeidos);
                        } catch (IndexOutOfBoundsException exc1) {
                            // A read of -1 at end of stream, or a read that would overrun the
                            // store, lands here and closes the connection.
                            closeConnection();
                        }

                        //Se marca los bytes totales que existe en el almacen
                        bytesAlmacen = bytesAlmacen + bytesLeidos;

                        //Se busca el fin del mensaje (DLE ETX) o una confirmación (DLE ACK / DLE NAK)
                        for(int i = 0; i < bytesAlmacen - 1; i++) {
                            // The scan stops at bytesAlmacen - 1 so that i+1 stays inside the
                            // bytes stored so far. The first marker pair found ends the search,
                            // even when more bytes follow it.
                            if((i < almacenLectura.length + 1 && i + 3 < bytesAlmacen && almacenLectura[i] == 16 && almacenLectura[i+1] == 3) || (almacenLectura[i] == 16 && almacenLectura[i+1] == 6) || (almacenLectura[i] == 16 && almacenLectura[i+1] == 21)) {
                                //Se calcula si la cabecera (DLE STX, DLE ACK o DLE NAK) esta seguida, sino se debe desplazar
                                for(int j = 0; j <= i; j++) {

                                    if ((almacenLectura[j]== 16 && almacenLectura[j+1]== 2) || (almacenLectura[j]== 16 && almacenLectura[j+1]== 6) || (almacenLectura[j]== 16 && almacenLectura[j+1]== 21)) {
                                        //Se ha encontrado la cabecera correctamente
                                        Log.i("RedCLSConnectionPinPadBluetooth","Cabecera reconocida correctamente.");
                                        if(j != 0) {
                                            Log.i("RedCLSConnectionPinPadBluetooth","Cabecera estaba desplazada " + j + " posiciones");
                                        }
                                        Log.i("RedCLSConnectionPinPadBluetooth","LeidoFinish == TRUE");
                                        synchronized (responseQueue) {
                                            byte[] mensajeRecibido = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            // The copied span runs from the header at j through
                                            // the end marker at i and i+1 plus the two bytes after
                                            // it, i+4-j bytes in all. For example, a header at 0
                                            // and DLE ETX at 10 copy bytes 0 to 13, 14 bytes. The
                                            // target is always sized to the full pinpad buffer, so
                                            // the bytes past the message are zero.
                                            System.arraycopy(almacenLectura, j, mensajeRecibido, 0, i + 3 + 1 - j);
                                            //Se añade el mensaje a la cola de procesamiento si no es un reintento del mensaje en cabeza
                                            byte[] valorRetorno = responseQueue.peek();
                                            if (valorRetorno != null) {
                                                // Only the head of the queue is compared. A retry of
                                                // that same message is dropped, but a retry of any
                                                // later queued message is still added. The id is
                                                // taken from the copied message, which always
                                                // begins at its header.
                                                if (RedCLSPupUtils.recuperaStringIdMsg(valorRetorno).equals(RedCLSPupUtils.recuperaStringIdMsg(mensajeRecibido))) {
                                                    Log.w(this.getClass().getName(), "Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                }else{
                                                    Log.i(this.getClass().getName(), "Existe un mensaje en la cabeza de la cola sin procesar("+RedCLSPupUtils.recuperaStringIdMsg(valorRetorno)+") se añade el mensaje: " + RedCLSPupUtils.recuperaStringIdMsg(almacenLectura) );
                                                    responseQueue.add(mensajeRecibido);
                                                    responseQueue.notify();
                                                }
                                            }else{
                                                    Log.i(this.getClass().getName(), "La cola está vacia - Se añade");
                                                responseQueue.add(mensajeRecibido);
                                                responseQueue.notify();
                                            }

                                        }
                                        break;
                                    }else if(j < i) {     //Aun se puede comprobar más cabeceras
                                        continue;
                                    }else {                 //Para resincronizar se debe leer hasta cabecera
                                        Log.d("RedCLSConnectionPinPadBluetooth", "No se ha encontrado la cabecera antes del fin del mensaje");
                                        break;
                                    }
                                }
                                // Once any end marker is seen, this read cycle ends whether or not
                                // a message was queued. The outer loop then reallocates both
                                // buffers, so any bytes read after the marker in the same cycle
                                // are discarded.
                                leidoFinish=true;
                                break;
                            }
                        }
                    }while(!leidoFinish);
                }
                catch (Exception e) {
                    // Any failure stops the reader, wakes a waiting readStreamTimeOut so it can
                    // report a timeout, and reports the pinpad as not found.
                    leidoOk = false;
                    Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
                    readingActive=false;
                    readThread = new ReadThread();
                    synchronized (responseQueue) {
                        responseQueue.notify();
                    }

                    pinPadInterface.pinPadNoEncontrado();

                }
            }while(leidoOk);
        }


    }

    /**
     * This sets only the flag that gates connectWithDevice. It does not touch the connector.
     */
    public void setIsConnected(boolean value) {
        this.connected = value;
    }
}
