/*
 * Keeps an aperture control bound to the guide device that matches the current guide setup. The
 * constructor reads the GuideTable device once and then listens to it, and each currValue change
 * reruns configureApertureControl, which rebinds the aperture control to Guide08 or Guide01.
 */
package ice.gui.panel.sans.controls;

import ice.Controller;
import ice.data.InstalledDevice;
import ice.event.communication.DeviceValueChangedEvent;
import ice.event.communication.DeviceValueChangedListener;
import ice.gui.panel.sans.subpanels.CollimationPanel;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

public class CollimationControl
    implements DeviceValueChangedListener {

  private SansDeviceControlPanel apertureControl;

  public CollimationControl(SansDeviceControlPanel apertureControl) {
    this.apertureControl = apertureControl;

    Controller controller = Controller.getReference();
    InstalledDevice device = controller.getFirstDevice("GuideTable");

    // With no GuideTable device, the aperture control is left unbound and no listener is
    // registered.
    if (device != null) {
      configureApertureControl(device.getCurrValue());
      try {
        device.addValueChangeListener(this);
      } catch (ICEListenerListExceptionBase e) {
        e.printStackTrace();
      }
    }

  }

  @Override
  public void actionPerformed(DeviceValueChangedEvent event) {
    if (event.getPropertyName().equalsIgnoreCase("currValue")) {
      InstalledDevice changedDevice = (InstalledDevice)event.getSource();
      String currentValue = changedDevice.getCurrValue();
      configureApertureControl(currentValue);
    }
  }

  private void  configureApertureControl(String guideState) {
    boolean ng3guide07state = CollimationPanel.determineGuideState("ng3", "7", guideState);
    // determine if a guide is in
    if (guideState.equals("POLBEAM") || ng3guide07state) {
      // Removal must come first. It detaches from the device named by the control's current
      // deviceName, and adding changes that name, so the reverse order would detach the newly
      // added device.
      apertureControl.removeFromDeviceValueChangeListenerList();
      apertureControl.addToDeviceValueChangeListenerList("Guide08");
    } else {
      apertureControl.removeFromDeviceValueChangeListenerList();
      apertureControl.addToDeviceValueChangeListenerList("Guide01");
    }
  }
}
