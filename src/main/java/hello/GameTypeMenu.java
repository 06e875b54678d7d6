/*
 * Menu for choosing a game mode: each item stores a game type code in the static selectedGameType,
 * which later screens read, and opens the next step, while BACK and the back key return to a
 * freshly built MainMenu2.
 */
package hello;

public final class GameTypeMenu extends Menu {

    public GameTypeMenu() {
        addItem(Labels.getLabel("GAME_TYPE_COMPETITION"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("GAME_TYPE_CHAMPIONSHIPS"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("GAME_TYPE_TRAINING"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("GAME_TYPE_ARCADE"), BaseScreen.colorDefault);
        addItem(Labels.getLabel("GAME_TYPE_BLUETOOTH"), BaseScreen.colorDefault);
        addSeparator();
        addItem(Labels.getLabel("BACK"), BaseScreen.colorHighlight);
        setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
        // Any Bluetooth manager is cleared as soon as this menu is built.
        Skoki3D.getInstance().setBluetoothManager(null);
    }

    public final void onItemSelected(int i) {
        // Menu positions and type codes differ: competition at index 0 stores 2, championships 3,
        // training at index 2 stores 1, arcade 4 and Bluetooth 5; index 5 is the separator and 6
        // is BACK.
        switch (i) {
        case 0:
            selectedGameType = 2;
            MainCanvas.instance.setScreen(new HillSelectMenu());
            break;

        case 1:
            selectedGameType = 3;
            MainCanvas.instance.setScreen(new PlayerEditMenu(1));
            break;

        case 2:
            selectedGameType = 1;
            MainCanvas.instance.setScreen(new HillSelectMenu());
            break;

        case 3:
            selectedGameType = 4;
            MainCanvas.instance.setScreen(new HillSelectMenu());
            break;

        case 4:
            selectedGameType = 5;
            MainCanvas.instance.setScreen(new MainMenu());
            break;

        case 5:
        default:
            break;

        case 6:
            // Both back paths install MainMenu2 with setScreen first and call its init afterwards.
            Menu menu1 = new MainMenu2();
            MainCanvas.instance.setScreen(menu1);
            menu1.init();
            break;
        }
    }

    protected final void onBack() {
        Menu menu = new MainMenu2();
        MainCanvas.instance.setScreen(menu);
        menu.init();
    }

    protected final void onSelect() {
        onItemSelected(selectedIndex);
    }

    /**
     * Code 6 is set by ReplaysMenu when a replay is chosen.
     */
    public static int selectedGameType = 0;
}
