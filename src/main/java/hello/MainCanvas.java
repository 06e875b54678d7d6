/*
 * A full-screen canvas that hosts one current BaseScreen and, during a switch, the previous one. A
 * background thread sleeps frameDelayMs, measures the elapsed seconds and calls tick. tick slides
 * both screens, updates the current one, drains the key queue filled by keyPressed and
 * keyReleased, and requests a repaint. paint draws the background chosen in init, the logo, then
 * both screens, and the soft keys only after the old screen has gone. start creates the singleton
 * and calls init; stop ends the loop and clears the singleton.
 */
package hello;

import com.nokia.mid.ui.DeviceControl;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements CommandListener {
	private boolean hasDeviceControl = false;
	
	/**
	 * init sets this to 1 once scaleBackground.png loads and to 2 after the tailBackground.png
	 * fallback; paint treats any value other than 2 as the tiled-checkerboard layout.
	 */
	private int backgroundMode = 0;
	
	private Thread gameThread = null;
	private boolean running = false;
	/**
	 * 50 ms of sleep per frame gives at most about 20 ticks a second; dt is measured from the
	 * clock, so it also covers the time tick itself takes.
	 */
	private int frameDelayMs;
	
	
	
	private BaseScreen currentScreen = null;
	private BaseScreen previousScreen = null;
	
	
	private static Image backgroundImage = null;
	
	private Image logoImage = null;
	
	
	private int screenTop;
	private int screenLeft;
	private int screenWidth;
	
	private int logoX = 0;
	private int logoY = 0;

	
	public static MainCanvas instance = null;

	public final static MainCanvas getInstance() {
		return instance;
	}
	 
	public boolean showLogo = true;
	
	public MainCanvas() {
		try {
			
			// Probes for the Nokia DeviceControl class; if it is missing, tick skips the lights
			// call.
			Class.forName("com.nokia.mid.ui.DeviceControl");
			
			hasDeviceControl = true;
		} catch (ClassNotFoundException cnfe) {
			
		}
		setFullScreenMode(true);
		
		
		frameDelayMs = 50;
		
		
		BaseScreen.loadBackground();
	}
	
	public final static void start() {
		instance = new MainCanvas();
		instance.init();
	}
	
	
	
	public final static void stop() {
		instance.stopLoop();
		
		
		
		instance = null;
	}
	
	public final void startLoop() {
		
		gameThread = new Thread() {
			// lastTime is set when the thread object is built, so the first dt runs from creation
			// to the first tick.
			private long lastTime = System.currentTimeMillis();
			private final MainCanvas owner = MainCanvas.this;
			
			
			
			public final void run() {
				
					
					// stopLoop only clears the flag, so the thread ends after its current sleep
					// and tick finish.
					while (MainCanvas.isRunning(owner)) {
						
						
						try {
							
							Thread.sleep(MainCanvas.getFrameDelay(owner));
							
							
							long time = System.currentTimeMillis();
							
							
							
							// Milliseconds are turned into seconds; for example a 53 ms gap gives
							// dt 0.053.
							float dt = ((float)(time - lastTime)/1000.0f);
							
							lastTime = time;
							MainCanvas.tickWith(owner, dt);
						} catch (Exception e) {
							
							// Any exception from sleep or tick stops the loop: running is cleared
							// and continue goes back to the while test, which then fails.
							MainCanvas.setRunning(owner, false);
							continue;
						}
					}
					
				
			}
		};
		running = true;
		gameThread.start();	
	}
	
	/**
	 * A static queue shared by the event thread, which appends in keyPressed and keyReleased, and
	 * the loop thread, which removes items from the front in processKeys.
	 */
	public static Vector pendingKeys = new Vector();
	
	private final static class PendingKey {
		public int keyCode = 0;
		public boolean pressed = false;
		
		PendingKey(int keyCode, boolean pressed) {
			this.keyCode = keyCode;
			this.pressed = pressed;
			
		}
	}
	
	public final void stopLoop() {
		
		if (gameThread != null) {
			running = false;
			
		}
	}
	
	public final void queueKey(int keyCode, boolean pressed) {
		pendingKeys.addElement(new PendingKey(keyCode, pressed));
	}
	
	
	/**
	 * Keys are handled in arrival order. Soft key 1 calls onBack, soft key 2 calls onSelect, and
	 * other presses pass a game action to onKeyPressed. Releases go to onKeyReleased.
	 */
	public final void processKeys() {

		while (pendingKeys.size() > 0) {
			PendingKey process = (PendingKey)pendingKeys.elementAt(0);
			
			
			
			pendingKeys.removeElementAt(0);
			
			
			if (process.pressed) {
				
				if (currentScreen != null) {
					
					
					// Soft keys are matched on the raw key code before any game-action mapping, so
					// they never reach onKeyPressed.
					if (process.keyCode == Skoki3D.softButton1Code) {
						currentScreen.onBack();
					} else if (process.keyCode == Skoki3D.softButton2Code) {
						currentScreen.onSelect();	
					} else {
						currentScreen.onKeyPressed(getGameAction(process.keyCode));
					}
					
				} 
				
			} else {
				if (currentScreen != null) {

					getGameAction(process.keyCode);
					currentScreen.onKeyReleased(getGameAction(process.keyCode));					
					
				}
				
			}
		}
		
	}
	
	
	public final void keyPressed(int keyCode) {

		// Held state changes at once, while the screen callbacks wait for the next tick's
		// processKeys.
		Skoki3D.setKeyHeld(getGameAction(keyCode), true);
		queueKey(keyCode, true);
		
	}

	protected final void keyReleased(int keyCode) {
			Skoki3D.setKeyHeld(getGameAction(keyCode), false);
		
		queueKey(keyCode, false);
	}
	
	private final void slideCurrentScreen() {
		int x = currentScreen.getX();
		
		// The target x centres the screen horizontally within screenWidth.
		int targetX = screenLeft + ((screenWidth - currentScreen.getWidth2()) >> 1);
		
		if (x < targetX) {
			
			// The screen moves a quarter of the remaining distance each tick and snaps once that
			// quarter rounds to zero; for example x -3 with a target of 0 gives p -3, so it jumps
			// to 0. A screen already at or right of the target is not moved.
			int p = x + (targetX - x)/4;
			
			if (x == p)
				p = targetX;
			
			currentScreen.setX(p);
		}
		
		// y is forced to screenTop every tick, replacing the vertical centring that setScreen
		// applied.
		int y = screenTop;
		currentScreen.setY(y);
	}

	private final void slidePreviousScreen() {
		

		int x = previousScreen.getX();
		
		// The old screen moves a quarter of its distance to the right edge each tick; for example
		// width 240 from x 0 gives steps of 60, 45 and so on, and once the gap is under 4 px dx is
		// 0 and the screen is dropped.
		int dx = (getWidth() - x)/4;
		if (dx > 0) {
			previousScreen.setX(x + dx);
		} else {
			previousScreen = null;
		}
		
	}
	
	private final void tick(float dt) {
		
		if (previousScreen != null) {
			slidePreviousScreen();
			
		}
		
		if (currentScreen != null) {
			currentScreen.update(dt);
			
			slideCurrentScreen();
		}
		
		
		
		
		// Keys are handled after the update and slides, so a screen set by a key press is first
		// updated on the next tick.
		processKeys();
		repaint();
		
		if (hasDeviceControl) {
			// Sets the display light to level 100 on every tick.
			DeviceControl.setLights(0, 100);
		}
	}
	
	
	
	/**
	 * The new screen gets the manager and init before it becomes current. It starts two canvas
	 * widths to the left so that slideCurrentScreen brings it in, and the outgoing screen's soft
	 * key labels are blanked while it slides away.
	 */
	public final void setScreen(BaseScreen nextScreen) {
		nextScreen.setScreenManager(this);
		nextScreen.init();
		
		previousScreen = currentScreen;
		currentScreen = nextScreen;
		
		// h centres the screen vertically, though the first slide replaces y with screenTop.
		int h = getHeight() - currentScreen.getHeight2();
		
		
		currentScreen.setPosition(-(getWidth()<<1), h >> 1);
		
		if (previousScreen != null) {
			
			previousScreen.setSoftKeys("", "");
		}
		
	}
	
	
	
	/**
	 * Wraps the text at its spaces, each space kept at the end of its word.
	 */
	public final static Vector wrapText(Font font, int width, String s) {
		
		
		Vector linePieces = new Vector();
		Vector newLines = new Vector();
		
		final String separator = " ";
		
		int p = 0;
		for (int q = -1; (q = s.indexOf(separator, p)) != -1; p = q+1) {
			linePieces.addElement(s.substring(p, q+1)); //z separatorem
		}
		// the last word, when no space ends the text
		if (p < s.length())
			linePieces.addElement(s.substring(p));
		
		
		StringBuffer line = new StringBuffer();
		
		for (int i = 0; i < linePieces.size(); i++) {
			
			
			String l = (String)linePieces.elementAt(i);
			// If adding the next piece would exceed the width, the current line is closed and the
			// piece starts the next one; a single piece wider than the width stays whole on its
			// own line. The measured width includes each piece's trailing space.
			if (font.stringWidth(l + line.toString()) > width) {
				
				
				newLines.addElement(line.toString());
				line = new StringBuffer(l);			
			} else {
				line.append(l);
				
			}
			
		}
		// The last line is always added, so empty text gives one empty string.
		newLines.addElement(line.toString());
		
		
		
		

		return newLines;
	}
	
	
	/**
	 * Only text followed by a delimiter is returned; for example split("a,b,c", ",") gives a and
	 * b, and two adjacent delimiters give an empty piece.
	 */
	public final static Vector split(String s, String delim) {
		Vector vector = new Vector();
		for (int p = 0, q = -1; (q = s.indexOf(delim, p)) != -1; p = q + 1) {
			
			String piece = s.substring(p, q);
			
			vector.addElement(piece);
		}
		
		
		return vector;
	}
	
	public final void commandAction(Command command, Displayable disp) {
		switch (command.getCommandType()) {
			case Command.OK:
			// The loop flag is cleared before the MIDlet is destroyed and its destruction
			// reported.
			running = false;
			
			Skoki3D.getInstance().destroyApp(false);
			
			Skoki3D.getInstance().notifyDestroyed();
			break;
		}
		
		
		
	}
	
	
	static int tileSize = 0;

	static int tileCols = 8;
	static int tileY = 0;	
	static int tileRows = 0;
	
	protected final void paint(Graphics g) {
		
		
		
		if (backgroundImage != null) {
			
			if (backgroundMode == 2) {
				int tw = backgroundImage.getWidth();
				int th = backgroundImage.getHeight();
				
				// The counts are inclusive, so a partly shown tile covers the right and bottom
				// edges; for example 240/64 = 3 draws 4 columns, reaching 256.
				int i1 = getWidth()/tw;
				int n1 = getHeight()/th;	
				
				 
				for (int i = 0; i <= i1; i++) {
					for (int n = 0; n <= n1; n++) {
						
						g.drawImage(backgroundImage, i*tw, n*th, Graphics.LEFT | Graphics.TOP);
						
					}
				}
				
				
			} else {
			
				
			for (int i = 0 ; i  <= tileCols; i++) {
				for (int n = 0 ; n <= tileRows; n++) {
					// Adding n%2 shifts the colour by one column on odd rows, which makes a
					// checkerboard.
					int c = (i+(n%2))%2;
					if (c == 0) {
						g.setColor(0xff5e8ba0);
					} else {
						g.setColor(0xff9fdffd);
					}
					
					
					
					// Tiles begin at tileY, the image height, so the board fills the area below
					// the image drawn at the origin.
					g.fillRect(i*tileSize, tileY+n*tileSize, tileSize, tileSize);
				}
			}
			
			
			
			
			g.drawImage(backgroundImage, 0, 0, Graphics.LEFT | Graphics.TOP);
			
			}
		} else {
			g.setColor(0xff404080);	
			g.fillRect(0,0,getWidth(), getHeight());
		}
		
		if (logoImage != null && showLogo) {
			g.drawImage(logoImage, logoX, logoY, Graphics.TOP | Graphics.LEFT);	
		}
		
		
		// The loop thread may clear previousScreen meanwhile, so it is read once.
		BaseScreen previous = previousScreen;
		if (previous != null) {

			
			previous.paint(g);
		}
			
		if (currentScreen != null) {
			currentScreen.paint(g);
			
		}
		
		// Soft keys are painted only after the outgoing screen has slid away, with the clip reset
		// to the view size first.
		if (previousScreen == null && currentScreen != null) {
			g.setClip(0, 0, Skoki3D.viewWidth, Skoki3D.viewHeight);
			
			currentScreen.paintSoftKeys(g);
		}
		
			
	}

	public final void init() {
		instance = this;
		
		
		try {
			logoImage = Image.createImage("/logoBackground.png");
		} catch (Exception e) {}
		

		try {
			if (backgroundImage == null) {
				backgroundImage = Image.createImage("/scaleBackground.png");
				
				int tw = backgroundImage.getWidth();
				int th = backgroundImage.getHeight();
				
				backgroundMode = 1;
				// Tiles are one eighth of the image width and rows fill the height below the
				// image; for example a 240x120 image on a 320-high canvas gives 30 px tiles and
				// (320-120)/30 = 6 rows. An image narrower than 8 px makes tileSize 0, and the
				// division throws inside this try.
				MainCanvas.tileSize = tw/tileCols;
				MainCanvas.tileY = th;
				
				MainCanvas.tileRows = (getHeight()-tileY)/tileSize;
				
				System.out.println(">>>" + tileSize + "," + tileY + "," + tileRows);
			}
		} catch (Exception e) {
			
		}


		// The tiled image is tried only when no scale background is loaded.
		if (backgroundImage == null) {
			try {
				backgroundImage = Image.createImage("/tailBackground.png");
				backgroundMode = 2;
			} catch (Exception e) {	
			
			}
		}
		
		
		// screenTop becomes the y of every screen, through slideCurrentScreen.
		screenTop = Skoki3D.menuYOffset;
		screenLeft = 0;
		screenWidth = getWidth();
		
		int w = getWidth();
		
		int h = getHeight();
		
		// The logo sits at 10% of the canvas width from the top, for example 24 for a width of
		// 240; logoX stays 0.
		logoY = (int)(w*0.1f);
	}
	
	
	/**
	 * Static accessors used by the anonymous loop thread to read and change this canvas's loop
	 * state and to run its ticks.
	 */
	static final boolean isRunning(MainCanvas t) { 
		return t.running; 
	}
	static final int getFrameDelay(MainCanvas t) { 
		return t.frameDelayMs; 
	}
	static final void tickWith(MainCanvas t, float dt) { 
		t.tick(dt); 
	}
	static final boolean setRunning(MainCanvas t, boolean x) { return t.running = x; }


	
}
