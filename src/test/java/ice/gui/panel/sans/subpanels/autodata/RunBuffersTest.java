/*
 * Round-trips scan buffers of StandInServer through one RunPropertiesPanel built once for the
 * class. Buffers are read with "scan get N", parsed by SansTableModel.parseScan, shown with
 * populateFields, and written back as a description by getScanDescription or saveBuffer. Buffer 2
 * is restored, TempCtl unfixed and FlipperHorizCurrent destroyed again after the tests that change
 * them. The single-run test wraps ClientAPI's private writer so every line sent to the server is
 * also recorded.
 */
package ice.gui.panel.sans.subpanels.autodata;

import static ice.SwingTests.findAll;
import static ice.SwingTests.onEdt;
import static ice.SwingTests.showing;
import static ice.SwingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.ClientAPI;
import ice.Controller;
import ice.StandInServer;
import ice.data.tas.bt7.Instrument;
import ice.event.communication.InstrumentValueChangedListener;
import ice.gui.panel.sans.controls.buttons.RunPropertiesButtonControlPanel;
import ice.gui.panel.sans.subpanels.SansPanelController;
import ice.gui.panel.sans.subpanels.SingleRunPanel;
import ice.swing.buttons.KeyResponseButton;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in's run buffers read into a run properties panel, written back, and the navigation
 * blocked while a field is out of range.
 */
public class RunBuffersTest {

	/**
	 * Shared by the tests; each loads its buffer into it before checking fields.
	 */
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
		// Buffers are numbered from 1 to count, and at least two are needed.
		int count = SansTableModel.readBufferCount();
		assertTrue(count >= 2);
		for (int buffer = 1; buffer <= count; buffer++) {
			String description = ClientAPI.getInstance().sendAndWait("scan get " + buffer);
			String[] written = new String[1];
			String[] holdTime = new String[1];
			// Effectively final copy of the loop variable for the lambda.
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
			// Example: a timeout of 1800 s gives 1800 / 600 = 3.0 minutes in the hold-time field.
			assertEquals(timeout / 600, Double.parseDouble(holdTime[0]), 1e-9);
		}
	}

	@Test
	public void editedBufferIsSavedAndReadBack() throws Exception {
		// Kept to restore buffer 2 in finally whatever fails.
		String original = ClientAPI.getInstance().sendAndWait("scan get 2");
		// The quotes and colon check escaping: the stored comment must read "Cell \"B\": 2 mm".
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
			// A hold time of 3 minutes is saved as a 1800.0 s timeout (3 × 600).
			assertTrue(stored, stored.contains(":PresetDevicesProperties=Temp timeout 1800.0:"));
			assertTrue(stored, stored.endsWith(":jtype=sansauto:sansstop=1"));
			assertEquals(label, SansTableModel.readBuffer(2).getComments());
			assertEquals(1800.0, SansTableModel.readBuffer(2).gettempMaxWaitTime(), 0.0);
		} finally {
			// Writes the original description back unchanged.
			ClientAPI.getInstance().sendAndWait("scan set 2 " + original);
		}
	}

	@Test
	public void fixedTemperatureFillsABufferWithoutTemperatureSettings() throws Throwable {
		ClientAPI api = ClientAPI.getInstance();
		// Without PresetDevicesProperties the buffer has no temperature settings of its own.
		String description = api.sendAndWait("scan get 3").replaceAll(":PresetDevicesProperties=[^:]*", "");
		// Fixed through the server; the wait below makes sure the client has seen the change
		// before the fields are filled.
		api.sendAndWait("device fix TempCtl");
		try {
			waitFor(() -> Controller.getReference().getFirstDevice("Temp").isFixed());
			onEdt(() -> panel.populateFields(SansTableModel.parseScan("3", description)));
			// The device's 1200 s timeout and 0.5 tolerance are shown, and the fields after them
			// are filled too.
			assertEquals("2.0", panel.tempHoldTime.getCurrentValue());
			assertEquals("0.5", panel.tempSetPtErr.getCurrentValue());
			assertEquals("0.1", panel.sampleThick.getCurrentValue());
		} finally {
			// Unfixed even on failure, and awaited so later tests see Temp free.
			api.sendAndWait("device unfix TempCtl");
			waitFor(() -> !Controller.getReference().getFirstDevice("Temp").isFixed());
		}
	}

	@Test
	public void outOfRangeFieldBlocksNavigationInThisBufferOnly() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The same distance field is used across both buffer loads.
			JTextField distance = panel.detDist.getTextControl();
			try {
				SansTableModel.loadBuffer(panel, 1);
				// 99999 is outside the distance range and must block navigation in buffer 1;
				// loading buffer 2 below must lift the block.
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
			// 500 is in range and re-enables the buttons and navigation.
			type(distance, "500");
			assertTrue(panel.buttonPanel.isButtonStateEnabled());
			assertNavigation(true);
		});
	}

	@Test
	public void deactivatedCoilCurrentKeepsItsScanValue() throws Throwable {
		ClientAPI api = ClientAPI.getInstance();
		// The device exists while buffer 2 is shown, then is destroyed; the field must still show
		// buffer 2's value for it.
		api.sendAndWait("device add ENV FlipperHorizCurrent");
		waitFor(() -> Controller.getReference().getFirstDevice("FlipperHorizCurrent") != null);
		SwingUtilities.invokeAndWait(() -> panel.populateFields(SansTableModel.parseScan("2", scanGet2())));
		api.sendAndWait("device destroy FlipperHorizCurrent");
		waitFor(() -> Controller.getReference().getFirstDevice("FlipperHorizCurrent") == null);
		String[] shown = new String[1];
		SwingUtilities.invokeAndWait(() -> shown[0] = panel.flipperHorizCurrent.getCurrentValue());
		assertEquals(SansTableModel.parseScan("2", scanGet2()).getAngleValue("FlipperHorizCurrent"), shown[0]);
	}

	@Test
	public void singleRunSendsTheTypedValuesAndTheServerRunsIt() throws Throwable {
		// Installed before the run so the scan run line is captured.
		StringWriter sent = recordSentLines();
		List<Object> states = new ArrayList<Object>();
		InstrumentValueChangedListener recorder = event -> states.add(event.getNewValue());
		Instrument instrument = Controller.getReference().getInstrument();
		instrument.addPropertyChangeListener(recorder);
		try {
			onEdt(() -> {
				SansPanelController controller = SansPanelController.getReference();
				controller.showSingleRunPanel();
				SingleRunPanel single = (SingleRunPanel) showing(controller);
				single.sampleLabel.setCurrentValue("Single A");
				single.filePrefix.setCurrentValue("SGL");
				single.countIntTime.setCurrentValue("60");
				single.detDist.setCurrentValue("500");
				// The first KeyResponseButton of the button panel starts the single run.
				findAll(single.buttonPanel, KeyResponseButton.class).get(0).doClick();
			});
			waitFor(() -> states.size() == 2);
		} finally {
			instrument.removePropertyChangeListener(recorder);
		}
		assertEquals("[busy, idle]", states.toString());
		String run = sent.toString();
		// (?s) lets .* cross line breaks, since the recording holds every line sent, not just the
		// run.
		assertTrue(run, run.matches("(?s).* scan run Scan:Comment=\"Single A\":FileName=SGL:Counts=60:.*"));
		assertTrue(run, run.contains(":Angle=DetectorPos=500:"));
	}

	/**
	 * Copies every line the client sends to the server from now on.
	 */
	private static StringWriter recordSentLines() throws Exception {
		// Replaces ClientAPI's private writer by reflection with an autoflushing PrintWriter whose
		// Writer forwards each write and flush to the old writer and copies the text into sent.
		// close does nothing, so the old writer is never closed through it; later calls in this
		// JVM also go through the wrapper.
		ClientAPI api = ClientAPI.getInstance();
		Field field = ClientAPI.class.getDeclaredField("writer");
		field.setAccessible(true);
		PrintWriter server = (PrintWriter) field.get(api);
		StringWriter sent = new StringWriter();
		field.set(api, new PrintWriter(new Writer() {
			public void write(char[] text, int offset, int length) {
				server.write(text, offset, length);
				sent.write(text, offset, length);
			}

			public void flush() {
				server.flush();
			}

			public void close() {
			}
		}, true));
		return sent;
	}

	/**
	 * Wraps the checked exception so it can be called from event-thread lambdas.
	 */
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
		// Validation runs from key listeners, so after setText a synthetic KEY_RELEASED of the 0
		// key is handed to each listener directly, with no focus needed.
		field.setText(text);
		KeyEvent released = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0');
		for (KeyListener listener : field.getKeyListeners()) {
			listener.keyReleased(released);
		}
	}

	private static void assertNavigation(boolean enabled) {
		for (Component button : panel.buttonPanel.getComponents()) {
			// Expects every component of the button panel to be a KeyResponseButton, enabled
			// unless navigation is blocked and its text does not start with F20.
			String text = ((KeyResponseButton) button).getText();
			// Going back to the buffer table stays possible.
			assertEquals(text, enabled || text.startsWith("F20"), button.isEnabled());
		}
	}
}
