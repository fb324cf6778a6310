package tr.gov.eldetec.esignui.support;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Button UI that paints a rounded rectangle in the button's own background colour, darker while
 * pressed, under the button's text.
 */
public class RoundedCornerButtonUI extends BasicButtonUI {

    private static final int ARC = 10;
    private final boolean bordered;

    public RoundedCornerButtonUI() {
        this(false);
    }

    /**
     * @param bordered true to outline the button in a darker shade of its colour
     */
    public RoundedCornerButtonUI(boolean bordered) {
        this.bordered = bordered;
    }

    @Override
    public void paint(Graphics g, JComponent c) {
        AbstractButton button = (AbstractButton) c;
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        boolean pressed = button.getModel().isArmed() && button.getModel().isPressed();
        g2.setColor(pressed ? button.getBackground().darker() : button.getBackground());
        g2.fillRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, ARC, ARC);
        if (bordered) {
            g2.setColor(button.getBackground().darker());
            g2.drawRoundRect(0, 0, c.getWidth() - 1, c.getHeight() - 1, ARC, ARC);
        }
        g2.dispose();
        super.paint(g, c);
    }
}
