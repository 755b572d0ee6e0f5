package com.obvitia.ui;

import com.obvitia.core.GameEngine;
import com.obvitia.core.GameState;
import com.obvitia.model.Ball;
import com.obvitia.theme.Theme;
import com.obvitia.theme.ThemeManager;
import com.obvitia.util.Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

/**
 * Panel responsible for rendering the pinball game.
 * Draws:
 * <ul>
 *   <li>The HUD (score, balls, high score, theme);</li>
 *   <li>The table, its obstacles and the ball;</li>
 *   <li>Overlays (pause, game over, launch prompt).</li>
 * </ul>
 * All colors and fonts come from the current {@link Theme}.
 */
public class GamePanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final GameEngine engine;
    private final ThemeManager themeManager;

    /** Horizontal offset of the table. */
    private static final int TABLE_OFFSET_X = 10;
    /** Vertical offset of the table, below the HUD. */
    private static final int TABLE_OFFSET_Y = 70;

    public GamePanel(GameEngine engine, ThemeManager themeManager) {
        this.engine = engine;
        this.themeManager = themeManager;
        // The table is 480 wide with a 10 px offset on each side, giving 500. Its height is 70 +
        // 780 = 850, leaving 30 px below it.
        setPreferredSize(new Dimension(Constants.WINDOW_WIDTH, Constants.WINDOW_HEIGHT));
        setDoubleBuffered(true);
        setFocusable(true);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // All drawing goes to a copy, so hint and color changes never reach Swing's Graphics. The
        // copy is disposed in the finally block even if rendering throws.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING,
                    RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
                    RenderingHints.VALUE_STROKE_PURE);

            Theme theme = themeManager.getCurrentTheme();

            // Background of the entire window.
            g2d.setColor(theme.getWindowBackground());
            g2d.fillRect(0, 0, getWidth(), getHeight());

            paintHud(g2d, theme);
            paintTable(g2d, theme);
        } finally {
            g2d.dispose();
        }
    }

    /** Renders the HUD: score, balls, high score and theme shortcut. */
    private void paintHud(Graphics2D g2d, Theme theme) {
        // HUD bar at the top of the window.
        g2d.setColor(theme.getHudBackground());
        // The HUD bar is 60 px high. The table starts at y=70, leaving a 10 px gap.
        g2d.fillRect(0, 0, getWidth(), Constants.HUD_HEIGHT);

        g2d.setColor(theme.getHudBorder());
        g2d.drawLine(0, Constants.HUD_HEIGHT, getWidth(), Constants.HUD_HEIGHT);

        // Current score, enlarged.
        g2d.setFont(theme.getHudFontLarge());
        g2d.setColor(theme.getTextPrimary());
        // "%,d" groups the digits and the commas become spaces, so 1234567 shows as "1 234 567".
        // Grouping follows the default locale, and where the separator is not a comma the replace
        // has no effect.
        String scoreText = String.format("%,d", engine.getScore()).replace(',', ' ');
        g2d.drawString(scoreText, 14, 38);

        // Balls remaining and high score.
        g2d.setFont(theme.getHudFont());
        g2d.setColor(theme.getTextSecondary());
        // A negative ball count is shown as 0.
        String livesText = "Billes: " + Math.max(0, engine.getBallsRemaining());
        String hiText = "Meilleur: " + String.format("%,d", engine.getHighScore()).replace(',', ' ');
        // These metrics match the HUD font set above and are reused for the theme text, which uses
        // the same font.
        FontMetrics fm = g2d.getFontMetrics();
        g2d.drawString(livesText, 14, 54);
        int hiWidth = fm.stringWidth(hiText);
        // Right-aligned 14 px from the panel's right edge, on the first line (baseline 24). The
        // theme text sits below it on baseline 54.
        g2d.drawString(hiText, getWidth() - hiWidth - 14, 24);

        // Indication of the shortcut to switch theme on the right.
        String themeText = "Theme: " + theme.getName() + " (T)";
        int themeWidth = fm.stringWidth(themeText);
        g2d.drawString(themeText, getWidth() - themeWidth - 14, 54);
    }

    /** Renders the table area then the ball and the overlays. */
    private void paintTable(Graphics2D g2d, Theme theme) {
        // A second copy lets the translate and clip vanish on dispose, leaving the HUD coordinates
        // untouched.
        Graphics2D tableG = (Graphics2D) g2d.create();
        try {
            // From here on, (0,0) is the table's top-left corner.
            tableG.translate(TABLE_OFFSET_X, TABLE_OFFSET_Y);

            // Rounded rectangular frame of the table.
            RoundRectangle2D tableBg = new RoundRectangle2D.Double(
                    0, 0,
                    Constants.TABLE_WIDTH,
                    Constants.TABLE_HEIGHT,
                    24, 24);

            tableG.setColor(theme.getTableBackground());
            tableG.fill(tableBg);

            // Horizontal bands of the table rendering.
            tableG.setColor(theme.getTableBackgroundAlt());
            // Clipping to the rounded frame keeps the bands out of the corners. The clip is
            // cleared right after the loop, so the obstacles, ball, overlays and border are drawn
            // unclipped.
            tableG.setClip(tableBg);
            // Each band is 20 px high and they start every 40 px. 780/40 gives bands at y =
            // 0..760, and the last one ends exactly at 780.
            for (int y = 0; y < Constants.TABLE_HEIGHT; y += 40) {
                tableG.fillRect(0, y, Constants.TABLE_WIDTH, 20);
            }
            tableG.setClip(null);

            // Table obstacles.
            engine.getTable().render(tableG, theme);

            // Ball.
            Ball ball = engine.getBall();
            // When there is no ball, nothing is drawn for it.
            if (ball != null) {
                ball.render(tableG, theme);
            }

            // Overlays depending on game state (pause, game over, launch prompt).
            paintStateOverlay(tableG, theme);

            // Table border at the end, on top of everything else.
            tableG.setColor(theme.getWallBorderColor());
            // The border is drawn last so it covers the edges of the obstacles and of the overlay
            // veil.
            tableG.draw(tableBg);
        } finally {
            tableG.dispose();
        }
    }

    /** Displays the appropriate prompts according to the state of play. */
    private void paintStateOverlay(Graphics2D g2d, Theme theme) {
        GameState state = engine.getState();

        String title = null;
        String subtitle = null;

        // Pause takes priority over every state. GAME_OVER with ball number 0 is the start screen
        // and must be tested before the general GAME_OVER branch.
        if (engine.isPaused()) {
            title = "PAUSE";
            subtitle = "Appuyez sur P pour reprendre";
        } else if (state == GameState.GAME_OVER && engine.getCurrentBallNumber() == 0) {
            title = "FLIPPER";
            subtitle = "Appuyez sur ENTREE pour jouer";
        } else if (state == GameState.GAME_OVER) {
            title = "PARTIE TERMINEE";
            subtitle = "Appuyez sur ENTREE pour rejouer";
        } else if (state == GameState.READY_TO_LAUNCH) {
            // The launch prompt has no title. It is drawn alone near the bottom, without the veil.
            subtitle = "Maintenez ESPACE puis relachez pour lancer";
        }

        if (title != null) {
            drawCenteredOverlay(g2d, theme, title, subtitle);
        } else if (subtitle != null) {
            g2d.setFont(theme.getHudFont());
            g2d.setColor(theme.getTextSecondary());
            FontMetrics fm = g2d.getFontMetrics();
            int w = fm.stringWidth(subtitle);
            // Centered in the 480 px table. A string wider than that gets a negative x and is cut
            // off.
            g2d.drawString(subtitle,
                    (Constants.TABLE_WIDTH - w) / 2,
                    740);
        }
    }

    private void drawCenteredOverlay(Graphics2D g2d, Theme theme, String title, String subtitle) {
        // Semi-transparent veil over the game.
        Color veil = new Color(0, 0, 0, 140);
        g2d.setColor(veil);
        g2d.fillRect(0, 0, Constants.TABLE_WIDTH, Constants.TABLE_HEIGHT);

        // Title centered in the table area.
        g2d.setFont(theme.getTitleFont().deriveFont(Font.BOLD, 30f));
        g2d.setColor(theme.getTextPrimary());
        FontMetrics fm = g2d.getFontMetrics();
        int tw = fm.stringWidth(title);
        // 390 is half of 780. This puts the baseline at the table's vertical center, so the title
        // sits just above it and the subtitle 30 px below.
        int y = 390;
        g2d.drawString(title, (Constants.TABLE_WIDTH - tw) / 2, y);

        if (subtitle != null) {
            g2d.setFont(theme.getHudFont());
            g2d.setColor(theme.getTextSecondary());
            FontMetrics fm2 = g2d.getFontMetrics();
            int sw = fm2.stringWidth(subtitle);
            g2d.drawString(subtitle, (Constants.TABLE_WIDTH - sw) / 2, y + 30);
        }
    }
}
