/*
 * A records menu of five items; onItemSelected maps each index, in the order the items were added,
 * to a new screen, the network settings form, or the return to the main menu.
 */
package hello;

import javax.microedition.lcdui.Display;

public final class RecordsMenu extends Menu {
	
	public RecordsMenu() {
		super();
		addItem(Labels.getLabel("RECORDS_LOCAL"), colorDefault);
		addItem(Labels.getLabel("RECORDS_WORLDWIDE"), colorDefault);
		addItem(Labels.getLabel("RECORDS_SYNCHRONIZE"), colorDefault);
		
		addItem(Labels.getLabel("RECORDS_CONFIGURE"), colorDefault);
		
		addItem(Labels.getLabel("BACK"), colorDefault);
		
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
	}

	
	public final void onItemSelected(int index) {
		switch (index) {
			
			case 0: MainCanvas.getInstance().setScreen(new BestResultsMenu()); break;
			case 1: MainCanvas.getInstance().setScreen(new AuthorsMenu()); break;
			case 2: MainCanvas.getInstance().setScreen(new SyncScreen(false)); break;
			case 3:
				// This replaces the Display's current displayable with an LCDUI form instead of
				// calling setScreen.
				Display.getDisplay(Skoki3D.getInstance()).setCurrent(new NetConfigForm()); break;
			
			case 4: onBack(); break;
			default: return; 
		}
	}
	
	protected final void onBack() {
		MainMenu2 menu = new MainMenu2();
		MainCanvas.getInstance().setScreen(menu);
		// setScreen has already called init on this menu, so init runs twice.
		menu.init();
		
	}

	protected final void onSelect() {
		
		onItemSelected(selectedIndex);
	}

}
