/*
 * Each test builds a fresh TestGame, whose engine, table, panel, key handler, sound and themes are
 * joined as the launcher joins them. The test drives it only through key events and fixed
 * simulation steps, then checks the engine's state, the listener's record and painted pixels, one
 * test per job of the game. The temporary home folder keeps high-score files apart between tests.
 * The sound manager is shut down after each test, so no clip from one test plays in the next.
 */
package com.obvitia;

import static java.awt.event.KeyEvent.VK_DOWN;
import static java.awt.event.KeyEvent.VK_ENTER;
import static java.awt.event.KeyEvent.VK_LEFT;
import static java.awt.event.KeyEvent.VK_M;
import static java.awt.event.KeyEvent.VK_P;
import static java.awt.event.KeyEvent.VK_S;
import static java.awt.event.KeyEvent.VK_SPACE;
import static java.awt.event.KeyEvent.VK_T;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obvitia.core.GameState;
import com.obvitia.model.Ball;
import com.obvitia.model.Flipper;
import com.obvitia.physics.Vector2D;
import com.obvitia.util.HighScoreManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test for each job of the game, through its own parts joined as MainFrame joins them. */
class GameJobsTest {

    /**
     * JUnit creates a new empty folder for each test; TestGame points user.home at it, so the
     * high-score file lands there and is checked under it.
     */
    @TempDir
    Path home;

    private TestGame game;

    @BeforeEach
    void setUp() {
        game = new TestGame(home);
    }

    @AfterEach
    void tearDown() {
        // As closing the window does, so no effect of this test sounds during another.
        game.sound.shutdown();
    }

    @Test
    void enterStartsAGameWithTheFirstBallInThePlungerLane() {
        // Enter from the idle state starts a game; the listener's first entry, 0, is the score
        // reset at the start.
        game.tap(VK_ENTER);

        assertEquals(GameState.READY_TO_LAUNCH, game.engine.getState());
        assertEquals(0, game.engine.getScore());
        assertEquals(3, game.engine.getBallsRemaining());
        assertEquals(1, game.engine.getCurrentBallNumber());
        assertEquals(Arrays.asList(0L), game.scores);
        Ball ball = game.engine.getBall();
        // The ball is served on the plunger lane's centre line, to the right of the lane's inner
        // wall.
        assertEquals(game.table.getPlunger().getLaneCenterX(), ball.getPosition().x, 1e-9);
        assertTrue(ball.getPosition().x > game.table.getLaneInnerX());
    }

    @Test
    void holdingThenReleasingSpaceFiresTheBallUpTheLane() {
        game.tap(VK_ENTER);
        game.run(1);
        Vector2D start = game.engine.getBall().getPosition().copy();

        // Space charges the plunger: the pull is sampled after 0.1 s and again after 0.2 s, and it
        // must be positive and still growing.
        game.press(VK_SPACE);
        game.run(0.1);
        double pull = game.table.getPlunger().getPullAmount();
        game.run(0.1);
        assertTrue(game.table.getPlunger().getPullAmount() > pull && pull > 0);
        game.release(VK_SPACE);

        // The release itself launches, so the state is PLAYING before any further step runs.
        assertEquals(GameState.PLAYING, game.engine.getState());
        game.run(0.2);
        // Y grows downward, so in 0.2 s the ball must climb more than 100 px, and it must stay
        // within 1 px of its lane x.
        assertTrue(game.engine.getBall().getPosition().y < start.y - 100);
        assertEquals(start.x, game.engine.getBall().getPosition().x, 1);
    }

    @Test
    void aReleaseWithoutChargeOrOutsideTheLaneDoesNotLaunch() {
        game.tap(VK_ENTER);
        game.run(1);
        // A release with no press before it has no charge behind it, so the ball stays waiting.
        game.release(VK_DOWN);
        assertEquals(GameState.READY_TO_LAUNCH, game.engine.getState());

        game.press(VK_DOWN);
        game.run(0.3);
        // After a real charge, the ball is moved out of the lane before release; the launch is
        // refused and the pull goes back to 0.
        game.engine.getBall().setPosition(240, 300);
        game.release(VK_DOWN);
        assertEquals(GameState.READY_TO_LAUNCH, game.engine.getState());
        assertEquals(0, game.table.getPlunger().getPullAmount());
    }

    @Test
    void flipperKeysSwingTheFlippersUpAndBack() {
        Flipper left = game.table.getLeftFlipper();
        Flipper right = game.table.getRightFlipper();
        // Left drives the left flipper and M drives the right one; within 0.1 s both tips rise
        // above their pivots and point inward.
        game.press(VK_LEFT);
        game.press(VK_M);
        game.run(0.1);
        assertTrue(left.getTip().y < left.getPivot().y && right.getTip().y < right.getPivot().y);
        assertTrue(left.getTip().x > left.getPivot().x && right.getTip().x < right.getPivot().x);

        game.release(VK_LEFT);
        game.release(VK_M);
        game.run(0.1);
        // 0.1 s after release, both tips hang below their pivots again.
        assertTrue(left.getTip().y > left.getPivot().y && right.getTip().y > right.getPivot().y);
    }

    @Test
    void aSwingingFlipperKicksTheBallOnItUpward() {
        game.tap(VK_ENTER);
        Flipper left = game.table.getLeftFlipper();
        // Resting on the flipper's upper face, 40 px out from the pivot.
        Vector2D along = left.getTip().sub(left.getPivot()).normalize();
        // Turning the unit vector along the flipper by (y, -x) gives the normal that has negative
        // y, so for this flipper it points up the screen.
        Vector2D up = new Vector2D(along.y, -along.x);
        Vector2D spot = left.getPivot().add(along.scale(40)).add(up.scale(17));
        game.engine.getBall().setPosition(spot.x, spot.y);
        // A flipper at rest must not throw the ball: its vertical speed stays above -100.
        game.run(0.05);
        assertTrue(game.engine.getBall().getVelocity().y > -100);

        game.press(VK_LEFT);
        game.run(0.05);
        // Within 0.05 s of Left being pressed, the swing must send the ball up faster than 300
        // px/s.
        assertTrue(game.engine.getBall().getVelocity().y < -300);
    }

    @Test
    void bumpersSlingshotsAndTargetsScoreAndTheListenerHearsEachScore() {
        game.tap(VK_ENTER);
        // Each hitAt runs exactly one step: run(FRAME/2) enters the loop at t = 0 and leaves it at
        // t = FRAME. The hits here add 100 for the bumper, 50 for the slingshot and 250 for the
        // target, giving totals of 100, 150 and 400.
        game.hitAt(150, 200);   // upper-left bumper, centre (150, 230)
        assertEquals(100, game.engine.getScore());
        game.hitAt(81, 580);    // left slingshot face, from (38, 560) to (118, 612)
        assertEquals(150, game.engine.getScore());
        game.hitAt(137, 424);   // left target, from (120, 430) to (154, 430)
        assertEquals(400, game.engine.getScore());
        // A second hit on the target within its cooldown scores nothing.
        game.hitAt(137, 424);   // still cooling down
        assertEquals(400, game.engine.getScore());

        // The repeated target hit adds no entry, so the listener hears only scores that changed,
        // plus the 0 from the start.
        assertEquals(Arrays.asList(0L, 100L, 150L, 400L), game.scores);
    }

    @Test
    void drainedBallsServeTheNextUntilTheThirdEndsTheGame() {
        game.tap(VK_ENTER);
        // Each drain drops the ball at y 900, below the 880 px painted height. The first drain
        // leaves 2 balls and serves ball 2 back at the start height, ready to launch.
        game.drain();
        assertEquals(2, game.engine.getBallsRemaining());
        assertEquals(2, game.engine.getCurrentBallNumber());
        assertEquals(GameState.READY_TO_LAUNCH, game.engine.getState());
        assertEquals(game.table.getBallStartPosition()[1], game.engine.getBall().getPosition().y, 1e-9);

        game.drain();
        game.drain();
        // The third drain uses up the last ball and ends the game.
        assertEquals(0, game.engine.getBallsRemaining());
        assertEquals(GameState.GAME_OVER, game.engine.getState());
    }

    @Test
    void aHigherFinalScoreIsSavedAndATieIsNoRecord() throws Exception {
        game.tap(VK_ENTER);
        game.hitAt(150, 200);
        game.drain();
        game.drain();
        game.drain();
        // The 100 from the first game is written under the test home, and a new manager reads it
        // back.
        assertTrue(new File(home.toFile(), ".pinball-game/highscore.properties").isFile());
        assertEquals(100, new HighScoreManager().getHighScore());

        // Enter after game over starts a second game, which ends on the same 100 points. A tie is
        // not a record, so the listener hears true and then false, and the high score stays 100.
        game.tap(VK_ENTER);
        game.hitAt(150, 200);
        game.drain();
        game.drain();
        game.drain();
        assertEquals(Arrays.asList(true, false), game.records);
        assertEquals(100, game.engine.getHighScore());
    }

    @Test
    void pFreezesTheBallUntilPressedAgain() {
        game.tap(VK_ENTER);
        // The ball is put in mid-air so that gravity would move it. While paused, 0.5 s of steps
        // leave its y exactly at 150.
        game.engine.getBall().setPosition(240, 150);
        game.tap(VK_P);
        game.run(0.5);
        assertEquals(150, game.engine.getBall().getPosition().y, 1e-9);

        game.tap(VK_P);
        game.run(0.2);
        // After P is pressed again, 0.2 s of steps must let the ball fall more than 5 px.
        assertTrue(game.engine.getBall().getPosition().y > 155);
    }

    @Test
    void tSwitchesTheThemeThatTheHudIsPaintedIn() {
        BufferedImage dark = paint();
        game.tap(VK_T);
        BufferedImage light = paint();

        // The T tap switches to the light theme; the pixel at (200, 5) turns from the dark
        // background colour to white.
        assertEquals("Clair", game.themes.getCurrentTheme().getName());
        assertEquals(new Color(14, 15, 20).getRGB(), dark.getRGB(200, 5));
        assertEquals(new Color(255, 255, 255).getRGB(), light.getRGB(200, 5));
        // The right-aligned "Theme: Sombre (T)" starts one monospaced letter left of "Theme: Clair (T)".
        int letter = dark.createGraphics().getFontMetrics(game.themes.getCurrentTheme().getHudFont())
                .charWidth('e');
        // The two labels differ by one letter ("Sombre" against "Clair"). Right-aligned in a
        // monospaced font, the dark label therefore starts about one character width, here that of
        // 'e', further left, within 1 px.
        assertEquals(letter, themeLabelStart(light) - themeLabelStart(dark), 1);
    }

    @Test
    void soundPlaysEachEffectUntilSMutesIt() throws Exception {
        Path sounds = Files.createDirectory(home.resolve("sounds"));
        // With this property set, the WAV-writing mixer provider offers its mixer and writes each
        // played clip as a numbered file in this folder.
        System.setProperty("sound.stub.dir", sounds.toString());
        try {
            // The setUp game's sound is shut down and a new game is built while the property is
            // set. Its SoundManager can then open clips on that mixer, and tearDown shuts this
            // second one down.
            game.sound.shutdown();
            game = new TestGame(home);
            game.tap(VK_ENTER);
            // Each 70 ms note starts once the one before it has ended.
            File[] notes = assertNotes(sounds, 440, 554, 659, 880);
            for (int n = 1; n < notes.length; n++) {
                assertTrue(notes[n].lastModified() - notes[n - 1].lastModified() >= 70);
            }

            // S mutes sound: a bumper hit and a flipper tap must add no file within 300 ms, so the
            // count stays at the four start notes.
            game.tap(VK_S);
            game.hitAt(150, 200);
            game.tap(VK_LEFT);
            Thread.sleep(300);
            assertEquals(4, sounds.toFile().list().length);

            // S again turns sound back on, and the bumper hit now adds a fifth clip at 700 Hz.
            game.tap(VK_S);
            game.hitAt(150, 200);
            assertNotes(sounds, 440, 554, 659, 880, 700);
        } finally {
            // Clearing the property in finally keeps later tests from seeing the file-writing
            // mixer.
            System.clearProperty("sound.stub.dir");
        }
    }

    private BufferedImage paint() {
        // The panel is rendered off screen into a 500 x 880 RGB image. It is given that size by
        // hand because no window lays it out.
        BufferedImage image = new BufferedImage(500, 880, BufferedImage.TYPE_INT_RGB);
        game.panel.setSize(500, 880);
        Graphics2D g = image.createGraphics();
        game.panel.paint(g);
        g.dispose();
        return image;
    }

    /** Leftmost x, on the right half, of the HUD's second line of text. */
    private int themeLabelStart(BufferedImage image) {
        // The pixel at (250, 45) stands for the background. Columns from x = 250 rightward are
        // scanned over rows 42 to 57, and the first column with any other colour is the label's
        // left edge.
        int background = image.getRGB(250, 45);
        for (int x = 250; x < image.getWidth(); x++) {
            for (int y = 42; y < 58; y++) {
                if (image.getRGB(x, y) != background) {
                    return x;
                }
            }
        }
        // If no column differs, the HUD line is missing, and the test fails here.
        throw new AssertionError("no theme label");
    }

    /**
     * Waits for the stand-in device's clips, checks that they are these notes, in order, and
     * returns their files in that order.
     */
    private static File[] assertNotes(Path dir, int... hertz) throws Exception {
        // Polls every 20 ms for up to 5 s until the expected number of files exists. It then waits
        // another 100 ms so the last file's write can finish before the files are read.
        long deadline = System.currentTimeMillis() + 5000;
        while (dir.toFile().list().length < hertz.length && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        File[] files = dir.toFile().listFiles();
        // Names have the form clip-%04d.wav, so this zero-padded name order is the order the clips
        // were played.
        Arrays.sort(files);
        // The count must match exactly, so an extra clip fails the test as surely as a missing
        // one.
        assertEquals(hertz.length, files.length);
        for (int n = 0; n < files.length; n++) {
            AudioInputStream in = AudioSystem.getAudioInputStream(files[n]);
            // Two bytes per frame means 16-bit mono; the single read must fill the whole array.
            byte[] pcm = new byte[(int) in.getFrameLength() * 2];
            assertEquals(pcm.length, in.read(pcm));
            int rises = 0;
            for (int i = 2; i < pcm.length; i += 2) {
                // Each sample is little-endian: the low byte is masked to 0..255 and the high byte
                // is shifted up and keeps its sign.
                short before = (short) ((pcm[i - 2] & 0xFF) | (pcm[i - 1] << 8));
                short now = (short) ((pcm[i] & 0xFF) | (pcm[i + 1] << 8));
                // A change from negative to non-negative happens once per cycle of the tone, so
                // these rises count the cycles.
                rises += before < 0 && now >= 0 ? 1 : 0;
            }
            double seconds = in.getFrameLength() / in.getFormat().getFrameRate();
            // Frequency is rises per second; the tolerance lets the count be off by 1.5 cycles.
            // For a 70 ms note at 440 Hz, about 30.8 cycles give a count of 30 or 31, measuring
            // 429 or 443 Hz against a tolerance of 21.4 Hz.
            assertEquals(hertz[n], rises / seconds, 1.5 / seconds, files[n].getName());
        }
        return files;
    }
}
