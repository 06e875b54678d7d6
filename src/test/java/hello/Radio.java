package hello;

import java.util.Vector;

import javax.bluetooth.LocalDevice;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;

/**
 * BlueCove's emulator server in the test's JVM, standing in for the radios of two phones: the
 * MIDlet's device, used by every thread with no device of its own, and a second phone (a
 * BluetoothManager driven by the test). The game starts threads of its own, so the second phone's
 * device is made the default only while its manager opens something.
 */
final class Radio {
	static final String UUID = "7B801165D7A711DB9705005056C00008";
	static Object phone;

	/** Starts the server and gives the MIDlet its device; call before Phone.start(). */
	static void start() throws Exception {
		EmulatorTestsHelper.startInProcessServer();
		phone = newDevice();
		use(phone);
	}

	static Object newDevice() throws Exception {
		final Object[] id = new Object[1];
		EmulatorTestsHelper.runNewEmulatorStack(new Runnable() {
			public void run() {
				try {
					LocalDevice.getLocalDevice();
					id[0] = BlueCoveImpl.getThreadBluetoothStackID();
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}).join();
		return id[0];
	}

	static void use(Object device) {
		BlueCoveImpl.setDefaultThreadBluetoothStackID(device);
	}

	/** Records what a BluetoothManager hands its Listener. */
	static final class Result implements Listener {
		BtConnection[] players;
		int reason = 0;

		public synchronized void setPlayers(BtConnection[] players) {
			this.players = players;
		}

		public synchronized void connectionFailed(int reason) {
			this.reason = reason;
		}

		synchronized BtConnection link() {
			return players == null ? null : players[0];
		}
	}

	/** The game's message types, registered as GameScreen registers them. */
	static BluetoothManager protocols(BluetoothManager m) {
		m.registerProtocol(new JumpEvent());
		m.registerProtocol(new ResultStats());
		m.registerProtocol(new IntState());
		m.registerProtocol(new SetupMessage());
		m.registerProtocol(new SettingsState());
		return m;
	}

	static void send(BtConnection c, Persistable message) throws Exception {
		message.save(c.getOutputStream());
		c.getOutputStream().flush();
	}

	/** The next message on c, read as the game's reader reads it: type byte, then createPacket's load. */
	static Persistable next(BluetoothManager m, BtConnection c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (c.getInputStream().available() == 0) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no message came");
			Thread.sleep(20);
		}
		Persistable message = m.createPacket(c.readMessageType());
		message.load(c.getInputStream());
		return message;
	}

	/** Every message on c up to the first of the given type, that one last. */
	static Vector receive(BluetoothManager m, BtConnection c, int type) throws Exception {
		Vector got = new Vector();
		Persistable message;
		do
			got.addElement(message = next(m, c));
		while (message.getSaveType() != type);
		return got;
	}

	static Persistable last(Vector messages) {
		return (Persistable) messages.lastElement();
	}
}
