package com.obvitia.core;

import com.obvitia.audio.SoundManager;
import com.obvitia.model.Ball;
import com.obvitia.model.Bumper;
import com.obvitia.model.Collidable;
import com.obvitia.model.Flipper;
import com.obvitia.model.Slingshot;
import com.obvitia.model.Table;
import com.obvitia.model.Target;
import com.obvitia.model.Wall;
import com.obvitia.physics.CollisionUtils;
import com.obvitia.physics.Vector2D;
import com.obvitia.util.Constants;
import com.obvitia.util.HighScoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Simulation / game-rules engine. It owns the {@link Table}, the single {@link Ball},
 * the score and the lives, and advances one simulation step per call to {@link #update}.
 * Outcomes are reported through a {@link GameEventListener}.
 *
 * <p>The simulation step order each frame is:
 * <ol>
 *   <li>table elements update,</li>
 *   <li>ball integrates motion,</li>
 *   <li>ball is tested against walls,</li>
 *   <li>ball is tested against flippers,</li>
 *   <li>ball is tested against scoring elements (award score),</li>
 *   <li>ball-out-of-bounds is detected → lose a life or end the game.</li>
 * </ol>
 */
public class GameEngine {

    /** Plunger capture tolerance used when matching a ball resting in the plunger lane. */
    private static final double LAUNCH_CAPTURE_RADIUS = 26;

    private final Table table;
    private final SoundManager soundManager;
    private final HighScoreManager highScoreManager;

    private Ball ball;
    private long score;
    private int ballsRemaining;
    private int currentBallNumber;
    private GameState state;
    private boolean paused;

    private GameEventListener listener;

    public GameEngine(Table table, SoundManager soundManager, HighScoreManager highScoreManager) {
        this.table = table;
        this.soundManager = soundManager;
        this.highScoreManager = highScoreManager;
        // Starts in GAME_OVER, so update only ticks the table until startNewGame is called.
        this.state = GameState.GAME_OVER;
        this.paused = false;
        this.score = 0;
        this.ballsRemaining = 0;
    }

    public void setListener(GameEventListener listener) {
        this.listener = listener;
    }

    // ---------------------------------------------------------------- Game flow

    /** Begins a brand-new game: resets score and lives and serves the first ball. */
    public void startNewGame() {
        score = 0;
        ballsRemaining = Constants.STARTING_LIVES;
        // Zero because serveNextBall increments first, making the first ball number 1.
        currentBallNumber = 0;
        paused = false;
        soundManager.newGame();
        serveNextBall();
        // Runs after the ball is served so listeners see the reset score of 0.
        notifyScore();
    }

    /** Places a fresh ball at the start position, ready for launch. */
    private void serveNextBall() {
        currentBallNumber++;
        double[] start = table.getBallStartPosition();
        ball = new Ball(start[0], start[1]);
        state = GameState.READY_TO_LAUNCH;
        if (listener != null) {
            listener.onBallServed(currentBallNumber);
        }
    }

    // ---------------------------------------------------------------- State / queries

    public GameState getState() {
        return state;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void togglePaused() {
        this.paused = !this.paused;
    }

    public long getScore() {
        return score;
    }

    public int getBallsRemaining() {
        return ballsRemaining;
    }

    public int getCurrentBallNumber() {
        return currentBallNumber;
    }

    public long getHighScore() {
        return highScoreManager.getHighScore();
    }

    public Ball getBall() {
        return ball;
    }

    public Table getTable() {
        return table;
    }

    // ---------------------------------------------------------------- Input commands

    /** Begins charging the plunger spring (only while a ball is waiting for launch). */
    public void requestLaunchCharge() {
        if (state == GameState.READY_TO_LAUNCH) {
            table.getPlunger().startCharge();
        }
    }

    /** Releases the plunger; if the ball is in the lane, fires it up the table. */
    public void requestLaunchRelease() {
        // Release is always called so the plunger resets even when no launch happens; pulls of
        // speed 5 or less never launch.
        double speed = table.getPlunger().release();
        if (state == GameState.READY_TO_LAUNCH && ball != null && speed > 5) {
            // Only launch if the ball is actually sitting in the plunger lane.
            boolean captured = table.getPlunger().isWithinCaptureZone(
                    ball.getPosition(), LAUNCH_CAPTURE_RADIUS);
            if (captured) {
                // Negative y sends the ball up the table; the drain check treats larger y as
                // lower.
                ball.setVelocity(0, -speed);
                state = GameState.PLAYING;
                soundManager.launch();
            }
        }
    }

    public void setLeftFlipper(boolean pressed) {
        table.getLeftFlipper().setPressed(pressed);
        if (pressed) {
            soundManager.flipper();
        }
    }

    public void setRightFlipper(boolean pressed) {
        table.getRightFlipper().setPressed(pressed);
        if (pressed) {
            soundManager.flipper();
        }
    }

    // ---------------------------------------------------------------- Simulation step

    /**
     * Advances the whole table by one timestep.
     *
     * @param dt seconds to simulate
     */
    public void update(double dt) {
        // The table keeps animating while paused or after game over, but the ball is frozen.
        if (paused || state == GameState.GAME_OVER) {
            // Still let the table update while paused / after game over.
            table.update(dt);
            return;
        }

        table.update(dt);

        if (ball == null) {
            return;
        }

        ball.update(dt);

        // Order matters: each pass works on the position left by the previous one, so walls push
        // the ball out before flippers and scoring elements see it.
        resolveWallCollisions();
        resolveFlipperCollisions();
        resolveScoringCollisions();

        // Lost the ball out through the bottom of the playfield.
        if (ball.getPosition().y - ball.getRadius() > 820.0) {
            handleBallLost();
        }
    }

    /** Collides the ball against every wall segment. */
    private void resolveWallCollisions() {
        for (Wall wall : table.getWalls()) {
            CollisionUtils.CollisionInfo info = CollisionUtils.circleSegment(
                    ball.getPosition(), ball.getRadius(), wall.getSegment());
            if (info != null) {
                // Separate the ball first, then reflect with a softened restitution for walls.
                ball.getPosition().addLocal(info.normal.scale(info.penetration));
                Vector2D reflected = CollisionUtils.reflect(
                        ball.getVelocity(), info.normal, Constants.WALL_RESTITUTION);
                ball.setVelocity(reflected.x, reflected.y);
                // Slow contacts stay quiet so a rolling ball does not thud every frame.
                if (reflected.length() > 40) {
                    soundManager.wallThud();
                }
            }
        }
    }

    /** Collides the ball against both flippers. */
    private void resolveFlipperCollisions() {
        Flipper left = table.getLeftFlipper();
        Flipper right = table.getRightFlipper();

        if (left.collide(ball)) {
            soundManager.wallThud();
        }
        if (right.collide(ball)) {
            soundManager.wallThud();
        }
    }

    /** Checks bumpers, slingshots and targets and awards score on hit. */
    private void resolveScoringCollisions() {
        // Rebuilt every step in the order bumpers, slingshots, targets; several hits in one step
        // all score.
        List<Collidable> collidables = new ArrayList<Collidable>();
        collidables.addAll(table.getBumpers());
        collidables.addAll(table.getSlingshots());
        collidables.addAll(table.getTargets());

        for (Collidable c : collidables) {
            int gained = c.collide(ball);
            // Only positive returns score or play a sound.
            if (gained > 0) {
                addScore(gained);
                if (c instanceof Bumper) {
                    soundManager.bumper();
                } else if (c instanceof Slingshot) {
                    soundManager.slingshot();
                } else if (c instanceof Target) {
                    soundManager.target();
                }
            }
        }
    }

    private void addScore(long amount) {
        score += amount;
        notifyScore();
    }

    private void notifyScore() {
        if (listener != null) {
            listener.onScoreChanged(score);
        }
    }

    /** Handles a ball that has drained off the bottom of the playfield. */
    private void handleBallLost() {
        soundManager.ballLost();
        ball.setActive(false);
        // Cleared before serving so nothing simulates the drained ball; after the last ball update
        // is skipped by the GAME_OVER check.
        ball = null;
        ballsRemaining--;

        if (listener != null) {
            // Receives the count after the decrement, so it is 0 for the final ball and comes
            // before onGameOver.
            listener.onBallLost(ballsRemaining);
        }

        if (ballsRemaining <= 0) {
            state = GameState.GAME_OVER;
            // Offered before notifying so the listener gets whether this score set a new high.
            boolean isNewHigh = highScoreManager.offer(score);
            soundManager.gameOver();
            if (listener != null) {
                listener.onGameOver(score, isNewHigh);
            }
        } else {
            serveNextBall();
        }
    }

    // ---------------------------------------------------------------- Events

    /** Callbacks fired by the engine. */
    public interface GameEventListener {
        /**
         * Fired on every score gain and once at the start of each game.
         */
        void onScoreChanged(long score);

        void onBallLost(int ballsRemaining);

        void onBallServed(int ballNumber);

        /**
         * Fired when the final ball drains.
         *
         * @param finalScore the score achieved
         * @param isNewHigh  {@code true} if this score is a new high score
         */
        void onGameOver(long finalScore, boolean isNewHigh);
    }
}
