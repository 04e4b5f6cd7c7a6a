/*
 * Keeps its buttons mutually exclusive through one ButtonGroup, so selecting one deselects the
 * rest, and gives its name to every child it holds.
 */
package ice.gui.core.reportBugDialog;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class ButtonGroupPanelControl extends JPanel {
    private static final long serialVersionUID = 1649618529366785439L;
    private ButtonGroup submissionTypeGroup = null;

    /**
     * Constructorr for ButtonGroupPanelControl
     */
    public ButtonGroupPanelControl() {
        this.init();
    }

    /**
     * The name is copied only to children already added at the time of the call; buttons added
     * afterwards keep their own name.
     */
    public void setName(String name) {
        super.setName(name);
        Component[] components = this.getComponents();
        for (Component component : components) {
            component.setName(name);
        }

    }

    private void init() {
        this.submissionTypeGroup = new ButtonGroup();
    }

    @Override
    public Component add(Component comp) {
        if (comp instanceof AbstractButton) {
            AbstractButton button = (AbstractButton) comp;
            this.submissionTypeGroup.add(button);
            return super.add(comp);
        }
        // Anything that is not a button is neither grouped nor placed on the panel.
        return null;
    }

}
