/*
 * Links three combo box scan controls for the guides, the apertures and the lenses. The
 * constructor creates them, then fetches position lists synchronously through
 * DevicePositionsCommand for GuideTable, Guide01 apert, Guide08 apert and Guide10. It then
 * configures the aperture control from the guide table state. Each time the guide selection
 * changes, the inner listener enables or disables the aperture and lens controls, sets whether
 * they are saved to the scan, and calls configureApertureControl. That method switches the
 * aperture control between Guide08 and Guide01 and reloads its list.
 */
package ice.gui.panel.sans.controls;

import ice.ClientAPI;
import ice.Controller;
import ice.commands.DevicePositionsCommand;
import ice.data.InstalledDevice;
import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.subpanels.CollimationPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.log4j.Logger;

public class SansScanDeviceGuideControl {
	
	private SansScanDeviceComboBoxControlPanel collimationControl;
	private SansScanDeviceComboBoxControlPanel apertureControl;
	private SansScanDeviceComboBoxControlPanel lensesControl;
	
	/**
	 * Loaded once in init; these stay null if their query fails, and configureApertureControl then
	 * keeps the current aperture list.
	 */
	private String[] guide01ApertValues;
	private String[] guide08ApertValues;

	private static Logger logger = Logger.getLogger("ErrorLogger.GuidesPanel");
	
	public SansScanDeviceGuideControl (){
		init();
	}
	
    // <editor-fold defaultstate="collapsed" desc="init()">	
	private void init() {
		this.collimationControl = new SansScanDeviceComboBoxControlPanel("Guides", "GuideTable", SansScan.DeviceType.angle);
		this.apertureControl = new SansScanDeviceComboBoxControlPanel("Apertures", "Guide01", SansScan.DeviceType.angle);
		this.lensesControl = new SansScanDeviceComboBoxControlPanel("Lenses", "Guide10", SansScan.DeviceType.angle);
		// Attached before the guide items are added, so selecting the first added item fires this
		// listener during init, before the aperture lists are loaded.
		this.collimationControl.addActionListener(new CollimationComboBoxActionListener());
		String[] values;
		Controller controller = Controller.getReference();
		InstalledDevice device = controller.getFirstDevice("GuideTable");
		// Each query has its own try block, so one failure is logged without stopping the queries
		// that follow.
		try {
			ClientAPI messageSender = ClientAPI.getInstance(); 
			DevicePositionsCommand iCommand = new DevicePositionsCommand("GuideTable", messageSender);
			iCommand.runSynchronous();
			values = iCommand.getParsedResponse();
			this.collimationControl.addItems(values);
		} catch (Exception e) {
			logger.error("Error while sending a command...", e);
		}

		try {
			ClientAPI messageSender = ClientAPI.getInstance(); 
			DevicePositionsCommand iCommand = new DevicePositionsCommand("Guide01 apert", messageSender);
			iCommand.runSynchronous();
			this.guide01ApertValues = iCommand.getParsedResponse();
		} catch (Exception e) {
			logger.error("Error while sending a command...", e);
		}
		try {
			ClientAPI messageSender = ClientAPI.getInstance(); 
			DevicePositionsCommand iCommand = new DevicePositionsCommand("Guide08 apert", messageSender);
			iCommand.runSynchronous();
			this.guide08ApertValues = iCommand.getParsedResponse();
		} catch (Exception e) {
			logger.error("Error while sending a command...", e);
		}

		try {
			ClientAPI messageSender = ClientAPI.getInstance(); 
			DevicePositionsCommand iCommand = new DevicePositionsCommand("Guide10", messageSender);
			iCommand.runSynchronous();
			values = iCommand.getParsedResponse();
			this.lensesControl.addItems(values);
		} catch (Exception e) {
			logger.error("Error while sending a command...", e);
		}

		String colValue = "";
		// A fixed guide table supplies its own value and keeps the aperture scan name unchanged;
		// otherwise the combo box selection is used and the scan name follows it.
		if (device != null && device.isFixed()){
			colValue = device.getCurrValue();
			configureApertureControl(colValue, false);
		}
		else{
			colValue = this.collimationControl.getCurrentValue();
			configureApertureControl(colValue, true);
		}
	}
	// </editor-fold>

	public SansDeviceControlPanel getCollimationControl(){
		return this.collimationControl;
	}
	
	public SansDeviceControlPanel getApertureControl(){
		return this.apertureControl;
	}
	
	public SansDeviceControlPanel getLensesControl (){
		return this.lensesControl;
	}
	
	public class CollimationComboBoxActionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			boolean ng3Guide7State;
			Controller controller = Controller.getReference();
			InstalledDevice device = controller.getFirstDevice(SansScanDeviceGuideControl.this.collimationControl.getDeviceName());
			String guideTable = SansScanDeviceGuideControl.this.collimationControl.getCurrentValue();
			
			// While the guide table device is fixed, selection changes leave the other controls
			// untouched.
			if(device != null && device.isFixed()) {
				return;
			}

			ng3Guide7State = CollimationPanel.determineGuideState("ng3", "7", guideTable);
			
			// With "0", both controls are enabled and saved. With "POLBEAM" or the ng3 guide 7
			// state, only apertures are enabled and saved. Any other value disables both and
			// excludes them from the scan.
			if(guideTable.equals("0")) {
				SansScanDeviceGuideControl.this.apertureControl.setDisabled(false);
				SansScanDeviceGuideControl.this.lensesControl.setDisabled(false);
				SansScanDeviceGuideControl.this.apertureControl.setSaveToScan(true);
				SansScanDeviceGuideControl.this.lensesControl.setSaveToScan(true);
			}
			else if (guideTable.equals("POLBEAM") || ng3Guide7State ){
				SansScanDeviceGuideControl.this.lensesControl.setDisabled(true);
				SansScanDeviceGuideControl.this.apertureControl.setDisabled(false);
				SansScanDeviceGuideControl.this.apertureControl.setSaveToScan(true);
				SansScanDeviceGuideControl.this.lensesControl.setSaveToScan(false);
			}
			else {
				SansScanDeviceGuideControl.this.apertureControl.setSaveToScan(false);
				SansScanDeviceGuideControl.this.lensesControl.setSaveToScan(false);
				SansScanDeviceGuideControl.this.apertureControl.setDisabled(true);
				SansScanDeviceGuideControl.this.lensesControl.setDisabled(true);
			}
			configureApertureControl(guideTable, true);
		}
	}

	
	/**
	 * "POLBEAM" or the ng3 guide 7 state selects Guide08, and any value except "N/A" selects
	 * Guide01. With "N/A", the aperture control is left as it is. When updateScan is false, only
	 * the device and the list change, and the scan name is kept.
	 */
	public void configureApertureControl(String guideState, Boolean updateScan) {
		boolean ng3Guide7State = CollimationPanel.determineGuideState("ng3", "7", guideState);
		if (guideState.equals("POLBEAM") || ng3Guide7State){
			apertureControl.updateDeviceName("Guide08");
			if (this.guide08ApertValues != null){
				// replaceItems makes the first value of the new list the aperture selection.
				apertureControl.replaceItems(this.guide08ApertValues);
			}
			if (updateScan){
				apertureControl.setScanName("Guide08");
			}
		}
		else if (!guideState.equals("N/A")){
			apertureControl.updateDeviceName("Guide01");
			if (this.guide01ApertValues != null){
				apertureControl.replaceItems(this.guide01ApertValues);
			}
			if (updateScan){
				apertureControl.setScanName("Guide01");
			}
		}
	}
}
