// Stands in for the phone's sound hardware, which this machine lacks; it plays silence.
// While started, the position runs on in real time, wraps at the loop end as often as asked,
// and a play that does not loop for ever stops at the clip's end.
package silentaudio;

import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;

class SilentClip extends SilentLine implements Clip {
	private AudioFormat format;
	private int frames, loopStart, loopEnd = -1, loops;
	private long position, markedAt; // frame position and System.nanoTime when last brought up to date
	private boolean running;
	private int run; // counts starts and stops, so an earlier play's end timer finds itself stale

	public Line.Info getLineInfo() { return SilentMixer.CLIP; }

	public void open() { throw new IllegalArgumentException("a clip opens with its sound"); }

	public void open(AudioFormat format, byte[] data, int offset, int length) {
		this.format = format;
		frames = length / format.getFrameSize();
		open = true;
		SilentMixer.MIXER.lines.add(this);
	}

	public void open(AudioInputStream stream) throws IOException {
		byte[] buffer = new byte[4096];
		int length = 0;
		for (int n; (n = stream.read(buffer)) != -1;)
			length += n;
		open(stream.getFormat(), null, 0, length);
	}

	public void close() {
		stop();
		open = false;
		SilentMixer.MIXER.lines.remove(this);
	}

	private double rate() {
		return format.getFrameRate();
	}

	private long loopEnd() {
		return loopEnd < 0 ? frames - 1 : loopEnd;
	}

	private synchronized void mark() {
		long now = System.nanoTime(), played = (long) ((now - markedAt) * rate() / 1e9);
		if (!running) {
			markedAt = now;
			return;
		}
		long end = loopEnd(), length = end + 1 - loopStart, to = position + played;
		if (loops != 0 && position <= end && to > end) {
			long wraps = (to - end - 1) / length + 1;
			if (loops > 0) {
				wraps = Math.min(wraps, loops);
				loops -= wraps;
			}
			to -= wraps * length;
		}
		position = Math.min(to, frames);
		markedAt += (long) (played * 1e9 / rate());
	}

	/** Times the end of this play, unless it loops for ever. */
	private void schedule() {
		final int thisRun = ++run;
		long end = loopEnd();
		if (loops < 0 && position <= end)
			return;
		long left = frames - position + (position <= end ? loops * (end + 1 - loopStart) : 0);
		final long millis = (long) Math.ceil(left * 1000 / rate());
		Thread timer = new Thread(() -> {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				if (thisRun != run)
					return;
				position = frames;
				loops = 0;
			}
			stop();
		});
		timer.setDaemon(true);
		timer.start();
	}

	public void start() {
		synchronized (this) {
			if (!open || running)
				return;
			mark();
			running = true;
			schedule();
		}
		send(LineEvent.Type.START, position);
	}

	public void stop() {
		synchronized (this) {
			if (!running)
				return;
			mark();
			running = false;
			run++;
			notifyAll();
		}
		send(LineEvent.Type.STOP, position);
	}

	public void loop(int count) {
		synchronized (this) {
			mark();
			loops = count;
			if (running) {
				schedule();
				return;
			}
		}
		start();
	}

	public synchronized void setLoopPoints(int start, int end) {
		if (end != -1 && end < start)
			throw new IllegalArgumentException("loop ends before it starts");
		mark();
		loopStart = start;
		loopEnd = end;
		if (running)
			schedule();
	}

	public synchronized void setFramePosition(int frame) {
		mark();
		position = frame;
		if (running)
			schedule();
	}

	public void setMicrosecondPosition(long microseconds) {
		setFramePosition((int) (microseconds * rate() / 1e6));
	}

	public synchronized long getLongFramePosition() {
		mark();
		return position;
	}

	public int getFramePosition() { return (int) getLongFramePosition(); }

	public long getMicrosecondPosition() {
		return (long) (getLongFramePosition() * 1e6 / rate());
	}

	public int getFrameLength() { return frames; }

	public long getMicrosecondLength() { return (long) (frames * 1e6 / rate()); }

	public synchronized void drain() {
		while (running)
			try {
				wait();
			} catch (InterruptedException e) {
				return;
			}
	}

	public void flush() {
		// silence leaves no data queued to throw away
	}

	public boolean isRunning() { return running; }

	public boolean isActive() { return running; }

	public AudioFormat getFormat() { return format; }

	public int getBufferSize() { return frames * format.getFrameSize(); }

	public int available() { return 0; }

	public float getLevel() { return AudioSystem.NOT_SPECIFIED; }
}
