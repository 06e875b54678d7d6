/*
 * MIDlet entry point, and holder of the game's shared static state: screen and menu sizes,
 * soft-key codes, performance flags read from application properties, held direction keys, sound
 * players and the current GameScreen. On the first startApp, loadSettings reads the properties,
 * detects certain Nokia models, shows a splash, loads resources, sounds, preferences, replays and
 * best results, starts the main menu, and then measures the screen. Each game-start method shows a
 * wait canvas, loads graphics settings and HUD images, and builds a GameScreen; showGameScreen and
 * continueSavedGame also start a timer that feeds elapsed seconds to GameScreen.update. stopGame
 * and returnToMenu undo this, and destroyApp saves config, replays and best results.
 */
package hello;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Skoki3D extends MIDlet {
   private boolean firstStart = true;
   private boolean paused = false;
   public static int viewX=0;
 /**
  * Stays 0 until loadSettings measures MainCanvas; ResultsCanvas reads it in its constructor.
  */
 public static int screenWidth = 0;
 public static int viewY=0;
 public static int viewWidth;
 public static int viewHeight;

 public static int screenHeight = 0;

	/**
	 * drawLog draws these lines and trims the list to 14.
	 */
	private static Vector logLines = new Vector();

	public static String platformName;

	/**
	 * Set in the constructor and cleared by exitApp; the static helpers that call getInstance need
	 * it set.
	 */
	static Skoki3D instance = null;

	public static GameScreen gameScreen  = null;
	Timer gameTimer = null;

	/**
	 * The music played during menu
	 */
	Player musicPlayer;

	/* performance */
	public static boolean snowEnabled;
	public static boolean backgroundEnabled;
	public static boolean texturesEnabled;
	public static int snowNumParticles;
	public static int snowParticleSize;
	public static boolean skinChangeEnabled;
	public static boolean backgroundChangeEnabled;
	public static boolean directionalLights;
	public static boolean flashesEnabled;
	public static boolean fogEnabled;
	/**
	 * Written through setKeyHeld and read through the getters; static, so any canvas can share
	 * them.
	 */
	private static boolean upHeld = false;

	private static boolean downHeld = false;

	private static boolean leftHeld = false;

	private static boolean rightHeld = false;
	public final static boolean isUpHeld() { return upHeld; }

	/**
	 * @return the downHeld
	 */
	public final static boolean isDownHeld()
	{
		return downHeld;
	}

	/**
	 * @return the leftHeld
	 */
	public final static boolean isLeftHeld()
	{
		return leftHeld;
	}

	/**
	 * @return the rightHeld
	 */
	public final static boolean isRightHeld()
	{
		return rightHeld;
	}

	/**
	 * Only the game actions UP, LEFT, RIGHT and DOWN are stored. Any other action is ignored without error.
	 */
	public final static void setKeyHeld(int gameAction, boolean held) {
		if (gameAction==Canvas.UP) upHeld = held; else
    		if (gameAction==Canvas.LEFT) leftHeld = held; else
    			if (gameAction==Canvas.RIGHT) rightHeld = held; else
    				if (gameAction==Canvas.DOWN) downHeld = held;
	}

	public static boolean simulatingJumps = false;
	public static int menuWidth = 0;
	public static int menuHeight = 0;
	public static int menuYOffset = 0;
	public static int menuFrameThickness = 0;
	/**
	 * Raw key codes, -6 and -7 unless the application properties override them; ResultsCanvas
	 * compares released key codes against these.
	 */
	public static int softButton1Code = 0;
	public static int softButton2Code = 0;
	/**
	 * Set by detectPlatform; stopGame keeps HUD images loaded on these devices.
	 */
	public static boolean nokiaDevice = false;

	public BtConnection[] playerConnections = null;

	private BluetoothManager bluetoothManager;

	/**
	 * A sound number is an index here; loadSounds tries each name with .mp3 first and then with
	 * .wav.
	 */
	private static final String[] soundFiles = {"/impact", "/landing", "/crowd"};
	private static Player[] soundPlayers = new Player[soundFiles.length];

	public static LoadingCanvas splashCanvas = null;

	/**
	 * Platform names of Nokia models that get reduced settings
	 */
	private static String[] nokiaModels = { "nokiae65", "nokian77", "nokiae50",
            "nokian92", "nokian75", "nokian73" };

	public Skoki3D() {
		instance = this;
		Labels.initLabels();
	}

	/**
	 * @return the Bluetooth manager
	 */
	public final BluetoothManager getBluetoothManager()
	{
		return bluetoothManager;
	}

	/**
	 * @param manager the Bluetooth manager to set
	 */
	public final void setBluetoothManager(BluetoothManager manager)
	{
		this.bluetoothManager = manager;
	}

	/**
	 * @return true if a Bluetooth manager is set
	 */
	public final static boolean isBluetoothGame()
	{
		// True whenever a manager is set; returnToMenu clears it.
		if ((getInstance().getBluetoothManager() != null)) {
			return true;
		}
		return false;
	}

	/**
	 * True only when a Bluetooth manager is set and its isServer() returns true. Without one it is false,
	 * as is isBluetoothClient.
	 */
	public final static boolean isBluetoothServer() {
		if (Skoki3D.isBluetoothGame()) {
			return getInstance().getBluetoothManager().isServer();
		}
		return false;
	}

	/**
	 * @return true if there is a Bluetooth manager and it is not a server
	 */
	public final static boolean isBluetoothClient()
	{
		if (Skoki3D.isBluetoothGame()){
			if (!getInstance().getBluetoothManager().isServer())
				return true;
			else
				return false;
		}
		else
		return false;

	}

	/**
	 * @return true if the current game is of type 3
	 */
	public final static boolean isWorldCup()
	{
		// Checks each level for null, so it returns false instead of throwing when no game session
		// exists.
		if (gameScreen  != null && gameScreen.gameSession != null && gameScreen.gameSession.game != null) {
		return (gameScreen.gameSession.game.gameType == 3);
	}
		return false;
	}

	public static final Skoki3D getInstance() {
		return instance;
	}

	public static final GameScreen getGameScreen() {
		return gameScreen;
	}

	/**
	 *
	 * @param soundNumber sound id as listed in loadSounds method
	 */
	public final void stopSound(int soundNumber) {
		// Does nothing when sound is off; exceptions from stop are ignored.
		if (!OptionsMenu.soundOn)
			return;
		if (soundPlayers[soundNumber] != null) try {
			soundPlayers[soundNumber].stop();
		} catch (Exception ex) {
		}
    }

    public final void loadSounds() {
    	for (int i = 0; i < soundFiles.length; ++i) {
    		try {
    			// Players are realized and prefetched here so that playSound can start them
    			// without a loading delay. Failures are logged at level 8, which logMessage
    			// prints.
    			InputStream stream = getInstance().getClass().getResourceAsStream(soundFiles[i] + ".mp3");
	    		if (stream != null) {
	    			soundPlayers[i] = Manager.createPlayer(stream, "audio/mpeg");
	    		} else {
	    			stream = getInstance().getClass().getResourceAsStream(soundFiles[i] + ".wav");
        			soundPlayers[i] = Manager.createPlayer(stream, "audio/x-wav");
	    		}
	    	    if (soundPlayers[i] != null) {
		    	    soundPlayers[i].realize();
		    	    soundPlayers[i].prefetch();
	    	    }
    		} catch (Exception ex) {
    			logMessage(1 << 3, "Setting up sound failed - sound name: " + soundFiles[i]);
    			ex.printStackTrace();
    		}


	    }
    }


	/**
	 * Plays selected sound in a separate thread
	 * @param soundNumber
	 * @param loops
	 */
	 public final void playSoundInThread(final int soundNumber, final boolean loops) {
		Thread thread = new Thread()
		{
			public void run()
			{
				playSound(soundNumber, loops);
			}
	    };
	    // Runs one priority step below the caller, so starting a sound competes less with the
	    // calling thread.
	    thread.setPriority(Thread.currentThread().getPriority() - 1);
	    thread.start();
	}

    public final void playSound(int soundNumber, boolean loops) {
    	// Returns before touching the player when sound is off; failures are logged with the
    	// sound's file name.
    	if (!OptionsMenu.soundOn)
    		return;

    	try {
    		if (soundPlayers[soundNumber] != null) {
    			soundPlayers[soundNumber].start();
    	    }
	    } catch (Exception ex) {
	    	logMessage(1 << 3, "Playing sound failed - sound name: " + soundFiles[soundNumber]);
	    	ex.printStackTrace();
	    }
    }

    public final void stopAllSounds() {
    	for (int i = 0; i < soundFiles.length; ++i)
    		stopSound(i);
    }

	public final void playMusic() {
		try {
			InputStream stream = getClass().getResourceAsStream("/music.mp3");
			if (stream != null) {
				musicPlayer = Manager.createPlayer(stream, "audio/mpeg");
			} else {
				musicPlayer = Manager.createPlayer(getClass().getResourceAsStream("/music.wav"), "audio/x-wav");
			}
		    musicPlayer.realize();
		    musicPlayer.prefetch();
		    // A loop count of -1 repeats the music until stopMusic.
		    musicPlayer.setLoopCount(-1);
		    musicPlayer.start();
	    } catch (Exception ex) {
	    	ex.printStackTrace();
	    	Skoki3D.logMessage(1 << 1, "music loading failed");
	    }
	}

	public final void stopMusic() {
		try {
		    if (musicPlayer != null) {
		    	musicPlayer.stop();
		    	// Closing releases the player, and nulling it makes a second stopMusic do nothing
		    	// while the next playMusic creates a new one.
		    	musicPlayer.close();
		    	musicPlayer = null;
		    }
	    } catch (Exception ex) {
	    }
	}

    public final void startGameWithConnections(BtConnection[] connections) {

		// Builds a GameScreen from the Bluetooth connections; this method neither starts the game
		// timer nor makes gameScreen current.
		MainCanvas.stop();

		splashCanvas = new LoadingCanvas(null, -13619072, Labels.getLabel("SPLASH_WAIT"));
		Display.getDisplay(this).setCurrent(splashCanvas);
		splashCanvas.repaint();
		// serviceRepaints forces the wait screen to paint before the slow loading that follows on
		// this same thread.
		splashCanvas.serviceRepaints();

		loadGraphicsSettings();
		HudDraw.loadImages();

		gameScreen = new GameScreen(connections);
	}

	public final void showGameScreen() {
		MainCanvas.stop();

		LoadingCanvas splash = new LoadingCanvas(null, -13619072, Labels.getLabel("SPLASH_WAIT"));
		Display.getDisplay(this).setCurrent(splash);
		splash.repaint();
		splash.serviceRepaints();

		loadGraphicsSettings();
		HudDraw.loadImages();

		// Game type 3, the type isWorldCup checks, starts at hill 0; any other type uses the last
		// selected hill.
		if (GameTypeMenu.selectedGameType == 3) {
			gameScreen = new GameScreen(0);
		} else {
			gameScreen = new GameScreen(HillSelectMenu.lastSelected);
		}

		gameScreen.startNewGame();

		startGameTimer();
		// Music is stopped only after the game is built, so it keeps playing during loading.
		stopMusic();
		Display.getDisplay(this).setCurrent(gameScreen);
		splash.stopAnimation();

	}

	public final void startGameTimer() {
		/* timer for game screen */
		gameTimer = new Timer();
	    gameTimer.schedule(new TimerTask() {
	    	// tLast advances on every tick, even while paused, so delta after resuming is one tick
	    	// long and not the whole pause. A tick 80 ms after the last one gives delta 0.08.
	    	private long tLast = System.currentTimeMillis();
	    	public void run() {
	    		if (gameScreen != null) {
	    			long tNow = System.currentTimeMillis();
	    			float delta = (tNow - tLast) / 1000.0f;
	    			tLast = tNow;
	    			if (!paused) {
	    				try {
	    					// Repaints only when update returns true. The extra sleep before
	    					// repainting is 20 ms in a Bluetooth game and 5 ms without.
	    					if (gameScreen.update(delta)) {
		    					if (Skoki3D.isBluetoothGame()) {
		    						Thread.sleep(20);
		    					} else {
		    						Thread.sleep(5);
		    					}

		    						gameScreen.repaint();
	    							gameScreen.serviceRepaints();
		    				}
	    				} catch (Exception ex) {
	    				}
	    			}

	    		}
	        }
	    }, 0, 20 * 4);

	}

	public final void continueSavedGame() {

		MainCanvas.stop();
		LoadingCanvas splash = new LoadingCanvas(null, -13619072, Labels.getLabel("SPLASH_WAIT"));
		Display.getDisplay(this).setCurrent(splash);
		splash.repaint();
		splash.serviceRepaints();

		loadGraphicsSettings();
		HudDraw.loadImages();

		// -1 is passed as the hill because continueSavedGame then restores the saved state.
		gameScreen = new GameScreen(-1);
		gameScreen.continueSavedGame();

		/* timer for game screen */
		gameTimer = new Timer();
		// Same tick logic as startGameTimer, but with a 50 ms period.
		gameTimer.schedule(new TimerTask() {
	    	private long tLast = System.currentTimeMillis();
	    	public void run() {
	    		if (gameScreen != null) {
	    			long tNow = System.currentTimeMillis();
	    			float delta = (tNow - tLast) / 1000.0f;
	    			tLast = tNow;
	    			if (!paused) {
	    				try {
		    					if (gameScreen.update(delta)) {

		    					if (Skoki3D.isBluetoothGame()) {
		    						Thread.sleep(20);
		    					} else {
		    						Thread.sleep(5);
		    					}

			    				gameScreen.repaint();
		    					gameScreen.serviceRepaints();
		    				}
	    				} catch (Exception ex) {
	    				}
	    			}

	    		}
	        }
	    }, 0, 50);
		stopMusic();
		splash.stopAnimation();
		Display.getDisplay(this).setCurrent(gameScreen);
	}

	public final void stopGame() {
		// The timer is cancelled before dispose, so no later tick calls update on a disposed
		// screen.
		if (gameTimer != null) {
			gameTimer.cancel();
			gameTimer = null;
		}
		if (gameScreen!=null) {
			gameScreen.dispose();
			gameScreen = null;
		}

		// HUD images are unloaded only when the device is not a detected Nokia model and minimal
		// graphics is off.
		if ((!nokiaDevice) && (!OptionsMenu.minGraphics)) {
			HudDraw.unload();
		}
		SlopeScene.resetAll();
	}

	public final void showMainMenu()
	{
		Display.getDisplay(this).setCurrent(MainCanvas.getInstance());
	}

	/**
	 * Game resources, sounds and any Bluetooth connections are released before the main menu is
	 * rebuilt and shown.
	 */
	public final void returnToMenu() {
		// The game is torn down before Bluetooth is closed and the menu rebuilt; menu.init runs
		// after setScreen.
		stopGame();

		stopAllSounds();

		if (bluetoothManager != null)
		{
			bluetoothManager.disconnectAll(); //TODO: show dialog about diconnecting other players
			bluetoothManager.closeServer();
		}

		bluetoothManager = null;
		playerConnections = null;

		MainCanvas.start();

		Menu menu = new MainMenu2();
		MainCanvas.getInstance().setScreen(menu);
		menu.init();

		if (OptionsMenu.musicOn) {
			playMusic();
		}
		Display.getDisplay(this).setCurrent(MainCanvas.getInstance());
		MainCanvas.getInstance().setFullScreenMode( true );
		MainCanvas.getInstance().startLoop();
	}


private final void detectPlatform()
{
	// Some devices leave this property null, and the flags then keep their property values.
	platformName = System.getProperty("microedition.platform");
	if( platformName == null )
		return;

	platformName = platformName.toLowerCase();
	for (int i = 0; i < nokiaModels.length; i++)
    {
        // detectPlatform runs after these flags are read in loadSettings, so a match overrides the
        // property values.
        if (platformName.indexOf(nokiaModels[i]) != -1)
        {
        	Skoki3D.skinChangeEnabled = false;
        	Skoki3D.backgroundChangeEnabled = false;
        	Skoki3D.nokiaDevice = true;
        	break;
        }
    }

}


private final void loadSettings()
{
	FontSizes.headerFontIndex = getIntProperty("JumpLineBannerFontSize", 0);
	FontSizes.bodyFontIndex = getIntProperty("SpeedUpVelocityFontSize", 5);
	FontSizes.captionFontIndex = getIntProperty("PleaseWaitSplashFontSize", 5);
	FontSizes.resultsFontIndex = getIntProperty("CompetitionResultsFontSize", 0);

	skinChangeEnabled = getBooleanProperty("EnableSkinChange", true);
	backgroundChangeEnabled = getBooleanProperty("EnableBackgroundChange", true);
	detectPlatform();

	menuWidth = getIntProperty("Menu_Width", 200);
	menuHeight = getIntProperty("Menu_Height", 200);
	menuYOffset = getIntProperty("Menu_YOffset", 80);
	menuFrameThickness = getIntProperty("Menu_FrameThick", 4);
	softButton1Code = getIntProperty("SoftButton1_Code", -6);
	softButton2Code = getIntProperty("SoftButton2_Code", -7);

	LoadingCanvas splash = new LoadingCanvas("/splash.png", -32640, Labels.getLabel("SPLASH_WAIT"));
	Display.getDisplay(this).setCurrent(splash);
	splash.repaint();
	splash.serviceRepaints();

	Environment.loadResources(viewWidth, viewHeight);
	loadSounds();
	OptionsMenu.loadPreferences();
	OptionsMenu.loadConfig();
	ReplaysMenu.loadReplays();

    MainCanvas.start();

    // The main menu is set on MainCanvas before the screen size is measured below.
    MainCanvas.getInstance().setScreen(new MainMenu2());

    BestResultsMenu.loadDefaults();
    BestResultsMenu.load();

    if (OptionsMenu.musicOn) {
    	playMusic();
    }

    // Keeps the splash on screen for at least 3 seconds.
    Helpers.sleep(3000); //to display 'loading screen'
    splash.stopAnimation();

    Display.getDisplay(this).setCurrent(MainCanvas.getInstance());
    MainCanvas.getInstance().startLoop();

    // Measured from MainCanvas after it becomes current, and the fonts are then fitted to that
    // size.
    screenWidth = viewWidth = MainCanvas.getInstance().getWidth();
    screenHeight = viewHeight = MainCanvas.getInstance().getHeight();
    viewX = 0;
    viewY = 0;
    FontSizes.fitFontsToWidth(viewWidth, viewHeight);

    try {
    	String opt = System.getProperty("supports.mixing");
    	if (opt.compareTo("true") == 0) {

    	}
    } catch (Exception ex) {
    }
}

	public final void loadGraphicsSettings()
	{
		// Runs at every game start; each value comes from the application properties, with the
		// given default.
		snowEnabled = getBooleanProperty("EnableSnow", false);
		getBooleanProperty("EnableBackground", true);
		texturesEnabled = getBooleanProperty("EnableTextures", true);
		getIntProperty("NumTreesPerEdge", 1);
		getBooleanProperty("EnableTerrainTextures", false);

		snowNumParticles = getIntProperty("SnowNumParticles", 200);
		snowParticleSize = getIntProperty("SnowParticleSize", 1);

		flashesEnabled = getBooleanProperty("Enable_Flashes", true);
		directionalLights = getBooleanProperty("DirectionalLights", true);
		JumperModel.useShadow = getBooleanProperty("JumperShadow", true);
		getStringProperty("HightmapName", "/allHeightMaps.png");
	}

	public final void startApp() {

		// startApp also runs when the MIDlet resumes, so loadSettings runs only once and later
		// calls just clear paused.
		if (firstStart) {
			loadSettings();
			firstStart = false;
		}
        paused = false;

	}


	/**
	 * A missing property makes getAppProperty return null, and the NullPointerException yields the
	 * default. Any other value except exactly "true" yields false, so "TRUE" gives false.
	 */
	public final boolean getBooleanProperty(String name, boolean defaultValue) {
		try {
			if (getAppProperty(name).compareTo("true") == 0)
				return true;
			else
				return false;
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public final int getIntProperty(String name, int defaultValue) {
		try {
			// A missing or non-numeric value gives the default: "12" returns 12, and "abc" returns
			// the default.
			return Integer.parseInt(getAppProperty(name));
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public final String getStringProperty(String name, String defaultValue) {
		try {
			String value = getAppProperty(name);
			if (value != null)
				return value;
			else
				return defaultValue;
		} catch (Exception ex) {
			return defaultValue;
		}
	}


	public static final void logMessage(int level, String logLine) {
		// Prints any level that has a bit among the lowest five: 1 << 3, which is 8, prints, while
		// 1 << 5, which is 32, would not.
		if ((level & 31) != 0) {
			System.out.println( System.currentTimeMillis() + ": " + logLine);
		}
	}

	public static final void drawLog(Graphics g) {
		g.setFont(FontSizes.getSmallFont());
		for (int i = 0; i < logLines.size(); ++i) {
			String str = (String) logLines.elementAt(i);
			g.setColor(0x000000);
			// Each line is drawn in black one pixel down and right, then in white on top, giving a
			// shadow.
			g.drawString(str, 1, i * FontSizes.getSmallFont().getHeight() + 1, 0);
			g.setColor(0xffffff);
			g.drawString(str, 0, i * FontSizes.getSmallFont().getHeight(), 0);
		}

		if (logLines.size() > 14) {
			logLines.setSize(14);
		}
	}

	public final void pauseApp() {
		// The game timer skips update while this is set.
		paused = true;
	}

	public final void destroyApp(boolean unconditional) {
		/* save settings */
		OptionsMenu.saveConfig();
		ReplaysMenu.saveReplays();
		BestResultsMenu.save();
		MainCanvas.stop();
	}

	public static final void exitApp() {
		// destroyApp runs first so that settings and records are saved before the platform is told
		// the MIDlet ended.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}

	public static final void collectGarbage()
	{
		Runtime.getRuntime().gc();
	}
}
