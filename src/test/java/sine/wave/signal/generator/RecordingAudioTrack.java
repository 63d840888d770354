package sine.wave.signal.generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.media.AudioTrack;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Test shadow of AudioTrack that counts the zero crossings of what is written with
 * write(short[]), which Robolectric's own shadow drops, so that a test can tell the tone played.
 * Only the track that started playing last is counted, from its start.
 */
@Implements(AudioTrack.class)
public class RecordingAudioTrack extends ShadowAudioTrack {
    private static int rate, samples, crossings;
    private static short previous;
    private static AudioTrack playing;
    @RealObject private AudioTrack track;

    @Implementation
    @Override
    protected void play() {
        super.play();
        synchronized (RecordingAudioTrack.class) {
            playing = track;
            rate = track.getSampleRate();
            samples = crossings = 0;
        }
    }

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        synchronized (RecordingAudioTrack.class) {
            if (track != playing) return size;
            for (int i = offset; i < offset + size; i++) {
                if ((data[i] < 0) != (previous < 0)) crossings++;
                previous = data[i];
            }
            samples += size;
        }
        return size;
    }

    static synchronized AudioTrack lastPlayed() {
        return playing;
    }

    /** Asserts that the next second of samples written is a tone of hz at the given rate. */
    static void assertTone(double hz, int sampleRate) throws InterruptedException {
        synchronized (RecordingAudioTrack.class) {
            samples = crossings = 0;
        }
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            synchronized (RecordingAudioTrack.class) {
                if (samples >= sampleRate) {
                    assertEquals(sampleRate, rate);
                    assertEquals(hz, crossings * (double) rate / 2 / samples, hz * 0.01);
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("no tone was played");
    }
}
