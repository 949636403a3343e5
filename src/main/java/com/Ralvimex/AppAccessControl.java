/*
 * Decides which app features may be used by loading per-feature rights from a server, falling back
 * to a locally stored encrypted certificate file, and then checking each feature ID against them.
 * The set* methods try an HTTP fetch first and read certi.ssao only if it fails. Both paths fill
 * the same instance fields, so a rights check must come after one of them has run or after the
 * two-object constructor. checkAccessByID looks an ID up in the software rights and then in the
 * function rights, honouring a Right flag and a start/end date window. It also reports each
 * checked ID to the server on a background thread.
 */
package com.Ralvimex;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.Ralvimex.SSAOutdoor.R;
import com.Ralvimex.utils.AES;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.HttpConn;
import com.Ralvimex.utils.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAccessControl {
	String TAG = "AppAccessControl";
	/**
	 * Both map a feature ID, such as the OMT- and SSA- codes below, to an object holding
	 * StartDate, EndDate and Right. They are set from the server, the certificate file or the
	 * constructor, and are null until then.
	 */
	private JSONObject SWRight, FUNCRight;
	/**
	 * Plain strings taken from the DeviceRight and OwnerRight entries of a server reply or of the
	 * certificate; this class only stores and returns them.
	 */
	private String OwnerAccess, DeviceRight;
	/**
	 * JSON keys shared by request bodies, server replies and the decoded certificate, so renaming
	 * one breaks the match with the data on the other side.
	 */
	final String KEY_APPNAME="appname", KEY_IMEI="imei", KEY_COMPANY_NM="company_nm", KEY_CUST_NM="cust_nm", KEY_COUNTRY ="country"
			, KEY_COUNTRY_CODE = "countryCode", KEY_REGION = "region", KEY_REGION_NM = "regionName", KEY_CITY ="city", KEY_MANUFACTURER="manufacturer"
			, KEY_MODEL = "model", KEY_ANDROID_VERSION="android_version"
    , KEY_START_DATE="StartDate", KEY_RIGHT="Right", KEY_END_DATE="EndDate", KEY_SWRight = "SWRight", KEY_FuncRight = "FuncRight", KEY_DeviceRight = "DeviceRight"
			, KEY_OwnerAccess = "OwnerRight";
  /**
   * Feature IDs passed as ID to checkAccessByID; each must be a key in both rights objects, or the
   * check denies. KEY_UPDATED_CUST_INFO sits in this list but is not read anywhere in this class.
   */
  public final static String Access_OMT_KEY_OMT                     = "OMT-01-001",
                             Access_OMT_KEY_Repeater_Selection      = "OMT-01-002",
                             Access_OMT_KEY_Bluetooth               = "OMT-01-003",
                             Access_OMT_KEY_Control                 = "OMT-01-004",
                             Access_OMT_KEY_Monitor                 = "OMT-01-005",
                             Access_OMT_KEY_Alarm                   = "OMT-01-006",
                             Access_OMT_KEY_Network                 = "OMT-03-001",
                             Access_OMT_KEY_SSA_Basic               = "OMT-02-001",
                             Access_OMT_KEY_Map                     = "OMT-06-001",
                             Access_OMT_KEY_Config                  = "OMT-07-001",
                             Access_OMT_KEY_Floor_Plan              = "OMT-05-003",
                             Access_OMT_KEY_Scenario_Plan           = "OMT-07-006",
                             Access_OMT_KEY_FTP_Plan                = "OMT-07-003",
                             Access_OMT_KEY_HTTP_Plan               = "OMT-07-004",
                             Access_OMT_KEY_Voice_Plan              = "OMT-07-002",
                             Access_OMT_KEY_Video_Plan              = "OMT-07-005",
                             Access_OMT_KEY_Data_And_Report_Server  = "OMT-07-007",
                             Access_OMT_KEY_Map_Legend_Setup        = "OMT-07-008",
                             Access_OMT_KEY_WiFi_Setup              = "OMT-07-009",
                             Access_OMT_KEY_Image_Edit              = "OMT-07-010",
                             Access_OMT_KEY_Route_Edit              = "OMT-07-011",
                             Access_OMT_KEY_OutDoor                 = "OMT-05-002",
                             Access_OMT_KEY_Single                  = "OMT-05-004",
                             Access_OMT_KEY_Multi                   = "OMT-05-005",
                             Access_OMT_KEY_Scenario                = "OMT-05-006",
                             Access_OMT_KEY_Voice                   = "OMT-05-007",
                             Access_OMT_KEY_FTP_Upload              = "OMT-05-008",
                             Access_OMT_KEY_FTP_Download            = "OMT-05-009",
                             Access_OMT_KEY_Call_Test               = "OMT-05-001",
                             Access_OMT_KEY_HTTP                    = "OMT-05-010",
                             Access_OMT_KEY_Video_Stream            = "OMT-05-011",
                             Access_OMT_KEY_View_Log                = "OMT-05-012",
                             Access_OMT_KEY_Play                    = "OMT-05-013",
                             Access_OMT_KEY_Pause                   = "OMT-05-014",
                             Access_OMT_KEY_Stop                    = "OMT-05-015",
                             Access_OMT_KEY_Speed_Test              = "OMT-04-001",
                             Access_OMT_KEY_Status_Report           = "OMT-08-001",
                             KEY_UPDATED_CUST_INFO                  = "update_cust_info";

  /**
   * Same ID scheme with an SSA- prefix; the same lookup and denial rules apply.
   */
  public final static String Access_SSA_KEY_Network                  = "SSA-01-001",
                             Access_SSA_KEY_Speed_Test               = "SSA-02-001",
                             Access_SSA_KEY_Call_Test                = "SSA-03-001",
                             Access_SSA_KEY_Map                      = "SSA-04-001",
                             Access_SSA_KEY_Config                   = "SSA-05-001",
                             Access_SSA_KEY_Floor_Plan               = "SSA-03-003",
                             Access_SSA_KEY_Scenario_Plan            = "SSA-05-006",
                             Access_SSA_KEY_FTP_Plan                 = "SSA-05-003",
                             Access_SSA_KEY_Voice_Plan               = "SSA-05-002",
                             Access_SSA_KEY_HTTP_Plan                = "SSA-05-004",
                             Access_SSA_KEY_Video_Plan               = "SSA-05-005",
                             Access_SSA_KEY_Data_And_Report_Server   = "SSA-05-007",
                             Access_SSA_KEY_Map_Legend_Setup         = "SSA-05-008",
                             Access_SSA_KEY_WiFi_Setup               = "SSA-05-009",
                             Access_SSA_KEY_Image_Edit               = "SSA-05-010",
                             Access_SSA_KEY_Route_Edit               = "SSA-05-011",
                             Access_SSA_KEY_OutDoor                  = "SSA-03-002",
                             Access_SSA_KEY_Single                   = "SSA-03-004",
                             Access_SSA_KEY_Multi                    = "SSA-03-005",
                             Access_SSA_KEY_Scenario                 = "SSA-03-006",
                             Access_SSA_KEY_Voice                    = "SSA-03-007",
                             Access_SSA_KEY_FTP_Upload               = "SSA-03-008",
                             Access_SSA_KEY_FTP_Download             = "SSA-03-009",
                             Access_SSA_KEY_HTTP                     = "SSA-03-010",
                             Access_SSA_KEY_Video_Stream             = "SSA-03-011",
                             Access_SSA_KEY_View_Log                 = "SSA-03-012",
                             Access_SSA_KEY_Play                     = "SSA-03-013",
                             Access_SSA_KEY_Pause                    = "SSA-03-014",
                             Access_SSA_KEY_Stop                     = "SSA-03-015";

    public AppAccessControl() {
	}

	/**
	 * Lets a caller reuse rights it already holds, so checkAccessByID(context, ID) works without
	 * any fetch or file read.
	 */
	public AppAccessControl(JSONObject SW_right, JSONObject FUNC_right) {
		SWRight = SW_right;
		FUNCRight = FUNC_right;
	}

	public JSONObject getSWRight() {
		return SWRight;
	}

	public JSONObject getFUNCRight() {
		return FUNCRight;
	}

	public Boolean setAccess(final Context context, final String appname, final String imei){
		Boolean bGetAccess = false;
		// The && short-circuits, so function rights are requested only after software rights
		// arrived. If either request fails, getCert reloads both objects from the file. SWRight
		// may already hold the new server value by then, and it keeps that value if getCert also
		// fails.
		if(getSWAccessFormHTTP(context, appname) && getFunctionAccessFormHTTP(context,appname,imei))
			bGetAccess = true;
		else if(getCert(context))
			bGetAccess = true;
		return bGetAccess;
	}

	public Boolean setDevice(final Context context, final String appname, final String imei){
		Boolean bGetAccess = false;
		// Server first, then the DeviceRight entry of the local certificate; true if either source
		// yields a value.
		if(getDeviceAccessFormHTTP(context, appname, imei))
			bGetAccess = true;
		else if(getDevice(context))
			bGetAccess = true;
		return bGetAccess;
	}
	
	public Boolean setOwner(final Context context, final String appname, final String imei){
		Boolean bGetAccess = false;
		// Same order as setDevice, but for the OwnerRight entry.
		if(getOwnerAccessFormHTTP(context, appname, imei))
			bGetAccess = true;
		else if(getOwner(context))
			bGetAccess = true;
		return bGetAccess;
	}

	public Boolean getSWAccessFormHTTP(final Context context, final String appname){
		Boolean getAccess = false;
		
		JSONObject postObj = null;

		try {
			postObj = new JSONObject();
			postObj.put(KEY_APPNAME, appname);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Success needs a reply that parses as JSON and contains an SWRight object. Otherwise the
		// method returns false and SWRight keeps whatever it held before.
		String result = HttpConn.postSoftwareRight(AES.getAESKey(context), postObj.toString());
		try {
			JSONObject json_result = new JSONObject(result);
			SWRight = json_result.getJSONObject(KEY_SWRight);
			getAccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return getAccess;
	}


	public Boolean getFunctionAccessFormHTTP(final Context context, final String appname, final String imei){
		Boolean getAccess = false;
		
		JSONObject postObj = null;

		try {
			postObj = new JSONObject();
			postObj.put(KEY_APPNAME, appname);
			postObj.put(KEY_IMEI, imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String result = HttpConn.postFunctionRight(AES.getAESKey(context), postObj.toString());
		try {
			JSONObject json_result = new JSONObject(result);
			// FUNCRight is replaced only on a well-formed reply, the same as SWRight above.
			FUNCRight = json_result.getJSONObject(KEY_FuncRight);
			getAccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return getAccess;
	}
	
	public Boolean getOwnerAccessFormHTTP(final Context context, final String appname, final String owner){
		Boolean getAccess = false;
		
		JSONObject postObj = null;

		try {
			postObj = new JSONObject();
			postObj.put(KEY_APPNAME, appname);
			// The owner value travels under the imei key, so the server reads it from that field.
			postObj.put(KEY_IMEI, owner);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String result = HttpConn.postOwnerAccess(AES.getAESKey(context), postObj.toString());
		try {
			JSONObject json_result = new JSONObject(result);
			OwnerAccess = json_result.getString(KEY_OwnerAccess);
			getAccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return getAccess;
	}
	
	public Boolean getDeviceAccessFormHTTP(final Context context, final String appname, final String imei){
		Boolean getAccess = false;
		
		JSONObject postObj = null;

		try {
			postObj = new JSONObject();
			postObj.put(KEY_APPNAME, appname);
			postObj.put(KEY_IMEI, imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		String result = HttpConn.postDeviceRight(AES.getAESKey(context), postObj.toString());
		try {
			JSONObject json_result = new JSONObject(result);
			// Read with getString, so DeviceRight is stored as text even if the reply holds
			// another JSON type there.
			DeviceRight = json_result.getString(KEY_DeviceRight);
			getAccess = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return getAccess;
	}

	public Boolean setUpdateCustInfoFormHTTP(final Context context, final String appname, final String imei){
		Boolean getResult = false;

		JSONObject postObj = null;

		try {
			postObj = new JSONObject();
			postObj.put(KEY_APPNAME, appname);
			postObj.put(KEY_IMEI, imei);
			// region carries the locale code and regionName its display language, not a geographic
			// area; the place fields come from geocoding below.
			postObj.put(KEY_REGION, Locale.getDefault().toString());
			postObj.put(KEY_REGION_NM, Locale.getDefault().getDisplayLanguage());
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());

			try {
				// Blocks the calling thread for ten seconds before reading
				// InfoService.mLastLocation, so this must not run on the UI thread. If the
				// location is still null, no address is found or geocoding throws, the country,
				// country code and city are left out. The device fields below are still added in
				// every one of those cases.
				Thread.sleep(10 * 1000);
				if(InfoService.mLastLocation != null){
					List<Address> addresses = geocoder.getFromLocation(InfoService.mLastLocation.getLatitude(), InfoService.mLastLocation.getLongitude(), 1);
					if (addresses.size() > 0) {
						postObj.put(KEY_COUNTRY, addresses.get(0).getCountryName());
						postObj.put(KEY_COUNTRY_CODE, addresses.get(0).getCountryCode());
						postObj.put(KEY_CITY, addresses.get(0).getLocality());
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			// Build values need no permission and are always present, so every request carries at
			// least app, imei, locale and device data.
			postObj.put(KEY_MANUFACTURER, android.os.Build.MANUFACTURER);
			postObj.put(KEY_MODEL, android.os.Build.MODEL);
			postObj.put(KEY_ANDROID_VERSION, android.os.Build.VERSION.RELEASE);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String result = HttpConn.postUpdateCustInfo(AES.getAESKey(context), postObj.toString());
		try {
			// only checks that the server answered with valid JSON
			JSONObject json_result = new JSONObject(result);
			getResult = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return getResult;
	}

	public String getDeviceRight(){
		return DeviceRight;
	}
	
	public String getOwnerAccess(){
		return OwnerAccess;
	}

	public Boolean checkAccessByID(Context context, String ID){
		// Uses the rights loaded earlier. If none were loaded, the lookup throws a
		// NullPointerException, which the catch turns into a denial with a dialog.
		return checkAccessByID(context, SWRight, FUNCRight, ID);
	}

	public Boolean checkAccessByID(final Context context, JSONObject sw_right_json, JSONObject func_right_json, String ID){
        Boolean bAccess = true;
        // When registration is not in use, every ID is allowed, with no record uploaded and no
        // dialog shown.
        if(!SSAApplication.usedRegistration)
            return bAccess;
        
		// An empty ID is allowed outright, with no record and no rights lookup.
		if(!"".equals(ID)){
			try {
				
				//Upload Record
				String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
				// The usage record is posted on its own thread so the check doesn't wait on the
				// network. Its result is ignored, and a failure to build it does not change the
				// decision. The app name here is fixed rather than taken from a caller.
				final JSONObject postObj = new JSONObject();
				postObj.put(KEY_APPNAME, "SSA Outdoor");
				postObj.put(KEY_IMEI, deviceId);
				postObj.put("data_type", "Record");
				postObj.put("func", ID);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						HttpConn.postUploadRecord(AES.getAESKey(context), postObj.toString());
					}
				}).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
			
				// A missing ID key in either object, a missing StartDate/EndDate/Right field or an
				// unparseable date throws, and the catch below denies access.
				JSONObject json = sw_right_json.getJSONObject(ID);
				String startDate = json.getString(KEY_START_DATE);
				String endDate = json.getString(KEY_END_DATE);
				// Right "N" always denies. The date window applies only when both dates are
				// non-empty, and then the current time must be strictly after the start and
				// strictly before the end. A start equal to the current instant, or an end already
				// passed, denies. An empty start with a set end skips the date check.
				if("N".equals(json.getString(KEY_RIGHT)))
					bAccess = false;
				else if(!"".equals(startDate) && !"".equals(endDate) && (!Tools.mSimpleDateFormat.parse(startDate).before(Calendar.getInstance().getTime()) || !Tools.mSimpleDateFormat.parse(endDate).after(Calendar.getInstance().getTime())) )
					bAccess = false;
				
				// Function rights are consulted only when the software right granted access, so
				// both must pass with the same rules.
				if(bAccess){
					json = func_right_json.getJSONObject(ID);
					startDate = json.getString(KEY_START_DATE);
					endDate = json.getString(KEY_END_DATE);
					if("N".equals(json.getString(KEY_RIGHT)))
						bAccess = false;
					else if(!"".equals(startDate) && !"".equals(endDate) && (!Tools.mSimpleDateFormat.parse(startDate).before(Calendar.getInstance().getTime()) || !Tools.mSimpleDateFormat.parse(endDate).after(Calendar.getInstance().getTime())) )
						bAccess = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				bAccess = false;
			}

			if(!bAccess){
                // The dialog is shown for every denial, including the exception path, so callers
                // need not show their own.
                Tools.showAlertDialog(context, context.getString(R.string.Register_Access_Denied));
			}
		}
		return bAccess;
	}

	/**
	 * Reads the first line of certi.ssao in ConfigSettings.DIR_APP and decodes it with a key built
	 * from the file's last-modified time. It then replaces both rights objects from the decoded
	 * JSON, or returns false on any exception.
	 */
	public Boolean getCert(final Context context){
		Boolean bGetCert = true;
		long fileCreatTime;
		
		try {

			File folder = new File(ConfigSettings.DIR_APP);
			folder.mkdirs(); 

			File logFile = new File(folder, "certi.ssao"); 
			// For a missing file the flag is set here, but the FileInputStream below then throws
			// FileNotFoundException into the catch, so the result is false either way.
			if(!logFile.exists())
				bGetCert = false;

			// The modification time is an input to the key. Touching the file, or copying it
			// without keeping its timestamp, changes that input.
			fileCreatTime = logFile.lastModified();

			InputStreamReader isr = new InputStreamReader(new FileInputStream(logFile));
			BufferedReader in = new BufferedReader(isr);
			// Only the first line is read. An empty file gives null, which is not equal to "", so
			// it still reaches AES.decode.
			String aesCert = in.readLine();
			in.close();
			isr.close();

			if(!"".equals(aesCert)){
				String certiData = AES.decode(AES.getAESKey(context, fileCreatTime), aesCert);
				// If decoding yields "", both rights objects stay as they were and the method
				// still returns true.
				if(!"".equals(certiData)){
					JSONObject reader = new JSONObject(certiData);

					// A certificate lacking either object throws here. SWRight may then already be
					// replaced while FUNCRight is not, and the method returns false.
					SWRight = reader.getJSONObject(KEY_SWRight);
					FUNCRight = reader.getJSONObject(KEY_FuncRight);

					// The decoded certificate, rights included, is written to the log in full.
					FLog.e(TAG, "local certiData="+certiData);
				}
			}
			else
				bGetCert = false;
		} catch (Exception e) {
			e.printStackTrace();
			bGetCert = false;
		}
		
		return bGetCert;
	}

	/**
	 * Same file, key and steps as getCert, but only DeviceRight is loaded; the same missing-file,
	 * empty-line and empty-decode outcomes apply.
	 */
	public Boolean getDevice(final Context context){
		Boolean bGetCert = true;
		long fileCreatTime;
		
		try {

			File folder = new File(ConfigSettings.DIR_APP);
			folder.mkdirs(); 

			File logFile = new File(folder, "certi.ssao"); 
			if(!logFile.exists())
				bGetCert = false;

			fileCreatTime = logFile.lastModified();

			InputStreamReader isr = new InputStreamReader(new FileInputStream(logFile));
			BufferedReader in = new BufferedReader(isr);
			String aesCert = in.readLine();
			in.close();
			isr.close();

			if(!"".equals(aesCert)){
				String certiData = AES.decode(AES.getAESKey(context, fileCreatTime), aesCert);
				if(!"".equals(certiData)){
					JSONObject reader = new JSONObject(certiData);

					DeviceRight = reader.getString(KEY_DeviceRight);
				}
			}
			else
				bGetCert = false;
		} catch (Exception e) {
			e.printStackTrace();
			bGetCert = false;
		}
		
		return bGetCert;
	}
	
	/**
	 * Same file, key and steps as getCert, but only OwnerAccess is loaded from the OwnerRight
	 * entry.
	 */
	public Boolean getOwner(final Context context){
		Boolean bGetCert = true;
		long fileCreatTime;
		
		try {

			File folder = new File(ConfigSettings.DIR_APP);
			folder.mkdirs(); 

			File logFile = new File(folder, "certi.ssao"); 
			if(!logFile.exists())
				bGetCert = false;

			fileCreatTime = logFile.lastModified();

			InputStreamReader isr = new InputStreamReader(new FileInputStream(logFile));
			BufferedReader in = new BufferedReader(isr);
			String aesCert = in.readLine();
			in.close();
			isr.close();

			if(!"".equals(aesCert)){
				String certiData = AES.decode(AES.getAESKey(context, fileCreatTime), aesCert);
				if(!"".equals(certiData)){
					JSONObject reader = new JSONObject(certiData);

					// Read with getString; a certificate without OwnerRight throws, leaving
					// OwnerAccess unchanged and returning false.
					OwnerAccess = reader.getString(KEY_OwnerAccess);
				}
			}
			else
				bGetCert = false;
		} catch (Exception e) {
			e.printStackTrace();
			bGetCert = false;
		}
		
		return bGetCert;
	}
}
