/*
 * Checks device controls built from the devices that StandInServer provides. Most bodies run on
 * the event thread through onEdt, building a DetectorPanel or a single control directly. Target
 * validation is triggered by calling focusLost on the registered focus listeners, so no real focus
 * change is needed. The Fixed-box test clicks on the event thread, then polls with waitFor from
 * the test thread until the server state and the box agree, and finally undoes the change.
 */
package ice.gui.panel.sans.controls;

import static ice.SwingTests.findAll;
import static ice.SwingTests.onEdt;
import static ice.SwingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.Controller;
import ice.StandInServer;
import ice.data.InstalledDevice;
import ice.event.NumberOutOfRangeListener.NumberRange;
import ice.gui.panel.sans.controls.basic.SansButton;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFPropertyControl;
import ice.gui.panel.sans.controls.composite.SansDeviceWithPropertiesControl;
import ice.gui.panel.sans.subpanels.DetectorPanel;
import ice.swing.textFields.ICEDecimalFormattedTextField;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;

import javax.swing.JLabel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The decimal target fields, the Fixed box and the scale combo box, on the instrument server
 * stand-in.
 */
public class DeviceControlsTest {

	/**
	 * One server start serves the whole class.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		StandInServer.start();
	}

	@Test
	public void outOfRangeAndEmptyTargetsKeepUpdateDisabled() throws Throwable {
		onEdt(() -> {
			DetectorPanel panel = newDetectorPanel();
			SansDeviceFTFPropertyControl prop = findAll(panel, SansDeviceFTFPropertyControl.class).get(0);
			// The second decimal field of the property control is the one the test types into.
			ICEDecimalFormattedTextField target = findAll(prop, ICEDecimalFormattedTextField.class).get(1);
			SansButton update = findAll(prop, SansButton.class).get(0);
			ErrorPanel errors = findAll(panel, ErrorPanel.class).get(0);
			// Limits come from the Controller's device of the same name, so the values stay
			// relative: upper + 1 is just outside the range, upper - 1 just inside.
			double upper = Controller.getReference().getFirstDevice(prop.getDeviceName()).getUpperLimit();

			prop.setTargetValue(String.valueOf(upper + 1));
			loseFocus(target);
			assertFalse(update.isEnabled());
			assertTrue(errors.isVisible());
			assertTrue(findAll(errors, JLabel.class).get(0).getText().contains("out of range"));

			// An empty target also keeps Update disabled but hides the error panel, unlike an
			// out-of-range value.
			prop.setTargetValue("");
			loseFocus(target);
			assertFalse(update.isEnabled());
			assertFalse(errors.isVisible());

			// No loseFocus here: setting an in-range value alone is enough to enable Update.
			prop.setTargetValue(String.valueOf(upper - 1));
			assertTrue(update.isEnabled());
		});
	}

	@Test
	public void runFieldTakesItsRangeFromTheDeviceAndRefusesEmpty() throws Throwable {
		onEdt(() -> {
			InstalledDevice device = Controller.getReference().getFirstDevice("BeamStopX");
			// The range used comes from the device passed to setDevice; the listener keeps only
			// the last NumberRange reported.
			SansScanDeviceDoubleNoEmptyControlPanel control = new SansScanDeviceDoubleNoEmptyControlPanel("X", "BeamStopX");
			final NumberRange[] reported = new NumberRange[1];
			control.addNumberOutOfRangeListener(e -> reported[0] = e.getState());
			control.setDevice(device);

			control.setCurrentValue(String.valueOf(device.getUpperLimit() + 1));
			loseFocus(control.getTextControl());
			assertEquals(NumberRange.OUT_OF_RANGE, reported[0]);
			control.setCurrentValue(String.valueOf(device.getLowerLimit()));
			loseFocus(control.getTextControl());
			assertEquals(NumberRange.IN_RANGE, reported[0]);
			// This control refuses empty text, so it is reported as OUT_OF_RANGE rather than
			// ignored.
			control.setCurrentValue("");
			loseFocus(control.getTextControl());
			assertEquals(NumberRange.OUT_OF_RANGE, reported[0]);
		});
	}

	@Test
	public void fixedBoxFollowsTheServer() throws Throwable {
		// One-element array so the box found inside the event-thread lambda can be used by the
		// later waits.
		final JSansCheckBox[] box = new JSansCheckBox[1];
		onEdt(() -> {
			DetectorPanel panel = newDetectorPanel();
			for (SansDeviceWithPropertiesControl control : findAll(panel, SansDeviceWithPropertiesControl.class)) {
				// Only the box of the detector offset device is kept.
				if (control.getDeviceName().equals(DetectorPanel.detectorOffset)) {
					box[0] = findAll(control, JSansCheckBox.class).get(0);
				}
			}
			box[0].doClick();
		});
		InstalledDevice device = Controller.getReference().getFirstDevice(DetectorPanel.detectorOffset);
		try {
			// Both conditions are read on the event thread: the device's fixed flag as the client
			// last saw it from the server, and the box's selection.
			waitFor(() -> device.isFixed() && box[0].isSelected());
		} finally {
			// The second click unfixes the device even when the wait failed, so later tests see it
			// unfixed.
			onEdt(() -> box[0].doClick());
			waitFor(() -> !device.isFixed() && !box[0].isSelected());
		}
	}

	@Test
	public void scaleFieldShowsTheValueMappedToTheChosenValue() throws Throwable {
		onEdt(() -> {
			SansDeviceComboBoxWithFnScaleDoubleControlPanel control = new SansDeviceComboBoxWithFnScaleDoubleControlPanel(
					"Guides", "GuideTable", "Guide01", "mm");
			// Keys and a key-to-value map: choosing "1" must show 25.4 in the target scale field,
			// and a current value of "0" must show 12.7.
			String[] keys = { "0", "1" };
			control.populateKeys(keys);
			HashMap<String, String> values = new HashMap<String, String>();
			values.put("0", "12.7");
			values.put("1", "25.4");
			control.populateValues(values);
			control.addItems(keys);

			control.targetComboBox.setSelectedItem("1");
			assertEquals("25.4", control.targetScaleField.getText());
			control.setCurrentValue("0");
			assertEquals("12.7", control.currentScaleField.getText());
		});
	}

	/**
	 * Wraps the checked exception so the panel can be built inside a Runnable lambda.
	 */
	private static DetectorPanel newDetectorPanel() {
		try {
			return new DetectorPanel();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Calls focusLost on every listener directly; the field never actually gains or loses focus,
	 * so it need not be showing.
	 */
	private static void loseFocus(Component field) {
		FocusEvent lost = new FocusEvent(field, FocusEvent.FOCUS_LOST);
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(lost);
		}
	}
}
