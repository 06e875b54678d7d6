/*
 * Checks the wire format of the Bluetooth messages and the host's relay, over loopback TCP sockets
 * adapted to MIDP StreamConnections. A message is a type byte, two header bytes, and, for most
 * types, a four-byte length before the payload. load starts reading after the type byte, which
 * readMessageType reads on its own. BluetoothManager turns a type byte into a new message through
 * createPacket. A manager started as host on several links forwards what one client sends to the
 * others.
 */
package hello;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import javax.microedition.io.StreamConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the Bluetooth messages keep: framing, createPacket and the host's relay. */
public class BluetoothMessagesTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Radio.start();
		Phone.start();
	}

	/** Both ends of one link, as BtConnections: [0] the host's (with the client's address), [1] the client's. */
	private static BtConnection[] link() throws Exception {
		// Port 0 takes any free port, and a backlog of one is enough, since only one client
		// connects before the server socket is closed.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
		Socket host = server.accept();
		server.close();
		BtConnection[] ends = { new BtConnection(stream(host), "client", "Host"), new BtConnection(stream(client), "host", "Host") };
		// The host's end gets a twelve-character address whose last digit is the client's port
		// modulo 10.
		ends[0].address = "00000000000" + client.getLocalPort() % 10;
		return ends;
	}

	/**
	 * Each data stream is built fresh, on each call, over the socket's own streams.
	 */
	private static StreamConnection stream(final Socket s) {
		return new StreamConnection() {
			public InputStream openInputStream() throws IOException {
				return s.getInputStream();
			}

			public DataInputStream openDataInputStream() throws IOException {
				return new DataInputStream(openInputStream());
			}

			public OutputStream openOutputStream() throws IOException {
				return s.getOutputStream();
			}

			public DataOutputStream openDataOutputStream() throws IOException {
				return new DataOutputStream(openOutputStream());
			}

			public void close() throws IOException {
				s.close();
			}
		};
	}

	@Test
	public void aMessageIsTypeByteHeaderAndLengthPrefixedPayload() throws Exception {
		IntState next = new IntState();
		next.value = 0x01020304;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		next.save(out);
		// Type 67, two zero header bytes, the length 4 written big-endian, then the int as
		// DataOutputStream writes it: 0x01020304 gives 1, 2, 3, 4.
		assertArrayEquals(new byte[] { 67, 0, 0, 0, 0, 0, 4, 1, 2, 3, 4 }, out.toByteArray());
		out.reset();
		new BytePacket((byte) 5).save(out);
		// BytePacket, type 32, writes its single value straight after the header bytes.
		assertArrayEquals("no length for the one byte", new byte[] { 32, 0, 0, 5 }, out.toByteArray());

		BtConnection[] ends = link();
		SetupMessage setup = new SetupMessage();
		setup.hillIndex = 7;
		setup.snowing = true;
		setup.temperature = -12;
		setup.names = new Vector();
		setup.names.addElement("Adam");
		setup.hostNames = setup.names;
		// The three messages go one after another on the host's end; closing it lets the client
		// read to the end of the stream.
		Radio.send(ends[0], setup);
		Radio.send(ends[0], new ReplayArchive(new Vector(), new Vector(), new byte[] { 9, 8 }));
		Radio.send(ends[0], next);
		ends[0].close();
		// A client-side manager with the test's protocols registered, used only to turn each type
		// byte read into a message.
		BluetoothManager m = Radio.protocols(new BluetoothManager(Radio.UUID, false));
		SetupMessage got = (SetupMessage) Radio.next(m, ends[1]);
		assertEquals(7, got.hillIndex);
		assertTrue(got.snowing);
		assertEquals(-12, got.temperature);
		assertEquals(setup.names, got.names);
		assertArrayEquals(new byte[] { 9, 8 }, ((ReplayArchive) Radio.next(m, ends[1])).payload);
		assertEquals(0x01020304, ((IntState) Radio.next(m, ends[1])).value);
		assertEquals("the end of the stream", -1, ends[1].readMessageType());
	}

	@Test
	public void aPayloadShorterThanItsLengthOrOfNegativeLengthIsRefused() throws Exception {
		try {
			// Header bytes, then length 4, but only two payload bytes: reading runs out, and
			// EOFException must follow.
			new IntState().load(new ByteArrayInputStream(new byte[] { 0, 0, 0, 0, 0, 4, 1, 2 }));
			fail();
		} catch (EOFException e) {
		}
		try {
			// Four length bytes of all ones read as -1, which load refuses with this message.
			new IntState().load(new ByteArrayInputStream(new byte[] { 0, 0, -1, -1, -1, -1 }));
			fail();
		} catch (IOException e) {
			assertEquals("Invalid state length: -1", e.getMessage());
		}
	}

	@Test
	public void createPacketKnowsTheFixedTypesAndOnlyRegisteredOthers() throws Exception {
		// Types 32 to 34 are built in; a single registered prototype takes 64, and a code with
		// nothing behind it gives null.
		BluetoothManager m = new BluetoothManager(Radio.UUID, false);
		assertTrue(m.createPacket(32) instanceof BytePacket);
		assertTrue(m.createPacket(33) instanceof TextMessage);
		assertTrue(m.createPacket(34) instanceof ReplayArchive);
		assertNull("not registered", m.createPacket(64));
		JumpEvent prototype = new JumpEvent();
		// The prototype only tells createPacket what kind of message to make; with one
		// registration, 65 stays unknown.
		m.registerProtocol(prototype);
		Persistable made = m.createPacket(64);
		assertTrue(made instanceof JumpEvent);
		assertNotSame("a new message each time", prototype, made);
		assertNull(m.createPacket(65));
	}

	@Test
	public void theHostRelaysToTheOtherClientsAndTellsThemOfADrop() throws Exception {
		BtConnection[] first = link(), second = link();
		BluetoothManager host = Radio.protocols(new BluetoothManager(Radio.UUID, true));
		BluetoothManager client = Radio.protocols(new BluetoothManager(Radio.UUID, false));
		// The host takes both links at once; each client reads up to the player list,
		// ReplayArchive type 34.
		host.startConnections(new BtConnection[] { first[0], second[0] }, new GameScreen(new BtConnection[0]));
		Radio.receive(client, first[1], 34);
		ReplayArchive players = (ReplayArchive) Radio.receive(client, second[1], 34).lastElement();
		// The third name belongs to a client, after the host's and the first link's.
		assertEquals("client", players.names.elementAt(2));

		// Arguments four and five are toY and type, the two values checked after the relay.
		JumpEvent step = new JumpEvent(1, 2, 3, 4, 2);
		Radio.send(first[1], step);
		JumpEvent relayed = (JumpEvent) Radio.next(client, second[1]);
		assertEquals(4, relayed.toY, 0);
		assertEquals(2, relayed.type);
		// The pause gives the host time to echo anything back before the sender's stream is
		// checked for bytes.
		Thread.sleep(300);
		assertEquals("not back to its sender", 0, first[1].getInputStream().available());

		// Dropping the first client must reach the second as a BytePacket naming slot 0, and the
		// host empties that slot.
		first[1].close();
		BytePacket dropped = (BytePacket) Radio.next(client, second[1]);
		assertEquals("slot 0 dropped", 0, dropped.value);
		assertNull(host.getConnection(0));
		// Ends the host's remaining link.
		host.disconnectAll();
	}
}
