package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Before a jump: the jumper of the current entry waits at the start gate while the hill, its K
 * point, the hill record and the weather are shown. The Start soft key, FIRE or 5 sends a player
 * down the inrun; a computer jumper goes by itself after a moment, or the soft key skips the
 * computer jumps. A Bluetooth player on another phone jumps there and JumpResultState shows it.
 */
public final class StartCountdownTask implements Screen2
{
	private JumpGameState scene = null;
	private float waited = 0.0F;
	private float gateX = 0.0F;
	private float gateY = 0.0F;
	private String header = "";
	private String[] lines = new String[3];

	public StartCountdownTask(JumpGameState scene)
	{
		this.scene = scene;
	}

	public final void onEnter()
	{
		JumpStatusHelper session = Skoki3D.getGameScreen().gameSession;
		session.useCurrentItem();
		if (JumpScoring.isHumanJumper() && session.isRemoteJumper())
		{
			scene.setState(new JumpResultState(scene));
			return;
		}

		// The gate is armLength down the inrun; the jumper sits there facing down it.
		JumperState hill = SlopeScene.jumper;
		float dx = (float)Math.sin(hill.angle);
		float dy = -(float)Math.cos(hill.angle);
		gateX = hill.posX + hill.armLength * dx;
		gateY = hill.posY + hill.armLength * dy;
		JumperModel model = Skoki3D.getGameScreen().getWorld().getJumperModel();
		model.setJumperIndex(0);
		model.orientJumper(gateX, gateY, gateX + dx, gateY + dy);
		model.pickGround(gateX, gateY, true);
		CameraController.setView(5);

		header = HudDraw.truncateName(JumpScoring.jumperName, 15);
		lines[0] = session.getHillName() + Labels.getLabel("HILL_SIZE") + session.getHillSize();
		lines[1] = Labels.getLabel("BEST_RESULT") + session.getNameText() + "  " + session.getDistanceText();
		lines[2] = Labels.getLabel("WEATHER_PREC") + " " + (Skoki3D.getGameScreen().snowing ? Labels.getLabel("WEATHER_SNOW") : "-")
			+ "  " + Labels.getLabel("WEATHER_TEMP") + " " + Skoki3D.getGameScreen().temperature + " \u00b0C";
	}

	public final void tick(float dt)
	{
		waited += dt;
		if (!JumpScoring.isHumanJumper() && waited > 1.5F)
			start();
	}

	private final void start()
	{
		scene.setState(new Jumper(scene, gateX, gateY));
	}

	public final void paint(Graphics g)
	{
		int h = FontSizes.getNameFont().getHeight();
		g.setFont(FontSizes.getNameFont());
		HudDraw.drawBar(g, 0, 2, Skoki3D.viewWidth, h);
		HudDraw.drawColoredText(g, header, 0xFFFFFFFF, h >> 1, 2, 0);
		HudDraw.drawImage(g, HudDraw.flagImages[JumpScoring.jumperCountry], Skoki3D.viewWidth * 3 / 4, 2 + (h - 8) / 2);
		HudDraw.drawColoredText(g, Labels.getLabel("COUNTRY_SHORT_" + JumpData.countryCodes[JumpScoring.jumperCountry]), 0xFFFFE0A0,
			Skoki3D.viewWidth * 5 / 6, 2, 0);

		g.setFont(FontSizes.getFittingFont());
		int row = FontSizes.getFittingFont().getHeight();
		int top = Skoki3D.viewHeight - row * lines.length - Font.getDefaultFont().getHeight();
		HudDraw.drawBar(g, 0, top, Skoki3D.viewWidth, row * lines.length);
		for (int i = 0; i < lines.length; i++)
			HudDraw.drawColoredText(g, lines[i], i == 0 ? 0xFFFFFFFF : 0xFFFFE0A0, Skoki3D.viewWidth >> 1, top + i * row, Graphics.TOP | Graphics.HCENTER);

		HudDraw.drawSoftButtons(g, Labels.getLabel("SOFT_BUTTON_EXIT"),
			Labels.getLabel(JumpScoring.isHumanJumper() ? "SOFT_BUTTON_START" : "SOFT_BUTTON_NEXTSERIE"));
	}

	public final void keyPressed(int gameAction)
	{
		boolean softKey = gameAction == Skoki3D.gameScreen.getGameAction(Skoki3D.softButton2Code);
		if (JumpScoring.isHumanJumper())
		{
			if (softKey || gameAction == Canvas.FIRE)
				start();
		}
		else if (softKey)
		{
			Skoki3D.getInstance().stopAllSounds();
			JumpScoring.runJumpRound();
		}
	}

	public final void keyReleased(int gameAction) {}

	public final void handleCommand(int command) {}
}
