/*
 * Activates, validates and deactivates license keys against a remote license web service, then
 * checks the returned product id against two accepted ids. Each request is a POST with a
 * form-style body, and each reply is wrapped under a fixed key and parsed into typed JSON
 * component objects. performEnterNewLicense drives a dialog loop through the STATE_ constants.
 * activateLicense runs the same check without UI and writes its outcome into bufExtra and the
 * inherited fields bufProductID, bufferedMsg and bufTime. When a key activates for a product that
 * is not accepted, a deactivation request is sent at once for the new instance id.
 */
package com.welreria.ecable.lemonsqueezy;

import com.shared.general.AbstractLicenseHelper;
import com.sparescripts.helper.JSONParserF;
import com.sparescripts.omu.license.DialogEnterLicense;
import com.sparescripts.omu.license.LicenseEntry;
import com.sparescripts.swing.containers.RequestEntry;
import com.sparescripts.utils.SimpleRequest;
import com.sparescripts.utils.SimpleRequestHandler;
import com.sparescripts.utils.SystemUtils;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.ParseException;

public class LSLicenseHelper extends AbstractLicenseHelper{

	private Logger log = LogManager.getLogger(LSLicenseHelper.class);

	/**
	 * The STATE_ values drive performEnterNewLicense: ENTER shows the dialog and CHECK contacts
	 * the server. NONE (dialog cancelled) or FINISH (key accepted) ends the loop.
	 */
	private final static int STATE_NONE = 0;
	private final static int STATE_ENTER_LICENSE = 1;
	private final static int STATE_CHECK_LICENSE = 2;
	private final static int STATE_FINISH = 3;

	public final static int STATUS_VALID = 0;
	public final static int STATUS_NOT_VALID = 1;
	public final static int STATUS_ERROR = 2;
	public final static int STATUS_NOT_VALID_OFFLINE = 3;

	private String systemUUID = null;
	private JFrame frame = null;
	private String path = "";
	/**
	 * Current step of the dialog loop; every performEnterNewLicense call resets it to
	 * STATE_ENTER_LICENSE.
	 */
	private int lhState = STATE_NONE;

	/**
	 * Tags the LicenseEntry objects built here; deactivation and online validation reject any
	 * entry whose license id differs.
	 */
	public static final String identifier = "ls";

	/**
	 * Instance id from the last activateLicense reply; getExtraData hands it out as a one-element
	 * list.
	 */
	private String bufExtra = "";


	/**
	 * Callers pass metaJSON.getProductID() + "", so a null Long arrives as the text "null" and is
	 * rejected like any other unlisted id.
	 */
	private boolean isWiringPlannerProduct(String po) {
		if(po==null) {
			return false;
		}
		if(po.equals("573323") || po.equals("573334")) {
			return true;
		}
		return false;
	}

	/**
	 * Loops until the user cancels or a key passes every check: a parsed reply, no error text, an
	 * accepted product, HTTP 200 and an active status. Each failure shows a message and reopens
	 * the dialog.
	 */
	public boolean performEnterNewLicense(){
		lhState = STATE_ENTER_LICENSE;
		String licenseKeyString = "";
		Long expiryTime = 0L;
		boolean tfReturn = false;
		int errorCode = 0;
		LSLicenseJSON licenseJSON = null;
		LSLicenseKeyJSON licenseKeyJSON = null;
		LSMetaJSON metaJSON = null;
		LSInstanceJSON instanceJSON = null;
		String errorMessage = "";

		while(lhState != STATE_NONE && lhState != STATE_FINISH) {

			if(lhState == STATE_ENTER_LICENSE) {
				DialogEnterLicense dialogLicense = new DialogEnterLicense( frame);
				// The dialog returns null on cancel, which moves to STATE_NONE and leaves the
				// loop.
				licenseKeyString = (String) dialogLicense.showDialog("");
				if(licenseKeyString==null) {
					lhState = STATE_NONE;
					continue;
				}
				lhState = STATE_CHECK_LICENSE;

			}else if(lhState == STATE_CHECK_LICENSE) {
				SimpleRequest response = performLSActivateLicenseRequest(licenseKeyString);
				errorCode = 0;
				errorMessage = "";
				// parseLicenseString returns null for a missing body or one that does not parse to
				// an LSLicenseJSON; that case is reported as a connection problem (code 1).
				licenseJSON = parseLicenseString( response.getMessage());

				if(licenseJSON==null) {
					errorCode = 1;
				}else {
					licenseKeyJSON = licenseJSON.getLicenseKey();
					metaJSON = licenseJSON.getMeta();
					instanceJSON = licenseJSON.getInstance();
					errorMessage = licenseJSON.getError();
					if(errorMessage==null) errorMessage = "";

					// All three sub-objects and an empty error are required. If any sub-object is
					// missing and there is no error text, the code is 1; any error text from the
					// server gives code 5 and is shown as sent.
					if(licenseKeyJSON!=null && metaJSON!=null && instanceJSON !=null && errorMessage.isEmpty()) {

						String productID = metaJSON.getProductID() + "";
						if(isWiringPlannerProduct(productID)) {

							String expiry = licenseKeyJSON.getExpiresAt();
							LocalDateTime localDateTime = null;
							// Expiry is set to two weeks after now and not read from the reply;
							// the local wall-clock time is then read as UTC when converted to
							// epoch seconds.
							localDateTime = LocalDateTime.now().plusWeeks(2);

							// A non-200 reply is still reported as a connection problem, even when
							// its body parsed.
							if (response.getResponceCode() != 200) {
								errorCode = 1;
							} else if(localDateTime==null) {
								errorCode = 1;
							}else {
								expiryTime = localDateTime.atZone(ZoneId.of("UTC")).toEpochSecond();
								// The status test ignores case; any status other than "active",
								// such as "expired", gives code 2, and the message repeats the
								// server's status text.
								if(!licenseKeyJSON.getStatus().toLowerCase().equals("active")) {
									errorCode = 2;
								}
							}
						}else {
							errorCode = 4;
						}

					}else if(errorMessage.isEmpty()){
						errorCode = 1;
					}else {
						errorCode = 5;
					}
				}

				// Code 1 means connection or format, 2 an inactive key, 4 a wrong product and 5 a
				// server error text. Only code 0 finishes; every other code goes back to the
				// dialog.
				if(errorCode==1) {
					JOptionPane.showMessageDialog(frame, "Cannot connect to the validation server, \n" + "check your internet connection and try again.","Error",JOptionPane.ERROR_MESSAGE);
					lhState = STATE_ENTER_LICENSE;

				}else if(errorCode==2) {
					JOptionPane.showMessageDialog(frame, "License is " + licenseKeyJSON.getStatus() +".", licenseKeyJSON.getStatus() + " License", JOptionPane.ERROR_MESSAGE);
					lhState = STATE_ENTER_LICENSE;

				}else if(errorCode==4) {
					List<String> extraProperties = new ArrayList<String>();
					// The instance id from the activation reply becomes the first extra property,
					// which performDeactivateLicense sends as instance_id. The entry exists only
					// to carry the key and that id.
					extraProperties.add(instanceJSON.getID() + "");
					LicenseEntry licenseEntry = new LicenseEntry(licenseKeyJSON.getKey(), identifier, 0, 0);
					licenseEntry.setExtraProperties(extraProperties);
					performDeactivateLicense(licenseEntry);
					JOptionPane.showMessageDialog(frame, "The given license is for a different product.", "License Key Not Valid", JOptionPane.ERROR_MESSAGE);
					lhState = STATE_ENTER_LICENSE;

				}else if(errorCode==5) {
					String appendix = "";
					// The hint is appended only when the server text contains this exact phrase.
					if(errorMessage.contains("has reached the activation limit")) {
						appendix = " Deactivate license on another machine before activating it on this machine.";
					}

					JOptionPane.showMessageDialog(frame, errorMessage + appendix , "Activation Failed", JOptionPane.ERROR_MESSAGE);
					lhState = STATE_ENTER_LICENSE;

				}else {
					lhState = STATE_FINISH;
				}
			}

		}
		return tfReturn;
	}

	/**
	 * Returns null when the server confirms deactivation; otherwise returns an error string. That
	 * string is "invalid_license_entry" for a null entry, no extra properties, a foreign
	 * identifier or a non-200 reply. It can also be a parse-failure message, or the server's error
	 * text when deactivated is false.
	 */
	private String performDeactivateLicense(LicenseEntry licenseEntry){
		if(licenseEntry==null) {
			return "invalid_license_entry";
		}
		List<String> extraProperties = licenseEntry.getExtraProperties();
		
		if(extraProperties.size() < 1) {
			return "invalid_license_entry";
		}
		if(!licenseEntry.getLicenseID().equals(identifier)) {
			return "invalid_license_entry";
		}

		// The first extra property must be the instance id that was stored at activation.
		SimpleRequest request = performLSDeactivateLicenseRequest(licenseEntry.getLicense(), extraProperties.get(0));
		if(request.getResponceCode() == 200) {
			LSLicenseDeactiveJSON licenseDeactiveJSON = parseLicneseDeactiveString(request.getMessage());
			if(licenseDeactiveJSON==null) {
				return "failed to retrive the license file.";
			}else {
				if(licenseDeactiveJSON.getDeactivated()) {
					return null;
				}else {
					return licenseDeactiveJSON.getError();
				}
			}
		}else {
			return "invalid_license_entry";
		}
	}
	
	/**
	 * Matches a stored entry against a server reply. The expiry epochs must be equal, and the
	 * entry status must fit the key status: active maps to 1, inactive or disabled to 0, expired
	 * to 2. Any other status is accepted.
	 */
	private boolean licenseEquals(LicenseEntry licenseEntry, LSLicenseJSON licenseJSON) {
		if(licenseJSON==null || licenseEntry==null) {
			return false;
		}
		LSLicenseKeyJSON licenseKeyJSON = licenseJSON.getLicenseKey();
		
		if(getEpochFromLS(licenseJSON) != licenseEntry.getTimestamp()) {
			return false;
		}
		
		// entry status: 1 = activated, 0 = deactivated, 2 = expired
		String status = licenseKeyJSON.getStatus();
		if(status.toLowerCase().equals("active")) {
			if(licenseEntry.getStatus() != 1) {
				return false;
			}
		}else if(status.toLowerCase().equals("inactive")) {
			if(licenseEntry.getStatus() != 0) {
				return false;
			}
		}else if(status.toLowerCase().equals("expired")) {
			if(licenseEntry.getStatus() != 2) {
				return false;
			}
		}else if(status.toLowerCase().equals("disabled")) {
			if(licenseEntry.getStatus() != 0) {
				return false;
			}
		}else {
			return true;
		}
		
		return true;
	}

	/**
	 * A trailing "Z" is removed so ISO_LOCAL_DATE_TIME accepts the text, and the result is read as
	 * UTC. A missing expires_at gives now plus two weeks. A null reply, a null key or a parse
	 * failure gives 0.
	 */
	private long getEpochFromLS(LSLicenseJSON licenseJSON) {
		if(licenseJSON==null) {
			return 0;
		}
		LSLicenseKeyJSON licenseKeyJSON = licenseJSON.getLicenseKey();
		if(licenseKeyJSON==null) {
			return 0;
		}
		String expiry = licenseKeyJSON.getExpiresAt();
		LocalDateTime localDateTime = null;
		if(expiry!=null) {
			expiry = expiry.replace("Z", "");
			try {
				localDateTime = LocalDateTime.parse(expiry, DateTimeFormatter.ISO_LOCAL_DATE_TIME);
			} catch (DateTimeParseException e) {
				e.printStackTrace();
			}
		}else {
			localDateTime = LocalDateTime.now().plusWeeks(2);
		}
		if(localDateTime==null) {
			return 0;
		}
		long epoch = localDateTime.atZone(ZoneId.of("UTC")).toEpochSecond();
		return epoch;
	}
	
	/**
	 * Returns null for a null key; otherwise posts the key and instance id as a form-style body
	 * under the "DATA" part and returns the handler's reply.
	 */
	private SimpleRequest performLSDeactivateLicenseRequest(String licenseKey, String instanceID) {
		if(licenseKey==null) return null;

		SimpleRequestHandler reqHandler = new SimpleRequestHandler();
		String url = "https://api.lemonsqueezy.com/v1/licenses/deactivate";
		String data = "license_key=" + licenseKey + "&instance_id=" + instanceID;

		RequestEntry entry = new RequestEntry(url);
		entry.addHeader("Accept", "application/json");
		entry.addBodyPart("DATA", data);
		entry.setType("POST");

		return reqHandler.performHTTPRequest(entry);
	}
	
	/**
	 * Built the same way as the deactivation request; only the endpoint differs.
	 */
	private SimpleRequest performLSCheckLicenseRequest(String licenseKey, String instanceID) {

		if(licenseKey==null) return null;

		SimpleRequestHandler reqHandler = new SimpleRequestHandler();
		String url = "https://api.lemonsqueezy.com/v1/licenses/validate";
		String data = "license_key=" + licenseKey + "&instance_id=" + instanceID;

		RequestEntry entry = new RequestEntry(url);
		entry.addHeader("Accept", "application/json");
		entry.addBodyPart("DATA", data);
		entry.setType("POST");

		return reqHandler.performHTTPRequest(entry);
	}

	private SimpleRequest performLSActivateLicenseRequest(String licenseKey) {

		if(licenseKey==null) return null;

		SimpleRequestHandler reqHandler = new SimpleRequestHandler();
		RequestEntry entry = new RequestEntry( "https://api.lemonsqueezy.com/v1/licenses/activate");
		entry.addHeader( "Accept", "application/json");

		// The instance name embeds the local computer name from SystemUtils.
		String data = "license_key=" + licenseKey + "&instance_name=Wiring Planner (" + SystemUtils.getComputerName() + ")";
		entry.setType( "POST");
		entry.addBodyPart( "DATA", data);

		return reqHandler.performHTTPRequest(entry);
	}

	/**
	 * Wraps the raw reply as {"DeactiveResponse": reply} and returns the value under that key only
	 * when the parser yields an LSLicenseDeactiveJSON. A parse error is printed and gives null.
	 */
	private LSLicenseDeactiveJSON parseLicneseDeactiveString( String response){
		if(response==null) {
			return null;
		}

		JSONParserF jsonParserF = new JSONParserF();
		Object responce = null;
		LSLicenseDeactiveJSON licenseJSON = null;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" + "\"");
		stringBuilder.append( "DeactiveResponse");
		stringBuilder.append( "\":" );
		stringBuilder.append( response);
		stringBuilder.append( "}" );

		try {
			responce = jsonParserF.parse( stringBuilder.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Object content = null;
		if(responce instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) responce;
			content = jsonObject.get("DeactiveResponse");
		}
		if(content instanceof LSLicenseDeactiveJSON) {
			licenseJSON = (LSLicenseDeactiveJSON) content;
		}

		return licenseJSON;
	}

	/**
	 * Same wrapping, under LSLicenseJSON.TAG: a reply {"activated":true,...} becomes
	 * {"ActivateResponse":{"activated":true,...}} before parsing.
	 */
	private LSLicenseJSON parseLicenseString( String response){
		if(response==null) {
			return null;
		}

		JSONParserF jsonParserF = new JSONParserF();
		Object responce = null;
		LSLicenseJSON loginJSON = null;

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "{" + "\"");
		stringBuilder.append( LSLicenseJSON.TAG);
		stringBuilder.append( "\":" );
		stringBuilder.append( response);
		stringBuilder.append( "}" );

		try {
			responce = jsonParserF.parse( stringBuilder.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Object content = null;
		if(responce instanceof JSONObject) {
			JSONObject jsonObject = (JSONObject) responce;
			content = jsonObject.get(LSLicenseJSON.TAG);
		}
		if(content instanceof LSLicenseJSON) {
			loginJSON = (LSLicenseJSON) content;
		}

		return loginJSON;
	}

	@Override
	public List<String> getExtraData(){
		List<String> buf = new ArrayList<String>();
		if(bufExtra!=null) {
			buf.add(bufExtra);
		}
		return buf;
	}

	@Override
	public boolean isLicenseCommercial(LicenseEntry licenseEntry) {
		if( licenseEntry!=null && licenseEntry.getProductID().equals("573334")) {
			return true;
		}
		return false;
	}

	@Override
	public int activateLicense(LicenseEntry licenseEntry, String licenseKeyString){
		int errorCode = 0;
		Long epoch = 0L;
		LSLicenseJSON licenseJSON = null;
		LSLicenseKeyJSON licenseKeyJSON = null;
		LSMetaJSON metaJSON = null;
		LSInstanceJSON instanceJSON = null;
		String errorMessage = "";

		SimpleRequest response = performLSActivateLicenseRequest(licenseKeyString);
		licenseJSON = parseLicenseString( response.getMessage());

		if(licenseJSON==null) {
			errorCode = 2;

		}else {
			licenseKeyJSON = licenseJSON.getLicenseKey();
			metaJSON = licenseJSON.getMeta();
			instanceJSON = licenseJSON.getInstance();
			errorMessage = licenseJSON.getError();
			if(errorMessage==null) errorMessage = "";

			if(licenseKeyJSON!=null && metaJSON!=null && instanceJSON !=null && errorMessage.isEmpty()) {

				String productID = metaJSON.getProductID() + "";
				if(isWiringPlannerProduct(productID)) {

					String expiry = licenseKeyJSON.getExpiresAt();
					LocalDateTime localDateTime = null;
					localDateTime = LocalDateTime.now().plusWeeks(2);

					if (response.getResponceCode() != 200) {
						errorCode = 3;
					} else if(localDateTime==null) {
						errorCode = 3;
					}else {
						epoch = localDateTime.atZone(ZoneId.of("UTC")).toEpochSecond();
						if(!licenseKeyJSON.getStatus().toLowerCase().equals("active")) {
							errorCode = 6;
						}
					}
				}else {
					errorCode = 4;
					List<String> extraProperties = new ArrayList<String>();
					extraProperties.add(instanceJSON.getID() + "");
					LicenseEntry licenseEntry2 = new LicenseEntry(licenseKeyJSON.getKey(), identifier, 0, 0);
					licenseEntry2.setExtraProperties(extraProperties);
					performDeactivateLicense(licenseEntry2);
					
				}

			}else if(errorMessage.isEmpty()){
				errorCode = 3;
			}else {
				errorCode = 6;
			}
		}
		
		// The fields are written after every attempt, including failures. A reply without meta or
		// instance leaves the previous call's bufProductID or bufExtra in place.
		if(metaJSON!=null) {
			bufProductID = metaJSON.getProductID() + "";
		}
		if(instanceJSON!=null) {
			bufExtra = instanceJSON.getID();
		}
		bufferedMsg = errorMessage;
		// epoch is two weeks after now whenever the reply was 200 with an accepted product, even
		// with an inactive status; otherwise it stays 0.
		bufTime = epoch;
				
		return errorCode;
	}

	@Override
	public String deactivateLicense(LicenseEntry licenseEntry) {
		
		// The internal "invalid_license_entry" result is replaced with a readable message; null
		// still means success.
		String messageBuffer = performDeactivateLicense(licenseEntry);
		if(messageBuffer!=null && messageBuffer=="invalid_license_entry") {
			messageBuffer = "failed to retrive the license file.";
		}
		return messageBuffer;
	}
	
	
	@Override
	public LicenseEntry validateEntryOnline(LicenseEntry licenseEntry) {
		if(licenseEntry==null) {
			return null;
		}
		List<String> extraProperties = licenseEntry.getExtraProperties();
		
		if(extraProperties.size() < 1) {
			return null;
		}
		if(!licenseEntry.getLicenseID().equals(identifier)) {
			return null;
		}

		SimpleRequest request = performLSCheckLicenseRequest(licenseEntry.getLicense(), extraProperties.get(0));
		if(request==null || request.getResponceCode() != 200) return null;
		
		LSLicenseJSON licenseJSON = parseLicenseString(request.getMessage());
		if(licenseJSON != null){
			LSLicenseKeyJSON licenseKeyJSON = licenseJSON.getLicenseKey();
			
			long epoch = getEpochFromLS(licenseJSON);
			// 604800 seconds is 7 × 24 × 3600, one week after now.
			long epochPrim = Instant.now().getEpochSecond() + 604800;
			
			if(epoch > epochPrim) {
				epoch = epochPrim;
			}
			if(licenseKeyJSON.getStatus().toLowerCase().equals("active")) {
				return copyLicenseWithStatus(licenseEntry, 1);
			}else {
				return copyLicenseWithStatus(licenseEntry, 0);
			}
			
		}

		return null;
	}

	@Override
	public String getIdentifier() {
		return identifier;
	}
	

}
