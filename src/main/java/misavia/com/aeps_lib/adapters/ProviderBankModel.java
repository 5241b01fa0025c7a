/*
 * Holds one bank's id, name, logo URL and selection flag; only the flag can change after
 * construction, through setSelected.
 */
package misavia.com.aeps_lib.adapters;

public class ProviderBankModel {
    long bankId = 0;
    String bankName = "";
    String bankLogoUrl = "";
    boolean isSelected = false;

    /**
     * The int id is widened into the long field, so callers can only pass ids that fit in an int.
     */
    public ProviderBankModel(int bankId, String bankName, String bankLogoUrl, boolean isSelected) {
        this.bankId = bankId;
        this.bankName = bankName;
        this.bankLogoUrl = bankLogoUrl;
        this.isSelected = isSelected;
    }

    /**
     * Returns bankId, since the class keeps no separate provider id.
     */
    public long getProviderId() {
        return bankId;
    }

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
