package ice.gui.panel.sans.subpanels.autodata;

import static ice.SwingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.ClientAPI;
import ice.Controller;
import ice.StandInServer;
import ice.gui.panel.sans.controls.buttons.RunPropertiesButtonControlPanel;
import ice.swing.buttons.KeyResponseButton;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in's run buffers read into a run properties panel, written back, and the navigation
 * blocked while a field is out of range.
 */
public class RunBuffersTest {

	private static RunPropertiesPanel panel;

	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
		SwingUtilities.invokeAndWait(() -> {
			try {
				panel = new RunPropertiesPanel();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	@Test
	public void buffersRoundTripThroughThePanel() throws Exception {
		int count = SansTableModel.readBufferCount();
		assertTrue(count >= 2);
		for (int buffer = 1; buffer <= count; buffer++) {
			String description = ClientAPI.getInstance().sendAndWait("scan get " + buffer);
			String[] written = new String[1];
			String[] holdTime = new String[1];
			int n = buffer;
			SwingUtilities.invokeAndWait(() -> {
				panel.populateFields(SansTableModel.parseScan(String.valueOf(n), description));
				written[0] = panel.getScanDescription();
				holdTime[0] = panel.tempHoldTime.getCurrentValue();
			});
			// With no rheometer installed its pulses are left out of the description.
			assertEquals(description.replaceAll(":SANSRHEOPULSES=[^:]*", ""), written[0]);
			// The hold time shown is a tenth of the timeout, in minutes.
			double timeout = SansTableModel.parseScan("", description).gettempMaxWaitTime();
			assertEquals(timeout / 600, Double.parseDouble(holdTime[0]), 1e-9);
		}
	}

	@Test
	public void editedBufferIsSavedAndReadBack() throws Exception {
		String original = ClientAPI.getInstance().sendAndWait("scan get 2");
		String label = "Cell \"B\": 2 mm";
		boolean[] saved = new boolean[1];
		try {
			SwingUtilities.invokeAndWait(() -> {
				panel.populateFields(SansTableModel.parseScan("2", original));
				panel.sampleLabel.setCurrentValue(label);
				panel.tempHoldTime.setCurrentValue("3");
				saved[0] = ((RunPropertiesButtonControlPanel) panel.buttonPanel).saveBuffer();
			});
			assertTrue(saved[0]);
			String stored = ClientAPI.getInstance().sendAndWait("scan get 2");
			assertTrue(stored, stored.contains(":Comment=\"Cell \\\"B\\\": 2 mm\":"));
			assertTrue(stored, stored.contains(":PresetDevicesProperties=Temp timeout 1800.0:"));
			assertTrue(stored, stored.endsWith(":jtype=sansauto:sansstop=1"));
			assertEquals(label, SansTableModel.readBuffer(2).getComments());
			assertEquals(1800.0, SansTableModel.readBuffer(2).gettempMaxWaitTime(), 0.0);
		} finally {
			ClientAPI.getInstance().sendAndWait("scan set 2 " + original);
		}
	}

	@Test
	public void outOfRangeFieldBlocksNavigationInThisBufferOnly() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTextField distance = panel.detDist.getTextControl();
			try {
				SansTableModel.loadBuffer(panel, 1);
				type(distance, "99999");
				assertNavigation(false);
				SansTableModel.loadBuffer(panel, 2);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			assertNavigation(true);
			type(distance, "99999");
			assertFalse(panel.buttonPanel.isButtonStateEnabled());
			assertNavigation(false);
			type(distance, "500");
			assertTrue(panel.buttonPanel.isButtonStateEnabled());
			assertNavigation(true);
		});
	}

	@Test
	public void deactivatedCoilCurrentKeepsItsScanValue() throws Throwable {
		ClientAPI api = ClientAPI.getInstance();
		api.sendAndWait("device add ENV FlipperHorizCurrent");
		waitFor(() -> Controller.getReference().getFirstDevice("FlipperHorizCurrent") != null);
		SwingUtilities.invokeAndWait(() -> panel.populateFields(SansTableModel.parseScan("2", scanGet2())));
		api.sendAndWait("device destroy FlipperHorizCurrent");
		waitFor(() -> Controller.getReference().getFirstDevice("FlipperHorizCurrent") == null);
		String[] shown = new String[1];
		SwingUtilities.invokeAndWait(() -> shown[0] = panel.flipperHorizCurrent.getCurrentValue());
		assertEquals(SansTableModel.parseScan("2", scanGet2()).getAngleValue("FlipperHorizCurrent"), shown[0]);
	}

	private static String scanGet2() {
		try {
			return ClientAPI.getInstance().sendAndWait("scan get 2");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Sets the text and hands the field's key listeners a released key, as typing does.
	 */
	private static void type(JTextField field, String text) {
		field.setText(text);
		KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0');
		for (KeyListener listener : field.getKeyListeners()) {
			listener.keyReleased(released);
		}
	}

	private static void assertNavigation(boolean enabled) {
		for (Component button : panel.buttonPanel.getComponents()) {
			String text = ((KeyResponseButton) button).getText();
			// Going back to the buffer table stays possible.
			assertEquals(text, enabled || text.startsWith("F20"), button.isEnabled());
		}
	}
}
