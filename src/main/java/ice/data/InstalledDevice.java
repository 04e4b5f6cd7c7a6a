package ice.data;

import ice.IcePanelManager;
import ice.event.IceClientInfoEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A subclass of Device that also stores information about the hardware state
 * of the device (Ex: hardware limits, the device's current value, controller hardware 
 * values, current alias, and broken status)
 * 
 */
public class InstalledDevice extends Device {
	/**
	 * These strings are the field keys passed to notifyValueChangeListeners, so listeners compare
	 * against them. Changing one changes what listeners receive.
	 */
	public static final String justBrokeFieldName = "justBroke";
	public static final String justFixedFieldName = "justFixed";
	public static final String brokenFieldName = "broken";
	public static final String workingFieldName = "working";
	public static final String hardwareValueFieldName = "hardwareValue";
	public static final String aliasFieldName = "alias";
	public static final String currentValueFieldName = "currValue";
	public static final String typeFieldName = "type";
	public static final String upperLimitFieldName = "upperLimit";
	public static final String lowerLimitFieldName = "lowerLimit";
	public static final String statusFieldName = "status";
	public static final String fixedFieldName = "fixed";
	public static final String undefinedFieldName = "undefined";
	public static final String busyFieldName = "busy";
	public static final String toleranceFieldName = "tolerance";
	public static final String channelFieldName = "channel";
	public static final String additionalPropertiesFieldName = "extras";


	public static enum Status {
		normal,
		error,
		countingForever,
		atLimit;
	}
	
	public static enum Type {
		alias,
		counter,
		environment,
		motor,
		switchType,
		virtual,
		unknown;
	}

    private static final Logger logger = Logger.getLogger("RootLogger.InstalledDevice");

	//All fields used by the data model and the GUIs
	protected String alias;
	private Integer channel;
	
	/**
	 * This is the latest known physical instrument value. In reality we
	 * are always interested on what the physical instrument state
	 * is. After something changes the value of the instrument it may take
	 * some time before the controller is reloaded. After it is reloaded
	 * currValue should be changed to the latest known physical value
	 * and hardwareValue should be changed to the actual hardware 
	 * controller value.
	 * INVARIANT: currValue should always equal hardwareValue except
	 *            for the brief times when the Druid communication
	 *            has just completed or where we get an update from
	 *            the server.
	 */
	private String currValue;
	private String hardwareValue;
	private Double tolerance;

	private Type type;
	
	private Double upperLimit;
	private Double lowerLimit;
	private Status status;
	private boolean fixed;
	private boolean undefined;
	private boolean busy;
	private HashMap<String,String> extras;
	private boolean brokenState;
	private boolean oldBrokenState;
	
	/**
	 * Standard constructor used to create a new InstalledDevice
	 * 
	 * newName name of the installed device
	 * newUnits the units belonging to this installed device
	 * alias alias name of this installed device
	 * channel which channel this installed device resides on
	 * currValue current value of this installed device
	 * hardwareValue actual value of the hardware controller
	 * tolerance tolerance to determine if we should update currValue on the client
	 * type type of this installed device used by the GUIs
	 * upperLimit value of this device's upper limit
	 * lowerLimit value of this device's lower limit
	 * status indicates if this device is at a limit, error, or normal
	 * fixed indicates if this device can or can't be changed
	 * undefined indicates if this device's value is known or not
	 * busy indicates if this device is busy
	 * brokenState indicates that we are having communication problems with this device
	 * oldBrokenState the previous broken state
	 * extras a HashMap containing additional information about this device
	 */
	public InstalledDevice(String newName, String newUnits, String alias, Integer channel, 
			String currValue, String hardwareValue, Double tolerance, Type type, Double upperLimit, Double lowerLimit, 
			Status status, boolean fixed, boolean undefined, boolean busy, boolean brokenState, boolean oldBrokenState, 
			HashMap<String,String> extras) {
		super(newName, newUnits);
		this.alias = alias;
		this.channel = channel;
		this.currValue = currValue;
		this.hardwareValue = hardwareValue;
		this.tolerance = tolerance;
		this.type = type;
		this.upperLimit = upperLimit;
		this.lowerLimit = lowerLimit;
		this.status = status;
		this.fixed = fixed;
		this.undefined = undefined;
		this.busy = busy;
		this.brokenState = brokenState;
		this.oldBrokenState = oldBrokenState;
		this.extras = extras;
	}
	
	/**
	 * Constructor used when the type of the InstalledDevice is unknown
	 * 
	 * newName name of the installed device
	 * newUnits the units belonging to this installed device
	 * currValue current value of this installed device
	 */
	public InstalledDevice(String newName, String newUnits, String currValue) {
		//all other fields are assigned default values
		this(newName, newUnits, null, null, currValue, null, null, Type.unknown, null, null, Status.normal, false, false, false, false, false, null);
	}
	

	/**
	 * Constructor used when the channel of the device is known
	 * 
	 * newName name of this installed device
	 * newUnits units of this installed device
	 * currValue current value of this installed device
	 * channel which channel this installed device resides on
	 */
	public InstalledDevice(String newName, String newUnits, String currValue, Integer channel) {
		// Same defaults as the three-argument constructor, plus the channel.
		this(newName, newUnits, null, channel, currValue, null, null, Type.unknown, null, null, Status.normal, false, false, false, false, false, null);
	}
	
	/**
	 * Constructor used when the type of the device is known
	 * 
	 * newName name of the installed device
	 * newUnits units of this installed device
	 * currValue current value of this installed device
	 * newType used by the GUIs to determine how to display this installedDevice
	 * channel which channel this installed device resides on
	 */
	public InstalledDevice(String newName, String newUnits, String currValue, Integer channel, Type newType) {
		// Same defaults again, but with the given type.
		this(newName, newUnits, null, channel, currValue, null, null, newType, null, null, Status.normal, false, false, false, false, false, null);
	}

	/**
	 * Return the name to be used by the gui interface. This should be the
	 * device's alias (if it has one) otherwise it should be the device's name.
	 * 
	 * return name to be used by the gui
	 */
	public String getName() {
		// The alias, when set, replaces the name everywhere getName or toString is used.
		// getRealName always bypasses it.
		if (alias != null) return alias;
		else return super.getName();
	}

	/**
	 * Return the device's true name (as reported by the Druid
	 * controller).
	 * 
	 * return the device's name as reported from the Druid controller
	 */
	public String getRealName() {
		return name;
	}

	/**
	 * Only counters prefer the alias, falling back to the real name when the alias is null. Every
	 * other type gets the real name.
	 */
	public String getRealNameButReturnAliasIfCounter() {
		String returnValue = null;
		if (type == Type.counter) {
			returnValue = getAlias();
			if (returnValue == null) returnValue = getRealName();
		} else {
			returnValue = getRealName();
		}
		return returnValue;
	}
	
	/**
	 * Get the alias of this device.
	 * 
	 * return the alias of this installed device
	 */
	public String getAlias() {
		return alias;
	}

	/**
	 * Set this device's alias.
	 * 
	 * alias name of this installed device
	 */
	public void setAlias(String alias) {
		String oldAlias = this.alias;
		this.alias = alias;
		notifyValueChangeListeners(aliasFieldName, oldAlias, this.alias);
	}


	/**
	 * Return the device's name.
	 * 
	 * return the name of this installed device
	 */
	public String toString() {
		return getName();
	}

	//not undefined and currValue is not null: show currValue
	//otherwise show N/A
	public String getCurrValue() {
		// Returns "N/A" when the device is undefined, even if a value is stored. The raw field is
		// never returned.
		if (!undefined && currValue != null) return currValue;
		else return "N/A";
	}

	/**
	 * Set this device's current value.
	 * 
	 * currValue this device's new value
	 */
	public void setCurrValue(String currValue) {
		String oldCurrValue = this.currValue;
		this.currValue = currValue;
		notifyValueChangeListeners(currentValueFieldName, oldCurrValue, this.currValue);
	}

	/**
	 * Get this device's lower limit.
	 * 
	 * return the lower limit
	 */
	public Double getLowerLimit() {
		return lowerLimit;
	}

	/**
	 * Set this device's lower limit.
	 * 
	 * newLowerLimit this device's new lower limit
	 */
	public void setLowerLimit(Double lowerLimit) {
		Double oldLowerLimit = this.lowerLimit;
		this.lowerLimit = lowerLimit;
		notifyValueChangeListeners(lowerLimitFieldName, oldLowerLimit, this.lowerLimit);
	}

	/**
	 * Get the status flags.
	 * 
	 * return the status of this device
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * Set this device's status.
	 * 
	 * newStatus the status
	 */
	public void setStatus(Status status) {
		Status oldStatus = this.status;
		this.status = status;
		notifyValueChangeListeners(statusFieldName, oldStatus, this.status);
	}

	/**
	 * Get the type of this device - this is used by the GUIs
	 * 
	 * return the type of this device
	 */
	public Type getType() {
		return type;
	}

	/**
	 * Set the type of this device.
	 * 
	 * newType the new device type
	 */
	public void setType(Type type) {
		Type oldType = this.type;
		this.type = type;
		notifyValueChangeListeners(typeFieldName, oldType, this.type);
	}

	/**
	 * Get the device's upper limit.
	 * 
	 * @return the upper limit
	 */
	public Double getUpperLimit() {
		return upperLimit;
	}

	/**
	 * Set the device's upper limit.
	 * 
	 * newUpperLimit the device's new upper limit
	 */
	public void setUpperLimit(Double upperLimit) {
		Double oldUpperLimit = this.upperLimit;
		this.upperLimit = upperLimit;
		notifyValueChangeListeners(upperLimitFieldName, oldUpperLimit, this.upperLimit);
	}

	/**
	 * Check if the device is fixed.
	 * 
	 * return true if the device is fixed
	 */
	public boolean isFixed() {
		return fixed;
	}

	/**
	 * Check if the device is undefined.
	 * 
	 * return true if the device is undefined
	 */
	public boolean isUndefined() {
		return undefined;
	}

	/**
	 * Set whether or not this device is undefined.
	 * 
	 * newUndefined true to mark this device as undefined
	 */
	public void setUndefined(boolean undefined) {
		boolean oldUndefined = this.undefined;
		this.undefined = undefined;
		notifyValueChangeListeners(undefinedFieldName, oldUndefined, this.undefined);
	}
	
	/**
	 * Return the device's units.
	 * 
	 * return the device's units
	 */
	public String getUnits() {
		return units;
	}

	/**
	 * Set this device's units 
	 * 
	 * newUnits this device's new units
	 */
	public void setUnits(String units) {
		String oldUnits = this.units;
		//We will never return null units
		//if passed null units we will notify the
		//listener that the new value is "None"
		if (units == null) 
			units = "None";
		this.units = units;
		notifyValueChangeListeners(unitsFieldName, oldUnits, this.units);
	}
	
	/**
	 * Check if this device is busy
	 * 
	 * return true if the device is busy
	 */
	public boolean isBusy() {
		return busy;
	}

	/**
	 * Set if the device is busy or not 
	 * 
	 * newBusy the device's busy status
	 */
	public void setBusy(boolean busy) {
		boolean oldBusy = this.busy;
		this.busy = busy;
		notifyValueChangeListeners(busyFieldName, oldBusy, this.busy);
	}

	/**
	 * Set the device's fixed status
	 * 
	 * newFixed the device's new fixed status
	 */
	public void setFixed(boolean fixed) {
		boolean oldFixed = this.fixed;
		this.fixed = fixed;
		notifyValueChangeListeners(fixedFieldName, oldFixed, this.fixed);
	}

	/**
	 * Get the hardware controller's value of this device
	 * 
	 * return the device's actual value as a string
	 */
	public String getHardwareValue() {
		return hardwareValue;
	}

	/**
	 * Set this device's hardware value
	 * 
	 * newHarwareValue this device's hardware value
	 */
	public void setHardwareValue(String hardwareValue) {
		String oldHardwareValue = this.hardwareValue;
		this.hardwareValue = hardwareValue;
		notifyValueChangeListeners(hardwareValueFieldName, oldHardwareValue, this.hardwareValue);
	}

	public Double getTolerance() {
		return tolerance;
	}
	
	/**
	 * Set the device's tolerance
	 * 
	 * newTolerance this device's new tolerance
	 */
	public void setTolerance(Double tolerance) {
		Double oldTolerance = this.tolerance;
		this.tolerance = tolerance;
		notifyValueChangeListeners(toleranceFieldName, oldTolerance, this.tolerance);
	}
	
	/**
	 * Get the channel this device resides on
	 * 
	 * return the channel this device resides on 
	 */
	public Integer getChannel() {
		return channel;
	}
	
	/**
	 * Set the device's channel
	 * 
	 * newChannel this device's new channel
	 */
	public void setChannel(Integer channel) {
		Integer oldChannel = this.channel;
		this.channel = channel;
		notifyValueChangeListeners(channelFieldName, oldChannel, this.channel);
	}
	
	/**
	 * Set the additional properties HashMap
	 * 
	 * newExtras a hashmap containing predefined keys containing information about this InstalledDevice
	 */
	public void setAdditionalProperties(HashMap<String,String> extras) {
		HashMap<String,String> oldExtras = this.extras;
		this.extras = extras;
		notifyValueChangeListeners(additionalPropertiesFieldName, oldExtras, this.extras);
	}
	
	/**
	 * Update InstalledDevice's extras HashMap with newExtras
	 * Notify listeners
	 * 
	 * newExtras a hashmap containing predefined keys containing information about this InstalledDevice
	 */
	public void updateAdditionalProperties(HashMap<String,String> newExtras) {
		// The old map is copied before extras is changed in place, so listeners get two separate
		// maps. When extras is null, listeners get an empty map as the old value, never null.
		HashMap<String,String> oldExtras = new HashMap<String,String>();
		String propName;
		String value;
		Set<String> propertyNames;

		if (extras != null) {
			propertyNames = extras.keySet();
			for (Iterator i = propertyNames.iterator(); i.hasNext();) {
				propName = (String) i.next();
				value = extras.get(propName);
				oldExtras.put(propName,value);
			}
			
			//extras is non-null - update extras with newExtras
			propertyNames = newExtras.keySet();
			for (Iterator i = propertyNames.iterator(); i.hasNext();) {
				propName = (String) i.next();
				value = newExtras.get(propName);
				extras.put(propName,value);
			}
		} else {
			// The caller's map becomes extras itself, so later merges also change that caller's
			// map.
			extras = newExtras;
		}
				
		// Listeners always get an event here, even when newExtras added nothing new.
		notifyValueChangeListeners(additionalPropertiesFieldName, oldExtras, extras);
	}
	
	/**
	 * Get the device's extras
	 * 
	 * return the device's extras
	 */
	public HashMap<String,String> getAdditionalProperties() {
		return extras;
	}
	
	public String getAdditionalPropertyValue(String propertyName) {
		String value = null;
		
		// extras and propertyName must be non-null. An exact key match wins. Otherwise the
		// upper-cased key is tried, so "gain" can find "GAIN" but not the reverse.
		value = extras.get(propertyName);
		if (value == null) {
			value = extras.get(propertyName.toUpperCase());
		}
		
		return value;
	}
	
	/**
	 * The primitive field is boxed, so this never returns null.
	 */
	public Boolean isBroken() {
		return brokenState;
	}
	
	public void setBrokenState(boolean newBroken, boolean oldBroken) {
		
		// Nothing is stored or announced when both the new and the previous broken states match
		// what this device already holds.
		if (brokenState == newBroken && oldBrokenState == oldBroken) {
			//this status did not change we don't need to do anything
			return;
		} else {
			// The server's previous state should equal our current state. If it does not, the
			// server's pair is adopted. Only a steady pair (working to working, or broken to
			// broken) is announced here. A transition pair reaching this branch is stored silently
			// and the user gets no message.
			if (brokenState != oldBroken) {
				//something got out of sinc
				logger.error("The Client's device status is out of sinc with the server");				
				brokenState = newBroken;
				oldBrokenState = oldBroken;
				if (newBroken == false && oldBroken == false) {
					//working to working
					notifyValueChangeListeners(workingFieldName,brokenState,oldBrokenState);
				} else if (newBroken == true && oldBroken == true) {
					//broken to broken
					notifyValueChangeListeners(brokenFieldName,brokenState,oldBrokenState);
				}
			} else {
				// In-sync branch: only a real transition notifies listeners and posts a user
				// message through the IcePanelManager instance. A steady pair is just stored.
				brokenState = newBroken;
				oldBrokenState = oldBroken;
				//message the status of this broken
				if (newBroken == true && oldBroken == false) {
					//working to broken - alert the user
					notifyValueChangeListeners(justBrokeFieldName,newBroken,oldBroken);
					
					String message = "IceServer is experiencing communication problems with " + 
					"Device: " + this.getName() + ". ";
					message += "IceServer will attempt to reestablish communication" +
					" automatically.  You will be notified when this device is working again.";
					// The user message is posted to the shared IcePanelManager instance with this
					// device as the source.
					IceClientInfoEvent event = new IceClientInfoEvent(this,message);
					
					IcePanelManager panelManager = IcePanelManager.getReference();
					panelManager.notifyIceClientInfoListeners(event);
				} else if (newBroken == false && oldBroken == true) {		
					//broken to working - alert the user
					notifyValueChangeListeners(justFixedFieldName,brokenState,oldBrokenState);
					String message = "IceServer has reestablished communication with " + 
					"Device: " + this.getName() + " ";
					message += "This device is now working.";
					IceClientInfoEvent event = new IceClientInfoEvent(this,message);					
					IcePanelManager panelManager = IcePanelManager.getReference();
					panelManager.notifyIceClientInfoListeners(event);
				}				
			}
		}		
	}

	public String getPropertyValue(String propertyType, String propertyName) {
		String value = null;
		
		// propertyType must be non-null. Only the extras and current-value field names are
		// handled. Any other type returns null.
		if (propertyType.equals(additionalPropertiesFieldName)) {
			value = getAdditionalPropertyValue(propertyName);				
		} else if (propertyType.equals(currentValueFieldName)) {
			value = getCurrValue();
		}
				
		return value;
	}
}
