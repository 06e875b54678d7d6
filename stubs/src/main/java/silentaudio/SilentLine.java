// Stands in for the phone's sound hardware, which this machine lacks; it plays silence.
// What the silent mixer and its clips share as lines: open state and listeners; none has controls.
package silentaudio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.Control;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

abstract class SilentLine implements Line {
	private final List<LineListener> listeners = new CopyOnWriteArrayList<>();
	boolean open;

	public boolean isOpen() { return open; }

	public void addLineListener(LineListener listener) { listeners.add(listener); }

	public void removeLineListener(LineListener listener) { listeners.remove(listener); }

	public Control[] getControls() { return new Control[0]; }

	public boolean isControlSupported(Control.Type type) { return false; }

	public Control getControl(Control.Type type) {
		throw new IllegalArgumentException("unsupported control: " + type);
	}

	void send(LineEvent.Type type, long position) {
		LineEvent event = new LineEvent(this, type, position);
		for (LineListener listener : listeners)
			listener.update(event);
	}
}
