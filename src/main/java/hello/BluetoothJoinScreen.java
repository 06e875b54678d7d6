package hello;

/**
 * The constructor itself installs a BluetoothManager as the scene and starts the server with this
 * screen as listener.
 */
public final class BluetoothJoinScreen extends TextPanel implements Listener {

	public BluetoothJoinScreen(boolean isEnglish) {
		super(isEnglish);
		
		
		setText(Labels.getLabel("BLUETOOTH_JOINING_GAME"));
		
		
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), "");
		String str = "7B801165D7A711DB9705005056C00008";
		
		final BluetoothManager n = new BluetoothManager(str, false);
		
		Skoki3D.getInstance().setScene(n);
		GameScreen.active = true;
		Skoki3D.getInstance().getScene().startServer(this);
		
		
		
		
		
	}

	protected final void onBack() {
		// Shutdown must run before the scene is cleared, because getScene is used to reach it.
		Skoki3D.getInstance().getScene().shutdown();
		Skoki3D.getInstance().setScene((BluetoothManager)null);
		
		MainCanvas.getInstance().setScreen(new MainMenu2());		
	}

	public final void setTurn(int i) {
		setText(Labels.getLabel("BLUETOOTH_UNAVAILABLE"));
	
	}

	public final void setPlayers(BtConnection[] c) {
		// A null player array shuts the scene down and returns to the main menu.
		if (c == null) {
			onBack();
			return;
		}
		Skoki3D.getInstance().levels = c;
		
		Skoki3D.getInstance().startGameWithLevels(c);
		
	}

}
