/*
 * Plays a two-phone Bluetooth game: the MIDlet hosts, and a second emulated device joins through
 * its own BluetoothManager and the link it accepted. The tests run in name order and keep joiner
 * and link in static fields. In a, the phones connect and start hill 2; in b, one jump goes each
 * way; in c, the joiner drops out during its turn. The host's screens are awaited by class, and
 * the joiner's side is read and written straight through Radio.receive and Radio.send.
 */
package hello;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A Bluetooth game the MIDlet creates ("Spiel erstellen"), over the BlueCove emulator: the other
 * phone joins with the game's BluetoothManager and talks to it through its BtConnection.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BluetoothTest {
	static BluetoothManager joiner;
	static BtConnection link;

	@BeforeClass
	public static void startPhones() throws Exception {
		Radio.start();
		Phone.start();
	}

	@Test
	public void a_theHostFindsTheWaitingPhoneAndBothStartItsHill() throws Exception {
		// Filled once the joiner accepts the host's connection.
		final Radio.Result joined = new Radio.Result();
		Radio.use(Radio.newDevice());
		joiner = Radio.protocols(new BluetoothManager(Radio.UUID, false));
		// The joiner advertises its service on the new device; the host can find it only once the
		// notifier exists.
		joiner.startServer(joined);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return BluetoothManager.getNotifier(joiner) != null;
			}
		}, 5000);
		// Back on the phone's device before the menus are used, so the host's manager runs there.
		Radio.use(Radio.phone);

		// From the main menu to the Bluetooth menu, then the rows that start a hosted game's
		// search.
		Phone.press(Phone.FIRE);
		for (int i = 0; i < 4; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("Suche nach Spieler ...", ((Vector) Phone.field(Phone.screen(), "items")).elementAt(0));
		final String name = BluetoothManager.getFriendlyName(joiner);
		// The search lists found devices by friendly name; the joiner's must appear before the
		// right soft key can pick it.
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return ((Vector) Phone.field(Phone.screen(), "items")).contains(name);
			}
		}, 30000);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return joined.link() != null;
			}
		}, 10000);
		link = joined.link();

		// What the joiner received up to type 66: first the player list, and last the setup the
		// host sent.
		Vector got = Radio.receive(joiner, link, 66);
		ReplayArchive players = (ReplayArchive) got.elementAt(0);
		String host = Skoki3D.getInstance().getBluetoothManager().getLocalAddress();
		// The host is player 0 and the joiner player 1, in both the addresses and the names.
		assertEquals(host, players.addresses.elementAt(0));
		assertEquals(joiner.getLocalAddress(), players.addresses.elementAt(1));
		assertEquals(name, players.names.elementAt(1));
		assertEquals("the joiner starts the host's hill", 2, ((SetupMessage) Radio.last(got)).hillIndex);
		Phone.waitFor(StartCountdownTask.class, 20000);
		assertEquals(2, SlopeScene.hillIndex);
		// The host's player jumps first, so the host stops at its own start gate.
		assertFalse("the host's player starts", Skoki3D.getGameScreen().gameSession.isRemoteJumper());
	}

	@Test
	public void b_eachPhoneSeesTheOthersJumpAndResult() throws Exception {
		// FIRE at the gate sends the host's player down the inrun, and each step of the jump is
		// streamed to the joiner.
		Phone.press(Phone.FIRE);
		Phone.waitFor(JumpResultsState.class, 20000);
		Vector jump = Radio.receive(joiner, link, 65);
		assertTrue("the jump streams as it happens", jump.size() > 5);
		assertEquals(1, ((JumpEvent) jump.elementAt(0)).type);
		Phone.press(Phone.FIRE);
		assertEquals("Weiter moves the other phone on", 1, Radio.receive(joiner, link, 67).size());

		// Now the test plays the joiner while the host waits in JumpResultState: two jump steps,
		// then the result, whose bestPlace the host shows as the place.
		Phone.waitFor(JumpResultState.class, 20000);
		Radio.send(link, new JumpEvent(10, 5, 12, 4, 1));
		Radio.send(link, new JumpEvent(80, -20, 90, -30, 2));
		ResultStats result = new ResultStats();
		result.bestDistance = 61.5F;
		result.points = 40.5F;
		result.bestPlace = 2;
		Radio.send(link, result);
		Phone.waitFor(JumpResultsState.class, 20000);
		assertEquals(61.5F, JumpScoring.jumpLength, 0);
		// The result line has a single-line and a multi-line form, chosen by the font fit; the
		// place ends them differently, as (2) or as a space and 2.
		boolean oneLine = FontSizes.getFontFitFlag() == 1;
		String shown = (String) Phone.field(Phone.state(), oneLine ? "resultLineSingle" : "resultLineMulti");
		assertTrue("the place the jumping phone sent: " + shown, shown.endsWith(oneLine ? "(2)" : " 2"));
		JumpData game = Skoki3D.getGameScreen().gameSession.game;
		Vector table = ((ResultList) game.rounds.results.elementAt(game.rounds.index)).entries;
		// The joiner is player 2, jumperId -2; with two entries in the serie, it ranks either
		// first or second.
		ResultEntry remote = (ResultEntry) table.elementAt(0);
		if (remote.jumperId != -2)
			remote = (ResultEntry) table.elementAt(1);
		assertEquals(-2, remote.jumperId);
		assertEquals(61.5F, remote.distance, 0);
		assertEquals(40.5F, remote.points, 0);
		Phone.press(Phone.FIRE);
		Radio.receive(joiner, link, 67);
		Phone.waitFor(SerieResultsState.class, 20000);
	}

	@Test
	public void c_thePhoneThatQuitsDoesNotHoldUpTheHost() throws Exception {
		// SOFT_RIGHT leaves the serie results; if the host's player starts the next serie, his
		// jump is played through first.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(Screen2.class, 20000);
		if (Phone.state() instanceof StartCountdownTask) {
			Phone.press(Phone.FIRE);
			Phone.waitFor(JumpResultsState.class, 20000);
			Phone.press(Phone.FIRE);
		}
		Phone.waitFor(JumpResultState.class, 20000);
		// Closing the link while the host waits for the joiner's jump must not stall the host: it
		// shows results with place -1 and goes on.
		link.close();
		Phone.waitFor(JumpResultsState.class, 20000);
		assertEquals("told: no result", -1, JumpScoring.jumpPlace);
		Phone.press(Phone.FIRE);
		Phone.waitFor(SerieResultsState.class, 20000);
	}
}
