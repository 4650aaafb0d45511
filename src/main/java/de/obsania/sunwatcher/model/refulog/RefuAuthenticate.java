/*
 * Holds four account values: three strings and a boolean. The fields start with capitals, so each
 * setter assigns by the bare field name without this. IsAdmin reads false until setIsAdmin is
 * called.
 */
package de.obsania.sunwatcher.model.refulog;

/**
 * Model class
 */
public class RefuAuthenticate
{
    private String FirstName;
    private boolean IsAdmin;
    private String LastName;
    private String Username;
    
    public String getFirstName() {
        return FirstName;
    }
    
    public void setFirstName(String firstName) {
        FirstName = firstName;
    }
    
    public boolean getIsAdmin() {
        return IsAdmin;
    }
    
    public void setIsAdmin(boolean isAdmin) {
        IsAdmin = isAdmin;
    }
    
    public String getLastName() {
        return LastName;
    }
    
    public void setLastName(String lastName) {
        LastName = lastName;
    }
    
    public String getUsername() {
        return Username;
    }
    
    public void setUsername(String username) {
        Username = username;
    }
}
