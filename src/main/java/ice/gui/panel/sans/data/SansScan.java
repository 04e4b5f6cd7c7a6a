/*
 * Holds one scan's settings in three string maps for angle, sample and scan fields, with enums
 * that list the field names used as keys. The add, get and contains methods upper-case the name
 * before touching a map, so lookups ignore case. The update methods replace a whole map but copy
 * keys unchanged, so their keys must already be upper case to be found later. The maps are built
 * in the constructor, and the getters hand out the live maps rather than copies.
 */
package ice.gui.panel.sans.data;

import ice.data.BaseScan;

import java.util.HashMap;
import java.util.Set;

public class SansScan extends BaseScan {

	/**
	 * A constant's name and its getName value can differ, as with DetectorDistance giving
	 * "DetectorPos". Only getName is the key text, and addAngleValue upper-cases it, so Beamstop
	 * is stored under "BEAMSTOP".
	 */
	public enum AngleFields {
		Wavelength("Wavelength"), WavelengthSpread("WavelengthSpread"), Beamstop(
				"BeamStop"), BeamstopY("BeamStopY"), BeamstopX("BeamStopX"), DetectorOffset(
				"DetectorOffset"), DetectorDistance("DetectorPos"), HuberRotation(
				"HuberRotation"), HuberTranslation("HuberTranslation"), SampleRotation(
				"SampleRotation"), SamplePosition("SamplePosition"), GuideTable(
				"GuideTable"), Guide01("Guide01"), Guide02("Guide02"), Guide03(
				"Guide03"), Guide04("Guide04"), Guide05("Guide05"), Guide06(
				"Guide06"), Guide07("Guide07"), Guide08("Guide08"), Guide09(
				"Guide09"), Guide10("Guide10"), Attenuator("Attenuator"), Temp(
				"Temp"), MagField("MagField"), SansMagnetCurr(
				"SANSMagnetVoltage"), BeamCenterX("BeamCenterX"), BeamCenterY(
				"BeamCenterY"), Flipper("Flipper"), FlipperHorizCurrent(
				"FlipperHorizCurrent"), FlipperVertCurrent("FlipperVertCurrent");

		private String name;

		AngleFields(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

	}

	public enum DeviceType {
		angle, sample, property, range, preset_temp_tol, preset_temp_timeout, other, preset_sans_magnet_voltage
	}

	public enum SampleFields {
		/**
		 * Names are upper-cased here, so getName returns "THK" and "TRANS", which already match
		 * the keys the add methods store.
		 */
		Thk("Thk".toUpperCase()), Trans("Trans".toUpperCase());

		private String name;

		SampleFields(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

	}

	public enum ScanFields {
		Sansstop("SANSSTOP"), Status("STATUS"), Pulses(
				"SANSRHEOPULSES".toUpperCase());

		private String name;

		ScanFields(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

	}

	private HashMap<String, String> angleMap;

	private HashMap<String, String> sampleMap;

	private HashMap<String, String> scanMap;

	/**
	 * The maps are created only after the BaseScan constructor returns.
	 */
	public SansScan(ScanType type, String submissionID) {
		super(type, submissionID);
		init();
	}

	private void init() {
		// this is where we can add initialization of any fields.
		angleMap = new HashMap<String, String>();
		sampleMap = new HashMap<String, String>();
		scanMap = new HashMap<String, String>();
	}

	public HashMap<String, String> getSampleValues() {
		return sampleMap;
	}

	public HashMap<String, String> getScanValues() {
		return scanMap;
	}

	public HashMap<String, String> getAngleValues() {
		return angleMap;
	}

	/**
	 * Returns null when the key is absent; a null name throws NullPointerException from
	 * toUpperCase.
	 */
	public String getScanValue(String name) {
		return scanMap.get(name.toUpperCase());
	}

	public String getSampleValue(String name) {
		return sampleMap.get(name.toUpperCase());
	}

	public String getAngleValue(String name) {
		return angleMap.get(name.toUpperCase());
	}

	public boolean containsAngle(String name) {
		return angleMap.containsKey(name.toUpperCase());
	}

	public boolean containsScan(String name) {
		return scanMap.containsKey(name.toUpperCase());
	}

	public void addSampleValue(String name, String value) {
		sampleMap.put(name.toUpperCase(), value);
	}

	public void addAngleValue(String name, String value) {
		angleMap.put(name.toUpperCase(), value);
	}

	public void addScanValue(String name, String value) {
		scanMap.put(name.toUpperCase(), value);
	}

	/**
	 * Clearing first means passing the map from getScanValues empties it before the loop, leaving
	 * it empty. A key such as "Status" is stored unchanged, so getScanValue("Status") looks up
	 * "STATUS" and returns null.
	 */
	public void updateScanValues(HashMap<String, String> newScanMap) {
		scanMap.clear();
		Set<String> scanSet = newScanMap.keySet();
		for (String scanProperty : scanSet) {
			String scanValue = newScanMap.get(scanProperty);
			scanMap.put(scanProperty, scanValue);
		}
	}

	public void updateSampleValues(HashMap<String, String> newSampleMap) {
		sampleMap.clear();
		Set<String> scanSet = newSampleMap.keySet();
		for (String scanProperty : scanSet) {
			String scanValue = newSampleMap.get(scanProperty);
			sampleMap.put(scanProperty, scanValue);
		}
	}

	/**
	 * Same rule as the scan update: a key "Wavelength" is not found by getAngleValue, which looks
	 * for "WAVELENGTH".
	 */
	public void updateAngleValues(HashMap<String, String> newAngleMap) {
		angleMap.clear();
		Set<String> scanSet = newAngleMap.keySet();
		for (String scanProperty : scanSet) {
			String scanValue = newAngleMap.get(scanProperty);
			angleMap.put(scanProperty, scanValue);
		}
	}

}
