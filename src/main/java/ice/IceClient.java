package ice;

import ice.gui.core.reportBugDialog.ReportBugDialog;
import ice.gui.panel.sans.subpanels.SansPanelController;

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
		panelController.showStartupPanel();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.pack();
		return frame;
	}

	/**
	 * Shows a message over the main window, on the Swing event thread, while the window shows.
	 */
	private static void showMessage(JFrame frame, String message, int type) {
		SwingUtilities.invokeLater(() -> {
			if (frame.isShowing()) {
				JOptionPane.showMessageDialog(frame, message, type == JOptionPane.ERROR_MESSAGE ? "Error" : "Information", type);
			}
		});
	}
}
