/*
 * A settings state record tagged with type id 70, whose writeState and readState write and read no
 * data at all.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingsState extends StateBase {

	public SettingsState() {
		super();
		
		
		typeId = 70;
	}

	
	public final void writeState(DataOutputStream dos) throws IOException {
		
		
		
		
	}
	
	public final void readState(DataInputStream dis) throws IOException {

		
	}


}
