/*
 * Builds the main window as IceClient.createFrame does and checks its first menu item and its
 * start panel. It then opens the first run buffer of the auto data collection panel and checks
 * that the frame gives that buffer all the room its controls ask for.
 */
package ice;

import static ice.SwingTests.findAll;
import static ice.SwingTests.showing;
import static org.junit.Assert.assertTrue;

import ice.gui.panel.sans.subpanels.MainMenuPanel;
import ice.gui.panel.sans.subpanels.SansPanelController;
import ice.gui.panel.sans.subpanels.autodata.RunPropertiesPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The main window as the start builds it.
 */
public class IceClientTest {

	@Test
	public void mainWindowOpensOnTheStartPanelAndFitsARunBuffer() throws Exception {
		StandInServer.start();
		JFrame[] frame = new JFrame[1];
		// The frame is built inside invokeAndWait, and the one-element array carries the result
		// out of the lambda.
		SwingUtilities.invokeAndWait(() -> frame[0] = IceClient.createFrame());
		try {
			assertTrue(frame[0].getJMenuBar().getMenu(0).getItem(0).getText().equals("Report Bug"));
			SansPanelController panels = SansPanelController.getReference();
			assertTrue(String.valueOf(showing(panels)), showing(panels) instanceof MainMenuPanel);
			SwingUtilities.invokeAndWait(() -> {
				panels.showAutoDataCollectionPanel();
				JTable buffers = findAll(panels, JTable.class).get(0);
				// The table's "open" action is run directly, as its key binding would run it, and
				// validate then lays the frame out so the sizes read below are current.
				buffers.getActionMap().get("open").actionPerformed(null);
				frame[0].validate();
			});
			Component buffer = showing(panels);
			assertTrue(String.valueOf(buffer), buffer instanceof RunPropertiesPanel);
			// Its controls need more width than the panel's own fixed preferred size.
			Dimension wanted = ((Container) buffer).getLayout().preferredLayoutSize((Container) buffer);
			// The needed width comes from the layout alone, but the needed height is the larger of
			// the layout's height and the panel's own preferred height.
			wanted.height = Math.max(wanted.height, buffer.getPreferredSize().height);
			assertTrue(buffer.getSize() + " < " + wanted,
					buffer.getWidth() >= wanted.width && buffer.getHeight() >= wanted.height);
		} finally {
			// The frame is disposed even when an assertion fails.
			SwingUtilities.invokeAndWait(frame[0]::dispose);
		}
	}
}
