/*
 * Stores one int as persisted state with type id 67, written and read as four bytes through
 * StateBase's payload streams.
 */
package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Persisted integer state (type id 67).
 */
public final class IntState extends StateBase {
	public int value;

	public IntState() {
		this.typeId = 67;
	}

	public final void writeState(DataOutputStream output) throws IOException {
		output.writeInt(this.value);
	}

	public final void readState(DataInputStream input) throws IOException {
		this.value = input.readInt();
	}
}
