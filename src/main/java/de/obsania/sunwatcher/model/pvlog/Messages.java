package de.obsania.sunwatcher.model.pvlog;

/**
 * Message entry from PV Log; a failed call carries the error text here.
 */
public class Messages
{
    private boolean success;
    private String message;
    
    public boolean wasSuccessful() {
        return success;
    }
    
    public String getMessageText() {
        return message;
    }
}
