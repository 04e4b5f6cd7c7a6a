package ice.gui.panel.sans.controls;

import ice.gui.core.GenericIcePanel;
import ice.gui.panel.sans.subpanels.SansIcePanel;
import ice.gui.panel.sans.subpanels.SansPanelController;
import ice.util.HelpPropertiesManager;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The row of buttons at the bottom of a SANS panel. The constructor calls init(panel) and then
 * buildGUI(), so the fields of a subclass are set in init and get no initialisers. A button's
 * hint key is the panel's class name, this class's simple name, the button's simple class name
 * and its text without spaces and colons, then "hint", joined by dots.
 */
public class SansButtonPanelControl extends JPanel {
	private static final long serialVersionUID = 2236067977499789696L;
	private static Logger logger = Logger.getLogger("ErrorLogger.SansButtonPanelControl");

	/**
	 * The panel these buttons belong to.
	 */
	protected GenericIcePanel parentPanel;

	/**
	 * @param panel
	 *            the panel these buttons belong to
	 */
	public SansButtonPanelControl(GenericIcePanel panel) {
		super();
		init(panel);
		buildGUI();
	}

	/**
	 * Keeps the panel; subclasses make their buttons here after calling super.init(panel).
	 */
	protected void init(GenericIcePanel panel) {
		this.parentPanel = panel;
	}

	/**
	 * Lays out the buttons; the base class adds none (its users add them).
	 */
	protected void buildGUI() {
	}

	/**
	 * Makes a press of the button clear the errors shown by the panel.
	 */
	public void addToClearsErrors(AbstractButton button) {
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (parentPanel instanceof SansIcePanel) {
					((SansIcePanel) parentPanel).clearErrors();
				}
			}
		});
	}

	/**
	 * When SansPanelController.writeHelpKeys is set, writes the hint key of every button that has
	 * none yet to the help file.
	 */
	public void writeKeysToHelpPreferenceFile(GenericIcePanel panel) {
		if (!SansPanelController.writeHelpKeys) {
			return;
		}
		for (Component comp : getComponents()) {
			if (comp instanceof AbstractButton) {
				initUndefinedHintKey(hintKey(panel, (AbstractButton) comp));
			}
		}
	}

	/**
	 * Writes a hint key to the help file as undefined, unless it holds a hint already.
	 * 
	 * @param key
	 *            the hint key
	 */
	public static void initUndefinedHintKey(String key) {
		if (HelpPropertiesManager.getPreferenceString(key).equals(HelpPropertiesManager.UNDEFINED)) {
			try {
				HelpPropertiesManager.initPreferenceString(key);
			} catch (IOException e) {
				logger.error("Cannot write the help key " + key, e);
			}
		}
	}

	/**
	 * Shows the defined hint of every button as its tooltip.
	 */
	public void readButtonHintsFromPreferenceFile() {
		for (Component comp : getComponents()) {
			if (comp instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) comp;
				String hint = HelpPropertiesManager.getPreferenceString(hintKey(parentPanel, button));
				if (!hint.equals(HelpPropertiesManager.UNDEFINED)) {
					button.setToolTipText(hint);
				}
			}
		}
	}

	private String hintKey(GenericIcePanel panel, AbstractButton button) {
		String buttonName = button.getText().replace(" ", "").replace(":", "");
		return panel.getClass().getName() + "." + getClass().getSimpleName() + "."
				+ button.getClass().getSimpleName() + "." + buttonName + ".hint";
	}
}
