package com.Ralvimex.utils;

import android.telephony.TelephonyManager;

import org.json.JSONObject;

public class CellDataTools {
	private static final String TAG = "CellDataTools";
	private static int mAcc = 0;

	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_GSM = 1;
	public static final int TYPE_3G = 2;
	public static final int TYPE_4G = 3;
	public static final int TYPE_5G = 4;
	
	static final String GSM = "GSM";
	static final String WCDMA = "WCDMA";
	/** Support LTE Mode */
	static final String LTE = "LTE";
	/** Support 5G NR (New Radio) Mode */
	static final String NR = "5GNR";
	
	public static int getRealCellID(int cellid) {
		int mCellid = cellid;
		if (mCellid > 0xFFFF) {
			String hex = Integer.toHexString(mCellid);
			String tmp_cell = hex.substring(hex.length() - 4);
			mCellid = Integer.parseInt(tmp_cell, 16);
		}
		return mCellid;
	}
	
	public static int getRNC(int cellid) {
		int mRNC = -1;
		if (cellid > 0xFFFF) {
			String hex = Integer.toHexString(cellid);
			String tmp_rnc = hex.substring(0, hex.length() - 4);
			mRNC = Integer.parseInt(tmp_rnc, 16);
		}
		return mRNC;
	}
	
	public static String NetWorkTypeToString(int type) {
		 String mNetWorkType = "UNKNOWN " + type;
		 switch (type) {
		  case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			  mNetWorkType = "UNKNOWN " + type;
		   break;
		  case TelephonyManager.NETWORK_TYPE_GPRS:
		   mNetWorkType = "GPRS";
		   break;
		  case TelephonyManager.NETWORK_TYPE_EDGE:
		   mNetWorkType = "EDGE";
		   break;
		  case TelephonyManager.NETWORK_TYPE_UMTS:
		   mNetWorkType = "UMTS";
		   break;
		  case TelephonyManager.NETWORK_TYPE_HSDPA:
			   mNetWorkType = "HSDPA";
			   break;
		  case TelephonyManager.NETWORK_TYPE_HSUPA:
			   mNetWorkType = "HSUPA";
			   break;
		  case TelephonyManager.NETWORK_TYPE_HSPA:
		   mNetWorkType = "HSPA";
		   break;
		  case TelephonyManager.NETWORK_TYPE_CDMA:
		   mNetWorkType = "CDMA";
		   break;
		  case TelephonyManager.NETWORK_TYPE_EVDO_0:
		   mNetWorkType = "EVDO_0";
		   break;
		  case TelephonyManager.NETWORK_TYPE_EVDO_A:
		   mNetWorkType = "EVDO_A";
		   break;
		  case TelephonyManager.NETWORK_TYPE_1xRTT:
		   mNetWorkType = "1xRTT";
		   break;
		  case TelephonyManager.NETWORK_TYPE_IDEN:
		   mNetWorkType = "IDEN";
		   break;
		  case TelephonyManager.NETWORK_TYPE_EVDO_B:
		   mNetWorkType = "EVDO_B";
		   break;
		  case TelephonyManager.NETWORK_TYPE_LTE:
		  case TelephonyManager.NETWORK_TYPE_IWLAN:
		  case 19: // NETWORK_TYPE_LTE_CA
		   mNetWorkType = "LTE";
		   break;
		  case TelephonyManager.NETWORK_TYPE_EHRPD:
		   mNetWorkType = "EHRPD";
		   break;
		  case TelephonyManager.NETWORK_TYPE_HSPAP:
		   mNetWorkType = "HSPAP";
		   break;
		  case TelephonyManager.NETWORK_TYPE_NR:
		   mNetWorkType = "5G";
		   break;
		  default:
		   break;
		}
		
		return mNetWorkType;
	}

	public static int getNetworkType(int type) {
		FLog.i(TAG, "getNetworkType networkType:" + type);
		switch (type) {
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return TYPE_GSM;
			
			case TelephonyManager.NETWORK_TYPE_EDGE:
				return TYPE_GSM;
			case TelephonyManager.NETWORK_TYPE_UMTS:
				return TYPE_3G;
				
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
				return TYPE_3G;
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return TYPE_3G;
			
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
				return TYPE_3G;
				
			case TelephonyManager.NETWORK_TYPE_NR:
				return TYPE_5G;
				
			case TelephonyManager.NETWORK_TYPE_LTE:
			case 19: // NETWORK_TYPE_LTE_CA
			case TelephonyManager.NETWORK_TYPE_IWLAN:
				return TYPE_4G;
				
			case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			default:
				return TYPE_UNKNOWN;
		} 
	}

	public static int getASU(int rssi) {
		int arm=-1;
		if(rssi>=0)
		{
			arm=rssi;
		}	
		else
		{
			arm=(113+rssi)/2;
			
			}
		
		
		return arm;
	}
	public static JSONObject CellInfoToJson(String cellInfo) {
		return CellInfoToJsonSub(cellInfo);
	}
	
	
	private static JSONObject CellInfoToJsonSub(String cellInfo) {
		JSONObject mJA = new JSONObject();
		try {
			String strs[] = cellInfo.split(":");
			String mTitle = strs[0].trim();
			String mBuf = "";
			JSONObject mCellInfo = new JSONObject();
			for (int i = 1; i < strs.length; i++) {
				JSONObject mJObj = new JSONObject();
				if (strs[i].contains(" ") && strs[i].contains("=")) {
					String mStrTrim = strs[i].trim();
					mStrTrim = mStrTrim.replace("{", "");
					mStrTrim = mStrTrim.replace("}", "");
					String[] mStrs2 = mStrTrim.split(" ");
					for (int j = 0; j < mStrs2.length; j++) {
						String mStrs3[] = mStrs2[j].split("=");
						if (mStrs3.length > 1) {
							if (mBuf.equals("")) {
								mCellInfo.put(mStrs3[0], mStrs3[1]);
							} else {
								mJObj.put(mStrs3[0], mStrs3[1]);
							}
						}
					}
					if (!mBuf.equals("")) {
						mCellInfo.put(mBuf, mJObj);
					}
					if (mStrs2[mStrs2.length - 1].contains("=")) {
						mBuf = "";
					} else {
						mBuf = mStrs2[mStrs2.length - 1];
					}
				} else {
					mCellInfo.put(mTitle, strs[i].trim());
				}
			}
			mJA.put(mTitle, mCellInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mJA;
	}

	public static String getNetworkTypeString(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return GSM;
		
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return GSM;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return WCDMA;
			
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return WCDMA;
			
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return WCDMA;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return WCDMA;

		case TelephonyManager.NETWORK_TYPE_NR:
			return NR;
			
		case TelephonyManager.NETWORK_TYPE_LTE:
		case 19: // NETWORK_TYPE_LTE_CA
		case TelephonyManager.NETWORK_TYPE_IWLAN:
			return LTE;
			
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
		default:
			return "";
	}
	}

	public static int getRSSI(int rssi) {
		if (rssi == 99) {
			return 0;
		} else if (rssi < 0) {
			return rssi;
		} else {
			return -113 + 2 * rssi;
		}
	}

	public static int getRangeValue(int rssi,int above,int min) {
		if (rssi > above || rssi < min) {
			rssi = 0;
		}
		return rssi;
	}
	public static long getRangeValueLong(long rssi,long above,long min) {
		if (rssi == above || rssi == min) {
			rssi = 0;
		}
		return rssi;
	}
	
	public static boolean is3G(int networkType) {
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;

		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;

		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;

		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;

		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;

		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;

		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;

		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;

		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;

		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		}
		return true;
	}
	
	
	
	
}
