/*
 * Stand-in for the StarIO extension SDK's command builder.
 */
package com.starmicronics.starioextension;

import android.graphics.Bitmap;

public interface ICommandBuilder {

    /**
     * Only PartialCutWithFeed here; StarIO also offers FullCut.
     */
    enum CutPaperAction {PartialCutWithFeed}

    enum PeripheralChannel {No1}

    void beginDocument();

    void appendBitmap(Bitmap bitmap, boolean diffusion);

    void appendCutPaper(CutPaperAction action);

    void appendPeripheral(PeripheralChannel channel);

    void endDocument();

    byte[] getCommands();
}
