// Stands in for the phone's sound hardware, which this machine lacks; it plays silence.
// Java Sound finds this provider through META-INF/services and gets the one silent mixer from it.
package silentaudio;

import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {
	public Mixer.Info[] getMixerInfo() { return new Mixer.Info[] {SilentMixer.INFO}; }

	public Mixer getMixer(Mixer.Info info) {
		if (info != null && info != SilentMixer.INFO)
			throw new IllegalArgumentException("not this provider's mixer: " + info);
		return SilentMixer.MIXER;
	}
}
