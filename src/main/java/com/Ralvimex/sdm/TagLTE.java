/*
 * Holds one record of values as a mutable bean that extends TagSDM. The constructor stamps every
 * new instance with a fixed log code through the superclass. After that, each field has one getter
 * and one setter that read or overwrite it directly. Nothing is computed, checked or converted, so
 * callers may fill fields in any order and any number of times. A getter called before its setter
 * returns the declared default, which is zero for int fields and the empty string for String
 * fields.
 */
package com.Ralvimex.sdm;

/**
 * Adds only stored state and accessors to TagSDM; the one inherited member it touches is the log
 * code setter, called once in the constructor.
 */
public class TagLTE extends TagSDM
{
	/**
	 * String fields start as "" rather than null, so a freshly built instance can be read and
	 * concatenated without null checks until a setter stores null.
	 */
	private String	strNetworkMode				= "";

	private int		iMCC						= 0;

	private int		iMNC						= 0;

	private int		iTAC						= 0;

	private int		iEarfcnDownlink				= 0;

	private int		iEarfcnUplink				= 0;

	private int		iBand						= 0;

	private int		iBandwidth					= 0;

	/**
	 * Despite the i prefix this field is a String, as are iRRC, iIP and every field from
	 * iPS_REJECT to iANT; callers must pass text, and the getter returns exactly the string last
	 * stored.
	 */
	private String	iCellID						= "";

	private int		iPCI						= 0;

	private int		iRSSI						= 0;

	private int		iRSRP						= 0;

	private int		iRSRQ						= 0;

	private int		iTXPower					= 0;

	private int		iSINR						= 0;

	private String	iRRC						= "";

	private String	iIP							= "";

	private int		iDU_CellNum					= 0;

	private int		iVirtualCellID				= 0;

	private int		iFEMTO_CellID				= 0;

	private int		iReserved					= 0;

	private int		iDU_Num						= 0;

	private int		iEMS_ID						= 0;

	private int		iMME_POOL_Index				= 0;

	private String	iPS_REJECT					= "";

	private String	iCS_REJECT					= "";

	private String	iESM_CAUSE					= "";

	private String	iStatus						= "";

	private String	iSubstatus					= "";

	private String	iSVC						= "";

	private String	iTMSI						= "";

	private String	iAvgRSRP					= "";

	private String	iAvgRSRQ					= "";

	private String	iANT						= "";

	/**
	 * The six modulation fields below are independent ints; nothing here keeps them summing to any
	 * total or within any range.
	 */
	private int		iDL_Mod_QPSK				= 0;

	private int		iDL_Mod_16QAM				= 0;

	private int		iDL_Mod_64QAM				= 0;

	private int		iUL_Mod_QPSK				= 0;

	private int		iUL_Mod_16QAM				= 0;

	private int		iUL_Mod_64QAM				= 0;

	private int		iCQI_CW0					= 0;

	private int		iCQI_CW1					= 0;

	private int		iMCS_Downlink				= 0;

	private int		iMCS_Uplink					= 0;

	/**
	 * An int like the counts above with no bounds check, so negative or extreme values from the
	 * caller are kept as given.
	 */
	private int		iPDSCH_Bler					= 0;

	/**
	 * Every instance carries the same log code from construction onward; code needing another
	 * value must call the inherited setter after building the object.
	 */
	public TagLTE()
	{
		// Calling through super runs TagSDM's implementation directly, so an override of
		// set_iLogCode in this class or a subclass would not run here.
		super.set_iLogCode(0xD2BC);
	}

	/**
	 * Getters return the field itself with no copy; for the String fields that is harmless because
	 * String is immutable.
	 */
	public String get_strNetworkMode()
	{
		return this.strNetworkMode;
	}

	public int get_iMCC()
	{
		return this.iMCC;
	}

	public int get_iMNC()
	{
		return this.iMNC;
	}

	public int get_iTAC()
	{
		return this.iTAC;
	}

	public int get_iEarfcnDownlink()
	{
		return this.iEarfcnDownlink;
	}

	public int get_iEarfcnUplink()
	{
		return this.iEarfcnUplink;
	}

	public int get_iBand()
	{
		return this.iBand;
	}

	public int get_iBandwidth()
	{
		return this.iBandwidth;
	}

	public String get_iCellID()
	{
		return this.iCellID;
	}

	public int get_iPCI()
	{
		return this.iPCI;
	}

	public int get_iRSSI()
	{
		return this.iRSSI;
	}

	public int get_iRSRP()
	{
		return this.iRSRP;
	}

	public int get_iRSRQ()
	{
		return this.iRSRQ;
	}

	public int get_iTXPower()
	{
		return this.iTXPower;
	}

	public int get_iSINR()
	{
		return this.iSINR;
	}

	public String get_iRRC()
	{
		return this.iRRC;
	}

	public String get_iIP()
	{
		return this.iIP;
	}

	public int get_iDU_CellNum()
	{
		return this.iDU_CellNum;
	}

	public int get_iVirtualCellID()
	{
		return this.iVirtualCellID;
	}

	public int get_iFEMTO_CellID()
	{
		return this.iFEMTO_CellID;
	}

	public int get_iReserved()
	{
		return this.iReserved;
	}

	public int get_iDU_Num()
	{
		return this.iDU_Num;
	}

	public int get_iEMS_ID()
	{
		return this.iEMS_ID;
	}

	public int get_iMME_POOL_Index()
	{
		return this.iMME_POOL_Index;
	}

	public String get_iPS_REJECT()
	{
		return this.iPS_REJECT;
	}

	public String get_iCS_REJECT()
	{
		return this.iCS_REJECT;
	}

	public String get_iESM_CAUSE()
	{
		return this.iESM_CAUSE;
	}

	public String get_iStatus()
	{
		return this.iStatus;
	}

	public String get_iSubstatus()
	{
		return this.iSubstatus;
	}

	public String get_iSVC()
	{
		return this.iSVC;
	}

	public String get_iTMSI()
	{
		return this.iTMSI;
	}

	public String get_iAvgRSRP()
	{
		return this.iAvgRSRP;
	}

	public String get_iAvgRSRQ()
	{
		return this.iAvgRSRQ;
	}

	public String get_iANT()
	{
		return this.iANT;
	}

	public int get_iDL_Mod_QPSK()
	{
		return this.iDL_Mod_QPSK;
	}

	public int get_iDL_Mod_16QAM()
	{
		return this.iDL_Mod_16QAM;
	}

	public int get_iDL_Mod_64QAM()
	{
		return this.iDL_Mod_64QAM;
	}

	public int get_iUL_Mod_QPSK()
	{
		return this.iUL_Mod_QPSK;
	}

	public int get_iUL_Mod_16QAM()
	{
		return this.iUL_Mod_16QAM;
	}

	public int get_iUL_Mod_64QAM()
	{
		return this.iUL_Mod_64QAM;
	}

	public int get_iCQI_CW0()
	{
		return this.iCQI_CW0;
	}

	public int get_iCQI_CW1()
	{
		return this.iCQI_CW1;
	}

	public int get_iMCS_Downlink()
	{
		return this.iMCS_Downlink;
	}

	public int get_iMCS_Uplink()
	{
		return this.iMCS_Uplink;
	}

	public int get_iPDSCH_Bler()
	{
		return this.iPDSCH_Bler;
	}

	/**
	 * Setters store the argument as given; a null String is kept and later returned by the
	 * matching getter, and no setter validates or clamps its input.
	 */
	public void set_strNetworkMode(String strNetworkMode)
	{
		this.strNetworkMode = strNetworkMode;
	}

	public void set_iMCC(int iMCC)
	{
		this.iMCC = iMCC;
	}

	public void set_iMNC(int iMNC)
	{
		this.iMNC = iMNC;
	}

	public void set_iTAC(int iTAC)
	{
		this.iTAC = iTAC;
	}

	public void set_iEarfcnDownlink(int iEarfcnDownlink)
	{
		this.iEarfcnDownlink = iEarfcnDownlink;
	}

	public void set_iEarfcnUplink(int iEarfcnUplink)
	{
		this.iEarfcnUplink = iEarfcnUplink;
	}

	public void set_iBand(int iBand)
	{
		this.iBand = iBand;
	}

	public void set_iBandwidth(int iBandwidth)
	{
		this.iBandwidth = iBandwidth;
	}

	/**
	 * Takes text, unlike set_iVirtualCellID and set_iFEMTO_CellID, which take int, so a numeric
	 * value must be converted by the caller.
	 */
	public void set_iCellID(String iCellID)
	{
		this.iCellID = iCellID;
	}

	public void set_iPCI(int iPCI)
	{
		this.iPCI = iPCI;
	}

	public void set_iRSSI(int iRSSI)
	{
		this.iRSSI = iRSSI;
	}

	/**
	 * Each int setter overwrites the previous value with no accumulation or averaging, and the
	 * separate String fields iAvgRSRP and iAvgRSRQ are never derived from this one.
	 */
	public void set_iRSRP(int iRSRP)
	{
		this.iRSRP = iRSRP;
	}

	public void set_iRSRQ(int iRSRQ)
	{
		this.iRSRQ = iRSRQ;
	}

	public void set_iTXPower(int iTXPower)
	{
		this.iTXPower = iTXPower;
	}

	public void set_iSINR(int iSINR)
	{
		this.iSINR = iSINR;
	}

	public void set_iRRC(String iRRC)
	{
		this.iRRC = iRRC;
	}

	public void set_iIP(String iIP)
	{
		this.iIP = iIP;
	}

	public void set_iDU_CellNum(int iDU_CellNum)
	{
		this.iDU_CellNum = iDU_CellNum;
	}

	public void set_iVirtualCellID(int iVirtualCellID)
	{
		this.iVirtualCellID = iVirtualCellID;
	}

	public void set_iFEMTO_CellID(int iFEMTO_CellID)
	{
		this.iFEMTO_CellID = iFEMTO_CellID;
	}

	public void set_iReserved(int iReserved)
	{
		this.iReserved = iReserved;
	}

	public void set_iDU_Num(int iDU_Num)
	{
		this.iDU_Num = iDU_Num;
	}

	public void set_iEMS_ID(int iEMS_ID)
	{
		this.iEMS_ID = iEMS_ID;
	}

	public void set_iMME_POOL_Index(int iMME_POOL_Index)
	{
		this.iMME_POOL_Index = iMME_POOL_Index;
	}

	public void set_iPS_REJECT(String iPS_REJECT)
	{
		this.iPS_REJECT = iPS_REJECT;
	}

	public void set_iCS_REJECT(String iCS_REJECT)
	{
		this.iCS_REJECT = iCS_REJECT;
	}

	public void set_iESM_CAUSE(String iESM_CAUSE)
	{
		this.iESM_CAUSE = iESM_CAUSE;
	}

	public void set_iStatus(String iStatus)
	{
		this.iStatus = iStatus;
	}

	public void set_iSubstatus(String iSubstatus)
	{
		this.iSubstatus = iSubstatus;
	}

	public void set_iSVC(String iSVC)
	{
		this.iSVC = iSVC;
	}

	public void set_iTMSI(String iTMSI)
	{
		this.iTMSI = iTMSI;
	}

	public void set_iAvgRSRP(String iAvgRSRP)
	{
		this.iAvgRSRP = iAvgRSRP;
	}

	public void set_iAvgRSRQ(String iAvgRSRQ)
	{
		this.iAvgRSRQ = iAvgRSRQ;
	}

	public void set_iANT(String iANT)
	{
		this.iANT = iANT;
	}

	public void set_iDL_Mod_QPSK(int iDL_Mod_QPSK)
	{
		this.iDL_Mod_QPSK = iDL_Mod_QPSK;
	}

	public void set_iDL_Mod_16QAM(int iDL_Mod_16QAM)
	{
		this.iDL_Mod_16QAM = iDL_Mod_16QAM;
	}

	public void set_iDL_Mod_64QAM(int iDL_Mod_64QAM)
	{
		this.iDL_Mod_64QAM = iDL_Mod_64QAM;
	}

	public void set_iUL_Mod_QPSK(int iUL_Mod_QPSK)
	{
		this.iUL_Mod_QPSK = iUL_Mod_QPSK;
	}

	public void set_iUL_Mod_16QAM(int iUL_Mod_16QAM)
	{
		this.iUL_Mod_16QAM = iUL_Mod_16QAM;
	}

	public void set_iUL_Mod_64QAM(int iUL_Mod_64QAM)
	{
		this.iUL_Mod_64QAM = iUL_Mod_64QAM;
	}

	public void set_iCQI_CW0(int iCQI_CW0)
	{
		this.iCQI_CW0 = iCQI_CW0;
	}

	public void set_iCQI_CW1(int iCQI_CW1)
	{
		this.iCQI_CW1 = iCQI_CW1;
	}

	public void set_iMCS_Downlink(int iMCS_Downlink)
	{
		this.iMCS_Downlink = iMCS_Downlink;
	}

	public void set_iMCS_Uplink(int iMCS_Uplink)
	{
		this.iMCS_Uplink = iMCS_Uplink;
	}

	/**
	 * Like every setter here it touches only its own field, so setting one value never changes
	 * another.
	 */
	public void set_iPDSCH_Bler(int iPDSCH_Bler)
	{
		this.iPDSCH_Bler = iPDSCH_Bler;
	}
}
