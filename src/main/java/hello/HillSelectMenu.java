/*
 * Lists the 20 hills by name and size and stores the chosen index in lastSelected. It then moves
 * on according to GameTypeMenu.selectedGameType: type 1 opens the game screen, type 5 opens
 * ClientSearchMenu, and any other type opens PlayerEditMenu, with argument 2 for type 4 and 1
 * otherwise. Back returns to GameTypeMenu.
 */
package hello;

// hill selection menu, navigates player setup flow
public final class HillSelectMenu extends Menu {
   public static int lastSelected = 0;

   public HillSelectMenu() {
      for(int i = 0; i < 20; ++i) {
         this.addItem(Labels.getLabel(BestResultsMenu.hillKeys[i]) + Labels.getLabel("HILL_SIZE") + JumperState.hillSizes[i], BaseScreen.colorDefault);
      }

      this.setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
   }

   public final void onItemSelected(int index) {
      lastSelected = index;
      if (GameTypeMenu.selectedGameType == 1) {
         Skoki3D.getInstance().showGameScreen();
      } else if (GameTypeMenu.selectedGameType == 5) {
         MainCanvas.instance.setScreen(new ClientSearchMenu());
      } else {
         MainCanvas.instance.setScreen(new PlayerEditMenu(GameTypeMenu.selectedGameType == 4 ? 2 : 1));
      }
   }

   protected final void onBack() {
      MainCanvas.instance.setScreen(new GameTypeMenu());
   }

   protected final void onSelect() {
      this.onItemSelected(this.selectedIndex);
   }
}
