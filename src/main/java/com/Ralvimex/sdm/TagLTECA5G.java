/*
 * Holds one LTE, LTE-A and 5G radio status record as a plain data object under log code 0xD2E5,
 * which the constructor hands to the TagSDM base through set_iLogCode. Fields carry comments
 * giving a byte offset and, for most, a width in a binary layout. The layout covers cell identity,
 * EMM state, frequencies, PCell measurements, transmit power, throughput, error rates, modulation
 * counts, two secondary-cell blocks and three SS values. Fields are read and written through
 * getter and setter pairs. Setters store the argument as given, and no field is computed from
 * another, so whoever fills the object must set each value itself.
 */
package com.Ralvimex.sdm;

/**
 * LTE, LTE(A), 5G Radio 정보가 들어 있는 tag struct
 * Log Code: 0xD2E5
 */
public class TagLTECA5G extends TagSDM {
	private String iVersion = "1.0.0.1";						// 0x00	n	-		Version 정보
	private int iMCC = 0;										// 0x20	4	-		MCC 정보
	private int iMNC = 0;										// 0x24	4	-		MNC 정보
	private int iTAC = 0;										// 0x28	4	-		Tracking Area Code
	/**
	 * Kept apart from iENB_ID and iLCR_ID: nothing here splits the cell ID into those parts or
	 * rebuilds it from them, so the three values agree only if the caller sets all of them
	 * consistently.
	 */
	private int iECI = 0;										// 0x2C	4	-		E-UTRAN Cell ID (4 : RadioIndex, 8 : ENB_ID, 8 : LCR ID)
	private int iENB_ID = 0;									// 0x30	4	-		EnodeB ID
	private int iLCR_ID = 0;									// 0x30	4	-		LCR ID
	private String iIP_Address = "0.0.0.0";						// 0x34	16	-		IP
	private int iEMM_State = 0;									// 0x44	4	-		EMM State
	private int iEMM_Substate = 0;								// 0x48	4	-		EMM Sub-state
	private int iDL_Freq = 0;									// 0x4C	4	-		Downlink frequency(DL-EARFCN)
	private int iUL_Freq = 0;									// 0x50	4	-		Uplink frequency(UL-EARFCN)
	private int iDL_BW = 0;										// 0x54	4	-		Downlink bandwidth
	private int iUL_BW = 0;										// 0x58	4	-		Uplink bandwidth
	private int iAGC_Mode = 0;									// 0x5C	4	-		AGC mode
	private int iDuplex_Mode = 0;								// 0x60	4	-		Duplex mode
	private int iTiming_Adv = 0;								// 0x64	4	-		Timing Advance
	/**
	 * Each int slot from here on takes 4 bytes, so offsets step by 4, for example 0x68 + 4 = 0x6C
	 * for iRach_Mode.
	 */
	private int iRach_Type = 0;									// 0x68	4	-		
	private int iRach_Mode = 0;									// 0x6C	4	-		
	private int iSubframe_Assign = 0;							// 0x70	4	-		
	private int iSubframe_Pattern = 0;							// 0x74	4	-		
	private int iDL_Dai = 0;									// 0x78	4	-		
	private int iUL_Dai = 0;									// 0x7C	4	-		
	private int iEarfcn = 0;									// 0x80	4	-		
	private int iPCI_PCell = 0;									// 0x84	4	-		Physical Cell ID(PCell)
	private int iRSSI_PCell = 0;								// 0x88	4	-		RSSI(PCell)
	private int iRSRP_PCell = 0;								// 0x8C	4	-		Reference Signal Received Power(PCell)
	private int iRSRQ_PCell = 0;								// 0x90	4	-		Reference Signal Received Quality(PCell)
	private int iSINR_PCell = 0;								// 0x94	4	-		SINR(PCell)
	private int iTX_Adj = 0;									// 0x98	4	-		
	private int iTX_Power = 0;									// 0x9C	4	-		
	/**
	 * Offsets from this line onward are still hexadecimal, only written without the 0x prefix:
	 * 0x9C + 4 = 0xA0.
	 */
	private int iPusch_TXPower = 0;								// A0	4	-		
	private int iPucch_TXPower = 0;								// A4	4	-		
	private int iSRS_TXPower = 0;								// A8	4	-		
	private int iRach_TXPower = 0;								// AC	4	-		
	private int iDL_Phy_Throughput = 0;							// B0	4	-		
	private int iUL_Phy_Throughput = 0;							// B4	4	-		
	private int iCur_App_Throughput = 0;						// B8	4	-		
	private int iAvg_App_Throughput = 0;						// BC	4	-		
	private int iPdsch_Throughput_PCell = 0;					// C0	4	-		
	private int iPusch_Throughput = 0;							// C4	4	-		
	private int iBler = 0;										// C8	4	-		
	private int iPdsch_Bler_PCell = 0;							// CC	4	-		
	private int iPdsch_MacBler = 0;								// D0	4	-		
	private int iPusch_Bler = 0;								// D4	4	-		
	private int iRank_Index = 0;								// D8	4	-		
	private int iPm_Index = 0;									// DC	4	-		
	private int iCqi_Cw0 = 0;									// E0	4	-		
	private int iCqi_Cw1 = 0;									// E4	4	-		
	private int iDL_Rbnum = 0;									// E8	4	-		
	private int iUL_Rbnum = 0;									// EC	4	-		
	/**
	 * The three downlink and three uplink modulation values are separate ints; no total or share
	 * across QPSK, 16QAM and 64QAM is computed in this class.
	 */
	private int iDL_Mod_qpsk = 0;								// F0	4	-		
	private int iDL_Mod_16qam = 0;								// F4	4	-		
	private int iDL_Mode_64qam = 0;								// F8	4	-		
	private int iUL_Mod_qpsk = 0;								// FC	4	-		
	private int iUL_Mod_16qam = 0;								// 100	4	-		
	private int iUL_Mod_64qam = 0;								// 104	4	-		
	private int iDL_Mcs_Pcell = 0;								// 108	4	-		
	private int iUL_Mcs = 0;									// 10C	4	-		
	/**
	 * An 8-byte slot kept as a String, empty by default; 0x110 + 8 = 0x118 is where iCa_Activation
	 * begins.
	 */
	private String iReversed = "";								// 110	8	-		
	/**
	 * A plain int; the SCell1 and SCell2 fields below are neither cleared nor gated by its value
	 * here.
	 */
	private int iCa_Activation = 0;								// 118	4	-		
	/**
	 * The SCell1 block is eight 4-byte ints, 32 bytes or 0x20, so it runs from 0x11C to 0x11C +
	 * 0x20 = 0x13C, where iReversed2 starts.
	 */
	private int iPci_Scell1 = 0;								// 11C	4	-		
	private int iRssi_Scell1 = 0;								// 120	4	-		
	private int iRsrp_Scell1 = 0;								// 124	4	-		
	private int iRsrq_Scell1 = 0;								// 128	4	-		
	private int iSinr_Scell1 = 0;								// 12C	4	-		
	private int iPdsch_Throughput_Scell1 = 0;					// 130	4	-		
	private int iPdsch_Bler_Scell1 = 0;							// 134	4	-		
	private int iDL_Mcs_Scell1 = 0;								// 138	4	-		
	/**
	 * Another 8-byte slot held as a String; 0x13C + 8 = 0x144 starts the SCell2 block.
	 */
	private String iReversed2 = "";								// 13C	8	-		
	/**
	 * SCell2 repeats the SCell1 field order shifted by 0x28 bytes (32 bytes of data plus the
	 * 8-byte slot): 0x11C + 0x28 = 0x144.
	 */
	private int iPci_Scell2 = 0;								// 144	4	-		
	private int iRssi_Scell2 = 0;								// 148	4	-		
	private int iRsrp_Scell2 = 0;								// 14C	4	-		
	private int iRsrq_Scell2 = 0;								// 150	4	-		
	private int iSinr_Scell2 = 0;								// 154	4	-		
	private int iPdsch_Throughput_Scell2 = 0;					// 158	4	-		
	private int iPdsch_Bler_Scell2 = 0;							// 15C	4	-		
	private int iDL_Mcs_Scell2 = 0;								// 160	4	-		
	/**
	 * Third 8-byte slot, empty by default; 0x164 + 8 = 0x16C, the offset of iSS_RSRP.
	 */
	private String iReversed3 = "";								// 164	8	-		
	/**
	 * The three SS values sit at 0x16C, 0x170 and 0x174, 4 bytes apart, matching the int size of
	 * the other slots even though their comments leave out the width column.
	 */
	private int iSS_RSRP = 0;			// 16C		
	private int iSS_RSRQ = 0;			// 170		
	private int iSS_SINR = 0;			// 174		
	
	/**
	 * These SS accessors are named getiSS_ and setiSS_, without the underscore after get and set
	 * that the other accessors use, so code that looks accessors up by the get_ prefix will not
	 * find them.
	 */
	public int getiSS_RSRP() {
		return iSS_RSRP;
	}
	public void setiSS_RSRP(int iSS_RSRP) {
		this.iSS_RSRP = iSS_RSRP;
	}
	public int getiSS_RSRQ() {
		return iSS_RSRQ;
	}
	public void setiSS_RSRQ(int iSS_RSRQ) {
		this.iSS_RSRQ = iSS_RSRQ;
	}
	public int getiSS_SINR() {
		return iSS_SINR;
	}
	public void setiSS_SINR(int iSS_SINR) {
		this.iSS_SINR = iSS_SINR;
	}
	public TagLTECA5G() {
		super.set_iLogCode(0xD2E5);
	}
	
	public String get_iVersion() {
		return iVersion;
	}
	
	public int get_iMCC() {
		return iMCC;
	}
	
	public int get_iMNC() {
		return iMNC;
	}
	
	public int get_iTAC() {
		return iTAC;
	}
	
	public int get_iECI() {
		return iECI;
	}
	
	/**
	 * Returns the stored value as set; it is not read out of iECI.
	 */
	public int get_iENB_ID() {	
		
		return iENB_ID;
	}
	
	public int get_iLCR_ID() {
		return iLCR_ID;
	}
	
	public String get_iIP_Address() {
		
		return iIP_Address;
	}
	
	public int get_iEMM_State() {
		return iEMM_State;
	}
	
	public int get_iEMM_Substate() {
		return iEMM_Substate;
	}
	
	public int get_iDL_Freq() {
		return iDL_Freq;
	}
	
	public int get_iUL_Freq() {
		return iUL_Freq;
	}
	
	public int get_iDL_BW() {
		return iDL_BW;
	}
	
	public int get_iUL_BW() {
		return iUL_BW;
	}
	
	public int get_iAGC_Mode() {
		return iAGC_Mode;
	}
	
	public int get_iDuplex_Mode() {
		return iDuplex_Mode;
	}
	
	public int get_iTiming_Adv() {
		return iTiming_Adv;
	}
	
	public int get_iRach_Type() {
		return iRach_Type;
	}
	
	public int get_iRach_Mode() {
		return iRach_Mode;
	}
	
	public int get_iSubframe_Assign() {
		return iSubframe_Assign;
	}
	
	public int get_iSubframe_Pattern() {
		return iSubframe_Pattern;
	}
	
	public int get_iDL_Dai() {
		return iDL_Dai;
	}
	
	public int get_iUL_Dai() {
		return iUL_Dai;
	}
	
	public int get_iEarfcn() {
		return iEarfcn;
	}
	
	public int get_iPCI_PCell() {
		return iPCI_PCell;
	}
	
	public int get_iRSSI_PCell() {
		return iRSSI_PCell;
	}
	
	/**
	 * The measurement getters return raw ints as stored; no unit conversion or scaling is applied
	 * on the way out.
	 */
	public int get_iRSRP_PCell() {
		
		return iRSRP_PCell;
	}
	
	public int get_iRSRQ_PCell() {
		
		return iRSRQ_PCell;
	}
	
	public int get_iSINR_PCell() {
		
		return iSINR_PCell;
	}
	
	public int get_iTX_Adj() {
		return iTX_Adj;
	}
	
	public int get_iTX_Power() {
		return iTX_Power;
	}
	
	public int get_iPusch_TXPower() {
		return iPusch_TXPower;
	}
	
	public int get_iPucch_TXPower() {
		return iPucch_TXPower;
	}
	
	public int get_iSRS_TXPower() {
		return iSRS_TXPower;
	}
	
	public int get_iRach_TXPower() {
		return iRach_TXPower;
	}
	
	public int get_iDL_Phy_Throughput() {
		return iDL_Phy_Throughput;
	}
	
	public int get_iUL_Phy_Throughput() {
		return iUL_Phy_Throughput;
	}
	
	public int get_iCur_App_Throughput() {
		return iCur_App_Throughput;
	}
	
	public int get_iAvg_App_Throughput() {
		return iAvg_App_Throughput;
	}
	
	public int get_iPdsch_Throughput_PCell() {
		return iPdsch_Throughput_PCell;
	}
	
	public int get_iPusch_Throughput() {
		return iPusch_Throughput;
	}
	
	public int get_iBler() {
		return iBler;
	}
	
	public int get_iPdsch_Bler_PCell() {
		
		return iPdsch_Bler_PCell;
	}
	
	public int get_iPdsch_MacBler() {
		return iPdsch_MacBler;
	}
	
	public int get_iPusch_Bler() {
		return iPusch_Bler;
	}
	
	public int get_iRank_Index() {
		return iRank_Index;
	}
	
	public int get_iPm_Index() {
		return iPm_Index;
	}
	
	public int get_iCqi_Cw0() {
		return iCqi_Cw0;
	}
	
	public int get_iCqi_Cw1() {
		return iCqi_Cw1;
	}
	
	public int get_iDL_Rbnum() {
		return iDL_Rbnum;
	}
	
	public int get_iUL_Rbnum() {
		return iUL_Rbnum;
	}
	
	public int get_iDL_Mod_qpsk() {
		return iDL_Mod_qpsk;
	}
	
	public int get_iDL_Mod_16qam() {
		return iDL_Mod_16qam;
	}
	
	public int get_iDL_Mode_64qam() {
		return iDL_Mode_64qam;
	}
	
	public int get_iUL_Mod_qpsk() {
		return iUL_Mod_qpsk;
	}
	
	public int get_iUL_Mod_16qam() {
		return iUL_Mod_16qam;
	}
	
	public int get_iUL_Mod_64qam() {
		return iUL_Mod_64qam;
	}
	
	public int get_iDL_Mcs_Pcell() {
		return iDL_Mcs_Pcell;
	}
	
	public int get_iUL_Mcs() {
		return iUL_Mcs;
	}
	
	/**
	 * Returns the 8-byte slot's content as stored; an untouched record gives the empty string.
	 */
	public String get_iReversed() {
		return iReversed;
	}
	
	/**
	 * Returns the stored int as is; callers reading the SCell fields decide for themselves whether
	 * this value makes them meaningful.
	 */
	public int get_iCa_Activation() {
		return iCa_Activation;
	}
	
	public int get_iPci_Scell1() {
		return iPci_Scell1;
	}
	
	public int get_iRssi_Scell1() {
		return iRssi_Scell1;
	}
	
	public int get_iRsrp_Scell1() {
		
		return iRsrp_Scell1;
	}
	
	public int get_iRsrq_Scell1() {
		
		return iRsrq_Scell1;
	}
	
	public int get_iSinr_Scell1() {
		
		return iSinr_Scell1;
	}
	
	public int get_iPdsch_Throughput_Scell1() {
		return iPdsch_Throughput_Scell1;
	}
	
	public int get_iPdsch_Bler_Scell1() {
		
		return iPdsch_Bler_Scell1;
	}
	
	public int get_iDL_Mcs_Scell1() {
		return iDL_Mcs_Scell1;
	}
	
	/**
	 * Same behaviour as get_iReversed for the second 8-byte slot: empty unless a setter stored
	 * something else.
	 */
	public String get_iReversed2() {
		return iReversed2;
	}
	
	public int get_iPci_Scell2() {
		return iPci_Scell2;
	}
	
	public int get_iRssi_Scell2() {
		return iRssi_Scell2;
	}
	
	public int get_iRsrp_Scell2() {
		
		return iRsrp_Scell2;
	}
	
	public int get_iRsrq_Scell2() {
		
		return iRsrq_Scell2;
	}
	
	public int get_iSinr_Scell2() {
		
		return iSinr_Scell2;
	}
	
	public int get_iPdsch_Throughput_Scell2() {
		return iPdsch_Throughput_Scell2;
	}
	
	public int get_iPdsch_Bler_Scell2() {
		return iPdsch_Bler_Scell2;
	}
	
	public int get_iDL_Mcs_Scell2() {
		return iDL_Mcs_Scell2;
	}
	
	/**
	 * Last getter for the layout before the SS values, whose accessors appear near the top of the
	 * class.
	 */
	public String get_iReversed3() {
		return iReversed3;
	}
	
	/**
	 * Setters assign without validation, so out-of-range ints and null strings are stored and
	 * later returned unchanged by the matching getter.
	 */
	public void set_iVersion(String iVersion) {
		this.iVersion = iVersion;
	}
	
	public void set_iMCC(int iMCC) {
		this.iMCC = iMCC;
	}
	
	public void set_iMNC(int iMNC) {
		this.iMNC = iMNC;
	}
	
	public void set_iTAC(int iTAC) {
		this.iTAC = iTAC;
	}
	
	/**
	 * Updates only iECI; iENB_ID and iLCR_ID stay as they were and must be set through their own
	 * setters if they are to match.
	 */
	public void set_iECI(int iECI) {
		this.iECI = iECI;
	}
	
	/**
	 * Stores the eNB ID independently of iECI; nothing checks that it fits within the cell ID.
	 */
	public void set_iENB_ID(int iENB_ID) {
		this.iENB_ID = iENB_ID;
	}
	
	public void set_iLCR_ID(int iLCR_ID) {
		this.iLCR_ID = iLCR_ID;
	}
	
	/**
	 * Any string is accepted, including text that is not an address or is longer than the 16 bytes
	 * noted on the field.
	 */
	public void set_iIP_Address(String iIP_Address) {
		this.iIP_Address = iIP_Address;
	}
	
	public void set_iEMM_State(int iEMM_State) {
		this.iEMM_State = iEMM_State;
	}
	
	public void set_iEMM_Substate(int iEMM_Substate) {
		this.iEMM_Substate = iEMM_Substate;
	}
	
	public void set_iDL_Freq(int iDL_Freq) {
		this.iDL_Freq = iDL_Freq;
	}
	
	public void set_iUL_Freq(int iUL_Freq) {
		this.iUL_Freq = iUL_Freq;
	}
	
	public void set_iDL_BW(int iDL_BW) {
		this.iDL_BW = iDL_BW;
	}
	
	public void set_iUL_BW(int iUL_BW) {
		this.iUL_BW = iUL_BW;
	}
	
	public void set_iAGC_Mode(int iAGC_Mode) {
		this.iAGC_Mode = iAGC_Mode;
	}
	
	public void set_iDuplex_Mode(int iDuplex_Mode) {
		this.iDuplex_Mode = iDuplex_Mode;
	}
	
	public void set_iTiming_Adv(int iTiming_Adv) {
		this.iTiming_Adv = iTiming_Adv;
	}
	
	public void set_iRach_Type(int iRach_Type) {
		this.iRach_Type = iRach_Type;
	}
	
	public void set_iRach_Mode(int iRach_Mode) {
		this.iRach_Mode = iRach_Mode;
	}
	
	public void set_iSubframe_Assign(int iSubframe_Assign) {
		this.iSubframe_Assign = iSubframe_Assign;
	}
	
	public void set_iSubframe_Pattern(int iSubframe_Pattern) {
		this.iSubframe_Pattern = iSubframe_Pattern;
	}
	
	public void set_iDL_Dai(int iDL_Dai) {
		this.iDL_Dai = iDL_Dai;
	}
	
	public void set_iUL_Dai(int iUL_Dai) {
		this.iUL_Dai = iUL_Dai;
	}
	
	public void set_iEarfcn(int iEarfcn) {
		this.iEarfcn = iEarfcn;
	}
	
	public void set_iPCI_PCell(int iPCI_PCell) {
		this.iPCI_PCell = iPCI_PCell;
	}
	
	public void set_iRSSI_PCell(int iRSSI_PCell) {
		this.iRSSI_PCell = iRSSI_PCell;
	}
	
	/**
	 * Signal measurement setters accept any int, including negatives, with no clamping to a range.
	 */
	public void set_iRSRP_PCell(int iRSRP_PCell) {
		this.iRSRP_PCell = iRSRP_PCell;
	}
	
	public void set_iRSRQ_PCell(int iRSRQ_PCell) {
		this.iRSRQ_PCell = iRSRQ_PCell;
	}
	
	public void set_iSINR_PCell(int iSINR_PCell) {
		this.iSINR_PCell = iSINR_PCell;
	}
	
	public void set_iTX_Adj(int iTX_Adj) {
		this.iTX_Adj = iTX_Adj;
	}
	
	public void set_iTX_Power(int iTX_Power) {
		this.iTX_Power = iTX_Power;
	}
	
	public void set_iPusch_TXPower(int iPusch_TXPower) {
		this.iPusch_TXPower = iPusch_TXPower;
	}
	
	public void set_iPucch_TXPower(int iPucch_TXPower) {
		this.iPucch_TXPower = iPucch_TXPower;
	}
	
	public void set_iSRS_TXPower(int iSRS_TXPower) {
		this.iSRS_TXPower = iSRS_TXPower;
	}
	
	public void set_iRach_TXPower(int iRach_TXPower) {
		this.iRach_TXPower = iRach_TXPower;
	}
	
	public void set_iDL_Phy_Throughput(int iDL_Phy_Throughput) {
		this.iDL_Phy_Throughput = iDL_Phy_Throughput;
	}
	
	public void set_iUL_Phy_Throughput(int iUL_Phy_Throughput) {
		this.iUL_Phy_Throughput = iUL_Phy_Throughput;
	}
	
	public void set_iCur_App_Throughput(int iCur_App_Throughput) {
		this.iCur_App_Throughput = iCur_App_Throughput;
	}
	
	public void set_iAvg_App_Throughput(int iAvg_App_Throughput) {
		this.iAvg_App_Throughput = iAvg_App_Throughput;
	}
	
	public void set_iPdsch_Throughput_PCell(int iPdsch_Throughput_PCell) {
		this.iPdsch_Throughput_PCell = iPdsch_Throughput_PCell;
	}
	
	public void set_iPusch_Throughput(int iPusch_Throughput) {
		this.iPusch_Throughput = iPusch_Throughput;
	}
	
	public void set_iBler(int iBler) {
		this.iBler = iBler;
	}
	
	public void set_iPdsch_Bler_PCell(int iPdsch_Bler_PCell) {
		this.iPdsch_Bler_PCell = iPdsch_Bler_PCell;
	}
	
	public void set_iPdsch_MacBler(int iPdsch_MacBler) {
		this.iPdsch_MacBler = iPdsch_MacBler;
	}
	
	public void set_iPusch_Bler(int iPusch_Bler) {
		this.iPusch_Bler = iPusch_Bler;
	}
	
	public void set_iRank_Index(int iRank_Index) {
		this.iRank_Index = iRank_Index;
	}
	
	public void set_iPm_Index(int iPm_Index) {
		this.iPm_Index = iPm_Index;
	}
	
	public void set_iCqi_Cw0(int iCqi_Cw0) {
		this.iCqi_Cw0 = iCqi_Cw0;
	}
	
	public void set_iCqi_Cw1(int iCqi_Cw1) {
		this.iCqi_Cw1 = iCqi_Cw1;
	}
	
	public void set_iDL_Rbnum(int iDL_Rbnum) {
		this.iDL_Rbnum = iDL_Rbnum;
	}
	
	public void set_iUL_Rbnum(int iUL_Rbnum) {
		this.iUL_Rbnum = iUL_Rbnum;
	}
	
	public void set_iDL_Mod_qpsk(int iDL_Mod_qpsk) {
		this.iDL_Mod_qpsk = iDL_Mod_qpsk;
	}
	
	public void set_iDL_Mod_16qam(int iDL_Mod_16qam) {
		this.iDL_Mod_16qam = iDL_Mod_16qam;
	}
	
	public void set_iDL_Mode_64qam(int iDL_Mode_64qam) {
		this.iDL_Mode_64qam = iDL_Mode_64qam;
	}
	
	public void set_iUL_Mod_qpsk(int iUL_Mod_qpsk) {
		this.iUL_Mod_qpsk = iUL_Mod_qpsk;
	}
	
	public void set_iUL_Mod_16qam(int iUL_Mod_16qam) {
		this.iUL_Mod_16qam = iUL_Mod_16qam;
	}
	
	public void set_iUL_Mod_64qam(int iUL_Mod_64qam) {
		this.iUL_Mod_64qam = iUL_Mod_64qam;
	}
	
	public void set_iDL_Mcs_Pcell(int iDL_Mcs_Pcell) {
		this.iDL_Mcs_Pcell = iDL_Mcs_Pcell;
	}
	
	public void set_iUL_Mcs(int iUL_Mcs) {
		this.iUL_Mcs = iUL_Mcs;
	}
	
	/**
	 * The 8-byte width noted on the field is not enforced; a longer or shorter string is kept as
	 * given.
	 */
	public void set_iReversed(String iReversed) {
		this.iReversed = iReversed;
	}
	
	/**
	 * Changing this value does not touch any SCell field; earlier SCell values stay until
	 * overwritten.
	 */
	public void set_iCa_Activation(int iCa_Activation) {
		this.iCa_Activation = iCa_Activation;
	}
	
	public void set_iPci_Scell1(int iPci_Scell1) {
		this.iPci_Scell1 = iPci_Scell1;
	}
	
	public void set_iRssi_Scell1(int iRssi_Scell1) {
		this.iRssi_Scell1 = iRssi_Scell1;
	}
	
	public void set_iRsrp_Scell1(int iRsrp_Scell1) {
		this.iRsrp_Scell1 = iRsrp_Scell1;
	}
	
	public void set_iRsrq_Scell1(int iRsrq_Scell1) {
		this.iRsrq_Scell1 = iRsrq_Scell1;
	}
	
	public void set_iSinr_Scell1(int iSinr_Scell1) {
		this.iSinr_Scell1 = iSinr_Scell1;
	}
	
	public void set_iPdsch_Throughput_Scell1(int iPdsch_Throughput_Scell1) {
		this.iPdsch_Throughput_Scell1 = iPdsch_Throughput_Scell1;
	}
	
	public void set_iPdsch_Bler_Scell1(int iPdsch_Bler_Scell1) {
		this.iPdsch_Bler_Scell1 = iPdsch_Bler_Scell1;
	}
	
	public void set_iDL_Mcs_Scell1(int iDL_Mcs_Scell1) {
		this.iDL_Mcs_Scell1 = iDL_Mcs_Scell1;
	}
	
	/**
	 * Same rule as set_iReversed: the string is stored whole, whatever its length.
	 */
	public void set_iReversed2(String iReversed2) {
		this.iReversed2 = iReversed2;
	}
	
	public void set_iPci_Scell2(int iPci_Scell2) {
		this.iPci_Scell2 = iPci_Scell2;
	}
	
	public void set_iRssi_Scell2(int iRssi_Scell2) {
		this.iRssi_Scell2 = iRssi_Scell2;
	}
	
	public void set_iRsrp_Scell2(int iRsrp_Scell2) {
		this.iRsrp_Scell2 = iRsrp_Scell2;
	}
	
	public void set_iRsrq_Scell2(int iRsrq_Scell2) {
		this.iRsrq_Scell2 = iRsrq_Scell2;
	}
	
	public void set_iSinr_Scell2(int iSinr_Scell2) {
		this.iSinr_Scell2 = iSinr_Scell2;
	}
	
	public void set_iPdsch_Throughput_Scell2(int iPdsch_Throughput_Scell2) {
		this.iPdsch_Throughput_Scell2 = iPdsch_Throughput_Scell2;
	}
	
	public void set_iPdsch_Bler_Scell2(int iPdsch_Bler_Scell2) {
		this.iPdsch_Bler_Scell2 = iPdsch_Bler_Scell2;
	}
	
	public void set_iDL_Mcs_Scell2(int iDL_Mcs_Scell2) {
		this.iDL_Mcs_Scell2 = iDL_Mcs_Scell2;
	}
	
	/**
	 * Stores the third 8-byte slot as given; passing null makes get_iReversed3 return null instead
	 * of the empty default.
	 */
	public void set_iReversed3(String iReversed3) {
		this.iReversed3 = iReversed3;
	}
	
	
}
