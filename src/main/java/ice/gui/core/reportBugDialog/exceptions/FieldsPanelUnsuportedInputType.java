package ice.gui.core.reportBugDialog.exceptions;

import ice.swing.exceptions.ICESwingBaseException;
import ice.util.I18N;

import java.text.MessageFormat;

import javax.swing.JComponent;

/**
 *<p>
 *Title: FieldsPanelUnsuportedInputType</p>
 *<p>
 *Description: Thrown if an unsupported type of data
 *is fed to a method of FieldsPanel and cannot be handled</p>
 */

public class FieldsPanelUnsuportedInputType
    extends ICESwingBaseException {

  /**
   * Declaration of the serial version UID.
   */
  static final long serialVersionUID = 1L;

  /**
   * Instance variable for holding the unsupported input type.
   */
  protected JComponent unsuportedInputType = null;

  /*
   * Localization Constants
   */

  /**
   * Key string for the message for this exception.
   */
  private static final String MESSAGE_KEY =
      "ice.gui.core.reportBugDialog.exceptions."
      + "fieldsPanelUnsuportedInputType.message";

  /**
   * Key string for the title for this exception.
   */
  public static final String TITLE_KEY =
      "ice.gui.core.reportBugDialog.exceptions."
      + "fieldsPanelUnsuportedInputType.title";

  /**
   * Class constructor with
   * @param theField JComponent - The unsupported input
   */
  public FieldsPanelUnsuportedInputType(JComponent theField) {
    // theField must not be null, because getMessage() reads its class. The private constructors
    // never set it, and no code in this class calls them.
    super();
    unsuportedInputType = theField;
  }

  // The rest of the constructors are private
  private FieldsPanelUnsuportedInputType() {
    super();
  }

  private FieldsPanelUnsuportedInputType(String message,
                                         Throwable cause) {
    super(message, cause);
  }

  private FieldsPanelUnsuportedInputType(String message) {
    super(message);
  }

  private FieldsPanelUnsuportedInputType(Throwable cause) {
    super(cause);
  }

  /**
   * Overrides the toString() Object method.
   * @return The instance converted to a String
   */
  public String toString() {
    // Returns only the localized message, without the class-name prefix that Throwable.toString()
    // would add.
    return this.getMessage();
  }

  /**
   * Overrides the getMessage() Throwable method.
   * @return The message of the instance
   */
  public String getMessage() {
    String returnValue = null;

    String className = null;
    String message = null;

    className = unsuportedInputType.getClass().getName();
    message = I18N.getString(MESSAGE_KEY);
    // The runtime class name of the component fills argument {0} of the localized pattern. For
    // example, a JSlider supplies "javax.swing.JSlider".
    returnValue = MessageFormat.format(message, className);

    return returnValue;
  }
}
