/*
 * Builds the bug report form's labelled inputs on a grid and reads their values back as strings
 * for the dialog that submits the report. The constructor runs init, which creates the
 * required-field table and then lays out every row. Each input is named after its localized label,
 * and labels marked required are recorded under that same text, so getInputAsText can use a
 * component's name to decide whether an empty value is an error or becomes an empty string. The
 * getters read the widgets' current state each time they are called.
 */
package ice.gui.core.reportBugDialog;

import ice.Global;
import ice.gui.core.reportBugDialog.exceptions.FieldsPanelUnsuportedInputType;
import ice.swing.EmailFormattedTextField;
import ice.swing.RequiredLabel;
import ice.swing.exceptions.EmptyRequiredFieldsException;
import ice.util.I18N;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

public class FieldsPanel extends JPanel {
    public static final String HEADLINE_TITLE_KEY       = "ice.gui.core.reportBugDialog.controlsPanel.headlineLabel.title";
    public static final String SUBMITTER_EMAIL_TITLE_KEY= "ice.gui.core.reportBugDialog.controlsPanel.submitterEmailLabel.title";
    public static final String SUBMISSION_TYPE_TITLE_KEY= "ice.gui.core.reportBugDialog.controlsPanel.submissionTypeLabel.title";
    public static final String INSTRUMENT_SELECTED_TITLE_KEY= "ice.gui.core.reportBugDialog.controlsPanel.selectedInstrumentLabel.title";
    public static final String INSTRUMENT_OBSERVED_TITLE_KEY= "ice.gui.core.reportBugDialog.controlsPanel.observedInstrumentLabel.title";
    public static final String DESCRIPTION_TITLE_KEY    = "ice.gui.core.reportBugDialog.controlsPanel.descriptionLabel.title";
    public static final String OBSERVED_INSTRUMENT_MAP = "ice.gui.core.reportBugDialog.instrumentOccurredMap";

    private static final long serialVersionUID = 1L;

    private JTextField          headlineInput   = null;
    private EmailFormattedTextField  submitterEmail = null;
    private InstrumentComboBox     instrumentInput = null;
    /**
     * Localized text looked up once in init from the running instrument's name; it has no input
     * widget and is returned unchanged.
     */
    private String              observedInstrument = null;
    private JTextArea           description     = null;
    private GridBagLayout       gridBagLayout   = null;
    /**
     * Keys are the label texts of required fields; only the presence of a key is checked, and the
     * Boolean value is not read anywhere in this class.
     */
    private Hashtable<String, Boolean>    requiredFields  = null;
    /**
     * Holds the Bug and Enhancement radio buttons that isEnhancement scans.
     */
    private ButtonGroupPanelControl submissionTypeHolder = null;

    // Logging
    private static Logger logger = Logger.getLogger("ErrorLogger.FieldsPanel");




	public FieldsPanel()
    {
        this.init();
    }

    /**
     * Reads a text field, text area, combo box or radio button as a string; any other component
     * type throws FieldsPanelUnsuportedInputType. The component's name then decides the rest: if
     * it matches a required label, a null or empty result throws EmptyRequiredFieldsException
     * carrying that component, otherwise null becomes an empty string. For example, a required
     * headline holding only spaces trims to an empty string and throws.
     */
    protected String getInputAsText( JComponent theField)
        throws EmptyRequiredFieldsException, FieldsPanelUnsuportedInputType
    {
        String returnValue = null;                  // The return value
        String            theFieldsName = null;                  // The name of the field obtained from the component

        if (theField instanceof JTextField)
            returnValue = ((JTextField) theField).getText().trim();
        else if (theField instanceof JTextArea)
            returnValue = ((JTextArea)theField).getText().trim();
        else if (theField instanceof JComboBox)
            returnValue = (String) ((JComboBox)theField).getSelectedItem();
        else if(theField instanceof JRadioButton)
        {
            returnValue = ((JRadioButton)theField).getText().trim();
        }
        else
            throw(new FieldsPanelUnsuportedInputType(theField));

        // The name was set to the label text in add, which is also the key stored for required
        // fields.
        theFieldsName = theField.getName();
        if (this.requiredFields.containsKey(theFieldsName))
        {
            if ((returnValue == null) || (returnValue.compareTo("") == 0))
                throw (new EmptyRequiredFieldsException ( theField ));
        }
        else
        {
            if (returnValue == null)
                returnValue = "";
        }

        return(returnValue);
    }

    /**
     * getHeadline() :
     * <P>
     * Allows extraction of the headline of the bug
     *
     * @pre: The fields panel must be in place through the dialog that
     *         contains it
     * @return: The headline of the bug
     * @throws EmptyRequiredFieldsException .
     * @throws FieldsPanelUnsuportedInputType .
     */
    public String getHeadline()
        throws EmptyRequiredFieldsException, FieldsPanelUnsuportedInputType
    {
        String returnValue = null;
        returnValue = this.getInputAsText(this.headlineInput);
        return(returnValue);
    }

    public String getSubmitterEmail()
        throws EmptyRequiredFieldsException, FieldsPanelUnsuportedInputType
    {
        String returnValue = null;

        returnValue = this.getInputAsText(this.submitterEmail);
        return (returnValue);
    }

    /**
     * Returns true when the selected submission type is anything other than Bug.
     */
    public boolean isEnhancement()
        throws EmptyRequiredFieldsException, FieldsPanelUnsuportedInputType
    {
        boolean returnValue = false;
        // The holder's add discards anything that is not a button, so every child can be cast to
        // AbstractButton.
        Component[] components = this.submissionTypeHolder.getComponents();
        for (Component comp : components) {
            AbstractButton button = (AbstractButton) comp;
            if (button.isSelected()) {
                // The buttons took the non-required submission type label as their name, so this
                // call never throws for an empty text.
                String enhancementString = this.getInputAsText(button);

                // Only the exact text Bug counts as a bug report; any other selected button, here
                // Enhancement, gives true.
                if (enhancementString.equals("Bug"))
                    return false;
                return true;
            }
        }
        // Reached only when no button in the holder is selected.
        return false;
    }

    public String getAffectedInstrument()
        throws EmptyRequiredFieldsException, FieldsPanelUnsuportedInputType
    {
        // The combo box maps its displayed item to the report text; see InstrumentComboBox.
        return (this.instrumentInput.getInstrumentAffectedBugString());
    }

    /**
     * Despite the declared exceptions, this only returns the text resolved in init.
     */
    public String getObservedInstrument()
        throws EmptyRequiredFieldsException, FieldsPanelUnsuportedInputType
    {
        return (this.observedInstrument);
    }

    public String getDescription()
        throws EmptyRequiredFieldsException, FieldsPanelUnsuportedInputType
    {
        String returnValue = null;

        returnValue = this.getInputAsText(this.description);
        if (returnValue == null)
            returnValue = "";
        return(returnValue);
    }

    /**
     * Places a label and its control. A null labelConstraints skips both the label and the
     * required-field entry. The control is named after the label so getInputAsText can match it
     * against requiredFields.
     */
    private void add( String          label,
                      GridBagConstraints labelConstraints,
                      JComponent         theControl,
                      GridBagConstraints controlConstraints,
                      Boolean            required
                    )
    {
        JLabel           jLabel = null;

        if (labelConstraints != null)
        {
            if (required) {
                jLabel = new RequiredLabel(label);
                this.requiredFields.put(label, true);
            }
            else
                jLabel = new JLabel(label);

        }

        Component subComponent = null;
        // A scroll pane is named through the component it wraps, because the getters read that
        // inner component, not the pane.
        if (theControl instanceof JScrollPane)
        {
            int numberOfComponents = 0;
            numberOfComponents = theControl.getComponentCount();
            assert(numberOfComponents>0);
            // The viewport's view is the component passed to the JScrollPane constructor, here the
            // description area.
            subComponent = ((JScrollPane)theControl).getViewport().getView();
            subComponent.setName(label);
        }
        else
            theControl.setName(label);

        if (jLabel != null)
            this.add(jLabel, labelConstraints);
        // Resolves to Container.add(Component, Object), not to this private overload.
        this.add(theControl, controlConstraints);
    }

    /**
     * buildGUI() :
     * <P>
     * Creates the input fields with their labels and lays them out in this
     * panel.
     */
    private void buildGUI()
            {

        // Two constraint objects are reused for every row. GridBagLayout copies the constraints on
        // each add, so later changes affect only later rows, but settings also carry over: the
        // NONE fill set for the submission type row still applies to the instrument row.
        GridBagConstraints              fieldConstraints = null;
        GridBagConstraints             labelConstraints = null;
        Insets                      itemInset        = null;
        JScrollPane                 scrollPane = null;

        String                      label = null;

        this.gridBagLayout = new GridBagLayout();
        this.setLayout(this.gridBagLayout);

        itemInset = new Insets(2, 5, 2, 5);
        fieldConstraints = new GridBagConstraints();
        fieldConstraints.fill = GridBagConstraints.HORIZONTAL;
        fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
        fieldConstraints.insets = itemInset;
        fieldConstraints.weightx = 1.0;
        fieldConstraints.weighty = 0.0;

        // used for the labels
        labelConstraints = new GridBagConstraints();
        labelConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelConstraints.anchor = GridBagConstraints.WEST;
        labelConstraints.insets = itemInset;
        labelConstraints.weightx = 0.0;
        labelConstraints.weighty = 0.0;

        // Headline text
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 0;
        this.headlineInput = new JTextField();
        this.headlineInput.setColumns(20);
        fieldConstraints.gridx = 1;
        fieldConstraints.gridy = 0;
        label = I18N.getString(FieldsPanel.HEADLINE_TITLE_KEY);
        this.add(label, labelConstraints, this.headlineInput, fieldConstraints, true);

        // Submitter email
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 1;
        this.submitterEmail = new EmailFormattedTextField();
        this.submitterEmail.setColumns(20);
        fieldConstraints.gridx = 1;
        fieldConstraints.gridy = 1;
        label = I18N.getString(FieldsPanel.SUBMITTER_EMAIL_TITLE_KEY);
        this.add(label, labelConstraints, this.submitterEmail, fieldConstraints, true);

        // Submission type - Bug/Enhancement
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 2;
        fieldConstraints.gridx = 1;
        fieldConstraints.gridy = 2;
        // NONE keeps the radio button holder and the instrument combo box at their preferred width
        // instead of stretching across the column.
        fieldConstraints.fill  = GridBagConstraints.NONE;
        JRadioButton bugButton = new JRadioButton("Bug");
        // Bug starts selected, so isEnhancement reports false unless the user switches.
        bugButton.setSelected(true);
        JRadioButton enhButton = new JRadioButton("Enhancement");
        this.submissionTypeHolder = new ButtonGroupPanelControl();
        this.submissionTypeHolder.add(bugButton);
        this.submissionTypeHolder.add(enhButton);

        label = I18N.getString(FieldsPanel.SUBMISSION_TYPE_TITLE_KEY);
        // Setting this panel's name here also renames both buttons through
        // ButtonGroupPanelControl.setName.
        this.add(label, labelConstraints, this.submissionTypeHolder, fieldConstraints, false);

        // Instruments Affected
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 3;
        fieldConstraints.gridx = 1;
        fieldConstraints.gridy = 3;
        this.instrumentInput = new InstrumentComboBox();
        label = I18N.getString(FieldsPanel.INSTRUMENT_SELECTED_TITLE_KEY);
        // Not required, so this row adds no entry to requiredFields.
        this.add(label, labelConstraints, (JComponent)this.instrumentInput, fieldConstraints, false);

        // Description
        labelConstraints.gridx = 0;
        labelConstraints.gridy = 4;
        this.description = new JTextArea();
        this.description.setColumns(40);
        this.description.setRows(10);
        this.description.setLineWrap(true);
        // The description gets its own row: label at row 4 column 0, area at row 5 spanning both
        // columns, and weighty 1.0 gives it the panel's extra height.
        fieldConstraints.gridx = 0;
        fieldConstraints.gridy = 5;
        fieldConstraints.fill = GridBagConstraints.BOTH;
        fieldConstraints.gridwidth = 2;
        fieldConstraints.weightx = 1.0;
        fieldConstraints.weighty = 1.0;
        scrollPane = new JScrollPane(this.description);
        // Lines wrap at the area's width, so horizontal scrolling is never needed.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        label = I18N.getString(FieldsPanel.DESCRIPTION_TITLE_KEY);
        this.add(label, labelConstraints, (JComponent)scrollPane, fieldConstraints, false);

    }

    /**
     * init() :
     * <P>
     * Initializes the J* components that make up this panel. Calls buildGUI as
     * well (Order of init and buildGUI calls is important for this panel).
     */
    private void init()
    {
        // This must be done before any additions are made
        this.requiredFields = new Hashtable<String, Boolean>();

        // The key is OBSERVED_INSTRUMENT_MAP, a dot, then the instrument name as returned, with no
        // case change.
        String lookupName = new StringBuilder(FieldsPanel.OBSERVED_INSTRUMENT_MAP ).append(".").append( Global.getInstrumentName() ).toString();
        this.observedInstrument = I18N.getString(lookupName);
       	// Runs last, after requiredFields exists, so the panel is fully laid out when the
       	// constructor returns.
       	this.buildGUI();
    }

}
