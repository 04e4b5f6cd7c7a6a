package ice;

import ice.data.InstalledDevice;
import ice.data.InstalledEnvDevice;
import ice.data.InstalledMagnetDevice;
import ice.data.InstalledTempDevice;
import ice.data.Sample;
import ice.data.tas.bt7.Instrument;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.event.IceClientErrorEvent;
import ice.communication.SendQueueManager;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Holds the client's picture of the instrument: the installed devices, the sample and the
 * instrument state. It loads them from the server when first made and applies each event the
 * server pushes on the Swing event thread, through the setters, so that the controls' listeners
 * fire.
 * <p>
 * A device travels as whitespace-separated key=value tokens, "-" for none: name, kind (plain,
 * env, temp or magnet), units, alias, value, lower, upper, fixed, broken, tolerance, timeout,
 * and x.KEY for each extra.
 */
public class Controller {

	private static Logger logger = Logger.getLogger("ErrorLogger.Controller");
	private static Controller reference;

	private Instrument instrument;
	private Sample sample;
	private SendQueueManager sendManager = new SendQueueManager();
	private ArrayList<InstalledDevice> deviceList = new ArrayList<InstalledDevice>();
	private ArrayList<DeviceListListener> deviceListeners = new ArrayList<DeviceListListener>();

	/**
	 * @return the single Controller, made and loaded from the server on first use
	 */
	public static synchronized Controller getReference() {
		if (reference == null) {
			reference = new Controller();
		}
		return reference;
	}

	private Controller() {
		instrument = new Instrument(Global.getInstrumentName());
		sample = new Sample(0);
		try {
			ClientAPI api = ClientAPI.getInstance();
			for (String text : api.sendAndWait("device list").split("\\|")) {
				if (!text.trim().isEmpty()) {
					deviceList.add(parseDevice(text));
				}
			}
			sample = new Sample(Double.parseDouble(api.sendAndWait("sample getApert").trim()));
		} catch (Exception e) {
			logger.error("Error loading the devices from the IceServer", e);
			IcePanelManager.getReference().notifyIceClientErrorListeners(new IceClientErrorEvent(this, e));
		}
	}

	/**
	 * Hands an event pushed by the server to the Controller, to be applied on the Swing event
	 * thread.
	 * 
	 * @param event the event text, without its leading "* "
	 */
	public static void pushReceived(String event) {
		SwingUtilities.invokeLater(() -> getReference().applyEvent(event));
	}

	private void applyEvent(String event) {
		String[] words = event.trim().split("\\s+", 4);
		try {
			if (words[0].equals("instrument") && words[1].equals("state")) {
				instrument.setState(Instrument.State.valueOf(words[2]));
			} else if (words[0].equals("sample") && words[1].equals("apert")) {
				sample.setApert(Double.parseDouble(words[2]));
			} else if (words[0].equals("device") && words[1].equals("added")) {
				InstalledDevice device = parseDevice(event.trim().split("\\s+", 3)[2]);
				deviceList.add(device);
				notifyDeviceListListeners(device, null);
			} else if (words[0].equals("device") && words[1].equals("removed")) {
				InstalledDevice device = findDevice(words[2]);
				if (device != null) {
					deviceList.remove(device);
					notifyDeviceListListeners(null, device);
				}
			} else if (words[0].equals("device")) {
				applyDeviceEvent(findDevice(words[1]), words[2], words[3]);
			} else {
				logger.error("Unknown event from the IceServer: " + event);
			}
		} catch (Exception e) {
			logger.error("Cannot apply the event from the IceServer: " + event, e);
		}
	}

	private void applyDeviceEvent(InstalledDevice device, String field, String value) {
		if (device == null) {
			return;
		}
		if (field.equals(InstalledDevice.currentValueFieldName)) {
			device.setCurrValue(value);
		} else if (field.equals(InstalledDevice.fixedFieldName)) {
			device.setFixed(Boolean.parseBoolean(value));
		} else if (field.equals(InstalledDevice.upperLimitFieldName)) {
			device.setUpperLimit(parseDouble(value));
		} else if (field.equals(InstalledDevice.lowerLimitFieldName)) {
			device.setLowerLimit(parseDouble(value));
		} else if (field.equals(InstalledDevice.additionalPropertiesFieldName)) {
			HashMap<String, String> extras = new HashMap<String, String>();
			String[] pair = value.split("=", 2);
			extras.put(pair[0], pair[1]);
			device.updateAdditionalProperties(extras);
		} else if (field.equals(InstalledDevice.brokenFieldName)) {
			String[] states = value.split("\\s+");
			device.setBrokenState(Boolean.parseBoolean(states[0]), Boolean.parseBoolean(states[1]));
		}
	}

	private void notifyDeviceListListeners(InstalledDevice added, InstalledDevice removed) {
		ArrayList<InstalledDevice> addedList = new ArrayList<InstalledDevice>();
		ArrayList<InstalledDevice> removedList = new ArrayList<InstalledDevice>();
		if (added != null) {
			addedList.add(added);
		}
		if (removed != null) {
			removedList.add(removed);
		}
		DeviceListEvent event = new DeviceListEvent(this, deviceList, addedList, removedList);
		for (DeviceListListener listener : new ArrayList<DeviceListListener>(deviceListeners)) {
			listener.deviceListUpdated(event);
		}
	}

	/**
	 * Builds a device from its text form; the kind decides its class.
	 */
	private static InstalledDevice parseDevice(String text) {
		HashMap<String, String> fields = new HashMap<String, String>();
		HashMap<String, String> extras = new HashMap<String, String>();
		for (String token : text.trim().split("\\s+")) {
			String[] pair = token.split("=", 2);
			String value = pair.length < 2 || pair[1].equals("-") ? null : pair[1];
			if (pair[0].startsWith("x.")) {
				extras.put(pair[0].substring(2), value);
			} else {
				fields.put(pair[0], value);
			}
		}
		String name = fields.get("name");
		String units = fields.get("units");
		String alias = fields.get("alias");
		String value = fields.get("value");
		String kind = fields.get("kind");
		Double lower = parseDouble(fields.get("lower"));
		Double upper = parseDouble(fields.get("upper"));
		Double tolerance = parseDouble(fields.get("tolerance"));
		Double timeout = parseDouble(fields.get("timeout"));
		boolean fixed = Boolean.parseBoolean(fields.get("fixed"));
		boolean broken = Boolean.parseBoolean(fields.get("broken"));
		InstalledDevice.Status normal = InstalledDevice.Status.normal;
		InstalledDevice.Type environment = InstalledDevice.Type.environment;
		InstalledDevice device;
		if ("temp".equals(kind)) {
			device = new InstalledTempDevice(name, units, alias, null, value, value, tolerance, environment,
					upper, lower, normal, fixed, false, false, 0, 0, 1, 0, 0, timeout == null ? 0 : timeout);
		} else if ("magnet".equals(kind)) {
			device = new InstalledMagnetDevice(name, units, alias, null, value, value, tolerance, environment,
					upper, lower, normal, fixed, false, false, 0, 0, false, timeout);
		} else if ("env".equals(kind)) {
			device = new InstalledEnvDevice(name, units, alias, null, value, value, tolerance, environment,
					upper, lower, normal, fixed, false, false, timeout);
		} else {
			device = new InstalledDevice(name, units, alias, null, value, value, tolerance,
					InstalledDevice.Type.motor, upper, lower, normal, fixed, false, false, broken, broken, extras);
		}
		if (device.getAdditionalProperties() == null) {
			device.setAdditionalProperties(extras);
		}
		return device;
	}

	private static Double parseDouble(String value) {
		return value == null || value.equals("-") ? null : Double.valueOf(value);
	}

	private InstalledDevice findDevice(String realName) {
		for (InstalledDevice device : deviceList) {
			if (device.getRealName().equalsIgnoreCase(realName)) {
				return device;
			}
		}
		return null;
	}

	/**
	 * @return the instrument
	 */
	public Instrument getInstrument() {
		return instrument;
	}

	/**
	 * @return the sample
	 */
	public Sample getSample() {
		return sample;
	}

	/**
	 * @return the queue that QueuedCommands are sent through
	 */
	public SendQueueManager getSendManager() {
		return sendManager;
	}

	/**
	 * @return the installed devices (the live list)
	 */
	public ArrayList<InstalledDevice> getDeviceList() {
		return deviceList;
	}

	/**
	 * Finds the first installed device whose name or alias equals the given name, ignoring case.
	 * 
	 * @param name the name or alias
	 * @return the device, or null when none
	 */
	public InstalledDevice getFirstDevice(String name) {
		for (InstalledDevice device : deviceList) {
			if (device.getRealName().equalsIgnoreCase(name)
					|| (device.getAlias() != null && device.getAlias().equalsIgnoreCase(name))) {
				return device;
			}
		}
		return null;
	}

	/**
	 * @return the device-list listeners (the live list)
	 */
	public ArrayList<DeviceListListener> getDeviceListeners() {
		return deviceListeners;
	}

	/**
	 * @param listener a listener told when devices are added or removed
	 */
	public void addDeviceListListener(DeviceListListener listener) {
		deviceListeners.add(listener);
	}

	/**
	 * @param listener the listener to remove
	 */
	public void removeDeviceListListener(DeviceListListener listener) {
		deviceListeners.remove(listener);
	}
}
