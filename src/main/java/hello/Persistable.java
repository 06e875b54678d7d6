package hello;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Persistence hook used for store/restore of game objects.
 *
 * Implementations provide a type id constant and binary read/write support.
 */
public interface Persistable {
	/** Returns a numeric type id for this record. */
	int getSaveType();

	/** Writes this object to the given output stream. */
	void save(OutputStream output) throws IOException;

	/** Reads this object from the given input stream. */
	void load(InputStream input) throws IOException;
}
