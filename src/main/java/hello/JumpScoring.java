/*
 * Holds the current jumper and the last jump's length, judge notes and points in static fields
 * that the other methods share. loadJumper fills the jumper fields from a result entry, rollJump
 * turns a given or simulated distance into five judge notes and a point total, and runJumpRound
 * repeats that for computer jumpers until a human jumper is up or the series ends. rollStyleGrade
 * and rollJump draw from one shared Random.
 */
package hello;

import java.util.Random;

public final class JumpScoring {

    public static final boolean isHumanJumper() {
        if (jumperKind == 2)
            return true;
        else
            return false;
    }

    public static final void loadJumper(ResultEntry resultentry) {
        jumperIndex = resultentry.jumperId;
        jumperName = JumpData.getName(resultentry.jumperId);
        jumperCountry = JumpData.getCountry(resultentry.jumperId);
        // A negative jumper id marks a human jumper (kind 2). Any other id gets kind 1.
        if (jumperIndex < 0)
            jumperKind = 2;
        else
            jumperKind = 1;
        // runJumpRound holds simulatingJumps true throughout, so no skin is applied here while computer
        // jumps are simulated.
        if (Skoki3D.skinChangeEnabled && !OptionsMenu.minGraphics && !Skoki3D.simulatingJumps)
            Skoki3D.getGameScreen().getWorld().getJumperModel().setSkin(resultentry.appearance);
    }

    // A distance of -1 lets the jump be simulated from the given skill.
    public static final void rollJump(float distance, int grade, float skill) {
        if (distance == -1F) {
            // Skill is scaled so that 80 gives the base speed: skill 100 yields an offset of 1 and
            // a speed of baseSpeed plus one speedGain, then dividing by 3.6 turns km/h into m/s;
            // spread is one of 0.01 to 0.05.
            float skillFactor = skill / 20F;
            float speedOffset = skillFactor - 4F;
            float speed = SlopeScene.jumper.baseSpeed + SlopeScene.jumper.speedGain * speedOffset;
            speed /= 3.6F;
            float spread = (rng.nextInt(5) + 1) / 100F;
            distance = SlopeScene.computeLandingDistance(spread, speed);
        }
        jumpLength = distance;
        fillJudgeScores(2.0F, styleScores, grade);
        // jumpPoints receives the point total from computePoints, not metres.
        jumpPoints = computePoints(SlopeScene.jumper.kPoint, jumpLength, styleScores);
    }

    private static final void fillJudgeScores(float bonus, float scores[], int grade) {
        for (int k = 0; k < 5; k++) {
            // Each note is 15 plus bonus plus one of -1.0 to 1.5 in half steps, so with bonus 2 it
            // lies in 16 to 18.5; grade 0 then lowers it by 10, grade 2 keeps it and any other
            // grade lowers it by 2.
            scores[k] = 15F + bonus + (rng.nextInt(6) * 0.5F - 1.0F);
            if (grade == 0)
                scores[k] -= 10F;
            else
            if (grade == 2)
                scores[k] -= 0.0F;
            else
                scores[k] -= 2.0F;
        }

    }

    private static final float computePoints(float kPoint, float distance, float scores[]) {
        // These starting extremes assume notes between 0 and 20.
        float highest = 0.0F;
        float lowest = 20F;
        float styleSum = 0.0F;
        for (int i = 0; i < 5; i++) {
            lowest = Math.min(lowest, scores[i]);
            highest = Math.max(highest, scores[i]);
            styleSum += scores[i];
        }

        // the best and the worst judge note are not counted
        styleSum -= lowest;
        styleSum -= highest;
        float pointsPerMeter;
        float basePoints;
        // Distance points start from a base at the K-point and add or lose a per-metre rate; e.g.
        // kPoint 120 and distance 125 give 60 + 1.8 * 5 = 69.0.
        if (kPoint >= 185F) {
            pointsPerMeter = 1.2F;
            basePoints = 120F;
        } else
        if (kPoint <= 90F) {
            pointsPerMeter = 2.0F;
            basePoints = 60F;
        } else {
            pointsPerMeter = 1.8F;
            basePoints = 60F;
        }
        float points = basePoints + pointsPerMeter * (distance - kPoint);
        // The cast truncates toward zero at one decimal, so 69.04 becomes 69.0 and -3.27 becomes
        // -3.2.
        points = (int)(points * 10F);
        points /= 10F;
        float total = points + styleSum;
        if (total < 0.0F)
            return 0.0F;
        else
            return total;
    }

    public static final int rollStyleGrade() {
        // jumperIndex has to be non-negative, which holds for the computer jumpers runJumpRound
        // rolls for; a first roll below the skill level, chance level/101, gives grade 2,
        // otherwise a second roll with chance level/404 gives grade 0, else grade 1.
        int i = JumpData.skillLevels[jumperIndex];
        int j = rng.nextInt(101);
        if (j < i)
            return 2;
        j = rng.nextInt(404);
        if (j < i)
            return 0;
        else
            return 1;
    }

    // Simulates computer jumpers until the series ends or a human jumper is up.
    public static final void runJumpRound() {
        // The flag stays set through the whole loop and is cleared after either exit.
        Skoki3D.simulatingJumps = true;
        while (true) {
            if (Skoki3D.getGameScreen().gameSession.useCurrentItem() == -1) {
                Skoki3D.getGameScreen().setScene(new SerieResultsState());
                CameraController.setView(0);
                break;
            }
            // While isHumanJumper is false, the jumper is simulated, stored and skipped. Once it is
            // true, the turn is handed to JumpGameState.
            if (!isHumanJumper()) {
                rollJump(-1F, rollStyleGrade(), JumpData.skillLevels[jumperIndex]);
                Skoki3D.getGameScreen().gameSession.storeResult();
                Skoki3D.getGameScreen().gameSession.incrementCount();
                continue;
            }
            if (Skoki3D.skinChangeEnabled && !OptionsMenu.minGraphics)
                Skoki3D.getGameScreen().getWorld().getJumperModel().setSkin(Skoki3D.getGameScreen().gameSession.currentItem().appearance);
            Skoki3D.getGameScreen().setScene(new JumpGameState());
            break;
        }
        Skoki3D.simulatingJumps = false;
    }

    public static String jumperName     = new String("Test");
    public static int jumperIndex       = 0;
    public static int jumperCountry        = 0;
    public static int jumpCount         = 0;
    public static int jumperKind         = 0;
    public static int jumpPlace        = 0;
    public static float jumpLength       = 0.0F;
    public static float styleScores[]   = new float[5];
    private static Random rng           = new Random();
    public static float jumpPoints    = 0.0F;
}
