/*
 * Carries the full state of one test run: mode, call counters, timing values, call state and
 * result, progress, and text fields for call time, throughput figures, test type, site and file.
 * Every field starts at zero or an empty string and changes only through its setter, and no method
 * derives one field from another. clone builds a separate snapshot by copying each field into a
 * new instance, so later setter calls on either object do not show up in the other.
 */
package com.Ralvimex.autocall;

public class TestInformation { 
    private int iTestMode = 0;                  //测试模式

    /**
     * Counters are set here, never incremented; keeping timeouts, drops, failures and successes
     * consistent with the totals is left to the caller.
     */
    private int iTotalCount = 0;                //总的呼叫测试次数
    private int iRunTotalCount = 0;
    private int iSuccessCall = 0;               //测试通过的次数
    private int iTimeOutCall = 0;               //超时的次数
    private int iDropCall = 0;                  //拨通后掉线的次数
    private int iFailCall = 0;                  //测试失败的次数

    private int iPending = 0;                   //测试Pending时间

    /**
     * The Run-prefixed timing fields are stored separately from their plain counterparts, and no
     * code here sums or compares them.
     */
    private int iIdleTime = 0;                  //测试间隔时间
    private int iRunIdleTime = 0;               //测试间隔时间（单次测试统计值）
    private int iSetupTime = 0;                 //呼叫建立时间
    private int iRunSetupTime = 0;
    private int iTrafficTime = 0;               //呼叫保持时间
    private int iRunTrafficTime = 0;

    private int iCallState = 0;
    private int iCallResult = 0;
    private int iProgress = 0;

    /**
     * Call time and the throughput figures are kept as text, and this class does no parsing, unit
     * handling or arithmetic on them.
     */
    private String strCallTime = "";
    private String strThroughput = "";
    private String strAvgThroughput = "";
    private String strPeakThroughput = "";
    private String strCurThroughput = "";
    private String strTestType = "";            //此次测试的类型

    private String strSiteUrl = "";
    private String strFileInfo = "";

    /**
     * Builds the copy field by field instead of calling super.clone, so the class needs no
     * Cloneable and the method never throws CloneNotSupportedException; the public covariant
     * override returns TestInformation directly.
     */
    @Override
    public TestInformation clone() {
        // Any field added to the class must also be copied here, otherwise the clone keeps that
        // field's default of 0 or an empty string.
        TestInformation newTestInformation = new TestInformation();
        newTestInformation.iTestMode = this.iTestMode;
        newTestInformation.iTotalCount = this.iTotalCount;
        newTestInformation.iRunTotalCount = this.iRunTotalCount;
        newTestInformation.iSuccessCall = this.iSuccessCall;
        newTestInformation.iTimeOutCall = this.iTimeOutCall;
        newTestInformation.iDropCall = this.iDropCall;
        newTestInformation.iFailCall = this.iFailCall;
        newTestInformation.iPending = this.iPending;
        newTestInformation.iIdleTime = this.iIdleTime;
        newTestInformation.iRunIdleTime = this.iRunIdleTime;
        newTestInformation.iSetupTime = this.iSetupTime;
        newTestInformation.iRunSetupTime = this.iRunSetupTime;
        newTestInformation.iTrafficTime = this.iTrafficTime;
        newTestInformation.iRunTrafficTime = this.iRunTrafficTime;

        newTestInformation.iCallState = this.iCallState;
        newTestInformation.iCallResult = this.iCallResult;
        newTestInformation.iProgress = this.iProgress;

        // String references are shared rather than copied; the two objects stay separate because
        // Strings are immutable and the setters replace the reference rather than change the text.
        newTestInformation.strCallTime = this.strCallTime;
        newTestInformation.strThroughput = this.strThroughput;
        newTestInformation.strAvgThroughput = this.strAvgThroughput;
        newTestInformation.strCurThroughput = this.strCurThroughput;
        newTestInformation.strPeakThroughput = this.strPeakThroughput;
        newTestInformation.strTestType = this.strTestType;
        newTestInformation.strSiteUrl = this.strSiteUrl;
        newTestInformation.strFileInfo = this.strFileInfo;

        return newTestInformation;
    }

    /**
     * Getters return the stored value without copying or formatting; each string getter returns
     * the empty string until a setter stores something else, including null.
     */
    public int get_iTestMode()
    {
        return iTestMode;
    }
    public int get_iTotalCount()
    {
        return iTotalCount;
    }
    public int get_iRunTotalCount()
    {
        return iRunTotalCount;
    }
    public int get_iSuccessCall()
    {
        return iSuccessCall;
    }
    public int get_iTimeOutCall()
    {
        return iTimeOutCall;
    }
    public int get_iDropCall()
    {
        return iDropCall;
    }
    public int get_iFailCall()
    {
        return iFailCall;
    }
    public int get_iPending()
    {
        return iPending;
    }

    public int get_iIdleTime()
    {
        return iIdleTime;
    }
    public int get_iRunIdleTime()
    {
        return iRunIdleTime;
    }
    public int get_iSetupTime()
    {
        return iSetupTime;
    }
    public int get_iRunSetupTime()
    {
        return iRunSetupTime;
    }
    public int get_iTrafficTime()
    {
        return iTrafficTime;
    }
    public int get_iRunTrafficTime()
    {
        return iRunTrafficTime;
    }

    public int get_iCallState()
    {
        return iCallState;
    }
    public int get_iCallResult()
    {
        return iCallResult;
    }
    public int get_iProgress()
    {
        return iProgress;
    }

    public String get_strCallTime()
    {
        return strCallTime;
    }
    public String get_strThroughput()
    {
        return strThroughput;
    }
    public String get_strAvgThroughput()
    {
        return strAvgThroughput;
    }
    public String get_strPeakThroughput()
    {
        return strPeakThroughput;
    }
    public String get_strCurThroughput()
    {
        return strCurThroughput;
    }
    public String get_strTestType()
    {
        return strTestType;
    }
    public String get_strSiteUrl()
    {
        return strSiteUrl;
    }
    public String get_strFileInfo()
    {
        return strFileInfo;
    }


    /**
     * Setters store the argument without validation, so a negative count, any progress value or a
     * null string is kept as given.
     */
    public void set_iTestMode(int iValue)
    {
        iTestMode = iValue;
    }

    public void set_iTotalCount(int iValue)
    {
        iTotalCount = iValue;
    }
    public void set_iRunTotalCount(int iValue)
    {
        iRunTotalCount = iValue;
    }
    public void set_iSuccessCall(int iValue)
    {
        iSuccessCall = iValue;
    }
    public void set_iTimeOutCall(int iValue)
    {
        iTimeOutCall = iValue;
    }
    public void set_iDropCall(int iValue)
    {
        iDropCall = iValue;
    }
    public void set_iFailCall(int iValue)
    {
        iFailCall = iValue;
    }
    public void set_iPending(int iValue)
    {
        iPending = iValue;
    }

    public void set_iIdleTime(int iValue)
    {
        iIdleTime = iValue;
    }
    public void set_iRunIdleTime(int iValue)
    {
        iRunIdleTime = iValue;
    }
    public void set_iSetupTime(int iValue)
    {
        iSetupTime = iValue;
    }
    public void set_iRunSetupTime(int iValue)
    {
        iRunSetupTime = iValue;
    }
    public void set_iTrafficTime(int iValue)
    {
        iTrafficTime = iValue;
    }
    public void set_iRunTrafficTime(int iValue)
    {
        iRunTrafficTime = iValue;
    }

    public void set_iCallState(int iValue)
    {
        iCallState = iValue;
    }
    public void set_iCallResult(int iValue)
    {
        iCallResult = iValue;
    }
    public void set_iProgress(int iValue)
    {
        iProgress = iValue;
    }

    public void set_strCallTime(String strValue)
    {
        strCallTime = strValue;
    }
    public void set_strThroughput(String strValue)
    {
        strThroughput = strValue;
    }
    public void set_strAvgThroughput(String strValue)
    {
        strAvgThroughput = strValue;
    }
    public void set_strPeakThroughput(String strValue)
    {
        strPeakThroughput = strValue;
    }
    public void set_strCurThroughput(String strValue)
    {
        strCurThroughput = strValue;
    }
    public void set_strTestType(String strValue)
    {
        strTestType = strValue;
    }
    public void set_strSiteUrl(String strValue)
    {
        strSiteUrl = strValue;
    }
    /**
     * Works like the other setters but is written on one line; a null argument replaces the empty
     * default.
     */
    public void set_strFileInfo(String strValue) { strFileInfo = strValue; }

}
