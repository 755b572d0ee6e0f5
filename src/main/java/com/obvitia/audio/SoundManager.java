package com.obvitia.audio;

import java.io.ByteArrayInputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * Synthesizes and plays simple sound effects at runtime.
 *
 * <p>Every effect is generated as raw PCM samples (a sine, square or saw oscillator shaped by an
 * amplitude envelope) instead of being loaded from files, so the game ships with zero audio
 * assets. Playback is fire-and-forget through {@link Clip}s and runs on a background thread pool
 * so it never blocks the game loop, and any audio failure is swallowed gracefully — on a
 * headless machine the game still runs silently.
 */
public class SoundManager {

    private static final float SAMPLE_RATE = 44100f;

    /**
     * A cached pool creates threads on demand, so overlapping effects each get their own thread
     * and can sound at the same time.
     */
    private final ExecutorService playbackPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "pinball-sound");
            // Daemon threads so pending or playing sounds never keep the JVM alive at exit.
            t.setDaemon(true);
            return t;
        }
    });

    private volatile boolean muted = false;
    private volatile boolean available = true;

    public SoundManager() {
        try {
            // Probes the audio system once; any Throwable here, errors included, leaves the
            // manager permanently silent.
            AudioSystem.getMixerInfo();
        } catch (Throwable t) {
            available = false;
        }
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void toggleMuted() {
        this.muted = !this.muted;
    }

    // ---------------------------------------------------------------- Effects

    public void flipper() {
        playTone(210, 35, 0.25, WaveShape.SQUARE);
    }

    public void bumper() {
        playTone(700, 90, 0.5, WaveShape.SINE);
    }

    public void slingshot() {
        playTone(480, 80, 0.45, WaveShape.SAW);
    }

    public void target() {
        playTone(920, 70, 0.4, WaveShape.SINE);
    }

    public void wallThud() {
        playTone(140, 30, 0.15, WaveShape.SINE);
    }

    public void launch() {
        playSequence(new int[]{180, 260, 340, 460}, new int[]{50, 50, 50, 90}, 0.45);
    }

    public void ballLost() {
        playSequence(new int[]{260, 200, 150, 100}, new int[]{90, 90, 90, 160}, 0.4);
    }

    public void newGame() {
        playSequence(new int[]{440, 554, 659, 880}, new int[]{70, 70, 70, 140}, 0.4);
    }

    public void gameOver() {
        playSequence(new int[]{392, 349, 294, 220}, new int[]{140, 140, 140, 300}, 0.45);
    }

    // ---------------------------------------------------------------- Playback

    private void playSequence(final int[] freqs, final int[] durations, final double volume) {
        // Checked at submit time, so muting does not cut off a sequence already queued.
        if (!available || muted) {
            return;
        }
        playbackPool.submit(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < freqs.length; i++) {
                    playToneBlocking(freqs[i], durations[i], volume, WaveShape.SINE);
                    try {
                        // Clip.start returns at once, so waits out the note, then pauses a sixth
                        // of its length, e.g. a 90 ms note waits 90 + 15 ms.
                        Thread.sleep(durations[i] + Math.max(0, durations[i] / 6));
                    } catch (InterruptedException e) {
                        // shutdownNow interrupts workers; restore the flag and drop the remaining
                        // notes.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        });
    }

    private void playTone(final int freqHz, final int durationMs,
                          final double volume, final WaveShape shape) {
        if (!available || muted) {
            return;
        }
        playbackPool.submit(new Runnable() {
            @Override
            public void run() {
                playToneBlocking(freqHz, durationMs, volume, shape);
            }
        });
    }

    private void playToneBlocking(int freqHz, int durationMs, double volume, WaveShape shape) {
        try {
            byte[] pcm = synthesize(freqHz, durationMs, volume, shape);
            AudioFormat format = new AudioFormat(SAMPLE_RATE, 16, 1, true, false);
            AudioInputStream ais = new AudioInputStream(
                    new ByteArrayInputStream(pcm), format, pcm.length / 2);
            final Clip clip = AudioSystem.getClip();
            clip.open(ais);
            // Closing on STOP releases the line once the clip finishes, since nothing else keeps a
            // reference to it.
            clip.addLineListener(new LineListener() {
                @Override
                public void update(LineEvent event) {
                    if (event.getType() == LineEvent.Type.STOP) {
                        clip.close();
                    }
                }
            });
            clip.start();
        } catch (Exception e) {
            // No audio device / unsupported format — disable further attempts quietly.
            available = false;
        }
    }

    /** Generates 16-bit signed little-endian mono PCM with a fast attack and a soft release. */
    private byte[] synthesize(int freqHz, int durationMs, double volume, WaveShape shape) {
        // e.g. 35 ms gives (int) 1543.5 = 1543 samples.
        int totalSamples = (int) (SAMPLE_RATE * durationMs / 1000.0);
        byte[] data = new byte[totalSamples * 2];
        // Caps keep short and long sounds snappy: 1543 samples gives attack min(257, 200) = 200
        // and release min(385, 400) = 385.
        int attackSamples = Math.min(totalSamples / 6, 200);
        int releaseSamples = Math.min(totalSamples / 4, 400);

        for (int i = 0; i < totalSamples; i++) {
            double t = i / SAMPLE_RATE;
            double phase = 2.0 * Math.PI * freqHz * t;
            double raw;
            switch (shape) {
                case SQUARE:
                    raw = Math.sin(phase) >= 0 ? 1.0 : -1.0;
                    break;
                case SAW:
                    // Distance to the nearest whole cycle, doubled, ramps from -1 to 1 once per
                    // period.
                    raw = 2.0 * (freqHz * t - Math.floor(0.5 + freqHz * t));
                    break;
                case SINE:
                default:
                    raw = Math.sin(phase);
                    break;
            }

            double envelope = 1.0;
            if (i < attackSamples) {
                // A zero attack or release never reaches its division, because i < 0 and i >
                // totalSamples are both false.
                envelope = (double) i / attackSamples;
            } else if (i > totalSamples - releaseSamples) {
                envelope = (double) (totalSamples - i) / releaseSamples;
            }

            double sample = raw * volume * envelope;
            // Clamped to ±32767 so out-of-range values cannot wrap when cast to short.
            short s = (short) Math.max(-32767, Math.min(32767, sample * 32767));
            // Low byte first, matching the little-endian format in playToneBlocking.
            data[i * 2] = (byte) (s & 0xFF);
            data[i * 2 + 1] = (byte) ((s >> 8) & 0xFF);
        }
        return data;
    }

    /** Stops the background playback threads. */
    public void shutdown() {
        playbackPool.shutdownNow();
    }

    private enum WaveShape {
        SINE, SQUARE, SAW
    }
}
