package net.ixbetra.swingext.core.imagepanel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Shows an image enlarged by a whole-number scale rate inside the component's border. The
 * preferred size is the scaled image plus the insets.
 */
public class JImagePanel extends JComponent {

    protected Image _image;
    protected int _scaleRate = 1;

    public JImagePanel(Image image) {
        _image = image;
    }

    /**
     * A panel that shows the image at scale 1, as JPopup puts it into a layered pane or a dialog.
     */
    public static JImagePanel newStaticInstance(Image image) {
        return new JImagePanel(image);
    }

    public Image getImage() {
        return _image;
    }

    public void setImage(Image image) {
        _image = image;
        revalidate();
        repaint();
    }

    public void setScaleRate(int scaleRate) {
        _scaleRate = scaleRate;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        return new Dimension(_image.getWidth(null) * _scaleRate + insets.left + insets.right,
                             _image.getHeight(null) * _scaleRate + insets.top + insets.bottom);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Insets insets = getInsets();
        g.drawImage(_image, insets.left, insets.top, _image.getWidth(null) * _scaleRate, _image.getHeight(null) * _scaleRate, null);
    }
}
