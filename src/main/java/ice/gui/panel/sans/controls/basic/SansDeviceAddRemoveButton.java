package ice.gui.panel.sans.controls.basic;

import ice.Controller;
import ice.data.InstalledDevice;
import ice.data.InstalledEnvDevice;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;

import org.apache.log4j.Logger;

/**
 * <p>
 * This button is used to show whether a device is installed or un-installed.
 * Pressing an installed device will set off a "device destroy [devicename]"
 * command Pressing an un-installed device will set off a "device add ENV [devicename]"
 * command
 */
public class SansDeviceAddRemoveButton extends JButton implements DeviceListListener {

	private static Logger logger = Logger.getLogger("ErrorLogger.SansDeviceAddButton");

	private static final long serialVersionUID = -773749000949103918L;
	
	/**
	 * These strings serve as both the action command and the text prefix, and
	 * SansDeviceAddRemoveAction compares against them.
	 */
	protected final static String add = "Activate";
	protected final static String remove = "Deactivate";
	
	private ArrayList<String> deviceNames;
	
	private String buttonName;
	
	private ActionListener addRemoveAction;
	
	private HashMap<String, Boolean> availableDevices;
		
	/**
	 * init must run before addDeviceName because it creates the list.
	 */
	public SansDeviceAddRemoveButton(String name, String deviceName) {
		
		this.buttonName = name;
		
		addRemoveAction = null;
		
		init();
		
		addDeviceName(deviceName);
		
		build();
	}
	
	public SansDeviceAddRemoveButton(String name, String deviceName, ActionListener action) {
		
		this.buttonName = name;
		this.addRemoveAction = action;

		init();
	
		addDeviceName(deviceName);
	
		build();
	}
	
	/**
	 * The given list is kept by reference and init is not called, so the list must not be null.
	 */
	public SansDeviceAddRemoveButton(String name, ArrayList<String> deviceNames, 
			ActionListener action) {

		this.buttonName = name;
		this.deviceNames = deviceNames;
		this.addRemoveAction = action;
		this.availableDevices = new HashMap<String, Boolean>();
		
		build();
	}

	protected void init() {
		
		this.deviceNames = new ArrayList<String>();
	
		this.availableDevices = new HashMap<String, Boolean>();
	}

	public void addDeviceName(String deviceName) {
		this.deviceNames.add(deviceName);
	}
	
	/**
	 * A device counts as available when the controller already has one under that name. The text
	 * and command come from that state. The given listener is attached, or the default action when
	 * none was given.
	 */
	protected void build() {

		Controller controller = Controller.getReference();
		InstalledDevice device = null;
		
		controller.addDeviceListListener(this);

		for(String deviceName : this.deviceNames) {

			device = controller.getFirstDevice(deviceName);

			if (device == null) {
				availableDevices.put(deviceName, false);
				
			} else {		//device is already added
				availableDevices.put(deviceName, true);			
			}
		}
		
		//if at least one is available
		if(availableDevices.containsValue(true)) {
			this.setActionCommand(remove);
			this.setText(remove + " " + buttonName);
		}else {
			this.setActionCommand(add);
			this.setText(add + " " + buttonName);
		}
		
		if (addRemoveAction == null) {
			buildAction();
		} else {
			this.addActionListener(addRemoveAction);
		}
	}

	@Override
	public void removeActionListener(ActionListener action) {
		super.removeActionListener(action);
	}
	
	private void buildAction() {

		SansDeviceAddRemoveAction action = new SansDeviceAddRemoveAction(this);

		this.addActionListener(action);
	}

	public ArrayList<String> getDeviceNames() {
		return deviceNames;
	}

	/**
	 * Removals are applied before additions, so a device named in both lists of one event ends up
	 * available. Only InstalledEnvDevice entries whose real name is in the list are tracked.
	 */
	@Override
	public void deviceListUpdated(DeviceListEvent dle) {
	
		List<InstalledDevice> installedDevices = null;
		String alias = null;
		String realName = null;

		//mark removed devices as unavailable
		installedDevices = dle.getDevicesRemoved();
		for(InstalledDevice removeMe : installedDevices) {

			if(removeMe instanceof InstalledEnvDevice) {

				alias    = removeMe.getAlias();
				realName = removeMe.getRealName();
			
				if(deviceNames.contains(realName)) {
				
					availableDevices.put(realName, false);
				}
			}
		}
		installedDevices = dle.getDevicesAdded();
		for(InstalledDevice addMe : installedDevices) {
		
			if(addMe instanceof InstalledEnvDevice) {
				
				alias    = addMe.getAlias();
				realName = addMe.getRealName();
				
				if(deviceNames.contains(realName)) {
					availableDevices.put(realName, true);
				}
			}
		}
		
		//if at least one is available
		if(availableDevices.containsValue(true)) {
			this.setActionCommand(remove);
			this.setText(remove + " " + buttonName);
		} else {
			this.setActionCommand(add);
			this.setText(add + " " + buttonName);
		}
	}
}
