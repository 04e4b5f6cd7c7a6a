/*
 * Combo box of localized instrument names that preselects the entry mapped from the running
 * instrument and turns the chosen entry into the instrument text put into a bug report. FillFrom
 * fills the list and picks the default; getInstrumentAffectedBugString maps the current selection
 * through a second key table.
 */
package ice.gui.core.reportBugDialog;

import ice.Controller;
import ice.data.tas.bt7.Instrument;
import ice.swing.FillFromComboBox;
import ice.util.I18N;

public class InstrumentComboBox extends FillFromComboBox
{
    private static final long serialVersionUID = 1L;
    private static final String ITEM_PATH_KEY = "ice.gui.core.reportBugDialog.instrumentComboBox.item";
    private static final String DEFAULT_INSTRUMENT_AFFECTED_PATH_KEY = "ice.gui.core.reportBugDialog.instrumentComboBox.Default";
    private static final String INSTRUMENT_AFFECTED_MAP_PATH_KEY = "ice.gui.core.reportBugDialog.instrumentComboBox.instrumentAffectedMap";

    /*
      * (non-Javadoc)
      *
      * @see ice.swing.FillFromComboBox ()
      */
    @Override
    public void FillFrom()
    {
        Instrument instrument = null;
        Controller controller = null;
        String theItem = null;
        String instrumentName = null;

        // Items are read from numbered keys until the first undefined one
        for(int i=0;
            ;
            i++)
        {
           // The index is appended with no separator, giving keys like ITEM_PATH_KEY0,
           // ITEM_PATH_KEY1; if the first key is already undefined the box gets no items.
           theItem = I18N.getString(new StringBuilder(InstrumentComboBox.ITEM_PATH_KEY ).append(i).toString());
           if (theItem.compareTo("undefined") != 0)
               this.addItem(theItem);
           else
                break;
        }

        controller = Controller.getReference();
        instrument = controller.getInstrument();
        instrumentName = instrument.getName();

        if (instrumentName != null)
        {
            String mappedName = null;
            // Lowercased before lookup, so default-selection keys must end in lowercase names; a
            // null name skips preselection.
            instrumentName = instrumentName.toLowerCase();
            mappedName = I18N.getString(new StringBuilder(InstrumentComboBox.DEFAULT_INSTRUMENT_AFFECTED_PATH_KEY ).append( "." ).append( instrumentName).toString());
            // The text undefined marks a missing mapping, which leaves the selection as filled.
            if (mappedName.compareTo("undefined") != 0)
                this.setSelectedItem(mappedName);
        }
    }

    public String getInstrumentAffectedBugString()
    {
        String affectedInstrumentName = null;
        String lookupName = null;
        affectedInstrumentName = (String)this.getSelectedItem();
        // The displayed item text becomes the key suffix, so each item needs an entry under
        // INSTRUMENT_AFFECTED_MAP_PATH_KEY.
        lookupName = new StringBuilder(InstrumentComboBox.INSTRUMENT_AFFECTED_MAP_PATH_KEY ).append( "." ).append( affectedInstrumentName).toString();

        affectedInstrumentName = I18N.getString(lookupName);

        return (affectedInstrumentName);
    }
}
