/*
 * Carries a list of objects through a drag inside the same JVM. It offers exactly one JVM-local
 * object flavor, so the list reference itself is handed over.
 */
package com.welreria.ecable.containers.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

public class ECDataTransferable implements Transferable {
	/**
	 * The flavor uses the JVM-local object MIME type, so data in this flavor is only usable by
	 * receivers in the same running JVM.
	 */
	public static final DataFlavor ECDataDataFlavor = new DataFlavor(
			DataFlavor.javaJVMLocalObjectMimeType, "Object_array");

	private List<Object> dataList = null;

	public ECDataTransferable(List<Object> list) {
		dataList = list;
	}

	public List<Object> getData() {
		return dataList;
	}


	public DataFlavor[] getTransferDataFlavors() {
		DataFlavor[] flavors = { ECDataDataFlavor };
		return flavors;
	}

	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return flavor.equals(ECDataDataFlavor);
	}

	/**
	 * Returns the stored list whatever flavor is asked for, so this body never throws
	 * UnsupportedFlavorException.
	 */
	public List<Object> getTransferData(DataFlavor flavor)
			throws UnsupportedFlavorException, IOException {
		return dataList;
	}
}
