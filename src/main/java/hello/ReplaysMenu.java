/*
 * Lists the records in GameScreen.recentResults by their country field and starts a replay of the
 * chosen one. loadReplays and saveReplays keep that list in the record store named Replays as one
 * record: an int count followed by each ResultRecord in turn, read with ResultRecord.readRecord
 * and written with write.
 */
package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ReplaysMenu extends Menu {

    public ReplaysMenu() {
        Vector vector = GameScreen.recentResults;
        for (int i = 0; i < vector.size(); i++) {
            ResultRecord resultrecord = (ResultRecord)vector.elementAt(i);
            addItem(resultrecord.country, BaseScreen.colorDefault);
        }

        setSoftKeys(Labels.getLabel("SOFT_BUTTON_BACK"), Labels.getLabel("SOFT_BUTTON_SELECT"));
    }

    public final void onItemSelected(int i) {
        // No separator or BACK entry is added, so every index below the list size is a record;
        // larger ones are ignored.
        if (i >= GameScreen.recentResults.size())
            return;
        ResultRecord resultrecord = (ResultRecord)GameScreen.recentResults.elementAt(i);
        selectedReplay = i;
        // The replay is chosen through gameType 6, and the record's hill is stored as the last
        // selected hill before the game screen opens.
        HillSelectMenu.lastSelected = resultrecord.hill;
        GameTypeMenu.selectedGameType = 6;
        Skoki3D.getInstance().showGameScreen();
    }

    protected final void onBack() {
        MainCanvas.instance.setScreen(new MainMenu2());
    }

    protected final void onSelect() {
        onItemSelected(selectedIndex);
    }

    public static final boolean loadReplays() {
        RecordStore recordstore = null;
        try {
            recordstore = RecordStore.openRecordStore("Replays", true);
            recordstore.enumerateRecords(null, null, true);
            // Record IDs in a new RMS store start at 1, so record 1 is the one the first
            // saveReplays added; on an empty store getRecord throws and recentResults keeps its
            // old value.
            byte data[] = recordstore.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            // The list is replaced before the entries are read, so a failure partway leaves it
            // partly filled.
            Vector vector = (GameScreen.recentResults = new Vector());
            int i = datainputstream.readInt();
            for (int j = 0; j < i; j++) {
                ResultRecord resultrecord = ResultRecord.readRecord(datainputstream);
                vector.addElement(resultrecord);
            }

        }
        catch (Exception exception) { }
        // Read errors are swallowed, so the result only reports whether closing succeeded; it is
        // true even when nothing was loaded.
        try {
            if (recordstore != null)
                recordstore.closeRecordStore();
            return true;
        }
        catch (Exception closeException) {
            return false;
        }
    }

    public static final void saveReplays() {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try {
            Vector vector = GameScreen.recentResults;
            dataoutputstream.writeInt(vector.size());
            for (int i = 0; i < vector.size(); i++) {
                ResultRecord resultrecord = (ResultRecord)vector.elementAt(i);
                resultrecord.write(dataoutputstream);
            }

        }
        catch (IOException ioexception) { }
        byte data[] = bytearrayoutputstream.toByteArray();
        try {
            RecordStore recordstore = RecordStore.openRecordStore("Replays", true);
            // The first save adds the record, and later saves overwrite record 1 in place.
            if (recordstore.getNumRecords() != 0)
                recordstore.setRecord(1, data, 0, data.length);
            else
                recordstore.addRecord(data, 0, data.length);
            recordstore.closeRecordStore();
        }
        catch (RecordStoreException recordstoreexception) { }
    }

    public static int selectedReplay = 0;
}
