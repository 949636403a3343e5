/*
 * Holds iApps and strAppsData under log code 517, each set separately with no check between them.
 */
package com.Ralvimex.rfm;

public class TagRunningApplication extends TagRFM {
    private int     iApps            = 0;
    /**
     * Null until setstrAppsData is called, since it has no initializer.
     */
    private String  strAppsData;

    public TagRunningApplication()
    {
        super.set_iLogCode(517);
    }

    public  int getiApps() {return iApps; }

    public  void setiApps(int iApps) {this.iApps = iApps; }

    public  String getstrAppsData() {return strAppsData; }

    public  void setstrAppsData(String strAppsData) {this.strAppsData = strAppsData; }
}
