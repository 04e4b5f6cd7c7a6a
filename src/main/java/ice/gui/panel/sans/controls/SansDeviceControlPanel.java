package ice.gui.panel.sans.controls;

import ice.Controller;
import ice.data.InstalledDevice;
import ice.data.tas.bt7.Instrument;
import ice.event.communication.DeviceValueChangedEvent;
import ice.event.communication.DeviceValueChangedListener;
import ice.event.communication.InstrumentValueChangedEvent;
import ice.event.communication.InstrumentValueChangedListener;
import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.subpanels.SansIcePanel;
import ice.util.HelpPropertiesManager;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Component;
import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * Base panel for one device control. It listens to the instrument state and to one device,
 * disabling its auto-dim children while the instrument is busy and restoring them when it goes
 * idle.
 */
public abstract class SansDeviceControlPanel
    extends JPanel
    implements InstrumentValueChangedListener, DeviceValueChangedListener {

  protected String controlName;
  protected String deviceName;
  protected String propertyName;
  protected String propertyType;
  protected String units;

  protected String hint;
  /**
   * The parent Container for this SansDeviceControlPanel
   */
  protected Container controlParent;

  protected boolean fixed;
  /**
   * Instance variable denoting disabled state of the control
   */
  protected boolean disabled;
  SansScan.DeviceType type;
  protected boolean showFixed;

  protected String scanValue;

  // list of UI components, and the enabled/disabled state of each.
  // This is saved when the instrument go busy and restored
  // when the instrument goes idle.
  protected Hashtable<Component, Boolean> controllStates;

  // list of UI components which should not be enabled/disabled on
  // Idle/Busy transitions
  protected Vector<Component> ignoreUs;

  // Used to remember which state we were in before to prevent
  // resetting besides the normal state transitions.
  protected boolean hasBeenTurnedOff;

  /**
   * Class constructor setting the name and
   * calling layout controls method.
   * @param name String - Name of the Control
   * @param deviceName String - Name of the device
   * @param propertyName String - Name of the property
   */
  public SansDeviceControlPanel(String name, String deviceName,
                                String propertyName, String propertyType,
                                String units) {
    super();

    this.controlName = name;
    this.deviceName = deviceName;
    // default value is true
    this.showFixed = true;
    this.units = units;

    this.type = SansScan.DeviceType.other;
    this.scanValue = "";

    this.propertyName = propertyName;

    this.fixed = false;
    this.disabled = false;

    this.propertyType = propertyType;

    // init() must run before buildGUI(), because the add(Component, Object) override writes into
    // controllStates, which init() creates.
    init();
    buildGUI();
  }

  /**
   * Class constructor setting the name and
   * calling layout controls method.
   * @param name String - Name of the Control
   * @param deviceName String - Name of the device
   * @param propertyName String - Name of the property
   */
  public SansDeviceControlPanel(String name, String deviceName,
                                String propertyName, String units) {
    super();

    this.controlName = name;
    this.deviceName = deviceName;
    // default value is true
    this.showFixed = true;
    this.units = units;

    this.type = SansScan.DeviceType.other;
    this.scanValue = "";

    this.propertyName = propertyName;

    this.fixed = false;
    this.disabled = false;

    // This is the only constructor that sets propertyName without setting propertyType too. The
    // other constructors leave propertyName null, which makes actionPerformed handle currValue,
    // fixed and limit events instead of extras.
    this.propertyType = "currValue";

    init();
    buildGUI();
  }

  /**
   * Class constructor setting the name and
   * calling layout controls method.
   * @param name String - Name of the Control
   * @param deviceName String - Name of the device
   * @param deviceType DeviceType - Set the device type
   */
  public SansDeviceControlPanel(String name, String deviceName,
                                SansScan.DeviceType deviceType) {
    super();

    this.controlName = name;
    this.deviceName = deviceName;
    this.showFixed = true;
    // The default units value is a single space.
    this.units = " ";

    this.type = deviceType;
    this.scanValue = "";

    this.fixed = false;
    this.disabled = false;

    this.propertyType = "currValue";

    init();
    buildGUI();
  }

  /**
   * Class constructor setting the name and
   * calling layout controls method.
   * @param name String - Name of the Control
   * @param deviceName String - Name of the device
   * @param units String - Units displayed with this device
   */
  public SansDeviceControlPanel(String name, String deviceName,
                                String units) {
    super();

    this.controlName = name;
    this.deviceName = deviceName;
    this.showFixed = true;
    this.units = units;

    this.type = SansScan.DeviceType.other;
    this.scanValue = "";

    this.fixed = false;
    this.disabled = false;

    this.propertyType = "currValue";

    init();
    buildGUI();
  }

  /**
   * Class constructor setting the name and
   * calling layout controls method.
   * @param name String - Name of the Control
   * @param deviceName String - Name of the device
   * @param showFixed boolean - if true the fixed checkbox will be shown
   */
  public SansDeviceControlPanel(String name, String deviceName,
                                String units, boolean showFixed) {
    super();

    this.showFixed = showFixed;
    this.controlName = name;
    this.deviceName = deviceName;
    this.units = units;

    this.type = SansScan.DeviceType.other;
    this.scanValue = "";

    this.fixed = false;
    this.disabled = false;

    this.propertyType = "currValue";

    init();
    buildGUI();
  }

  /**
   * Class constructor setting the name and
   * calling layout controls method.
   * @param name String - Name of the Control
   * @param deviceName String - Name of the device
   * @param showFixed boolean - if true the fixed checkbox will be shown
   */
  public SansDeviceControlPanel(String name, String deviceName,
                                boolean showFixed) {
    super();

    this.showFixed = showFixed;
    this.controlName = name;
    this.deviceName = deviceName;
    this.units = " ";

    this.type = SansScan.DeviceType.other;
    this.scanValue = "";

    this.fixed = false;
    this.disabled = false;

    this.propertyType = "currValue";

    init();
    buildGUI();
  }

  /**
   * Class constructor setting the name and
   * calling layout controls method.
   * @param name String - Name of the Control
   * @param deviceName String - Name of the device
   */
  public SansDeviceControlPanel(String name, String deviceName) {
    super();

    this.controlName = name;
    this.deviceName = deviceName;
    this.showFixed = true;
    this.units = " ";

    this.type = SansScan.DeviceType.other;
    this.scanValue = "";

    this.fixed = false;
    this.disabled = false;

    this.propertyType = "currValue";

    init();
    buildGUI();
  }

  /**
   * Initialize fields that are common to the constructors.
   */
  protected void init() {
    Controller controller = null;
    Instrument instrument = null;

    controller = Controller.getReference();
    instrument = controller.getInstrument();

    try {
      // Every constructor reaches this registration through init(), so an override of init() must
      // call super.init(), as the combo-box subclass does.
      instrument.addPropertyChangeListener(this);
    } catch (ICEListenerListExceptionBase e) {
      Logger.getLogger("ErrorLogger").error("SansDeviceControlPanel.init "
                                            + e);
    }

    controllStates = new Hashtable<Component, Boolean>();
    ignoreUs = new Vector<Component>();

    this.hasBeenTurnedOff = false;

    this.hint = "";
    this.controlParent = null;
  }

  /**
   * Layout controls method.
   */
  protected abstract void buildGUI();

  public abstract void setCurrentValue(String value);

  public abstract String getCurrentValue();

  public abstract void setTargetValue(String value);

  public abstract String getTargetValue();

  /**
   * Returns true if this component is a member
   * of the autoDimComponents[] collection
   * @return true if this component is a member
   *                            of the autoDimComponents[]
   * @param comp Component - Component to be tested.
   */
  protected boolean inAutoDimComponents(Component comp) {
    // Only these four component types are saved, disabled and restored on busy/idle transitions;
    // all other children are left alone.
    boolean returnValue = false;

    if (comp instanceof JButton
        || comp instanceof JComboBox
        || comp instanceof JCheckBox
        || comp instanceof JTextField) {
      returnValue = true;
    }

    return returnValue;
  }

  /**
   * Overrides the Add method
   * @param comp Component
   * @param constraints Object
   */
  public void add(Component comp, Object constraints) {
    super.add(comp, constraints);

    boolean autoDim = inAutoDimComponents(comp);

    // Register this component to have
    // its status remembered
    if (autoDim) {
      boolean theState = false;
      // The enabled state is recorded at add time, so an idle transition before any busy one
      // restores the state the component was added with.
      theState = ((JComponent) comp).isEnabled();
      controllStates.put(comp, theState);
    }
  }

  /**
   * Add a component not to have its state changed on
   * Idle/Busy transitions
   * @param ignoreMe Component
   */
  public void addToDoNotEnableDisableOnIdleOrBusy(JComponent ignoreMe) {
    ignoreUs.add(ignoreMe);
  }

  /**
   * Add a (un-ordered) collection of components not to have its
   * state changed on Id/Busy transitions
   * @param ignoreMeList Component []
   */
  public void addToDoNotEnableDisableOnIdleOrBusy(Component[] ignoreMeList) {
    for (Component ignoreMe : ignoreMeList) {
      ignoreUs.add(ignoreMe);
    }
  }

  /**
   * Removes a component from the non-grata list.
   * @param ignoreMe JComponent
   */
  public void removeFromDoNotEnableDisableOnIdleOrBusy(JComponent ignoreMe) {
    ignoreUs.remove(ignoreMe);
  }

  /**
   * Remove a collection of components from the
   * non-grata list.
   * @param ignoreMeList Component []
   */
  public void removeFromDoNotEnableDisableOnIdleOrBusy(Component[]
      ignoreMeList) {
    for (Component ignoreMe : ignoreMeList) {
      ignoreUs.remove(ignoreMe);
    }
  }

  protected void handleInstrumentStateChange(Instrument.
                                             State newState) {

    // Only direct children are handled; components nested inside child panels are not dimmed.
    Component[] components = this.getComponents();

    switch (newState) {
      case busy:
        // Repeated busy events would otherwise overwrite the saved states with false, since the
        // components are already disabled by then.
        if (!hasBeenTurnedOff) {
          // We can get multiple busy messages in a row, ignore all after
          // the first
          hasBeenTurnedOff = true;
          // if this state changes then disable all components
          boolean state = false;
          for (Component component : components) {
            boolean autoDim = inAutoDimComponents(component);

            if (autoDim) {
              boolean ignoreMe = ignoreUs.contains(component);
              if (!ignoreMe) {
                // Save the current state
                state = ((JComponent) component).isEnabled();
                controllStates.put(component, state);
                // Now disable the component
                ((JComponent) component).setEnabled(false);
              }
            }
          }
        }
        break;
      case idle:
        // Always ensure that we clear the busy flag
        hasBeenTurnedOff = false;
        for (Component component : components) {
          boolean autoDim = inAutoDimComponents(component);
          if (autoDim) {
            boolean ignoreMe = ignoreUs.contains(component);
            if (!ignoreMe) {
              // retrieve the old state
              Boolean savedState = false;
              // Get the state saved before turn on
              savedState = controllStates.get(component);
              // Set the component back to this state.
              ((JComponent) component).setEnabled(savedState);
            }
          }
        }

        break;
      default:
        // Do nothing for now
        break;
    }
  }
  /**
   * Do the processing of an instrument state machine transition
   * @param evt PropertyChangeEvent
   */
  public void doInstrumentStatePropertyChange(PropertyChangeEvent evt) {
    Instrument.State newState = (Instrument.State) evt.getNewValue();
    Instrument.State oldState = (Instrument.State) evt.getOldValue();
    // Enum constants are compared by identity. A property event that repeats the same state is
    // ignored, so the busy snapshot is not taken twice.
    if (newState != oldState) {
      // Only do a state change when there is a change in state
      handleInstrumentStateChange(newState);
    }

  }

  public void doDeviceAdditionalPropertiesFieldNameChanged(DeviceValueChangedEvent
      evt) {
    InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
    // The value comes from the device's additional property named propertyName, not from its
    // current value.
    String propValue = changedDevice.getAdditionalPropertyValue(
        this.propertyName);
    this.setCurrentValue(propValue);
  }

  public void doDeviceCurrentValuePropertyChanged(DeviceValueChangedEvent
      evt) {
    // update the current value field
    InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
    String currentValue = changedDevice.getCurrValue();
    this.setCurrentValue(currentValue);
  }

  /**
   * Do whatever should be done on other property changes.
   * @param evt PropertyChangeEvent
   */
  public void doSomeOtherPropertyChanged(PropertyChangeEvent evt) {
    // Do nothing
  }

  /**
   * Do whatever should be done on device lower limit changes.
   * @param evt PropertyChangeEvent
   */

  protected void doDeviceLowerLimitPropertyChanged(DeviceValueChangedEvent
                                                 evt) {
  InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
  Double currentValue = changedDevice.getLowerLimit();
  this.setLowerLimit(currentValue);
  }

  /**
   * Empty hook; subclasses that show limits override it.
   */
  protected void setLowerLimit(Double currentValue) {
  }

  /**
   * Do whatever should be done on device upper limit changes.
   * @param evt PropertyChangeEvent
   */
  protected void doDeviceUpperLimitPropertyChanged(DeviceValueChangedEvent
                                                 evt) {
  InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
  Double currentValue = changedDevice.getUpperLimit();
  this.setUpperLimit(currentValue);

  }

  protected void setUpperLimit(Double currentValue) {
  }

  public void actionPerformed(DeviceValueChangedEvent evt) {
    Object source = evt.getSource();
    InstalledDevice changedDevice = (InstalledDevice)evt.getSource();
    // Events from other devices are skipped; the names are compared case-insensitively. When
    // propertyName is set, only "extras" events are acted on.
    if (changedDevice.getName().equalsIgnoreCase(this.deviceName)) {
    if (this.propertyName != null) {
      if (evt.getPropertyName().equalsIgnoreCase("extras")) {
        doDeviceAdditionalPropertiesFieldNameChanged(evt);
      }
    } else { // No property
      if (evt.getPropertyName().equalsIgnoreCase("currValue")) {
        doDeviceCurrentValuePropertyChanged(evt);
      } else if (evt.getPropertyName().equalsIgnoreCase("fixed")) {
        doDeviceFixedPropertyChanged(evt);
      } else if (evt.getPropertyName().equalsIgnoreCase("upperLimit")) {
        doDeviceUpperLimitPropertyChanged(evt);
      } else if (evt.getPropertyName().equalsIgnoreCase("lowerLimit")) {
        doDeviceLowerLimitPropertyChanged(evt);
      }
    }
  }
}

  /**
   * Method called on property events.
   * @param evt PropertyChangeEvent
   */
  public void actionPerformed(InstrumentValueChangedEvent evt) {
    Object source = evt.getSource();

    // Only state events coming from an Instrument change enabling. doSomeOtherPropertyChanged is
    // still called for every event, state events included.
    if (source instanceof Instrument) {
      // Process instrument events
      String propertyName = evt.getPropertyName();
      if (propertyName.equals("state")) {
        doInstrumentStatePropertyChange(evt);
      }
    }

    // we should also process other non-instrument events if we have them
    doSomeOtherPropertyChanged(evt);
  }
  /**
   * Update the fixed state from the changed device.
   * @param evt PropertyChangeEvent
   */
  public void doDeviceFixedPropertyChanged(PropertyChangeEvent evt) {
    InstalledDevice changedDevice = (InstalledDevice) evt.getSource();
    Boolean isFixed = changedDevice.isFixed();
    this.setFixed(isFixed);
  }

  /**
   * Enable/disable this control.
   * @param enabled boolean
   */
  public void setEnabled(boolean enabled) {
    // Reaches every direct child, ignored components included, without updating controllStates.
    // The next idle transition therefore restores the saved states, not this value.
    super.setEnabled(enabled);
    Component[] components = (Component[]) null;
    components = this.getComponents();
    for (Component component : components) {
      component.setEnabled(enabled);
    }
  }

  public String getDeviceName() {
    return deviceName;
  }

  public SansScan.DeviceType getDeviceType() {
    return this.type;
  }

  public boolean isFixed() {
    return fixed;
  }

  public boolean isDisabled() {
    return disabled;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public void setFixed(boolean fixed) {
    this.fixed = fixed;
  }

  public String getScanValue() {
    // if null replace with blank
    if (scanValue == null) {
      scanValue = "";
    }

    return scanValue;
  }

  public void setScanValue(String scanValue) {
    this.scanValue = scanValue;
  }

  public String getControlName() {
    return controlName;
  }

  public void setControlName(String controlName) {
    this.controlName = controlName;
  }

  /**
   * Get the SansIcePanel parent this SansDeviceControlPanel is contained within
   * @return SansIcePanel
   */
  public SansIcePanel getSansIcePanelParent() {
    SansIcePanel returnValue = null;

    Container parent = null;
    parent = this;

    // Starts from the parent, not from this panel. Returns null when no SansIcePanel encloses it,
    // including when the panel has no parent.
    do {
      parent = parent.getParent();
    } while (!(parent instanceof SansIcePanel) && parent != null);

    returnValue = (SansIcePanel) parent;

    return returnValue;
  }

  /** clear the target value, does nothing in the base class */
  public void clearTargetValue() {
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public String getHint() {
    return hint;
  }

  public void setHint(String hint) {
    this.hint = hint;
  }

  public void readHintsFromPreferenceFile() {
    // Get the value from the preferences file
    // The code below looks for a property name where the value is the hint.
    // The key for the hint (i.e. the property name) is constructed as:
    // parent-class.control-class.control-name.hint
    // Example:
    // sansPanel.SansDeviceControlPanel.temperature.hint=
    // This is the value of SansDeviceControlPanel.temperature
    // 1) 1st get the component name with all spaces and colons removed
    // (not real thorough - may require more sophistication
    String name = this.controlName.replace(" ", "");
    // Only spaces and colons are stripped. For example, "Sample Temp:" becomes "SampleTemp".
    name = name.replace(":", "");

    // 2. create the lookup key (you can see we're making the assumption it's
    // a standard sansPanel.control
    String key = this.getParent().getClass().getName() + "." + this.getClass().
        getSimpleName() + "." + name + ".hint";
    // now grab value from the preferenceManager
    String controlHint = HelpPropertiesManager.getPreferenceString(key);
    // "undefined" means there is no entry, and the current hint is kept.
    if (!controlHint.equals("undefined")) {
      this.setHint(controlHint);
    }
  }

  public Container getControlParent() {
    return controlParent;
  }

  public void setControlParent(Container controlParent) {
    this.controlParent = controlParent;
  }

  public void setControlParent() {
    // Caches the nearest enclosing SansIcePanel, or null; the cached value does not follow later
    // reparenting.
    this.controlParent = findParent(this.getParent());
  }

  private Container findParent(Container component) {
    if (component == null) {
      return null;
    } else if (component instanceof SansIcePanel) {
      return component;
    } else {
      return findParent(component.getParent());
    }
  }

  public void removeFromDeviceValueChangeListenerList() {
    Controller controller = Controller.getReference();
    InstalledDevice device = controller.getFirstDevice(this.deviceName);
    if (device != null) {
      // Removes this panel from the device named by the current deviceName. Call it before
      // addToDeviceValueChangeListenerList, which replaces that name.
      device.removeValueChangeListener(this);
    }
  }

  public void addToDeviceValueChangeListenerList(String deviceName) {
    Controller controller = Controller.getReference();
    InstalledDevice device = controller.getFirstDevice(deviceName);
    if (device != null) {
      // deviceName changes only when the new device exists. If it is missing, the old name stays
      // even though the listener was already removed.
      this.deviceName = deviceName;
      this.setFixed(device.isFixed());
      String currentValue = device.getCurrValue().toString();
      // The new device's value is shown at once rather than waiting for its next change event.
      this.setCurrentValue(currentValue);
      try {
        device.addValueChangeListener(this);
      } catch (ICEListenerListExceptionBase e) {
        e.printStackTrace();
      }
    }
  }
}
