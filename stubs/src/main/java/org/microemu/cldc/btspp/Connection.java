/*
 * Stand-in for the Bluetooth serial port (btspp:) protocol of a phone. MicroEmulator looks up a
 * protocol as the class org.microemu.cldc.<protocol>.Connection; this one hands the URL on to
 * BlueCove, whose stack (on the emulator, its emulator server) plays the radio.
 */
package org.microemu.cldc.btspp;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

import com.intel.bluetooth.MicroeditionConnector;

public class Connection implements ConnectionImplementation {
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		return MicroeditionConnector.open(name, mode, timeouts);
	}
}
