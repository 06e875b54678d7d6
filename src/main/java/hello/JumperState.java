package hello;

/**
 * One hill: the figures SlopeScene builds it from, the take-off and landing figures the jump reads,
 * and the hill's light and sky. Lengths are in metres (scene units), angles in radians; the inrun
 * runs down along +x and the table edge lies at height 0.
 */
public final class JumperState
{
	/**
	 * K points of the 20 hills, in BestResultsMenu.hillKeys order. From K 185 on a hill is a
	 * flying hill.
	 */
	public static final int[] hillSizes = { 120, 124, 125, 125, 120, 125, 120, 125, 185, 120, 125, 120, 130, 125, 185, 116, 120, 120, 185, 185 };

	/**
	 * Time of day of each hill: 0 day, 1 grey sky, 2 evening, 3 night under floodlights.
	 */
	private static final int[] hillLook = { 3, 1, 0, 0, 2, 1, 3, 2, 0, 2, 0, 3, 2, 3, 0, 1, 3, 1, 0, 0 };
	private static final int[] skyColors = { 0xFF8CB8E8, 0xFFB0B8C4, 0xFFE0A878, 0xFF182040 };
	private static final int[] sunColors = { 0xFFFFFFF0, 0xFFD0D0D8, 0xFFFFC890, 0xFFC0C8FF };
	private static final int[] fillColors = { 0xFF909090, 0xFFA0A0A8, 0xFF806860, 0xFF505870 };

	/* inrun: from (posX, posY, posZ) down along angle (from straight down) for legLength, the start
	 * gate armLength down it, then the take-off arc of tipRadius to the table edge */
	public float posX, posY, posZ;
	public float angle, legLength, armLength, tipRadius, width, thickness;
	public int rampSegments;
	public float anchorX, anchorY, anchorZ, rampTop, rampSpan, rampDepth;
	public int frontBand, sideBand;

	/* landing profile: the post under the table, the knoll (an arc of bandLength through
	 * bandAngle), the landing slope (bladeLength at bladeAngle from straight down), the outrun
	 * arc of frameDepth and the flat of overhang */
	public float postHeight, landingX, landingY;
	public float bandLength, bandAngle, startWidth, endWidth, bandReach, bandHeight, bandDepth;
	public int bandSegments, bottomBand, topBand, edgeBand;
	public float bladeLength, bladeAngle, tipX, tipY, sideWidth, skiReach, skiWidth, skiDepth;
	public float frameDepth, tipWidth, tipRampTop, tipRampSpan, tipRampDepth;
	public int frameSegments, postSegments;
	public float endX, endY, overhang, tipHeight, sideSpan;

	/** Metres from the table to tipX, the end of the landing slope. */
	public int gridCount;

	/* the jump */
	public float takeoffX, landingStart, landingLength;
	/** km/h off the table at skill 80, then per 20 points of skill and per 50 of JumpData.distances. */
	public float baseSpeed, speedGain, speedFactor;
	public float kPoint, criticalPoint, hillSize;
	/** z of the jumper's line down the hill. */
	public float trackZ;

	/* surroundings */
	public float hillX, hillY, hillZ, bannerX, bannerY;
	public float fogNear, fogFar;
	public int fogColor, skyColor, sunLightColor, fillLightColor, backgroundId;

	public static final JumperState create(int hill)
	{
		JumperState s = new JumperState();
		int k = hillSizes[hill];
		boolean flying = k >= 185;
		s.kPoint = s.criticalPoint = s.hillSize = k;

		// Environment hands initScene these offsets as posX and posZ.
		s.posX = -15 * Constants.limit;
		s.posZ = s.trackZ = s.hillZ = -2 * Constants.limit;

		// Landing slope: 35 degrees (38 on flying hills), ending K/5 past the K point.
		s.postHeight = 3;
		s.bandAngle = flying ? 0.66f : 0.61f;
		s.bladeAngle = 1.5708f - s.bandAngle;
		s.bandLength = flying ? 45 : 40;
		s.gridCount = k + k / 5;
		s.bladeLength = s.gridCount - s.bandLength * s.bandAngle;
		s.frameDepth = 0.4f * k;
		s.overhang = 80;

		// Speed off the table that carries a flight with no lift from the table to K on this
		// slope, d = 2 v^2 tan(b) / (g cos(b)): the computer jumpers' speed at skill 80.
		float cos = (float)Math.cos(s.bandAngle);
		float sin = (float)Math.sin(s.bandAngle);
		float v = (float)Math.sqrt(k * 9.81f * cos * cos / (2 * sin));
		s.baseSpeed = v * 3.6f;
		s.speedGain = 0.04f * s.baseSpeed;
		s.speedFactor = s.speedGain;

		// Inrun at 45 degrees. The take-off keeps 9/10 of the inrun speed; from a gate this high a
		// clean run and a steady flight carry a player up to a fifth past K.
		s.angle = 0.7854f;
		s.tipRadius = k / 2;
		s.armLength = 10;
		float drop = (1.08f * v / 0.9f) * (1.08f * v / 0.9f) / (2 * 9.81f);
		float arcDrop = s.tipRadius * (1 - (float)Math.sin(s.angle));
		s.legLength = s.armLength + (drop - arcDrop) / (float)Math.cos(s.angle);
		s.posY = s.legLength * (float)Math.cos(s.angle) + arcDrop;
		s.takeoffX = s.posX + s.legLength * (float)Math.sin(s.angle) + s.tipRadius * (float)Math.cos(s.angle);
		s.landingStart = -s.postHeight;
		s.landingLength = s.postHeight;

		// Where buildLandingHill ends the outrun; the trees stand past it.
		float tipX = s.takeoffX + s.bandLength * sin + s.bladeLength * cos;
		float tipY = -s.postHeight - s.bandLength * (1 - cos) - s.bladeLength * sin;
		s.bannerX = tipX + s.frameDepth * sin + s.overhang;
		s.bannerY = tipY - s.frameDepth * (1 - cos);
		s.hillX = s.takeoffX;
		s.hillY = -s.postHeight;

		s.width = 6;
		s.thickness = 12;
		s.rampSegments = 8;
		s.anchorX = 1.5f;
		s.anchorY = 20;
		s.anchorZ = 1;
		s.rampTop = 1.5f;
		s.rampSpan = 10;
		s.rampDepth = 1;
		s.frontBand = 0;
		s.sideBand = hill % 2 == 0 ? 4 : 3;
		s.startWidth = 20;
		s.endWidth = 36;
		s.bandSegments = 12;
		s.bandReach = 2;
		s.bandHeight = 10;
		s.bandDepth = 1;
		s.bottomBand = 1;
		s.sideWidth = 44;
		s.topBand = flying ? 5 : 1;
		s.skiReach = 2;
		s.skiWidth = 20;
		s.skiDepth = 1;
		s.tipWidth = 56;
		s.frameSegments = 8;
		s.tipRampTop = 2;
		s.tipRampSpan = 10;
		s.tipRampDepth = 1;
		s.edgeBand = 2;
		s.tipHeight = 70;
		s.sideSpan = 3;
		s.postSegments = 8;

		int look = hillLook[hill];
		s.skyColor = s.fogColor = skyColors[look];
		s.sunLightColor = sunColors[look];
		s.fillLightColor = fillColors[look];
		s.backgroundId = look + 1;
		s.fogNear = look == 1 ? 100 : 200;
		s.fogFar = look == 1 ? 500 : 900;
		return s;
	}
}
