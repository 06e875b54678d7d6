/*
 * Shows one jump's result panel, then moves on to the next jump or to the series results. On entry
 * it builds the text lines and switches the camera. A jump that is not remote is broadcast as a
 * ResultStats when a Bluetooth manager exists, and a human local jump is also added through
 * GameScreen.addResult. The scene advances on a key press from a non-client, when the timer fires,
 * or when onEvent gets a packet of type 67. A server's key press also broadcasts an IntState.
 */
package hello;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Results screen shown after a jump. It is also its own TimerTask, so outside a Bluetooth game it can
 * move on without a key press after delayMillis.
 */
public final class JumpResultsState extends TimerTask implements Screen {
    /**
     * 14000 ms, so the timer advances after 14 seconds.
     */
    private long delayMillis = 14000L;
    private Timer timer;
    /**
     * Incremented by each update call and drives the record blink.
     */
    private int frameCounter = 0;
    private Image countryFlag;
    private String countryName;
    private String playerName;
    private boolean showHillRecord;
    /**
     * Built once in onEnter. The single-line fields are used when the font fit flag is 1, and the
     * multi-line fields otherwise.
     */
    private String nameLineSingle = "";
    private String resultLineSingle = "";
    private String stylesLineMulti = "";
    private String resultLineMulti = "";

    public JumpResultsState(boolean showHillRecord) {
        this.showHillRecord = showHillRecord;
    }

    public final String getTitle() {
        return "ShowJumpResultsGameState";
    }

    public final void onEnter() {
        buildResultTexts();
        CameraController.setView(6);
        // The timer is only armed outside a Bluetooth game. Scheduling the same TimerTask a second
        // time throws IllegalStateException, so onEnter must run only once per instance.
        if (!Skoki3D.isBluetoothGame()) {
            this.timer = new Timer();
            this.timer.schedule(this, this.delayMillis);
        }

        BluetoothManager bt;
        // Skipped for a remote jumper, so a received jump is not sent back out.
        if (null != (bt = Skoki3D.getInstance().getBluetoothManager()) && !Skoki3D.getGameScreen().gameSession.isRemoteJumper()) {
            ResultStats rec = new ResultStats();
            rec.bestDistance = JumpScoring.jumpLength;
            rec.bestPlace = JumpScoring.jumpPlace;
            rec.points = JumpScoring.jumpPoints;

            for (int i = 0; i < 5; ++i) {
                rec.styleScores[i] = JumpScoring.styleScores[i];
            }

            bt.broadcast(rec);
        }

        // A separate ResultStats from the broadcast one is stored in lastResult before that result
        // is added.
        if (JumpScoring.isHumanJumper() && !Skoki3D.getGameScreen().gameSession.isRemoteJumper()) {
            ResultStats p = new ResultStats();
            p.bestDistance = JumpScoring.jumpLength;
            p.bestPlace = JumpScoring.jumpPlace;
            p.points = JumpScoring.jumpPoints;

            for (int i = 0; i < 5; ++i) {
                p.styleScores[i] = JumpScoring.styleScores[i];
            }

            GameScreen.lastResult.stats = p;
            GameScreen.addResult(GameScreen.lastResult);
        }
    }

    public final void onExit() {
    }

    public final void update(float delta) {
        ++this.frameCounter;
    }

    public final void paint(Graphics g) {
        if (this.showHillRecord) {
            this.drawRecordBlink(g);
        }

        this.drawResults(g);
        String rightLabel = null;
        String leftLabel;
        // Both roles show Exit on the left, but only non-clients get Next, matching handleKeyDown,
        // where clients ignore keys.
        if (Skoki3D.isBluetoothClient()) {
            leftLabel = Labels.getLabel("SOFT_BUTTON_EXIT");
        } else {
            leftLabel = Labels.getLabel("SOFT_BUTTON_EXIT");
            rightLabel = Labels.getLabel("SOFT_BUTTON_NEXT");
        }

        HudDraw.drawSoftButtons(g, leftLabel, rightLabel);
    }

    public final void handleKeyDown(int k) {
        // Keys do nothing on a Bluetooth client. Cancelling the timer first stops run() from
        // switching the scene a second time.
        if (!Skoki3D.isBluetoothClient()) {
            if (this.timer != null) {
                this.timer.cancel();
            }

            if (!Skoki3D.getGameScreen().gameSession.isFinished()) {
                Skoki3D.getGameScreen().setScene(new JumpGameState());
            } else {
                Skoki3D.getGameScreen().setScene(new SerieResultsState());
            }
        }

        // After a key press, a server broadcasts an IntState whether or not it is also advancing
        // its own scene.
        if (Skoki3D.isBluetoothServer()) {
            Skoki3D.getInstance().getBluetoothManager().broadcast(new IntState());
        }

    }

    public final void handleKeyUp(int keyCode) {
    }

    public final void handleCommand(int command) {
    }

    public final void onQuit() {
        // Leaving the game cancels the timer, so run() does not switch a scene that is gone.
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Runs on the Timer's background thread and picks the next scene the same way handleKeyDown
     * does.
     */
    public final void run() {
        // Ends the timer's thread once this task has run.
        this.timer.cancel();
        if (!Skoki3D.getGameScreen().gameSession.isFinished()) {
            Skoki3D.getGameScreen().setScene(new JumpGameState());
        } else {
            Skoki3D.getGameScreen().setScene(new SerieResultsState());
        }
    }

    /**
     * Only type 67 is acted on; every other packet is ignored.
     */
    public final void onEvent(Persistable packet) {
        int type = packet.getSaveType();
        if (type == 67) {
            if (!Skoki3D.getGameScreen().gameSession.isFinished()) {
                Skoki3D.getGameScreen().setScene(new JumpGameState());
                return;
            }

            Skoki3D.getGameScreen().setScene(new SerieResultsState());
        }
    }

    // result texts
    private final void buildResultTexts() {
        this.countryFlag = HudDraw.flagImages[JumpScoring.jumperCountry];
        this.countryName = Labels.getLabel("COUNTRY_SHORT_" + JumpData.countryCodes[JumpScoring.jumperCountry]);
        this.playerName = HudDraw.truncateName(JumpScoring.jumperName, 15);
        String styles = JumpScoring.styleScores[0] + " " + JumpScoring.styleScores[1] + " " + JumpScoring.styleScores[2] + " " + JumpScoring.styleScores[3] + " " + JumpScoring.styleScores[4];
        String pointsLabel = Labels.getLabel("RESULTS_POINTS_SHORT");
        // Truncates to one decimal place: 123.47 becomes 1234.7, is cast to 1234, and ends up as
        // 123.4.
        float touchdownScore = (int) (JumpScoring.jumpPoints * 10.0F) / 10.0F;

        // single line layout
        if (FontSizes.getFontFitFlag() == 1) {
            // A jumpPlace of -1 is shown as "D" instead of a number.
            this.resultLineSingle = styles + "  " + touchdownScore + " " + pointsLabel + " (" + (JumpScoring.jumpPlace == -1 ? "D" : (JumpScoring.jumpPlace + "")) + ")";

            this.nameLineSingle = this.playerName + "  " + JumpScoring.jumpLength + " m";
        } else {
            // multi-line layout
            this.stylesLineMulti = styles;
            // Unlike the single-line form, the place is shown here without parentheses.
            this.resultLineMulti = JumpScoring.jumpLength + " m  " + touchdownScore + " " + pointsLabel + "   " + (JumpScoring.jumpPlace == -1 ? "D" : (JumpScoring.jumpPlace + ""));
        }
    }

    // draw result panel
    public final void drawResults(Graphics g) {
        // The panel sits just above the soft-key strip. For example, a view height of 320, a row
        // height of 20, 3 rows and a default font height of 16 give 320 - 60 - 16 = 244.
        g.setFont(FontSizes.getFittingFont());
        int rowHeight = FontSizes.getFittingFont().getHeight();
        int rowCount = FontSizes.getFontFitFlag() == 1 ? 2 : 3;
        int panelY = Skoki3D.viewHeight - rowHeight * rowCount - Font.getDefaultFont().getHeight();
        // Passed as the x position of the name, so the name starts half a row height from the left
        // edge.
        int flagY = rowHeight >> 1;

        if (FontSizes.getFontFitFlag() == 1) {
            HudDraw.drawBar(g, 0, panelY, Skoki3D.viewWidth, rowHeight * rowCount);

            HudDraw.drawColoredText(g, this.nameLineSingle, -1, flagY, panelY, 0);
            // (rowHeight - 8) / 2 centres an 8-pixel-tall flag inside the first row.
            HudDraw.drawImage(g, this.countryFlag, Skoki3D.viewWidth * 3 / 4, panelY + (rowHeight - 8) / 2);
            HudDraw.drawColoredText(g, this.countryName, -8032, Skoki3D.viewWidth * 5 / 6, panelY + 1, 0);
            HudDraw.drawColoredText(g, this.resultLineSingle, -8032, Skoki3D.viewWidth >> 1, panelY + rowHeight, 17);
        } else {
            HudDraw.drawBar(g, 0, panelY, Skoki3D.viewWidth, rowHeight * rowCount);
            HudDraw.drawColoredText(g, this.playerName, -1, flagY, panelY, 0);
            HudDraw.drawImage(g, this.countryFlag, Skoki3D.viewWidth * 3 / 4, panelY + (rowHeight - 8) / 2);
            HudDraw.drawColoredText(g, this.countryName, -8032, Skoki3D.viewWidth * 5 / 6, panelY + 1, 0);
            HudDraw.drawColoredText(g, this.stylesLineMulti, -8032, Skoki3D.viewWidth >> 1, panelY + rowHeight, 17);
            HudDraw.drawColoredText(g, this.resultLineMulti, -1, Skoki3D.viewWidth >> 1, panelY + rowHeight * 2, 17);
        }

        // soft key area strip
        g.setColor(-16777184);
        g.fillRect(0, Skoki3D.viewHeight - Font.getDefaultFont().getHeight(), Skoki3D.viewWidth, Font.getDefaultFont().getHeight());
    }

    // blink “record” string when player has new hill record
    public final void drawRecordBlink(Graphics g) {
        int period = 4;
        // The text shows for 4 frames and hides for 4: frames 0 to 3 show it and frames 4 to 7
        // hide it.
        if ((this.frameCounter / period) % 2 == 0) {
            HudDraw.drawShadowedText(g, Labels.getLabel("HILL_RECORD"), Skoki3D.viewWidth / 2, Skoki3D.viewHeight / 4, 17, FontSizes.getBoldFont());
        }
    }
}
