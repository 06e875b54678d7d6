/*
 * Record with type id 0x21 carrying one UTF string after the header: save writes the base data and
 * then the text, and load reads the header and then the text.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class TextMessage extends BinaryRecord
{
	public String text;

	public TextMessage()
	{
		typeId = 0x21;
	}

	public final void save(OutputStream os) throws IOException
	{
		super.save(os);

		DataOutputStream dos = new DataOutputStream(os);
		dos.writeUTF(text);
	}

	public final void load(InputStream is) throws IOException
	{
		readHeader(is);

		DataInputStream dis = new DataInputStream(is);
		text = dis.readUTF();
	}
}
