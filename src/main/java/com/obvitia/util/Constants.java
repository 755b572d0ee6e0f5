package com.obvitia.util;

/**
 * Game tuning constants for geometry, timing, physics, flippers, plunger and scoring.
 *
 * <p>Units are pixels for distance and pixels/second for velocity.</p>
 */
public final class Constants {

    /**
     * Private so the class cannot be instantiated.
     */
    private Constants() {
    }

    // --- Window / table geometry -------------------------------------------

    public static final int TABLE_WIDTH = 480;
    public static final int TABLE_HEIGHT = 780;

    /** Height of the HUD area. */
    public static final int HUD_HEIGHT = 60;
    /**
     * 480 + 20 = 500 px.
     */
    public static final int WINDOW_WIDTH = TABLE_WIDTH + 20;
    /**
     * HUD plus table is 60 + 780 = 840 px, within this height.
     */
    public static final int WINDOW_HEIGHT = 880;

    // --- Timing -------------------------------------------------------------

    /** Target render rate. */
    public static final int TARGET_FPS = 60;

    /** Fixed physics timestep in seconds (~60 Hz). */
    public static final double FRAME_TIME_SECONDS = 1.0 / 60.0;

    /** Maximum physics steps processed in a single render frame. */
    public static final int MAX_UPDATES_PER_FRAME = 5;

    // --- Physics ------------------------------------------------------------

    /** Downward gravity acceleration in pixels per second squared. */
    public static final double GRAVITY = 620.0;

    /** Radius of the pinball in pixels. */
    public static final double BALL_RADIUS = 9.5;

    /** General wall bounce coefficient. 1.0 = perfectly elastic, < 1 loses energy. */
    public static final double WALL_RESTITUTION = 0.72;

    /** Bumper bounce coefficient (> 1 injects energy). */
    public static final double BUMPER_RESTITUTION = 1.85;

    /** Slingshot kick coefficient. */
    public static final double SLINGSHOT_RESTITUTION = 2.1;

    /** Velocity damping factor. */
    public static final double VELOCITY_DAMPING = 0.9995;

    /** Maximum ball speed in pixels per second. */
    public static final double MAX_BALL_SPEED = 1400.0;

    // --- Flippers -----------------------------------------------------------

    /** Length of each flipper arm in pixels. */
    public static final double FLIPPER_LENGTH = 78.0;

    /** Visible thickness of a flipper in pixels. */
    public static final double FLIPPER_THICKNESS = 15.0;

    /** Resting angle of the left flipper. */
    public static final double FLIPPER_REST_ANGLE_LEFT = Math.toRadians(35.0);

    /** Activated angle of the left flipper. */
    public static final double FLIPPER_ACTIVE_ANGLE_LEFT = Math.toRadians(-35.0);

    /** Resting angle of the right flipper, mirrored. */
    public static final double FLIPPER_REST_ANGLE_RIGHT = Math.toRadians(145.0);

    /** Activated angle of the right flipper. */
    public static final double FLIPPER_ACTIVE_ANGLE_RIGHT = Math.toRadians(215.0);

    /** Angular speed of the flipper swing in radians per second. */
    public static final double FLIPPER_ANGULAR_SPEED = Math.toRadians(1080.0);

    /** Multiplier applied to the flipper surface velocity when kicking the ball. */
    public static final double FLIPPER_KICK_MULTIPLIER = 1.35;

    /** Restitution for flipper hits. */
    public static final double FLIPPER_RESTITUTION = 0.35;

    // --- Plunger / launch ---------------------------------------------------

    /** Maximum pull distance of the plunger. */
    public static final double PLUNGER_MAX_PULL = 90.0;

    /** Charge rate in pixels per second while the plunger is held. */
    public static final double PLUNGER_CHARGE_SPEED = 260.0;

    /** Conversion from pull distance to launch speed. */
    public static final double PLUNGER_LAUNCH_FACTOR = 11.0;

    // --- Gameplay -----------------------------------------------------------

    public static final int STARTING_LIVES = 3;

    /** Balls per full game. */
    public static final int BALLS_PER_GAME = 3;

    public static final int SCORE_BUMPER = 100;
    public static final int SCORE_SLINGSHOT = 50;
    public static final int SCORE_TARGET = 250;
    public static final int SCORE_SPINNER = 25;
    public static final int SCORE_DRAIN_SAVE_BONUS = 500;
}
