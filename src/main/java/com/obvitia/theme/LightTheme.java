/*
 * Supplies the light palette for the Theme interface, with the same structure as DarkTheme: color
 * getters return a new Color from fixed RGB values on each call, and the three fonts are built
 * once and shared across calls.
 */
package com.obvitia.theme;

import java.awt.Color;
import java.awt.Font;

/**
 * Light theme: pale backgrounds, saturated accents and crisp lines.
 */
public class LightTheme implements Theme {

    /**
     * Identical to DarkTheme's fonts, so only colors and the name differ between the two themes.
     */
    private final Font hudFont = new Font("Monospaced", Font.BOLD, 16);
    private final Font hudFontLarge = new Font("Monospaced", Font.BOLD, 26);
    private final Font titleFont = new Font("SansSerif", Font.BOLD, 22);

    @Override
    public String getName() {
        // Shown in the HUD as "Theme: " plus this name plus " (T)".
        return "Clair";
    }

    @Override
    public Color getWindowBackground() {
        return new Color(232, 234, 240);
    }

    @Override
    public Color getTableBackground() {
        return new Color(246, 247, 250);
    }

    @Override
    public Color getTableBackgroundAlt() {
        return new Color(236, 238, 244);
    }

    @Override
    public Color getWallColor() {
        return new Color(190, 196, 210);
    }

    @Override
    public Color getWallBorderColor() {
        return new Color(70, 90, 150);
    }

    @Override
    public Color getBallColor() {
        // The ball is dark here, the reverse of the dark theme's pale ball, so it contrasts with
        // the near-white table.
        return new Color(60, 64, 72);
    }

    @Override
    public Color getBallHighlightColor() {
        return new Color(255, 255, 255);
    }

    @Override
    public Color getFlipperColor() {
        return new Color(200, 30, 60);
    }

    @Override
    public Color getFlipperOutline() {
        return new Color(120, 10, 30);
    }

    @Override
    public Color getBumperColor(boolean lit) {
        return lit ? new Color(255, 170, 20) : new Color(230, 200, 150);
    }

    @Override
    public Color getBumperRingColor() {
        return new Color(120, 80, 20);
    }

    @Override
    public Color getSlingshotColor() {
        return new Color(20, 150, 130);
    }

    @Override
    public Color getPlungerColor() {
        return new Color(90, 100, 120);
    }

    @Override
    public Color getPlungerFillColor() {
        // Same RGB as getAccentColor.
        return new Color(20, 120, 200);
    }

    @Override
    public Color getTargetColor(boolean hit) {
        // Unlike the dark theme, a hit target turns a muted grey while an unhit one is a saturated
        // blue.
        return hit ? new Color(200, 200, 205) : new Color(30, 90, 200);
    }

    @Override
    public Color getHudBackground() {
        // The HUD bar is pure white, drawn over the window background with a border line of
        // getHudBorder at its bottom edge.
        return new Color(255, 255, 255);
    }

    @Override
    public Color getHudBorder() {
        return new Color(200, 205, 215);
    }

    @Override
    public Color getTextPrimary() {
        return new Color(30, 32, 38);
    }

    @Override
    public Color getTextSecondary() {
        return new Color(100, 105, 120);
    }

    @Override
    public Color getAccentColor() {
        return new Color(20, 120, 200);
    }

    @Override
    public Color getDrainColor() {
        return new Color(230, 200, 205);
    }

    @Override
    public Font getHudFont() {
        return hudFont;
    }

    @Override
    public Font getHudFontLarge() {
        return hudFontLarge;
    }

    @Override
    public Font getTitleFont() {
        return titleFont;
    }
}
