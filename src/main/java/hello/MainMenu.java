/*
 * Menu with two mode items, a separator and Back; selection is by item index, and index 2 is the
 * separator.
 */
package hello;

import java.util.Vector;

public final class MainMenu extends Menu
{
	public static Vector playerNames;
	public static Vector playerAddresses;

	public MainMenu()
	{
		addItem(Labels.getLabel("BLUETOOTH_MODE_CLIENT"), BaseScreen.colorDefault);
		addItem(Labels.getLabel("BLUETOOTH_MODE_SERVER"), BaseScreen.colorDefault);
		addSeparator();
		addItem(Labels.getLabel("BACK"), BaseScreen.colorHighlight);
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
	}

	/**
	 * The client-mode item opens HillSelectMenu, the server-mode item opens
	 * BluetoothJoinScreen(false), and the separator does nothing.
	 */
	public final void onItemSelected(int index)
	{
		switch(index)
		{
			case 0:
				MainCanvas.instance.setScreen(new HillSelectMenu());
				break;

			case 1:
				MainCanvas.instance.setScreen(new BluetoothJoinScreen(false));
				break;

			case 3:
				onBack();
				break;

			case 2:
			default:
				break;
		}
	}

	protected final void onBack()
	{
		MainCanvas.instance.setScreen(new GameTypeMenu());
	}

	protected final void onSelect()
	{
		onItemSelected(selectedIndex);
	}
}
