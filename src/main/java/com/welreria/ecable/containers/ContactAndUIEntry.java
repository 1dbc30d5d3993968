/*
 * Pairs an ECData contact with its ECDataUI and keeps per-entry state flags: whether a conductor
 * is connected, whether a UI exists, whether the contact is internal and whether it is inactive.
 * Two public flags mark that signal or BOM graphics must be redrawn. getCopy builds a separate
 * entry by copying both halves and the four state flags, and leaves the two modified flags at
 * false.
 */
package com.welreria.ecable.containers;

import com.welreria.ecable.containers.components.ECDataUI;
import com.welreria.ecable.containers.data.ECData;

public class ContactAndUIEntry
{
    private ECData contact = null;
    private ECDataUI ui = null;
    private boolean conductorConnected = false; //Default
    /**
     * Starts true, so an entry reports a UI until setUIExist(false) is called.
     */
    private boolean uiExist = true;

    private boolean internalContact = false;

    private boolean inactive = false;

    //Signals to indicate that graphics need to be updated
    public boolean flag_modified_signal = false; //Signal Name, Number/Id, Style
    public boolean flag_modified_bom = false; //Connector and Ferrule

    public ContactAndUIEntry(){
    }

    /**
     * Either argument may be null, and getCopy keeps a null half null.
     */
    public ContactAndUIEntry(ECData contact,ECDataUI ui){
        this.contact = contact;
        this.ui = ui;
    }

    public ECData getContact(){
        return contact;
    }

    public ECDataUI getCompContact(){
        return ui;
    }

    public void setData(ECData contact, ECDataUI ui){
        this.contact = contact;
        this.ui = ui;
    }

    public void setUIExist(boolean uiExist)
    {
        this.uiExist = uiExist;
    }

    public boolean isUIExist(){
        return uiExist;
    }

    public boolean isInactive()
    {
        return inactive;
    }

    public void setInactive(boolean inactive)
    {
        this.inactive = inactive;
    }

    public void setIsConductorConnected(boolean conductorConnected)
    {
        this.conductorConnected = conductorConnected;
    }

    public boolean isConductorConnected()
    {
        return conductorConnected;
    }


    public boolean isInternalContact()
    {
        return  internalContact;
    }

    public void setIsInternalContact(boolean internalContact)
    {
        this.internalContact = internalContact;
    }

    /**
     * Copies the contact and the UI through their own getCopy methods, then replays the four state
     * flags onto the new entry. flag_modified_signal and flag_modified_bom are not carried over.
     */
    public ContactAndUIEntry getCopy(){
        ECData dataCopy = null;
        ECDataUI uiCopy = null;

        if(contact != null){
            dataCopy = contact.getCopy();
            // The library-data state is set on the copy from the source contact, not left to what
            // ECData.getCopy produces.
            dataCopy.setIsLibData(contact.isLibraryData());  //Important, set initial state
        }

        if(ui != null){
            uiCopy = ui.getCopy();
        }

        ContactAndUIEntry copy = new ContactAndUIEntry(dataCopy,uiCopy);
        copy.setIsConductorConnected(conductorConnected);
        copy.setUIExist(uiExist);
        copy.setIsInternalContact(internalContact);
        copy.setInactive(inactive);

        return copy;
    }

    public String toString(){
        return "contact: " + contact + " ui: " + ui;
    }
}
