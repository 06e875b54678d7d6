package hello;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One step of a jump (type id 64), sent to the other phones and kept for the replay. type is the
 * jumper pose; x, y, toX and toY are the step from (x, y) to (toX, toY).
 */
public final class JumpEvent extends StateBase {
	public int type;
	public float x;
	public float y;
	public float toX;
	public float toY;

	public JumpEvent() {
		this.typeId = 64;
	}

	public JumpEvent(float x0, float y0, float x1, float y1, int type) {
		this();
		this.x = x0;
		this.y = y0;
		this.toX = x1;
		this.toY = y1;
		this.type = type;
	}

	public final void writeState(DataOutputStream output) throws IOException {
		output.writeInt(this.type);
		output.writeFloat(this.x);
		output.writeFloat(this.y);
		output.writeFloat(this.toX);
		output.writeFloat(this.toY);
	}

	public final void readState(DataInputStream input) throws IOException {
		this.type = input.readInt();
		this.x = input.readFloat();
		this.y = input.readFloat();
		this.toX = input.readFloat();
		this.toY = input.readFloat();
	}
}
