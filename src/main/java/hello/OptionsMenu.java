/*
 * Holds the game options as static flags and strings, persists them in the RMS record store
 * "Configuration", and shows them as a toggle menu. saveConfig writes the fields to record 1 in a
 * fixed order that loadConfig reads back in the same order, so both must change together. Menu
 * rows map by index to the flags: rows 0 to 6 are toggles, row 7 is the separator and row 8
 * returns to MainMenu2. Every selection rebuilds the labels from the current flags.
 */
package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class OptionsMenu extends Menu
{
	public static boolean musicOn = true;
	public static boolean soundOn = true;
	public static boolean easyMode = false;
	public static boolean treesOn = true;
	public static boolean buildingsOn = true;
	public static boolean snowOn = true;
	public static boolean minGraphics = false;
	public static String netResultsUrl = new String();
	public static String netResultsLogin = new String();
	public static String netResultsPassword = new String();
	public static String netResultsCode = new String();

	public OptionsMenu()
		{
		buildMenu();
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
		}

	/**
	 * Reads application properties through Skoki3D with the given defaults; minGraphics is not set
	 * here and keeps its current value.
	 */
	public final static void loadPreferences()
		{
		musicOn = Skoki3D.getInstance().getBooleanProperty("Options_MusicOnOff", true);
		soundOn = Skoki3D.getInstance().getBooleanProperty("Options_FxOnOff", true);
		easyMode = Skoki3D.getInstance().getBooleanProperty("Options_EasyMode", false);
		treesOn = Skoki3D.getInstance().getBooleanProperty("Options_Trees", true);
		buildingsOn = Skoki3D.getInstance().getBooleanProperty("Options_Buildings", false);
		snowOn = Skoki3D.getInstance().getBooleanProperty("Options_Snow", true);
		netResultsUrl = Skoki3D.getInstance().getStringProperty("netResultsURL", "http://localhost:8080/");
		netResultsLogin = Skoki3D.getInstance().getStringProperty("netResultsLogin", "Anonymous");
		netResultsPassword = Skoki3D.getInstance().getStringProperty("netResultsPassword", "");
		netResultsCode = Skoki3D.getInstance().getStringProperty("netResultsCode", "");
		}

	public final static boolean loadConfig()
		{
		RecordStore settings = null;

		try
			{
			settings = RecordStore.openRecordStore("Configuration", true);
			settings.enumerateRecords(null, null, true);

			// Settings live in record 1 only. If the store is empty or the data is short,
			// getRecord or a read throws and the remaining fields keep their previous values,
			// while fields read before the failure stay updated.
			ByteArrayInputStream bas = new ByteArrayInputStream(settings.getRecord(1));
			DataInputStream dis = new DataInputStream(bas);
			musicOn = dis.readBoolean();
			soundOn = dis.readBoolean();
			easyMode = dis.readBoolean();
			treesOn = dis.readBoolean();
			buildingsOn = dis.readBoolean();
			snowOn = dis.readBoolean();
			netResultsUrl = dis.readUTF();
			netResultsLogin = dis.readUTF();
			netResultsPassword = dis.readUTF();
			netResultsCode = dis.readUTF();
			// minGraphics comes last, matching its place in saveConfig.
			minGraphics = dis.readBoolean();

			}
		catch (Exception exc)
			{
			}
		// The result depends only on closing: it is true when the store closes or was never
		// opened, even if reading failed above.
		try
			{
			if (settings!= null)
				{
				settings.closeRecordStore();
				}
			return true;
			}
		catch (Exception unused)
			{
			}
		return false;
		}

	public final static void saveConfig()
		{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try
			{
			dos.writeBoolean(musicOn);
			dos.writeBoolean(soundOn);
			dos.writeBoolean(easyMode);
			dos.writeBoolean(treesOn);
			dos.writeBoolean(buildingsOn);
			dos.writeBoolean(snowOn);
			dos.writeUTF(netResultsUrl);
			dos.writeUTF(netResultsLogin);
			dos.writeUTF(netResultsPassword);
			dos.writeUTF(netResultsCode);
			dos.writeBoolean(minGraphics);
			}
		catch (IOException ioe)
			{
			}

		byte[] buffer = bos.toByteArray();

		try
			{
			RecordStore settings = RecordStore.openRecordStore("Configuration", true);

			// A store that has any record is taken to hold record 1, which is overwritten;
			// otherwise addRecord creates it, and as the first record of a new store it gets ID 1.
			if (settings.getNumRecords() != 0)
				{
				settings.setRecord(1, buffer, 0, buffer.length);
				}
			else
				{
				settings.addRecord(buffer, 0, buffer.length);
				}

			settings.closeRecordStore();
			}
		catch (RecordStoreException recordStoreException)
			{
			}
		}

	private final void buildMenu()
		{
		// Items are rebuilt from scratch so their order stays aligned with the case indices in
		// onItemSelected.
		clearItems();

		if (musicOn)
			{
			addItem(Labels.getLabel("OPTIONS_MUSIC_ON"), BaseScreen.colorDefault);
			}
		else
			{
			addItem(Labels.getLabel("OPTIONS_MUSIC_OFF"), BaseScreen.colorDefault);
			}

		if (soundOn)
			{
			addItem(Labels.getLabel("OPTIONS_SOUND_ON"), BaseScreen.colorDefault);
			}
		else
			{
			addItem(Labels.getLabel("OPTIONS_SOUND_OFF"), BaseScreen.colorDefault);
			}

		if (easyMode)
			{
			addItem(Labels.getLabel("EASY_MODE_ON"), BaseScreen.colorDefault);
			}
		else
			{
			addItem(Labels.getLabel("EASY_MODE_OFF"), BaseScreen.colorDefault);
			}

		if (treesOn)
			{
			addItem(Labels.getLabel("TREES_ON"), BaseScreen.colorDefault);
			}
		else
			{
			addItem(Labels.getLabel("TREES_OFF"), BaseScreen.colorDefault);
			}

		if (buildingsOn)
			{
			addItem(Labels.getLabel("BUILDINGS_ON"), BaseScreen.colorDefault);
			}
		else
			{
			addItem(Labels.getLabel("BUILDINGS_OFF"), BaseScreen.colorDefault);
			}

		if (snowOn)
			{
			addItem(Labels.getLabel("SNOW_ON"), BaseScreen.colorDefault);
			}
		else
			{
			addItem(Labels.getLabel("SNOW_OFF"), BaseScreen.colorDefault);
			}

		if (minGraphics)
			{
			addItem(Labels.getLabel("MIN_GRAPHICS_ON"), BaseScreen.colorDefault);
			}
		else
			{
			addItem(Labels.getLabel("MIN_GRAPHICS_OFF"), BaseScreen.colorDefault);
			}

		// The separator takes index 7, which puts BACK at index 8.
		addSeparator();
		addItem(Labels.getLabel("BACK"), BaseScreen.colorHighlight);
		}

	public final void onItemSelected(int index)
		{
		switch (index)
			{
			case 0:
				musicOn = !musicOn;

				// Music reacts immediately; the other toggles only change their flag.
				if (musicOn)
					{
					Skoki3D.getInstance().playMusic();
					}
				else
					{
					Skoki3D.getInstance().stopMusic();
					}

				break;

			case 1:
				soundOn = !soundOn;

				break;

			case 2:
				easyMode = !easyMode;

				break;

			case 3:
				treesOn = !treesOn;

				break;

			case 4:
				buildingsOn = !buildingsOn;

				break;

			case 5:
				snowOn = !snowOn;

				break;

			case 6:
				minGraphics = !minGraphics;

				break;

			// Index 7 is the separator and has no case; selecting it only rebuilds the menu.
			case 8:

				Menu menu = new MainMenu2();
				MainCanvas.instance.setScreen(menu);
				// init sizes the font and visible window from the new menu's current items, as
				// Menu.init requires.
				menu.init();

				break;
			}

		// Also runs after case 8, rebuilding this menu's labels even though another screen is now
		// shown.
		buildMenu();
		}

	protected final void onBack()
		{
		Menu menu = new MainMenu2();
		MainCanvas.instance.setScreen(menu);
		menu.init();
		}

	protected final void onSelect()
		{
		onItemSelected(selectedIndex);
		}
}
