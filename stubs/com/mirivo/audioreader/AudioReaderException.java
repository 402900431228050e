/*
 * Stand-in for the audio-jack magnetic card reader SDK used with BAC Credomatic (a vendor
 * library that cannot be had here).
 */
package com.mirivo.audioreader;

public class AudioReaderException extends Exception {

    public AudioReaderException(String message) {
        super(message);
    }
}
