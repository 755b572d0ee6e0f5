/*
 * STAND-IN FOR AN AUDIO DEVICE, for machines that have none. It is not part of the game and never
 * goes into the game's jar; see the README.
 *
 * A javax.sound.sampled mixer provider whose one mixer offers Clip lines. A clip "plays" by
 * writing the PCM it was opened with, in its own format, as a numbered WAV file into the folder
 * named by the system property sound.stub.dir, printing one line per clip (file, duration), then
 * sending its listeners the STOP event. Without that property it offers no mixer at all.
 */
package stubsound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public class WavFileMixerProvider extends MixerProvider {

    public static final String DIR_PROPERTY = "sound.stub.dir";

    private static final Mixer.Info INFO =
            new Mixer.Info("WAV file stand-in", "stub", "Writes each clip to a WAV file", "1") { };
    private static final AtomicInteger CLIP_COUNT = new AtomicInteger();

    @Override
    public Mixer.Info[] getMixerInfo() {
        return System.getProperty(DIR_PROPERTY) == null ? new Mixer.Info[0] : new Mixer.Info[] {INFO};
    }

    @Override
    public Mixer getMixer(Mixer.Info info) {
        if (info != null && info != INFO) {
            throw new IllegalArgumentException("Unknown mixer: " + info);
        }
        return (Mixer) proxy(Mixer.class, new Handler() {
            @Override
            Object call(Object self, String name, Object[] args) {
                if (name.equals("isLineSupported")) {
                    return ((Line.Info) args[0]).getLineClass().isAssignableFrom(Clip.class);
                } else if (name.equals("getMaxLines")) {
                    return AudioSystem.NOT_SPECIFIED;
                } else if (name.equals("getLine")) {
                    return newClip();
                }
                return null;
            }
        });
    }

    private static Clip newClip() {
        return (Clip) proxy(Clip.class, new Handler() {
            private final List<LineListener> listeners = new CopyOnWriteArrayList<LineListener>();
            private AudioFormat format;
            private byte[] pcm;

            @Override
            Object call(Object self, String name, Object[] args) throws IOException {
                if (name.equals("open")) {
                    format = ((AudioInputStream) args[0]).getFormat();
                    pcm = readAll((AudioInputStream) args[0]);
                } else if (name.equals("addLineListener")) {
                    listeners.add((LineListener) args[0]);
                } else if (name.equals("start")) {
                    play((Clip) self);
                }
                return null;
            }

            private void play(Clip self) throws IOException {
                long frames = pcm.length / format.getFrameSize();
                File file = new File(System.getProperty(DIR_PROPERTY, "."),
                        String.format("clip-%04d.wav", CLIP_COUNT.incrementAndGet()));
                AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, frames),
                        AudioFileFormat.Type.WAVE, file);
                System.out.println("sound stub: " + file + " "
                        + Math.round(frames * 1000 / format.getFrameRate()) + " ms");
                LineEvent stop = new LineEvent(self, LineEvent.Type.STOP, frames);
                for (LineListener listener : listeners) {
                    listener.update(stop);
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Object proxy(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(WavFileMixerProvider.class.getClassLoader(),
                new Class<?>[] {type}, handler);
    }

    /** Answers the methods that AudioSystem and SoundManager call; any other gets a null or zero. */
    private abstract static class Handler implements InvocationHandler {
        abstract Object call(Object self, String name, Object[] args) throws IOException;

        @Override
        public Object invoke(Object self, Method method, Object[] args) throws IOException {
            Object result = call(self, method.getName(), args);
            Class<?> type = method.getReturnType();
            if (result == null && type.isPrimitive() && type != void.class) {
                return Array.get(Array.newInstance(type, 1), 0);
            }
            return result;
        }
    }
}
