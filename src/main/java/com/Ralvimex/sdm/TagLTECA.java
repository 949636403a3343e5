/*
 * Holds one snapshot of cell and link values as a plain mutable record: 75 int fields and 4 String
 * fields, each with its own getter and setter. The constructor puts every field at a known
 * default, then gives the TagSDM parent a fixed log code, so each new instance starts in the same
 * state. After that, callers fill or read fields in any order through the accessors. No field is
 * derived from another, and nothing is checked, so the object keeps exactly what was last stored.
 */
package com.Ralvimex.sdm;

/**
 * The only contact with TagSDM that the code here makes is the single set_iLogCode call in the
 * constructor. Everything else the parent holds is left as the parent sets it.
 */
public class TagLTECA extends TagSDM {
    private String iVersion;
    private int iMCC;
    private int iMNC;
    private int iTAC;
    private int iECI;
    private int iENB_ID;
    private int iLCR_ID;
    private String iIP_Address;
    private int iEMM_State;
    private int iEMM_Substate;
    private int iDL_Freq;
    private int iUL_Freq;
    private int iDL_BW;
    private int iUL_BW;
    private int iAGC_Mode;
    private int iDuplex_Mode;
    private int iTiming_Adv;
    private int iRach_Type;
    private int iRach_Mode;
    /**
     * These two ints are stored side by side but are independent: setting one never updates or
     * checks the other.
     */
    private int iSubframe_Assign;
    private int iSubframe_Pattern;
    private int iDL_Dai;
    private int iUL_Dai;
    private int iEarfcn;
    /**
     * Start of the PCell-suffixed group. PCell signal, throughput, BLER and MCS values are spread
     * over several fields below, not kept in one contiguous block, so a copy or reset routine must
     * name each one.
     */
    private int iPCI_PCell;
    private int iRSSI_PCell;
    private int iRSRP_PCell;
    private int iRSRQ_PCell;
    private int iSINR_PCell;
    private int iTX_Adj;
    private int iTX_Power;
    private  int iPusch_TXPower;
    private int iPucch_TXPower;
    private int iSRS_TXPower;
    private int iRach_TXPower;
    private int iDL_Phy_Throughput;
    private int iUL_Phy_Throughput;
    private int iCur_App_Throughput;
    private int iAvg_App_Throughput;
    private int iPdsch_Throughput_PCell;
    private int iPusch_Throughput;
    private int iBler;
    private int iPdsch_Bler_PCell;
    private int iPdsch_MacBler;
    private int iPusch_Bler;
    private int iRank_Index;
    private int iPm_Index;
    private int iCqi_Cw0;
    private int iCqi_Cw1;
    private int iDL_Rbnum;
    private int iUL_Rbnum;
    /**
     * The three DL and three UL modulation fields are separate ints with no rule tying them
     * together. For example, they are not forced to sum to a total, so a caller storing 30, 50 and
     * 20 gets those back unchanged.
     */
    private int iDL_Mod_qpsk;
    private int iDL_Mod_16qam;
    private int iDL_Mode_64qam;
    private int iUL_Mod_qpsk;
    private int iUL_Mod_16qam;
    private int iUL_Mod_64qam;
    private int iDL_Mcs_Pcell;
    private int iUL_Mcs;
    /**
     * A String placed among the int fields. It starts empty rather than null, and it is only
     * stored and returned, never read by other code in this class.
     */
    private String iReversed;
    /**
     * Stored on its own: its value does not gate or clear the Scell1 and Scell2 fields. A zero
     * here with nonzero Scell values is kept exactly as set.
     */
    private int iCa_Activation;
    /**
     * The Scell1 group has eight ints, covering PCI, RSSI, RSRP, RSRQ, SINR, PDSCH throughput,
     * PDSCH BLER and DL MCS, then the String iReversed2. This is a narrower set than the PCell
     * fields, with no TX power or modulation counts.
     */
    private int iPci_Scell1;
    private int iRssi_Scell1;
    private int iRsrp_Scell1;
    private int iRsrq_Scell1;
    private int iSinr_Scell1;
    private int iPdsch_Throughput_Scell1;
    private int iPdsch_Bler_Scell1;
    private int iDL_Mcs_Scell1;
    private String iReversed2;
    /**
     * The Scell2 group mirrors Scell1 field for field, ending with iReversed3, so any change to
     * one group's layout usually needs the same change in the other.
     */
    private int iPci_Scell2;
    private int iRssi_Scell2;
    private int iRsrp_Scell2;
    private int iRsrq_Scell2;
    private int iSinr_Scell2;
    private int iPdsch_Throughput_Scell2;
    private int iPdsch_Bler_Scell2;
    private int iDL_Mcs_Scell2;
    private String iReversed3;

    public TagLTECA(){
        iVersion = "1.0.0.1";
        iMCC = 0;
        iMNC = 0;
        iTAC = 0;
        iECI = 0;
        iENB_ID = 0;
        iLCR_ID = 0;
        iIP_Address = "0.0.0.0";
        iEMM_State = 0;
        iEMM_Substate = 0;
        iDL_Freq = 0;
        iUL_Freq = 0;
        iDL_BW = 0;
        iUL_BW = 0;
        iAGC_Mode = 0;
        iDuplex_Mode = 0;
        iTiming_Adv = 0;
        iRach_Type = 0;
        iRach_Mode = 0;
        iSubframe_Assign = 0;
        iSubframe_Pattern = 0;
        iDL_Dai = 0;
        iUL_Dai = 0;
        iEarfcn = 0;
        iPCI_PCell = 0;
        iRSSI_PCell = 0;
        iRSRP_PCell = 0;
        iRSRQ_PCell = 0;
        iSINR_PCell = 0;
        iTX_Adj = 0;
        iTX_Power = 0;
        iPusch_TXPower = 0;
        iPucch_TXPower = 0;
        iSRS_TXPower = 0 ;
        iRach_TXPower = 0;
        iDL_Phy_Throughput = 0;
        iUL_Phy_Throughput = 0;
        iCur_App_Throughput = 0 ;
        iAvg_App_Throughput = 0;
        iPdsch_Throughput_PCell = 0;
        iPusch_Throughput = 0;
        iBler = 0;
        iPdsch_Bler_PCell = 0;
        iPdsch_MacBler = 0;
        iPusch_Bler = 0;
        iRank_Index = 0;
        iPm_Index = 0;
        iCqi_Cw0 = 0;
        iCqi_Cw1 = 0;
        iDL_Rbnum = 0;
        iUL_Rbnum = 0;
        iDL_Mod_qpsk = 0;
        iDL_Mod_16qam = 0;
        iDL_Mode_64qam = 0;
        iUL_Mod_qpsk = 0;
        iUL_Mod_16qam = 0;
        iUL_Mod_64qam = 0;
        iDL_Mcs_Pcell = 0;
        iUL_Mcs = 0;
        // The three reserved-style Strings all start as "", so a fresh object reports empty text
        // for each one.
        iReversed = "";
        iCa_Activation = 0;
        iPci_Scell1 = 0;
        iRssi_Scell1 = 0;
        iRsrp_Scell1 = 0;
        iRsrq_Scell1 = 0;
        iSinr_Scell1 = 0;
        iPdsch_Throughput_Scell1 = 0;
        iPdsch_Bler_Scell1 = 0;
        iDL_Mcs_Scell1 = 0;
        iReversed2 = "";
        iPci_Scell2 = 0;
        iRssi_Scell2 = 0;
        iRsrp_Scell2 = 0;
        iRsrq_Scell2 = 0;
        iSinr_Scell2 = 0;
        iPdsch_Throughput_Scell2 = 0;
        iPdsch_Bler_Scell2 = 0;
        iDL_Mcs_Scell2 = 0;
        iReversed3 = "";

        // Passes a constant code to the parent after all fields are set. No field here depends on
        // it, so the order is not load-bearing. Every instance built by this constructor receives
        // the same code.
        super.set_iLogCode(0xd2e3);
    }



    /**
     * Each getter returns its field directly. Ints are primitives and Strings are immutable, so a
     * caller cannot change this object through a returned value.
     */
    public String get_iVersion(){
        return iVersion;
    }
    public int get_iMCC(){
        return iMCC;
    }
    public int get_iMNC(){
        return  iMNC;
    }
    public int get_iTAC(){
        return  iTAC;
    }
    public int get_iECI(){
        return iECI;
    }
    public int get_iENB_ID(){
        return iENB_ID;
    }
    public int get_iLCR_ID(){
        return iLCR_ID;
    }
    /**
     * Returns whatever set_iIP_Address last stored, which may be null or text that is not an
     * address, since nothing validates it.
     */
    public String get_iIP_Address(){
        return iIP_Address;
    }
    public int get_iEMM_State(){
        return iEMM_State;
    }
    public int get_iEMM_Substate(){
        return iEMM_Substate;
    }
    public int get_iDL_Freq(){
        return iDL_Freq;
    }
    public int get_iUL_Freq(){
        return iUL_Freq;
    }
    public int get_iDL_BW(){
        return  iDL_BW;
    }
    public int get_iUL_BW(){
        return iUL_BW;
    }
    public int get_iAGC_Mode(){
        return iAGC_Mode;
    }
    public int get_iDuplex_Mode(){
        return iDuplex_Mode;
    }
    public int get_iTiming_Adv(){
        return iTiming_Adv;
    }
    public int get_iRach_Type(){
        return iRach_Type;
    }
    public int get_iRach_Mode(){
        return  iRach_Mode;
    }
    public int get_iSubframe_Assign(){
        return iSubframe_Assign;
    }
    public int get_iSubframe_Pattern(){
        return iSubframe_Pattern;
    }
    public int get_iDL_Dai(){
        return iDL_Dai;
    }
    public int get_iUL_Dai(){
        return iUL_Dai;
    }
    public int get_iEarfcn(){
        return iEarfcn;
    }
    public int get_iPCI_PCell(){
        return iPCI_PCell;
    }
    public int get_iRSSI_PCell(){
        return iRSSI_PCell;
    }
    public int get_iRSRP_PCell(){
        return iRSRP_PCell;
    }
    public int get_iRSRQ_PCell(){
        return iRSRQ_PCell;
    }
    public int get_iSINR_PCell(){
        return iSINR_PCell;
    }
    public int get_iTX_Adj(){
        return iTX_Adj;
    }
    public int get_iTX_Power(){
        return  iTX_Power;
    }
    public int get_iPusch_TXPower(){
        return iPusch_TXPower;
    }
    public int get_iPucch_TXPower(){
        return iPucch_TXPower;
    }
    public int get_iSRS_TXPower(){
        return iSRS_TXPower;
    }
    public int get_iRach_TXPower(){
        return  iRach_TXPower;
    }
    public int get_iDL_Phy_Throughput(){
        return iDL_Phy_Throughput;
    }
    public int get_iUL_Phy_Throughput(){
        return  iUL_Phy_Throughput;
    }
    public int get_iCur_App_Throughput(){
        return iCur_App_Throughput;
    }
    public int get_iAvg_App_Throughput(){
        return iAvg_App_Throughput;
    }
    public int get_iPdsch_Throughput_PCell(){
        return iPdsch_Throughput_PCell;
    }
    public int get_iPusch_Throughput(){
        return  iPusch_Throughput;
    }
    public int get_iBler(){
        return iBler;
    }
    public int get_iPdsch_Bler_PCell(){
        return iPdsch_Bler_PCell;
    }
    public int get_iPdsch_MacBler(){
        return iPdsch_MacBler;
    }
    public int get_iPusch_Bler(){
        return  iPusch_Bler;
    }
    public int get_iRank_Index(){
        return iRank_Index;
    }
    public int get_iPm_Index(){
        return iPm_Index;
    }
    public int get_iCqi_Cw0(){
        return iCqi_Cw0;
    }
    public int get_iCqi_Cw1(){
        return iCqi_Cw1;
    }
    public int get_iDL_Rbnum(){
        return iDL_Rbnum;
    }
    public int get_iUL_Rbnum(){
        return iUL_Rbnum;
    }
    public int get_iDL_Mod_qpsk(){
        return iDL_Mod_qpsk;
    }
    public int get_iDL_Mod_16qam(){
        return iDL_Mod_16qam;
    }
    /**
     * Spelled with "Mode" where the neighbouring modulation accessors use "Mod". Any caller or
     * name-based lookup has to use this exact name.
     */
    public int get_iDL_Mode_64qam(){
        return iDL_Mode_64qam;
    }
    public int get_iUL_Mod_qpsk(){
        return iUL_Mod_qpsk;
    }
    public int get_iUL_Mod_16qam(){
        return iUL_Mod_16qam;
    }
    public int get_iUL_Mod_64qam(){
        return iUL_Mod_64qam;
    }
    public int get_iDL_Mcs_Pcell(){
        return iDL_Mcs_Pcell;
    }
    public int get_iUL_Mcs(){
        return iUL_Mcs;
    }
    /**
     * Returns the stored text unchanged. It starts as "" from the constructor.
     */
    public String get_iReversed(){
        return iReversed;
    }
    /**
     * Reading this says nothing about whether the Scell getters below hold current data, because
     * the class never links them.
     */
    public int get_iCa_Activation(){
        return iCa_Activation;
    }
    public int get_iPci_Scell1(){
        return iPci_Scell1;
    }
    public int get_iRssi_Scell1(){
        return iRssi_Scell1;
    }
    public int get_iRsrp_Scell1(){
        return iRsrp_Scell1;
    }
    public int get_iRsrq_Scell1(){
        return iRsrq_Scell1;
    }
    public int get_iSinr_Scell1(){
        return iSinr_Scell1;
    }
    public int get_iPdsch_Throughput_Scell1(){
        return iPdsch_Throughput_Scell1;
    }
    public int get_iPdsch_Bler_Scell1(){
        return iPdsch_Bler_Scell1;
    }
    public int get_iDL_Mcs_Scell1(){
        return iDL_Mcs_Scell1;
    }
    /**
     * Same behaviour as get_iReversed, but for the String that ends the Scell1 group.
     */
    public String get_iReversed2(){
        return iReversed2;
    }
    public int get_iPci_Scell2(){
        return iPci_Scell2;
    }
    public int get_iRssi_Scell2(){
        return iRssi_Scell2;
    }
    public int get_iRsrp_Scell2(){
        return iRsrp_Scell2;
    }
    public int get_iRsrq_Scell2(){
        return iRsrq_Scell2;
    }
    public int get_iSinr_Scell2(){
        return iSinr_Scell2;
    }
    public int get_iPdsch_Throughput_Scell2(){
        return iPdsch_Throughput_Scell2;
    }
    public int get_iPdsch_Bler_Scell2(){
        return iPdsch_Bler_Scell2;
    }
    public int get_iDL_Mcs_Scell2(){
        return iDL_Mcs_Scell2;
    }
    /**
     * The last accessor of the Scell2 group. It starts as "", like the other two reserved Strings.
     */
    public String get_iReversed3(){
        return iReversed3;
    }
    /**
     * Setters assign the argument as-is: no range, sign or null check, and no effect on other
     * fields. For example, set_iMCC(-1) leaves iMCC at -1.
     */
    public void set_iVersion(String l){
        iVersion = l;
    }
    public void set_iMCC(int l){
        iMCC = l;
    }
    public void set_iMNC(int l){
        iMNC = l;
    }
    public void set_iTAC(int l){
        iTAC = l;
    }
    public void set_iECI(int l){
        iECI = l;
    }
    public void set_iENB_ID(int l){
        iENB_ID = l;
    }
    public void set_iLCR_ID(int l){
        iLCR_ID = l;
    }
    public void set_iIP_Address(String l){
        iIP_Address = l;
    }
    public void set_iEMM_State(int l){
        iEMM_State = l;
    }
    public void set_iEMM_Substate(int l){
        iEMM_Substate = l;
    }
    public void set_iDL_Freq(int l){
        iDL_Freq = l;
    }
    public void set_iUL_Freq(int l){
        iUL_Freq = l;
    }
    public void set_iDL_BW(int l){
        iDL_BW = l;
    }
    public void set_iUL_BW(int l){
        iUL_BW = l;
    }
    public void set_iAGC_Mode(int l){
        iAGC_Mode = l;
    }
    /**
     * The stored value has no effect on the subframe or DAI fields. Each of them changes only
     * through its own setter.
     */
    public void set_iDuplex_Mode(int l){
        iDuplex_Mode = l;
    }
    public void set_iTiming_Adv(int l){
        iTiming_Adv = l;
    }
    public void set_iRach_Type(int l){
        iRach_Type = l;
    }
    public void set_iRach_Mode(int l){
        iRach_Mode = l;
    }
    public void set_iSubframe_Assign(int l){
        iSubframe_Assign = l;
    }
    public void set_iSubframe_Pattern(int l){
        iSubframe_Pattern = l;
    }
    public void set_iDL_Dai(int l){
        iDL_Dai = l;
    }
    public void set_iUL_Dai(int l){
        iUL_Dai = l;
    }
    public void set_iEarfcn(int l){
        iEarfcn = l;
    }
    public void set_iPCI_PCell(int l){
        iPCI_PCell = l;
    }
    public void set_iRSSI_PCell(int l){
        iRSSI_PCell = l;
    }
    public void set_iRSRP_PCell(int l){
        iRSRP_PCell = l;
    }
    public void set_iRSRQ_PCell(int l){
        iRSRQ_PCell = l;
    }
    public void set_iSINR_PCell(int l){
        iSINR_PCell = l;
    }
    public void set_iTX_Adj(int l){
        iTX_Adj = l;
    }
    public void set_iTX_Power(int l){
        iTX_Power = l;
    }
    public void set_iPusch_TXPower(int l){
        iPusch_TXPower = l;
    }
    public void set_iPucch_TXPower(int l){
        iPucch_TXPower = l;
    }
    public void set_iSRS_TXPower(int l){
        iSRS_TXPower = l;
    }
    public void set_iRach_TXPower(int l){
        iRach_TXPower = l;
    }
    /**
     * The throughput setters are independent. Setting the DL physical value does not update the
     * application, PDSCH or PUSCH values, so a caller wanting them consistent must set each one.
     */
    public void set_iDL_Phy_Throughput(int l){
        iDL_Phy_Throughput = l;
    }
    public void set_iUL_Phy_Throughput(int l){
        iUL_Phy_Throughput = l;
    }
    public void set_iCur_App_Throughput(int l){
        iCur_App_Throughput = l;
    }
    public void set_iAvg_App_Throughput(int l){
        iAvg_App_Throughput = l;
    }
    public void set_iPdsch_Throughput_PCell(int l){
        iPdsch_Throughput_PCell = l;
    }
    public void set_iPusch_Throughput(int l){
        iPusch_Throughput = l;
    }
    public void set_iBler(int l){
        iBler = l;
    }
    public void set_iPdsch_Bler_PCell(int l){
        iPdsch_Bler_PCell = l;
    }
    public void set_iPdsch_MacBler(int l){
        iPdsch_MacBler = l;
    }
    public void set_iPusch_Bler(int l){
        iPusch_Bler = l;
    }
    public void set_iRank_Index(int l){
        iRank_Index = l;
    }
    public void set_iPm_Index(int l){
        iPm_Index = l;
    }
    public void set_iCqi_Cw0(int l){
        iCqi_Cw0 = l;
    }
    public void set_iCqi_Cw1(int l){
        iCqi_Cw1 = l;
    }
    public void set_iDL_Rbnum(int l){
        iDL_Rbnum = l;
    }
    public void set_iUL_Rbnum(int l){
        iUL_Rbnum = l;
    }
    public void set_iDL_Mod_qpsk(int l){
        iDL_Mod_qpsk = l;
    }
    public void set_iDL_Mod_16qam(int l){
        iDL_Mod_16qam = l;
    }
    /**
     * The setter keeps the same "Mode" spelling as its getter, so both halves of the pair match
     * each other but not their UL neighbours.
     */
    public void set_iDL_Mode_64qam(int l){
        iDL_Mode_64qam = l;
    }
    public void set_iUL_Mod_qpsk(int l){
        iUL_Mod_qpsk = l;
    }
    public void set_iUL_Mod_16qam(int l){
        iUL_Mod_16qam = l;
    }
    public void set_iUL_Mod_64qam(int l){
        iUL_Mod_64qam = l;
    }
    public void set_iDL_Mcs_Pcell(int l){
        iDL_Mcs_Pcell = l;
    }
    public void set_iUL_Mcs(int l){
        iUL_Mcs = l;
    }
    /**
     * Stores the String reference given. Passing null replaces the empty-string default with null
     * for later reads.
     */
    public void set_iReversed(String l){
        iReversed = l;
    }
    /**
     * Only this field changes. The Scell1 and Scell2 values keep whatever they held before.
     */
    public void set_iCa_Activation(int l){
        iCa_Activation = l;
    }
    public void set_iPci_Scell1(int l){
        iPci_Scell1 = l;
    }
    public void set_iRssi_Scell1(int l){
        iRssi_Scell1 = l;
    }
    public void set_iRsrp_Scell1(int l){
        iRsrp_Scell1 = l;
    }
    public void set_iRsrq_Scell1(int l){
        iRsrq_Scell1 = l;
    }
    public void set_iSinr_Scell1(int l){
        iSinr_Scell1 = l;
    }
    public void set_iPdsch_Throughput_Scell1(int l){
        iPdsch_Throughput_Scell1 = l;
    }
    public void set_iPdsch_Bler_Scell1(int l){
        iPdsch_Bler_Scell1 = l;
    }
    public void set_iDL_Mcs_Scell1(int l){
        iDL_Mcs_Scell1 = l;
    }
    /**
     * Works like set_iReversed, but for the trailing String of the Scell1 group.
     */
    public void set_iReversed2(String l){
        iReversed2 = l;
    }
    public void set_iPci_Scell2(int l){
        iPci_Scell2 = l;
    }
    public void set_iRssi_Scell2(int l){
        iRssi_Scell2 = l;
    }
    public void set_iRsrp_Scell2(int l){
        iRsrp_Scell2 = l;
    }
    public void set_iRsrq_Scell2(int l){
        iRsrq_Scell2 = l;
    }
    public void set_iSinr_Scell2(int l){
        iSinr_Scell2 = l;
    }
    public void set_iPdsch_Throughput_Scell2(int l){
        iPdsch_Throughput_Scell2 = l;
    }
    public void set_iPdsch_Bler_Scell2(int l){
        iPdsch_Bler_Scell2 = l;
    }
    public void set_iDL_Mcs_Scell2(int l){
        iDL_Mcs_Scell2 = l;
    }
    /**
     * The final setter. Like the others, it neither touches other fields nor the parent's log code
     * set in the constructor.
     */
    public void set_iReversed3(String l){
        iReversed3 = l;
    }
}
