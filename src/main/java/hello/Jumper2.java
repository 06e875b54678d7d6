package hello;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Handles jumper physics, input, and landing/flight transitions.
 *
 * Manages jump simulation, rendering, and event broadcasting.
 */
public final class Jumper2 implements Screen2 {
	private static Random random = new Random();
	JumpGameState scene = null;
	private float lean = 0.0F;
	private int landingState = -1;
	private float velocityX = 0.0F;
	private float velocityY = 0.0F;
	private float posX = 0.0F;
	private float posY = 0.0F;
	private float[] trackX = new float[3];
	private float[] trackY = new float[3];
	private float speed = 0.0F;
	private boolean missedTakeoff;
	public float accumulator = 0.0F;
	public boolean firstStepOfTick = true;

	/**
	 * Creates the jumper with the initial speed and position.
	 */
	public Jumper2(JumpGameState scene, float launchSpeed, float startX, float startY, boolean missedTakeoff) {
		this.posX = startX;
		this.posY = startY;
		this.speed = launchSpeed;
		this.scene = scene;
		this.missedTakeoff = missedTakeoff;
	}

	/**
	 * Sets the jumper model state and initializes the launch velocity.
	 */
	public final void onEnter() {
		// The scene state must be set before the launch velocity is computed.
		if (!this.missedTakeoff) {
			Skoki3D.getGameScreen().getWorld().getJumperModel().setJumperIndex(2);
		} else {
			Skoki3D.getGameScreen().getWorld().getJumperModel().setJumperIndex(4);
		}
		this.initVelocity();
	}

	/**
	 * Handles input commands; no-op in this implementation.
	 */
	public final void handleCommand(int command) {
	}

	/**
	 * Advances physics with a fixed timestep and applies steering.
	 */
	public final void tick(float dt) {
		// Only the first fixed step of a tick runs with firstStepOfTick true, so events are broadcast
		// or recorded at most once per tick.
		firstStepOfTick = true;
		accumulator += dt;
		// Fixed 0.05 s steps drain the accumulator; a step that lands stops the loop without
		// subtracting its time. With dt 0.12 from 0, two steps run and 0.02 carries over.
		while (accumulator > 0.05F && !this.step(0.05F)) {
			accumulator -= 0.05F;
			firstStepOfTick = false;
		}

		// Steering is live only while isHumanJumper() is true: LEFT and RIGHT move lean by 40
		// units per second, clamped to -40..40.
		if (JumpScoring.isHumanJumper()) {
			this.pushLeanOut(dt);
			if (Skoki3D.isLeftHeld()) {
				lean -= 40.0F * dt;
			} else if (Skoki3D.isRightHeld()) {
				lean += 40.0F * dt;
			}

			if (lean < -40.0F) {
				lean = -40.0F;
			}

			if (lean > 40.0F) {
				lean = 40.0F;
			}
		}

	}

	/**
	 * Pushes lean further away from neutral, clamped to the steering range.
	 */
	private final void pushLeanOut(float dt) {
		// A lean of exactly 0 counts as the negative side, so it starts drifting to -1. Each call
		// moves it by 1 whatever dt is.
		if (lean <= 0.0F) {
			lean -= 1.0F;
		} else if (lean > 0.0F) {
			lean += 1.0F;
		}

		if (lean < -40.0F) {
			lean = -40.0F;
		}

		if (lean > 40.0F) {
			lean = 40.0F;
		}

	}

	/**
	 * Renders the landing steering HUD and soft buttons.
	 */
	public final void paint(Graphics graphics) {
		if (JumpScoring.isHumanJumper()) {
			this.renderLanding(graphics, (int) lean);
		}

		HudDraw.drawSoftButtons(graphics, Labels.getLabel("SOFT_BUTTON_EXIT"), JumpScoring.isHumanJumper() ? null
				: Labels.getLabel("SOFT_BUTTON_NEXTSERIE"));
	}

	/**
	 * Handles landing input to set landing style/dynamics.
	 */
	public final void keyReleased(int key) {
		float distance;
		// FIRE switches landingState from -1 to 1, then from 1 to 2, only while the probed
		// distance to the slope is strictly between 0 and 10.
		if (JumpScoring.isHumanJumper() && (landingState == -1 || landingState == 1)
				&& (distance = SlopeScene.probeDistance(posX, posY)) > 0.0F && distance < 10.0F && key == Canvas.FIRE) {
			if (landingState == 1) {
				landingState = 2;
			} else {
				landingState = 1;
			}
		}

	}

	/**
	 * Starts the next series when the soft button is pressed.
	 */
	public final void keyPressed(int key) {
		// The next series can be started only while isHumanJumper() is false.
		if (!JumpScoring.isHumanJumper() && key == Skoki3D.gameScreen.getGameAction(Skoki3D.softButton2Code)) {
			Skoki3D.getInstance().stopAllSounds();
			JumpScoring.runJumpRound();
		}

	}

	/**
	 * Steps simulation forward; returns true when a landing is detected.
	 */
	private final boolean step(float dt) {
		float accel = 9.81F;
		float extraAccel;
		// Lean adds |lean|/4 to gravity, so a full lean of 40 gives 9.81 + 10 = 19.81.
		if ((extraAccel = this.lean / 4.0F) < 0.0F) {
			extraAccel *= -1.0F;
		}

		accel += extraAccel;
		float x = this.velocityX * dt + this.posX;
		// Constant-acceleration step; velocityY is reduced only after the new y is computed.
		float y = this.velocityY * dt - accel * dt * dt / 2.0F + this.posY;
		this.velocityY -= accel * dt;
		Skoki3D.getGameScreen().getWorld().getJumperModel().pickGround(x, y, false);
		int segment = SlopeScene.pickDirection(this.trackX, this.trackY, x, y, this.posX, this.posY);
		// Any value other than -1 is handled as touchdown.
		if (segment != -1) {
			// An unchosen landing (-1) becomes 0 here unless easy mode is on.
			if (JumpScoring.isHumanJumper() && !OptionsMenu.easyMode
					&& (landingState == -1 || landingState == 0)) {
				landingState = 0;
			}

			if (!JumpScoring.isHumanJumper()) {
				landingState = JumpScoring.rollStyleGrade();
			}

			float jumpDistance = SlopeScene.snapToGrid(this.trackX[0], this.trackY[0]);
			JumpScoring.rollJump(jumpDistance, landingState, 0.0F);
			boolean hitTarget = SlopeScene.jumper.criticalPoint <= jumpDistance;
			// On landing the position is left at the last airborne point, and orientJumper gets both the
			// old and the new points.
			Skoki3D.getGameScreen().getWorld().getJumperModel().orientJumper(this.posX, this.posY, x, y);
			scene.setState(new JumpState(this.posX, this.posY, this.velocityX, this.velocityY,
					(landingState == 0) | this.missedTakeoff, hitTarget, landingState));
			return true;
		} else {
			this.posX = x;
			this.posY = y;
			Skoki3D.getGameScreen().getWorld().setJumperPosition(x, y);
			BluetoothManager bluetooth;
			// Broadcasts need a Bluetooth manager, the first step of the tick and a jumper on
			// this phone. A missed take-off starts its event 2 units behind x.
			if (this.firstStepOfTick && (bluetooth = Skoki3D.getInstance().getBluetoothManager()) != null
					&& !Skoki3D.getGameScreen().gameSession.isRemoteJumper()) {
				JumpEvent event;
				if (!this.missedTakeoff) {
					event = new JumpEvent(x, y, x, y, Skoki3D.getGameScreen().getWorld().getJumperModel().getJumperIndex());
				} else {
					event = new JumpEvent(x - 2.0F, y, x, y, Skoki3D.getGameScreen().getWorld().getJumperModel().getJumperIndex());
				}
				bluetooth.broadcast(event);
			}
			if (this.firstStepOfTick && JumpScoring.isHumanJumper() && !Skoki3D.getGameScreen().gameSession.isRemoteJumper()) {
				GameScreen.lastResult.entries.addElement(new JumpEvent(x - 2.0F, y, x, y,
						Skoki3D.getGameScreen().getWorld().getJumperModel().getJumperIndex()));
			}
			return false;
		}
	}

	/**
	 * Initializes launch velocity from the launch speed and a small angle.
	 */
	private final void initVelocity() {
		float vel = this.speed;
		float angle = 0.03F;
		if (!JumpScoring.isHumanJumper()) {
			// Gives an angle from 0.01 to 0.05 radians. Otherwise the angle is 0.03 and the speed
			// is cut by 10%: speed 20 gives vx ≈ 17.99 and vy ≈ 0.54.
			angle = (float) (random.nextInt(5) + 1) / 100;
		} else {
			vel *= 0.9F;
		}

		this.velocityX = vel * (float) Math.cos(angle);
		this.velocityY = vel * (float) Math.sin(angle);
	}

	/**
	 * Draws the steering wheel UI reflecting current lean angle.
	 */
	public final void renderLanding(Graphics graphics, int lean) {
		int baseY = Skoki3D.viewY + Skoki3D.viewHeight - Font.getDefaultFont().getHeight();
		// Maps lean -40..40 to plus or minus half the sprite width with the sign flipped. A lean
		// of -40 moves the axe left by half its width.
		int axeShift = (int) (lean / -40.0F
				* (HudDraw.steeringSprite.getWidth() >> 1));
		HudDraw.steeringSprite
				.setRefPixelPosition(Skoki3D.viewWidth - HudDraw.steeringSprite.getWidth() >> 1,
						baseY - HudDraw.steeringSprite.getHeight());
		HudDraw.steeringAxeSprite
				.setRefPixelPosition(
						(Skoki3D.viewWidth - HudDraw.steeringAxeSprite.getWidth() >> 1) - axeShift,
						baseY - HudDraw.steeringSprite.getHeight()
								- HudDraw.steeringAxeSprite.getHeight());
		HudDraw.steeringSprite.paint(graphics);
		HudDraw.steeringAxeSprite.paint(graphics);
	}
}
