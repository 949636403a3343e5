/*
 * Shows a registration form for company, user name and email, prefilled from a private
 * SharedPreferences file, and on submit checks the fields, saves them with the device ID and posts
 * them as JSON from a background task. The server reply's "state" field decides the outcome: "1"
 * records the request as submitted and shows a confirmation dialog that closes the screen, and
 * anything else shows an error alert. The preferences object is the state that the form and the
 * tasks share: the form writes the entries and the tasks read them back. A static helper builds a
 * JSON certificate from device ID, deadline, register code and optional rights, and writes it
 * AES-encoded to a file in the app directory.
 */
package com.Ralvimex.SSAOutdoor;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.Ralvimex.utils.AES;
import com.Ralvimex.utils.ConfigSettings;
import com.Ralvimex.utils.FLog;
import com.Ralvimex.utils.HttpConn;
import com.Ralvimex.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener, View.OnKeyListener, TextWatcher{
	
	private EditText ET_Company, ET_Username, ET_Email, ET_VCode;
	private LinearLayout LL_Verification;
	private SharedPreferences mSettings; 
	/**
	 * Sent as the "appname" field of the installation request, so the server receives this fixed
	 * name rather than a resource string.
	 */
	public static final String KEY_MY_APPNAME = "SSA Outdoor";
	
	private TelephonyManager mTelephonyManager;
	/**
	 * Five code boxes, indexed 0 to 4; afterTextChanged steps through them using each box's view
	 * tag as its index.
	 */
	private EditText[] ET_RCode = new EditText[5];       //用來輸入註冊碼
	
	public static final String KEY_DATA_TYPE = "data_type";
	public static final String KEY_APPNAME = "appname";
	public static final String KEY_COMPANY = "company";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_EMAIL = "email";
	public static final String KEY_SW_VERSION = "sw_version";
	public static final String KEY_IMEI = "imei";


	public static final String KEY_VCODE = "check_code";
	public static final String KEY_RCODE = "register_code";

	public static final String TAG = "RegisterActivity";
	
	/**
	 * Preference flag set to true once the server accepts the installation request.
	 */
	public static final String KEY_REQ_SUBMIT= "req_submit";	
	public static final String KEY_RCODE_SUBMIT= "rcode_submit";
	
	public static final String KEY_DATA_FUNC = "func";
	/**
	 * File name of the encoded certificate, created inside ConfigSettings.DIR_APP by
	 * setCertificationFile.
	 */
	public static final String CERTIFICATION_FILE = "certi.ssao";
	
    public static final String KEY_URL = "url";
    public static final String KEY_STATE = "state";
    
    public static final String KEY_ID = "id";    
    public static final String KEY_DEADLINE = "deadline";    
    public static final String KEY_ACTIVATED = "activated";
    
    public static final String KEY_SWRIGHT = "SWRight";  
    public static final String KEY_FUNCRIGHT = "FuncRight";  
    public static final String KEY_DEVICERIGHT = "DeviceRight"; 
    public static final String KEY_OWNERACCESS = "OwnerRight"; 
    
    /**
     * Log tag used by FLog in the mail installation task.
     */
    final String tag = "RegisterActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Tools.checkTablet(this);
		setContentView(R.layout.activity_regiester);
		super.onCreate(savedInstanceState);
		
		// findViews has to run before setViews, because setViews writes the saved values into the
		// EditText fields that findViews looks up.
		findViews();
		setListeners();
		setViews();
	}
	
	private void findViews() {
		ET_Company = (EditText) findViewById(R.id.ET_Company);
		ET_Username = (EditText) findViewById(R.id.ET_Username);
		ET_Email = (EditText) findViewById(R.id.ET_Email);

	}
	
	private void setListeners() {
		findViewById(R.id.B_SubmitRForm).setOnClickListener(this);

	}
	
	private void setViews() {
		mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		// Preference file name is the Company and AppName strings joined; checkFormForInstallation
		// writes company, username and email under the same keys, so the last submitted values
		// reappear here the next time the screen opens.
		mSettings = getSharedPreferences(getString(R.string.Company)+ getString(R.string.AppName),MODE_PRIVATE);

		ET_Company.setText(mSettings.getString(KEY_COMPANY, ""));
		ET_Username.setText(mSettings.getString(KEY_USERNAME, ""));
		ET_Email.setText(mSettings.getString(KEY_EMAIL, ""));		
	}
	//註冊碼要換行的
	@Override
	public void afterTextChanged(Editable s) {
		// Moves focus on once a box holds 4 or more characters; the focused view's tag must be a
		// number, for example tag "2" moves focus to ET_RCode[3], while tag "4" is the last box
		// and keeps focus.
		if (s.toString().length() >= 4) {
			int focused = Integer.parseInt(getCurrentFocus().getTag().toString());
			if (focused < 4)                      
				ET_RCode[focused + 1].requestFocus();
		}
	}

	/**
	 * Required by TextWatcher; only afterTextChanged does work.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onClick(View v) {
		// Submit button is the only view registered with this listener in setListeners.
		switch(v.getId()) {		
		case R.id.B_SubmitRForm:
			checkFormForInstallation();
			break;
		}
	}
	
	private void checkRForm() {
		// 電子郵件和註冊碼不能空白
		String email = ET_Email.getText().toString().trim();     //取得元件的文字
		String rcode = "".replace("-", "");
		if(!"".equals(email) && !"".equals(rcode)) {
			// 註冊碼是固定的長度
			if(rcode.length() < 20) {
				Tools.showAlertDialog(this, getString(R.string.Register_RCode_Invalid));
				return ;
			}
			try {
				String toValid = rcode.substring(0, 16);                  //取得20碼裡的前16碼，用來計算validate
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(toValid.getBytes());
				toValid = AES.asHex(digest.digest());  
				String validate = "" + toValid.charAt(0) % 10 + toValid.charAt(1) % 10 +
						toValid.charAt(toValid.length() - 1) % 10 + toValid.charAt(toValid.length() - 2) % 10;   //最後四位數由前16碼的MD5計算
				if(!rcode.substring(rcode.length() - 4, rcode.length()).equals(validate)) {
					Tools.showAlertDialog(this, getString(R.string.Register_RCode_Invalid));
					return ;
				}
			} catch (NoSuchAlgorithmException e) {e.printStackTrace();}
			try {
				String company = ET_Company.getText().toString();
				String username = ET_Username.getText().toString();
				mSettings.edit().putString(KEY_COMPANY, company).putString(KEY_USERNAME, username).putString(KEY_EMAIL, email).putString(KEY_RCODE, "").commit();
				
				JSONObject data = new JSONObject();
				data.put(KEY_COMPANY, company);
				data.put(KEY_USERNAME, username);
				data.put(KEY_EMAIL, email);
				data.put(KEY_RCODE, rcode);
				
				TelephonyManager mTelephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
				data.put("imei", mTelephonyManager.getDeviceId());
				CheckRFormTask task = new CheckRFormTask();
				
				task.execute(data.toString());
			} catch(Exception e) {
				e.printStackTrace();
			}
		} else {
			String blank = "".equals(email) ? getString(R.string.Register_Email) : getString(R.string.Register_RCode);
			Tools.showAlertDialog(this, String.format(getString(R.string.Register_Column_Blank), blank));
		}
	}
	
	/**
	 * Validates the three fields, persists them with the device ID, and starts the server request
	 * only when none is empty; otherwise it builds a readable list of the missing fields for the
	 * alert.
	 */
	private void checkFormForInstallation() {
		try {
			String company = ET_Company.getText().toString();
			String username = ET_Username.getText().toString();
			// Only the email is trimmed, so a company or user name made only of spaces counts as
			// filled in.
			String email = ET_Email.getText().toString().trim();
			if("".equals(email) || "".equals(username) || "".equals(company))
			{

				// Example: all three empty gives "Email , UserName and Company"; email and user
				// name empty gives "Email and UserName"; user name and company empty gives
				// "UserName and Company" (labels come from string resources).
				String blank = "";
				if("".equals(email))
				{
					blank = getResources().getString(R.string.Register_Email);
				}
				if("".equals(username))
				{
					if(!"".equals(blank)&&"".equals(company))
					{
						blank += " , ";
					}
					if(!"".equals(blank)&&!"".equals(company))
					{
						blank += " and ";
					}
					blank += getResources().getString(R.string.Register_UserName);
				}
				if("".equals(company))
				{
					if(!"".equals(blank))
					{
						blank += " and ";
					}
					blank += getResources().getString(R.string.Register_Company);
				}
				Tools.showAlertDialog(this, String.format(getString(R.string.Register_Info_Blank),blank));
			}else{
			// 註冊及電子郵箱不能空白
			JSONObject data = new JSONObject();
			data.put(KEY_COMPANY, company);
			data.put(KEY_USERNAME, username);
			data.put(KEY_EMAIL, email);
			// Always "1" here, so the check below always passes and the task is always started
			// once this branch is reached.
			data.put(KEY_ACTIVATED, "1");
			data.put(KEY_APPNAME, KEY_MY_APPNAME);
			
			TelephonyManager mTelephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			// The same device ID is stored in preferences under KEY_IMEI, which
			// checkFormForInstallationTask later reads for its state request.
			data.put(KEY_IMEI, mTelephonyManager.getDeviceId());
			
			// commit writes synchronously before the request starts, so the entered values stay
			// saved even if the server call fails.
			mSettings.edit().putString(KEY_COMPANY, company).putString(KEY_USERNAME, username).putString(KEY_EMAIL, email)
			                .putString(KEY_IMEI, mTelephonyManager.getDeviceId()).commit();
	
			if("1".equals(data.get(KEY_ACTIVATED)))
			{
				checkFormForMailInstallationTask task = new checkFormForMailInstallationTask();
				task.execute(data.toString());
			 }		
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the network call in
	 * doInBackground, so the progress dialog opened first is always closed before the result is
	 * shown.
	 */
	class checkFormForMailInstallationTask extends AsyncTask<String, Void, Boolean>
	{
		@Override
		protected void onPreExecute() {
			Tools.showProgressDialog(RegisterActivity.this, getString(R.string.Register_Confirming));
		}

		@Override
		protected Boolean doInBackground(String... args) {			
			try 
			{
				JSONObject data = new JSONObject(args[0]);				
				// Result is true only when the reply is non-empty JSON with state "1"; a missing
				// state makes getString throw, which the catch turns into false.
				String result = HttpConn.postCheckGrantedInstallation(AES.getAESKey(RegisterActivity.this), data.toString());				
				if (!"".equals(result)) {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.getString(KEY_STATE))) {
						return true;
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			return false;
		}		
		@Override
		protected void onPostExecute(Boolean success) {
			Tools.closeProgressDialog();
			if(success) {
				// Persists the submitted flag, then shows the saved email in the dialog; pressing
				// OK finishes the activity.
				mSettings.edit().putBoolean(KEY_REQ_SUBMIT, true).commit();
				FLog.i(tag,"set KEY_REQ_SUBMIT to true");
				new AlertDialog.Builder(RegisterActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(android.R.string.dialog_alert_title)
				.setMessage(String.format(getString(R.string.Register_Mail_Confirmed), mSettings.getString(KEY_EMAIL, "")))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						finish();
					}
				}).show();
			} else {
				// Network errors, unparsable replies and any state other than "1" all end in this
				// same error alert.
				Tools.showAlertDialog(RegisterActivity.this, getString(R.string.Register_Error));
			}
		}   	
	}
	
	class CheckRFormTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			Tools.showProgressDialog(RegisterActivity.this, getString(R.string.Register_Confirming));
		}
		@Override
		protected Boolean doInBackground(String... args) {			
			try {
				// 和server確認電子郵件和註冊碼等
				JSONObject data = new JSONObject(args[0]);
				String result = HttpConn.postMailCheckCode(AES.getAESKey(RegisterActivity.this), data.toString());
				if("1".equals((new JSONObject(result)).getString(KEY_STATE))) {
					mSettings.edit().putBoolean(KEY_RCODE_SUBMIT, true).commit();
					return true;
				}
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			mSettings.edit().putBoolean(KEY_RCODE_SUBMIT, false).commit();
			return false;
		}		
		@Override
		protected void onPostExecute(Boolean success) {
			Tools.closeProgressDialog();
			if(success) {
				LL_Verification.setVisibility(View.VISIBLE);
				ET_VCode.requestFocus();
				Tools.showAlertDialog(RegisterActivity.this, getString(R.string.Register_VCode_Fill));
			} else {
				Tools.showAlertDialog(RegisterActivity.this, getString(R.string.Register_Error));
			}
		}   	
	}
	
	/**
	 * Chains three server calls, each gated on its reply having state "1": the granted check
	 * returns a URL, the URL is confirmed, then a state request is made with the saved device ID;
	 * only full success writes the certificate.
	 */
	class checkFormForInstallationTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			Tools.showProgressDialog(RegisterActivity.this, getString(R.string.Register_Confirming));
		}
		@Override
		protected Boolean doInBackground(String... params) {			
			try {
				JSONObject data = new JSONObject(params[0]);
				String key = AES.getAESKey(RegisterActivity.this);
				FLog.v(TAG, "data=" + data.toString());
				String result = HttpConn.postCheckGrantedInstallation(key, data.toString());
				FLog.v(TAG, "result=" + result);
				if (!"".equals(result)) {
					JSONObject obj = new JSONObject(result);
					if ("1".equals(obj.getString(KEY_STATE))) {
						String url = obj.getString(KEY_URL);
						FLog.v(TAG, "url=" + url);
						// URL is saved before it is used; any failure on the way clears it back to
						// an empty string at the end of doInBackground.
						mSettings.edit().putString(KEY_URL, url).commit();
						if (!"".equals(url)) {
							String absUrlResult = HttpConn.postConfirmedInstallation(key, url);
							if (!"".equals(absUrlResult)) {
								JSONObject absUrlObj = new JSONObject(absUrlResult);
								FLog.v(TAG, "result=" + absUrlResult);
								if ("1".equals(absUrlObj.getString(KEY_STATE))) {
									JSONObject data2 = new JSONObject();
									data2.put(KEY_IMEI,mSettings.getString(KEY_IMEI,""));
									data2.put(KEY_RCODE,"");
									String codeData2 = data2.toString();	
									String result2 = HttpConn.postNewCheckState(AES.getAESKey(RegisterActivity.this),codeData2);
									FLog.v(TAG, "postSentCheckCode result="+result2);

									obj = new JSONObject(result2);

									//如果已成功認證，存入資料進入certi.ssao
									if ("1".equals(obj.getString(KEY_STATE))) {

										// Certificate gets the device ID and deadline from the
										// final reply, plus the register_code preference, which
										// defaults to an empty string.
										setCertificationFile(RegisterActivity.this, obj.getString(KEY_IMEI),obj.getString(KEY_DEADLINE),mSettings.getString(KEY_RCODE,""));
										return true;
									}
								}
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
			mSettings.edit().putString(KEY_URL, "").commit();
			return false;
		}		
		@Override
		protected void onPostExecute(Boolean success) {
			Tools.closeProgressDialog();
			if(success) {
				toMain();
			} else {
				Tools.showAlertDialog(RegisterActivity.this, getString(R.string.Register_Error));
			}
		}   	
	}
	
	/**
	 * Convenience overload: passing null for all four rights leaves those keys out of the
	 * certificate JSON.
	 */
	public static void setCertificationFile(Context context, String imei, String deadline , String rcode){
		setCertificationFile(context, imei, deadline, rcode, null,  null,  null,  null);
	}
		
	public static void setCertificationFile(Context context, String imei, String deadline , String rcode, JSONObject sw, JSONObject func, String devicerights, String ownerrights){
		
		try {
			File dir;
			File f;			
			dir = new File(ConfigSettings.DIR_APP);
			// mkdirs creates the app directory if needed; an existing certificate is deleted and
			// recreated, so each call writes a fresh file.
			dir.mkdirs();

			f = new File(dir, CERTIFICATION_FILE);
			
			if (f.exists()) {
				f.delete();
				f.createNewFile();
			}
			// Register code, device ID and deadline are always stored; the four rights entries are
			// added only when not null.
			JSONObject o = new JSONObject();
			o.put(KEY_RCODE, rcode);
			o.put(KEY_IMEI, imei);
			o.put(KEY_DEADLINE, deadline);
			if(sw!=null)o.put(KEY_SWRIGHT,sw);
			if(func!=null)o.put(KEY_FUNCRIGHT, func);
			if(devicerights!=null)o.put(KEY_DEVICERIGHT,devicerights);
			if(ownerrights!=null)o.put(KEY_OWNERACCESS,ownerrights);
			FileOutputStream out = new FileOutputStream(f);
			OutputStreamWriter writer = new OutputStreamWriter(out);			
			// Key is derived from the context and the current time in milliseconds, and only the
			// AES-encoded JSON text is written; any exception is printed and not rethrown, so
			// callers get no failure signal.
			String key = AES.getAESKey(context, System.currentTimeMillis());
			writer.write(AES.encode(key, o.toString()));			
			writer.flush();
			writer.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
  
  	/**
  	 * Opens MainActivity with a fade transition and finishes this screen so Back does not return
  	 * to registration.
  	 */
  	private void toMain() {
		startActivity(new Intent(this, MainActivity.class));
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		finish();
	}

	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves every key event to the default handling.
		return false;
	}
}
