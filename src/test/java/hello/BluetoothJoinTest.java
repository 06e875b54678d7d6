/*
 * Drives the running MIDlet through its Bluetooth join menu against a second emulated device. The
 * tests run in name order and share state: a leaves the phone on the main menu, b joins a game and
 * keeps its link in the static field, and c closes that link. Radio.use switches which emulated
 * device LocalDevice.getLocalDevice answers for. The host's side is built on a new device, and the
 * phone's own device is restored before the host's messages are sent.
 */
package hello;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The MIDlet with no other phone about, then joining ("Am Spiel teilnehmen") a game that a second
 * phone on the BlueCove emulator creates and sends as a host does.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothJoinTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Radio.start();
		Phone.start();
	}

	private static Vector items() throws Exception {
		// The rows of the shown list screen, read from its items field through Phone.field.
		return (Vector) Phone.field(Phone.screen(), "items");
	}

	private static void waitForMainMenu() throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				// Both must hold: the MainMenu2 screen, and the MainCanvas as the display's
				// current displayable.
				return Phone.screen() instanceof MainMenu2 && Phone.current() == MainCanvas.getInstance();
			}
		}, 20000);
	}

	private static void bluetoothMenu() throws Exception {
		// From the main menu, FIRE, four rows down and FIRE open the Bluetooth menu that both
		// tests start from.
		Phone.press(Phone.FIRE);
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
	}

	@Test
	public void a_noPhoneFoundOffersRepeatAndBackCancels() throws Exception {
		bluetoothMenu();
		// Two FIREs start the search for another phone; with none about, the first row becomes the
		// not-found text, trailing space included.
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return "Nicht gefunden ".equals(items().elementAt(0));
			}
		}, 30000);
		// With nothing found, the right soft button offers a repeat, and pressing it puts the
		// search text back.
		assertEquals(Labels.getLabel("SOFT_BUTTON_REPEAT"), Phone.field(Phone.screen(), "rightLabel"));
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals("searches again", "Suche nach Spieler ...", items().elementAt(0));
		Phone.press(Phone.SOFT_LEFT);
		waitForMainMenu();
		// Going back drops the BluetoothManager, so the next step starts without one.
		assertNull(Skoki3D.getInstance().getBluetoothManager());

		bluetoothMenu();
		// The next row joins: the join screen opens with a notifier, so the phone waits for a host
		// to connect.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertTrue(Phone.screen() instanceof BluetoothJoinScreen);
		assertNotNull("waits for a host", BluetoothManager.getNotifier(Skoki3D.getInstance().getBluetoothManager()));
		Phone.press(Phone.SOFT_LEFT);
		waitForMainMenu();
		assertNull(Skoki3D.getInstance().getBluetoothManager());
	}

	/**
	 * Set by b and closed by c, so c depends on b running first.
	 */
	static BtConnection link;

	@Test
	public void b_theJoinerStartsTheHillTheHostSends() throws Exception {
		bluetoothMenu();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		// The phone's address, sent later as the second player's.
		final String phone = Skoki3D.getInstance().getBluetoothManager().getLocalAddress();

		// On a new emulated device, the host finds the joining phone's service by the game's UUID
		// and connects to it.
		Radio.use(Radio.newDevice());
		LocalDevice host = LocalDevice.getLocalDevice();
		String url = host.getDiscoveryAgent().selectService(new UUID(Radio.UUID, false), ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		link = new BtConnection(url, host.getFriendlyName(), "joiner", phone);
		// Back on the phone's device, so its friendly name goes into the list second.
		Radio.use(Radio.phone);
		Vector names = new Vector(), addresses = new Vector();
		names.addElement(host.getFriendlyName());
		names.addElement(LocalDevice.getLocalDevice().getFriendlyName());
		addresses.addElement(host.getBluetoothAddress());
		addresses.addElement(phone);
		// The player list goes first, with no payload, then the setup naming hill 5; the host is
		// first in both vectors.
		Radio.send(link, new ReplayArchive(names, addresses, null));
		SetupMessage setup = new SetupMessage();
		setup.hillIndex = 5;
		setup.names = names;
		setup.hostNames = names;
		Radio.send(link, setup);

		// Waits for JumpResultState, which StartCountdownTask sets when the jumper whose turn it
		// is plays on another phone.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Skoki3D.getGameScreen() != null && Skoki3D.getGameScreen().currentScene instanceof JumpGameState
						&& Phone.field(Skoki3D.getGameScreen().currentScene, "currentState") instanceof JumpResultState;
			}
		}, 20000);
		assertEquals("the host's hill", 5, SlopeScene.hillIndex);
		assertEquals(addresses, MainMenu.playerAddresses);
		assertTrue("the host jumps first, on his phone", Skoki3D.getGameScreen().gameSession.isRemoteJumper());
	}

	@Test
	public void c_theHostQuittingSendsTheJoinerBackToTheMenu() throws Exception {
		// Closing the host's end of the link must end the joiner's game and drop its manager.
		link.close();
		waitForMainMenu();
		assertNull(Skoki3D.getInstance().getBluetoothManager());
	}
}
