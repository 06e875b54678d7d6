/*
 * Replay record for one jump: name, country, hill, score, finished flag, the JumpEvent motion
 * steps and ResultStats. write and readRecord must keep the same field order.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class ResultRecord
{
	public boolean finished;
	public int score;
	public String name;
	public String country;
	public int hill;
	public Vector entries = new Vector();
	public ResultStats stats = new ResultStats();

	/**
	 * Used only by readRecord, which fills every field from the stream.
	 */
	private ResultRecord()
	{
	}

	public ResultRecord(String name, String country)
	{
		this.name = name;
		this.country = country;
	}

	public final void write(DataOutputStream dos) throws IOException
	{
		dos.writeBoolean(finished);
		dos.writeInt(score);
		dos.writeUTF(name);
		dos.writeUTF(country);
		dos.writeInt(hill);

		// The count goes before the entries so readRecord knows how many JumpEvents follow; every
		// element must be a JumpEvent or the cast fails.
		dos.writeInt(entries.size());

		for (int i = 0; i < entries.size(); i++)
		{
			JumpEvent e = (JumpEvent) entries.elementAt(i);
			e.writeState(dos);
		}

		stats.writeState(dos);
	}

	public static final ResultRecord readRecord(DataInputStream dis)
			throws IOException
	{
		ResultRecord r = new ResultRecord();

		r.finished = dis.readBoolean();
		r.score = dis.readInt();
		r.name = dis.readUTF();
		r.country = dis.readUTF();
		r.hill = dis.readInt();

		int size = dis.readInt();

		for (int i = 0; i < size; i++)
		{
			JumpEvent e = new JumpEvent();
			e.readState(dis);
			r.entries.addElement(e);
		}

		r.stats = new ResultStats();
		r.stats.readState(dis);

		return r;
	}
}
