/*
 * Holds one voice call test's counters and timings as plain int fields, all starting at zero, with
 * one getter and one setter per field and no other logic. Nothing here increments, resets or
 * cross-checks the values, so whoever calls the setters decides how successes, drops and failures
 * relate to the total.
 */
package com.Ralvimex.autocall;

public class InfoVoiceTest { 
    /**
     * Each counter changes only through its setter below, and the class never updates one field
     * from another, so a total and its parts can drift apart unless the caller keeps them in step.
     */
    private int iTotalCount = 0;                //总的呼叫测试次数
    private int iRunTotalCount = 0;
    private int iSuccessCall = 0;               //测试通过的次数
    private int iDropCall = 0;                  //拨通后掉线的次数
    private int iFailCall = 0;                  //测试失败的次数
    private int iPending = 0;                   //测试Pending时间

    /**
     * No unit is recorded for the time fields; they hold whatever the caller stores, and each
     * Run-prefixed field is set independently of its plain counterpart.
     */
    private int iIdleTime = 0;                  //测试Idle时间
    private int iRunIdleTime = 0;               //测试Idle时间（单次测试统计值）
    private int iSetupTime = 0;                 //呼叫建立时间
    private int iRunSetupTime = 0;
    private int iTrafficTime = 0;               //呼叫保持时间
    private int iRunTrafficTime = 0;

    /**
     * The class gives these four fields no meaning beyond their zero default, and their setters
     * store any int they are given.
     */
    private int iTestType = 0;
    private int iThroughput = 0;
    private int iCallState = 0;
    private int iCallResult = 0;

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

    public int get_iTestType()
    {
        return iTestType;
    }

    public int get_iThroughput()
    {
        return iThroughput;
    }

    public int get_iCallState()
    {
        return iCallState;
    }

    public int get_iCallResult()
    {
        return iCallResult;
    }


    /**
     * Setters assign the argument as given with no range check, so negative values or counts
     * larger than the total are kept unchanged.
     */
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

    public void set_iTestType(int iValue)
    {
        iTestType = iValue;
    }
    public void set_iThroughput(int iValue)
    {
        iThroughput = iValue;
    }
    public void set_iCallState(int iValue)
    {
        iCallState = iValue;
    }
    public void set_iCallResult(int iValue)
    {
        iCallResult = iValue;
    }

}
