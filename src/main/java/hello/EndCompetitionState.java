/*
 * Screen shown when a competition ends, dispatching on the session's game type in onEnter: types
 * 1, 2 and 4 delete the saved game and return to the menu, type 5 returns without deleting, and
 * type 3 ranks the standings and builds a ChampResultsPanel. While that panel exists it scrolls in
 * update and receives every key press, and in championship mode the second soft button either
 * finishes the season or loads the next hill.
 */
package hello;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class EndCompetitionState implements Screen {

    public final String getTitle() {
        return "EndCompetitionGameState";
    }

    public final void onEnter() {
        // Any other type, such as 6, does nothing here and leaves endScreen null.
        switch (Skoki3D.getGameScreen().gameSession.game.gameType) {
        case 1:
        case 2:
        case 4:
            GameScreen.deleteSavedGame();
            Skoki3D.getInstance().returnToMenu();
            break;

        case 3:
            Skoki3D.getGameScreen().gameSession.computeStandings();
            endScreen = new ChampResultsPanel(Skoki3D.getGameScreen().gameSession.game, Skoki3D.viewWidth, Skoki3D.viewHeight);
            break;

        case 5:
            Skoki3D.getInstance().returnToMenu();
            break;
        }
    }

    public final void onQuit() { }

    public final void onExit() { }

    public final void handleCommand(int command) { }

    public final void update(float deltaTime) {
        if(endScreen != null)
            endScreen.updateScroll(deltaTime);
    }

    public final void onEvent(Persistable event) {
    }

    public final void paint(Graphics g) {
        HudDraw.drawSoftButtons(g, Labels.getLabel("SOFT_BUTTON_EXIT"), Labels.getLabel("SOFT_BUTTON_NEXT"));
        // The soft buttons are always drawn, but the panel is drawn only while isWorldCup holds
        // and onEnter has created it.
        if(Skoki3D.isWorldCup() && endScreen != null)
            endScreen.paint(g);
    }

    public final void handleKeyUp(int keyCode) { }


    public final void handleKeyDown(int keyCode) {
        // handleKeyDown needs the panel that onEnter builds only for game type 3.
        endScreen.handleKey(keyCode);
        if(keyCode == Skoki3D.gameScreen.getGameAction(Skoki3D.softButton2Code) && Skoki3D.getGameScreen().gameSession.game.gameType == 3)
            if(Skoki3D.getGameScreen().gameSession.isSeasonOver()) {
                GameScreen.deleteSavedGame();
                Skoki3D.getInstance().returnToMenu();
            } else {
                // load the next hill of the championship behind a wait screen
                LoadingCanvas loadingcanvas = new LoadingCanvas(null, 0xff303080, Labels.getLabel("SPLASH_WAIT"));
                Display.getDisplay(Skoki3D.getInstance()).setCurrent(loadingcanvas);
                loadingcanvas.repaint();
                // Forcing the wait screen to paint now lets it show before the blocking build of
                // the scene for the hill at route.position.
                loadingcanvas.serviceRepaints();
                // route.position indexes route.steps to give the id of the hill the new
                // CompetitionGameState is built for.
                int hill = Skoki3D.getGameScreen().gameSession.game.route.steps[Skoki3D.getGameScreen().gameSession.game.route.position];
                Skoki3D.getGameScreen().setScene(new CompetitionGameState(hill));
                // Once the scene exists the wait animation stops and the game screen is made
                // current again.
                loadingcanvas.stopAnimation();
                Display.getDisplay(Skoki3D.getInstance()).setCurrent(Skoki3D.getGameScreen());
            }
    }

    ChampResultsPanel endScreen;
}
