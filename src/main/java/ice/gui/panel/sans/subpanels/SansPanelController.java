package ice.gui.panel.sans.subpanels;

import ice.Global;
import ice.IcePanelManager;
import ice.event.IceClientErrorEvent;
import ice.gui.panel.sans.communication.SansCommandResponseEvent;
import ice.gui.panel.sans.communication.SansCommandResponseListener;
import ice.gui.panel.sans.events.SansPanelErrorEvent;
import ice.gui.panel.sans.events.SansPanelErrorListener;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * The controller for SANS Ice panels. Switches between panels and assists the panels by
 * coordinating commands to get information.
 *
 */
public class SansPanelController extends JPanel implements
		SansCommandResponseListener {

	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger
			.getLogger("ErrorLogger.SansPanelController");
	// If an application instance writes the help on key setting for the SANS
	// ICE GUI to a preference file.
	public static boolean writeHelpKeys = false;
	/**
	 * Created on the first getReference call; every later call returns the same instance.
	 */
	private static SansPanelController reference;

	private SingleRunPanel singleRunPanel;
	private ManualOperationsPanel manualOpPanel;
	private AutoDataCollectionPanel autoDataPanel;
	private MainMenuPanel menuPanel;
	private SampleChangerPanel changerPanel;
	private HuberTablePanel tablePanel;
	private BeamStopPanel beamstopPanel;
	private RheoSansPanel rheoPanel;
	private DetectorPanel detectorPanel;
	private WavelengthPanel wavelengthPanel;
	private AttenuationPanel attenuationPanel;
	private CollimationPanel collimationPanel;
	private SampleTemperature sampleTemperature;
	private SampleMagneticField sampleMagneticField;
	private FlipperPanel flipperPanel;
	private HashMap<String, SansIcePanel> panels;

	private CardLayout cardLayout = new CardLayout();

	private ArrayList<SansPanelErrorListener> errorListeners = new ArrayList<SansPanelErrorListener>();

	/**
	 * Lazy loading getter of singleton reference
	 * @return the singleton SansPanelController
	 */
	public static SansPanelController getReference() {
		if (reference == null) {
			reference = new SansPanelController();
		}
		return reference;
	}

	/**
	 * Constructor.
	 */
	private SansPanelController() {
		setLayout(cardLayout);
		// An exception from any constructor stops the remaining panels from being created. It is
		// reported to the client error listeners and logged.
		try {
			singleRunPanel = new SingleRunPanel();
			manualOpPanel = new ManualOperationsPanel();
			// Only this panel is added to the card layout here. The others are added the first
			// time showPanel(SansIcePanel) shows them.
			this.add(manualOpPanel, manualOpPanel.getName());
			autoDataPanel = new AutoDataCollectionPanel();
			menuPanel = new MainMenuPanel();
			changerPanel = new SampleChangerPanel();
			beamstopPanel = new BeamStopPanel();
			tablePanel = new HuberTablePanel();
			rheoPanel = new RheoSansPanel();
			detectorPanel = new DetectorPanel();
			wavelengthPanel = new WavelengthPanel();
			attenuationPanel = new AttenuationPanel();
			collimationPanel = new CollimationPanel();
			sampleTemperature = new SampleTemperature();
			sampleMagneticField = new SampleMagneticField();
			flipperPanel = new FlipperPanel();
		} catch (Exception e) {
			IcePanelManager panelManager = IcePanelManager.getReference();
			IceClientErrorEvent event = new IceClientErrorEvent(this, e);
			panelManager.notifyIceClientErrorListeners(event);
			logger.error("Error loading sans panels", e);
		}
		// Keyed by each panel's getName, so two panels with the same name would leave only the
		// later one.
		panels = new HashMap<String, SansIcePanel>();
		panels.put(singleRunPanel.getName(), singleRunPanel);
		panels.put(manualOpPanel.getName(), manualOpPanel);		
		panels.put(autoDataPanel.getName(), autoDataPanel);
		panels.put(menuPanel.getName(), menuPanel);
		panels.put(changerPanel.getName(), changerPanel);
		panels.put(beamstopPanel.getName(), beamstopPanel);
		panels.put(tablePanel.getName(), tablePanel);
		panels.put(rheoPanel.getName(), rheoPanel);
		panels.put(detectorPanel.getName(), detectorPanel);
		panels.put(wavelengthPanel.getName(), wavelengthPanel);
		panels.put(attenuationPanel.getName(), attenuationPanel);
		panels.put(sampleTemperature.getName(), sampleTemperature);
		panels.put(sampleMagneticField.getName(), sampleMagneticField);
		panels.put(flipperPanel.getName(), flipperPanel);

	}
	
	/**
	 * Adds the panel as a card if it is not yet a child, shows it, restores its defaults, then
	 * gives it focus. A null panel is only logged.
	 */
	public void showPanel(SansIcePanel panel) {
		if ( panel != null ) {
			int zorder = this.getComponentZOrder(panel);
			if ( zorder == -1 ) {
				this.add(panel, panel.getName());
			}
			// Cards are keyed by getName, so each panel's name must be unique among the cards.
			cardLayout.show(this, panel.getName());
			panel.restoreDefaults();
			panel.requestFocusInIceWindow();
		} else {
			logger.error("SansPanelController: panel is null");
		}
	}

	public void showSampleMagneticField() {
		showPanel(sampleMagneticField);
	}

	/**
	 * Present the Single Run Mode Panel
	 */
	public void showSingleRunPanel() {
		showPanel(singleRunPanel);
	}

	/**
	 * Present the Manual Operations Panel
	 */
	public void showManualOperationsPanel() {
		showPanel(manualOpPanel);
	}

	/**
	 * Present the Auto Data Collection Panel
	 */
	public void showAutoDataCollectionPanel() {
		showPanel(autoDataPanel);
	}

	/**
	 * Present the Beam Stop Panel
	 */
	public void showBeamstopPanel() {
		showPanel(beamstopPanel);
	}

	/**
	 * Present the Rheo Sans Panel
	 */
	public void showRheoSANSPanel() {
		showPanel(rheoPanel);
	}

	/**
	 * Present the MainMenu Panel
	 */
	public void showStartupPanel() {
		showPanel(menuPanel);
	}

	/**
	 * Present the Detector Panel
	 */
	public void showDetectorPanel() {
		showPanel(detectorPanel);
	}

	/**
	 * Present the Sample Table Rotation Panel
	 */
	public void showSampleTableRotaionPanel() {
		showPanel(tablePanel);
	}

	/**
	 * Present the Wavelength Panel
	 */
	public void showWavelenthPanel() {
		showPanel(wavelengthPanel);
	}

	/**
	 * Present the Collimation Panel
	 */
	public void showCollimationPanel() {
		showPanel(collimationPanel);
	}

	public SampleChangerPanel getSampleChangerPanel() {
		return changerPanel;
	}

	/**
	 * Present either the sample changer panel or sample table rotating panel
	 * depending on the response received from the server if the sample is in chamber or not.
	 */
	public void showSampleChangerOrHuberTablePanel() {
		// The reply comes back through actionPerformed with the tag "SamplePosition".
		String command = "device getproperty SamplePosition inchamber";
		// this controller receives the response as the callback listener
		SansCommandManager.takeImmediateAction(command, "SamplePosition", this);
	}

	/**
	 * Present the Sample Changer Panel
	 */
	public void showSampleChangerPanel() {
		showPanel(changerPanel);
	}

	/**
	 * Present the Attenuation Panel
	 */
	public void showAttenuationPanel() {
		showPanel(attenuationPanel);
	}

	/**
	 * Present the Sample Temperature panel.
	 */
	public void showSampleTemperature() {
		showPanel(sampleTemperature);
	}

	public void showFlipperPanel() {
		String instrumentName = Global.getInstrumentName();
		// The flipper panel is shown only when the instrument name is "ng3", ignoring case. For
		// any other instrument this call does nothing.
		if (instrumentName.equalsIgnoreCase("ng3")){
			showPanel(flipperPanel);
		}
	}

	/**
	 * Present a given panel (String reference) if the panel is one of the panels belonging
	 * to the SansPanelController
	 * 
	 * @param swapPanelName
	 *            the name of the panel
	 */
	public void showPanel(String swapPanelName) {
		// Works only for names already added as cards. CardLayout.show does nothing for an unknown
		// name.
		cardLayout.show(this, swapPanelName);
	}

	/**
	 * Add a SansPanelErrorListener
	 * 
	 * @param sl
	 *            the listener to add
	 */
	public void addErrorListener(SansPanelErrorListener sl) {
		errorListeners.add(sl);
	}

	/**
	 * Remove a SansPanelErrorListener
	 * 
	 * @param sl
	 *            the listener to remove
	 */
	public void removeErrorListener(SansPanelErrorListener sl) {
		errorListeners.remove(sl);
	}

	/**
	 * Notify the error listeners that an error occurred.
	 * 
	 * @param event
	 *            the error event
	 */
	public void notifyErrorListeners(SansPanelErrorEvent event) {
		// Listeners are called in the order they were added; one added twice is called twice.
		for (SansPanelErrorListener listener : errorListeners) {
			listener.errorOccured(event);
		}
	}

	/**
	 * Request the focus in the Ice Panel
	 */
	public boolean requestFocusInIceWindow() {
		Component c = getComponentShowing();
		((SansIcePanel)c).requestFocusInIceWindow();
		return true;
	}
	
	/**
	 * Gets the component showing in the CardPanel
	 * @return the component showing
	 */
	Component getComponentShowing() {
		// Returns the first visible child, or null if there are no children or none is visible.
		Component[] comps = getComponents();
		int i = 0;
		for (; i < comps.length; i++) {
			if (comps[i].isVisible()) {
				break;
			}
		}

		if (i == comps.length) {
			return null;
		} else {
			return comps[i];
		}
	}

	/**
	 * Handles the response to the sample position query and shows the
	 * sample changer panel or the sample table panel accordingly.
	 */
	@Override
	public void actionPerformed(SansCommandResponseEvent event) {

		// Defaults to "False", so a reply that cannot be parsed shows the table panel.
		String inchamber = "False";
		String response = (String) event.getSource();
		String tag = event.getTag();

		// Responses with any other tag are ignored.
		if (tag.equals("SamplePosition")) {
			try {
				// Takes the text between the first and second '='. For example, "inchamber = True"
				// gives "True", which shows the changer panel. A reply with no '=' throws an index
				// exception that is caught, leaving "False".
				String[] temp = response.split("=");
				inchamber = temp[1];
				inchamber = inchamber.trim();
			} catch (Exception e) {
				logger.error("respose is wrong", e);
			}

			// Only "false" in any case selects the table panel; every other value selects the
			// changer panel.
			if (inchamber.equalsIgnoreCase("False")) {
				showPanel(tablePanel);
			} else {
				showPanel(changerPanel);
			}
		}
	}

}
