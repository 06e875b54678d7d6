package hello;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * The one camera of the game screen and its views. Views 1 to 4 are the main cameras the player
 * picks with keys 7 and 9 (chase, side from afar, the jumper's eyes, side close); the game sets
 * the others itself: 0 the whole hill, 5 the start gate, 6 the results. Every view but 0 follows
 * the jumper, moving smoothly towards its place.
 */
public final class CameraController
{
	private static Camera camera = null;
	private static Transform transform = new Transform();
	private static float[] matrix = new float[16];

	private static int view = 0;
	private static int mainView = 1;

	private static float[] eye = new float[3];
	private static float[] target = new float[3];
	private static float[] wantedEye = new float[3];
	private static float[] jumper = new float[3];

	/** Seconds of the last frame; 0 snaps the camera to its place. */
	private static float frameTime = 0.0F;
	private static boolean snap = true;

	public static final void createCamera()
	{
		camera = new Camera();
		camera.setPerspective(60.0F, (float)Skoki3D.viewWidth / Skoki3D.viewHeight, 1.0F, 1500.0F);
	}

	public static final Camera getCamera()
	{
		return camera;
	}

	public static final Transform getTransform()
	{
		return transform;
	}

	public static final void getPosition(float[] out)
	{
		out[0] = eye[0];
		out[1] = eye[1];
		out[2] = eye[2];
	}

	/** Switches to a view at once, without moving there smoothly. */
	public static final void setView(int v)
	{
		view = v;
		snap = true;
	}

	public static final int getView()
	{
		return view;
	}

	/** Goes back to the main camera the player chose. */
	public static final void applyView()
	{
		setView(mainView);
	}

	/** Keys 7 and 9 step through the main cameras; during a jump the new one shows at once. */
	public static final void handleKey(int keyCode)
	{
		if (keyCode == Canvas.KEY_NUM7)
			mainView = mainView == 1 ? 4 : mainView - 1;
		else if (keyCode == Canvas.KEY_NUM9)
			mainView = mainView == 4 ? 1 : mainView + 1;
		else
			return;

		if (view >= 1 && view <= 4)
			setView(mainView);
	}

	public static final void setFrameTime(float deltaTime)
	{
		frameTime = deltaTime;
	}

	/**
	 * Places the camera for the current view and points it at its target.
	 */
	public static final void update()
	{
		JumperState hill = SlopeScene.jumper;
		if (hill == null)
			return;
		Skoki3D.getGameScreen().getWorld().getJumperModel().readTranslation(jumper);

		float x = jumper[0], y = jumper[1], z = hill.posZ;
		switch (view)
		{
		case 0:
			place(hill.takeoffX + 0.4F * hill.kPoint, 0.5F * hill.kPoint, z + 1.5F * hill.kPoint, hill.takeoffX + 0.4F * hill.kPoint, -0.4F * hill.kPoint, z);
			break;
		case 1:
			place(x - 14, y + 6, z + 3, x + 8, y - 3, z);
			break;
		case 2:
			place(x + 10, y - 10, z + 70, x, y, z);
			break;
		case 3:
			place(x, y + 1.5F, z, x + 10, y - 4, z);
			break;
		case 4:
			place(x - 3, y + 3, z + 18, x, y, z);
			break;
		case 5:
			place(x + 6, y + 3, z + 8, x, y, z);
			break;
		default:
			place(x + 22, y + 5, z + 12, x, y + 1, z);
		}
	}

	private static final void place(float ex, float ey, float ez, float tx, float ty, float tz)
	{
		wantedEye[0] = ex;
		wantedEye[1] = ey;
		wantedEye[2] = ez;
		// A tenth of a second brings the camera most of the way.
		float f = snap ? 1.0F : Math.min(1.0F, 8.0F * frameTime);
		snap = false;
		for (int i = 0; i < 3; i++)
			eye[i] += (wantedEye[i] - eye[i]) * f;
		target[0] = tx;
		target[1] = ty;
		target[2] = tz;
		lookAt();
	}

	/**
	 * The camera looks down its -z axis: its z axis points from the target back to the eye, x is
	 * up (world y) crossed with it, and y completes the frame.
	 */
	private static final void lookAt()
	{
		float bx = eye[0] - target[0], by = eye[1] - target[1], bz = eye[2] - target[2];
		float l = (float)Math.sqrt(bx * bx + by * by + bz * bz);
		if (l == 0)
			return;
		bx /= l;
		by /= l;
		bz /= l;
		float rx = bz, rz = -bx;
		l = (float)Math.sqrt(rx * rx + rz * rz);
		if (l == 0)
			return;
		rx /= l;
		rz /= l;
		float ux = by * rz, uy = bz * rx - bx * rz, uz = -by * rx;
		matrix[0] = rx;  matrix[1] = ux; matrix[2] = bx;  matrix[3] = eye[0];
		matrix[4] = 0;   matrix[5] = uy; matrix[6] = by;  matrix[7] = eye[1];
		matrix[8] = rz;  matrix[9] = uz; matrix[10] = bz; matrix[11] = eye[2];
		matrix[12] = 0;  matrix[13] = 0; matrix[14] = 0;  matrix[15] = 1;
		transform.set(matrix);
	}
}
