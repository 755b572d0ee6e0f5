package com.obvitia.theme;

import java.awt.Color;
import java.awt.Font;

/**
 * Theme interface: isolates all visual aspects (colors, fonts)
 * in order to ensure a consistent look between dark and light themes.
 */
public interface Theme {

    /** Theme name, displayed in the HUD. */
    String getName();

    /** Background color of the window / board area. */
    Color getWindowBackground();

    /** Main background color of the table. */
    Color getTableBackground();

    /** Secondary background color for the bands of the table. */
    Color getTableBackgroundAlt();

    /** Color of the rails and walls of the table. */
    Color getWallColor();

    /** Border color of walls. */
    Color getWallBorderColor();

    /** Color of the ball. */
    Color getBallColor();

    /** Color of ball highlight (reflection). */
    Color getBallHighlightColor();

    /** Color of flippers. */
    Color getFlipperColor();

    /** Color of flippers outline. */
    Color getFlipperOutline();

    /** Color of bumpers (depending on lit state). */
    Color getBumperColor(boolean lit);

    /** Color of bumper rings. */
    Color getBumperRingColor();

    /** Slingshot color. */
    Color getSlingshotColor();

    /** Color of the plunger. */
    Color getPlungerColor();

    /** Plunger fill color. */
    Color getPlungerFillColor();

    /** Color of targets (depending on hit state). */
    Color getTargetColor(boolean hit);

    /** HUD background color. */
    Color getHudBackground();

    /** HUD border color. */
    Color getHudBorder();

    /** Primary text color. */
    Color getTextPrimary();

    /** Secondary text color. */
    Color getTextSecondary();

    /** Accent color. */
    Color getAccentColor();

    /** Color of the drain zone. */
    Color getDrainColor();

    /** HUD font. */
    Font getHudFont();

    /** Large HUD font (score). */
    Font getHudFontLarge();

    /** Font for messages (game over, paused). */
    Font getTitleFont();
}
