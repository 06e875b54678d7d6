/*
 * Screen2 state for the run down the slope. Each tick integrates a point sliding on the surface
 * picked from SlopeScene, broadcasts and records the step, and swaps the JumpGameState to Jumper2
 * once the point passes the takeoff. A human jumper leans with up and down and takes off with
 * FIRE. Otherwise the takeoff speed is derived from the jumper's preset distance.
 */
package hello;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class Jumper implements Screen2
{
	JumpGameState scene = null;

	private float velocityX = 0.0F;
	private float velocityY = 0.0F;

	private float posX = 0.0F;
	private float posY = 0.0F;
	private float[] pointBuf = new float[3];
	private float[] normalBuf = new float[3];

	/**
	 * Surface normal at the current position, refreshed whenever step finds the surface; it drives
	 * the acceleration.
	 */
	private float normalY;
	private float normalX;

	private float speed;

	private float lean;

	/**
	 * Set by FIRE within 15 units before the takeoff; without it, and outside easy mode, a human
	 * jumper who runs past the takeoff gets the true flag and half speed.
	 */
	private boolean takeoffPressed;

	public Jumper(JumpGameState scene, float posX, float posY)
	{
		new Random();
		normalY = 0.0F;
		normalX = 0.0F;
		speed = 0.0F;
		lean = 0.0F;
		takeoffPressed = false;
		this.posX = posX;
		this.posY = posY;
		this.scene = scene;
	}

	/**
	 * Resets velocity and snaps onto the surface. A human jump also starts a fresh replay record.
	 */
	@Override
	public final void onEnter()
	{
		CameraController.applyView();
		Skoki3D.getGameScreen().getWorld().getJumperModel().setJumperIndex(1);

		resetState();

		// A human jump starts a new replay record; its hill field keeps the hill for the Replays menu.
		if (JumpScoring.isHumanJumper())
		{
			GameScreen.lastResult = new ResultRecord(JumpScoring.jumperName, Labels.getLabel("COUNTRY_SHORT_" + JumpData.countryCodes[JumpScoring.jumperCountry]));
			GameScreen.lastResult.hill = SlopeScene.hillIndex;
		}
	}

	@Override
	public final void tick(float deltaTime)
	{
		// A human jumper leaves this state only once posX is more than 5 past takeoffX; for others
		// any point past takeoffX is enough.
		float crashThreshold = 0;

		integrate(deltaTime);

		if (JumpScoring.isHumanJumper())
		{
			decreaseLean();
			crashThreshold = -5;
		}

		if (SlopeScene.jumper.takeoffX - posX < crashThreshold)
		{
			float jumpEnd = SlopeScene.jumper.landingStart + SlopeScene.jumper.landingLength;

			if (JumpScoring.isHumanJumper())
			{
				// With no FIRE press and easy mode off, Jumper2 starts at the current position
				// with half the speed and its last argument true. Otherwise it starts at full
				// speed, 2 units past the takeoff.
				if (!takeoffPressed && !OptionsMenu.easyMode)
					scene.setState(new Jumper2(scene, speed / 2, posX, jumpEnd, true));
				else
					scene.setState(new Jumper2(scene, speed, SlopeScene.jumper.takeoffX + 2, jumpEnd, false));
			}
			else
			{
				// A preset distance of 120 gives 2.4 and a factor of 1.4, so speed is (baseSpeed +
				// speedFactor * 1.4) / 3.6; the speedometer multiplies by the same 3.6 to show
				// km/h.
				float judgeDistance = JumpData.distances[JumpScoring.jumperIndex];
				float nominalDistance = judgeDistance / 50;

				float my = nominalDistance - 1;
				float hillYFactor = SlopeScene.jumper.baseSpeed + SlopeScene.jumper.speedFactor * my;

				speed = hillYFactor / 3.6f;

				scene.setState(new Jumper2(scene, speed, SlopeScene.jumper.takeoffX + 2, jumpEnd, false));
			}
		}

		updateLean(deltaTime);
	}

	@Override
	public final void paint(Graphics g)
	{
		if (JumpScoring.isHumanJumper())
			drawSpeedometer(g);

		HudDraw.drawSoftButtons(g,
				Labels.getLabel("SOFT_BUTTON_EXIT"),
				JumpScoring.isHumanJumper() ? null : Labels.getLabel("SOFT_BUTTON_NEXTSERIE"));
	}

	@Override
	public final void handleCommand(int action)
	{
		if (action == Canvas.FIRE)
		{
			if (SlopeScene.jumper.takeoffX - posX < 15)
				takeoffPressed = true;
		}
	}

	/**
	 * Releasing FIRE within 15 units before the takeoff jumps at once from the current position at
	 * the current speed.
	 */
	@Override
	public final void keyReleased(int keyCode)
	{
		if (JumpScoring.isHumanJumper())
		{
			if (keyCode == Canvas.FIRE)
			{
				if (SlopeScene.jumper.takeoffX - posX < 15)
				{
					float jumpEnd = SlopeScene.jumper.landingStart + SlopeScene.jumper.landingLength;
					scene.setState(new Jumper2(scene, speed, posX, jumpEnd, false));
				}
			}
		}
	}

	@Override
	public final void keyPressed(int keyCode)
	{
		// For a non-human jumper, soft button 2 stops sounds and runs JumpScoring.runJumpRound.
		if (!JumpScoring.isHumanJumper())
		{
			if (keyCode == Skoki3D.gameScreen.getGameAction(Skoki3D.softButton2Code))
			{
				Skoki3D.getInstance().stopAllSounds();
				JumpScoring.runJumpRound();
			}
		}
	}

	/**
	 * The Coriolis argument is 3 * |lean|, so lean -0.5 passes 1.5; any lean, either way, adds to
	 * it.
	 */
	private final void integrate(float deltaTime)
	{
		step(deltaTime, 3 * Math.abs(lean), true);
	}

	/**
	 * Acceleration points along the surface tangent (normalY, -normalX): gravity times normalX,
	 * minus the Coriolis argument. Position uses the constant-acceleration formula before velocity
	 * is updated. posY snaps to a surface picked in the checkForward direction, then in the
	 * opposite one; if neither is found, it keeps the free-flight y. Each step also turns the
	 * model, is broadcast unless the jumper is remote, and is appended to lastResult for local
	 * human jumps.
	 */
	private final void step(float deltaTime, float Coriolis, boolean checkForward)
	{
		final float g = 9.81f;

		// a = F/m (Newton's law)
		float accelX = normalX * g;

		float accX = +normalY * accelX - normalY * Coriolis;
		float accY = -normalX * accelX + normalX * Coriolis;

		// V(dt) = V(o) + a * dt (velocity change)
		// X(dt) = X(o) + V(dt) * dt (position change)
		float new_x = posX + velocityX * deltaTime + accX * deltaTime * deltaTime / 2;
		float new_y = posY + velocityY * deltaTime + accY * deltaTime * deltaTime / 2;

		velocityX += accX * deltaTime;
		velocityY += accY * deltaTime;

		speed = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);

		float x0a = posX;
		float y0a = posY;

		posX = new_x;

		if (true == SlopeScene.pickSurface(pointBuf, normalBuf, posX, new_y, checkForward))
		{
			posY = pointBuf[1];
			normalY = normalBuf[1];
			normalX = normalBuf[0];
		}
		else
		{
			posY = new_y;

			if (true == SlopeScene.pickSurface(pointBuf, normalBuf, posX, new_y, !checkForward))
			{
				posY = pointBuf[1];
				normalY = normalBuf[1];
				normalX = normalBuf[0];
			}
		}

		Skoki3D.getGameScreen().getWorld().getJumperModel().orientJumper(x0a, y0a, posX, posY);
		Skoki3D.getGameScreen().getWorld().getJumperModel().pickGround(x0a, y0a, true);

		BluetoothManager bluetooth = Skoki3D.getInstance().getBluetoothManager();

		if (bluetooth != null && !Skoki3D.getGameScreen().gameSession.isRemoteJumper())
			bluetooth.broadcast(new JumpEvent(x0a, y0a, posX, posY, 1));

		if (JumpScoring.isHumanJumper())
			if (!Skoki3D.getGameScreen().gameSession.isRemoteJumper())
			{
				GameScreen.lastResult.entries.addElement(new JumpEvent(x0a, y0a, posX, posY, 1));
			}
	}

	/**
	 * Drops 0.02 per call whatever the frame time, with a floor of -1; tick calls it only for
	 * human jumpers.
	 */
	private final void decreaseLean()
	{
		lean -= 0.02f;

		if (lean < -1)
			lean = -1;
	}

	/**
	 * Down takes priority over up, and either changes lean by 0.5 per second.
	 */
	private final void updateLean(float deltaTime)
	{
		if (Skoki3D.isDownHeld() && lean < 1)
		{
			lean += 0.5f * deltaTime;
			return;
		}

		if (Skoki3D.isUpHeld() && lean > -1)
			lean -= 0.5f * deltaTime;
	}

	private final void resetState()
	{
		velocityY = 0.0F;
		velocityX = 0.0F;

		// find the initial top surface
		SlopeScene.pickSurface(pointBuf, normalBuf, posX, posY, true);

		posY = pointBuf[1];
		normalY = normalBuf[1];
		normalX = normalBuf[0];
	}

	/**
	 * Lean picks one of eight images: -1 to -0.1 maps to images 3 down to 0, and 0.1 to 1 maps to
	 * 4 up to 7. Values between -0.1 and 0.1 draw none, and -0.7 draws image 2. The value shown is
	 * speed * 10 * 3.6 * 0.8, so a speed of 25 passes 720.
	 */
	public final void drawSpeedometer(Graphics g)
	{
		int index = -1;

		if (lean >= -1 && lean < -0.8f)
			index = 3;
		else if (lean >= -0.8f && lean < -0.6f)
			index = 2;
		else if (lean >= -0.6f && lean < -0.4f)
			index = 1;
		else if (lean >= -0.4f && lean < -0.1f)
			index = 0;
		else if (lean <= 1 && lean > 0.8f)
			index = 7;
		else if (lean <= 0.8f && lean > 0.6f)
			index = 6;
		else if (lean <= 0.6f && lean > 0.4f)
			index = 5;
		else if (lean <= 0.4f && lean > 0.1f)
			index = 4;

		int sizeX = Skoki3D.viewWidth / 2 - HudDraw.speedAxes[0].getWidth() / 2;
		int sizeY = FontSizes.getBodyFont().getHeight();

		int axesHeight = HudDraw.speedAxes[0].getHeight();

		if (index != -1)
			HudDraw.drawImage(g, HudDraw.speedAxes[index], sizeX, sizeY / 2);
		HudDraw.drawText(g, HudDraw.formatDistance((int) (speed * 10 * 3.6f * 0.8f)) + " km/h", sizeX, axesHeight + sizeY / 2, Graphics.TOP | Graphics.HCENTER, FontSizes.getBodyFont());
	}
}
