package hello;

/**
 * The constructor itself installs a BluetoothManager and starts the server with this
 * screen as listener.
 */
public final class BluetoothJoinScreen extends TextPanel implements Listener {

	public BluetoothJoinScreen(boolean scrollable) {
		super(scrollable);
		
		
		setText(Labels.getLabel("BLUETOOTH_JOINING_GAME"));
		
		
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), "");
		Skoki3D.getInstance().setBluetoothManager(new BluetoothManager("7B801165D7A711DB9705005056C00008", false));
		GameScreen.active = true;
		Skoki3D.getInstance().getBluetoothManager().startServer(this);
		
		
		
		
		
	}

	protected final void onBack() {
		// Shutdown must run before the manager is cleared, because getBluetoothManager is used to reach it.
		Skoki3D.getInstance().getBluetoothManager().shutdown();
		Skoki3D.getInstance().setBluetoothManager(null);
		
		MainCanvas.getInstance().setScreen(new MainMenu2());		
	}

	public final void connectionFailed(int reason) {
		setText(Labels.getLabel("BLUETOOTH_UNAVAILABLE"));
	
	}

	public final void setPlayers(BtConnection[] connections) {
		// A null player array shuts the manager down and returns to the main menu.
		if (connections == null) {
			onBack();
			return;
		}
		Skoki3D.getInstance().playerConnections = connections;
		
		Skoki3D.getInstance().startGameWithConnections(connections);
		
	}

}
