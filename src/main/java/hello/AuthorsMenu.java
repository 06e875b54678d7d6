/*
 * Shows a menu of the first 20 hill-key labels followed by a separator and BACK; picking a hill
 * opens a ResultsCanvas for that hill's index, and the back key or the BACK entry returns to
 * BestResultsMenu.
 */
package hello;

import javax.microedition.lcdui.Display;

public final class AuthorsMenu extends Menu {

    public AuthorsMenu() {
        // Exactly 20 entries are added, so the BACK index test in onItemSelected holds only while
        // hillKeys has 20 elements.
        for (int i = 0; i < 20; i++)
            addItem(Labels.getLabel(BestResultsMenu.hillKeys[i]), BaseScreen.colorDefault);

        addSeparator();
        addItem(Labels.getLabel("BACK"), BaseScreen.colorHighlight);
        setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
    }

    public final void onItemSelected(int i) {
        // the entry after the separator is "BACK"
        if (i == BestResultsMenu.hillKeys.length + 1) {
            onBack();
        } else {
            Display.getDisplay(Skoki3D.getInstance()).setCurrent(new ResultsCanvas(i));
        }
    }

    protected final void onBack() {
        MainCanvas.instance.setScreen(new BestResultsMenu());
    }

    protected final void onSelect() {
        onItemSelected(selectedIndex);
    }
}
