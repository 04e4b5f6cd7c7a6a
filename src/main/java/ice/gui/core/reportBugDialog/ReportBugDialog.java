package ice.gui.core.reportBugDialog;

import ice.gui.core.IceDialog;
import ice.gui.core.reportBugDialog.exceptions.FieldsPanelUnsuportedInputType;
import ice.swing.exceptions.EmptyRequiredFieldsException;
import ice.util.BugEmailer;
import ice.util.I18N;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.mail.MessagingException;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Single open bug report dialog, with the fields panel above the control buttons. getInstance
 * creates it, and closeDialog releases it.
 */
public class ReportBugDialog extends IceDialog implements ActionListener
{
	private static final String  TITLE_KEY            	= "ice.gui.core.reportBugDialog.title";
	protected static final String  SUBMISSION_ERROR_TITLE_KEY = "ice.gui.core.reportBugDialog.submisionError.title";
	protected static final String  SUBMISSSION_ERROR_MESSAGE  = "ice.gui.core.reportBugDialog.submisionError.message";
	protected static final String  INCOMPLETE_FORM_TITLE = "ice.gui.core.reportBugDialog.incompleteFromError.title";

	private static final long serialVersionUID = 1L;
	/**
	 * Cleared by closeDialog, so the next getInstance builds a fresh, empty form.
	 */
	private static ReportBugDialog  instance = null;

	private ControlsPanel     		controlPanel  = null;
	private FieldsPanel       		fieldsPanel   = null;


	/**
	 * Constructor for ReportBugDialog
	 *
	 * @throws HeadlessException .
	 */
	private ReportBugDialog()
	throws HeadlessException
	{
		super();
		this.init();
	}
	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Frame owner)
	throws HeadlessException
	{
		super(owner);
		this.init();
	}
	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Dialog owner)
	throws HeadlessException
	{
		super(owner);
		this.init();
	}

	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param modal
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Frame owner, boolean modal)
	throws HeadlessException
	{
		super(owner, modal);
		this.init();
	}
	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param title
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Frame owner, String title)
	throws HeadlessException
	{
		super(owner, title);
		this.init();
	}
	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param modal
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Dialog owner, boolean modal)
	throws HeadlessException
	{
		super(owner, modal);
		this.init();
	}

	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param title
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Dialog owner, String title)
	throws HeadlessException
	{
		super(owner, title);
		this.init();
	}
	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param title
	 * @param modal
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Frame owner, String title, boolean modal)
	throws HeadlessException
	{
		// This and the remaining constructors do not call init, so no panels or title are set up.
		super(owner, title, modal);
	}

	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param title
	 * @param modal
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(Dialog owner, String title, boolean modal)
	throws HeadlessException
	{
		super(owner, title, modal);
	}
	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param title
	 * @param modal
	 * @param gc
	 */
	private ReportBugDialog(
			Frame owner,
			String title,
			boolean modal,
			GraphicsConfiguration gc)
	{
		super(owner, title, modal, gc);
	}

	/**
	 * Constructor for ReportBugDialog
	 *
	 * @param owner
	 * @param title
	 * @param modal
	 * @param gc
	 * @throws HeadlessException .
	 */
	private ReportBugDialog(
			Dialog owner,
			String title,
			boolean modal,
			GraphicsConfiguration gc)
	throws HeadlessException
	{
		super(owner, title, modal, gc);
	}

	private void init()
	{
		GridBagLayout         gridBagLayout      = new GridBagLayout();
		GridBagConstraints    gridBagConstrants  = new GridBagConstraints();
		Insets                insets    = null;
		String                string    = null;

		this.setLayout(gridBagLayout);

		insets = new Insets(10, 0,  0, 0);
		gridBagConstrants = new GridBagConstraints();
		gridBagConstrants.fill = GridBagConstraints.BOTH;
		gridBagConstrants.anchor = GridBagConstraints.WEST;
		gridBagConstrants.weightx = 1.0;
		gridBagConstrants.weighty = 1.0;
		gridBagConstrants.insets = insets;

		string = I18N.getString(ReportBugDialog.TITLE_KEY);
		this.setTitle(string);

		// Create the fields panel for the dialog presented at the top
		this.fieldsPanel = new FieldsPanel();

		gridBagConstrants.gridx = 0;
		gridBagConstrants.gridy = 0;
		gridBagConstrants.anchor = GridBagConstraints.NORTHWEST;
		this.add(this.fieldsPanel, gridBagConstrants);

		// actionPerformed matches action commands against the localized submit and cancel titles,
		// so the buttons' commands must equal those texts.
		this.controlPanel = new ControlsPanel(this);

		// Changing the shared Insets here does not move the fields panel, because add copied its
		// constraints, insets included.
		insets.top     = 0;
		insets.bottom = 10;
		gridBagConstrants.gridx = 0;
		gridBagConstrants.gridy = 1;
		gridBagConstrants.anchor = GridBagConstraints.SOUTHEAST;
		gridBagConstrants.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstrants.weighty = 0.0;
		this.add(this.controlPanel, gridBagConstrants);

		// pack runs before setResizable(false), fixing the dialog at its preferred size.
		this.pack();
		this.setResizable(false);
	}

	/**
	 * Every field is read before anything is sent, so an empty required field throws
	 * EmptyRequiredFieldsException to the caller and no email goes out. An unsupported input or a
	 * mail failure is shown in an error dialog and not rethrown.
	 *
	 * @return whether the report was mailed
	 */
	protected boolean sendRequest() throws EmptyRequiredFieldsException
	{
		try {
			String                headline          = null;
			String                submitterEmail    = null;
			String                affectedInstrument = null;
			String                obsInstrument	= null;
			String                description       = null;
			BugEmailer			  bugEmailer		= null;
			boolean				  isEnhancement = false;

			// Fields are read in this order, so the first empty required field in this order is
			// the one reported.
			headline          = this.fieldsPanel.getHeadline();
			submitterEmail    = this.fieldsPanel.getSubmitterEmail();
			affectedInstrument       = this.fieldsPanel.getAffectedInstrument();
			description       = this.fieldsPanel.getDescription();
			obsInstrument     = this.fieldsPanel.getObservedInstrument();
			isEnhancement 	  = this.fieldsPanel.isEnhancement();

			bugEmailer = BugEmailer.getReference();
			bugEmailer.emailBug(headline, submitterEmail, isEnhancement, obsInstrument, affectedInstrument, description);
			return true;
		}
		catch ( FieldsPanelUnsuportedInputType e)
		{
			String        title   = null;
			String        message = null;

			title = I18N.getString("ice.gui.core.reportBugDialog.exceptions.fieldsPanelUnsuportedInputType.title");
			message = e.getMessage();
			this.throwErrorDialog(title, message);
		}
		catch (MessagingException mex)
		{
			String        title   = null;
			String        message = null;

			title = I18N.getString(ReportBugDialog.SUBMISSION_ERROR_TITLE_KEY);
			message = I18N.getString(ReportBugDialog.SUBMISSSION_ERROR_MESSAGE);
			this.throwErrorDialog(title, message);

		}
		return false;
	}

	protected void processSubmit()
	{
		String            title             = null;
		try {
			// The dialog stays open with its contents when the report could not be sent.
			if (this.sendRequest())
				this.closeDialog();
		}
		catch ( EmptyRequiredFieldsException e)
		{
			JComponent missingFieldComponent = null;

			title = I18N.getString(ReportBugDialog.SUBMISSION_ERROR_TITLE_KEY);
			this.throwErrorDialog(title,  e.toString());
			missingFieldComponent = e.getRequiredComponent();
			// Focus moves to the missing field and the dialog stays open for correction.
			missingFieldComponent.grabFocus();
		}
		return;
	}

	protected void processCancel()
	{
		this.closeDialog();
		return;
	}

	protected void closeDialog()
	{
		// The instance is cleared after dispose, so a later getInstance does not return the
		// disposed dialog.
		this.dispose();
		ReportBugDialog.instance = null;
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		String                theActionCommand = null;
		String                submitAction = null;
		String                cancelAction = null;
		// A null action command is ignored, as is any command other than the two titles.
		submitAction = I18N.getString("ice.gui.core.reportBugDialog.controlsPanel.submitButton.title");
		cancelAction = I18N.getString("ice.gui.core.reportBugDialog.controlsPanel.cancelButton.title");
				theActionCommand = actionEvent.getActionCommand();
		if (theActionCommand != null)
		{
			if (theActionCommand.compareTo(submitAction) == 0)
				this.processSubmit();

			else if (theActionCommand.compareTo(cancelAction) == 0)
				this.processCancel();
		}
	}

	public static ReportBugDialog getInstance(JFrame parent)
	{
		// parent is used only when no dialog is open. Later calls reuse the existing dialog and
		// just make it visible again.
		if (ReportBugDialog.instance == null)
		{
			ReportBugDialog.instance = new ReportBugDialog (parent);
			ReportBugDialog.instance.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			// Closing the window releases the instance too, as Cancel does.
			ReportBugDialog.instance.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					((ReportBugDialog) e.getWindow()).closeDialog();
				}
			});
			ReportBugDialog.instance.centerOnParent();
		}
		ReportBugDialog.instance.setVisible(true);
		return(ReportBugDialog.instance);
	}

}
