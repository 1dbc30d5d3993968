package com.welreria.ecable.polarsh;

import com.shared.general.AbstractLicenseHelper;
import com.sparescripts.helper.JSONParserF;
import com.sparescripts.omu.license.LicenseEntry;
import com.sparescripts.omu.license.LicenseLocalSave;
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

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class PSHLicenseHelper extends AbstractLicenseHelper
{
	private Logger log = LogManager.getLogger(PSHLicenseHelper.class);

	// Constants
	private static final int STATE_NONE = 0;
	private static final int STATE_ENTER_LICENSE = 1;
	private static final int STATE_CHECK_LICENSE = 2;
	private static final int STATE_FINISH = 3;

	// Organisation ID
	private static final String organizationID = "YOUR_POLAR_ORGANIZATION_ID";

	// Identifyer
	public final static String identifier = "psh";
	private final String[] commercialIDs = {"YOUR_COMMERCIAL_BENEFIT_ID"};

	// Product IDs
	private final String[] productIds = {commercialIDs[0], "YOUR_BENEFIT_ID_2", "YOUR_BENEFIT_ID_3"};

	// UI Data
	private JFrame frame = null;

	// State
	private String systemUUID = null;
	private String path = "";
	private int lhState = STATE_NONE;

	// Data
	private LicenseLocalSave lls = null;
	private String bufExtra = "";

	/**
	 * Does the given product ID match the one for the Wiring Planner (bundle).
	 * @param productID
	 * @return
	 */
	private boolean isWiringPlannerProduct(String productID)
	{
		if(productID == null) return false;

		for(String ekbProd:productIds)
			if(ekbProd.equals(productID))
				return true;

		return false;
	}

	/**
	 * Calculate the epoch time from a PolarSh expiration time string. If wee can not get the expiration date we will assume
	 * the provided license is temporary and only valid for two weeks.
	 * @param lic
	 * @return
	 */
	private long getEpochFromPSH(PSHLicenseKeyJSON lic)
	{
		if(lic == null) return 0;

		String paymentWindow = "2";
		String expTime = lic.getExpiresAt();
		LocalDateTime time = null;
		if(expTime != null)
		{
			DateTimeFormatter ISO_8601 = DateTimeFormatter.ISO_LOCAL_DATE_TIME;
			String timeClean = expTime.replace("Z", "");
			try
			{
				time = LocalDateTime.parse(timeClean, ISO_8601);
			} catch(DateTimeParseException e) {
				e.printStackTrace();
			}
		}else
			time = LocalDateTime.now().plusWeeks(Long.parseLong(paymentWindow));

		if(time == null) return 0;
		return time.atZone(ZoneId.of("UTC")).toEpochSecond();
	}

	/**
	 * Check if the given license is expired.
	 * @param le
	 * @return
	 */
	public boolean isLicenseExpired(LicenseEntry le)
	{
		if(le == null) return true;

		// Get the current time
		Instant instant = Instant.now();
		long timeNow = instant.toEpochMilli();		// Current epoch in milliseconds

		// Check if the end time is later than now
		return (timeNow / 1000) > le.getTimestamp();
	}

	/**
	 * Check if the given local license equals the given PolarSh license received online.
	 * @param lic
	 * @param pslic
	 * @return
	 */
	private boolean licenseEquals(LicenseEntry lic, PSHLicenseKeyJSON pslic)
	{
		if((pslic == null) || (lic == null)) return false;

		// Check the time stamp
		long epoch = getEpochFromPSH(pslic);
		if(epoch != lic.getTimestamp()) return false;

		// Check the status
		String psStatus = pslic.getStatus();
		if(psStatus.toLowerCase().equals("granted") && (lic.getStatus() != 1))
			return false;
		if(psStatus.toLowerCase().equals("disabled") && (lic.getStatus() != 0))
			return false;
		if(psStatus.toLowerCase().equals("revoked") && (lic.getStatus() != 2))
			return false;

		return true;
	}

	/**
	 * On background call to PolarSh to deactivate the licnese.
	 *
	 * @param license
	 * @return
	 */
	private String performDeactivateLicense(LicenseEntry license)
	{
		if(license == null) return "invalid_license_entry";

		// Get the bundle Data
		List<String> extraDatas = license.getExtraProperties();
		if(extraDatas.size() < 1) return "invalid_license_entry";
		if(!license.getLicenseID().equals(PSHLicenseHelper.identifier)) return "invalid_license_entry";

		SimpleRequest pollRequest = performPSHDeactivateLicenseRequest(license.getLicense(), extraDatas.get(0));
		if(pollRequest.getResponceCode() != 204) return "missing activation id.";

		return null;
	}

	/**
	 * Perform a PolarSh api request for license status checking.
	 * @param license
	 * @param activationID
	 * @return
	 */
	private SimpleRequest performPSHCheckLicenseRequest(String license, String activationID)
	{
		if(license == null) return null;

		// Build the Polar.sh Validate call as raw json.
		SimpleRequestHandler srh = new SimpleRequestHandler();
		String url = "https://api.polar.sh/v1/customer-portal/license-keys/validate";

		// Create the Object
		PSHPostValidateJSON pval = new PSHPostValidateJSON();
		pval.setLicense(license);
		pval.setOrganizationID(organizationID);
		pval.setActivationID(activationID);

		// Do the request
		RequestEntry re = new RequestEntry(url);
		re.addHeader("Content-Type", "application/json");
		re.addBodyPart("DATA", pval.toJSONString());
		re.setType("POST");

		return srh.performHTTPRequest(re);
	}

	/**
	 * Perform the request for a PolarSh license activation.
	 * @param originalLicense
	 * @return
	 */
	private SimpleRequest performPSHActivateLicenseRequest(String originalLicense)
	{
		if(originalLicense == null) return null;

		// Build the Polar.sh Activation call as raw json.
		SimpleRequestHandler srh = new SimpleRequestHandler();
		RequestEntry re = new RequestEntry("https://api.polar.sh/v1/customer-portal/license-keys/activate");
		re.addHeader("Content-Type", "application/json");

		// The Json Object
		PSHPostActiveJSON active = new PSHPostActiveJSON();
		active.setLicense(originalLicense);
		active.setOrganizationID(organizationID);
		active.setLabel("Wiring Planner ("+SystemUtils.getComputerName()+")");

		// Perform the HTTPS request
		re.setType("POST");
		re.addBodyPart("DATA", active.toJSONString());

		return srh.performHTTPRequest(re);
	}

	/**
	 * Perform the request for a PolarSh license deactivation.
	 * @param originalLicense
	 * @param activationID
	 * @return
	 */
	private SimpleRequest performPSHDeactivateLicenseRequest(String originalLicense, String activationID)
	{
		if(originalLicense == null) return null;

		// Build the Polar.sh Deactivate call as raw json.
		SimpleRequestHandler srh = new SimpleRequestHandler();
		String url = "https://api.polar.sh/v1/customer-portal/license-keys/deactivate";

		// Create the Object
		PSHDeactivateJSON deact = new PSHDeactivateJSON();
		deact.setLicense(originalLicense);
		deact.setOrganizationID(organizationID);
		deact.setActivationID(activationID);

		// Do the request
		RequestEntry re = new RequestEntry(url);
		re.addHeader("Content-Type", "application/json");
		re.addBodyPart("DATA", deact.toJSONString());
		re.setType("POST");

		return srh.performHTTPRequest(re);
	}

	/**
	 * Parse a return string from the online validation
	 * @param content
	 * @return
	 */
	private PSHLicenseKeyJSON parseValidateCallResponce(String content)
	{
		if(content == null) return null;

		JSONParserF parser = new JSONParserF();
		Object mainO = null;
		PSHLicenseKeyJSON ret = null;
		try
		{
			// Wrap the content in a named object so it is parsed as a license key
			String toParse = "{\"license_key\":"+content+"}";
			mainO = parser.parse(toParse);
		} catch(ParseException e)
		{
			e.printStackTrace();
		}

		// Find the license key object
		Object obj = null;
		if(mainO instanceof JSONObject)
		{
			JSONObject mainMap  = (JSONObject)mainO;
			obj = mainMap.get("license_key");
		}

		if(obj instanceof PSHLicenseKeyJSON) ret = (PSHLicenseKeyJSON)obj;

		// Return null or the filled object
		return ret;
	}

	/**
	 * Parse the response string of the PSH activation call.
	 * @param content
	 * @return
	 */
	private PSHActivationResponseJSON parseLicenseString(String content)
	{
		if(content == null) return null;

		JSONParserF parser = new JSONParserF();
		Object mainO = null;
		PSHActivationResponseJSON ret = null;
		try
		{
			// Wrap the content in a named object so it is parsed as an activation response
			String toParse = "{\"activation_response\":"+content+"}";
			mainO = parser.parse(toParse);
		} catch(ParseException e)
		{
			e.printStackTrace();
		}

		// Find the activation response object
		Object obj = null;
		if(mainO instanceof JSONObject)
		{
			JSONObject mainMap  = (JSONObject)mainO;
			obj = mainMap.get("activation_response");
		}

		if(obj instanceof PSHActivationResponseJSON) ret = (PSHActivationResponseJSON)obj;

		// Return null or the filled object
		return ret;
	}

	/**
	 * Validate an local license entry online. For the Polar.sh implementation we will fetch the
	 * license status online.
	 * @param license
	 * @return
	 */
	@Override
	public LicenseEntry validateEntryOnline(LicenseEntry license)
	{
		if(license == null) return null;

		// Get the bundle Data
		List<String> extraDatas = license.getExtraProperties();
		if(extraDatas.size() < 1) return null;

		if(!license.getLicenseID().equals(PSHLicenseHelper.identifier)) return null;

		SimpleRequest pollRequest = performPSHCheckLicenseRequest(license.getLicense(), extraDatas.get(0));
		if(pollRequest != null)
		{
			if(pollRequest.getResponceCode() == 200)
			{
				PSHLicenseKeyJSON lic = parseValidateCallResponce(pollRequest.getMessage());
				if(lic != null)
				{
					// Check the status
					long epoch = getEpochFromPSH(lic);

					long epochMax = Instant.now().getEpochSecond() + (3600*24*7);
					if(epoch > epochMax) epoch = epochMax;
					if(lic.getStatus().toLowerCase().equals("granted"))
						return copyLicenseWithStatus(license, 1);

					return copyLicenseWithStatus(license, 0);
				}
			}else
			{
				JSONParser parser = new JSONParser();
				Object mainO = null;
				try
				{
					mainO = parser.parse(pollRequest.getMessage());
				} catch(ParseException e)
				{
					e.printStackTrace();
				}
				if(mainO != null)
				{
					JSONObject jo = (JSONObject)mainO;
					if(jo.get("error") != null)
						return copyLicenseWithStatus(license, 2);
				}
			}
		}

		// There is no decision
		return null;
	}

	/**
	 * Activate a license.
	 * @param eLicence
	 * @param license
	 */
	@Override
	public int activateLicense(LicenseEntry eLicence, String license)
	{
		if(license == null) return 0;
		PSHLicenseKeyJSON lic = null;
		PSHActivationResponseJSON ret = null;
		PSHMetaJSON meta = null;
		int ret_code = 0;
		String errorStr = "";
		Long epochSecs = 0L;

		// Fetch
		SimpleRequest sr = performPSHActivateLicenseRequest(license);

		// Parse the responce
		ret = parseLicenseString(sr.getMessage());

		// Check the responce code
		int responceCode = sr.getResponceCode();
		if(responceCode == 403)
		{
			ret_code = 6;

			if((sr.getMessage() != null) && (sr.getMessage().contains("activation limit")))
				ret_code = 5;
		}else if(ret == null)
		{
			ret_code = 2;
		}else
		{
			// Parse
			lic = ret.getLicense();
			meta = ret.getMeta();
			Object ob = ret.get("error");
			if(ob != null) errorStr = ob.toString();

			if((lic != null) && (meta != null) && (errorStr.isEmpty()))
			{
				// Check if it is the correct product
				String activationProdID = "" + lic.getBenefitID();
				if(isWiringPlannerProduct(activationProdID))
				{
					// The activation is valid for two weeks from now
					LocalDateTime time = LocalDateTime.now().plusWeeks(2L);

					// Check if the server responce was ok
					if(sr.getResponceCode() != 200)
						ret_code = 2;
					else if(time == null)
						ret_code = 2;
					else
					{
						epochSecs = time.atZone(ZoneId.of("UTC")).toEpochSecond();
						if(!lic.getStatus().toLowerCase().equals("granted"))
							ret_code = 3;
					}
				}else
					ret_code = 4;
			}else if(errorStr.equals("ResourceNotFound"))
				ret_code = 6;
			else
				ret_code = 2;
		}

		// Fall back on an existing entry with the same license and a time stamp that has not yet passed
		if(ret_code == 2)
			if((eLicence != null) && (eLicence.getLicense().equals(license)) && (eLicence.getTimestamp() != 0))
				if(eLicence.getTimestamp() > Instant.now().getEpochSecond())
					ret_code = 1;

		// Save for the UI
		bufferedMsg = errorStr;

		// Buffer for the later save
		if(ret_code == 0)
		{
			bufTime = epochSecs;
			if(lic != null) bufProductID = lic.getBenefitID();
			if(ret != null) bufExtra = ret.getID();			// Link to the activation
		}

		return ret_code;
	}

	/**
	 * Return a string list with potential additional data.
	 * @return
	 */
	@Override
	public List<String> getExtraData()
	{
		List<String> extra = new ArrayList<>();
		if(bufExtra != null) extra.add(bufExtra);

		return extra;
	}


	/**
	 * Deactivate an license online.
	 * @param license
	 * @return
	 */
	@Override
	public String deactivateLicense(LicenseEntry license)
	{
		String error = performDeactivateLicense(license);

		if((error != null) && (error == "invalid_license_entry"))
			error = "failed to retrive the license file.";

		return error;
	}

	/**
	 * Check if the given license is for a commercial product.
	 *
	 * @param license
	 * @return
	 */
	@Override
	public boolean isLicenseCommercial(LicenseEntry license)
	{
		// Check the product ID
		if(license != null)
		{
			for(String productId:commercialIDs)
			{
				if(license.getProductID().equals(productId)) return true;
			}
		}

		return false;
	}

	@Override
	public String getIdentifier()
	{
		return identifier;
	}
}
