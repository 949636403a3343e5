/*
 * Shows six Wi-Fi keyword boxes and stores them as one comma-joined string in the app settings
 * under KEY_WIFI_KEYWORD. onCreateView loads the saved string into the boxes. save() writes the
 * boxes back only after the user confirms a dialog.
 */
package com.Ralvimex.Config;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.Ralvimex.SSAApplication;
import com.Ralvimex.SSAOutdoor.R;

public class WiFiSetupFragment extends ConfigFragment{
	
	public static final String KEY_WIFI_KEYWORD = "Wi-Fi_Keyword";
	
	private EditText[] ET_Keyword;
	
	public WiFiSetupFragment(){
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_config_wifisetup, null);
		findViews(v);
		
		setValues();
		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Phones show only the section name. Tablets prefix it with the config tab title.
		if ( !SSAApplication.isTablet)
			mActionBar.setTitle(R.string.Config_WiFi);
		else
			mActionBar.setTitle(getString(R.string.Tab_Config) + " - " + getString(R.string.Config_WiFi));
	}
	
	private void findViews(View v){
		
		ET_Keyword = new EditText[] {
				(EditText)v.findViewById(R.id.ET_Keyword1),
				(EditText)v.findViewById(R.id.ET_Keyword2),
				(EditText)v.findViewById(R.id.ET_Keyword3),
				(EditText)v.findViewById(R.id.ET_Keyword4),
				(EditText)v.findViewById(R.id.ET_Keyword5),
				(EditText)v.findViewById(R.id.ET_Keyword6)
		};
		
	}
	
	@Override
	public void save() {
		new AlertDialog.Builder(getActivity())
						.setMessage(R.string.Config_SaveAlert)
						.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String keywordValues = "";
								// Every keyword, blank or not, is prefixed with a comma, so the
								// string starts with an empty field. For example "a", "", "b" and
								// three blanks give ",a,,b,,,".
								for (int i = 0; i < ET_Keyword.length; i++)
									keywordValues += ("," + ET_Keyword[i].getText().toString().trim());
								
								SSAApplication.mSettings.edit().putString(KEY_WIFI_KEYWORD, keywordValues).commit();
								
								Toast.makeText(getActivity(), R.string.Success, Toast.LENGTH_SHORT).show();
							}
						})
						.setNegativeButton(R.string.Cancel, null)
						.show();
		
	}
	
	private void setValues(){
		// Without a limit, split drops trailing empty fields: ",a,,b,,," becomes "", "a", "", "b".
		// The empty first entry comes from the leading comma.
		String _values[] = SSAApplication.mSettings.getString(KEY_WIFI_KEYWORD, "").split(",");
		
		// Starts at 1 to skip that empty first entry, so entry i fills box i-1. Boxes past the
		// last non-empty keyword keep their layout text, and an unset value ("") fills nothing.
		for (int i = 1; i < _values.length && i <= ET_Keyword.length; i++)
			ET_Keyword[i - 1].setText(_values[i]);
		
	}

}
