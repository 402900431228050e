/*
 * Stand-in for the audio-jack magnetic card reader SDK's reader. There is no reader here: every
 * wait for a card fails.
 */
package com.mirivo.audioreader;

public abstract class AudioReader {

    public static class CardInfo {
        public int cardType;
    }

    public static class FinancialCard {
        public byte[] data = new byte[0];
    }

    public abstract void powerOn() throws AudioReaderException;

    public abstract void powerOff() throws AudioReaderException;

    public abstract void setMagneticCardMode(int tracks, int track1, int track2, int track3) throws AudioReaderException;

    public abstract void setMagneticCardMaskMode(boolean masked, int firstDigits, int lastDigits) throws AudioReaderException;

    public abstract CardInfo waitForCard(int timeout) throws AudioReaderException;

    public abstract FinancialCard getFinancialCardData() throws AudioReaderException;

    public abstract void cancel();

    public abstract void stop();

    public abstract void close();
}
