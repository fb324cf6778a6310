/*
 * Swaps the basic scroll bar's arrow buttons for zero-size ones and repaints the track and thumb
 * flat.
 */
package tr.gov.eldetec.esignui.support;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Flat scroll bar without arrow buttons: a light thumb on a track in the scroll bar's colour.
 */
public class CustomScrollbarUI extends BasicScrollBarUI {

    @Override
    protected JButton createDecreaseButton(int orientation) {
        return noButton();
    }

    @Override
    protected JButton createIncreaseButton(int orientation) {
        return noButton();
    }

    /**
     * A zero preferred size leaves the arrow slots empty, so the track and thumb take the scroll
     * bar's full length.
     */
    private JButton noButton() {
        JButton button = new JButton();
        button.setPreferredSize(new Dimension(0, 0));
        return button;
    }

    @Override
    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        g.setColor(c.getBackground());
        g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
    }

    @Override
    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        g.setColor(new Color(255, 255, 255, 160));
        // Translucent white, inset 5 px at each side and 2 px at each end: a 20 by 100 thumb
        // paints as 10 by 96 with rounded corners.
        g.fillRoundRect(thumbBounds.x + 5, thumbBounds.y + 2, thumbBounds.width - 10, thumbBounds.height - 4, 8, 8);
    }
}
