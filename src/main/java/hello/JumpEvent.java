package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One step of a jump (type id 64), sent to the other phones and kept for the replay. type is the
 * jumper pose; x, y, z and w are the step from (x, y) to (z, w).
 */
public final class JumpEvent extends StateBase {
	public int type;
	public float x;
	public float y;
	public float z;
	public float w;

	public JumpEvent() {
		this.typeId = 64;
	}

	public JumpEvent(float x0, float y0, float x1, float y1, int type) {
		this();
		this.x = x0;
		this.y = y0;
		this.z = x1;
		this.w = y1;
		this.type = type;
	}

	public final void writeState(DataOutputStream output) throws IOException {
		output.writeInt(this.type);
		output.writeFloat(this.x);
		output.writeFloat(this.y);
		output.writeFloat(this.z);
		output.writeFloat(this.w);
	}

	public final void readState(DataInputStream input) throws IOException {
		this.type = input.readInt();
		this.x = input.readFloat();
		this.y = input.readFloat();
		this.z = input.readFloat();
		this.w = input.readFloat();
	}
}
