/*
 * Builds the pinball window by creating the table, high-score store, sound, engine, theme and
 * panel, then connecting them through callbacks. Keys reach an InputHandler attached to the panel,
 * and the menu bar offers the same commands, each handing focus back to the panel so that keys
 * keep arriving. A theme listener keeps the radio items and the background aligned with the active
 * theme, and the game loop repaints the panel each frame. Callers construct the frame and then
 * call start(); closing the window or choosing Quitter stops the loop and the sound.
 */
package com.obvitia.ui;

import com.obvitia.audio.SoundManager;
import com.obvitia.core.GameEngine;
import com.obvitia.core.GameLoop;
import com.obvitia.input.InputHandler;
import com.obvitia.model.Table;
import com.obvitia.theme.Theme;
import com.obvitia.theme.ThemeManager;
import com.obvitia.util.HighScoreManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

/**
 * Main application window. Hosts the {@link GamePanel}, wires together the
 * engine, theme and sound, owns the menu bar and starts/stops the game loop.
 */
public class MainFrame extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * The engine gets the same SoundManager instance as this frame, so muting from the menu
     * affects the sounds the engine plays.
     */
    private final GameEngine engine;
    private final ThemeManager themeManager;
    private final SoundManager soundManager;
    private final GamePanel gamePanel;
    private final GameLoop gameLoop;

    /**
     * The menu item fields are assigned in buildMenuBar rather than the constructor because
     * syncThemeMenu and the item listeners read them later.
     */
    private JCheckBoxMenuItem pauseItem;
    private JCheckBoxMenuItem soundItem;
    private JRadioButtonMenuItem darkThemeItem;
    private JRadioButtonMenuItem lightThemeItem;

    public MainFrame() {
        super("Flipper - Pinball Game (JRE 8u201)");

        Table table = new Table();
        HighScoreManager highScoreManager = new HighScoreManager();
        this.soundManager = new SoundManager();
        this.engine = new GameEngine(table, soundManager, highScoreManager);
        this.themeManager = new ThemeManager(true);
        this.gamePanel = new GamePanel(engine, themeManager);

        // Wire keyboard input to the panel.
        InputHandler.NewGameAction newGameAction = new InputHandler.NewGameAction() {
            @Override
            public void startNewGame() {
                engine.startNewGame();
                updateTitle();
            }
        };
        // The handler receives themeManager and soundManager as well, so keyboard toggles act on
        // the same objects the menu controls.
        InputHandler inputHandler = new InputHandler(engine, themeManager, soundManager, newGameAction);
        gamePanel.addKeyListener(inputHandler);

        // Keep the theme menu and window background in sync with the active theme.
        themeManager.addListener(new ThemeManager.ThemeChangeListener() {
            @Override
            public void onThemeChanged(Theme newTheme) {
                syncThemeMenu();
                getContentPane().setBackground(newTheme.getWindowBackground());
                gamePanel.repaint();
            }
        });

        setJMenuBar(buildMenuBar(newGameAction));
        // pack() comes after the menu bar and content pane are set, so the window size is taken
        // from the panel's preferred size plus the menu bar. setLocationRelativeTo(null) follows
        // pack() so that the final size is known when the window is centred on screen.
        setContentPane(gamePanel);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setResizable(false);
        pack();
        setLocationRelativeTo(null);

        // gameLoop is assigned further down, but this callback only runs when the user closes the
        // window, and by then the constructor has finished and the field is set.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                gameLoop.stop();
                soundManager.shutdown();
            }
        });

        // Create the game loop; it repaints the panel on every frame.
        this.gameLoop = new GameLoop(engine, new GameLoop.FrameCallback() {
            @Override
            public void onFrame() {
                gamePanel.repaint();
            }
        });
    }

    /** Shows the window, grabs keyboard focus and starts the game loop. */
    public void start() {
        // The window must be visible before requestFocusInWindow can succeed, and the panel needs
        // focus because the key listener is registered on it.
        setVisible(true);
        gamePanel.requestFocusInWindow();
        gameLoop.start();
    }

    /**
     * This is only called from the new-game action, so the title shows the score as it stands
     * right after engine.startNewGame().
     */
    private void updateTitle() {
        setTitle("Flipper - Pinball Game (JRE 8u201) - Score: " + engine.getScore());
    }

    /**
     * The newGameAction parameter is final because the anonymous listener below captures it.
     */
    private JMenuBar buildMenuBar(final InputHandler.NewGameAction newGameAction) {
        JMenuBar menuBar = new JMenuBar();

        // Game menu
        JMenu gameMenu = new JMenu("Jeu");
        gameMenu.setMnemonic(KeyEvent.VK_J);

        JMenuItem newGameItem = new JMenuItem("Nouvelle partie");
        // The accelerators have no modifier, so a bare Enter, P or S triggers these items.
        newGameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        newGameItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                newGameAction.startNewGame();
                // Choosing a menu item takes focus away from the panel; each action requests it
                // back so that flipper keys keep working.
                gamePanel.requestFocusInWindow();
            }
        });

        pauseItem = new JCheckBoxMenuItem("Pause");
        pauseItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
        pauseItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The engine's pause flag follows the checkbox's new selected state, which Swing
                // has already toggled when the action fires.
                engine.setPaused(pauseItem.isSelected());
                gamePanel.requestFocusInWindow();
            }
        });

        JMenuItem quitItem = new JMenuItem("Quitter");
        quitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The loop and the sound are shut down before dispose() and System.exit(0), the
                // same cleanup that windowClosing performs.
                gameLoop.stop();
                soundManager.shutdown();
                dispose();
                System.exit(0);
            }
        });

        gameMenu.add(newGameItem);
        gameMenu.add(pauseItem);
        gameMenu.addSeparator();
        gameMenu.add(quitItem);

        // View menu
        JMenu viewMenu = new JMenu("Affichage");
        viewMenu.setMnemonic(KeyEvent.VK_A);

        darkThemeItem = new JRadioButtonMenuItem("Theme sombre", true);
        lightThemeItem = new JRadioButtonMenuItem("Theme clair", false);
        // The ButtonGroup keeps the two theme items exclusive, so selecting one clears the other.
        ButtonGroup themeGroup = new ButtonGroup();
        themeGroup.add(darkThemeItem);
        themeGroup.add(lightThemeItem);
        darkThemeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                themeManager.setDark(true);
                gamePanel.requestFocusInWindow();
            }
        });
        lightThemeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                themeManager.setDark(false);
                gamePanel.requestFocusInWindow();
            }
        });

        soundItem = new JCheckBoxMenuItem("Son actif", true);
        soundItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0));
        soundItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The checkbox means "sound on", so its selected state is inverted before being
                // passed to setMuted.
                soundManager.setMuted(!soundItem.isSelected());
                gamePanel.requestFocusInWindow();
            }
        });

        viewMenu.add(darkThemeItem);
        viewMenu.add(lightThemeItem);
        viewMenu.addSeparator();
        viewMenu.add(soundItem);

        // Help menu
        JMenu helpMenu = new JMenu("Aide");
        helpMenu.setMnemonic(KeyEvent.VK_I);

        JMenuItem controlsItem = new JMenuItem("Commandes");
        controlsItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                showControls();
            }
        });
        JMenuItem aboutItem = new JMenuItem("A propos");
        aboutItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(MainFrame.this,
                        "Flipper - Pinball Game\n"
                                + "Application Java autonome (JRE 8u201)\n"
                                + "Organisee en packages, theme clair/sombre.",
                        "A propos", JOptionPane.INFORMATION_MESSAGE);
            }
        });
        helpMenu.add(controlsItem);
        helpMenu.add(aboutItem);

        menuBar.add(gameMenu);
        menuBar.add(viewMenu);
        menuBar.add(helpMenu);
        return menuBar;
    }

    private void showControls() {
        String message = "Fleche gauche ou Z : flipper gauche\n"
                + "Fleche droite ou M : flipper droit\n"
                + "Espace ou Fleche bas : charger / lancer la bille\n"
                + "Entree : nouvelle partie\n"
                + "P : pause\n"
                + "T : theme clair / sombre\n"
                + "S : son actif / coupe";
        JOptionPane.showMessageDialog(this, message, "Commandes", JOptionPane.INFORMATION_MESSAGE);
        gamePanel.requestFocusInWindow();
    }

    /**
     * Both items are set explicitly from isDark(), so they match the theme even when the change
     * did not come from a click on the menu.
     */
    private void syncThemeMenu() {
        boolean dark = themeManager.isDark();
        darkThemeItem.setSelected(dark);
        lightThemeItem.setSelected(!dark);
    }
}
