/*
 * Network state with type id 0x42 that carries the hill, the weather and parallel lists of player
 * names and host names. writeState and readState use the same field order.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SetupMessage extends StateBase
{
	public int hillIndex;

	public boolean snowing;
	public int temperature;

	public Vector names;
	public Vector hostNames;

	public SetupMessage()
	{
		typeId = 0x42;
	}

	public final void writeState(DataOutputStream dos) throws IOException
	{
		dos.writeInt(hillIndex);
		dos.writeBoolean(snowing);
		dos.writeInt(temperature);

		// One count covers both lists, so hostNames must have at least as many elements as names.
		dos.writeInt(names.size());

		for (int i = 0; i < names.size(); i++)
		{
			dos.writeUTF((String) names.elementAt(i));
			dos.writeUTF((String) hostNames.elementAt(i));
		}
	}

	public final void readState(DataInputStream dis) throws IOException
	{
		hillIndex = dis.readInt();
		snowing = dis.readBoolean();
		temperature = dis.readInt();

		int length;

		// The vectors are recreated on read, so a reused message drops the previous lists.
		if ((length = dis.readInt()) >= 0)
		{
			names = new Vector();
			hostNames = new Vector();
		}

		for (int i = 0; i < length; i++)
		{
			names.addElement(dis.readUTF());
			hostNames.addElement(dis.readUTF());
		}
	}
}
