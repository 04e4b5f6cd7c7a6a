/*
 * Maps each value of the combo box device to a scale value through a lookup table. Keys are
 * registered first with populateKeys and their values filled in by populateValues, and both
 * setCurrentValue and getTargetTranslation read from that table.
 */
package ice.gui.panel.sans.controls;

import java.util.HashMap;
import java.util.Set;

import javax.swing.JTextField;

public class SansDeviceComboBoxWithFnScaleDoubleControlPanel
    extends SansDeviceComboBoxWithScaleDoubleControlPanel {

  private static final long serialVersionUID = 3880090286189394524L;
  private HashMap<String, String> function;

  public SansDeviceComboBoxWithFnScaleDoubleControlPanel(String PanelName,
                                                         String deviceName,
                                                         String scaleDeviceName,
                                                         String units) {
    super(PanelName, deviceName, scaleDeviceName, units);
  }

  @Override
  protected void init() {
    super.init();
    // init runs from the base constructor before buildGUI, so the map exists before any GUI code.
    // An initializer on the field declaration would reset it after the super constructor returns.
    function = new HashMap<String, String>();
  }

  public void populateValues(HashMap<String, String> lookupTable) {
    Set<String> keys = lookupTable.keySet();
    for (String key : keys) {
      // Only keys already registered are updated. For example, keys {A,B} plus the table
      // {A=2.5,C=9} gives {A=2.5,B=""}.
      if (function.containsKey(key)) {
        String value = lookupTable.get(key);
        function.put(key, value);
      }
    }
  }

  public void populateKeys(String keys[]) {
    String value = "";
    for (String key : keys) {
      function.put(key, value);
    }
  }

  @Override
  public String[] getTargetTranslation(String key) {
    String value = function.get(key);
    String[] values;
    values = new String[2];

    // An unknown key returns a two-element array of nulls rather than null.
    if (value != null) {
      values[0] = scaleDeviceName;
      values[1] = value;
    }
    return values;
  }

  @Override
  public void setCurrentValue(String value) {
    currentField.setText(value);
    String targetValue = function.get(value);
    currentScaleField.setText(targetValue);
  }

/**
   * Instantiate the current scale field
   *
   * @return JTextField - The current scale value field
   */
  protected JTextField instantiateCurrentScaleField() {
    return new JTextField();
  }

  /**
   * Instantiate the target scale field
   *
   * @return JTextField - The target scale value field
   */
  protected JTextField instantiateTargetScaleField() {
    return new JTextField();
  }
}
