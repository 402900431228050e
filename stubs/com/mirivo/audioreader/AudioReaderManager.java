/*
 * Stand-in for the audio-jack magnetic card reader SDK's entry point. It gives a reader that finds
 * no card.
 */
package com.mirivo.audioreader;

import android.content.Context;

public class AudioReaderManager {

    public static AudioReader getReader(Context context) {
        return new AudioReader() {
            private volatile boolean cancelled;

            @Override
            public void powerOn() {
                cancelled = false;
            }

            @Override
            public void powerOff() {
                cancelled = true;
            }

            @Override
            public void setMagneticCardMode(int tracks, int track1, int track2, int track3) {
                // no reader to set
            }

            @Override
            public void setMagneticCardMaskMode(boolean masked, int firstDigits, int lastDigits) {
                // no reader to set
            }

            @Override
            public CardInfo waitForCard(int timeout) throws AudioReaderException {
                if (cancelled)
                    throw new AudioReaderException("Cancelled");
                try {
                    Thread.sleep(Math.min(timeout, 1000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                throw new AudioReaderException("No card reader");
            }

            @Override
            public FinancialCard getFinancialCardData() throws AudioReaderException {
                throw new AudioReaderException("No card reader");
            }

            @Override
            public void cancel() {
                cancelled = true;
            }

            @Override
            public void stop() {
                cancelled = true;
            }

            @Override
            public void close() {
                cancelled = true;
            }
        };
    }
}
