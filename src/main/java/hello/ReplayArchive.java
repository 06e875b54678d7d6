/*
 * Saved record of type 34 holding parallel vectors of names and addresses plus an optional byte
 * payload. save writes the common header, an entry count, one UTF string pair per entry and a
 * length-prefixed payload, and load reads them back in the same order once the type byte has been
 * consumed.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class ReplayArchive extends BinaryRecord {

    /**
     * Empty vectors let load append entries straight away; loading into an instance that already
     * holds entries adds to them.
     */
    public ReplayArchive() {
        typeId = 34;
        names = new Vector();
        addresses = new Vector();
    }

    public ReplayArchive(Vector names, Vector addresses, byte payload[]) {
        typeId = 34;
        this.names = names;
        this.addresses = addresses;
        this.payload = payload;
    }

    // The payload is written as its length, then its bytes.
    public final void save(OutputStream outputstream)
        throws IOException {
        super.save(outputstream);
        DataOutputStream dataoutputstream = new DataOutputStream(outputstream);
        // After the header come an entry count, then each name and address as a UTF pair, then the
        // payload. names and addresses must be the same size.
        dataoutputstream.writeInt(names.size());
        for (int i = 0; i < names.size(); i++) {
            dataoutputstream.writeUTF((String)names.elementAt(i));
            dataoutputstream.writeUTF((String)addresses.elementAt(i));
        }

        // A null payload is stored as length 0, and load leaves payload null for length 0, so an
        // empty array also reads back as null.
        if (payload == null) {
            dataoutputstream.writeInt(0);
            return;
        } else {
            dataoutputstream.writeInt(payload.length);
            dataoutputstream.write(payload);
            return;
        }
    }

    public final void load(InputStream inputstream)
        throws IOException {
        readHeader(inputstream);
        DataInputStream datainputstream = new DataInputStream(inputstream);
        int i = datainputstream.readInt();
        for (int j = 0; j < i; j++) {
            names.addElement(datainputstream.readUTF());
            addresses.addElement(datainputstream.readUTF());
        }

        int k = datainputstream.readInt();
        if (k > 0) {
            payload = new byte[k];
            inputstream.read(payload, 0, k);
        }
    }

    Vector names;
    Vector addresses;
    byte payload[];
}
