/*
 * Drives the running MIDlet through Phone with key codes, as a player would, for five training
 * jumps in a row. The jumps must stay in this order: each test starts at the start gate and ends
 * on the results panel with next, which leads to the following jump. jump watches the private
 * posX, posY and lean fields of the current state and presses keys at set points. Together with
 * the flags it is given, this decides whether the jumper takes off, steers and lands, and the
 * tests check pose, notes, camera and records afterwards.
 */
package hello;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Training on Kuusamo (K120), its five jumps driven by key codes on the MIDlet as the emulator runs
 * it. The keys are timed as a player watching the screen times them: the take-off just before the
 * table, the lean held in the inrun and in the air, the landing near the slope.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JumpTest {

	/**
	 * Reads a private field of the game through reflection. The field must hold a Float, which is
	 * then unboxed.
	 */
	private static float f(Object owner, String name) throws Exception {
		return ((Float) Phone.field(owner, name)).floatValue();
	}

	@BeforeClass
	public static void startTraining() throws Exception {
		// From the main menu these keys choose the rows that lead to a training jump. The wait
		// then ends at the start gate's countdown.
		Phone.start();
		Phone.press(Phone.FIRE);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor(StartCountdownTask.class, 20000);
	}

	/** One jump from the start gate (or the inrun, if already started) to the results panel. */
	private static void jump(boolean steer, boolean takeOff, boolean land) throws Exception {
		// A test that has already pressed start goes straight on to the inrun.
		if (Phone.state() instanceof StartCountdownTask)
			Phone.press(Phone.FIRE);
		Phone.waitFor(Jumper.class, 20000);
		// Read once: the hill stays the same for the whole jump.
		JumperState hill = SlopeScene.jumper;
		Object s;
		while ((s = Phone.state()) instanceof Jumper) {
			// Take-off is fired less than 3 units before the table's edge. Clearing takeOff makes
			// sure it is pressed only once.
			if (takeOff && hill.takeoffX - f(s, "posX") < 3) {
				Phone.press(Phone.FIRE);
				takeOff = false;
			} else if (steer && f(s, "lean") < -0.05F)
				Phone.hold(Phone.DOWN, 60);
			else
				Thread.sleep(10);
		}
		// Flight keys run while Jumper2 is the state, and the loop ends when the landing or fall
		// changes the state.
		while ((s = Phone.state()) instanceof Jumper2) {
			float x = f(s, "posX");
			// The +40 guard keeps the landing key off just after take-off, while the jumper is
			// still close to the slope. The landing goes off once the slope is under 8 away.
			if (land && x > hill.takeoffX + 40 && SlopeScene.probeDistance(x, f(s, "posY")) < 8) {
				Phone.press(Phone.FIRE);
				land = false;
			} else if (steer && f(s, "lean") < -2)
				Phone.hold(Phone.RIGHT, 40);
			else if (steer && f(s, "lean") > 2)
				Phone.hold(Phone.LEFT, 40);
			else
				Thread.sleep(10);
		}
		// Waits for the results panel, where next moves on.
		Phone.waitFor(JumpResultsState.class, 20000);
	}

	private static int pose() {
		// The pose checked by the tests: 3 is standing and 4 is lying in the snow, according to
		// their messages.
		return Skoki3D.getGameScreen().getWorld().getJumperModel().getJumperIndex();
	}

	private static void next() throws Exception {
		Phone.press(Phone.FIRE);
	}

	@Test
	public void a_aGoodJumpLandsOnTheLandingSlopeNearK() throws Exception {
		// The first test relies on the camera state left by startTraining.
		assertEquals("the start gate camera", 5, CameraController.getView());
		jump(true, true, true);
		float distance = JumpScoring.jumpLength;
		// More than 102 metres (0.85 × 120) and still on the grid.
		assertTrue("landed at " + distance, distance > 0.85F * 120 && distance < SlopeScene.jumper.gridCount);
		assertEquals("stands the landing", 3, pose());
		for (int i = 0; i < 5; i++)
			assertTrue(JumpScoring.styleScores[i] >= 14);
		assertTrue(JumpScoring.jumpPoints > 80);
		assertEquals(6, CameraController.getView());
		// The first standing jump sets hill 0's record, held by the trainee's name.
		assertEquals("the hill record", distance, BestResultsMenu.bestDistances[0], 0);
		assertEquals("Lehrling", BestResultsMenu.bestHolders[0]);
		assertEquals("the run-out is in the replay", 3, ((JumpEvent) GameScreen.lastResult.entries.lastElement()).type);
		next();
	}

	@Test
	public void b_keys7And9SwitchTheMainCamera() throws Exception {
		Phone.waitFor(StartCountdownTask.class, 20000);
		Phone.press(Canvas.KEY_NUM9);
		assertEquals("the start keeps its own camera", 5, CameraController.getView());
		// the start goes on the key's press, before its release
		Phone.display().keyPressed(Phone.FIRE);
		Phone.waitFor(Jumper.class, 3000);
		Phone.display().keyReleased(Phone.FIRE);
		// The KEY_NUM9 press at the start gate changed only the main camera, which shows once the
		// inrun begins.
		assertEquals("the chosen main camera", 2, CameraController.getView());
		// From view 2, two presses of 7 give 4, and one press of 9 then gives 1, so the steps wrap
		// around.
		Phone.press(Canvas.KEY_NUM7);
		Phone.press(Canvas.KEY_NUM7);
		assertEquals(4, CameraController.getView());
		Phone.press(Canvas.KEY_NUM9);
		assertEquals(1, CameraController.getView());
		jump(true, true, true);
		next();
	}

	@Test
	public void c_aMissedLandingIsAFallWithLowNotes() throws Exception {
		Phone.waitFor(StartCountdownTask.class, 20000);
		// Cleared so the test can see that a fall does not store a record.
		BestResultsMenu.bestDistances[0] = 0;
		// No landing key: the jumper reaches the slope without landing and falls.
		jump(true, true, false);
		assertEquals("lies in the snow", 4, pose());
		for (int i = 0; i < 5; i++)
			assertTrue(JumpScoring.styleScores[i] <= 8.5F);
		assertEquals("no record for a fall", 0, BestResultsMenu.bestDistances[0], 0);
		next();
	}

	@Test
	public void d_easyModeTakesOffAndLandsByItself() throws Exception {
		Phone.waitFor(StartCountdownTask.class, 20000);
		// easyMode is a static option. It is turned off again right after the jump, so the last
		// test jumps without it.
		OptionsMenu.easyMode = true;
		jump(true, false, false);
		OptionsMenu.easyMode = false;
		assertEquals(3, pose());
		assertTrue("landed at " + JumpScoring.jumpLength, JumpScoring.jumpLength > 0.85F * 120);
		for (int i = 0; i < 5; i++)
			assertTrue(JumpScoring.styleScores[i] >= 14);
		next();
	}

	@Test
	public void e_fiveJumpsEndInTheTrainingListAndNextEndsTheTraining() throws Exception {
		Phone.waitFor(StartCountdownTask.class, 20000);
		// No keys at all: without a take-off the jumper falls short of 60 metres.
		jump(false, false, false);
		assertEquals("no take-off falls", 4, pose());
		assertTrue(JumpScoring.jumpLength < 60);
		next();
		// Next after the fifth jump shows the series results in place of another start gate.
		Phone.waitFor(SerieResultsState.class, 20000);
		ResultsTable table = ((SerieResultsState) Phone.state()).view;
		assertEquals(Labels.getLabel("TRAINING_RESULTS"), Phone.field(table, "title"));
		// The first column holds one row for each of the five jumps.
		assertEquals(5, ((java.util.Vector[]) Phone.field(table, "columns"))[0].size());
		// The right soft key ends the training. The wait checks that the main menu is shown on
		// MainCanvas.
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() throws Exception {
				return Phone.screen() instanceof MainMenu2 && Phone.current() == MainCanvas.getInstance();
			}
		}, 10000);
	}
}
