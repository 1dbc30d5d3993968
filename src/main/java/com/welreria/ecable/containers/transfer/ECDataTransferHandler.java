/*
 * Swing drag source that wraps a fixed list of objects in an ECDataTransferable when a drag
 * starts. It calls notifyGlobalDND(true) as the transferable is created and notifyGlobalDND(false)
 * when the export is done.
 */
package com.welreria.ecable.containers.transfer;

import com.sparescripts.swing.components.flex.FlexTransferHandler;

import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/*
 * This class responds to TransferHandler-derived drag/drop 
 *
 */
public class ECDataTransferHandler extends FlexTransferHandler {

	List<Object> objList = null;

	public ECDataTransferHandler(List<Object> list) {
		if (list != null)
			this.objList = list;
	}
	
    public int getSourceActions(JComponent c) {
        return  TransferHandler.COPY_OR_MOVE;
    }

	protected Transferable createTransferable(JComponent c) {
		// The result stays null when the constructor got a null list, and the global drag flag is
		// still switched on.
		ECDataTransferable t = null;
		if (objList != null) {
		  t = new ECDataTransferable(objList);
		}
		notifyGlobalDND(true);
		return t;
	}

	
	protected void exportDone(JComponent c, Transferable t, int action) {
		notifyGlobalDND(false);
	}
	
}
