package com.obvitia;

import com.obvitia.ui.MainFrame;

import javax.swing.SwingUtilities;

/**
 * Launcher: builds the {@link MainFrame} and starts it on the Swing event thread.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new MainFrame().start();
            }
        });
    }
}
