package com.caldevel.utilis;

/**
 * Button callback of Utility's alert dialogs.
 */
public interface DialoInterfaceClickListner {
    /**
     * Implementers get isOk and Onclick exactly as the dialog's buttons pass them.
     */
    void onclick(boolean isOk, String Onclick);
}
