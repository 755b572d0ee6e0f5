/*
 * Starts the real application through Main.main with user.home in a temporary folder. Each test
 * finds the shown MainFrame, reads its private engine by reflection and disposes the frame
 * afterwards. Every read or event goes through onEdt, on the Swing event thread where the game
 * loop also ticks. The tests check the menu labels, that Enter through the content pane serves a
 * ball, that the running loop carries a launched ball upward, and that closing the window stops
 * the loop.
 */
package com.obvitia.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvitia.Main;
import com.obvitia.core.GameEngine;
import com.obvitia.core.GameState;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher's real window, its menus and its running game loop (needs a display). */
class MainFrameTest {

    @TempDir
    Path home;

    private MainFrame frame;
    private GameEngine engine;

    @BeforeEach
    void launch() throws Exception {
        System.setProperty("user.home", home.toString());
        Main.main(new String[0]);
        // Main.main returns before the window shows, so the frames are polled every 50 ms, up to
        // 100 times.
        for (int i = 0; i < 100 && frame == null; i++) {
            Thread.sleep(50);
            frame = onEdt(() -> {
                for (Frame f : Frame.getFrames()) {
                    if (f instanceof MainFrame && f.isShowing()) {
                        return (MainFrame) f;
                    }
                }
                return null;
            });
        }
        // The engine is read from MainFrame's private field named "engine", so a renamed field
        // fails every test here.
        Field field = MainFrame.class.getDeclaredField("engine");
        field.setAccessible(true);
        engine = (GameEngine) field.get(frame);
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            frame.dispose();
            return null;
        });
    }

    @Test
    void theLauncherOpensTheMenusAndItsLoopPlaysTheLaunchedBall() throws Exception {
        List<String> menus = onEdt(() -> {
            List<String> names = new ArrayList<>();
            JMenuBar bar = frame.getJMenuBar();
            for (int m = 0; m < bar.getMenuCount(); m++) {
                names.add(bar.getMenu(m).getText() + ":");
                for (Component item : bar.getMenu(m).getMenuComponents()) {
                    if (item instanceof JMenuItem) {
                        names.add(((JMenuItem) item).getText());
                    }
                }
            }
            return names;
        });
        // Only JMenuItem components are listed, so anything else in a menu is left out of this
        // expected order.
        assertEquals(Arrays.asList("Jeu:", "Nouvelle partie", "Pause", "Quitter",
                "Affichage:", "Theme sombre", "Theme clair", "Son actif",
                "Aide:", "Commandes", "A propos"), menus);

        // A one-element array lets the listener's anonymous class count serves.
        int[] served = new int[1];
        onEdt(() -> {
            engine.setListener(new GameEngine.GameEventListener() {
                @Override public void onScoreChanged(long score) { }
                @Override public void onBallLost(int ballsRemaining) { }
                @Override public void onBallServed(int ballNumber) { served[0]++; }
                @Override public void onGameOver(long finalScore, boolean isNewHigh) { }
            });
            key(KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER);
            key(KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER);
            return null;
        });
        // The listener is set before Enter, so the single serve counted is the new game's first
        // ball.
        assertEquals(1, served[0]);

        double start = launchBall();
        Thread.sleep(200);
        assertEquals(GameState.PLAYING, onEdt(engine::getState));
        // After 200 ms of the running loop, the launched ball must be more than 100 px above where
        // it was at release.
        assertTrue(onEdt(() -> engine.getBall().getPosition().y) < start - 100);
    }

    @Test
    void closingTheWindowStopsTheGameLoop() throws Exception {
        onEdt(() -> {
            // Starts the game through the first menu's first item instead of the Enter key.
            frame.getJMenuBar().getMenu(0).getItem(0).doClick();
            return null;
        });
        launchBall();
        double y = onEdt(() -> {
            // The close event and the read of y run in one event-thread task, so no tick can run
            // between them.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            return engine.getBall().getPosition().y;
        });
        Thread.sleep(200);
        // 200 ms later the ball has not moved, so the loop no longer ticks, and the disposed frame
        // is no longer displayable.
        assertEquals(y, onEdt(() -> engine.getBall().getPosition().y));
        assertFalse(onEdt(frame::isDisplayable));
    }

    /** Space held for half a second of the loop's time, then released. */
    private double launchBall() throws Exception {
        onEdt(() -> {
            key(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
            return null;
        });
        // Half a second of real time lets the loop's timer charge the plunger before the release.
        Thread.sleep(500);
        return onEdt(() -> {
            key(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
            return engine.getBall().getPosition().y;
        });
    }

    /** Sends a key the way the focused game panel receives it, menu accelerators included. */
    private void key(int id, int keyCode) {
        Component panel = frame.getContentPane();
        panel.dispatchEvent(new KeyEvent(panel, id, System.currentTimeMillis(), 0, keyCode,
                KeyEvent.CHAR_UNDEFINED));
    }

    private static <T> T onEdt(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        // invokeAndWait blocks until the task has run on the event thread. get then returns its
        // result, or throws what the task threw, wrapped in an ExecutionException.
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }
}
