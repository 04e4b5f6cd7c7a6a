/*
 * Concrete label whose init and buildGUI hooks both do nothing.
 */
package ice.swing.composite;

import ice.swing.basic.IceBasicLabel;

public class DevicePropertyIceLabel extends IceBasicLabel {

	@Override
	protected void buildGUI() {

	}

	@Override
	protected void init() {

	}

}
