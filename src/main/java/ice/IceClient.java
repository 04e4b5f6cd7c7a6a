package ice;

import ice.gui.core.reportBugDialog.ReportBugDialog;
import ice.gui.panel.sans.subpanels.SansPanelController;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Starts the SANS client: a window holding the SANS panels on the start panel, with a Help menu
 * to report a bug, that shows the user every message and error of the client.
 * <p>
 * The argument -writeHelpKeys makes the panels write their hint keys to the hints file.
 */
public class IceClient {

	/**
	 * @param args -writeHelpKeys to write the hint keys
	 */
	public static void main(String[] args) {
		for (String arg : args) {
			if (arg.equals("-writeHelpKeys")) {
				SansPanelController.writeHelpKeys = true;
			}
		}
		SwingUtilities.invokeLater(() -> createFrame().setVisible(true));
	}

	/**
	 * Builds the main window on the start panel; call on the Swing event thread.
	 * 
	 * @return the main window, not yet visible
	 */
	public static JFrame createFrame() {
		JFrame frame = new JFrame("SANS " + Global.getInstrumentName());
		IcePanelManager panelManager = IcePanelManager.getReference();
		panelManager.addIceClientInfoListener(event -> showMessage(frame, event.getMessage(), JOptionPane.INFORMATION_MESSAGE));
		panelManager.addIceClientErrorListener(event -> showMessage(frame, event.getMessage(), JOptionPane.ERROR_MESSAGE));

		JMenuBar menuBar = new JMenuBar();
		JMenu helpMenu = new JMenu("Help");
		JMenuItem reportBugItem = new JMenuItem("Report Bug");
		reportBugItem.addActionListener(event -> ReportBugDialog.getInstance(frame));
		helpMenu.add(reportBugItem);
		menuBar.add(helpMenu);
		frame.setJMenuBar(menuBar);

		SansPanelController panelController = SansPanelController.getReference();
		frame.add(panelController);
		// Cards are added when first shown: the single run panel, the largest, is added before the
		// window is packed, and the window fits what the controls of each card need.
		panelController.showSingleRunPanel();
		panelController.showStartupPanel();
		Dimension size = panelController.getPreferredSize();
		for (Component card : panelController.getComponents()) {
			Dimension needed = ((Container) card).getLayout().preferredLayoutSize((Container) card);
			size.setSize(Math.max(size.width, needed.width), Math.max(size.height, needed.height));
		}
		panelController.setPreferredSize(size);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		return frame;
	}

	/**
	 * Shows a message on the Swing event thread, over the main window while it shows, else with
	 * no parent window (e.g. when the client could not start).
	 */
	private static void showMessage(JFrame frame, String message, int type) {
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(frame.isShowing() ? frame : null, message,
				type == JOptionPane.ERROR_MESSAGE ? "Error" : "Information", type));
	}
}
