package com.obvitia.model;

import com.obvitia.theme.Theme;

import java.awt.Graphics2D;

/**
 * Base contract for table objects. Keeps update/render distinct so game state
 * advances independently from drawing.
 */
public interface Entity {
    /** Advances the entity's state by {@code dt} seconds. */
    void update(double dt);

    /** Paints the entity onto the graphics context using the active theme. */
    void render(Graphics2D g2d, Theme theme);
}
