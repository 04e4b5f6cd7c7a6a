package ice.util;

import java.text.MessageFormat;

import javax.mail.MessagingException;

public class BugEmailer {
    /**
     * Created on the first getReference call and returned on every later call.
     */
    private static BugEmailer reference = null;
    //indices into the formatting message arguments
    private static final int HEADLINE_INDEX = 0;
    private static final int SUBMITTER_EMAIL_INDEX = 1;
    private static final int INSTRUMENT_OBSERVED_INDEX = 2;
    private static final int INSTRUMENT_SELECTED_INDEX = 3;
    private static final int SUMBISSION_TYPE_INDEX = 4;
    private static final int DESCRIPTION_INDEX = 5;
    private static final String MESSAGE_TO_KEY = "ice.utilBugEmailer.sentBugTo";
    private static final String MESSAGE_FROM_KEY = "ice.utilBugEmailer.bugFrom";
    private static final String MESSAGE_SUBJECT_KEY = "ice.utilBugEmailer.subject";
    private static final String MESSAGE_KEY = "ice.utilBugEmailer.message";
    String sentBugTo = null;
    String bugFrom = null;
    String subject = null;
    
    /** Private singleton constructor */
    private BugEmailer() {
        init();
    }
   
    /**
     * Address and subject strings are read once, when the singleton is built, and reused for every
     * report.
     */
    private void init() {
        sentBugTo = I18N.getString(MESSAGE_TO_KEY);
        bugFrom = I18N.getString(MESSAGE_FROM_KEY);
        subject = I18N.getString(MESSAGE_SUBJECT_KEY);
    }
    /**
     * Access to the BugEmailer singleton.
     * @return the BugEmailer singleton.
     */
    public static BugEmailer getReference(){
        if (reference == null){
            reference = new BugEmailer();
        }
        return reference;
    }
    
    /**
     * The submission type goes into the message as text: "1" for an enhancement, "0" otherwise.
     */
    private String isEnhancementAsString(boolean isEnhancement) {
        int enhancementAsInt;
        
        if (isEnhancement) {
            enhancementAsInt = 1;
        } else {
            enhancementAsInt = 0;
        }
        
        return Integer.toString(enhancementAsInt);
    }
    
    /**
     * Email a properly formated bug report
     * @param headline
     * @param submitterEmail
     * @param isEnhancement if true then this bug is a request for an 
     * enhancement.
     * @param observedInstrument the instrument that look a wrong
     * @param affectedInstrument the instrument that needs to be fixed
     * @param description detailed description of problem.
     * @throws MessagingException 
     */
    public void emailBug(String headline, 
                     String submitterEmail,
                     boolean isEnhancement,
                     String observedInstrument,
                     String affectedInstrument,
                     String description) throws MessagingException{
        
        String body = null;
        // Six slots, one for each index constant 0 to 5, filling the pattern's {0} to {5} in that
        // order.
        String [] messageArgs = new String[6];
        SimpleMailer simpleMailer = null;
        MessageFormat messageFormat = null;
        
        messageArgs[HEADLINE_INDEX] = headline;
        messageArgs[SUBMITTER_EMAIL_INDEX] = submitterEmail;
        messageArgs[INSTRUMENT_OBSERVED_INDEX] = observedInstrument;
        messageArgs[INSTRUMENT_SELECTED_INDEX]= affectedInstrument;
        messageArgs[SUMBISSION_TYPE_INDEX]= isEnhancementAsString(isEnhancement);
        messageArgs[DESCRIPTION_INDEX]= description;
        
        body = I18N.getString(MESSAGE_KEY);
        
        // The localized body is a MessageFormat pattern, so single quotes in it act as quoting.
        messageFormat = new MessageFormat(body);
        body = messageFormat.format(messageArgs);
        
        simpleMailer = SimpleMailer.getReference();
        
        // Any MessagingException from sending goes straight to the caller.
        simpleMailer.mail(sentBugTo, bugFrom, subject, body);
        
    }
    
}
