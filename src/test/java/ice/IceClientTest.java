package ice;

import static org.junit.Assert.assertTrue;

import ice.gui.panel.sans.subpanels.MainMenuPanel;
import ice.gui.panel.sans.subpanels.SansPanelController;

import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The main window as the start builds it.
 */
public class IceClientTest {

	@Test
	public void mainWindowOpensOnTheStartPanel() throws Exception {
		StandInServer.start();
		JFrame[] frame = new JFrame[1];
		SwingUtilities.invokeAndWait(() -> frame[0] = IceClient.createFrame());
		try {
			assertTrue(frame[0].getJMenuBar().getMenu(0).getItem(0).getText().equals("Report Bug"));
			Component showing = null;
			for (Component child : SansPanelController.getReference().getComponents()) {
				if (child.isVisible()) {
					showing = child;
				}
			}
			assertTrue(String.valueOf(showing), showing instanceof MainMenuPanel);
		} finally {
			SwingUtilities.invokeAndWait(frame[0]::dispose);
		}
	}
}
