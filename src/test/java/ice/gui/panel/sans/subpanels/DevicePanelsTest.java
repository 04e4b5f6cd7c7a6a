package ice.gui.panel.sans.subpanels;

import static ice.SwingTests.findAll;
import static ice.SwingTests.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ice.Controller;
import ice.StandInServer;
import ice.data.InstalledDevice;
import ice.gui.panel.sans.controls.basic.SansButton;
import ice.gui.panel.sans.controls.composite.SansDeviceFTFPropertyControl;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.JList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens the detector panel through the Manual Operations list and moves the detector through the
 * instrument server stand-in.
 */
public class DevicePanelsTest
{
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
        double value = Math.floor((lower + upper) / 2);
        final double wanted = (value == current) ? lower : value;
        onEdt(() -> {
            target.setTargetValue(String.valueOf((long) wanted));
            assertTrue("Update is enabled for a target within the limits", update.isEnabled());
            update.doClick();
        });

        long end = System.currentTimeMillis() + 10000;
        final double[] shown = { Double.NaN };
        while (shown[0] != wanted && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
            onEdt(() -> shown[0] = Double.parseDouble(target.getCurrentValue().trim()));
        }
        assertEquals(wanted, shown[0], 0.0);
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
        list.setSelectedValue(ManualOperationsPanel.DeviceOptions.DETECTOR.getValue(), false);
        manual.getActionMap().get("show")
            .actionPerformed(new ActionEvent(list, ActionEvent.ACTION_PERFORMED, "show"));

        Component shown = controller.getComponentShowing();
        assertTrue(shown instanceof DetectorPanel);
        for (SansDeviceFTFPropertyControl prop :
                 findAll((Container) shown, SansDeviceFTFPropertyControl.class))
        {
            if (prop.getDeviceName().equals(DetectorPanel.detectorPos))
            {
                target = prop;
            }
        }
        update = findAll(target, SansButton.class).get(0);
        InstalledDevice device = Controller.getReference().getFirstDevice(DetectorPanel.detectorPos);
        lower = device.getLowerLimit();
        upper = device.getUpperLimit();
        current = Double.parseDouble(device.getCurrValue());
    }
}
