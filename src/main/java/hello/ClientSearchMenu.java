package hello;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * Lists devices found by the Bluetooth search. searching stays true while the search runs, so SELECT
 * is ignored until onClientsFound arrives.
 */
public final class ClientSearchMenu extends Menu
	implements Listener
	{
	Vector foundDevices;
	boolean searching = false;

	public ClientSearchMenu()
		{
		super();
		addItem(Labels.getLabel("BLUETOOTH_SEARCHING_CLIENTS"), BaseScreen.colorDefault);
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), null);
		Skoki3D.getInstance().setBluetoothManager(new BluetoothManager("7B801165D7A711DB9705005056C00008", true));
		searching = true;
		Skoki3D.getInstance().getBluetoothManager().startDiscovery(this);
		}

	public final void onItemSelected(int itemIndex) {}

	public final void onClientsFound(Vector devices)
		{
		foundDevices = devices;
		searching = false;
		RemoteDevice hostDevice;

		clearItems();

		for (int device_i = 0; device_i < devices.size(); device_i++)
			{
			ServiceRecord record = (ServiceRecord)devices.elementAt(device_i);
			hostDevice = record.getHostDevice();

			try
				{
				addItem(hostDevice.getFriendlyName(true), BaseScreen.colorDefault);
				}
			catch (IOException ioe)
				{
				addItem(hostDevice.getBluetoothAddress(), BaseScreen.colorDefault);
				}
			}

		if (devices.size() == 0)
			{
			addItem(Labels.getLabel("BLUETOOTH_NO_CLIENTS"), BaseScreen.colorDefault);
			setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_REPEAT"));
			}
		else
			{
			setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
			}
		}

	public final void connectionFailed(int reason)
		{
		clearItems();
		addItem(Labels.getLabel("BLUETOOTH_UNAVAILABLE_SERVER"), BaseScreen.colorDefault);
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_REPEAT"));
		}

	public final void setPlayers(BtConnection[] playerList)
		{
		Skoki3D.getInstance().playerConnections = playerList;
		Skoki3D.getInstance().showGameScreen();
		}

	/** Перехватчик нажатия кнопки BACK */
	protected final void onBack()
		{
		// Cancels the inquiry before the manager is dropped.
		Skoki3D.getInstance().getBluetoothManager().cancelInquiry();
		Skoki3D.getInstance().setBluetoothManager(null);

		MainCanvas.instance.setScreen(new MainMenu2());
		}

	/** Перехватчик нажатия кнопки SELECT */
	protected final void onSelect()
		{
		if (!searching)
			{
			// With no devices found, SELECT restarts the search and removes the SELECT soft key
			// again.
			if (foundDevices.size() == 0) // Пытаемся заново найти сервер
				{
				clearItems();
				setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), null);
				addItem(Labels.getLabel("BLUETOOTH_SEARCHING_CLIENTS"), BaseScreen.colorDefault);
				Skoki3D.getInstance().getBluetoothManager().startDiscovery(this);
				}
			else // Пытаемся подключиться к найденному устройству
				{
				GameScreen.active = true;
				// selectedIndex is used as the device index. Only the chosen record is kept, so
				// connectToServices receives a vector with a single device.
				ServiceRecord foundDevice = (ServiceRecord)foundDevices.elementAt(selectedIndex);
				foundDevices.removeAllElements();
				foundDevices.addElement(foundDevice);
				Skoki3D.getInstance().getBluetoothManager().connectToServices(foundDevices, this);
				}
			}
		}
	}
