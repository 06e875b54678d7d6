package hello;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Simple 2D snow particle system drawn as small rectangles.
 *
 * Tracks particle positions and speeds, renders falling snow.
 */
public final class Snowfall {
	/**
	 * init() must run before render() or update(), which index arrays it allocates.
	 */
	private int flakeCount = 10;
	private int flakeSize = 1;
	private int[] flakeX;
	private int[] flakeY;
	private int[] flakeSpeed;
	/**
	 * One colour per speed value, indexed by speed - 1.
	 */
	private int[] flakeColors = new int[]{-3092225, -2565889, -986881, -460545, -1};

	/**
	 * Allocates flake arrays and assigns initial positions and speeds.
	 */
	public final boolean init(int count, int size) {
		Random random = new Random();
		this.flakeCount = count;
		this.flakeSize = size;
		this.flakeX = new int[this.flakeCount];
		this.flakeY = new int[this.flakeCount];
		this.flakeSpeed = new int[this.flakeCount];

		for (int i = 0; i < this.flakeCount; ++i) {
			// viewWidth and viewHeight must be positive, or nextInt throws.
			this.flakeX[i] = random.nextInt(Skoki3D.viewWidth);
			this.flakeY[i] = random.nextInt(Skoki3D.viewHeight) + Skoki3D.viewY;
			this.flakeSpeed[i] = random.nextInt(5) + 1;
		}

		return true;
	}

	/**
	 * Draws each flake as a small rectangle.
	 */
	public final void render(Graphics graphics) {
		for (int i = 0; i < this.flakeCount; ++i) {
			// Relies on init() keeping every speed within 1..5.
			graphics.setColor(this.flakeColors[this.flakeSpeed[i] - 1]);
			graphics.drawRect(this.flakeX[i], this.flakeY[i], this.flakeSize, this.flakeSize);
		}

	}

	/**
	 * Moves flakes downward and respawns them at the top.
	 */
	public final void update() {
		int bottom = Skoki3D.viewY + Skoki3D.viewHeight - 4;

		for (int i = 0; i < this.flakeCount; ++i) {
			// Moves 2 × speed pixels per call (2 to 10) whatever the frame time. A respawned flake
			// keeps its x.
			this.flakeY[i] += this.flakeSpeed[i] << 1;
			if (this.flakeY[i] > bottom) {
				this.flakeY[i] = Skoki3D.viewY;
			}
		}

	}
}
