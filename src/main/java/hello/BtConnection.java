package hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * One open Bluetooth link to another phone. Messages on it are records: a type byte, then the
 * record's own header and data.
 */
public final class BtConnection
{
	public String name;
	public String hostName;
	public String address;

	private StreamConnection connection;
	private InputStream input;
	private OutputStream output;

	/** The host's link to a client found by the search: name is the client's, address its MAC. */
	public BtConnection(String url, String hostName, String clientName, String mac) throws IOException
	{
		this((StreamConnection)Connector.open(url), clientName, hostName);
		address = mac;
	}

	/** A link already open, as the notifier accepted it. */
	public BtConnection(StreamConnection c, String name, String hostName) throws IOException
	{
		connection = c;
		this.name = name;
		this.hostName = hostName;
		input = c.openInputStream();
		output = c.openOutputStream();
	}

	public final InputStream getInputStream()
	{
		return input;
	}

	public final OutputStream getOutputStream()
	{
		return output;
	}

	/** The type byte of the next record, or -1 when the stream has ended. */
	public final int readMessageType() throws IOException
	{
		return input.read();
	}

	public final void close()
	{
		try
		{
			input.close();
			output.close();
		} catch (IOException ignored)
		{
		}
		try
		{
			connection.close();
		} catch (IOException ignored)
		{
		}
	}
}
