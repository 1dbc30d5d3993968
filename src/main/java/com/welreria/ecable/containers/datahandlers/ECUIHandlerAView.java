/*
 * Builds a diagram UI handler in one of three ways: with a fresh random id, with a caller-given
 * id, or restored from an XDO through a data handler. Each constructor creates an ECUIManager that
 * shares this handler's single RelationHandlerUI. The first two then set up the file entry, while
 * the XDO path loads its state through fromXDO instead.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.components.managers.ECUIManager;
import com.welreria.ecable.containers.RelationHandlerUI;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.FileEntryXDO;

import java.util.UUID;

public class ECUIHandlerAView extends ECUIHandler{
    private RelationHandlerUI relationHandler = new RelationHandlerUI();
    public ECUIHandlerAView(){
        // A random UUID with its hyphens stripped gives a 32-character hex id.
        uid = UUID.randomUUID().toString().replace("-", "");
        uiManager = new ECUIManager(uid, null, relationHandler);

        initFileEntry();
    }
    public ECUIHandlerAView(String uid){
        uiManager = new ECUIManager(uid, null, relationHandler);

        // The manager above already received the argument as passed, so the null check only
        // affects this handler's own uid field.
        if (uid == null){
            this.uid = UUID.randomUUID().toString().replace("-", "");
        }
        else{
            this.uid = uid;
        }

        initFileEntry();
    }
    public ECUIHandlerAView(BaseXDO xdo, FileEntryXDO fe, ECDataHandler dataHandler){
        this.dataHandler = dataHandler;
        uiManager = new ECUIManager(uid, dataHandler,relationHandler);

        // Without a data handler nothing is loaded, and the given file entry only replaces the
        // current one when it is not null.
        if (dataHandler != null){
            fromXDO(xdo);

            if (fe != null){
                this.fe = fe;
            }
        }
        else{
            System.out.println("Failed to initialise diagram from XDO, data handler is NULL");
        }
    }
}
