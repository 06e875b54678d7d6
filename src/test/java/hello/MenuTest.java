/*
 * Checks the main menu and its options, help and end rows on the MIDlet that startPhone launches
 * once for the class. The tests run in name order and share that session, and each ends on the
 * main menu so the next one can start there. The helpers read the private selectedIndex and items
 * of the shown screen through Phone.field.
 */
package hello;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.sound.sampled.Clip;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The menu jobs, driven by key codes on the MIDlet as the emulator runs it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
	}

	private static int selected() throws Exception {
		return ((Integer) Phone.field(Phone.screen(), "selectedIndex")).intValue();
	}

	private static Vector items() throws Exception {
		return (Vector) Phone.field(Phone.screen(), "items");
	}

	/**
	 * Presses DOWN at most 8 times until the row is selected. The assert fails if the row is never
	 * reached, for example when it is disabled.
	 */
	private static void moveTo(int row) throws Exception {
		for (int i = 0; i < 8 && selected() != row; i++)
			Phone.press(Phone.DOWN);
		assertEquals(row, selected());
	}

	@Test
	public void a_startShowsTheMainMenuWithContinueGreyedOut() throws Exception {
		Vector items = items();
		assertEquals("Neues Spiel", items.elementAt(0));
		assertEquals("Fortsetzen", items.elementAt(1));
		assertEquals("Ende", items.elementAt(7));
		// Continue is drawn in the disabled colour while there is no game to continue.
		assertEquals(BaseScreen.colorDisabled, ((MainMenu2) Phone.screen()).continueColor);
		assertTrue(MainCanvas.getInstance().isShown());
		assertTrue(OptionsMenu.musicOn);
		// The emulator's player reports no state; its sound line does.
		assertTrue("the menu music plays", ((Clip) Phone.field(Skoki3D.getInstance().musicPlayer, "clip")).isRunning());
	}

	@Test
	public void b_upAndDownStepOverDisabledRows() throws Exception {
		assertEquals(0, selected());
		Phone.press(Phone.DOWN);
		// Row 1 is disabled, so one DOWN from row 0 lands on row 2.
		assertEquals("the greyed Fortsetzen is skipped", 2, selected());
		Phone.press(Phone.UP);
		assertEquals(0, selected());
		Phone.press(Phone.UP);
		assertEquals("nothing above the first row", 0, selected());
	}

	@Test
	public void c_optionsFlipTheirLabelsAndAreSavedOnExit() throws Exception {
		// Rows 0, 2, 3, 4: row 1 is skipped, so three presses reach row 4, which opens
		// OptionsMenu.
		for (int i = 0; i < 3; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Phone.waitFor(OptionsMenu.class, 5000);
		boolean music = OptionsMenu.musicOn;
		// FIRE on row 0 flips the music and changes that row's label to the action it now offers.
		Phone.press(Phone.FIRE);
		assertEquals(!music, OptionsMenu.musicOn);
		assertNull("music off stops the music", Skoki3D.getInstance().musicPlayer);
		assertEquals(Labels.getLabel(music ? "OPTIONS_MUSIC_OFF" : "OPTIONS_MUSIC_ON"), items().elementAt(0));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		boolean easy = OptionsMenu.easyMode;
		// At row 2, the right soft key flips easyMode.
		Phone.press(Phone.SOFT_RIGHT);
		assertEquals(!easy, OptionsMenu.easyMode);
		for (int i = 0; i < 5; i++)
			Phone.press(Phone.DOWN);
		// Five presses from row 2 would end on row 7 without the skip; with the separator passed
		// over they end on row 8.
		assertEquals("the separator is skipped", 8, selected());
		// FIRE on row 8 returns to the main menu, which is the exit that saves.
		Phone.press(Phone.FIRE);
		Phone.waitFor(MainMenu2.class, 5000);

		OptionsMenu.saveConfig();
		// The statics are reset to their old values before loading. Only a saved store can then
		// bring back the flipped values.
		OptionsMenu.musicOn = music;
		OptionsMenu.easyMode = easy;
		OptionsMenu.loadConfig();
		assertEquals(!music, OptionsMenu.musicOn);
		assertEquals(!easy, OptionsMenu.easyMode);
	}

	@Test
	public void d_helpScrollsAndBackReturnsToTheMainMenu() throws Exception {
		moveTo(5);
		Phone.press(Phone.FIRE);
		Phone.waitFor(TextPanel.class, 5000);
		// Holding DOWN makes scrollOffset negative, and holding UP afterwards raises it again.
		Phone.hold(Phone.DOWN, 800);
		float offset = ((Float) Phone.field(Phone.screen(), "scrollOffset")).floatValue();
		assertTrue("help scrolled down", offset < 0);
		Phone.hold(Phone.UP, 400);
		assertTrue(((Float) Phone.field(Phone.screen(), "scrollOffset")).floatValue() > offset);
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(MainMenu2.class, 5000);

		moveTo(6);
		Phone.press(Phone.FIRE);
		Phone.waitFor(TextPanel.class, 5000);
		// Row 6 shows the about text.
		assertTrue(((Vector) Phone.field(Phone.screen(), "lines")).contains("Copyrights (c) 2008"));
		Phone.press(Phone.SOFT_LEFT);
		Phone.waitFor(MainMenu2.class, 5000);
	}

	@Test
	public void e_endSavesTheConfigurationAndEndsTheMidlet() throws Exception {
		// Row 7 is the end row; the wait holds until the MIDlet clears its instance.
		moveTo(7);
		Phone.press(Phone.FIRE);
		Phone.waitFor(new Phone.Condition() {
			public boolean holds() {
				return Skoki3D.getInstance() == null;
			}
		}, 5000);
		// false: the store must already exist. It holds a single record with the configuration.
		RecordStore config = RecordStore.openRecordStore("Configuration", false);
		assertEquals(1, config.getNumRecords());
		config.closeRecordStore();
	}
}
