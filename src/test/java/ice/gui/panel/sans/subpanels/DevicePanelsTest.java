/*
 * Drives SANS subpanels through SansPanelController against StandInServer: a detector move,
 * installing and removing the rheometer, a new guide configuration, and dimming while the
 * instrument is busy. Swing state is read and changed only through onEdt and get; server effects
 * are awaited with waitFor or a polling loop, then checked through Controller's devices and
 * ClientAPI.sendAndWait queries. openDetectorPanel fills the instance fields target, update,
 * lower, upper and current, so tests that use them call it first.
 */
package ice.gui.panel.sans.subpanels;

import static ice.SwingTests.findAll;
import static ice.SwingTests.get;
import static ice.SwingTests.onEdt;
import static ice.SwingTests.showing;
import static ice.SwingTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ice.ClientAPI;
import ice.Controller;
import ice.StandInServer;
import ice.data.InstalledDevice;
import ice.data.tas.bt7.Instrument;
import ice.event.communication.InstrumentValueChangedListener;
import ice.gui.panel.sans.controls.SansSampleTextFieldDoubleControlPanel;
import ice.gui.panel.sans.controls.basic.SansButton;
import ice.gui.panel.sans.controls.basic.SansDeviceAddRemoveButton;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFPropertyControl;
import ice.swing.buttons.KeyResponseButton;
import ice.swing.textFields.ICEDecimalFormattedTextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens the detector panel through the Manual Operations list and moves the detector through the
 * instrument server stand-in.
 */
public class DevicePanelsTest
{
    /**
     * Set by openDetectorPanel: the detector position control, its Update button, and the device's
     * limits and current value at that moment.
     */
    private SansDeviceFTFPropertyControl target;
    private SansButton update;
    private double lower;
    private double upper;
    private double current;

    @BeforeClass
    public static void startServer() throws Exception
    {
        StandInServer.start();
    }

    @Test
    public void movesDetectorTypedInItsPanel() throws Throwable
    {
        onEdt(this::openDetectorPanel);
        // Takes the whole-number midpoint of the limits, or the lower limit when that equals the
        // current value, so a move really happens. Example: limits 100 and 1300 give 700; if
        // current is already 700, wanted becomes 100.
        double value = Math.floor((lower + upper) / 2);
        final double wanted = (value == current) ? lower : value;
        onEdt(() -> {
            // The cast to long drops the ".0" so the field gets integer text.
            target.setTargetValue(String.valueOf((long) wanted));
            assertTrue("Update is enabled for a target within the limits", update.isEnabled());
            update.doClick();
        });

        // Polls every 100 ms for up to 10 s. Starting from NaN guarantees at least one read, since
        // NaN equals nothing.
        long end = System.currentTimeMillis() + 10000;
        final double[] shown = { Double.NaN };
        while (shown[0] != wanted && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
            onEdt(() -> shown[0] = Double.parseDouble(target.getCurrentValue().trim()));
        }
        // A delta of 0.0 demands the exact value.
        assertEquals(wanted, shown[0], 0.0);
    }

    @Test
    public void activateButtonInstallsTheRheometerAndDeactivateRemovesIt() throws Throwable
    {
        SansPanelController controller = get(SansPanelController::getReference);
        onEdt(controller::showRheoSANSPanel);
        // showing returns the visible card; the cast expects showRheoSANSPanel to have made the
        // rheometer panel visible.
        RheoSansPanel panel = (RheoSansPanel) get(() -> showing(controller));
        SansDeviceAddRemoveButton activate = findAll(panel, SansDeviceAddRemoveButton.class).get(0);
        ICEDecimalFormattedTextField pulses = findAll(panel, ICEDecimalFormattedTextField.class).get(1);
        // Before activation the second decimal field, the pulses, is disabled.
        assertFalse(get(pulses::isEnabled));

        onEdt(activate::doClick);
        // Waits until both the field is enabled and Controller knows the device; the trailing
        // space in "name=RheoPulses " keeps longer names with the same start from matching.
        waitFor(() -> pulses.isEnabled() && Controller.getReference().getFirstDevice(RheoSansPanel.rheoPulses) != null);
        assertTrue(ClientAPI.getInstance().sendAndWait("device list").contains("name=RheoPulses "));

        // A second click on the same button deactivates the rheometer.
        onEdt(activate::doClick);
        waitFor(() -> !pulses.isEnabled() && Controller.getReference().getFirstDevice(RheoSansPanel.rheoPulses) == null);
        assertFalse(ClientAPI.getInstance().sendAndWait("device list").contains("name=RheoPulses "));
    }

    @Test
    public void newGuideConfigMovesTheGuidesAndSetsTheSampleAperture() throws Throwable
    {
        SansPanelController controller = get(SansPanelController::getReference);
        onEdt(() -> {
            controller.showCollimationPanel();
            CollimationPanel panel = (CollimationPanel) showing(controller);
            // Sets collimation 0, aperture 25.4, lenses 2 and sample aperture 9.5, then clicks the
            // button with the New Guide Config text.
            panel.getCollimationControl().setTargetValue("0");
            panel.getApertureControl().setTargetValue("25.4");
            panel.getLensesControl().setTargetValue("2");
            findAll(panel, SansSampleTextFieldDoubleControlPanel.class).get(0).setCurrentValue("9.5");
            for (KeyResponseButton button : findAll(panel, KeyResponseButton.class))
            {
                if (button.getText().equals("F17: New Guide Config"))
                {
                    button.doClick();
                }
            }
        });
        Controller devices = Controller.getReference();
        // Waits until the lenses device reports 2 and the sample aperture is 9.5 as the client
        // sees them.
        waitFor(() -> devices.getFirstDevice(CollimationPanel.lenses).getCurrValue().equals("2")
            && devices.getSample().getApert() == 9.5);
        String list = ClientAPI.getInstance().sendAndWait("device list");
        // [^|]* keeps each match within text free of '|', so value=25.4 must follow the Guide01
        // name and value=2 the Guide10 name.
        assertTrue(list, list.matches(".*name=Guide01 [^|]* value=25.4 .*"));
        assertTrue(list, list.matches(".*name=Guide10 [^|]* value=2 .*"));
        assertEquals("9.5", ClientAPI.getInstance().sendAndWait("sample getApert"));
    }

    @Test
    public void targetAndUpdateAreDimmedWhileTheInstrumentIsBusy() throws Throwable
    {
        onEdt(this::openDetectorPanel);
        // The lower limit as target gives a value the panel accepts.
        onEdt(() -> target.setTargetValue(String.valueOf((long) lower)));
        ICEDecimalFormattedTextField field = findAll(target, ICEDecimalFormattedTextField.class).get(1);
        // Each entry holds the new instrument state and whether the target field and Update were
        // enabled at that moment.
        List<String> seen = new ArrayList<String>();
        // Added after the panel's controls, so it sees each state after they took it.
        InstrumentValueChangedListener recorder = event -> seen.add(event.getNewValue() + " "
            + field.isEnabled() + " " + update.isEnabled());
        Instrument instrument = Controller.getReference().getInstrument();
        instrument.addPropertyChangeListener(recorder);
        try
        {
            // The move is sent straight to the server, not through the panel, so the panel only
            // reacts to the busy and idle states.
            ClientAPI.getInstance().sendAndWait("move " + DetectorPanel.detectorOffset + " 1");
            // Two changes are expected: busy, then idle.
            waitFor(() -> seen.size() == 2);
        }
        finally
        {
            // Removed even on failure so later tests do not record into this list.
            instrument.removePropertyChangeListener(recorder);
        }
        // Both controls are disabled while busy and enabled again once idle.
        assertEquals("[busy false false, idle true true]", seen.toString());
    }

    /**
     * Picks the detector entry in the Manual Operations list and fires the list's Enter action,
     * then finds the detector distance control in the panel shown.
     */
    private void openDetectorPanel()
    {
        SansPanelController controller = SansPanelController.getReference();
        ManualOperationsPanel manual = findAll(controller, ManualOperationsPanel.class).get(0);
        JList<?> list = findAll(manual, JList.class).get(0);
        // false: the list is not scrolled to the selection.
        list.setSelectedValue(ManualOperationsPanel.DeviceOptions.DETECTOR.getValue(), false);
        manual.getActionMap().get("show")
            .actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "show"));

        // The show action must have switched the controller to the detector panel.
        Component shown = controller.getComponentShowing();
        assertTrue(shown instanceof DetectorPanel);
        for (SansDeviceFTFPropertyControl prop :
                 findAll((Container) shown, SansDeviceFTFPropertyControl.class))
        {
            // Keeps the control of the detector position device; if none matched, target stays as
            // before and the next line fails.
            if (prop.getDeviceName().equals(DetectorPanel.detectorPos))
            {
                target = prop;
            }
        }
        update = findAll(target, SansButton.class).get(0);
        InstalledDevice device = Controller.getReference().getFirstDevice(DetectorPanel.detectorPos);
        lower = device.getLowerLimit();
        upper = device.getUpperLimit();
        // The device reports its current value as text, so it is parsed for the comparisons in
        // movesDetectorTypedInItsPanel.
        current = Double.parseDouble(device.getCurrValue());
    }
}
