/*
 * Base for saved records whose stream starts with a type byte and two version bytes: save writes
 * all three, while readHeader reads only the two versions because the type byte is read by whoever
 * picks the subclass to load.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BinaryRecord implements Persistable {

    public BinaryRecord() {
    }

    public final int getSaveType() {
        return typeId;
    }

    public void save(OutputStream outputstream)
        throws IOException {
        DataOutputStream dataoutputstream = new DataOutputStream(outputstream);
        // writeByte keeps only the low 8 bits, so typeId has to fit in one byte, as
        // ReplayArchive's 34 does.
        dataoutputstream.writeByte(typeId);
        dataoutputstream.writeByte(versionMajor);
        dataoutputstream.writeByte(versionMinor);
    }

    public abstract void load(InputStream inputstream)
        throws IOException;

    // The type byte is consumed by the caller before load is dispatched.
    public final void readHeader(InputStream inputstream)
        throws IOException {
        DataInputStream datainputstream = new DataInputStream(inputstream);
        versionMajor = datainputstream.readByte();
        versionMinor = datainputstream.readByte();
    }

    int typeId;
    byte versionMajor;
    byte versionMinor;
}
