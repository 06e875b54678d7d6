/*
 * Plays whole games on the running MIDlet by pressing keys and watching GameScreen's scene, then
 * checks the series rules on sessions built without the MIDlet. The MIDlet tests, a to e, run in
 * name order, and each starts and ends on the main menu. The play helper polls the scene and
 * presses whichever key moves it on; showing, finish and the wait helpers say when to stop. Tests
 * r to u build a JumpStatusHelper with computer jumpers only and feed it jumps through
 * JumpScoring's static fields, as a jump in the game does. They then call storeResult,
 * incrementCount and nextSerie directly.
 */
package hello;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Competition, World Cup and arcade played through GameScreen and its states on the running
 * MIDlet (easy mode, so the players' jumps go by themselves), abort and Fortsetzen, and the rules
 * of the series the session keeps.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CompetitionTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
		// As a static flag, it holds for every test after it.
		OptionsMenu.easyMode = true;
	}

	private static JumpStatusHelper session() {
		return Skoki3D.getGameScreen().gameSession;
	}

	private static Screen scene() {
		GameScreen screen = Skoki3D.getGameScreen();
		// Null between games, when there is no GameScreen.
		return screen == null ? null : screen.currentScene;
	}

	private static ResultList list(int serie) {
		return (ResultList) session().game.rounds.results.elementAt(serie);
	}

	private static ResultEntry entry(ResultList list, int i) {
		return (ResultEntry) list.entries.elementAt(i);
	}

	private static void waitForScene(final Class type) throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return type.isInstance(scene());
			}
		}, 10000);
	}

	private static void waitForMenu() throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.current() == MainCanvas.getInstance() && Phone.screen() instanceof MainMenu2;
			}
		}, 10000);
	}

	private static void waitForScreen(final Class type) throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.current() == MainCanvas.getInstance() && type.isInstance(Phone.screen());
			}
		}, 5000);
	}

	private static void waitForDialog() throws Exception {
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() instanceof TextBox;
			}
		}, 5000);
	}

	/** Chooses the command of that type on the displayable shown (the abort dialog, a text box). */
	private static void command(int type) throws Exception {
		// MIDP gives Displayable no public getter for its commands or listener, so both are
		// reached by reflection, and the listener is called as a key choice would call it.
		Displayable shown = Phone.current();
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Vector all = (Vector) commands.invoke(shown);
		for (int i = 0; i < all.size(); i++)
			if (((Command) all.elementAt(i)).getCommandType() == type) {
				((CommandListener) listener.invoke(shown)).commandAction((Command) all.elementAt(i), shown);
				return;
			}
		fail("no such command");
	}

	/**
	 * From the main menu: game type row, hill row (none for the World Cup), the number of players,
	 * the first player renamed; then Start, until the first serie shows.
	 */
	private static void newGame(int typeRow, int hillRow, int players, String firstName) throws Exception {
		// FIRE on the first menu row opens the game types; type row 1 goes straight to the
		// players, and every other row goes through the hill list.
		Phone.press(Phone.FIRE);
		waitForScreen(GameTypeMenu.class);
		for (int i = 0; i < typeRow; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		if (typeRow != 1) {
			waitForScreen(HillSelectMenu.class);
			for (int i = 0; i < hillRow; i++)
				Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
		}
		waitForScreen(PlayerEditMenu.class);
		// DOWN reaches the player count row, and RIGHT adds players until the list has as many as
		// asked.
		Phone.press(Phone.DOWN);
		while (PlayerEditMenu.players.size() < players)
			Phone.press(Phone.RIGHT);
		if (firstName != null) {
			// The row below the count renames the first player through a TextBox; UP then returns
			// to the count row.
			Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			waitForDialog();
			((TextBox) Phone.current()).setString(firstName);
			command(Command.OK);
			waitForScreen(PlayerEditMenu.class);
			Phone.press(Phone.UP);
		}
		// UP to the top row, whose FIRE starts the game.
		Phone.press(Phone.UP);
		Phone.press(Phone.FIRE);
		waitForScene(SerieGameState.class);
	}

	/**
	 * Plays on until the condition holds: starts the players' jumps, moves on from each jump's
	 * results and each serie's, and with skip has the computer jumpers' jumps simulated.
	 */
	private static void play(boolean skip, Phone.Condition until) throws Exception {
		// A four-minute cap, so a game that stops moving fails instead of hanging.
		long end = System.currentTimeMillis() + 240000;
		while (!until.holds()) {
			assertTrue("the game goes on", System.currentTimeMillis() < end);
			// A serie's results move on with SOFT_RIGHT, to the next serie or out of the game.
			Screen shown = scene();
			if (shown instanceof JumpGameState) {
				Object state = Phone.field(shown, "currentState");
				// A player's jump waits at the start gate for FIRE; when skipping, a computer's
				// turn takes SOFT_RIGHT, which at the gate runs JumpScoring.runJumpRound.
				if (state instanceof StartCountdownTask && JumpScoring.isHumanJumper())
					Phone.press(Phone.FIRE);
				else if (skip && !JumpScoring.isHumanJumper())
					Phone.press(Phone.SOFT_RIGHT);
			} else if (shown instanceof JumpResultsState)
				Phone.press(Phone.FIRE);
			else if (shown instanceof SerieResultsState)
				Phone.press(Phone.SOFT_RIGHT);
			// Gives the game time to act on the key before the scene is read again.
			Thread.sleep(50);
		}
	}

	private static Phone.Condition showing(final Class type, final int serie) {
		return new Phone.Condition() {
			public boolean holds() {
				// The serie is checked too, since every serie ends in the same SerieResultsState.
				return type.isInstance(scene()) && session().getCurrentIndex() == serie;
			}
		};
	}

	private static void assertRanked(ResultList list) {
		// index equal to the size means every entry has jumped, and only then is the whole list
		// ranked.
		assertEquals("all have jumped", list.entries.size(), list.index);
		for (int i = 1; i < list.entries.size(); i++)
			assertTrue("ranked by points", entry(list, i - 1).points >= entry(list, i).points);
	}

	private static ResultEntry find(ResultList list, int id) {
		for (int i = 0; i < list.entries.size(); i++)
			if (entry(list, i).jumperId == id)
				return entry(list, i);
		return null;
	}

	private static boolean has(ResultList list, int id) {
		return find(list, id) != null;
	}

	/** Skips to the end of the competition and back to the menu. */
	private static void finish() throws Exception {
		play(true, new Phone.Condition() {
			public boolean holds() throws Exception {
				return Skoki3D.getGameScreen() == null && Phone.screen() instanceof MainMenu2;
			}
		});
	}

	@Test
	public void a_competitionOfTwoPlayersRunsThroughItsThreeSeries() throws Exception {
		// Row 0 of both menus, two players, the first renamed Adam.
		newGame(0, 0, 2, "Adam");
		// Type row 0 is the competition, game type 2.
		assertEquals(2, session().game.gameType);
		// Players have negative ids: -1 for the first and -2 for the second.
		assertEquals("Adam", JumpData.getName(-1));
		ResultList qualification = list(0);
		// Every computer jumper of skillLevels and both players jump the qualification, with the
		// players first.
		assertEquals(2 + JumpData.skillLevels.length, qualification.entries.size());
		assertEquals(-1, entry(qualification, 0).jumperId);
		assertEquals(-2, entry(qualification, 1).jumperId);

		play(true, showing(SerieResultsState.class, 0));
		assertRanked(qualification);
		assertTrue("the players jumped", has(qualification, -1) && has(qualification, -2));
		ResultsTable table = ((SerieResultsState) scene()).view;
		assertEquals(Labels.getLabel("SCOMP_RESULTS_0"), Phone.field(table, "title"));
		// 50 rows are marked: the qualification places that go on to the first serie.
		assertEquals(50, ((Integer) Phone.field(table, "highlightCount")).intValue());

		Phone.press(Phone.SOFT_RIGHT);
		play(true, showing(SerieResultsState.class, 1));
		// The first serie holds exactly the qualification's best 50.
		assertEquals(50, list(1).entries.size());
		assertRanked(list(1));
		for (int i = 0; i < 50; i++)
			assertTrue("qualified", has(list(1), entry(qualification, i).jumperId));

		Phone.press(Phone.SOFT_RIGHT);
		play(true, showing(SerieResultsState.class, 2));
		// 30 reach the final, which ends the competition.
		assertEquals(30, list(2).entries.size());
		assertRanked(list(2));
		assertTrue("the final is the last serie", session().isLastSerie());

		Phone.press(Phone.SOFT_RIGHT);
		waitForMenu();
		assertFalse("a finished game leaves no save", GameScreen.hasSavedGame());
	}

	@Test
	public void b_skippingSimulatesTheRestOfTheComputerJumpsAtOnce() throws Exception {
		// One player on hill row 1; the jumps play out unskipped until the condition holds.
		newGame(0, 1, 1, null);
		play(false, new Phone.Condition() {
			public boolean holds() throws Exception {
				// the second computer jumper in the air, the first shown to its results
				return scene() instanceof JumpGameState && Phone.field(scene(), "currentState") instanceof Jumper2
					&& session().getProgress() == 2;
			}
		});
		ResultList qualification = list(0);
		assertTrue("shown jumping", find(qualification, JumpData.skillLevels.length - 1).distance > 0);
		// The jumper in the air when the skip comes; his jump must also get a result.
		int inTheAir = session().currentItem().jumperId;
		Phone.press(Phone.SOFT_RIGHT);
		waitForScene(SerieResultsState.class);
		assertRanked(qualification);
		assertTrue(find(qualification, inTheAir).distance > 0);
		// Only computer jumpers, ids 0 and up, must have points.
		for (int i = 0; i < qualification.entries.size(); i++)
			assertTrue("every computer jump has its result", entry(qualification, i).jumperId < 0 || entry(qualification, i).points > 0);
		finish();
	}

	@Test
	public void c_worldCupRanksTheHillsAndSeedsItsFirstFifteen() throws Exception {
		// Type row 1 is the World Cup: it has no hill menu and starts on hill 0.
		newGame(1, 0, 1, null);
		assertEquals(0, SlopeScene.hillIndex);
		play(true, new Phone.Condition() {
			public boolean holds() {
				return scene() instanceof EndCompetitionState;
			}
		});
		Vector standings = session().game.championship.results;
		assertNotNull(((EndCompetitionState) scene()).endScreen);
		assertEquals(30, standings.size());
		// The final's winner leads the standings with 100 points, and the 30th has 1.
		assertEquals(entry(list(2), 0).jumperId, ((ChampResultsPanel.Row) standings.elementAt(0)).jumperId);
		assertEquals(100, ((ChampResultsPanel.Row) standings.elementAt(0)).points);
		assertEquals(1, ((ChampResultsPanel.Row) standings.elementAt(29)).points);
		// route.position counts the hills done.
		assertEquals(1, session().game.route.position);

		Phone.press(Phone.SOFT_RIGHT);
		waitForScene(SerieGameState.class);
		assertEquals("Next loads the next hill", 1, SlopeScene.hillIndex);
		assertEquals(0, session().getCurrentIndex());
		// The standings' first 15 skip the qualification and start the first serie in reverse
		// order: the leader, i = 0, starts 15th, at index 14.
		for (int i = 0; i < 15; i++) {
			int seeded = ((ChampResultsPanel.Row) standings.elementAt(i)).jumperId;
			assertFalse("the first 15 skip the qualification", has(list(0), seeded));
			assertEquals("and start the first serie last", seeded, entry(list(1), 14 - i).jumperId);
		}
		// The qualification keeps the player and the computer jumpers, less those 15.
		assertEquals(1 + JumpData.skillLevels.length - 15, list(0).entries.size());

		play(true, showing(SerieResultsState.class, 1));
		// The 15 seeded jumpers plus every qualifier make up the first serie.
		assertEquals(15 + 1 + JumpData.skillLevels.length - 15, list(1).entries.size());
		play(true, new Phone.Condition() {
			public boolean holds() {
				return scene() instanceof EndCompetitionState;
			}
		});
		int total = 0;
		for (int i = 0; i < standings.size(); i++)
			total += ((ChampResultsPanel.Row) standings.elementAt(i)).points;
		// Places 1 to 30 share 718 points per hill (100, 80, 60, down to 2 and 1), so two hills
		// give 1436.
		assertEquals("two hills' World Cup points", 2 * 718, total);
		assertEquals(2, session().game.route.position);

		// a season of these two hills ends with the second
		session().game.route.steps = new int[] { 0, 1 };
		// At position 2, the end of the two steps, Next ends the season instead of loading a hill.
		Phone.press(Phone.SOFT_RIGHT);
		waitForMenu();
		assertFalse(GameScreen.hasSavedGame());
	}

	@Test
	public void d_abortSavesAndFortsetzenGoesOnWhereItStopped() throws Exception {
		// Hill row 2 and one player, played until the entry at progress 1, a computer jumper, is
		// on the inrun.
		newGame(0, 2, 1, null);
		play(false, new Phone.Condition() {
			public boolean holds() throws Exception {
				return scene() instanceof JumpGameState && Phone.field(scene(), "currentState") instanceof Jumper
					&& session().getProgress() == 1;
			}
		});
		// The left soft key opens the abort dialog and pauses the game.
		Phone.press(Phone.SOFT_LEFT);
		waitForDialog();
		assertEquals(Labels.getLabel("ABORT_GAME_HEADER"), Phone.current().getTitle());
		assertTrue(Skoki3D.getGameScreen().isPaused());
		Screen jumping = scene();
		// CANCEL is the dialog's Nein.
		command(Command.CANCEL);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Phone.current() == Skoki3D.getGameScreen();
			}
		}, 5000);
		assertFalse("Nein resumes", Skoki3D.getGameScreen().isPaused());
		Phone.display().keyReleased(Phone.SOFT_LEFT); // the phone sends the release of the key that chose Nein
		// The wait gives a mishandled release time to reopen the dialog before the display is
		// checked.
		Thread.sleep(500);
		assertSame("the release does not open the dialog again", Skoki3D.getGameScreen(), Phone.current());
		assertSame(jumping, scene());

		Phone.press(Phone.SOFT_LEFT);
		waitForDialog();
		int hill = SlopeScene.hillIndex;
		int jumper = session().currentItem().jumperId;
		ResultEntry player = entry(list(0), 0);
		// OK ends the game and saves the serie as it stood.
		command(Command.OK);
		waitForMenu();
		assertTrue(GameScreen.hasSavedGame());
		// With a save present, the Fortsetzen row is drawn in the normal colour.
		assertEquals(BaseScreen.colorDefault, ((MainMenu2) Phone.screen()).continueColor);

		// Fortsetzen is the row below the new game row.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		waitForScene(SerieGameState.class);
		assertEquals(hill, SlopeScene.hillIndex);
		assertEquals(0, session().getCurrentIndex());
		// The save keeps the serie and the turn, so the jumper who was on the inrun starts again
		// from the gate.
		assertEquals(1, session().getProgress());
		assertEquals(jumper, session().currentItem().jumperId);
		assertEquals(player.jumperId, entry(list(0), 0).jumperId);
		assertEquals(player.points, entry(list(0), 0).points, 0);
		assertEquals(player.distance, entry(list(0), 0).distance, 0);
		waitForScene(JumpGameState.class);
		assertEquals("the same jumper jumps again", jumper, JumpScoring.jumperIndex);
		finish();
		assertFalse(GameScreen.hasSavedGame());
	}

	@Test
	public void e_arcadeIsPlayedByThePlayersAlone() throws Exception {
		// Type row 3 with hill row 4 is arcade, game type 4, where only the two players are
		// entered.
		newGame(3, 4, 2, null);
		assertEquals(4, session().game.gameType);
		assertEquals(2, list(0).entries.size());
		play(false, showing(SerieResultsState.class, 2));
		assertRanked(list(2));
		assertTrue("both players jump every serie", has(list(1), -1) && has(list(1), -2) && has(list(2), -1) && has(list(2), -2));
		assertEquals(2, list(2).entries.size());
		Phone.press(Phone.SOFT_RIGHT);
		waitForMenu();
	}

	/** A competition of the computer jumpers 0 .. jumpers - 1, held by a session of its own. */
	private static JumpStatusHelper competition(int type, int jumpers) {
		// Only list 0 is filled, in id order; gameType chooses the rules the session applies.
		JumpStatusHelper session = new JumpStatusHelper();
		session.game = new JumpData();
		session.game.gameType = type;
		for (int id = 0; id < jumpers; id++)
			((ResultList) session.game.rounds.results.elementAt(0)).entries.addElement(new ResultEntry(id));
		return session;
	}

	/** Jumps the serie as JumpState stores a jump: points[id] for each jumper, all at distance. */
	private static void jump(JumpStatusHelper session, float[] points, float distance) {
		// Sets the values storeResult reads for the current entry, stores the jump and moves to
		// the next entry, until the serie is done.
		while (!session.isFinished()) {
			JumpScoring.jumpLength = distance;
			JumpScoring.jumpPoints = points[session.currentItem().jumperId];
			session.storeResult();
			session.incrementCount();
		}
	}

	private static ResultList list(JumpStatusHelper session, int serie) {
		return (ResultList) session.game.rounds.results.elementAt(serie);
	}

	@Test
	public void r_fiftyQualifyThirtyReachTheFinalAndBothSeriesAddUp() {
		JumpStatusHelper session = competition(2, 62);
		float[] qualification = new float[62], first = new float[62], last = new float[62];
		for (int id = 0; id < 62; id++) {
			// The qualification scores the id, so 61 wins and ids 12 to 61 go on. The first serie
			// scores 100.5 - id, so ids 12 to 41 reach the final. The final's points cycle through
			// 0, 10.1, 20.2 and 30.3.
			qualification[id] = id;
			first[id] = 100.5f - id;
			last[id] = 10.1f * (id % 4);
		}
		jump(session, qualification, 120);
		assertRanked(list(session, 0));
		assertEquals(61, entry(list(session, 0), 0).jumperId);

		session.nextSerie();
		ResultList serie = list(session, 1);
		assertEquals(50, serie.entries.size());
		// The start order reverses the ranking.
		assertEquals("the 50th starts", 12, entry(serie, 0).jumperId);
		assertEquals("the best last", 61, entry(serie, 49).jumperId);
		assertEquals("qualification points do not count", 0, entry(serie, 49).points, 0);
		jump(session, first, 120);

		session.nextSerie();
		ResultList fin = list(session, 2);
		assertEquals(30, fin.entries.size());
		// The final is ranked by the first serie, with 12 best and 41 30th, and reversed for the
		// start.
		assertEquals(41, entry(fin, 0).jumperId);
		assertEquals(12, entry(fin, 29).jumperId);
		assertTrue(session.isLastSerie());
		jump(session, last, 120);
		assertRanked(fin);
		for (int i = 0; i < 30; i++) {
			int id = entry(fin, i).jumperId;
			// Both series add up, rounded to one decimal: id 13 has 87.5 + 10.1 = 97.6.
			assertEquals(ResultEntry.round(first[id] + last[id]), entry(fin, i).points, 0);
		}
	}

	@Test
	public void s_aJumpTakesItsPlaceByPointsThenDistanceButTrainingKeepsItsOrder() {
		JumpStatusHelper session = competition(2, 4);
		float[] points = { 50, 70, 70, 60 };
		float[] distances = { 100, 100, 105, 90 };
		// Through computePlace: the 50 takes 1; the first 70 beats it; the second 70 ties but flew
		// 105 m against 100, so it is first; the 60 trails both 70s and takes 3.
		int[] places = { 1, 1, 1, 3 };
		for (int i = 0; i < 4; i++) {
			JumpScoring.jumpLength = distances[i];
			JumpScoring.jumpPoints = points[i];
			session.storeResult();
			assertEquals(places[i], JumpScoring.jumpPlace);
			session.incrementCount();
		}
		// The table ends ranked the same way.
		int[] ranking = { 2, 1, 3, 0 };
		for (int i = 0; i < 4; i++)
			assertEquals(ranking[i], entry(list(session, 0), i).jumperId);

		JumpStatusHelper training = competition(1, 3);
		jump(training, new float[] { 50, 70, 60 }, 100);
		// Training keeps the start order: id 2 stays third, although its 60 beats id 0's 50.
		assertEquals(2, entry(list(training, 0), 2).jumperId);
		assertTrue(training.isLastSerie());
	}

	@Test
	public void t_worldCupPointsGoToTheFirstThirtyOncePerHill() {
		JumpStatusHelper session = competition(3, 35);
		// A two-hill season, so one hill leaves it unfinished.
		session.game.route.steps = new int[] { 0, 1 };
		float[] points = new float[35];
		for (int id = 0; id < 35; id++)
			points[id] = id;
		// Points equal the id in every serie: all 35 pass the qualification and the first serie,
		// and ids 5 to 34 reach the final, with 34 best.
		jump(session, points, 120);
		session.nextSerie();
		jump(session, points, 120);
		session.nextSerie();
		jump(session, points, 120);

		ChampResultsPanel.Row leader = new ChampResultsPanel.Row();
		leader.jumperId = 10;
		leader.points = 500;
		session.game.championship.results.addElement(leader);
		// The second call awards nothing more, as the leader's 6 points and the single step of
		// route.position show.
		session.computeStandings();
		session.computeStandings();
		Vector rows = session.game.championship.results;
		assertEquals(1, session.game.route.position);
		assertEquals(30, rows.size());
		assertSame(leader, rows.elementAt(0));
		// Id 10 is 25th of the final (34 down to 10), which is worth 6, and its 506 beats the 100
		// of id 34.
		assertEquals("the 25th place gives 6", 500 + 6, leader.points);
		int[] expected = { 100, 80, 60, 50, 45, 40, 36, 32, 29, 26 };
		for (int i = 0; i < 10; i++)
			assertEquals(expected[i], ((ChampResultsPanel.Row) rows.elementAt(i + 1)).points);
		assertEquals(34, ((ChampResultsPanel.Row) rows.elementAt(1)).jumperId);
		assertEquals(1, ((ChampResultsPanel.Row) rows.elementAt(29)).points);
		// The 30th place, id 5, gets the last point.
		assertEquals(5, ((ChampResultsPanel.Row) rows.elementAt(29)).jumperId);
		assertFalse("the season goes on", session.isSeasonOver());
	}

	@Test
	public void u_aSavedGameComesBackWhole() throws Exception {
		JumpStatusHelper session = competition(3, 20);
		JumpData game = session.game;
		// A route mid-season, a championship row, a player name, a finished qualification and a
		// first serie four jumpers in, so every part the save writes holds something.
		game.route.steps = new int[] { 0, 1, 2 };
		game.route.position = 1;
		game.settings.hill = 1;
		JumpData.players = new Vector();
		JumpData.players.addElement("Adam");
		ChampResultsPanel.Row row = new ChampResultsPanel.Row();
		row.jumperId = -1;
		row.points = 45;
		game.championship.results.addElement(row);
		float[] points = new float[20];
		for (int id = 0; id < 20; id++)
			points[id] = 3.3f * id;
		jump(session, points, 118.5f);
		session.nextSerie();
		list(session, 1).index = 4;

		game.save();
		// Clearing the players shows that loadSaved restores them.
		JumpData.players = new Vector();
		JumpData loaded = JumpData.loadSaved();
		// Removed at once, so no saved game remains.
		GameScreen.deleteSavedGame();

		assertEquals(3, loaded.gameType);
		assertEquals(1, loaded.settings.hill);
		assertEquals(1, loaded.route.position);
		assertEquals(3, loaded.route.steps.length);
		assertEquals(2, loaded.route.steps[2]);
		assertEquals("Adam", JumpData.getName(-1));
		assertEquals(45, ((ChampResultsPanel.Row) loaded.championship.results.elementAt(0)).points);
		assertEquals(-1, ((ChampResultsPanel.Row) loaded.championship.results.elementAt(0)).jumperId);
		assertEquals(1, loaded.rounds.index);
		for (int serie = 0; serie < 3; serie++) {
			ResultList saved = list(session, serie), read = (ResultList) loaded.rounds.results.elementAt(serie);
			assertEquals(saved.index, read.index);
			assertEquals(saved.entries.size(), read.entries.size());
			for (int i = 0; i < saved.entries.size(); i++) {
				assertEquals(entry(saved, i).jumperId, entry(read, i).jumperId);
				assertEquals(entry(saved, i).appearance, entry(read, i).appearance);
				assertEquals(entry(saved, i).points, entry(read, i).points, 0);
				assertEquals(entry(saved, i).distance, entry(read, i).distance, 0);
			}
		}
	}
}
