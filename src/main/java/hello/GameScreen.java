/*
 * Runs the 3D jumping game on a full-screen canvas. It builds the world for a hill, advances it in
 * update, draws it in paint, and passes input and Bluetooth messages to the current Screen. Key
 * events and network states are queued by their callbacks and drained at the start of update, so a
 * scene sees them only inside its update step. On a server, startOnHill broadcasts a SetupMessage
 * with the hill and weather; a client that receives it calls startOnHill itself and starts a new
 * game. Static fields share state across screens: the last jump record, recent results and
 * per-jumper finish flags.
 */
package hello;

import com.nokia.mid.ui.DeviceControl;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.rms.RecordStore;

public final class GameScreen extends Canvas implements CommandListener
{
	/**
	 * Receives keys, events and per-frame update and paint; setScene swaps it so that onExit and
	 * onEnter run.
	 */
	public Screen currentScene = null;

	/**
	 * Stays null if constructing the Environment in startOnHill throws; paint and update skip it
	 * while null.
	 */
	private Environment gameplay = null;

	public JumpStatusHelper gameSession = null;

	/**
	 * Set by the class probe in startOnHill; update uses it to guard the backlight call.
	 */
	private boolean hasDeviceControl = false;

	private int hillIndex;

	private boolean paused = false;

	private boolean firstPaint = true;

	/**
	 * Checked by the message and event handlers, which drop their input while it is false; the
	 * connection constructor sets it true.
	 */
	public static boolean active = true;

	/**
	 * Filled by the key callbacks and drained in FIFO order by processKeys.
	 */
	public static Vector inputQueue = new Vector();
	/**
	 * Filled by queueMessage and drained in FIFO order by processMessages at the start of update.
	 */
	public static Vector pendingMessages = new Vector();

	public boolean snowing = false;
	public int temperature = 0;

	/**
	 * Replay record for the current human jump; Jumper creates it on entry and appends each motion
	 * step.
	 */
	public static ResultRecord lastResult = null;
	public static Vector recentResults = new Vector();

	/**
	 * Server-side finish tracking: startOnHill resets the count and sizes jumperDone to one flag
	 * per player connection.
	 */
	public static int finishedCount = 0;
	public static boolean[] jumperDone = null;

	public static Random random = new Random();

	/**
	 * Once more than five records are held, the oldest at index 0 is dropped, so a sixth add
	 * leaves the list at five.
	 */
	public static final void addResult(ResultRecord r)
	{
		recentResults.addElement(r);
		if (recentResults.size() > 5)
			recentResults.removeElementAt(0);
	}

	/**
	 * Clears the links between screen, session and saved game so none of them keeps the others
	 * reachable.
	 */
	public final void dispose()
	{
		currentScene = null;

		if (gameSession != null)
			gameSession.game = null;

		gameSession = null;
		gameplay = null;
	}

	/**
	 * A client builds no world here: it registers the five message types, opens its connections
	 * and waits for the host's SetupMessage, which handleMessage turns into a startOnHill call.
	 */
	public GameScreen(BtConnection[] players)
	{
		active = true;

		BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();

		if (bluetooth != null && !bluetooth.isServer())
		{
			bluetooth.registerProtocol(new JumpEvent());
			bluetooth.registerProtocol(new ResultStats());
			bluetooth.registerProtocol(new IntState());
			bluetooth.registerProtocol(new SetupMessage());
			bluetooth.registerProtocol(new SettingsState());
			bluetooth.startConnections(players, this);
		}
	}

	public GameScreen(int hill)
	{
		startOnHill(hill);
	}

	/**
	 * Builds a fresh session and world for the hill; a hill of -1 means resume, so the saved game
	 * is loaded and its stored hill is used.
	 */
	public final void startOnHill(int hill)
	{
		gameSession = new JumpStatusHelper();

		// Clients skip this because handleMessage copies the weather from the host. Here snowing
		// is true for 7 of the 10 values of nextInt(10), and temperature ranges from -15 to 4.
		if (!Skoki3D.isBluetoothClient())
		{
			// random settings for this session
			snowing = random.nextInt(10) > 2;
			temperature = random.nextInt(20) - 15;
		}

		if (hill == -1)
		{
			gameSession.loadSavedGame();
			hill = gameSession.game.settings.hill;
		}
		hillIndex = hill;

		BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();

		// The server registers the same five message types as the clients, so both sides decode
		// the same types. It then sends the hill, the weather, and the names and host names in
		// connection order.
		if (bluetooth != null && bluetooth.isServer())
		{
			BtConnection[] names = Skoki3D.getInstance().playerConnections;

			finishedCount = 0;
			jumperDone = new boolean[names.length];

			bluetooth.registerProtocol(new JumpEvent());
			bluetooth.registerProtocol(new ResultStats());
			bluetooth.registerProtocol(new IntState());
			bluetooth.registerProtocol(new SetupMessage());
			bluetooth.registerProtocol(new SettingsState());
			bluetooth.startConnections(Skoki3D.getInstance().playerConnections, this);

			SetupMessage setup = new SetupMessage();

			setup.hillIndex = hill;
			setup.snowing = snowing;
			setup.temperature = temperature;

			setup.names = new Vector();
			setup.hostNames = new Vector();

			for (int i = 0; i < names.length; i++)
			{
				setup.names.addElement(names[i].name);
				setup.hostNames.addElement(names[i].hostName);
			}

			bluetooth.broadcast(setup);
		}

		setFullScreenMode(true);

		// Probes for the optional DeviceControl class by name; if it is absent, the flag stays
		// false and update never calls it.
		try
		{
			Class.forName("com.nokia.mid.ui.DeviceControl");
			hasDeviceControl = true;
		} catch (ClassNotFoundException cnfe)
		{
		}

		// The camera exists before the world is set up, and SlopeScene's static hill must be set
		// before initMaterials and setup read it; any exception is printed and may leave the world
		// partly built.
		try
		{
			gameplay = new Environment();

			CameraController.createCamera();
			CameraController.setView(0);

			SlopeScene.hillIndex = hill;
			SlopeScene.initMaterials();

			gameplay.setup(hill);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Rebuilds the existing world in place, so startOnHill must already have created it.
	 */
	public final void changeHill(int hill)
	{
		hillIndex = hill;

		try
		{
			SlopeScene.hillIndex = hill;
			SlopeScene.initMaterials();

			gameplay.clear();
			gameplay.setup(hill);

		} catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public final void pause()
	{
		paused = true;
	}

	public final void resume()
	{
		paused = false;
	}

	public final boolean isPaused()
	{
		return paused;
	}

	public final void startNewGame()
	{
		setScene(new CompetitionGameState(hillIndex));
	}

	public final void continueSavedGame()
	{
		// The no-argument CompetitionGameState is used for a saved competition, as opposed to a
		// new one on hillIndex.
		setScene(new CompetitionGameState());
	}

	public final Environment getWorld()
	{
		return gameplay;
	}

	long lastFrameTime = 0;
	long frameCount = 0, fpsAccumulator = 0;
	long fps = 0;

	/**
	 * The fps value comes from the gap since the last paint: a 40 ms gap gives 25, and a zero gap
	 * keeps the previous value; the first paint only records the time. The world is then drawn in
	 * 3D, released, and the overlay and scene are drawn over it in 2D. Any exception replaces the
	 * display with a text box that shows it.
	 */
	protected final void paint(Graphics g)
	{
		// calculate fps

		if (lastFrameTime > 0)
		{
			long newTime = System.currentTimeMillis();
			long delta = (newTime - lastFrameTime);
			lastFrameTime = newTime;

			if (delta > 0)
				fps = 1000 / delta;

			fpsAccumulator += fps;
		}
		else
		{
			lastFrameTime = System.currentTimeMillis();
		}

		frameCount++;

		try
		{
			// Clears the screen to a dark colour once, before the first 3D frame.
			if (firstPaint)
			{
				firstPaint = false;
				// Clearing screen before gameplay
				g.setColor(0xFF101010);
				g.fillRect(0, 0, getWidth(), getHeight());
			}

			// draw 3d
			Graphics3D g3d = Graphics3D.getInstance();

			g3d.setCamera(CameraController.getCamera(), CameraController
					.getTransform());
			// The bound target must be released before any 2D drawing on the same Graphics, which
			// is why releaseTarget comes before the overlay.
			g3d.bindTarget(g, true, 0);

			if (gameplay != null)
			{
				gameplay.render(g3d);
			}

			g3d.releaseTarget();

			// overlay
			if (gameplay != null)
			{
				gameplay.renderOverlay(g);
			}

			if (currentScene != null)
			{
				currentScene.paint(g);
			}
		} catch (Exception ex)
		{
			ex.printStackTrace();

			TextBox textbox = new TextBox(
					"Main thread Exception", ex.toString(), 2000, 0);

			Display.getDisplay(Skoki3D.getInstance())
					.setCurrent(textbox);
		}
	}

	/**
	 * The old scene's onExit runs before the new scene's onEnter, and currentScene changes only
	 * after onEnter, so during onEnter it still refers to the old scene.
	 */
	public final void setScene(Screen scene)
	{
		if (currentScene != null)
			currentScene.onExit();

		scene.onEnter();
		currentScene = scene;
	}

	public final void keyReleased(int keyCode)
	{
		// Held-key state changes at once for polling code; the event is also queued so the scene
		// gets it during update.
		Skoki3D.setKeyHeld(getGameAction(keyCode), false);

		// queue for update
		enqueueKey(keyCode, false);
	}

	public final void keyPressed(int keyCode)
	{
		Skoki3D.setKeyHeld(getGameAction(keyCode), true);

		if (currentScene != null)
		{
			// The scene gets handleCommand immediately, outside update, in addition to the queued
			// key-down it gets later.
			currentScene.handleCommand(getGameAction(keyCode));
		}

		// queue for update
		enqueueKey(keyCode, true);

		CameraController.handleKey(keyCode);
	}

	private static final class KeyEntry
	{
		final int keyCode;
		final boolean pressed;

		KeyEntry(int keyCode, boolean pressed)
		{
			this.keyCode = keyCode;
			this.pressed = pressed;
		}
	}

	public final void enqueueKey(int keyCode, boolean pressed)
	{
		inputQueue.addElement(new KeyEntry(keyCode, pressed));
	}

	/**
	 * Drains the queue oldest first. A press of soft button 1 stops sounds and opens the abort
	 * dialog, and its release is ignored. Other keys reach the scene as game actions, and events
	 * are dropped while there is no scene.
	 */
	public final void processKeys()
	{
		while (inputQueue.size() > 0)
		{
			KeyEntry e = (KeyEntry) inputQueue.elementAt(0);
			inputQueue.removeElementAt(0);

			if (isAbortKey(e.keyCode))
			{
				if (e.pressed)
				{
					Skoki3D.getInstance().stopAllSounds();
					showAbortDialog();
				}
			}
			else
			{
				if (e.pressed)
				{
					if (currentScene != null)
						currentScene.handleKeyDown(getGameAction(e.keyCode));
				}
				else
				{
					if (currentScene != null)
						currentScene.handleKeyUp(getGameAction(e.keyCode));
				}
			}
		}
	}

	private final boolean isAbortKey(int keyCode)
	{
		if (keyCode == Skoki3D.softButton1Code)
			return true;

		return false;
	}

	/**
	 * While paused it returns false and leaves both queues untouched, so input and messages wait
	 * until resume. The order is messages, then keys, the world, the camera frame time, the
	 * backlight, and finally the scene followed by the camera update.
	 */
	public final boolean update(float deltaTime)
	{
		if (isPaused())
			return false;

		processMessages();
		processKeys();

		// update logic
		if (gameplay != null)
			gameplay.update(deltaTime);

		CameraController.setFrameTime(deltaTime);

		if (hasDeviceControl)
			DeviceControl.setLights(0, 100);

		if (currentScene != null)
		{
			currentScene.update(deltaTime);
			CameraController.update();
		}

		return true;
	}

	/**
	 * Pauses first so update stops while the dialog is shown; commandAction handles its OK and
	 * CANCEL commands.
	 */
	public final void showAbortDialog()
	{
		pause();

		Displayable dialog;

			dialog = new TextBox(Labels
					.getLabel("ABORT_GAME_HEADER"), Labels
					.getLabel("ABORT_GAME_TEXT"), 50,
					0);

			dialog.setCommandListener(this);
			dialog.addCommand(new Command(Labels
					.getLabel("YES"),
					Command.OK, 1));
			dialog.addCommand(new Command(Labels
					.getLabel("NO"), Command.CANCEL,
					1));

		Display.getDisplay(Skoki3D.getInstance())
				.setCurrent(dialog);
	}

	/**
	 * CANCEL resumes and shows the canvas again. Any other command leaves the game: outside
	 * Bluetooth games the scene gets onQuit and is saved when gameType is below 5; in every case
	 * the app then returns to the menu.
	 */
	public final void commandAction(Command c,
            Displayable d)
	{
		if (c.getCommandType() == Command.CANCEL)
		{
			resume();

			Display.getDisplay(Skoki3D.getInstance())
					.setCurrent(this);
			return;
		}

		if (!Skoki3D.isBluetoothGame())
		{
			if (currentScene != null)
				currentScene.onQuit();

			if (Skoki3D.getGameScreen().gameSession.game.gameType < 5)
				saveProgress();
		}

		Skoki3D.getInstance().returnToMenu();
	}

	public final void saveProgress()
	{
		try
		{
			Skoki3D.getGameScreen().gameSession.game.save();
		} catch (Exception ignored)
		{
		}
	}

	/**
	 * True only when the GameState store opens and holds at least one record; any exception yields
	 * false.
	 */
	public static final boolean hasSavedGame()
	{
		boolean rv = false;
		RecordStore rs;

		try
		{
			if ((rs = RecordStore.openRecordStore("GameState", false)) != null)
				rv = rs.getNumRecords() != 0;

			rs.closeRecordStore();

		} catch (Exception ignored)
		{
		}

		return rv;
	}

	public static final void deleteSavedGame()
	{
		try
		{
			RecordStore.deleteRecordStore("GameState");
		} catch (Exception ignored)
		{
		}
	}

	/**
	 * Value 32, the packet posted by postServerLost, returns to the menu. Any other value encodes
	 * a jumper index as -(value+2), so -2 gives 0 and -5 gives 3. If the removed jumper is the one
	 * currently scored and the results view is not shown, its scores are zeroed and
	 * JumpResultsState takes over.
	 */
	private final void handleGameEvent(BytePacket msg)
	{
		if (!active)
			return;

		if (msg.value == 32)
		{
			Skoki3D.getInstance().returnToMenu();
			return;
		}

		if (Skoki3D.getGameScreen() == null
				|| Skoki3D.getGameScreen().gameSession == null)
		{
			return;
		}

		int jumperIdx = -1 * (msg.value + 2);

		// drop the jumper from the game and reset the scoring
		// if the result view isn't currently shown
		Skoki3D.getGameScreen().gameSession.removeJumper(jumperIdx);

		if (currentScene.getTitle().compareTo("ShowSerieResultsGameState") != 0)
		{
			if (JumpScoring.jumperIndex == jumperIdx)
			{
				for (int i = 0; i < 5; i++)
					JumpScoring.styleScores[i] = 0;

				JumpScoring.jumpPoints = 0;
				JumpScoring.jumpLength = 0;
				JumpScoring.jumpPlace = -1;

				Skoki3D.getGameScreen().setScene(new JumpResultsState(false));
			}
		}
	}

	public final void postEvent(BytePacket packet)
	{
		queueMessage(packet);
	}

	public final void postServerLost()
	{
		postEvent(new BytePacket((byte) 32));
	}

	public final void applySettings(ReplayArchive msg)
	{
		if (active)
		{
			MainMenu.playerNames = msg.names;
			MainMenu.playerAddresses = msg.addresses;
		}
	}

	/**
	 * States are dropped when there is no scene or no Bluetooth manager.
	 */
	public final void queueMessage(Persistable state)
	{
		BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();

		if (currentScene == null || bluetooth == null)
			return;

		pendingMessages.addElement(state);
	}

	/**
	 * States queued while inactive are removed and discarded. Type 0x20 is handled as a BytePacket
	 * game event, and every other type goes to the scene's onEvent.
	 */
	public final void processMessages()
	{
		while (pendingMessages.size() > 0)
		{
			Persistable state = (Persistable) pendingMessages.elementAt(0);

			pendingMessages.removeElementAt(0);

			if (!active)
				continue;

			BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();

			if (state.getSaveType() == 0x20)
			{
				handleGameEvent((BytePacket) state);
				continue;
			}

			if (currentScene != null && bluetooth != null)
				currentScene.onEvent(state);
		}
	}

	/**
	 * A client receiving type 0x42 builds the world on the host's hill, then takes the host's
	 * weather. It stops the splash animation, starts a new game and the timer, stops the music and
	 * shows this canvas. A server counts type 0x46 as a finish by the sender. Every state is then
	 * queued, including the setup.
	 */
	public final void handleMessage(int sender, final Persistable state)
	{
		if (active == false)
			return;

		BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();

		if (bluetooth != null && !bluetooth.isServer() && state.getSaveType() == 0x42)
		{
			SetupMessage setup = (SetupMessage) state;

			startOnHill(setup.hillIndex);

			snowing = setup.snowing;
			temperature = setup.temperature;

			if (Skoki3D.splashCanvas != null)
			{
				Skoki3D.splashCanvas.stopAnimation();
				Skoki3D.splashCanvas = null;
			}

			startNewGame();
			Skoki3D.getInstance().startGameTimer();
			Skoki3D.getInstance().stopMusic();

			Display.getDisplay(Skoki3D.getInstance())
					.setCurrent(this);
		}

		if (bluetooth != null && bluetooth.isServer())
			if (state.getSaveType() == 0x46)
			{
				markFinished(sender);
			}

		queueMessage(state);
	}

	/**
	 * Out-of-range or pre-setup indices are ignored; a second finish from the same sender
	 * increments the count again, so two messages from sender 1 give a count of 2.
	 */
	private final void markFinished(int jumperIdx)
	{
		if (jumperDone == null || jumperIdx < 0 || jumperIdx >= jumperDone.length)
			return;

		finishedCount++;
		jumperDone[jumperIdx] = true;
	}

	/**
	 * Each slot that has not finished, or has no live connection, is disconnected and posted as a
	 * game event built from its index.
	 */
	public final void dropUnfinishedJumpers()
	{
		BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();

		if (bluetooth == null)
			return;

		for (int i = 0; i < jumperDone.length; i++)
			if (jumperDone[i] == false || bluetooth.getConnection(i) == null)
			{
				bluetooth.disconnect(i);
				handleGameEvent(new BytePacket((byte) i));
			}
	}
}
