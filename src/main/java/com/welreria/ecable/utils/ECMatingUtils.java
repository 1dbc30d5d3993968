/*
 * Decides whether two connectors can mate, returning 1 on success or one of the status codes.
 * Checks run in order: both present, same family, complementary connector types, then equal
 * contact-row counts with each positional pair accepted. Example types: HEADER with CABLE passes,
 * BOTH with BOTH passes, CABLE with CABLE fails; a conn2 type outside 1 to 3 skips the type check.
 */
package com.welreria.ecable.utils;

import com.welreria.ecable.constants.ECDataTypes;
import com.welreria.ecable.containers.data.ECData;
import com.welreria.ecable.containers.data.ECDataConnector;

import java.util.List;

public class ECMatingUtils {
	
	public static final int STATUS_ERROR_CONNECTOR_TYPE = 192;
	public static final int STATUS_ERROR_CONTACTS_NUMBER = 193;
	public static final int STATUS_ERROR_VALID_MATE = 194;	
	public static final int STATUS_ERROR_CONNECTION_PAIRED = 195;
	public static final int STATUS_ERROR_CONTACTS_IN_USE = 196;
	
	public static int canConnectorsMate(ECDataConnector conn1,ECDataConnector conn2){
		
		if(conn1 == null || conn2 == null){
			return STATUS_ERROR_VALID_MATE;
		}
		
		String cons1Family = conn1.getFamily();
		if(cons1Family.equals("")){
			return STATUS_ERROR_VALID_MATE;
		}		
		
		String cons2Family = conn2.getFamily();	
		
		// Family comparison is exact and case-sensitive.
		if(!cons1Family.equals(cons2Family)){
			// not same family
			return STATUS_ERROR_VALID_MATE;
		}		
		
		// connector types: 1 = CABLE, 2 = HEADER, 3 = BOTH
		if(conn2.getConnectorType() == 1){
			// conn1 must be HEADER or BOTH
			if(conn1.getConnectorType() == 1 || conn1.getConnectorType() == 3){
				// bad connector pairing
				return STATUS_ERROR_CONNECTOR_TYPE;
			}
		}
		else if(conn2.getConnectorType() == 2){
			// conn1 must be CABLE or BOTH
			if(conn1.getConnectorType() == 2 || conn1.getConnectorType() == 3){
				// bad connector pairing
				return STATUS_ERROR_CONNECTOR_TYPE;
			}
		}
		else if(conn2.getConnectorType() == 3){
			// conn1 must be CABLE or HEADER
			if(conn1.getConnectorType() == 2 || conn1.getConnectorType() == 1){
				// bad connector pairing
				return STATUS_ERROR_CONNECTOR_TYPE;
			}			
		}					
		
		// check the contacts (child type 8 = contact rows, 1 = no error)
		
		List rows1 = conn1.getChildsOfTypeOrdered(ECDataTypes.CONTACT);
		List rows2 = conn2.getChildsOfTypeOrdered(ECDataTypes.CONTACT);
		
		// Neither connector having rows counts as a mate, while only one having rows fails. Two
		// empty lists have equal size, so the loop is skipped and 1 is returned.
		if(rows1 == null && rows2 == null){
			return 1;
		}
		else if(rows1 == null || rows2 == null){
			return STATUS_ERROR_CONTACTS_NUMBER;
		}
		else {// both of them have contact rows
			if(rows1.size() != rows2.size()){
				return STATUS_ERROR_CONTACTS_NUMBER;
			}
			else{ 
				// number of rows the same
				for(int i=0;i<rows1.size();i++){
					ECData row1 = (ECData) rows1.get(i);
					ECData row2 = (ECData) rows2.get(i);
					// Rows are paired by position in the order getChildsOfTypeOrdered gives. A
					// per-row rejection is reported as a contact-number error, not a separate
					// code.
					int rez = row1.acceptsConnection(row2);
					if(rez != 1){
						return STATUS_ERROR_CONTACTS_NUMBER;
					}
				}				
			}
		}
		
		return 1;		
		
	}	
	

}
