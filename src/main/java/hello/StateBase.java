package hello;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base class for persisted states.
 *
 * Stores/loads a state object with a small header and a length-prefixed payload.
 */
public abstract class StateBase extends BinaryRecord {
	/**
	 * Holds the encoded payload from the last save or load, reused as the exact bytes that follow
	 * the length prefix.
	 */
	private byte[] saveData;

	/** Subclasses write their state fields to the output stream. */
	public abstract void writeState(DataOutputStream output) throws IOException;

	/** Subclasses read their state fields from the input stream. */
	public abstract void readState(DataInputStream input) throws IOException;

	/**
	 * Serializes the object into a length-prefixed payload.
	 */
	public final void save(OutputStream output) throws IOException {
		// The whole payload is encoded into memory first so its length is known before the prefix
		// is written.
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		writeState(new DataOutputStream(payload));
		saveData = payload.toByteArray();
		super.save(output);

		// Layout after the header: a 4-byte big-endian length, then exactly that many payload
		// bytes; load reads them back in the same order.
		DataOutputStream dataOutput = new DataOutputStream(output);
		dataOutput.writeInt(saveData.length);
		dataOutput.write(saveData, 0, saveData.length);
	}

	/**
	 * Deserializes the object from a length-prefixed payload.
	 */
	public final void load(InputStream input) throws IOException {
		readHeader(input);
		DataInputStream dataInput = new DataInputStream(input);
		int stateLen = dataInput.readInt();
		// Zero is accepted and yields an empty payload; only negative lengths are rejected.
		if (stateLen < 0) {
			throw new IOException("Invalid state length: " + stateLen);
		}
		saveData = readPayload(dataInput, stateLen);

		ByteArrayInputStream payload = new ByteArrayInputStream(saveData);
		readState(new DataInputStream(payload));
	}

	/**
	 * Reads exactly length bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readPayload(DataInputStream input, int length) throws IOException {
		// The buffer starts at no more than 1024 bytes, so a large declared length is not
		// allocated up front; a stream ending early throws EOFException instead.
		int chunkSize = Math.min(length, 1024);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop runs until remaining reaches 0.
			int count = input.read(chunk, 0, Math.min(remaining, chunk.length));
			if (count < 0) {
				throw new EOFException();
			}
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		return buffer.toByteArray();
	}
}
