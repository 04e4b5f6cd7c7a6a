/*
 * Builds a Swing panel for choosing the guide table position and its matching aperture and lens
 * settings, then sending them to the server as one move. init creates the controls and
 * synchronously asks the server for the allowed positions of the guide table, of both aperture
 * sets and of the lenses. buildGUI and buildButtonsPanel use those fields, so init has to run
 * before them. updateDeviceControls attaches controls to matching entries of the device list, and
 * deviceListUpdated detaches them from the old list before reattaching to the new one. The guide
 * table selection decides which aperture values are offered, and the F17 button queues the
 * combined move and then sets the sample aperture.
 */
package ice.gui.panel.sans.subpanels;

import ice.ClientAPI;
import ice.Controller;
import ice.Global;
import ice.commands.DevicePositionsCommand;
import ice.commands.ImmediateCommand;
import ice.commands.QueuedCommand;
import ice.communication.SendQueueManager;
import ice.data.InstalledDevice;
import ice.data.Sample;
import ice.event.DeviceListEvent;
import ice.event.DeviceListListener;
import ice.exceptions.IcePanelException;
import ice.gui.panel.sans.controls.CollimationControl;
import ice.gui.panel.sans.controls.HelpPanel;
import ice.gui.panel.sans.controls.SansButtonPanelControl;
import ice.gui.panel.sans.controls.SansDeviceComboBoxControlPanel;
import ice.gui.panel.sans.controls.SansDeviceControlPanel;
import ice.gui.panel.sans.controls.SansDeviceTextFieldDoubleControlPanel;
import ice.gui.panel.sans.controls.SansSampleTextFieldDoubleControlPanel;
import ice.gui.panel.sans.controls.buttons.F20PreviousMenuButton;
import ice.swing.buttons.KeyResponseButton;
import ice.util.ICEListenerList.exception.ICEListenerListExceptionBase;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.border.LineBorder;

import org.apache.log4j.Logger;

/**
 * Displays collimation control
 */

public class CollimationPanel extends SansIcePanel implements DeviceListListener
{
    private static final long serialVersionUID = 4084337818592798349L;
    private static final String title = "Collimation";
    /**
     * Device name, matched case-insensitively against installed device names and also used as the
     * server target for position queries and moves.
     */
    public static final String collimation = "GuideTable";
    /**
     * Matched in deviceListUpdated to detach apertureControl, and used as the aperture combo's
     * device name.
     */
    public static final String guide01apert = "Guide01";
    public static final String lenses = "Guide10";

    public static final String guide08apert = "Guide08";

    private static final String back = "F20: Previous Menu";
    private static final String newGuideConfigString = "F17: New Guide Config";

    private static final String currentSourceString = "Current Source pinhole diameter (mm): ";
    /**
     * Additional property key read from the guide table device to show the source pinhole
     * diameter.
     */
    public static final String currentSource = "APERT";
    private static final String currentSampleString = "Current Sample pinhole diameter (mm): ";
    /**
     * Property name given to the sample text field for the sample pinhole diameter.
     */
    public static final String currentSample = "apert";

    /**
     * Guide table value that, like state "7" on ng3, switches the aperture list to the Guide08
     * values and disables the lenses.
     */
    public static final String polarizedBeam = "POLBEAM";
    
    private static final String previousMenuToolTipString =
        "<html>F20: Go to previous panel.</html>";
    
    private static final String newGuideConfigToolTipString =
        "<html>F17: Start Scan.</html>";

    private static Logger logger = Logger.getLogger("ErrorLogger.CollimationPanel");

    private SansDeviceComboBoxControlPanel collimationControl;
    private SansDeviceComboBoxControlPanel apertureControl;
    private SansDeviceComboBoxControlPanel lensesControl;

    private CollimationControl swapControl;

    private SansDeviceTextFieldDoubleControlPanel currentSourceControl;
    private SansSampleTextFieldDoubleControlPanel currentSampleControl;
    
    private SansButtonPanelControl buttonsPanel;
    private F20PreviousMenuButton previousMenuButton;
    private KeyResponseButton newGuideConfigButton;

    /**
     * Private copy of the controller's device list, kept so deviceListUpdated can detach listeners
     * from exactly the devices they were attached to.
     */
    private ArrayList<InstalledDevice> allDevices;

    private Controller controller;
    private SendQueueManager sendManager;
    /**
     * Stays null if the server query in init fails; configureCollimationControls then leaves the
     * aperture combo empty.
     */
    private String[] guide01ApertValues;
    private String[] guide08ApertValues;

    public CollimationPanel() throws IcePanelException
    {
        super(title, "Collimation");

    }

    protected void buildGUI()
    {
        buildButtonsPanel();

        // Rows run top to bottom: title, error panel, the three combos, source and sample
        // diameters, buttons, help.
        setLayout(new GridBagLayout());
        setBorder(new LineBorder(new Color(153, 153, 255), 1, true));

        GridBagConstraints mainBagConstraints = new GridBagConstraints();

        int y = 0;

        mainBagConstraints.anchor = GridBagConstraints.CENTER;

        mainBagConstraints.insets = new Insets(10, 0, 10, 0);

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(titleLbl, mainBagConstraints);
        
        mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        mainBagConstraints.anchor = GridBagConstraints.WEST;
        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(errorPanel, mainBagConstraints);
        mainBagConstraints.fill = GridBagConstraints.NONE;

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(collimationControl, mainBagConstraints);

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(apertureControl, mainBagConstraints);

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(lensesControl, mainBagConstraints);

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(currentSourceControl, mainBagConstraints);

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(currentSampleControl, mainBagConstraints);

        mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(buttonsPanel, mainBagConstraints);
        mainBagConstraints.fill = GridBagConstraints.HORIZONTAL;

        mainBagConstraints.gridx = 0;
        mainBagConstraints.gridy = y++;
        add(helpPanel, mainBagConstraints);

        // Runs after every control is added, so listeners and current values are in place before
        // the panel is shown.
        updateDeviceControls();

        // write buttons keys to configurations files
        writeKeysToHelpPreferenceFile();
        // Key hints are written to the help preference file first and only then read back, so the
        // reads see this panel's keys.
        buttonsPanel.writeKeysToHelpPreferenceFile(this);
        buttonsPanel.readButtonHintsFromPreferenceFile();
        readControlKeysFromHelpPreferenceFile(this);
    }

    protected void init()
    {
        initSansIcePanel();
        controller = Controller.getReference();

        // The guide table, aperture and lens combos are built empty; the server queries below fill
        // them.
        collimationControl = new SansDeviceComboBoxControlPanel(title, collimation, true);
        apertureControl = new SansDeviceComboBoxControlPanel("Apertures", guide01apert, "mm", false);
        lensesControl = new SansDeviceComboBoxControlPanel("Lenses", lenses, false);

        // Wraps the aperture combo; the wrapper is not referenced again in this class.
        swapControl = new CollimationControl(apertureControl);

        controller.getFirstDevice(collimation);
        // Each server query sits in its own try, so one failed query only leaves its own list
        // empty and the rest still load.
        try
        {
            ClientAPI messageSender = ClientAPI.getInstance();

            DevicePositionsCommand iCommand =
                new DevicePositionsCommand(collimation, messageSender);
            iCommand.runSynchronous();
            String[] values = iCommand.getParsedResponse();

           collimationControl.addItems(values);
        }
        catch(Exception e)
        {
            logger.error("Error while sending a command...", e);
        }

        // Preload the Guide08 values.
        // If something goes wrong, do not do anything. The apertureControl will simply be empty.
        try
        {
            ClientAPI messageSender = ClientAPI.getInstance();

            DevicePositionsCommand iCommand =
                new DevicePositionsCommand("Guide08 apert", messageSender);
            iCommand.runSynchronous();
            // Kept aside rather than added at once, since the aperture combo shows either this
            // list or the Guide01 list depending on the guide table state.
            guide08ApertValues = iCommand.getParsedResponse();
        } catch(Exception e) {
            logger.error("Error while sending a command...", e); 
        }
        
        // Preload the Guide01 values.
        // If something goes wrong, do not do anything. The apertureControl will simply be empty.
        try
        {
            ClientAPI messageSender = ClientAPI.getInstance();

            DevicePositionsCommand iCommand =
                new DevicePositionsCommand("Guide01 apert", messageSender);
            iCommand.runSynchronous();
            guide01ApertValues = iCommand.getParsedResponse();
        } catch(Exception e) {
            logger.error("Error while sending a command...", e); 
        }

        try
        {
            ClientAPI messageSender = ClientAPI.getInstance();

            DevicePositionsCommand iCommand =
                new DevicePositionsCommand(lenses, messageSender);
            iCommand.runSynchronous();
            String[] values = iCommand.getParsedResponse();

            lensesControl.addItems(values);
        }
        catch(Exception e)
        {
            logger.error("Error while sending a command...", e);
        }

        currentSourceControl = new SansDeviceTextFieldDoubleControlPanel(currentSourceString, collimation, currentSource, "");
        // Read-only: its value comes from the guide table device's APERT property in
        // updateDeviceControls.
        currentSourceControl.setDisabled(true);
        
        currentSampleControl = new SansSampleTextFieldDoubleControlPanel(currentSampleString, "Sample", currentSample, "");

        buttonsPanel = new SansButtonPanelControl(this);
        
        previousMenuButton = new F20PreviousMenuButton();
        newGuideConfigButton = new KeyResponseButton(newGuideConfigString, newGuideConfigString, 120);
        
        helpPanel = new HelpPanel();

        ArrayList<InstalledDevice> devices = controller.getDeviceList();
        // Copied so later changes to the controller's list do not change the set of devices this
        // panel detaches from.
        allDevices = new ArrayList<>(devices);
        
        // From here on the controller calls deviceListUpdated whenever the device list is
        // replaced.
        controller.getDeviceListeners().add(this);

        sendManager = controller.getSendManager();

        // Each guide table selection change reconfigures the aperture list and the enabled state
        // of the aperture and lens combos.
        collimationControl.addActionListener(new CollimationComboBoxActionListener());

        // get current sample aperture
        Sample sample = controller.getSample();
        // The sample diameter starts from the controller's sample object; it is sent to the server
        // only when F17 is pressed.
        double apert = sample.getApert();
        currentSampleControl.setCurrentValue(String.valueOf(apert));
    }

    private void buildButtonsPanel()
    {
        getInputMap(WHEN_IN_FOCUSED_WINDOW);

        previousMenuButton.setToolTipText(previousMenuToolTipString);
        newGuideConfigButton.setToolTipText(newGuideConfigToolTipString);
        
        //Layout components
        buttonsPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        // F20 goes in column 1 and F17 in column 0, so F17 appears on the left.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 4, 13);
        buttonsPanel.add(previousMenuButton, gridBagConstraints);

        NewGuideConfigAction configAction = new NewGuideConfigAction();
        newGuideConfigButton.addActionListener(configAction);
        // Presumably makes pressing F17 clear the panel's error display as well as run the move.
        buttonsPanel.addToClearsErrors(newGuideConfigButton);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 4, 13);
        buttonsPanel.add(newGuideConfigButton, gridBagConstraints);
    }



    /**
     * Old devices are detached first so they stop pushing values into the controls, then the new
     * list is adopted and attached, which keeps any device from holding the same control twice.
     */
    public void deviceListUpdated(DeviceListEvent dle)
    {
        for(InstalledDevice device : allDevices)
        {
            if (device.getName() == null)
            {
                continue;
            }
            else
            {
                if(device.getName().equalsIgnoreCase(collimation))
                {
                    device.removeValueChangeListener(collimationControl);
                    device.removeValueChangeListener(currentSourceControl);
                }
                else if(device.getName().equalsIgnoreCase(guide01apert))
                    device.removeValueChangeListener(apertureControl);
                else if(device.getName().equalsIgnoreCase(lenses))
                    device.removeValueChangeListener(lensesControl);
            }
            
        }

        allDevices = dle.getNewList();

        updateDeviceControls();

    }

    /**
     * Only the guide table and lens devices are attached here; the aperture combo is filled by
     * configureCollimationControls instead.
     */
    public void updateDeviceControls()
    {
        for(InstalledDevice device : allDevices)
        {
            try
            {
                if (device.getName() == null)
                {
                    continue;
                }
                else
                {
                    if(device.getName().equalsIgnoreCase(collimation))
                    {
                        device.addValueChangeListener(collimationControl);
						// The same device feeds both the position combo and the source diameter
						// field, because the source diameter is a property of the guide table
						// device.
						device.addValueChangeListener(currentSourceControl);
                        String currentValue = device.getCurrValue().toString();
                        collimationControl.setCurrentValue(currentValue);

						String sourceApert = device.getAdditionalPropertyValue(currentSource);
						currentSourceControl.setCurrentValue(sourceApert);


                        collimationControl.setFixed(device.isFixed());
                        // Syncs the aperture list and enabled states with the guide table target
                        // just set, so the panel starts consistent with the device.
                        configureCollimationControls(collimationControl.getTargetValue());
                    }
                    else if(device.getName().equalsIgnoreCase(lenses))
                    {
                        device.addValueChangeListener(lensesControl);

                        String currentValue = device.getCurrValue().toString();
                        lensesControl.setCurrentValue(currentValue);
                        lensesControl.setFixed(device.isFixed());
                    }
                }
            }
            catch(ICEListenerListExceptionBase e)
            {
                logger.error("CollimationPanel.updateDeviceControls " + e);
            }
        }
    }

    public SansDeviceControlPanel getCollimationControl()
    {
        return collimationControl;
    }

    public SansDeviceControlPanel getApertureControl()
    {
        return apertureControl;
    }

    public SansDeviceControlPanel getLensesControl()
    {
        return lensesControl;
    }

    private class NewGuideConfigAction implements ActionListener
    {
        public NewGuideConfigAction()
        {
        }
        
        /**
         * Builds one of three move commands from the guide table target. Target "0" with aperture
         * 5 and lens 2 gives "move guidetable 0 guide01 5 guide10 2". Target POLBEAM (or "7" on
         * ng3) with aperture 3 gives "move guidetable POLBEAM guide08 3". Any other target, such
         * as 4, gives "move guidetable 4". These branches match configureCollimationControls, so
         * only enabled controls feed the command.
         */
        public void actionPerformed(ActionEvent ae)
        {
            String command = "";

            String targetValue = collimationControl.getTargetValue();

            // True only on instrument ng3 with target "7"; see determineGuideState.
            boolean ng3guide7state = determineGuideState("ng3", "7", targetValue);
            
            if(targetValue.equals("0"))
            {
                command = new StringBuilder("move guidetable 0 guide01 ")
                    .append(apertureControl.getTargetValue())
                    .append(" guide10 ")
                    .append(lensesControl.getTargetValue()).toString();
            }
            else if(targetValue.equals(polarizedBeam) || ng3guide7state)
            {
                command = new StringBuilder("move guidetable ")
                    .append(targetValue)
                    .append(" guide08 ")
                    .append(apertureControl.getTargetValue()).toString();
            }
            else
            {
                command = new StringBuilder("move guidetable ")
                    .append(targetValue).toString();
            }


            try
            {
                ClientAPI messageSender = ClientAPI.getInstance();

                QueuedCommand qCommand =
                    new QueuedCommand(command, messageSender);
                // Queued and run asynchronously, so this method returns before the move finishes
                // and failures are only printed.
                qCommand.runAsynchronous();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }


            // Runs after the move is queued: the sample aperture is sent as an immediate command
            // unless the field is blank.
            String value = currentSampleControl.getCurrentValue();

            String trimmedValue = value.trim();
            // A blank or all-space value sends nothing; a non-blank value is sent untrimmed.
            if (trimmedValue.equals("")) return;
            
            try
            {
                ClientAPI messageSender = ClientAPI.getInstance();

                ImmediateCommand iCommand =
                    new ImmediateCommand("sample setApert " + value, messageSender);
                iCommand.runAsynchronous();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fires on every guide table combo action, including ones not caused by the user.
     */
    public class CollimationComboBoxActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            configureCollimationControls(collimationControl.getTargetValue());
        }
    }

    /**
     * Three cases: state "0" offers Guide01 apertures and enables lenses; POLBEAM, or "7" on ng3,
     * offers Guide08 apertures and disables lenses; anything else disables both and leaves the
     * current aperture items in place.
     */
    private void configureCollimationControls(String guideState)
    {
        boolean futureNg3guide7 = determineGuideState("ng3", "7", guideState);

        if(guideState.equals("0"))
        {
            // Cleared before refilling so switching between states never mixes the two aperture
            // lists.
            apertureControl.removeAllItems();
            if (guide01ApertValues != null)
                apertureControl.addItems(guide01ApertValues);
            apertureControl.setEnabled(true);
            lensesControl.setEnabled(true);
        }
        else if(guideState.equals(polarizedBeam) || futureNg3guide7)
        {
            apertureControl.removeAllItems();
            if (guide08ApertValues != null)
                apertureControl.addItems(guide08ApertValues);
            apertureControl.setEnabled(true);
            lensesControl.setEnabled(false);
        }
        else
        {
            apertureControl.setEnabled(false);
            lensesControl.setEnabled(false);
        }
    }

    /**
     * The instrument name match ignores case but the state match does not. For example, on
     * instrument "NG3" with state "7" this returns true; on "NG7", or with state "07", it returns
     * false.
     */
    public static boolean determineGuideState(String instrumentName, String compareToState, String currentState)
    {
        boolean state = false;
        String instName = Global.getInstrumentName();

        if(instName.equalsIgnoreCase(instrumentName) && currentState.equals(compareToState))
            state = true;

        return state;
    }
}
