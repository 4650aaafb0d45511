/*
 * Holds four user values: id as a Number, image and user_name as strings, and is_superuser as a
 * boolean. The accessors keep the underscored field names. The Number and the strings start null,
 * and the boolean starts false.
 */
package de.obsania.sunwatcher.model.pvlog.plantinfo;

/**
 * Model class for PV Log.
 */
public class User
{
    private Number id;
    private String image;
    private boolean is_superuser;
    private String user_name;
    
    public Number getId() {
        return id;
    }
    
    public void setId(Number id) {
        this.id = id;
    }
    
    public String getImage() {
        return image;
    }
    
    public void setImage(String image) {
        this.image = image;
    }
    
    /**
     * This boolean getter uses a get prefix, not is.
     */
    public boolean getIs_superuser() {
        return is_superuser;
    }
    
    public void setIs_superuser(boolean is_superuser) {
        this.is_superuser = is_superuser;
    }
    
    public String getUser_name() {
        return user_name;
    }
    
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
