package com.Ralvimex.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.Ralvimex.InfoService;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleApiGetAddress {
	
	public static String getAddress(double lat, double lng) {
		String mAddress = "Can't get the address";
		// 使用Google API簡單Log出所在的地址
		String mHttpResponse = HttpConn
				.get("http://maps.googleapis.com/maps/api/geocode/json?latlng="
						+ lat + "," + lng + "&sensor=false&language=" + Locale.getDefault());
		JSONObject mJResponse;
		try {
			mJResponse = new JSONObject(mHttpResponse);
			JSONArray mJArray = mJResponse.getJSONArray("results");
			if (mJArray.length() > 0) {
				mAddress = mJArray.getJSONObject(0)
						.getString("formatted_address");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		mAddress += "\nLatitude : " + lat + "\nLongitude : " + lng;
		return mAddress;
	}

	public static String getAddress(Context mContext, double latitude, double longitude) {
		String mAddress = "Can't get the address";
		try {
			Locale mLocal = Locale.getDefault();
			Log.i("Get Address", mLocal.getLanguage());
			Geocoder mGeocoder = new Geocoder(mContext, mLocal);
			List<Address> list = mGeocoder.getFromLocation(latitude, longitude, 1);
			if (!list.isEmpty()) {
				if (list.size() > 0) {
					Address address = list.get(0);
					StringBuilder sb = new StringBuilder();
					if (mLocal.getLanguage().contains("zh")) {
						// 國家
						sb.append(address.getCountryName());
						// 縣市
						sb.append(address.getAdminArea());
						// 郵遞區號
						sb.append(address.getPostalCode());
						// 區
						sb.append(address.getLocality());
						// 路
						sb.append(address.getThoroughfare());
						// 號
						sb.append(address.getFeatureName());
						sb.append("號");
						mAddress = sb.toString();
					} else {

						for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
							sb.append(address.getAddressLine(i)).append(", ");
						}
						sb.append(address.getLocality()).append(", ");
						sb.append(address.getAdminArea()).append(", ");
						sb.append(address.getPostalCode()).append(", ");
						sb.append(address.getCountryName());
						mAddress = sb.toString();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAddress += "\nLatitude : " + latitude + "\nLongitude : " + longitude;
		return mAddress;
	}

}
