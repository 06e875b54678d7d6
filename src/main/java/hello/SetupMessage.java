package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class SetupMessage extends StateBase
{
	public int serieIndex;

	public boolean windEnabled;
	public int windStrength;

	public Vector names;
	public Vector countries;

	public SetupMessage()
	{
		typeId = 0x42;
	}

	public final void writeState(DataOutputStream dos) throws IOException
	{
		dos.writeInt(serieIndex);
		dos.writeBoolean(windEnabled);
		dos.writeInt(windStrength);

		dos.writeInt(names.size());

		for (int i = 0; i < names.size(); i++)
		{
			dos.writeUTF((String) names.elementAt(i));
			dos.writeUTF((String) countries.elementAt(i));
		}
	}

	public final void readState(DataInputStream dis) throws IOException
	{
		serieIndex = dis.readInt();
		windEnabled = dis.readBoolean();
		windStrength = dis.readInt();

		int length;

		if ((length = dis.readInt()) >= 0)
		{
			names = new Vector();
			countries = new Vector();
		}

		for (int i = 0; i < length; i++)
		{
			names.addElement(dis.readUTF());
			countries.addElement(dis.readUTF());
		}
	}
}
