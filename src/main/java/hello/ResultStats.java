/*
 * Persisted state of type 65 that keeps one result's best distance, best place, points and five
 * style notes.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ResultStats extends StateBase {

    public ResultStats() {
        typeId = 65;
    }

    public final void writeState(DataOutputStream dataoutputstream)
        throws IOException {
        // Layout: float, int, float and five floats, 32 bytes in all.
        dataoutputstream.writeFloat(bestDistance);
        dataoutputstream.writeInt(bestPlace);
        dataoutputstream.writeFloat(points);
        for (int i = 0; i < 5; i++)
            dataoutputstream.writeFloat(styleScores[i]);

    }

    public final void readState(DataInputStream datainputstream)
        throws IOException {
        // Fields are read in exactly the order writeState writes them; changing one side alone
        // shifts every later value.
        bestDistance = datainputstream.readFloat();
        bestPlace = datainputstream.readInt();
        points = datainputstream.readFloat();
        for (int i = 0; i < 5; i++)
            styleScores[i] = datainputstream.readFloat();

    }

    /**
     * Each instance keeps its own results, so every replay and message has its own stats.
     */
    public float bestDistance     = 0.0F;
    public int bestPlace          = 0;
    public float points        = 0.0F;
    public float styleScores[] = new float[5];
}
