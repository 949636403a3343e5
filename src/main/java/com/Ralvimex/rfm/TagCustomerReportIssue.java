/*
 * Holds one customer-reported issue, tagged with log code 257 in the constructor; each field has a
 * plain getter and setter, and callers fill it field by field.
 */
package com.Ralvimex.rfm;

public class TagCustomerReportIssue extends TagRFM {

    private long	lTimeStamp		        = 0;
    private String	strIMSI					= "";
    private String	strIMEI					= "";
    private String	strPhoneID				= "";
    private int	    CustomerIssueType	    = 0;
    private int	    iMessageLength		    = 0;
    private String	strMessage				= "";

    public	TagCustomerReportIssue()
    {
        super.set_iLogCode(257);
    }

    public	long	get_lTimeStamp() {return lTimeStamp;}
    public	String	get_strIMSI() {return strIMSI;}
    public	String	get_strIMEI() {return strIMEI;}
    public	String	get_strPhoneID() {return strPhoneID;}
    public	int		get_CustomerIssueType() {return CustomerIssueType;}
    public	int		get_iMessageLength() {return iMessageLength;}
    public	String	get_strMessage() {return strMessage;}

    public	void	set_lTimeStamp(long lTimeStamp) {
        this.lTimeStamp = lTimeStamp;
    }
    public	void	set_strIMSI(String strIMSI)
    {
        // Null is turned into an empty string, so get_strIMSI never returns null, unlike the IMEI,
        // phone ID and message setters, which store null as given.
        if (null == strIMSI) {
            strIMSI = "";
        }

        this.strIMSI = strIMSI;
    }

    public	void	set_strIMEI(String strIMEI)
    {
        this.strIMEI = strIMEI;
    }

    public	void	set_strPhoneID(String strPhoneID)
    {
        this.strPhoneID = strPhoneID;
    }

    public	void	set_CustomerIssueType(int CustomerIssueType) {
        this.CustomerIssueType = CustomerIssueType;
    }

    public	void	set_iMessageLength(int iMessageLength)
    {
        // Stored independently of strMessage; nothing here keeps this value equal to the message's
        // actual length.
        this.iMessageLength = iMessageLength;
    }

    public	void	set_strMessage(String strMessage)
    {
        this.strMessage = strMessage;
    }
}
