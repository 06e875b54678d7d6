/*
 * Main menu with eight entries in fixed order; Continue is drawn in the disabled colour unless
 * GameScreen reports a saved game, and that same colour value decides whether selecting it does
 * anything. Help and credits open TextPanels that get this menu as their second argument, and both
 * the Quit entry and the back key exit the application.
 */
package hello;

public final class MainMenu2 extends Menu {

    public MainMenu2() {
        // continueColor doubles as the enabled flag read by onItemSelected, so it is set before
        // the items are added.
        continueColor = BaseScreen.colorDisabled;
        if (GameScreen.hasSavedGame())
            continueColor = BaseScreen.colorDefault;
        addItem(Labels.getLabel("MAIN_MENU_PLAY"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("MAIN_MENU_CONTINUE"), continueColor);
        addItem(Labels.getLabel("MAIN_MENU_BEST_RESULTS"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("MAIN_MENU_REPLAYS"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("MAIN_MENU_OPTIONS"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("MAIN_MENU_HELP"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("MAIN_MENU_CREDITS"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("MAIN_MENU_QUIT"), BaseScreen.colorHighlight);
        setSoftKeys(Labels.getLabel("SOFT_BUTTON_EXIT"), Labels.getLabel("SOFT_BUTTON_SELECT"));
    }

    /**
     * Restores the exit and select labels the constructor sets.
     */
    protected final void defaultSoftKeys() {
        setSoftKeys(Labels.getLabel("SOFT_BUTTON_EXIT"), Labels.getLabel("SOFT_BUTTON_SELECT"));
    }

    public final void onItemSelected(int i) {
        switch (i) {
        case 0:
            MainCanvas.instance.setScreen(new GameTypeMenu());
            break;

        case 1:
            if (continueColor != BaseScreen.colorDisabled)
                Skoki3D.getInstance().continueSavedGame();
            break;

        case 2:
            MainCanvas.instance.setScreen(new RecordsMenu());
            break;

        case 3:
            MainCanvas.instance.setScreen(new ReplaysMenu());
            break;

        case 4:
            MainCanvas.instance.setScreen(new OptionsMenu());
            break;

        case 5:
            // The help panel passes true and the credits panel false as the first argument; both
            // hand over their label text with "+" as the separator argument.
            TextPanel textpanel = new TextPanel(true, this);
            textpanel.setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), "");
            textpanel.setSplitText(Labels.getLabel("HELP"), "+");
            MainCanvas.instance.setScreen(textpanel);
            break;

        case 6:
            TextPanel textpanel1 = new TextPanel(false, this);
            textpanel1.setSplitText(Labels.getLabel("AUTHORS"), "+");
            textpanel1.setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), "");
            MainCanvas.instance.setScreen(textpanel1);
            break;

        case 7:
            Skoki3D.exitApp();
            break;
        }
    }

    protected final void onBack() {
        Skoki3D.exitApp();
    }

    protected final void onSelect() {
        onItemSelected(selectedIndex);
    }

    int continueColor;
}
