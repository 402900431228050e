/*
 * Connects to a pin pad over a TCP socket and exchanges framed messages with it. connectWithDevice
 * opens the socket on a background task and reports success or failure to the
 * RedCLSPinPadInterface. The first readStreamTimeOut starts a reader thread that cuts incoming
 * bytes into frames and queues them in messageQueue, and callers take frames from that queue with
 * a timeout. Messages longer than the configured buffer size are sent in blocks, and each block
 * except the last must be acknowledged through readConfirmation before the next goes out. When the
 * reader stops, it clears readerRunning, swaps in a fresh ReadThread so a later read can start it
 * again, and wakes any waiting caller.
 */
package es.lorlavan.paysys.ConnectionPinPad;

import android.os.AsyncTask;

import es.lorlavan.paysys.Exceptions.RedCLSProcesoErroneoException;
import es.lorlavan.paysys.Operative.DTO.RedCLSConfigurationPinPadData;
import es.lorlavan.paysys.Operative.RedCLSPinPadInterface;
import es.lorlavan.paysys.PUP.RedCLSPupGenerationManager;
import es.lorlavan.paysys.PUP.RedCLSPupProcessingManager;
import es.lorlavan.paysys.PUP.RedCLSPupUtils;
import es.lorlavan.paysys.Utils.Log;
import es.lorlavan.paysys.Utils.RedCLSErrorCodes;
import es.lorlavan.paysys.Utils.TpvLibUtils;
import es.lorlavan.paysys.iTPVPC.RedCLSiTPVPCUtils;
import es.lorlavan.paysys.logger.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.TimeoutException;

public class RedCLSConnectionPinPadWifi implements RedCLSConnectionPinPad {
    public static final String TAG = RedCLSConnectionPinPadWifi.class.getCanonicalName();
    final RedCLSConfigurationPinPadData configurationPinPad;
    final RedCLSPinPadInterface pinPadInterface;
    /**
     * Set by openSocket. The reader thread stops on its own when it finds this null.
     */
    InputStream inputStream;
    /**
     * Set by openSocket and used by both send methods; writes run on the caller's thread, not the
     * reader's.
     */
    private OutputStream outputStream;
    /**
     * Assigned by openSocket before connecting and set back to null by ConnectTask on failure, by
     * closeConnection on success and by the reader when it finds no stream.
     */
    Socket socket = null;
    /**
     * A Thread can be started only once, so every stop path of the reader replaces this with a new
     * unstarted ReadThread for ensureReadThread to start.
     */
    ReadThread readThread ;


    /**
     * Shared by the reader thread and callers. Every access holds its monitor,
     * and notify() on it also wakes a waiting reader when the thread stops.
     */
    final Queue<byte[]> messageQueue = new LinkedList<byte[]>();
    /**
     * The reader thread sets this to true when run begins, and each of its stop paths sets it to
     * false; ensureReadThread reads it to decide whether to start readThread.
     */
    boolean readerRunning = false;
    /**
     * Creates the reader thread without starting it; no socket exists until connectWithDevice has
     * finished.
     */
    public RedCLSConnectionPinPadWifi(RedCLSPinPadInterface pinPadInterface, RedCLSConfigurationPinPadData configurationPinPad){
        this.pinPadInterface = pinPadInterface;
        this.readThread = new ReadThread();
        this.configurationPinPad = configurationPinPad;
    }
    /**
     * Takes the next queued frame with the same timeout as readStreamTimeOut and asks
     * RedCLSPupProcessingManager whether it is a confirmation; a TimeoutException passes on to the
     * caller.
     */
    private boolean readConfirmation() throws TimeoutException, RedCLSProcesoErroneoException  {
        byte[] read;
        read = readStreamTimeOut();
        Log.e("respuesta DLACK", RedCLSiTPVPCUtils.bytetoHex(read));

        return RedCLSPupProcessingManager.isConfirmation(read);

    }
    /**
     * Starts the reader only when it is not running, and fails with code 1009 when no socket is
     * connected, so a read before connectWithDevice completes fails at once instead of waiting.
     */
    private void ensureReadThread() throws RedCLSProcesoErroneoException {
        if(!(readerRunning ))
        {
            if(!isDeviceConnected()){
                Logger.writeToFile("Socket not connected, imposible start readThread");
                throw RedCLSErrorCodes.getExceptionFromCode(1009,"Socket not connected, imposible start readThread");
            }
            readThread.start();
        }
    }

    /**
     * Reads the socket until a complete frame is buffered, queues it, then starts a new frame; it
     * ends when the stream is null, reaches its end or fails.
     */
    class ReadThread extends Thread {
        /**
         * Number of valid bytes in frameBuffer for the frame being built.
         */
        int accumulated = 0;
        int bytesRead = 0;
        /**
         * readBuffer receives each socket read and frameBuffer collects reads for one frame. Both
         * are sized by getSizeBufferPinPad and reallocated for every frame, so bytes that arrive
         * after a frame in the same read are not kept.
         */
        byte[] readBuffer = null;
        byte[] frameBuffer = null;
        /**
         * Keeps the outer loop going; it is cleared only when the input stream is null or an
         * exception is caught.
         */
        private Boolean running = true;




        @Override
        public void run() {
            readerRunning = true;
            // Each pass of this outer loop builds one frame, starting from empty buffers.
            do {
                try{
                    accumulated = 0;
                    bytesRead = 0;
                    readBuffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()]; //Buffer
                    frameBuffer = new byte[getConfigurationPinPad().getSizeBufferPinPad()]; //Buffer
                    boolean leidoFinish = false;
                    running = true;
                    do {
                        byte[] read;
                        bytesRead = 0;
                        if (inputStream != null){
                           	// Blocks until bytes arrive, since no read timeout is set on the
                           	// socket. A result of -1 means the peer closed the connection; it is
                           	// turned into an IOException so the catch block below handles it like
                           	// any other read failure.
                           	bytesRead = inputStream.read(readBuffer);
                           	if (bytesRead < 0)
                           		throw new IOException("Conexion cerrada por el pin pad");

                        }else{
                            // With no stream, the thread stops itself: it drops the socket,
                            // replaces readThread and notifies messageQueue, so a caller waiting
                            // in readStreamTimeOut wakes and gets a TimeoutException instead of
                            // waiting out the full timeout.
                            running = false;
                           	readerRunning = false;
                           	socket = null;
                           	readThread = new ReadThread();
                           	synchronized (messageQueue) {
                           		messageQueue.notify();
                           	}
                            leidoFinish = true;
                        }
                        Log.i("ConectionPinPadWifi", "id:"+getId()+"-- Se han leido:" + bytesRead + " bytes");
                        if (bytesRead > 0){
                            // Copies no more than the space left in frameBuffer. For example, with
                            // a buffer of 256, accumulated at 250 and a read of 20, only 6 bytes
                            // are copied and accumulated becomes 256; if no end marker is found,
                            // the overflow check below then discards the frame.
                            int copied = Math.min(bytesRead, frameBuffer.length - accumulated);
                            if (copied > 0)
                                System.arraycopy(readBuffer, 0, frameBuffer, accumulated, copied);
                            bytesRead = Math.max(copied, 0);
                        }
                        accumulated = accumulated + bytesRead;
                        // Rescans the whole frame after every read, looking for an end marker. The
                        // pair 0x10 0x03 counts only once the two bytes after it have also arrived
                        // (i + 3 < accumulated), while 0x10 0x06 and 0x10 0x15 count as soon as
                        // both bytes are present. Example: bytes 10 02 41 42 10 03 C1 C2 give
                        // accumulated 8, and at i = 4 the test 7 < 8 holds, so the frame ends
                        // there; with only six bytes the test fails and the loop reads again.
                        for (int i = 0; i < (accumulated - 1); i++) {

                            if((( (i < frameBuffer.length+1) && (i + 3 < accumulated) && (frameBuffer[i] == 0x10 ) && (frameBuffer[i+1] == 0x03))) ||
                                    ( (frameBuffer[i] == 0x10 ) && (frameBuffer[i+1] == 0x06 )) ||
                                    ( (frameBuffer[i] == 0x10 ) && (frameBuffer[i+1] == 0x15 ))
                                    ){
                                // Looks from the start of the buffer for the first frame opening
                                // (0x10 0x02, 0x10 0x06 or 0x10 0x15), and bytes before it are
                                // skipped. For a 0x10 0x06 or 0x10 0x15 end marker, j reaches i at
                                // the latest and matches the marker itself, so such a pair forms
                                // its own frame.
                                for (int j = 0; j <= i; j++) {

                                    if(((frameBuffer[j] == 0x10) && (frameBuffer[j + 1] == 0x02)) ||
                                            (( (frameBuffer[j] == 0x10) && (frameBuffer[j + 1] == 0x06)) ) ||
                                            ((frameBuffer[j] == 0x10) && (frameBuffer[j + 1] == 0x15))
                                            ){
                                        Log.i(TAG, "Cabecera reconocida correctamente.");
                                        if (j != 0) Log.i(TAG, "Cabecera estaba desplazada "+j+" posiciones");

                                        //Cabecera encontrada. Terminamos de leer.
                                        leidoFinish = true;
                                        Log.i(TAG, "LeidoFinish == TRUE");
                                        synchronized (messageQueue) {
                                            // The queued frame is a full-size array holding bytes
                                            // j through i + 3, capped at the buffer end, with
                                            // zeros after them. In the example above it holds the
                                            // eight bytes 10 02 ... C2.
                                            read = new byte[getConfigurationPinPad().getSizeBufferPinPad()];
                                            System.arraycopy(frameBuffer,j, read, 0, (Math.min(i + 4, frameBuffer.length) -  j) );
                                            // A frame whose id, as read by recuperaStringIdMsg,
                                            // matches the unprocessed head of the queue is treated
                                            // as a resend and dropped. Only the head is compared,
                                            // so a duplicate of a later queued entry is still
                                            // added.
                                            byte[] readed = messageQueue.peek();
                                            if(readed != null ){
                                                if(RedCLSPupUtils.recuperaStringIdMsg(readed).equals(RedCLSPupUtils.recuperaStringIdMsg(read))){
                                                    Log.w(getClass().getName(),"Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma");
                                                    Logger.writeToFile("Se ha recibo un mensaje reintento que todavía está en la cola sin tratar, no se añade a la misma: "+RedCLSPupUtils.recuperaStringIdMsg(readed));
                                                }else{
                                                    Log.i(getClass().getName(),"Existe un mensaje en la cabeza de la cola sin procesar("+RedCLSPupUtils.recuperaStringIdMsg(readed)+") se añade el mensaje: "+RedCLSPupUtils.recuperaStringIdMsg(frameBuffer));
                                                    Logger.writeToFile("Existe un mensaje en la cabeza de la cola sin procesar("+RedCLSPupUtils.recuperaStringIdMsg(readed)+") se añade el mensaje: "+RedCLSPupUtils.recuperaStringIdMsg(frameBuffer));

                                                    messageQueue.add(read);
                                                    messageQueue.notify();
                                                }

                                            }else {
                                                Log.i(getClass().getName(),"La cola está vacia - Se añade");
                                                messageQueue.add(read);
                                                messageQueue.notify();
                                            }
                                        }
                                        break;
                                    }else
                                    if(j < i){
                                        // Mientras no encontremos cabecera, ignoramos los caracteres.
                                        continue;
                                    }else{
                                        // Reached only when j equals i without finding an opening.
                                        // That can happen only for a 0x10 0x03 end, because the
                                        // other two end pairs also match as openings; the bytes
                                        // read so far are abandoned.
                                        Log.d(TAG, "No se ha encontrado la cabecera antes del fin del mensaje");
                                        Logger.writeToFile("No se ha encontrado la cabecera antes del fin del mensaje");
                                        leidoFinish = true;
                                        break; }}
                                // Stops scanning at the first end marker; anything after it in
                                // frameBuffer is lost when the next frame starts with new buffers.
                                break;
                            }
                        }

                        // A frame that fills the buffer without a complete end marker is
                        // discarded, and reading restarts with empty buffers.
                        if (!leidoFinish && accumulated >= frameBuffer.length) {
                            Log.d(TAG, "La trama recibida excede el tamaño del buffer, se descarta");
                            Logger.writeToFile("La trama recibida excede el tamaño del buffer, se descarta");
                            leidoFinish = true;
                        }

                    } while (!leidoFinish);

                }catch ( Exception ex)
                {
                        StringWriter sw = new StringWriter();
                        ex.printStackTrace(new PrintWriter(sw));
                        String exceptionAsString = sw.toString();
                        Log.i("redCLSConectionPinPad", "readStreamTimeOut:Error en la lectura del buffer de entrada");
                        // Any failure, including end of stream, stops the thread the same way as a
                        // null stream, except that socket is left as it is, and reports the pin
                        // pad as not found through pinPadInterface.
                        running = false;
                        readerRunning = false;
                        readThread = new ReadThread();
                        synchronized (messageQueue) {
                            messageQueue.notify();
                        }
                        pinPadInterface.pinPadNoEncontrado();                }
            } while (running);

        }
    }


    @Override
    public boolean isDeviceConnected() {
        // Both conditions are checked because Socket.isConnected stays true once a socket has
        // connected, even after it is closed; the null check is what reflects closeConnection.
        return socket != null && socket.isConnected();
    }

    @Override
    public boolean isUsbConnected() {
        // This connection type has no USB link.
        return false;
    }

    @Override
    public RedCLSConfigurationPinPadData getConfigurationPinPad() {
        return configurationPinPad;
    }

    @Override
    public byte[] readStreamTimeOut() throws TimeoutException, RedCLSProcesoErroneoException {
        // Starts the reader if needed, and throws before touching the queue when no socket is
        // connected.
        ensureReadThread();
        byte[] message;

        synchronized (messageQueue) {
            // A frame queued earlier is returned at once. Otherwise the call waits up to
            // getTimeOutUser milliseconds; a notify from the reader, on a new frame or on
            // stopping, ends the wait early, and a second empty poll becomes a TimeoutException. A
            // timeout of 0 makes Object.wait wait until notified.
            message = messageQueue.poll();
            if (message == null)
            {
                try {
                    messageQueue.wait(configurationPinPad.getTimeOutUser());
                    message = messageQueue.poll();
                    if(message == null){
                        Logger.writeToFile("no se recibe mensaje respuesta, devolvemos timeoutexception: "+configurationPinPad.getTimeOutUser()+" ms en la lectura vencido.");

                        throw new TimeoutException("readStreamTimeOut: TimeOut (" + configurationPinPad.getTimeOutUser() + ")ms en la lectura vencido.");

                    }
                } catch (InterruptedException e) {
                    Log.w("RedCLSConectionPinPad", "InterruptedException in readStreamTimeOut");
                    Logger.writeToFile("RedCLSConectionPinPad : InterruptedException in readStreamTimeOut");
                    // An interrupted wait is reported as error code 1008 rather than as a timeout.
                    throw RedCLSErrorCodes.getExceptionFromCode(1008,e.getMessage());
                }


            }

            Log.d("MSG recibido", RedCLSPupUtils.recuperaMsgSinCabeceras(message));
            Logger.writeToFile("MSG recibido: "+RedCLSPupUtils.recuperaMsgSinCabeceras(message));
            return message;
        }

	}

    @Override
    public void cleanQueue() {
        // Drops frames not yet taken by readStreamTimeOut; frames the reader adds afterwards are
        // kept.
        synchronized (messageQueue) {
            messageQueue.clear();
        }
    }

    @Override
    public void sendMessage(byte[] message) throws RedCLSProcesoErroneoException {
        Log.d("MSG Enviado", RedCLSPupUtils.recuperaMsgSinCabeceras(message));
        // id holds the characters that recuperaStringPosiciones returns for positions 2 to 5. It
        // is only used to choose the block variant for the listed PUP versions, and in the log
        // line for a single send.
        String id = RedCLSPupUtils.recuperaStringPosiciones(message, 2, 5);
        // Messages that fit the configured buffer are written whole; longer ones are split into
        // blocks.
        if (message.length > getConfigurationPinPad().getSizeBufferPinPad()) {

            // Works on the payload without headers, and each block gets new headers and a CRC from
            // finalizacionMSGSinCabecera. Example with a buffer of 100 and longitudCabecerasYCrc
            // of 10: a 250-byte payload sends 90 bytes (250 + 10 > 100), then 90 more (160 + 10 >
            // 100), and the last 70 go out after the loop as the final block.
            byte[] buffer = RedCLSPupUtils.recuperaMsgSinCabeceras(message).getBytes();
            while ((buffer.length + RedCLSPupUtils.longitudCabecerasYCrc()) > getConfigurationPinPad().getSizeBufferPinPad()) {

                byte[] message1 = new byte[getConfigurationPinPad().getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc()];
                System.arraycopy(buffer, 0, message1, 0, message1.length);
                // For these PUP versions, a message whose id is "3000" is wrapped with the extra
                // argument 5, and all others use the two-argument form. Intermediate blocks pass
                // true, while the final block below passes false.
                if ((getConfigurationPinPad().getPupVersion() == 184) ||
                        (getConfigurationPinPad().getPupVersion() == 185) ||
                        (getConfigurationPinPad().getPupVersion() == 186) ||
                        (getConfigurationPinPad().getPupVersion() == 187) ||
                        (getConfigurationPinPad().getPupVersion() == 190) ||
                        (getConfigurationPinPad().getPupVersion() == 191) ||
                        (getConfigurationPinPad().getPupVersion()  == 202)
                        )
                    if(id.equals("3000"))
                        message1 = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(message1), true, 5);
                     else
                         message1 = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(message1), true);
                else
                    message1 = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(message1), true);
                try {
                    outputStream.write(message1);
                } catch (IOException e) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1009,
                            "Exception writing msg fragment in outputStream");                       }

                // The remainder is everything after the bytes just written; it becomes the new
                // buffer only after a positive confirmation.
                byte[] buffer2 = new byte[buffer.length - getConfigurationPinPad().getSizeBufferPinPad() + RedCLSPupUtils.longitudCabecerasYCrc()];
                System.arraycopy(buffer, getConfigurationPinPad().getSizeBufferPinPad() - RedCLSPupUtils.longitudCabecerasYCrc(), buffer2, 0, buffer2.length);

                boolean confirmacion = true;
                try {
                    // Each intermediate block must be acknowledged before the next is sent. A
                    // negative reply or a timeout aborts the message with code 1009, and blocks
                    // already written stay sent.
                    confirmacion = readConfirmation();


                    if (!confirmacion) {
                        Log.d("RedCLSConectionPinPad", "Confirmacion negativa");
                        throw RedCLSErrorCodes.getExceptionFromCode(1009,"RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                    } else {
                        Log.d("RedCLSConectionPinPad", "confirmacion = true");
                        buffer = buffer2;
                    }
                } catch (TimeoutException e) {
                    Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                    Logger.writeToFile("TimeOutException waiting for a confirmation block");
                    throw new RedCLSProcesoErroneoException(e,e.getMessage(),1009);
                }
            }
            //Envio principal
            byte[] read = RedCLSPupGenerationManager.finalizacionMSGSinCabecera(new String(buffer), false);
            try {
                this.outputStream.write(read);
            } catch (IOException e) {
                throw RedCLSErrorCodes.getExceptionFromCode(1009,
                        "Exception writing msg final fragment in outputStream");                  }

        } else {

            Log.i("redCLSConectionPinPad", "Envio:" + id);
            try {
                // With no output stream, the write is skipped without an error, and the log line
                // below still runs.
                if (this.outputStream != null) {
                    this.outputStream.write(message);
                    this.outputStream.flush();
                }
                Logger.writeToFile("MSG enviado:"+RedCLSPupUtils.recuperaMsgSinCabeceras(message));


            } catch (Exception e) {
                // On a failed write, the output stream is closed before the 1009 error is thrown.
                // If closing also fails, that error is thrown instead and the write failure is not
                // logged.
                try {
                    this.outputStream.close();
                } catch (IOException ex) {
                    throw RedCLSErrorCodes.getExceptionFromCode(1009,
                            "Exception closing outputStream");                       }
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                Logger.writeToFile("Exception writing msg 1 fragment in outputStream: " + exceptionAsString);
                throw RedCLSErrorCodes.getExceptionFromCode(1009,
                        "Exception writing msg 1 fragment in outputStream");            }
        }
    }


    /**
     * Sends message in slices of at most the buffer size of redCLSConnectionPinpad minus 16
     * characters, while writes go to this connection's own stream. Each slice goes through
     * duplicateDLEChar and hexToString, then ends with DlEb, or DlEx on the last block, and
     * carries a CRC16Telecarga checksum.
     */
    @Override
    public void sendMessageFractionated(RedCLSConnectionPinPad redCLSConnectionPinpad, String message, int longitudCabecerasYCrc) throws RedCLSProcesoErroneoException {
        int maxLongMessage = redCLSConnectionPinpad.getConfigurationPinPad().getSizeBufferPinPad();
        // The block count comes from the longitudCabecerasYCrc argument, while the slice size
        // comes from the buffer size. Example: a 250-character message with longitudCabecerasYCrc
        // of 116 gives ceil(250 / 100) = 3 blocks, and with a buffer size of 116 the slices are
        // 100, 100 and 50 characters.
        int numBlocks = (int) Math.ceil((double) message.length() / (longitudCabecerasYCrc - 16));
        for (int i = 0; i < numBlocks; i++) {
            String messageSended;
            if (message.length() > (maxLongMessage - 16)) messageSended = message.substring(0, (maxLongMessage - 16)); //Recuperamos el bloque(fragmento) del mensaje.
            else messageSended = message; //si la longitud del mensaje es menor que la permitida enviamos el mensaje.
            String block;
            // The slice is removed from message before encoding, so the next pass starts with the
            // characters that follow it.
            message = message.substring(messageSended.length());
            block = RedCLSiTPVPCUtils.hexToString(RedCLSiTPVPCUtils.duplicateDLEChar(messageSended));
            if (i == (numBlocks - 1)) {
                block = block.concat(RedCLSPupUtils.DlEx());
            } else {
                block = block.concat(RedCLSPupUtils.DlEb());
            }
            // The CRC covers the block body and its end marker but not the DlSx prefix added next.
            // It is stored high byte first, so 0x1234 becomes 12 34.
            int customCRC16 = RedCLSPupUtils.CRC16Telecarga(block.toCharArray());
            byte[] crc = new byte[2];
            crc[1] = (byte) (customCRC16 & 0xFF);
            crc[0] = (byte) ((customCRC16 >> 8) & 0xFF);
            //Concatenamos las cabeceras
            block = RedCLSPupUtils.DlSx().concat(block);
            //Ya tenemos el bloque listo, lo enviamos.
            int longitud = block.getBytes(StandardCharsets.ISO_8859_1).length + 2; //Sumamos dos bytes del customCRC16

            // ISO-8859-1 gives one byte per char, so the block bytes are followed directly by the
            // two CRC bytes in an array of exactly longitud bytes.
            byte[] read = new byte[longitud];
            System.arraycopy(block.getBytes(StandardCharsets.ISO_8859_1), 0, read, 0, block.getBytes(StandardCharsets.ISO_8859_1).length);
            System.arraycopy(crc, 0, read, block.getBytes(StandardCharsets.ISO_8859_1).length, crc.length);

            try {
                android.util.Log.e("Fragmento enviado con len: "+read.length, RedCLSiTPVPCUtils.bytetoHex(read));
            	outputStream.write(read);
                boolean confirmacion = true;
                // Only the last block is flushed. Every other block waits for readConfirmation,
                // and a negative or missing confirmation ends the transfer with code 1009.
                if (i == (numBlocks - 1)) {
                    outputStream.flush();

                } else {
                    try {
                        confirmacion = readConfirmation();
                        if (!confirmacion) {
                            Log.i("RedCLSConectionPinPad", "Confirmacion negativa");
                            throw RedCLSErrorCodes.getExceptionFromCode(1009,"RedCLSConectionPinPad: Se ha recibo una confirmación negativa al envio de un bloque que forma parte de un mensaje.");
                        } else
                            Log.i("RedCLSConectionPinPad", "confirmacion = true");
                    } catch (TimeoutException e) {
                        Log.e("RedCLSConectionPinPad", "TimeOutException waiting for a confirmation block");
                        throw RedCLSErrorCodes.getExceptionFromCode(1009, e.getMessage());
                   }

                }
            } catch (IOException e) {
                throw RedCLSErrorCodes.getExceptionFromCode(1009,
                        "Exception writing msg in outputStream");}

        }
	}
    /**
     * Opens the socket off the main thread; onPostExecute, which AsyncTask runs on the main
     * thread, then reports the result through pinPadInterface.
     */
    class ConnectTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                RedCLSConnectionPinPadWifi.this.openSocket(RedCLSConnectionPinPadWifi.this.configurationPinPad.getAddrDestination(),
                                                           RedCLSConnectionPinPadWifi.this.configurationPinPad.getDestPort());
            } catch (IOException e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                Logger.writeToFile("OpenSocketFailed cannot connect socket wifi: " + sw);

                // openSocket assigns socket before connecting, so a failed connect, including the
                // 5000 ms timeout, is cleared here so that onPostExecute reports
                // pinPadNoEncontrado.
                RedCLSConnectionPinPadWifi.this.socket = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (!RedCLSConnectionPinPadWifi.this.isDeviceConnected()) {
                Logger.writeToFile("pinPadNoEncontrado");
                RedCLSConnectionPinPadWifi.this.pinPadInterface.pinPadNoEncontrado();
            }else{
                Logger.writeToFile("conexionPinPadRealizada");
                RedCLSConnectionPinPadWifi.this.pinPadInterface.conexionPinPadRealizada();
            }
            super.onPostExecute(aVoid);
        }

    }

    @Override
    public void connectWithDevice() {
        ConnectTask connectTask = new ConnectTask();
        // Returns at once; the outcome arrives later through conexionPinPadRealizada or
        // pinPadNoEncontrado.
        connectTask.execute();
    }

    @Override
    public int closeConnection() {
        // Returns 0 after closing everything, or -1 on the first failure; on failure socket stays
        // set. Closing the input stream also makes a read blocked in the reader thread fail, which
        // stops the reader and calls pinPadNoEncontrado.
        try {
            if(inputStream != null)
                inputStream.close();
            if(outputStream != null) {
                outputStream.flush();
                outputStream.close();
            }
            if(socket != null)
                socket.close();
        } catch (Exception e) {
            Log.w(getClass().getName(), "CloseSocket:"+e.getLocalizedMessage());
            Logger.writeToFile("CloseSocket:" + e.getLocalizedMessage());
            return -1;
        }
        socket = null;
        return 0;
    }

    void openSocket(String addrDestination, int port) throws IOException {
        Logger.writeToFile("abrimos socket ip: " + addrDestination + " puerto:" + port);
        try {
            if(addrDestination.equals("localhost"))
                addrDestination="127.0.0.1";
            TpvLibUtils.validate(addrDestination,
                    "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");
            InetSocketAddress socketAddress = new InetSocketAddress(addrDestination, port);
            // The streams are taken only after connect succeeds. No read timeout is set, so reads
            // on this socket can block indefinitely.
            socket = new Socket();
            socket.connect(socketAddress, 5000);
            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();
        } catch (SocketTimeoutException ste) {
            Log.w("Timeout", "Timed out waiting for the socket.");
            Logger.writeToFile("Timeout esperando conexión con el socket.");
            // SocketTimeoutException is an IOException, so after this log line ConnectTask handles
            // it like any other connect failure.
            throw ste;
        }
    }
}
