package net.ixbetra.fft.demo;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * The frame's glass pane. TransformThread shows it while a transform runs, and it paints a
 * translucent gray over the whole frame.
 */
public class GrayOutPane extends JPanel {

    public GrayOutPane() {
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(new Color(128, 128, 128, 128));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
