// Stands in for the phone's sound hardware, which this machine lacks; it plays silence.
// The one mixer: it hands out silent clips of any PCM format, as many as asked for.
package silentaudio;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;

/**
 * Offers only Clip lines in signed or unsigned PCM of either byte order, other format fields
 * unspecified; each matching getLine call builds a new SilentClip, with no line limit, no target
 * lines and no synchronization.
 */
class SilentMixer extends SilentLine implements Mixer {
	static final Mixer.Info INFO = new Mixer.Info("Silent", "none", "Plays silence", "1.0") {};
	static final SilentMixer MIXER = new SilentMixer();
	private static final int ANY = AudioSystem.NOT_SPECIFIED;
	static final Line.Info CLIP = new DataLine.Info(Clip.class, new AudioFormat[] {pcm(true, false),
			pcm(true, true), pcm(false, false), pcm(false, true)}, ANY, ANY);
	/** Clips now open. */
	final List<Line> lines = new CopyOnWriteArrayList<>();

	private static AudioFormat pcm(boolean signed, boolean bigEndian) {
		return new AudioFormat(signed ? AudioFormat.Encoding.PCM_SIGNED : AudioFormat.Encoding.PCM_UNSIGNED,
				ANY, ANY, ANY, ANY, ANY, bigEndian);
	}

	public Mixer.Info getMixerInfo() { return INFO; }

	public Line.Info getLineInfo() { return new Line.Info(Mixer.class); }

	public Line.Info[] getSourceLineInfo() { return new Line.Info[] {CLIP}; }

	public Line.Info[] getTargetLineInfo() { return new Line.Info[0]; }

	public Line.Info[] getSourceLineInfo(Line.Info info) {
		return isLineSupported(info) ? getSourceLineInfo() : new Line.Info[0];
	}

	public Line.Info[] getTargetLineInfo(Line.Info info) { return new Line.Info[0]; }

	public boolean isLineSupported(Line.Info info) { return info.matches(CLIP); }

	public Line getLine(Line.Info info) {
		if (!isLineSupported(info))
			throw new IllegalArgumentException("not supported: " + info);
		return new SilentClip();
	}

	public int getMaxLines(Line.Info info) { return isLineSupported(info) ? ANY : 0; }

	public Line[] getSourceLines() { return lines.toArray(new Line[0]); }

	public Line[] getTargetLines() { return new Line[0]; }

	public void open() { open = true; }

	public void close() { open = false; }

	public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
		return false;
	}

	public void synchronize(Line[] lines, boolean maintainSync) {
		throw new IllegalArgumentException("synchronization not supported");
	}

	public void unsynchronize(Line[] lines) {
		throw new IllegalArgumentException("synchronization not supported");
	}
}
