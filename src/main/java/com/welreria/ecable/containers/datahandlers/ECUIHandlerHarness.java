/*
 * Harness variant of the UI handler, whose constructors pass straight to the base class. It
 * reports the file extension "ecdh" and handler type 2, and supplies an ECUIBuilderHarness as its
 * UI builder.
 */
package com.welreria.ecable.containers.datahandlers;

import com.welreria.ecable.utils.ECUIBuilder;
import com.welreria.ecable.utils.ECUIBuilderHarness;
import com.onemileup.common.xdo.BaseXDO;
import com.shared.xdo.FileEntryXDO;

/**
 * Single instance of the UIHandler
 * Used to display a Harness
 */
public class ECUIHandlerHarness extends ECUIHandler{
    public ECUIHandlerHarness(){
        super();
    }
    public ECUIHandlerHarness(String uid){
        super(uid);
    }

    public ECUIHandlerHarness(BaseXDO xdo, FileEntryXDO fe, ECDataHandler dataHandler){
        super(xdo, fe, dataHandler);
    }

    public String getFileExt(){
        return "ecdh";
    }

    protected ECUIBuilder initUIBuilder(){
        return new ECUIBuilderHarness();
    }

    public int getUIHandlerType(){
        return 2;
    }
}
