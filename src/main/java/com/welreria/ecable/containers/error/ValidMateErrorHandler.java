/*
 * Checks whether one connector can mate with each item in a list, taking the connector from bundle
 * key ec_data and the list from ec_data_list. Each item can produce several ValidMateError
 * entries, but an item at fault is added only once to the revalidation list. Returns null when the
 * bundle is null or the inputs have the wrong types, and an empty list when valid inputs show no
 * problems.
 */
package com.welreria.ecable.containers.error;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;
import com.sparescripts.utils.Bundle;
import com.sparescripts.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The first input parameter should be ECDataConnector to mate against,
 * the second input parameter should be a list of ECData with components
 * that should be checked against the first (Must be connectors)
 * Appears in the following FORMAT
 * BundleID.ec_data, ECDataConnector
 * BundleID.ec_data_list, ECData list
 */
public class ValidMateErrorHandler extends ErrorCheckHandler{

    public ValidMateErrorHandler(){
        super();
    }

    private void addToList(Object data, List<Object> list){
        // A null revalidation list turns off collection without failing, and the contains check
        // stops an item that fails several checks from being listed twice.
        if (data == null || list == null){
            return;
        }

        if (!list.contains(data)){
            list.add(data);
        }
    }

    public List<AbstractError> performErrorCheck(Bundle bundle, List<Object> revalidationList){
        if (bundle == null){
            return null;
        }

        Object src = bundle.get("ec_data");
        Object dlist = bundle.get("ec_data_list");

        List<AbstractError> errorList = null;

        // Both inputs must pass these tests; otherwise errorList stays null and null is returned.
        if (src instanceof ECDataConnector && GeneralUtils.checkIfValidArrayList(dlist, ECData.class)){
            ECDataConnector con = (ECDataConnector)src;
            List<ECData> list = (ArrayList<ECData>)dlist;
            errorList = new ArrayList<AbstractError>();

            // children of type 8 are the contacts
            int cNum = con.getNumberOfChildrensOfType(ECDataTypes.CONTACT);

            for (ECData toCheck: list){
                // type 7 is a connector; connector types 1 and 2 may not mate with themselves, 3 may not mate with 1 or 2
                if (toCheck.getType() == ECDataTypes.CONNECTOR){
                    ECDataConnector dcon = (ECDataConnector)toCheck;
                    // For example, con type 3 against an item of type 1 gives one error, while 1
                    // against 2 or 3 against 3 gives none; any other type on the item side never
                    // fails this test.
                    if (dcon.getConnectorType() == 1){
                        if (con.getConnectorType() == 1 || con.getConnectorType() == 3){
                            String errorMsg = "Connector subtypes may not be mated: " + con.getName() + "(" +con.getConnectorTypeString() + ") - " + dcon.getName() + "(" +dcon.getConnectorTypeString() + ")";
                            errorList.add(new ValidMateError(con, toCheck, errorMsg, "Mate Not Valid"));
                            addToList(toCheck, revalidationList);
                        }
                    }
                    else if (dcon.getConnectorType() == 2){
                        if (con.getConnectorType() == 2 || con.getConnectorType() == 3){
                            String errorMsg = "Connector subtypes may not be mated: " + con.getName() + "(" +con.getConnectorTypeString() + ") - " + dcon.getName() + "(" +dcon.getConnectorTypeString() + ")";
                            errorList.add(new ValidMateError(con, toCheck, errorMsg, "Mate Not Valid"));
                            addToList(toCheck, revalidationList);
                        }
                    }
                    else if (dcon.getConnectorType() == 3){
                        if (con.getConnectorType() == 2 || con.getConnectorType() == 1){
                            String errorMsg = "Connector subtypes may not be mated: " + con.getName() + "(" +con.getConnectorTypeString() + ") - " + dcon.getName() + "(" +dcon.getConnectorTypeString() + ")";
                            errorList.add(new ValidMateError(con, toCheck, errorMsg, "Mate Not Valid"));
                            addToList(toCheck, revalidationList);
                        }
                    }

                    // Checked separately from the subtype rule, so con type 1 with 4 contacts
                    // against an item of type 1 with 6 gives two errors, the second reading "(4) -
                    // (6)".
                    int dcNum = dcon.getNumberOfChildrensOfType(ECDataTypes.CONTACT);
                    if (dcNum != cNum){
                        String errorMsg = "Number of contacts does not match: " + con.getName() + "(" +cNum + ") - " + dcon.getName() + "(" +dcNum + ")";
                        errorList.add(new ValidMateError(con, toCheck, errorMsg, "Mate Not Valid"));
                        addToList(toCheck, revalidationList);
                    }
                }
                else{
                    // A non-connector gets one error and skips the contact count check.
                    String msg = "Component "+toCheck+" is not a connector.";
                    errorList.add(new ValidMateError(con, toCheck, msg, "Mate Not Valid"));
                    addToList(toCheck, revalidationList);
                }
            }
        }

        return errorList;
    }
}
