package com.obvitia.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple switchable manager between two themes (dark / light).
 * Notifies listeners of theme changes.
 */
public class ThemeManager {

    /** Listener notified when the current theme changes. */
    public interface ThemeChangeListener {
        void onThemeChanged(Theme newTheme);
    }

    /**
     * Both themes are created once. isDark, toggleTheme and setDark compare by identity, which
     * relies on current always being one of these two instances.
     */
    private final Theme darkTheme = new DarkTheme();
    private final Theme lightTheme = new LightTheme();
    private Theme current;
    private final List<ThemeChangeListener> listeners = new ArrayList<>();

    public ThemeManager() {
        // The default is the dark theme.
        this(true);
    }

    public ThemeManager(boolean startDark) {
        this.current = startDark ? darkTheme : lightTheme;
    }

    public Theme getCurrentTheme() {
        return current;
    }

    public boolean isDark() {
        return current == darkTheme;
    }

    /** Bascule entre le thème sombre et clair, notifie les écouteurs. */
    public void toggleTheme() {
        current = (current == darkTheme) ? lightTheme : darkTheme;
        // Toggling always notifies, whereas setDark notifies only on an actual change.
        fireThemeChanged();
    }

    public void setDark(boolean dark) {
        Theme target = dark ? darkTheme : lightTheme;
        if (target != current) {
            current = target;
            fireThemeChanged();
        }
    }

    public void addListener(ThemeChangeListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice. Removal drops only the
        // first occurrence.
        listeners.add(listener);
    }

    public void removeListener(ThemeChangeListener listener) {
        listeners.remove(listener);
    }

    private void fireThemeChanged() {
        // Listeners are called in registration order on the caller's thread. Adding or removing a
        // listener from inside a callback makes this ArrayList iteration throw
        // ConcurrentModificationException.
        for (ThemeChangeListener l : listeners) {
            l.onThemeChanged(current);
        }
    }
}
