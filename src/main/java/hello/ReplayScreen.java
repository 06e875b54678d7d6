/*
 * Plays back a stored jump. onEnter takes the ResultRecord at ReplaysMenu.selectedReplay from
 * GameScreen.recentResults, sets camera view 1 and builds the result text. Each update applies the
 * next recorded JumpEvent to the world's jumper model, one event per call whatever dt is, and
 * switches to camera view 6 once all events are used. paint shows the result bar after the last
 * event and draws the soft buttons and a blinking R marker every frame. The second soft button
 * rewinds to the first event.
 */
package hello;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReplayScreen implements Screen {

	/**
	 * Null until onEnter, while update and paint both dereference it, so onEnter must run first.
	 */
	private ResultRecord replay = null;
	
	
	private int replayIndex = 0;
	
	
	
	public final void update(float dt) {
		Vector v = replay.entries;
		if (replayIndex < v.size()) {
			
			// The post-increment moves to the next event; when the index reaches the size,
			// playback is over, and paint checks the same condition to show the result.
			JumpEvent e = (JumpEvent)v.elementAt(replayIndex++);
			
			playEvent(e);
		} else {
			CameraController.setView(6);
		}
		
	}

	/**
	 * Type 2 places the flying jumper; every other type orients the jumper. pickGround runs for every
	 * event, with its flag true only for type 1.
	 */
	final void playEvent(JumpEvent event) {
		// The event type is also passed to setJumperIndex before the position or orientation is
		// applied.
		JumperModel j = Skoki3D.getGameScreen().getWorld().getJumperModel();
		j.setJumperIndex(event.type);
		if (2 == event.type) {
			Skoki3D.getGameScreen().getWorld().setJumperPosition(event.x, event.y);
		} else
		if (4 == event.type) {
			j.orientJumper(event.x, event.y, event.toX, event.toY);
		} else {
			j.orientJumper(event.x, event.y, event.toX, event.toY);
		}

		boolean p = (event.type == 1);
		Skoki3D.getGameScreen().getWorld().getJumperModel().pickGround(event.x, event.y, p);
	}
	
	
	
	
	
	public final void onEvent(Persistable p) {
		
		
	}

	private Image flagImage;	
	private String countryName;
	private String playerName;
	
	private String resultsLine = "";
	private String detailLine = "";
	
	private String headerText = "";
	private String resultLine = "";
	
	public final String getTitle() {
		return "ShowReplayGameState";
	}

	public final void handleCommand(int command) {
		
	}

	public final void handleKeyDown(int keyCode) {
		
		
		// The key is compared with the game action of the second soft button, so handleKeyDown
		// expects game-action codes; a match rewinds the camera and the event index.
		if (keyCode ==  Skoki3D.gameScreen.getGameAction(Skoki3D.softButton2Code) ) {
			CameraController.setView(1);
			replayIndex = 0;
			
		}
		
		
	}

	public final void handleKeyUp(int keyCode) {
		
		
	}

	public final void onEnter() {
		replay = ((ResultRecord)GameScreen.recentResults.elementAt(ReplaysMenu.selectedReplay));
		
		
		CameraController.setView(1);
		
		loadResult();
		
	}

	public final void onExit() {
		
	}

	
	
	private final void loadResult() {
		// The player name and figures come from the replay. The flag and country come from
		// index 0.
		flagImage = HudDraw.flagImages[0];
		
		
		countryName = Labels.getLabel("COUNTRY_SHORT_" + JumpData.countryCodes[0]);
		playerName = replay.name;
		
		// The five style scores are joined by single spaces, so styleScores needs at least five
		// entries.
		String distances = replay.stats.styleScores[0] + " " + replay.stats.styleScores[1] + " "
				+ replay.stats.styleScores[2] + " " + replay.stats.styleScores[3] + " "
				+ replay.stats.styleScores[4];
		String pointsStr = Labels.getLabel("RESULTS_POINTS_SHORT");
		// The points are cut to one decimal; for example 123.47 becomes 1234 and then 123.4.
		float pointsRounded = (int) (replay.stats.points*10)/10f;
		// A bestPlace of -1 is shown as D.
		String place = (replay.stats.bestPlace == -1) ? "D" : ("" + replay.stats.bestPlace);
		// Fit flag 1 fills the two-line fields headerText and resultLine; any other value fills
		// resultsLine and detailLine. paintResult checks the same flag to pick the matching
		// layout.
		if (FontSizes.getFontFitFlag() == 1) {
			
			resultLine = distances + "  " + pointsRounded +  " " + pointsStr + " (" + place + ")";
			headerText = playerName + "  " + replay.stats.bestDistance + " m";
		} else {
			 resultsLine = distances;
			 
			 detailLine = replay.stats.bestDistance + " m  " + pointsRounded + " " + pointsStr + "   " + place;					
		}
	}
	public final void paintResult(Graphics g) {
		
		int fontHeight;
					
		g.setFont(FontSizes.getFittingFont());
		
		fontHeight = FontSizes.getFittingFont().getHeight();
		
		if (FontSizes.getFontFitFlag() == 1) {
			// The bar sits just above a strip one default-font line high at the bottom, which the
			// final fill paints dark.
			int top = Skoki3D.viewHeight - 2*fontHeight - Font.getDefaultFont().getHeight();
			
			int x = fontHeight/2;
			

			HudDraw.drawBar(g, 0, top, Skoki3D.viewWidth, 2*fontHeight);
			
			HudDraw.drawColoredText(g, headerText, 0xffffffff, x, top, 0);
			
			
			// The flag is centred on the first text line as if it were 8 px tall; for example a
			// font height of 16 gives an offset of 4.
			HudDraw.drawImage(g, flagImage, Skoki3D.viewWidth * 3 / 4, top + (fontHeight - 8)/2);
			
			HudDraw.drawColoredText(g, countryName, 0xffffe0a0, Skoki3D.viewWidth * 5 / 6, 
					top + 1, 0);
			
			HudDraw.drawColoredText(g, resultLine, 0xffffe0a0, Skoki3D.viewWidth>>1, 
					top + fontHeight, Graphics.HCENTER | Graphics.TOP);
			
			
			
			
			
		} else {
			int top = Skoki3D.viewHeight - 3*fontHeight - Font.getDefaultFont().getHeight();
			
			int x = fontHeight/2;
			
			
			HudDraw.drawBar(g, 0, top, Skoki3D.viewWidth, 3*fontHeight);
			
				HudDraw.drawColoredText(g, playerName, 0xffffffff, x, top, 0);
			
			
			
			HudDraw.drawImage(g, flagImage, Skoki3D.viewWidth * 3 / 4, top + (fontHeight - 8)/2);
			
			HudDraw.drawColoredText(g, countryName, 0xffffe0a0, Skoki3D.viewWidth * 5 / 6, top + 1, 0);
			
			
			
			HudDraw.drawColoredText(g, resultsLine, 0xffffe0a0, Skoki3D.viewWidth>>1, 
					top + fontHeight, Graphics.HCENTER | Graphics.TOP);
			
			HudDraw.drawColoredText(g, detailLine, 0xffffffff, Skoki3D.viewWidth>>1, 
					top + 2* fontHeight, Graphics.HCENTER | Graphics.TOP);
			
			
			
		}
		g.setColor(0xff000020);
		
		
		
		g.fillRect(0, Skoki3D.viewHeight - Font.getDefaultFont().getHeight(), Skoki3D.viewWidth, Font.getDefaultFont().getHeight());
		
		
		
	}

	
	 
	   
	public final void paint(Graphics g) {
		if (replayIndex >= replay.entries.size()) {
			paintResult(g);
			 
		}
		
		
		HudDraw.drawSoftButtons(g, Labels.getLabel("SOFT_BUTTON_EXIT"), 
				Labels.getLabel("SOFT_BUTTON_REPEAT"));
		
		// the marker colour alternates as the replay advances
		int p = replayIndex % 4;
		// The colour changes every two events: indexes 0 and 1 are black, 2 and 3 white, then it
		// repeats.
		if (p < 2)
			g.setColor(0x000000);
		else
			g.setColor(0xffffffff);
		
		
		
		// 16 is the value of Font.SIZE_LARGE.
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, 16));
		
		g.drawString("R", 10, 10, Graphics.TOP | Graphics.LEFT);
		
		
		
	}

	public final void onQuit() {
		
	}
	
	
}
