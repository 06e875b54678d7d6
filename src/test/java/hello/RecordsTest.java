/*
 * Checks records, replays, worldwide lists, synchronisation and network settings on one running
 * MIDlet, driven through its menus with key presses. The tests run in name order and share what
 * they leave behind. For example, firstResult and recentResults from the first test are read by
 * the second, the URL set in c points at port, and the server started in d is used by e. The
 * results server runs in the same JVM on a loopback port, storing into a temporary properties file
 * that the last steps read back.
 */
package hello;

import static org.junit.Assert.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import resultsserver.ResultsServer;

/**
 * Records and replays (local, worldwide, synchronize, settings), driven by keys on the running
 * MIDlet; the worldwide part talks to the results server stand-in on a loopback port.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordsTest {

	/**
	 * A loopback port picked free at class start. Nothing listens on it until d starts the server.
	 */
	static int port;
	static File store;
	/**
	 * Null until d starts it, so stopServer only stops a server that was started.
	 */
	static ResultsServer server;
	/**
	 * The result line of the first jump, which b compares with the line its replay shows.
	 */
	static String firstResult;

	@BeforeClass
	public static void startPhone() throws Exception {
		// Port 0 asks the system for a free port. The socket is closed at once so the server can
		// bind to it later.
		ServerSocket s = new ServerSocket(0);
		port = s.getLocalPort();
		s.close();
		// Only a fresh, unused path is wanted: the file is deleted, so nothing is there until the
		// server writes it.
		store = File.createTempFile("results", ".properties");
		store.delete();
		Phone.start();
	}

	@AfterClass
	public static void stopServer() {
		if (server != null)
			server.stop();
		store.delete();
	}

	static float f(Object owner, String name) throws Exception {
		return ((Float) Phone.field(owner, name)).floatValue();
	}

	/** On the menu of type on, moves down to row and selects it. */
	static void select(Class on, int row) throws Exception {
		Phone.waitFor(on, 5000);
		// Moves only downward, so row must be at or below the current selection.
		while (((Integer) Phone.field(Phone.screen(), "selectedIndex")).intValue() < row)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
	}

	/** Start key, jump at the edge of the table, land on two feet: a jump that stands. */
	static void jump() throws Exception {
		Phone.waitFor(StartCountdownTask.class, 30000);
		Phone.press(Phone.FIRE);
		Phone.waitFor(Jumper.class, 5000);
		Object inrun = Phone.state();
		// Take-off is pressed 12 units before the table's edge. The state check ends the wait if
		// the inrun is already over.
		while (Phone.state() == inrun && SlopeScene.jumper.takeoffX - f(inrun, "posX") >= 12)
			Thread.sleep(5);
		Phone.press(Phone.FIRE);
		Phone.waitFor(Jumper2.class, 3000);
		Object flight = Phone.state();
		float d;
		// Landing is pressed once the slope is between 0 and 6 below the jumper. A distance of 0
		// or less does not count.
		while (Phone.state() == flight && !((d = SlopeScene.probeDistance(f(flight, "posX"), f(flight, "posY"))) > 0 && d < 6))
			Thread.sleep(5);
		Phone.press(Phone.FIRE);
		Phone.waitFor(JumpResultsState.class, 20000);
	}

	static void toMainMenu() throws Exception {
		Phone.press(Phone.SOFT_LEFT);
		// The left soft key leaves the game through a TextBox. OK is sent to the game screen
		// directly, as the box's command would send it.
		Phone.waitFor(TextBox.class, 3000);
		Skoki3D.getGameScreen().commandAction(new Command("", Command.OK, 1), Phone.current());
		Phone.waitFor(MainMenu2.class, 10000);
	}

	@Test
	public void a_trainingJumpsSetTheLocalRecordAndKeepTheirReplays() throws Exception {
		// Rows 0, 2, 0: a new game, the training type and the first hill.
		select(MainMenu2.class, 0);
		select(GameTypeMenu.class, 2);
		select(HillSelectMenu.class, 0);
		jump();
		// The results panel keeps its line in one of two fields, chosen by the font fit flag.
		firstResult = (String) Phone.field(Phone.state(), FontSizes.getFontFitFlag() == 1 ? "resultLineSingle" : "resultLineMulti");
		assertEquals(Labels.getLabel("TRAINEE_NAME"), BestResultsMenu.bestHolders[0]);
		assertEquals(JumpScoring.jumpLength, BestResultsMenu.bestDistances[0], 0);
		assertTrue("Schanzenrekord! blinks", ((Boolean) Phone.field(Phone.state(), "showHillRecord")).booleanValue());
		Phone.press(Phone.FIRE);
		jump();
		toMainMenu();
		// Both jumps are kept for the replays.
		assertEquals(2, GameScreen.recentResults.size());

		// the record is read back after a restart; a hill without one says so
		BestResultsMenu.loadDefaults();
		BestResultsMenu.load();
		assertEquals(Labels.getLabel("TRAINEE_NAME"), BestResultsMenu.bestHolders[0]);
		select(MainMenu2.class, 2);
		select(RecordsMenu.class, 0);
		select(BestResultsMenu.class, 0);
		Phone.waitFor(TextPanel.class, 3000);
		Vector lines = (Vector) Phone.field(Phone.screen(), "lines");
		assertTrue(lines.contains(Labels.getLabel("BEST_RESULTS_HOLDER") + Labels.getLabel("TRAINEE_NAME")));
		Phone.press(Phone.SOFT_LEFT);
		// Hill 1 has no record, so its panel shows the not-set line.
		select(BestResultsMenu.class, 1);
		Phone.waitFor(TextPanel.class, 3000);
		assertTrue(((Vector) Phone.field(Phone.screen(), "lines")).contains(Labels.getLabel("BEST_RESULTS_NOT_SET")));
		Phone.press(Phone.SOFT_LEFT);
		Phone.press(Phone.SOFT_LEFT);
		// Row 4 of RecordsMenu leads back to the main menu.
		select(RecordsMenu.class, 4);
		Phone.waitFor(MainMenu2.class, 3000);
	}

	@Test
	public void b_replaysPlayTheirOwnTrackAlsoAfterARestart() throws Exception {
		ResultRecord first = (ResultRecord) GameScreen.recentResults.elementAt(0);
		ResultRecord second = (ResultRecord) GameScreen.recentResults.elementAt(1);
		// Each result must keep its own list of entries, not a shared one.
		assertNotSame(first.entries, second.entries);
		ReplaysMenu.saveReplays();
		// The list is emptied before loading, so everything in it after the load came back from
		// the store.
		GameScreen.recentResults = new Vector();
		ReplaysMenu.loadReplays();
		assertEquals(2, GameScreen.recentResults.size());
		JumpEvent last = (JumpEvent) first.entries.lastElement();
		ResultRecord read = (ResultRecord) GameScreen.recentResults.elementAt(0);
		assertEquals(first.entries.size(), read.entries.size());
		// The last event's end point survives the round trip.
		assertEquals(last.toX, ((JumpEvent) read.entries.lastElement()).toX, 0);

		select(MainMenu2.class, 3);
		Phone.waitFor(ReplaysMenu.class, 3000);
		assertEquals(2, ((Vector) Phone.field(Phone.screen(), "items")).size());
		select(ReplaysMenu.class, 0);
		Phone.waitFor(ReplayScreen.class, 30000);
		assertSame(read, Phone.field(Phone.state(), "replay"));
		final Object replay = Phone.state();
		// The replay shows the first jump's own result line, which b checks against firstResult
		// from a.
		assertEquals("its own result, not the last jump's", firstResult,
				Phone.field(replay, FontSizes.getFontFitFlag() == 1 ? "resultLine" : "detailLine"));
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				// The replay is over when its index reaches the number of entries.
				return ((Integer) Phone.field(replay, "replayIndex")).intValue() == ((ResultRecord) Phone.field(replay, "replay")).entries.size();
			}
		}, 30000);
		Phone.press(Phone.SOFT_RIGHT);
		// The right soft key sets the index back below the end.
		assertTrue("Wiederholen starts it again", ((Integer) Phone.field(replay, "replayIndex")).intValue() < read.entries.size());
		toMainMenu();
	}

	static void openWorldwideHill() throws Exception {
		select(MainMenu2.class, 2);
		select(RecordsMenu.class, 1);
		select(AuthorsMenu.class, 0);
		Phone.waitFor(ResultsCanvas.class, 3000);
	}

	/** Back from the list is the hill menu, whose back is the local records (left as it is). */
	static void leaveWorldwide() throws Exception {
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(AuthorsMenu.class, 3000);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(BestResultsMenu.class, 3000);
		Phone.press(Phone.SOFT_LEFT);
		select(RecordsMenu.class, 4);
		Phone.waitFor(MainMenu2.class, 3000);
	}

	/**
	 * Polls a boolean field on the current displayable, such as loadFailed or resultsLoaded.
	 */
	static void waitLoaded(final String flag) throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return ((Boolean) Phone.field(Phone.current(), flag)).booleanValue();
			}
		}, 10000);
	}

	static void sync(String label) throws Exception {
		select(MainMenu2.class, 2);
		select(RecordsMenu.class, 2);
		Phone.waitFor(SyncScreen.class, 3000);
		// The screen's lines must contain the label's text, so the wait depends on the label's
		// language.
		final String text = Labels.getLabel(label);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return ((Vector) Phone.field(Phone.screen(), "lines")).contains(text);
			}
		}, 10000);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(MainMenu2.class, 3000);
	}

	@Test
	public void c_settingsAreUsedAndKeptUnlessInterrupted() throws Exception {
		// Einstellungen: Unterbrechen drops the edits, Bestaetigen keeps them
		select(MainMenu2.class, 2);
		select(RecordsMenu.class, 3);
		Phone.waitFor(NetConfigForm.class, 3000);
		NetConfigForm form = (NetConfigForm) Phone.current();
		form.urlField.setString("http://127.0.0.1:" + port + "/");
		// EXIT drops the edit, so the URL stays at its default.
		form.commandAction(new Command("", Command.EXIT, 1), form);
		assertEquals("http://localhost:8080/", OptionsMenu.netResultsUrl);
		select(RecordsMenu.class, 3);
		Phone.waitFor(NetConfigForm.class, 3000);
		form = (NetConfigForm) Phone.current();
		form.urlField.setString("http://127.0.0.1:" + port + "/");
		form.usernameField.setString("Ola Nowak");
		form.codeField.setString("Cup$1");
		// OK keeps all three fields.
		form.commandAction(new Command("", Command.OK, 1), form);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(MainMenu2.class, 3000);
		OptionsMenu.saveConfig();
		// The fields are cleared and loaded again, so the values must come from the saved
		// configuration.
		OptionsMenu.netResultsUrl = OptionsMenu.netResultsLogin = OptionsMenu.netResultsCode = "";
		OptionsMenu.loadConfig();
		assertEquals("Ola Nowak", OptionsMenu.netResultsLogin);
		assertEquals("http://127.0.0.1:" + port + "/", OptionsMenu.netResultsUrl);
	}

	@Test
	public void d_withTheServerDownBothFailAndTheListRetries() throws Exception {
		// With no server on port, both the synchronisation and the list fail.
		sync("RECORDS_SYNCHRONIZATION_FAILED");
		openWorldwideHill();
		waitLoaded("loadFailed");
		server = new ResultsServer(store);
		server.start(port);
		// The right soft key retries the list now that the server runs. The list comes back empty,
		// because the store began without a file.
		Phone.press(Phone.SOFT_RIGHT);
		waitLoaded("resultsLoaded");
		assertEquals(0, ((Vector[]) Phone.field(Phone.current(), "resultRows"))[0].size());
		leaveWorldwide();
	}

	@Test
	public void e_aSynchronizedRecordIsInTheWorldwideList() throws Exception {
		// Synchronising posts the local record, which then appears first in the worldwide list
		// with its holder and distance.
		sync("RECORDS_SYNCHRONIZED");
		openWorldwideHill();
		waitLoaded("resultsLoaded");
		Vector[] rows = (Vector[]) Phone.field(Phone.current(), "resultRows");
		assertEquals(BestResultsMenu.bestHolders[0], rows[0].elementAt(0));
		assertEquals("" + BestResultsMenu.bestDistances[0], rows[1].elementAt(0));
		// The server's file must contain the code typed in c. It is read as ISO-8859-1.
		assertTrue("posted with the code typed in", new String(Files.readAllBytes(store.toPath()), "ISO-8859-1").contains("Cup$1"));
		leaveWorldwide();
	}

	static boolean touchdown(float distance) throws Exception {
		JumpScoring.jumpLength = distance;
		// One tick of a new JumpState with the length set is enough to decide the record. The flag
		// is then read from the game's current state.
		new JumpState(0, 0, 0, 0, false, false, 1).tick(0.1F);
		return ((Boolean) Phone.field(Phone.state(), "showHillRecord")).booleanValue();
	}

	@Test
	public void f_aRecordIsSetOnlyByALongerJumpOutsideEasyMode() throws Exception {
		select(MainMenu2.class, 0);
		select(GameTypeMenu.class, 2);
		select(HillSelectMenu.class, 3);
		Phone.waitFor(StartCountdownTask.class, 30000);
		// Hill 3 is given a 100-metre record so the tests can go just above and below it.
		float record = BestResultsMenu.bestDistances[3] = 100.0F;
		BestResultsMenu.bestHolders[3] = "Adam";
		// An equal or shorter jump sets no record.
		assertFalse(touchdown(record));
		assertFalse(touchdown(record - 0.5F));
		OptionsMenu.easyMode = true;
		// In easy mode even a jump 20 metres longer leaves the holder and the distance unchanged.
		assertFalse(touchdown(record + 20));
		assertEquals("Adam", BestResultsMenu.bestHolders[3]);
		assertEquals(record, BestResultsMenu.bestDistances[3], 0);
		OptionsMenu.easyMode = false;
		// Half a metre longer outside easy mode sets the record in the jumper's name.
		assertTrue(touchdown(record + 0.5F));
		assertEquals(JumpScoring.jumperName, BestResultsMenu.bestHolders[3]);
		assertEquals(record + 0.5F, BestResultsMenu.bestDistances[3], 0);
		toMainMenu();
	}

	@Test
	public void g_theReplaysKeepTheLastFiveJumps() throws Exception {
		GameScreen.recentResults = new Vector();
		ResultRecord[] jumps = new ResultRecord[6];
		for (int i = 0; i < 6; i++)
			GameScreen.addResult(jumps[i] = new ResultRecord("J" + i, "POL"));
		assertEquals(5, GameScreen.recentResults.size());
		// Only five are kept, and the oldest, jumps[0], is dropped.
		assertSame(jumps[1], GameScreen.recentResults.firstElement());
		assertSame(jumps[5], GameScreen.recentResults.lastElement());
	}

	@Test
	public void h_resultListsAndFormFieldsKeepSpacesAndDollars() throws Exception {
		Vector names = new Vector(), distances = new Vector();
		// Fields are separated by $: a name, then its distance, in pairs. Spaces stay inside a
		// name.
		assertTrue(Helpers.parseDelimited(names, distances, "Ola Nowak$123.5$Jan$98.0$"));
		assertEquals("Ola Nowak", names.elementAt(0));
		assertEquals("98.0", distances.elementAt(1));
		names.removeAllElements();
		distances.removeAllElements();
		// With an odd count the parse returns false, but the pairs read so far stay in the
		// vectors: 2 names and 1 distance.
		assertFalse("a name without its distance", Helpers.parseDelimited(names, distances, "Ola$123.5$Jan$"));
		assertEquals(2, names.size());
		assertEquals(1, distances.size());
		// An empty string parses as no pairs and returns true.
		assertTrue(Helpers.parseDelimited(names, distances, ""));

		// A space becomes +, and $ becomes %24.
		assertEquals("Ola+Nowak%24123.5%24", Helpers.urlEncode("Ola Nowak$123.5$"));
		// A newline becomes %0a, and Ä becomes %c4: its single Latin-1 byte, written in lowercase
		// hex.
		assertEquals("%0a%c4", Helpers.urlEncode("\n\u00c4"));
		assertNull(Helpers.urlEncode(null));
	}
}
