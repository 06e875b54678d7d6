package hello;

import javax.microedition.lcdui.Graphics;

/**
 * After touchdown: the jumper runs out along the landing profile, braking (much harder after a
 * fall) until he stops or reaches the end of the outrun. Then the jump is stored, a new hill record
 * kept, and JumpResultsState shows the jump.
 */
public final class JumpState implements Screen2
{
	private float posX;
	private float posY;
	private float speed;
	private boolean fell;
	private boolean pastCriticalPoint;
	private int pose;
	private float[] pointBuf = new float[3];
	private float[] normalBuf = new float[3];

	/**
	 * (x, y) is the last point in the air and (vx, vy) the speed there; landing is the landing
	 * Jumper2 chose (0 none, 1 two feet, 2 telemark).
	 */
	public JumpState(float x, float y, float vx, float vy, boolean fell, boolean pastCriticalPoint, int landing)
	{
		this.posX = x;
		this.posY = y;
		this.speed = vx;
		this.fell = fell;
		this.pastCriticalPoint = pastCriticalPoint;
		this.pose = fell ? 4 : 3;
	}

	public final void onEnter()
	{
		Skoki3D.getGameScreen().getWorld().getJumperModel().setJumperIndex(pose);
		// Sounds 0 impact, 1 landing, 2 crowd: the crowd cheers a jump past K that stands.
		Skoki3D.getInstance().playSoundInThread(fell ? 0 : 1, false);
		if (pastCriticalPoint && !fell)
			Skoki3D.getInstance().playSoundInThread(2, false);
	}

	public final void tick(float dt)
	{
		float x0 = posX;
		float y0 = posY;
		posX += speed * dt;
		speed -= (fell ? 15.0F : 8.0F) * dt;

		if (speed <= 0 || SlopeScene.distanceFromFront(posX) < 10 || !SlopeScene.pickSurface(pointBuf, normalBuf, posX, posY, false))
		{
			finish();
			return;
		}
		posY = pointBuf[1];

		JumperModel jumper = Skoki3D.getGameScreen().getWorld().getJumperModel();
		jumper.orientJumper(x0, y0, posX, posY);
		jumper.pickGround(x0, y0, false);

		BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();
		if (bluetooth != null && !Skoki3D.getGameScreen().gameSession.isRemoteJumper())
			bluetooth.broadcast(new JumpEvent(x0, y0, posX, posY, pose));
		if (JumpScoring.isHumanJumper() && !Skoki3D.getGameScreen().gameSession.isRemoteJumper())
			GameScreen.lastResult.entries.addElement(new JumpEvent(x0, y0, posX, posY, pose));
	}

	private final void finish()
	{
		JumpStatusHelper session = Skoki3D.getGameScreen().gameSession;
		session.storeResult();
		session.incrementCount();

		// Easy mode keeps no records, nor does a fall.
		boolean record = JumpScoring.isHumanJumper() && !OptionsMenu.easyMode && !fell
			&& JumpScoring.jumpLength > BestResultsMenu.bestDistances[SlopeScene.hillIndex];
		if (record)
		{
			BestResultsMenu.bestDistances[SlopeScene.hillIndex] = JumpScoring.jumpLength;
			BestResultsMenu.bestHolders[SlopeScene.hillIndex] = JumpScoring.jumperName;
			BestResultsMenu.save();
		}
		Skoki3D.getGameScreen().setScene(new JumpResultsState(record));
	}

	public final void paint(Graphics g)
	{
		HudDraw.drawShadowedText(g, JumpScoring.jumpLength + " m", Skoki3D.viewWidth / 2, Skoki3D.viewHeight / 4,
			Graphics.TOP | Graphics.HCENTER, FontSizes.getBoldFont());
		HudDraw.drawSoftButtons(g, Labels.getLabel("SOFT_BUTTON_EXIT"), null);
	}

	public final void keyPressed(int gameAction) {}

	public final void keyReleased(int gameAction) {}

	public final void handleCommand(int command) {}
}
