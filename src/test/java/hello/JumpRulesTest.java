/*
 * Checks the jump rules directly, without the running game, by setting the static state they share
 * and calling them. The state is SlopeScene.jumper, which build and points replace, plus
 * JumpScoring's styleScores, jumpPoints and jumpLength, which rollJump fills. The rules covered
 * are distance points against K, the five style notes, metres snapped to the hill's grid, and
 * flight length by skill on each of the 20 hills. Each test first sets the hill it reads, so the
 * order of the tests does not matter.
 */
package hello;

import static org.junit.Assert.*;

import org.junit.Test;

/** The rules a jump rests on: points and notes, metres on the hill, and the flights over each hill. */
public class JumpRulesTest {

	/**
	 * Sets up hill index hill and returns the JumperState that initScene leaves in
	 * SlopeScene.jumper. Later calls in the same test read that static jumper.
	 */
	private static JumperState build(int hill) {
		SlopeScene.initScene(null, hill, -15 * Constants.limit, -2 * Constants.limit);
		return SlopeScene.jumper;
	}

	/** The three middle notes of the last jump. */
	private static float style() {
		// min starts at 20 and max at 0, so any note within that range replaces both on the first
		// pass.
		float sum = 0, min = 20, max = 0;
		for (int i = 0; i < 5; i++) {
			sum += JumpScoring.styleScores[i];
			min = Math.min(min, JumpScoring.styleScores[i]);
			max = Math.max(max, JumpScoring.styleScores[i]);
		}
		// Leaves the three middle notes. For example, notes 17, 17.5, 18, 18 and 16.5 sum to 87,
		// and removing 16.5 and 18 gives 52.5.
		return sum - min - max;
	}

	/**
	 * Uses a fresh jumper for the hill with K overridden, so the rate per metre follows kPoint.
	 * Subtracting the middle notes leaves only the distance part of jumpPoints.
	 */
	private static float points(int hill, float kPoint, float distance) {
		SlopeScene.jumper = JumperState.create(hill);
		SlopeScene.jumper.kPoint = kPoint;
		JumpScoring.rollJump(distance, 1, 0);
		return JumpScoring.jumpPoints - style();
	}

	@Test
	public void pointsPerMetreFollowTheHillSize() {
		// 125 − 120 = 5 metres over K, times 1.8 is 9, plus 60 is 69.
		assertEquals("large hill: 60 at K, 1.8 a metre", 69.0F, points(0, 120, 125), 0.01F);
		// 5.37 × 1.8 = 9.666, so the total is 69.666. It is cut to 69.6, not rounded to 69.7.
		assertEquals("cut to one decimal", 69.6F, points(0, 120, 125.37F), 0.01F);
		// 175 − 185 = −10 metres, times 1.2 is −12, so 120 − 12 = 108.
		assertEquals("flying hill: 120 at K, 1.2 a metre", 108.0F, points(8, 185, 175), 0.01F);
		// Hill index 0 again, but K 90 gives 2 a metre: −10 × 2 = −20, and 60 − 20 = 40. The rate
		// is chosen by K, not by the hill index.
		assertEquals("normal hill: 2 a metre", 40.0F, points(0, 90, 80), 0.01F);
		SlopeScene.jumper = JumperState.create(0);
		JumpScoring.rollJump(40, 0, 0);
		// A distance far under K gives a negative sum, which is clamped to zero and includes the
		// style notes.
		assertEquals("a short fall scores nothing", 0.0F, JumpScoring.jumpPoints, 0);
	}

	@Test
	public void fiveNotesPerGradeAndTheBestAndWorstDoNotCount() {
		SlopeScene.jumper = JumperState.create(0);
		float[] low = { 16, 14, 6 }, high = { 18.5F, 16.5F, 8.5F };
		// Each grade is rolled 20 times because the notes vary from roll to roll. Every note must
		// fall in its grade's range and be a whole or a half: note × 2 must be an integer.
		int[] grades = { 2, 1, 0 };
		for (int g = 0; g < 3; g++)
			for (int roll = 0; roll < 20; roll++) {
				JumpScoring.rollJump(120, grades[g], 0);
				float sum = 0, min = 99, max = -99;
				for (int i = 0; i < 5; i++) {
					float note = JumpScoring.styleScores[i];
					assertTrue("grade " + grades[g] + ": " + note, note >= low[g] && note <= high[g] && note * 2 == (int) (note * 2));
					sum += note;
					min = Math.min(min, note);
					max = Math.max(max, note);
				}
				// On hill 0 at 120 metres the distance part is 60, so the total is 60 plus the
				// three middle notes, never below zero.
				assertEquals(Math.max(0, 60 + sum - min - max), JumpScoring.jumpPoints, 0.001F);
				// A distance passed in is kept as the jump's length.
				assertEquals(120, JumpScoring.jumpLength, 0);
			}
	}

	@Test
	public void snapToGridGivesMetresInHalfSteps() {
		JumperState hill = build(0);
		// The width of one metre on the grid, which lets the asserts below place points at a
		// chosen number of metres.
		float metre = (hill.tipX - hill.landingX) / hill.gridCount;
		assertEquals(0, SlopeScene.snapToGrid(hill.landingX, 0), 0);
		assertEquals(hill.gridCount, SlopeScene.snapToGrid(hill.tipX, hill.tipY), 0.001F);
		// Snapping goes down to the half metre: 60.7 becomes 60.5 and 60.4 becomes 60.0.
		assertEquals(60.5F, SlopeScene.snapToGrid(hill.landingX + 60.7F * metre, 0), 0);
		assertEquals(60.0F, SlopeScene.snapToGrid(hill.landingX + 60.4F * metre, 0), 0);
		assertEquals("before the table counts 0", 0, SlopeScene.snapToGrid(hill.landingX - 0.4F * metre, 0), 0);
	}

	@Test
	public void everyHillIsJumpableAndSkillAndFlyingHillsGoFurther() {
		float[] atK = new float[20];
		for (int h = 0; h < 20; h++) {
			JumperState hill = build(h);
			int k = JumperState.hillSizes[h];
			// The take-off point must equal landingX, and the landing slope's start plus its
			// length must meet the post's top.
			assertEquals("the take-off is the table's edge", hill.landingX, hill.takeoffX, 0.001F);
			assertEquals(hill.landingY + hill.postHeight, hill.landingStart + hill.landingLength, 0.001F);

			// A flight from the hill's own base speed must land within 5 percent of K; on K120
			// that is ±6 metres.
			atK[h] = SlopeScene.computeLandingDistance(0.03F, hill.baseSpeed / 3.6F);
			assertEquals("skill 80 lands near K" + k, k, atK[h], 0.05F * k);
			// A distance of −1 makes rollJump fly the jump from the skill. Skill 99 must go more
			// than 4 metres past that K flight but stay on the grid.
			JumpScoring.rollJump(-1, 1, 99);
			assertTrue("skill 99 on hill " + h, JumpScoring.jumpLength > atK[h] + 4 && JumpScoring.jumpLength < hill.gridCount);
			// Skill 40 lands between 0.6 K and 10 metres short of the K flight.
			JumpScoring.rollJump(-1, 1, 40);
			assertTrue("skill 40 on hill " + h, JumpScoring.jumpLength > 0.6F * k && JumpScoring.jumpLength < atK[h] - 10);
		}
		// The last hill must fly more than 50 metres past the first.
		assertTrue("Planica flies further than Kuusamo", atK[19] > atK[0] + 50);
		// A flight with no touchdown within the simulated time returns −1.
		assertEquals("no touchdown within 19.9 s", -1, SlopeScene.computeLandingDistance(1.5F, 100), 0);
	}
}
