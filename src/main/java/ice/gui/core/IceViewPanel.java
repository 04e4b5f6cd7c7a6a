package ice.gui.core;

import ice.exceptions.IcePanelException;

import org.apache.log4j.Logger;

/**
 * IceViewPanel.java
 * <p/>
 * <p/>
 *         <p/>
 *         A helper class to make sure each IceViewPanel (or derivation) calls
 *         construction functions in the same order.
 */

public abstract class IceViewPanel extends GenericIcePanel {
    private static final long serialVersionUID = -7639161368336403333L;
    // Error/logging
    private static final Logger logger = Logger.getLogger("ErrorLogger.IceViewPanel");

    /**
     * Constructor.
     */
    protected IceViewPanel() throws IcePanelException {
        // Runs init and then buildGUI from the constructor, before subclass field initializers
        // run, so values a subclass sets in those methods can be overwritten by its own field
        // initializers.
        this.processIcePanel();
    }

    /**
     * Constructor.
     * <p/>
     * <p/>
     * Initializes the name of this panel from the given String.
     */
    protected IceViewPanel(String name) throws IcePanelException {
        super(name);
        this.processIcePanel();

    }

    /**
     * processIcePanel.
     * <p/>
     * <p/>
     * Calls (in order): Init, buildGUI.
     */
    public void processIcePanel() throws IcePanelException {
        // Any exception from init or buildGUI is logged and passed to handleIcePanelException with
        // this panel's name instead of being thrown from here.
        try {
            this.init();
            this.buildGUI();
        } catch (Exception e) {
            logger.error(new StringBuilder("cannot load ice panel" ).append(e.getMessage()).toString());
            this.handleIcePanelException(this.getName(), e);
        }
    }

    protected abstract void init();

    protected abstract void buildGUI();
}
