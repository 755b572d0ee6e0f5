/*
 * Supplies the dark palette and fonts that the renderer reads through the Theme interface on every
 * repaint. Each color getter builds a new Color from fixed RGB values, while the three fonts are
 * created once per instance and the same objects are returned on each call.
 */
package com.obvitia.theme;

import java.awt.Color;
import java.awt.Font;

/**
 * Dark theme: deep backgrounds, high-contrast metallic and neon accents.
 */
public class DarkTheme implements Theme {

    /**
     * Font families and sizes match LightTheme's, so toggling themes changes colors and the name
     * but not text layout; the overlay title derives a 30-point copy from titleFont rather than
     * using its 22-point size.
     */
    private final Font hudFont = new Font("Monospaced", Font.BOLD, 16);
    private final Font hudFontLarge = new Font("Monospaced", Font.BOLD, 26);
    private final Font titleFont = new Font("SansSerif", Font.BOLD, 22);

    @Override
    public String getName() {
        // Drawn in the HUD as "Theme: " plus this name plus " (T)", right-aligned.
        return "Sombre";
    }

    @Override
    public Color getWindowBackground() {
        return new Color(18, 18, 22);
    }

    @Override
    public Color getTableBackground() {
        // Filled first inside the rounded table frame; the Alt color below is painted over it as
        // 20-pixel bands every 40 pixels.
        return new Color(24, 26, 34);
    }

    @Override
    public Color getTableBackgroundAlt() {
        return new Color(30, 33, 44);
    }

    @Override
    public Color getWallColor() {
        return new Color(70, 78, 100);
    }

    @Override
    public Color getWallBorderColor() {
        return new Color(140, 160, 220);
    }

    @Override
    public Color getBallColor() {
        return new Color(224, 228, 235);
    }

    @Override
    public Color getBallHighlightColor() {
        return new Color(255, 255, 255);
    }

    @Override
    public Color getFlipperColor() {
        return new Color(230, 60, 90);
    }

    @Override
    public Color getFlipperOutline() {
        return new Color(255, 140, 160);
    }

    @Override
    public Color getBumperColor(boolean lit) {
        // Lit bumpers use a bright yellow, unlit ones a darker shade of a similar hue.
        return lit ? new Color(255, 210, 60) : new Color(120, 90, 30);
    }

    @Override
    public Color getBumperRingColor() {
        return new Color(255, 240, 200);
    }

    @Override
    public Color getSlingshotColor() {
        return new Color(60, 200, 170);
    }

    @Override
    public Color getPlungerColor() {
        return new Color(150, 160, 180);
    }

    @Override
    public Color getPlungerFillColor() {
        // Same RGB as getAccentColor, so the plunger fill matches the accent.
        return new Color(90, 200, 255);
    }

    @Override
    public Color getTargetColor(boolean hit) {
        // A hit target lights up in a paler, brighter blue.
        return hit ? new Color(210, 230, 255) : new Color(120, 180, 255);
    }

    @Override
    public Color getHudBackground() {
        return new Color(14, 15, 20);
    }

    @Override
    public Color getHudBorder() {
        return new Color(80, 90, 120);
    }

    @Override
    public Color getTextPrimary() {
        return new Color(235, 238, 245);
    }

    @Override
    public Color getTextSecondary() {
        return new Color(150, 160, 180);
    }

    @Override
    public Color getAccentColor() {
        return new Color(90, 200, 255);
    }

    @Override
    public Color getDrainColor() {
        return new Color(50, 15, 20);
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
