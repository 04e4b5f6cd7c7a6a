/*
 * Tests that drive the client against the server process StandInServer starts, once for the class.
 * Each test either sends a command with ClientAPI.sendAndWait or acts on a control. It then polls
 * with waitFor until the listener it registered has collected the expected calls, and checks their
 * contents. Listeners added to the shared singletons IcePanelManager and Controller are removed in
 * finally blocks, so a failing test leaves no extra listener to be called in later tests.
 */
package ice;

import static ice.SwingTests.get;
import static ice.SwingTests.onEdt;
import static ice.SwingTests.showing;
import static ice.SwingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ice.data.InstalledDevice;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.event.IceClientErrorListener;
import ice.event.IceClientInfoListener;
import ice.gui.panel.sans.actions.SansMoveDeviceAction;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFPropertyControl;
import ice.gui.panel.sans.subpanels.HuberTablePanel;
import ice.gui.panel.sans.subpanels.SampleChangerPanel;
import ice.gui.panel.sans.subpanels.SansPanelController;
import ice.gui.panel.sans.communication.SansCommandResponseEvent;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The device model, the controller and the server wire, through the stand-in server.
 */
public class ControllerTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// StandInServer.start returns at once when its process already exists, so this class and
		// IceClientTest share one server.
		StandInServer.start();
	}

	@Test
	public void deviceSetterReachesItsControlAndRefusesASecondListing() throws Throwable {
		SansDeviceFTFPropertyControl control = get(() -> new SansDeviceFTFPropertyControl("BeamStopX"));
		InstalledDevice device = Controller.getReference().getFirstDevice("beamstopx");
		// Setting the device's value must reach the control, so the control is already listed on
		// that device.
		onEdt(() -> device.setCurrValue("3.25"));
		assertEquals("3.25", get(control::getCurrentValue));
		// A listener that is already listed must be refused with ICEListenerListExceptionBase;
		// reaching fail means the device took the same control twice.
		try {
			device.addValueChangeListener(control);
			fail("a control listed twice");
		} catch (ICEListenerListExceptionBase e) {
		}
	}

	@Test
	public void brokenDevicePushPostsOneInfoMessage() throws Throwable {
		List<String> messages = new ArrayList<String>();
		IceClientInfoListener listener = event -> messages.add(event.getMessage());
		IcePanelManager.getReference().addIceClientInfoListener(listener);
		try {
			// The server is made to report BeamStopY broken, and later working again; each report
			// should post exactly one info message.
			ClientAPI.getInstance().sendAndWait("device setbroken BeamStopY true");
			waitFor(() -> !messages.isEmpty());
			ClientAPI.getInstance().sendAndWait("device setbroken BeamStopY false");
			// Waiting for two messages, not just a second one, keeps the order fixed: index 0 is
			// the broken report and index 1 the working one.
			waitFor(() -> messages.size() == 2);
			assertTrue(messages.get(0), messages.get(0).contains("communication problems with Device: BeamStopY"));
			assertTrue(messages.get(1), messages.get(1).contains("now working"));
		} finally {
			IcePanelManager.getReference().removeIceClientInfoListener(listener);
		}
	}

	@Test
	public void deviceAddedAndRemovedReachTheListListeners() throws Throwable {
		List<DeviceListEvent> events = new ArrayList<DeviceListEvent>();
		DeviceListListener listener = events::add;
		Controller controller = Controller.getReference();
		// The listener is added through onEdt, and removed the same way in finally.
		onEdt(() -> controller.addDeviceListListener(listener));
		try {
			ClientAPI.getInstance().sendAndWait("device add ENV RheoPulses");
			waitFor(() -> events.size() == 1);
			assertEquals("RheoPulses", events.get(0).getDevicesAdded().get(0).getName());
			assertTrue(events.get(0).getDevicesRemoved().isEmpty());
			// The new list must hold the same device object that the controller returns by name.
			assertTrue(events.get(0).getNewList().contains(controller.getFirstDevice("RheoPulses")));
			ClientAPI.getInstance().sendAndWait("device destroy RheoPulses");
			waitFor(() -> events.size() == 2);
			assertEquals("RheoPulses", events.get(1).getDevicesRemoved().get(0).getName());
			// After the destroy, a lookup by name finds nothing.
			assertEquals(null, controller.getFirstDevice("RheoPulses"));
		} finally {
			onEdt(() -> controller.removeDeviceListListener(listener));
		}
	}

	@Test
	public void moveOutsideTheLimitsReachesTheErrorListeners() throws Throwable {
		List<String> errors = new ArrayList<String>();
		IceClientErrorListener listener = event -> errors.add(event.getMessage());
		IcePanelManager.getReference().addIceClientErrorListener(listener);
		try {
			SansDeviceFTFPropertyControl control = get(() -> new SansDeviceFTFPropertyControl("DetectorOffset"));
			onEdt(() -> {
				// The target 100000 is expected to be outside DetectorOffset's limits, so the
				// server's reply to the move begins with ERROR and is passed on to the error
				// listeners.
				control.setTargetValue("100000");
				// The action is run directly with no event, as a button press would run it.
				new SansMoveDeviceAction(control).actionPerformed(null);
			});
			waitFor(() -> !errors.isEmpty());
			assertTrue(errors.get(0), errors.get(0).startsWith("move DetectorOffset 100000: ERROR"));
		} finally {
			IcePanelManager.getReference().removeIceClientErrorListener(listener);
		}
	}

	@Test
	public void sampleReplyPicksTheChangerOrTheTable() throws Throwable {
		SansPanelController panels = get(SansPanelController::getReference);
		// With the sample position still unknown to the client, the sample changer panel is
		// expected to be shown first.
		onEdt(panels::showSampleChangerOrHuberTablePanel);
		waitFor(() -> showing(panels) instanceof SampleChangerPanel);
		onEdt(() -> {
			// A SamplePosition reply of "inchamber = False" must switch the shown panel to the
			// Huber table.
			panels.actionPerformed(new SansCommandResponseEvent("inchamber = False", "SamplePosition"));
		});
		// There is no waitFor here: the switch must happen inside the actionPerformed call itself.
		assertTrue(get(() -> showing(panels)) instanceof HuberTablePanel);
	}
}
