/*
 * Writes and reads a single byte after the BinaryRecord header, with type id 32 set by both
 * constructors.
 */
package hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class BytePacket extends BinaryRecord {

	public BytePacket() {
		
		typeId = 32;
	}
	
	public BytePacket(byte value) {
		typeId = 32;
		
		this.value = value;
		
	}
	
	
	byte value;
	
	public final void save(OutputStream os) throws IOException {
		super.save(os);
		os.write(value);
	}
	
	public final void load(InputStream is) throws IOException {
		readHeader(is);
		
		// At end of stream read returns -1, which the cast stores as byte -1.
		value = (byte)is.read();
	}
}
