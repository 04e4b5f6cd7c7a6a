/*
 * Edits the run properties of one automated SANS scan buffer: it creates a set of labelled device
 * controls, lays them out on a three-column grid, loads a SansScan into them and turns them back
 * into a colon-separated scan description. init must run before buildGUI, because it creates the
 * controls, the guides, the run buffer label, the button panel and the help panel that buildGUI
 * places, and fills the controls list that every other method walks. populateFields copies each
 * scan value into a control's current value and scan value, while controls bound to a fixed
 * installed device show the device's value instead. deviceListUpdated, updateDeviceControls and
 * the configure methods attach and detach controls as value-change listeners of installed devices
 * as those devices appear and disappear. handleOutOfRangeNumber keeps errorControls, and the
 * navigation buttons stay enabled only while that list is empty.
 */
package ice.gui.panel.sans.subpanels.autodata;

import ice.ClientAPI;
import ice.Controller;
import ice.Global;
import ice.commands.DevicePositionsCommand;
import ice.data.InstalledDevice;
import ice.data.InstalledEnvDevice;
import ice.data.InstalledTempDevice;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.event.NumberOutOfRangeListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.FilePrefixSansScanDeviceControlPanel;
import ice.gui.panel.sans.controls.HelpPanel;
import ice.gui.panel.sans.controls.SampleLabelSansScanDeviceControlPanel;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.gui.panel.sans.controls.SansScanDeviceComboBoxControlPanel;
import ice.gui.panel.sans.controls.SansScanDeviceControlPanel;
import ice.gui.panel.sans.controls.SansScanDeviceDoubleControlPanel;
import ice.gui.panel.sans.controls.SansScanDeviceDoubleNoEmptyControlPanel;
import ice.gui.panel.sans.controls.SansScanDeviceGuideControl;
import ice.gui.panel.sans.controls.SansScanTempDeviceControlNonEmptyPanel;
import ice.gui.panel.sans.controls.buttons.PropertiesButtonControlPanel;
import ice.gui.panel.sans.controls.buttons.RunPropertiesButtonControlPanel;
import ice.gui.panel.sans.data.SansScan;
import ice.gui.panel.sans.subpanels.SansIcePanel;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Registered as a device-list listener so installed devices can be bound and unbound at run time,
 * and as the out-of-range listener of most numeric controls so bad values can block navigation.
 */
public class RunPropertiesPanel extends SansIcePanel implements
        DeviceListListener, NumberOutOfRangeListener {
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger("ErrorLogger.RunProperties");
    /**
     * Used as both constructor arguments of the superclass when no title is given.
     */
    private static final String title = "RUN PROPERTIES";
    // decoration
    protected ArrayList<SansDeviceControlPanel> controls;
    /**
     * Holds the navigation buttons; handleOutOfRangeNumber enables them only while errorControls
     * is empty, and populateFields re-enables them for each new scan.
     */
    protected PropertiesButtonControlPanel buttonPanel;
    /**
     * Copy of the controller's device list taken at the end of init; later changes to the
     * controller's list do not reach it.
     */
    protected ArrayList<InstalledDevice> allDevices;
    /**
     * Singleton controller reference set in init; populateFields, setCollimationControls and
     * updateDeviceControls look devices up through it by name.
     */
    private Controller controller;
    /**
     * Shows "Run Buffer " followed by the loaded scan's name.
     */
    protected JLabel runBuffer;
    /**
     * Last scan given to populateFields; null until then, which makes getBufferNumber return an
     * empty string.
     */
    private SansScan sansScan;
    /**
     * Temperature device currently bound to tempSetPt, or null; deviceListUpdated compares its
     * real name against removed devices so a removal is recognised even when the alias differs.
     */
    protected InstalledTempDevice currentTempDevice;
    /**
     * Magnetic field device bound to magneticField by deviceListUpdated, or null; used the same
     * way as currentTempDevice on removal.
     */
    protected InstalledDevice currentMagDevice;
    /**
     * Numeric controls that last reported a value out of range; a control appears at most once,
     * and any entry keeps the navigation buttons disabled.
     */
    protected ArrayList<SansScanDeviceDoubleControlPanel> errorControls;
    /**
     * sansStop is not actually related to the gui. Just stored and retrieved
     * when writing the sans scan file.
     */
    protected String sansStop = "";
    // controls
    protected SampleLabelSansScanDeviceControlPanel sampleLabel;
    protected FilePrefixSansScanDeviceControlPanel filePrefix;
    protected SansScanDeviceDoubleControlPanel sampleThick;
    protected SansScanDeviceDoubleControlPanel sampleTrans;
    protected SansScanDeviceDoubleControlPanel samplePos;
    protected SansScanDeviceDoubleControlPanel huberPos;
    protected SansScanDeviceDoubleControlPanel huberRot;
    protected SansScanDeviceDoubleControlPanel sampleRot;
    /**
     * Counting interval and interval count are loaded from the scan's base count and prefactor
     * rather than from its angle entries.
     */
    protected SansScanDeviceDoubleControlPanel countIntTime;
    protected SansScanDeviceDoubleControlPanel countIntvls;
    protected SansScanDeviceDoubleControlPanel tempSetPt;
    protected SansScanDeviceDoubleControlPanel tempSetPtErr;
    /**
     * Edited in minutes and not saved to the scan itself; leaving the field recomputes tempTimeOut
     * as ten times its value.
     */
    protected SansScanDeviceDoubleControlPanel tempHoldTime;
    /**
     * Not editable but saved; getScanDescription writes it as the hold time multiplied by 600.
     */
    protected SansScanDeviceDoubleControlPanel tempTimeOut;
    /**
     * Read-only display of the magnet's last current; populateFields empties it and
     * setLastMagnetCurrent refills it.
     */
    protected SansScanDeviceDoubleControlPanel magnetCurrent;
    protected SansScanDeviceDoubleControlPanel magneticField;
    /**
     * Loaded from the scan entry SANSRHEOPULSES instead of an angle entry.
     */
    protected SansScanDeviceDoubleControlPanel rheoPulses;
    protected SansScanDeviceDoubleControlPanel waveLength;
    protected SansScanDeviceComboBoxControlPanel atten;
    protected SansScanDeviceDoubleControlPanel waveLSpread;
    protected SansScanDeviceComboBoxControlPanel bmStp;
    protected SansScanDeviceDoubleControlPanel bmStpX;
    protected SansScanDeviceDoubleControlPanel bmStpY;
    protected SansScanDeviceDoubleControlPanel detDist;
    protected SansScanDeviceDoubleControlPanel detOff;
    protected SansScanDeviceDoubleControlPanel bmCtrX;
    protected SansScanDeviceDoubleControlPanel bmCtrY;
    /**
     * Supplies the collimation, aperture and lenses controls, which are laid out and listed with
     * the other controls.
     */
    protected SansScanDeviceGuideControl guides;
    /**
     * Read in init; compared with ng3 to decide whether the flipper controls are laid out and
     * listed.
     */
    protected String instrumentName;
    /**
     * Compared ignoring case, so any capitalisation of the instrument name selects the flipper
     * row.
     */
    protected static final String ng3 = "ng3";
    /**
     * Flipper controls are created on every instrument but only placed and listed when the
     * instrument is ng3; elsewhere they are never loaded or saved.
     */
    protected SansScanDeviceComboBoxControlPanel flipper;
    protected SansScanDeviceDoubleControlPanel flipperHorizCurrent;
    protected SansScanDeviceDoubleControlPanel flipperVertCurrent;

    /**
     * Uses the fixed RUN PROPERTIES title for both superclass arguments.
     */
    public RunPropertiesPanel() throws IcePanelException {

        super(title, title);
    }

    /**
     * Passes the caller's title for both superclass arguments; the parameter hides the static
     * title.
     */
    public RunPropertiesPanel(String title) throws IcePanelException {

        super(title, title);
    }

    /**
     * Loads a scan into the panel. Every control is first emptied, then filled from the scan's
     * base count, prefactor, angle entries, SANSRHEOPULSES entry and sample entries; sample
     * entries are applied last, so they overwrite an angle value for the same device name. The
     * sansstop entry must parse as an integer, otherwise Integer.valueOf throws
     * NumberFormatException before anything past this point is set.
     */
    void populateFields(SansScan scan) {
        // Emptying both values first means any field the scan does not mention shows blank rather
        // than the previous scan's value.
        clearPanel();
        // Out-of-range flags from the previous scan are dropped and the buttons re-enabled; the
        // new values raise fresh flags through handleOutOfRangeNumber if they are out of range.
        errorControls.clear();
        buttonPanel.enableNavigationButtons(true);
        sansScan = scan;
        // Kept as the raw string and appended unchanged at the end of getScanDescription.
        sansStop = scan.getScanValue("sansstop");
        int sansStopValue = Integer.valueOf(sansStop).intValue();

        // A value of 1 gives the sample label a reddish background; 0 or any other integer gives
        // white.
        if (sansStopValue == 1) {
            sampleLabel.setControlBackground(new Color(227, 161, 161));
        } else {
            sampleLabel.setControlBackground(Color.WHITE);
        }

        // For a scan named 7 the label reads "Run Buffer 7".
        runBuffer.setText("Run Buffer " + scan.getName());

        // comment / prefix
        sampleLabel.setCurrentValue(scan.getComments());
        filePrefix.setCurrentValue(scan.getPrefix());
        sampleLabel.setScanValue(scan.getComments());
        filePrefix.setScanValue(scan.getPrefix());
        // count time
        countIntTime.setCurrentValue(String.valueOf(scan.getBaseCount()));
        countIntvls.setCurrentValue(String.valueOf(scan.getPrefactor()));
        countIntTime.setScanValue(String.valueOf(scan.getBaseCount()));
        countIntvls.setScanValue(String.valueOf(scan.getPrefactor()));

        /**
         * Clear Magnet Current and Magnet field. These will always be read from
         * the instrument.
         */
        magnetCurrent.setCurrentValue("");
        magnetCurrent.setScanValue("");
        magneticField.setCurrentValue("");
        magneticField.setScanValue("");

        // set all of the sample motors from the file
        scan.getAngleValues();
        // The guide table is read here, before the loop, so the guides' three controls are
        // configured from it rather than as ordinary angle entries.
        setCollimationControls(scan);
        for (SansDeviceControlPanel control : controls) {
            String controlName = control.getDeviceName();
            // The cast requires every entry in controls to be a SansScanDeviceControlPanel; any
            // other type throws ClassCastException here.
            String scanName = ((SansScanDeviceControlPanel) control).getScanName();
            /**
             * We need the installed device to find out if the value for this
             * control is fixed.
             */
            InstalledDevice device = controller.getFirstDevice(controlName);
            // Three cases for an angle entry: with no installed device the scan value is used and
            // the control disabled; with an unfixed device the scan value is used for both; with a
            // fixed device the display shows the device's value but the scan value is kept, which
            // getScanDescription writes back for fixed controls.
            if (scan.containsAngle(scanName)) {
                String scanValue = scan.getAngleValue(scanName);
                // A listed angle with no value is treated as empty.
                if (scanValue == null) {
                    scanValue = "";
                }
                if (device == null) {
                    /**
                     * if the device is null, all of these controls must be
                     * never edit. They are device controls for which there is
                     * no matching installed device. so: 1. Set the control to
                     * never edit. 2. Put the current value from the scan into
                     * the controls current value, that is what they will send
                     * back down.
                     */
                    control.setCurrentValue(scanValue);
                    control.setScanValue(scanValue);
                    control.setDisabled(true);
                } else if (device.isFixed() == false) {
                    /**
                     * Since this device is not fixed, we want to use the
                     * current value from the scan file.
                     */
                    control.setCurrentValue(scanValue);
                    control.setScanValue(scanValue);
                } else {
                    /**
                     * If the device has been fixed, its current value must have
                     * been set from the device list.
                     */
                    String currentValue = device.getCurrValue();
                    control.setCurrentValue(currentValue);
                    control.setScanValue(scanValue);
                }
            } else if (scan.containsScan(scanName)) {
                if (controlName.equalsIgnoreCase(rheoPulses.getDeviceName())) {
                    if (device == null) {
                        rheoPulses.setDisabled(true);
                        rheoPulses.setSaveToScan(false);
                    } else if (device.isFixed() == false) {
                        // Reads the same SANSRHEOPULSES key that init assigns as the control's
                        // scan name.
                        rheoPulses.setCurrentValue(scan.getScanValue("SANSRHEOPULSES"));
                        rheoPulses.setScanValue(scan.getScanValue("SANSRHEOPULSES"));
                    } else {
                        rheoPulses.setCurrentValue(device.getCurrValue());
                        rheoPulses.setScanValue(scan.getScanValue("SANSRHEOPULSES"));
                    }
                }
            }
        }

        /**
         * Timeout and Error for the temperature need to be set from one of two
         * places. If there is an actual temperature controller in the list of
         * installed devices, those values should be used for the gui and sent
         * back with any data collection. If not, they should be set from the
         * values in the scan.
         */
        InstalledDevice device = controller.getFirstDevice("Temp");
        Double timeOut = null;
        Double error = null;
        Double scanTimeOut = scan.gettempMaxWaitTime();
        Double scanTolerance = scan.gettempTolerance();

        // A missing device and an unfixed device both fall back to the scan's wait time and
        // tolerance, either of which may be null.
        if (device == null || device.isFixed() == false) {
            timeOut = scanTimeOut;
            error = scanTolerance;
        } else {
            // The cast requires the device found under Temp to be an InstalledTempDevice; any
            // other type throws ClassCastException.
            timeOut = ((InstalledTempDevice) device).getTimeout();
            error = device.getTolerance();
        }

        // When no error value is available, the field keeps the empty value set by clearPanel; so
        // does the scan value when the scan has none.
        if (error != null) {
            tempSetPtErr.setCurrentValue(error.toString());
        }
        if (scanTolerance != null) {
            tempSetPtErr.setScanValue(scanTolerance.toString());
        }

        if (timeOut != null) {
            // Dividing by 60 gives minutes for the (min) labels, and hold time is a tenth of that:
            // a timeout of 600 becomes 10.0 minutes and a hold time of 1.0.
            timeOut = timeOut / 60;
            tempTimeOut.setCurrentValue(timeOut.toString());
            /**
             * Hold time is derived from the timeout.
             */
            String holdTime = String.valueOf((timeOut / 10));
            tempHoldTime.setCurrentValue(holdTime);
        }
        // The scan's own timeout is converted the same way for the scan values, so a fixed device
        // can show one timeout while the file's value is kept.
        if (scanTimeOut != null) {
            scanTimeOut = scanTimeOut / 60;
            tempTimeOut.setScanValue(scanTimeOut.toString());
            String scanHoldTime = String.valueOf((scanTimeOut / 10));
            tempHoldTime.setScanValue(scanHoldTime);
        }

        // wavelength spread is taken from the current device value
        String spread = SansTableModel.getDeviceCurrentValue("WavelengthSpread");
        waveLSpread.setCurrentValue(spread);

        // make sample bin
        HashMap<String, String> sampleValues = scan.getSampleValues();
        Set<String> sampleNames = sampleValues.keySet();
        for (String name : sampleNames) {
            for (SansDeviceControlPanel control : controls) {
                if (name.equalsIgnoreCase(control.getDeviceName())) {
                    String value = scan.getSampleValue(name);
                    control.setCurrentValue(value);
                    control.setScanValue(value);
                    break; // out of inner for
                }
            }
        }

        // Runs after the clearing above so the magnet current field ends up with the device's last
        // current or N/A.
        setLastMagnetCurrent();
    }

    @Override
    protected void buildGUI() {

        setLayout(new GridBagLayout());
        setPreferredSize(new Dimension(800, 800));
        GridBagConstraints mainBagConstraints = new GridBagConstraints();
        // y moves on only after the last component of a row, so components sharing a y value sit
        // side by side.
        int y = 0;

        setBorder(new LineBorder(java.awt.Color.black));

        // Add the components to the panel
        {

            // The title spans all three columns; gridwidth stays 3 for the error panel added next.
            mainBagConstraints.anchor = GridBagConstraints.CENTER;
            mainBagConstraints.insets = new Insets(10, 0, 10, 0);
            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y++;
            mainBagConstraints.gridwidth = 3;
            this.add(titleLbl, mainBagConstraints);
            {

                mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                mainBagConstraints.anchor = GridBagConstraints.WEST;
                mainBagConstraints.gridx = 0;
                mainBagConstraints.gridy = y++;
                this.add(errorPanel, mainBagConstraints);
            }
            {
                // The run buffer label sits alone in the right-hand column of its row.
                mainBagConstraints.fill = GridBagConstraints.NONE;
                mainBagConstraints.insets = new Insets(0, 0, 0, 10);
                mainBagConstraints.anchor = GridBagConstraints.EAST;
                mainBagConstraints.gridx = 2;
                mainBagConstraints.gridy = y++;
                mainBagConstraints.gridwidth = 1;
                this.add(runBuffer, mainBagConstraints);

            }

            mainBagConstraints.insets = new Insets(0, 0, 0, 0);
            mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y++;
            mainBagConstraints.gridwidth = 3;
            // weightx 1 lets the sample label stretch across the panel; it is set back to 0 for
            // the rows below.
            mainBagConstraints.weightx = 1;
            this.add(sampleLabel, mainBagConstraints);

            // From here fill is NONE, so the following controls keep their preferred width.
            mainBagConstraints.fill = GridBagConstraints.NONE;
            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            mainBagConstraints.weightx = 0;
            this.add(filePrefix, mainBagConstraints);

            mainBagConstraints.gridx = 1;
            mainBagConstraints.gridy = y;
            this.add(countIntTime, mainBagConstraints);
            mainBagConstraints.gridx = 2;
            mainBagConstraints.gridy = y++;
            this.add(countIntvls, mainBagConstraints);
            mainBagConstraints.gridx = 0;
            // Sample thickness and transmission share a row; its third column stays empty.
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            this.add(sampleThick, mainBagConstraints);

            mainBagConstraints.gridx = 1;
            mainBagConstraints.gridy = y++;
            mainBagConstraints.gridwidth = 1;
            this.add(sampleTrans, mainBagConstraints);

            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            this.add(samplePos, mainBagConstraints);

            mainBagConstraints.gridx = 1;
            mainBagConstraints.gridy = y++;
            mainBagConstraints.gridwidth = 1;
            this.add(sampleRot, mainBagConstraints);

            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            this.add(huberPos, mainBagConstraints);

            mainBagConstraints.gridx = 1;
            mainBagConstraints.gridy = y++;
            mainBagConstraints.gridwidth = 1;
            this.add(huberRot, mainBagConstraints);

            // A top inset of 10 sets the temperature row apart; the inset is reset to 0 right
            // after that row.
            mainBagConstraints.insets = new Insets(10, 0, 0, 0);
            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            this.add(tempSetPt, mainBagConstraints);

            mainBagConstraints.gridx = 1;
            mainBagConstraints.gridy = y;
            this.add(tempSetPtErr, mainBagConstraints);

            mainBagConstraints.gridx = 2;
            mainBagConstraints.gridy = y++;
            this.add(tempHoldTime, mainBagConstraints);
            mainBagConstraints.insets = new Insets(0, 0, 0, 0);

            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            this.add(magneticField, mainBagConstraints);

            mainBagConstraints.gridx = 1;
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            this.add(magnetCurrent, mainBagConstraints);
            mainBagConstraints.gridx = 2;
            mainBagConstraints.gridy = y++;
            this.add(tempTimeOut, mainBagConstraints);

            // Rheometer pulses occupy a row of their own in the first column.
            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y++;
            mainBagConstraints.gridwidth = 1;
            this.add(rheoPulses, mainBagConstraints);
            // Adds a gap above the wavelength row; the inset stays 10 until the guides block
            // resets it.
            mainBagConstraints.insets = new Insets(10, 0, 0, 0);

            mainBagConstraints.gridx = 0;
            mainBagConstraints.gridy = y;
            mainBagConstraints.gridwidth = 1;
            this.add(waveLength, mainBagConstraints);

            mainBagConstraints.gridx = 1;
            mainBagConstraints.gridy = y;
            this.add(waveLSpread, mainBagConstraints);

            mainBagConstraints.gridx = 2;
            mainBagConstraints.gridy = y++;
            this.add(atten, mainBagConstraints);

            {
                mainBagConstraints.insets = new Insets(0, 0, 0, 0);
                mainBagConstraints.gridx = 0;
                mainBagConstraints.gridy = y;
                this.add(guides.getCollimationControl(), mainBagConstraints);

                mainBagConstraints.gridx = 1;
                mainBagConstraints.gridy = y;
                this.add(guides.getApertureControl(), mainBagConstraints);

                mainBagConstraints.gridx = 2;
                mainBagConstraints.gridy = y++;
                this.add(guides.getLensesControl(), mainBagConstraints);
            }

            // On other instruments this row is skipped and y is not advanced, so the detector row
            // moves up by one.
            if (instrumentName.equalsIgnoreCase(ng3)) {
                {
                    mainBagConstraints.insets = new Insets(0, 0, 0, 0);
                    mainBagConstraints.gridx = 0;
                    mainBagConstraints.gridy = y;
                    this.add(flipper, mainBagConstraints);

                    mainBagConstraints.gridx = 1;
                    mainBagConstraints.gridy = y;
                    this.add(flipperHorizCurrent, mainBagConstraints);

                    mainBagConstraints.gridx = 2;
                    mainBagConstraints.gridy = y++;
                    this.add(flipperVertCurrent, mainBagConstraints);
                }
            }

            {

                // The detector row starts in the middle column; the first column of that row stays
                // empty.
                mainBagConstraints.gridx = 1;
                mainBagConstraints.gridy = y;
                this.add(detDist, mainBagConstraints);

                mainBagConstraints.gridx = 2;
                mainBagConstraints.gridy = y++;
                this.add(detOff, mainBagConstraints);
            }

            {

                mainBagConstraints.gridx = 0;
                mainBagConstraints.gridy = y;
                mainBagConstraints.gridwidth = 1;
                this.add(bmStp, mainBagConstraints);

                mainBagConstraints.gridx = 1;
                mainBagConstraints.gridy = y;
                this.add(bmStpX, mainBagConstraints);

                mainBagConstraints.gridx = 2;
                mainBagConstraints.gridy = y++;
                this.add(bmStpY, mainBagConstraints);
            }

            {

                // The beam centre row, like the detector row, leaves the first column empty.
                mainBagConstraints.gridx = 1;
                mainBagConstraints.gridy = y;
                mainBagConstraints.gridwidth = 1;
                this.add(bmCtrX, mainBagConstraints);

                mainBagConstraints.gridx = 2;
                mainBagConstraints.gridy = y++;
                mainBagConstraints.gridwidth = 1;
                this.add(bmCtrY, mainBagConstraints);
            }
            {
                // The button panel spans all three columns with a 10-pixel gap above and below.
                mainBagConstraints.insets = new Insets(10, 0, 10, 0);
                mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                mainBagConstraints.gridx = 0;
                mainBagConstraints.gridy = y++;
                mainBagConstraints.gridwidth = 3;
                this.add(buttonPanel, mainBagConstraints);
            }

            {
                // put the help panel at the bottom
                mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
                mainBagConstraints.gridx = 0;
                mainBagConstraints.gridy = y++;
                this.add(helpPanel, mainBagConstraints);
            }
        }
        // Binding happens after the controls are placed, so a fixed device's value and fixed state
        // overwrite what the controls were created with.
        updateDeviceControls();
        readControlKeysFromHelpPreferenceFile(this);
    }

    /**
     * Creates every control with its label and device name; where given, the DeviceType later
     * decides the prefix of its entry in getScanDescription. Temperature and magnet controls are
     * bound to their devices as soon as they exist, through the configure methods.
     */
    protected void instanciateControls() {
        sampleLabel = new SampleLabelSansScanDeviceControlPanel("Sample Label",
                "Comment");
        filePrefix = new FilePrefixSansScanDeviceControlPanel("File Prefix",
                "FileName");
        sampleThick = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Sample Thickness (cm)", "Thk", SansScan.DeviceType.sample);
        sampleTrans = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Sample Transmission", "Trans", SansScan.DeviceType.sample);
        countIntTime = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Counting Interval (sec)", "Counts");
        countIntvls = new SansScanDeviceDoubleNoEmptyControlPanel(
                "No. of Intervals/run", "Prefac");
        samplePos = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Sample Position", "SamplePosition", SansScan.DeviceType.angle);
        huberPos = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Huber Position (cm)", "HuberTranslation",
                SansScan.DeviceType.angle);
        sampleRot = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Sample Rotation (deg)", "SampleRotation",
                SansScan.DeviceType.angle);
        huberRot = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Huber Rotation (deg)", "HuberRotation",
                SansScan.DeviceType.angle);
        // The N/A label stands until a temperature device is found; configureTemperatureControl
        // then puts the device's units in its place.
        tempSetPt = new SansScanTempDeviceControlNonEmptyPanel(
                "Temp. Set Point (N/A)", "Temp", SansScan.DeviceType.angle);
        tempSetPtErr = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Temp. Set Point Error ", "Temp Tolerance",
                SansScan.DeviceType.preset_temp_tol);
        tempHoldTime = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Temp. Hold Time (min)", "HoldTime");
        tempTimeOut = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Temp. Timeout (min)", "Temp Timeout",
                SansScan.DeviceType.preset_temp_timeout);
        ((SansScanTempDeviceControlNonEmptyPanel) tempSetPt).addPropertyControl(tempSetPtErr);
        ((SansScanTempDeviceControlNonEmptyPanel) tempSetPt).addPropertyControl(tempHoldTime);
        ((SansScanTempDeviceControlNonEmptyPanel) tempSetPt).addPropertyControl(tempTimeOut);
        // Needs tempSetPt and, through listenForDeviceErrors, the superclass state set by
        // initSansIcePanel, which init runs before this method.
        configureTemperatureControl();

        magneticField = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Magnetic Field (Units)", "MagField", SansScan.DeviceType.angle);
        // Only magneticField is touched by this call, so creating magnetCurrent afterwards changes
        // nothing for it.
        configureCurrentMagnetControl();
        magnetCurrent = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Magnet Current (Amps)", "LMC");
        // The magnet current is display only and never part of the saved description.
        magnetCurrent.setSaveToScan(false);

        rheoPulses = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Rheometer Pulses", "RheoPulses");
        waveLength = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Neutron Wavelength", "Wavelength", SansScan.DeviceType.angle);
        waveLSpread = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Wavelength Spread", "WavelengthSpread",
                SansScan.DeviceType.angle);
        {
            flipper = new SansScanDeviceComboBoxControlPanel("Flipper",
                    "Flipper", SansScan.DeviceType.angle);
            flipperHorizCurrent = new SansScanDeviceDoubleNoEmptyControlPanel(
                    "Horiz. Current", "FlipperHorizCurrent",
                    SansScan.DeviceType.angle);
            flipperVertCurrent = new SansScanDeviceDoubleNoEmptyControlPanel(
                    "Vert. Current", "FlipperVertCurrent",
                    SansScan.DeviceType.angle);
            // Each current control is bound to an installed environment device of the same name,
            // or disabled when no such device exists.
            configureEnvControl(flipperHorizCurrent);
            configureEnvControl(flipperVertCurrent);
        }
        atten = new SansScanDeviceComboBoxControlPanel("Attenuators",
                "Attenuator", SansScan.DeviceType.angle);
        detDist = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Detector Distance (cm)", "DetectorPos",
                SansScan.DeviceType.angle);
        detOff = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Detector Offset (cm)", "DetectorOffset",
                SansScan.DeviceType.angle);
        bmStp = new SansScanDeviceComboBoxControlPanel("Beam Stop Size",
                "BeamStop", SansScan.DeviceType.angle);
        bmStpX = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Beam Stop X Position (cm)", "BeamStopX",
                SansScan.DeviceType.angle);
        bmStpY = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Beam Stop Y Position (cm)", "BeamStopY",
                SansScan.DeviceType.angle);
        bmCtrX = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Beam Center X Position", "BeamCenterX",
                SansScan.DeviceType.angle);
        bmCtrY = new SansScanDeviceDoubleNoEmptyControlPanel(
                "Beam Center Y Position", "BeamCenterY",
                SansScan.DeviceType.angle);
    }

    @Override
    protected void init() {

        initSansIcePanel();

        instanciateControls();

        guides = new SansScanDeviceGuideControl();

        // The same instrument name drives both the layout in buildGUI and the membership of the
        // controls list below.
        instrumentName = Global.getInstrumentName();

        controls = new ArrayList<SansDeviceControlPanel>();
        controller = Controller.getReference();
        runBuffer = new JLabel();

        // From here on deviceListUpdated may be called with added and removed devices.
        controller.getDeviceListeners().add(this);

        errorControls = new ArrayList<SansScanDeviceDoubleControlPanel>();

        sampleThick.addNumberOutOfRangeListener(this);
        sampleTrans.addNumberOutOfRangeListener(this);
        samplePos.addNumberOutOfRangeListener(this);
        huberPos.addNumberOutOfRangeListener(this);
        sampleRot.addNumberOutOfRangeListener(this);
        huberRot.addNumberOutOfRangeListener(this);

        tempSetPt.addNumberOutOfRangeListener(this);
        tempHoldTime.addNumberOutOfRangeListener(this);
        // The focus listener keeps the timeout in step with the hold time the user types.
        tempHoldTime.addFocusListener(new HoldTimeFocusListener());
        // Hold time itself is not written to the scan; the non-editable timeout is, and its value
        // is recomputed from the hold time when the description is built.
        tempHoldTime.setSaveToScan(false);
        tempTimeOut.setNeverEdit(true);
        tempTimeOut.setSaveToScan(true);

        magnetCurrent.setDisabled(true);
        magnetCurrent.setSaveToScan(false);
        // The scan name matches the key populateFields reads, so the rheometer value round-trips
        // through the scan file.
        rheoPulses.setScanName("SANSRHEOPULSES");
        rheoPulses.addNumberOutOfRangeListener(this);
        // Wavelength spread is display only: disabled, not saved, and filled from the table model.
        waveLSpread.setDisabled(true);
        waveLSpread.setSaveToScan(false);
        waveLength.addNumberOutOfRangeListener(this);
        waveLSpread.addNumberOutOfRangeListener(this);

        countIntvls.addNumberOutOfRangeListener(this);
        countIntTime.addNumberOutOfRangeListener(this);

        detDist.addNumberOutOfRangeListener(this);
        detOff.addNumberOutOfRangeListener(this);

        magnetCurrent.addNumberOutOfRangeListener(this);
        magneticField.addNumberOutOfRangeListener(this);
        flipperHorizCurrent.addNumberOutOfRangeListener(this);
        flipperVertCurrent.addNumberOutOfRangeListener(this);


        {
            // Each combo box is filled by its own synchronous positions query; a failure is logged
            // and leaves that box without the server's items while the remaining queries still
            // run.
            try {
                // add the attenuators to the list.
                ClientAPI messageSender = ClientAPI.getInstance();
                DevicePositionsCommand iCommand = new DevicePositionsCommand("Attenuator", messageSender);
                iCommand.runSynchronous();
                String[] values = iCommand.getParsedResponse();
                atten.addItems(values);
            } catch (Exception e) {
                logger.error("Error while sending a command...", e);
            }

        }
        {
            try {
                // add the beam stops to the list.
                ClientAPI messageSender = ClientAPI.getInstance();
                DevicePositionsCommand iCommand = new DevicePositionsCommand("BeamStop", messageSender);
                iCommand.runSynchronous();
                String[] values = iCommand.getParsedResponse();
                bmStp.addItems(values);
            } catch (Exception e) {
                logger.error("Error while sending a command...", e);
            }
        }
        {
            try {
                // add the flipper values to the list.
                ClientAPI messageSender = ClientAPI.getInstance();
                DevicePositionsCommand iCommand = new DevicePositionsCommand("Flipper", messageSender);
                iCommand.runSynchronous();
                String[] values = iCommand.getParsedResponse();
                flipper.addItems(values);
            } catch (Exception e) {
                logger.error("Error while sending a command...", e);
            }
        }

        // getScanDescription walks this list in order, so this order is the order of entries in
        // the saved scan string.
        controls.add(sampleLabel);
        controls.add(filePrefix);
        controls.add(countIntTime);
        controls.add(countIntvls);
        controls.add(samplePos);
        controls.add(huberPos);
        controls.add(detDist);
        controls.add(detOff);
        controls.add(rheoPulses);
        controls.add(sampleRot);
        controls.add(huberRot);
        controls.add(waveLength);
        controls.add(waveLSpread);
        controls.add(guides.getCollimationControl());
        controls.add(guides.getLensesControl());
        controls.add(guides.getApertureControl());
        // Only on ng3 are the flipper controls listed, so elsewhere clearPanel, populateFields and
        // getScanDescription skip them.
        if (instrumentName.equalsIgnoreCase(ng3)) {
            controls.add(flipper);
            controls.add(flipperHorizCurrent);
            controls.add(flipperVertCurrent);
        }
        controls.add(atten);
        controls.add(bmStp);
        controls.add(bmStpX);
        controls.add(bmStpY);
        controls.add(bmCtrX);
        controls.add(bmCtrY);
        controls.add(sampleThick);
        controls.add(sampleTrans);
        controls.add(tempSetPt);
        controls.add(tempSetPtErr);
        controls.add(tempHoldTime);
        controls.add(tempTimeOut);
        controls.add(magneticField);
        controls.add(magnetCurrent);

        // Created after errorControls, which its enabled state tracks through
        // handleOutOfRangeNumber.
        buttonPanel = new RunPropertiesButtonControlPanel(this);

        helpPanel = new HelpPanel();

        ArrayList<InstalledDevice> devices = controller.getDeviceList();
        // A copy, so later changes to the controller's list are not seen through allDevices.
        allDevices = new ArrayList<InstalledDevice>(devices);

        // set all of the components
        setControlPrefferedSize();

        // set the skip disable on all of the components of each panel
        for (SansDeviceControlPanel control : controls) {
            // Each control passes its own child components, marking them to be skipped when the
            // panel is enabled or disabled on idle or busy.
            control.addToDoNotEnableDisableOnIdleOrBusy(control.getComponents());
        }
    }

    @Override
    public void deviceListUpdated(DeviceListEvent dle) {
        List<InstalledDevice> installedDevices = null;
        String alias = null;
        String realName = null;
        String currentTempRealName = null;
        if (this.currentTempDevice != null)
            currentTempRealName = this.currentTempDevice.getRealName();
        String currentMagRealName = null;
        if (currentMagDevice != null) {
            currentMagRealName = currentMagDevice.getRealName();
        }
        installedDevices = dle.getDevicesRemoved();
        for (InstalledDevice removeMe : installedDevices) {
            if (removeMe instanceof InstalledTempDevice) {
                alias = removeMe.getAlias();
                realName = removeMe.getRealName();
                // A removed temperature device is recognised either by the Temp alias or by
                // matching the real name of the device currently bound.
                if ((alias != null && alias.equalsIgnoreCase("Temp"))
                        || (currentTempRealName != null && realName.equalsIgnoreCase(currentTempRealName))) {
                    // On removal the set point returns to N/A, is unfixed and disabled, no longer
                    // hears the device, and the current device is forgotten.
                    tempSetPt.setControlName("Temp. Set Point (N/A)");
                    tempSetPt.setFixed(false);
                    stopListeningForDeviceErrors(realName);
                    removeMe.removeValueChangeListener(tempSetPt);
                    tempSetPt.setDisabled(true);
                    currentTempDevice = null;
                }
            } else if (removeMe instanceof InstalledEnvDevice) {
                alias = removeMe.getAlias();
                realName = removeMe.getRealName();
                if ((alias != null && alias.equalsIgnoreCase("MagField"))
                        || (currentMagRealName != null && realName.equalsIgnoreCase(currentMagRealName))) {
                    magneticField.setFixed(false);
                    magneticField.setControlName("Magnetic Field (N/A)");
                    stopListeningForDeviceErrors(realName);
                    removeMe.removeValueChangeListener(magneticField);
                    magneticField.setDisabled(true);
                    currentMagDevice = null;
                }else{
                	removeEnvDevice((InstalledEnvDevice)removeMe);
                }
            }
        }

        installedDevices = dle.getDevicesAdded();
        for (InstalledDevice addMe : installedDevices) {
            if (addMe instanceof InstalledTempDevice) {
                alias = addMe.getAlias();
                realName = addMe.getRealName();
                // Only a temperature device with the Temp alias is adopted; one with any other
                // alias is ignored.
                if (null != alias && alias.equalsIgnoreCase("Temp")) {
                    // The local variable hides the field, which is assigned a few lines below.
                    InstalledTempDevice currentTempDevice = (InstalledTempDevice) addMe;
                    try {
                        currentTempDevice.addValueChangeListener(tempSetPt);
                        tempSetPt.setDevice(currentTempDevice);
                    } catch (ICEListenerListExceptionBase e) {
                        logger.error("RunPropertiesPanel.deviceListUpdated " + e);
                    }
                    listenForDeviceErrors(realName);
                    String units = currentTempDevice.getUnits();
                    tempSetPt.setControlName("Temp. Set Point (" + units + ")");
                    tempSetPt.setDisabled(false);
                    this.currentTempDevice = currentTempDevice;
                    // A fixed device overrides the displayed value and fixes the control; an
                    // unfixed one leaves the current value as it was.
                    if (currentTempDevice.isFixed()) {
                        String currentValue = currentTempDevice.getCurrValue().toString();
                        tempSetPt.setCurrentValue(currentValue);
                        tempSetPt.setFixed(true);
                    }
                }
            } else if (addMe instanceof InstalledEnvDevice) {	
                alias = addMe.getAlias();
                realName = addMe.getRealName();
                // Only an environment device with the MagField alias is bound to the magnetic
                // field control; others go through addEnvDevice.
                if (null != alias && alias.equalsIgnoreCase("MagField")) {
                    InstalledDevice currentMagnetDevice = (InstalledEnvDevice) addMe;
                    try {
                        currentMagnetDevice.addValueChangeListener(magneticField);
                        magneticField.setDevice(currentMagnetDevice);
                    } catch (ICEListenerListExceptionBase e) {
                        logger.error("RunPropertiesPanel.deviceListUpdated " + e);
                    }

                    listenForDeviceErrors(realName);
                    String units = currentMagnetDevice.getUnits();
                    magneticField.setControlName("Magnetic Field (" + units + ")");
                    magneticField.setDisabled(false);
                    currentMagDevice = currentMagnetDevice;
                    if (currentMagnetDevice.isFixed()) {
                        String currentValue = currentMagnetDevice.getCurrValue().toString();
                        magneticField.setCurrentValue(currentValue);
                        magneticField.setFixed(true);
                    }
                }else{
                	addEnvDevice((InstalledEnvDevice) addMe);
                }
            }
        }
    }

    @Override
    public void updateDeviceControls() {
        for (SansDeviceControlPanel control : controls) {
            String deviceName = control.getDeviceName();
            /**
             * get any matching devices from the controller
             */
            InstalledDevice device = controller.getFirstDevice(deviceName);
            if (device != null) {
                try {
                    device.addValueChangeListener(control);
                    ((SansScanDeviceControlPanel) control).setDevice(device);

                } catch (ICEListenerListExceptionBase e) {
                    logger.error("RunPropertiesPanel.updateDeviceControls " + e);
                }

                if (control.isDisabled()) {
                    /***
                     * If this control has been disabled, we just want to update
                     * its current value from the device.
                     */
                    String currentValue = device.getCurrValue().toString();
                    control.setCurrentValue(currentValue);
                } else {
                    // A fixed device's value cannot be edited, so the control is dropped from
                    // errorControls to keep it from blocking navigation.
                    if (device.isFixed()) {
                        String currentValue = device.getCurrValue().toString();
                        control.setCurrentValue(currentValue);
                        control.setFixed(true);
                        // make sure this device is not in the error list
                        errorControls.remove(control);
                    }
                }
            }
        }
    }

    /**
     * Builds "Scan", then one colon-separated entry for each saved control with a non-empty value,
     * then ":jtype=sansauto:sansstop=" and the stored sansstop value. For example an angle control
     * with scan name SamplePosition and value 12.5 adds ":Angle=SamplePosition=12.5", and a value
     * of my sample is quoted as "my sample".
     */
    public String getScanDescription() {
        /** the jtype part of the header must always be present. */
        String scan = "Scan";
        String deviceValue = "";

        for (SansDeviceControlPanel control : controls) {

            /** only scan device controls are included */
            if (control instanceof SansScanDeviceControlPanel) {
                SansScanDeviceControlPanel scanControl = (SansScanDeviceControlPanel) control;

                scanControl.getControlName();
                /**
                 * only add the description if it is marked to be saved to the
                 * scan.
                 */
                if (scanControl.isSaveToScan()) {
                    /**
                     * If this is a fixed device the current value in the
                     * controller is the value we want. Not anything else.
                     */
                    if (scanControl.isFixed() || scanControl.isDisabled()) {
                        deviceValue = scanControl.getScanValue();
                    } else {
                        deviceValue = scanControl.getCurrentValue();
                    }
                    String prefix = "";

                    SansScan.DeviceType type = scanControl.getDeviceType();

                    /**
                     * If this control does not have a value then the default
                     * value (prefix string) is meaningless. As a matter of
                     * cleanliness, if the value is empty, we should not set the
                     * prefix.
                     */
                    if (!(deviceValue.equals(""))) {
                        String scanName = scanControl.getScanName();
                        switch (type) {
                            // Angle and sample entries carry the scan name; the two preset
                            // temperature entries use fixed keys followed by a space; other gives
                            // the bare scan name.
                            case angle:
                                // some controls inherit from this type.
                                prefix = "Angle=" + scanName + "=";
                                break;
                            case sample:
                                prefix = "Sample=" + scanName + "=";
                                break;
                            case preset_temp_tol:
                                prefix = "PresetDevicesProperties=Temp tolerance ";
                                break;
                            case preset_temp_timeout:
                                prefix = "PresetDevicesProperties=Temp timeout ";
                                break;
                            case other:
                                prefix = scanName + "=";
                                break;
                            default:
                                break;
                        }

                        String value = "";

                        // The timeout entry ignores its own value and writes the hold time times
                        // 600: a hold time of 1.0 writes "PresetDevicesProperties=Temp timeout
                        // 600.0". The hold time must then parse as a number, otherwise
                        // Double.valueOf throws NumberFormatException out of this method.
                        if (scanName.equalsIgnoreCase("Temp Timeout")){

                            String holdTime = tempHoldTime.getCurrentValue();
                            Double timeout = (Double.valueOf(holdTime)) * 600;
                            value = prefix + timeout.toString();

                        } else {
                            // Every double quote in the value becomes a backslash followed by a
                            // quote, so a"b is written as a\"b.
                            deviceValue = deviceValue.replaceAll("\"", "\\\\\"");

                            // && binds tighter than ||: the value is written bare when it has no
                            // newline, space or colon, or when it already starts and ends with a
                            // quote; otherwise it is wrapped in quotes, since colons separate the
                            // entries.
                            if (deviceValue.indexOf("\n") < 0
                                    && deviceValue.indexOf(" ") < 0
                                    && deviceValue.indexOf(":") < 0
                                    || (deviceValue.startsWith("\"") && deviceValue.endsWith("\""))) {
                                value = prefix + deviceValue;
                            } else {
                                value = prefix + "\"" + deviceValue + "\"";
                            }
                        }
                        scan = scan + ":" + value;
                    }

                }
            }
        }
        // sansStop is an empty string until a scan has been loaded, giving a trailing "sansstop=".
        scan = scan + ":jtype=sansauto:sansstop=" + sansStop;
        return scan;
    }

    /**
     * Returns the loaded scan's name, or an empty string before any scan has been loaded.
     */
    public String getBufferNumber() {
        String buffer = "";
        if (this.sansScan != null) {
            buffer = this.sansScan.getName();
        }

        return buffer;
    }

    /**
     * Empties both the shown and the scan value of every listed control; fixed and disabled states
     * and errorControls are left as they are.
     */
    public void clearPanel() {
        for (SansDeviceControlPanel control : controls) {
            control.setCurrentValue("");
            control.setScanValue("");
        }
    }

    /**
     * Gives the text field of every control the same preferred size.
     */
    public void setControlPrefferedSize() {
        // Casts every control, so the list may hold only SansScanDeviceControlPanel entries; each
        // text field is sized to 70 by 22.
        for (SansDeviceControlPanel control : controls) {
            SansScanDeviceControlPanel propControl = (SansScanDeviceControlPanel) control;
            propControl.setTextPrefferedSize(70, 22);
        }

        // Revalidating after resizing makes the layout take the new preferred sizes.
        this.revalidate();
        this.repaint();
    }

    @Override
    public void handleOutOfRangeNumber(NumberOutOfRangeEvent event) {
        // one of our numeric text fields reported a range change
        Object source = event.getTheSource();

        if (!(source instanceof JTextField))
            return;

        JTextField textField = (JTextField) source;
        Object sourceParent = textField.getParent();

        if (!(sourceParent instanceof SansScanDeviceDoubleControlPanel))
            return;

        SansScanDeviceDoubleControlPanel control = (SansScanDeviceDoubleControlPanel) sourceParent;

        NumberRange range = event.getState();

        if (range == NumberRange.IN_RANGE) {
            errorControls.remove(control);
        } else {
            // Non-editable controls are never added, so their out-of-range values cannot block
            // navigation.
            if (!errorControls.contains(control) == true
                    && control.isEditable()) {
                errorControls.add(control);
            }
        }
        // True means no control is in error, which is exactly when the buttons should be enabled.
        boolean errorState = errorControls.isEmpty();
        boolean buttonState = buttonPanel.isButtonStateEnabled();

        if (buttonState != errorState) {
            buttonPanel.enableNavigationButtons(errorState);
        }

    }

    /**
     * Binds tempSetPt to the first installed temperature device with the Temp alias, puts its
     * units in the label and listens for its errors. currentTempDevice is cleared first, so it
     * stays null when no such device exists, and the control is then disabled.
     */
    protected void configureTemperatureControl() {
        Controller controller = null;
        boolean found = false;

        controller = Controller.getReference();

        ArrayList<InstalledDevice> allDevices = controller.getDeviceList();
        this.currentTempDevice = null;

        for (InstalledDevice aDevice : allDevices) {
            if (aDevice instanceof InstalledTempDevice) {
                String aliasName = null;
                String realName = null;

                realName = aDevice.getName();
                aliasName = aDevice.getAlias();
                if (null != aliasName && aliasName.equalsIgnoreCase("Temp")) {
                    // The local variable hides the field; the field is assigned from it once the
                    // device is bound.
                    InstalledTempDevice currentTempDevice = (InstalledTempDevice) aDevice;
                    try {
                        currentTempDevice.addValueChangeListener(tempSetPt);
                        tempSetPt.setDevice(currentTempDevice);
                    } catch (ICEListenerListExceptionBase e) {
                        logger.error("RunPropertiesPanel.setCurrentTemperatureControl " + e);
                    }
                    String units = currentTempDevice.getUnits();
                    tempSetPt.setControlName("Temp. Set Point (" + units + ")");
                    this.currentTempDevice = currentTempDevice;
                    // Errors are registered under getName() here, while removal in
                    // deviceListUpdated stops them under getRealName().
                    listenForDeviceErrors(realName);
                    found = true;
                }
            }

            // The loop stops at the first match, so a second Temp device is ignored.
            if (found)
                break;
        }
        if (!found) {
            tempSetPt.setDisabled(true);
        }
    }

    /**
     * Binds magneticField to the first installed environment device with the MagField alias and
     * puts its units in the label; with no such device the control is disabled and labelled N/A.
     */
    protected void configureCurrentMagnetControl() {
        Controller controller = null;
        boolean found = false;

        controller = Controller.getReference();

        ArrayList<InstalledDevice> allDevices = controller.getDeviceList();

        for (InstalledDevice aDevice : allDevices) {
            if (aDevice instanceof InstalledEnvDevice) {
                String aliasName = null;
                String realName = null;

                realName = aDevice.getName();
                aliasName = aDevice.getAlias();
                if (null != aliasName && aliasName.equalsIgnoreCase("MagField")) {
                    InstalledDevice currentMagnetDevice = (InstalledEnvDevice) aDevice;
                    try {
                        currentMagnetDevice.addValueChangeListener(magneticField);
                        magneticField.setDevice(currentMagnetDevice);
                    } catch (ICEListenerListExceptionBase e) {
                        logger.error("RunProperitesPanel.setCurrentMagnetControl " + e);
                    }
                    // The control's device name becomes the alias as the device spells it, which
                    // later name lookups use.
                    magneticField.setDeviceName(aliasName);
                    String units = currentMagnetDevice.getUnits();
                    magneticField.setControlName("Magnetic Field (" + units + ")");
                    listenForDeviceErrors(realName);
                    found = true;
                }
            }

            if (found)
                break;
        }
        if (!found) {
            magneticField.setDisabled(true);
            magneticField.setControlName("Magnetic Field (N/A)");
        }
    }

    /**
     * Binds a control to the installed device sharing its device name when that device is an
     * environment device; with no device at all the control is disabled, and with a device of
     * another type it is left unbound and enabled.
     */
    protected void configureEnvControl(SansScanDeviceControlPanel control) {
        Controller controller = Controller.getReference();
        InstalledDevice device = controller.getFirstDevice(control.getDeviceName());
        if( device == null ) {
            control.setDisabled(true);
            return;
        }
        
        if (device instanceof InstalledEnvDevice) {
            InstalledEnvDevice envDevice = (InstalledEnvDevice) device;
            try {
            	envDevice.addValueChangeListener(control);
                control.setDevice(envDevice);
            } catch (ICEListenerListExceptionBase e) {
                logger.error("RunPropertiesPanel.setEnvControl " + e.getMessage());
            }
            listenForDeviceErrors(envDevice.getRealName());
        }
    }

    /**
     * Set the state of the collimation controls based on the value for the
     * Guide Table device from the scan.
     */
    private void setCollimationControls(SansScan scan) {
        // Only a scan that lists a GuideTable angle changes the guides; otherwise they keep their
        // previous configuration.
        String scanName = "GuideTable";
        // add all of the angles from the file
        if (scan.containsAngle(scanName)) {
            String guideTableValue = scan.getAngleValue(scanName);
            if (guideTableValue == null) {
                guideTableValue = "";
            }

            InstalledDevice guideTableDevice = controller.getFirstDevice("GuideTable");
            // if there is no guide table device, or the guide table
            // device is not fixed then we use the current scan value.
            if (guideTableDevice != null && guideTableDevice.isFixed()) {
                // A fixed guide table overrides the scan: the device's current value is passed
                // with false, while an unfixed or missing device passes the scan value with true.
                guides.configureApertureControl(guideTableDevice.getCurrValue(), false);
            } else {
                // configure the guides panel
                guides.configureApertureControl(guideTableValue, true);
            }
        }
    }

    /**
     * Shows the MagField device's LASTMAGNETCURRENT property, or N/A when no such device is
     * installed.
     */
    protected void setLastMagnetCurrent() {

        Controller controller = Controller.getReference();
        final InstalledDevice magnet = controller.getFirstDevice("MagField");
        String value = "N/A";
        if (magnet != null) {
            value = magnet.getAdditionalPropertyValue("LASTMAGNETCURRENT");
        }

        magnetCurrent.setCurrentValue(value);
    }

    /**
     * Keeps the timeout at ten times the hold time whenever the hold time field loses focus, the
     * inverse of the divide by ten in populateFields.
     */
    private class HoldTimeFocusListener implements FocusListener {

        @Override
        public void focusGained(FocusEvent e) {
        }

        @Override
        public void focusLost(FocusEvent event) {
            // Earlier errors are cleared on every focus loss, even when the field is empty.
            errorPanel.clearErrors();
            String holdTime = tempHoldTime.getCurrentValue();
            // An empty hold time leaves the timeout as it was.
            if (holdTime.equals(""))
                return;

            try {
                // A hold time of 1.5 gives a timeout of 15.0, written to both the shown and the
                // scan value.
                Double timeout = (Double.valueOf(tempHoldTime.getCurrentValue())) * 10;
                tempTimeOut.setCurrentValue(timeout.toString());
                tempTimeOut.setScanValue(timeout.toString());
            } catch (NumberFormatException e) {
                // A value that is not a number is reported on the error panel by the control's
                // label and logged; the timeout keeps its old value.
                errorPanel.setError("Invalid Number Format for: "
                        + tempHoldTime.getControlName());
                logger.error(e);
            }
        }

    }
    
    /**
     * Binds an environment device to the control whose device name equals its real name, ignoring
     * case, and enables that control. A fixed device disables the control instead and shows the
     * device's value; an unfixed one leaves the shown value unchanged. Errors are listened for
     * only when a control was found.
     */
    private void addEnvDevice(InstalledEnvDevice device){
    	String deviceName = device.getRealName();
    	SansScanDeviceControlPanel control = getControl(deviceName);
    	if(control != null){
    		try{
    			device.addValueChangeListener(control);
                control.setDevice(device);
                control.setDisabled(false);
                if (device.isFixed()) {
                    control.setDisabled(true);
                    control.setCurrentValue(device.getCurrValue());
                }
    		}catch (ICEListenerListExceptionBase e) {
                logger.error("RunPropertiesPanel.setEnvControl " + e.getMessage());
            }
    		listenForDeviceErrors(deviceName);
    	}
    }
    
    /**
     * Detaches the device from the control with its real name, then unfixes and disables the
     * control and shows its scan value again, so getScanDescription writes the file's value back;
     * error listening stops for that name.
     */
    private void removeEnvDevice(InstalledEnvDevice device){
    	String deviceName = device.getRealName();
    	SansScanDeviceControlPanel control = getControl(deviceName);
    	if(control != null){
  
    		device.removeValueChangeListener(control);
    		control.setFixed(false);
    		control.setDisabled(true);
    		String scanValue = control.getScanValue();
    		control.setCurrentValue(scanValue);
    		stopListeningForDeviceErrors(deviceName);
    	}
    }
    
    /**
     * Returns the first listed control whose device name equals the given name ignoring case, or
     * null when none does; the result is cast, so only scan device controls may match.
     */
    private SansScanDeviceControlPanel getControl(String deviceName){
    	SansScanDeviceControlPanel foundControl = null;
    	for (SansDeviceControlPanel control : controls) {
    		String name = control.getDeviceName();
    		if(deviceName.equalsIgnoreCase(name)){
    			foundControl = (SansScanDeviceControlPanel)control;
    			break;
    		}
    	}
    	return foundControl;
    }

}
