package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ResultStats extends StateBase {

    public ResultStats() {
        typeId = 65;
    }

    /**
     * The record is 32 bytes: a float, an int and a float, then five floats. readState must keep
     * exactly this order.
     */
    public final void writeState(DataOutputStream dataoutputstream)
        throws IOException {
        dataoutputstream.writeFloat(bestDistance);
        dataoutputstream.writeInt(bestPlace);
        dataoutputstream.writeFloat(bestStyle);
        for (int i = 0; i < 5; i++)
            dataoutputstream.writeFloat(jumpDistances[i]);

    }

    public final void readState(DataInputStream datainputstream)
        throws IOException {
        bestDistance = datainputstream.readFloat();
        bestPlace = datainputstream.readInt();
        bestStyle = datainputstream.readFloat();
        for (int i = 0; i < 5; i++)
            jumpDistances[i] = datainputstream.readFloat();

    }

    /**
     * These fields are static, so every instance reads and writes the same shared results.
     */
    public static float bestDistance     = 0.0F;
    public static int bestPlace          = 0;
    public static float bestStyle        = 0.0F;
    public static float jumpDistances[] = new float[5];
}
