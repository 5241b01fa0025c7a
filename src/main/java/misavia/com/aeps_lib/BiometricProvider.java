/*
 * Holds one biometric provider option: an id, a display name, an optional value, a selected flag
 * and an integer format.
 */
package misavia.com.aeps_lib;

public class BiometricProvider {
    /**
     * Defaults to 0 and changes only through setBiometricFormat.
     */
    private  int biometricFormat=0;

    private String id;
    private String display_name;
    private String value;
    /**
     * Boxed flag that starts false; the four-argument constructor can set it to null.
     */
    private Boolean selected=false;

    /**
     * Leaves value null and selected false.
     */
    public BiometricProvider(String id, String display_name) {
        this.id = id;
        this.display_name = display_name;
    }


    public BiometricProvider(String id, String display_name, String value, Boolean selected) {
        this.id = id;
        this.display_name = display_name;
        this.value = value;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name accessors read and write display_name.
     */
    public String getName() {
        return display_name;
    }

    public void setName(String name) {
        display_name = name;
    }

    public String getValue() {
        return value;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }


    public int getBiometricFormat() {
        return biometricFormat;
    }

    public void setBiometricFormat(int biometricFormat) {
        this.biometricFormat = biometricFormat;
    }
}
