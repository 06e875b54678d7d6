package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Local records: one entry per hill, choosing one shows its record holder and distance.
 */
public final class BestResultsMenu extends Menu {

	/**
	 * The 20 hills in Labels order. Hill indices everywhere (hillIndex, hillID) index this array.
	 */
	public static final String[] hillKeys = {
		"HILL_ID_KUUSAMO", "HILL_ID_TRONDHEIM", "HILL_ID_PRAGELATO", "HILL_ID_ENGELBERG",
		"HILL_ID_OBERSTDORF", "HILL_ID_GAPA", "HILL_ID_INNSBRUCK", "HILL_ID_BISCHOFSHOFEN",
		"HILL_ID_BAD_MITTERNDORF", "HILL_ID_ZAKOPANE", "HILL_ID_VANCOUVER", "HILL_ID_SAPPORO",
		"HILL_ID_WILLINGEN", "HILL_ID_KLINGENTHAL", "HILL_ID_OBERSTDORF2", "HILL_ID_LAHTI",
		"HILL_ID_KUOPIO", "HILL_ID_LILLEHAMMER", "HILL_ID_VIKERSUND", "HILL_ID_PLANICA"
	};

	/**
	 * A null holder (distance 0) means the hill has no record yet.
	 */
	public static String[] bestHolders = new String[20];
	public static float[] bestDistances = new float[20];

	public BestResultsMenu() {
		for (int i = 0; i < hillKeys.length; i++)
			addItem(Labels.getLabel(hillKeys[i]), BaseScreen.colorDefault);

		addSeparator();
		addItem(Labels.getLabel("BACK"), BaseScreen.colorHighlight);
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
	}

	/**
	 * A hill opens a text window with its record; the entry after the separator goes back.
	 */
	public final void onItemSelected(int index) {
		if (index == hillKeys.length + 1) {
			onBack();
			return;
		}

		String text = Labels.getLabel("BEST_RESULTS_HILL") + Labels.getLabel(hillKeys[index]) + "+"
				+ Labels.getLabel("BEST_RESULTS_HILL_SIZE") + JumperState.hillSizes[index] + "+" + "+";
		if (bestHolders[index] == null)
			text += Labels.getLabel("BEST_RESULTS_NOT_SET") + "+";
		else
			text += Labels.getLabel("BEST_RESULTS_HOLDER") + bestHolders[index] + "+"
					+ Labels.getLabel("BEST_RESULTS_DISTANCE") + bestDistances[index] + " m" + "+";

		TextPanel panel = new TextPanel(false, this);
		panel.setSplitText(text, "+");
		panel.setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), "");
		MainCanvas.instance.setScreen(panel);
	}

	protected final void onBack() {
		MainCanvas.instance.setScreen(new RecordsMenu());
	}

	protected final void onSelect() {
		onItemSelected(selectedIndex);
	}

	protected final void defaultSoftKeys() {
		setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
	}

	/**
	 * No hill has a record until load finds the stored ones.
	 */
	public static final void loadDefaults() {
		for (int i = 0; i < hillKeys.length; i++) {
			bestHolders[i] = null;
			bestDistances[i] = 0.0F;
		}
	}

	/**
	 * Reads record 1 of the "BestResults" store: per hill the holder (empty when none) and the
	 * distance. Read errors are swallowed, so a new store leaves the defaults.
	 */
	public static final void load() {
		RecordStore recordstore = null;
		try {
			recordstore = RecordStore.openRecordStore("BestResults", true);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(recordstore.getRecord(1)));
			for (int i = 0; i < hillKeys.length; i++) {
				String holder = in.readUTF();
				bestHolders[i] = holder.length() == 0 ? null : holder;
				bestDistances[i] = in.readFloat();
			}
		}
		catch (Exception exception) { }
		try {
			if (recordstore != null)
				recordstore.closeRecordStore();
		}
		catch (Exception closeException) { }
	}

	/**
	 * Writes in the order load reads; record 1 is overwritten once the store has it.
	 */
	public static final void save() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (int i = 0; i < hillKeys.length; i++) {
				out.writeUTF(bestHolders[i] == null ? "" : bestHolders[i]);
				out.writeFloat(bestDistances[i]);
			}
		}
		catch (IOException ioexception) { }
		byte data[] = bytes.toByteArray();
		try {
			RecordStore recordstore = RecordStore.openRecordStore("BestResults", true);
			if (recordstore.getNumRecords() != 0)
				recordstore.setRecord(1, data, 0, data.length);
			else
				recordstore.addRecord(data, 0, data.length);
			recordstore.closeRecordStore();
		}
		catch (RecordStoreException recordstoreexception) { }
	}
}
