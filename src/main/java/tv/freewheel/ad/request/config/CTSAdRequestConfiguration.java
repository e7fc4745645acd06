/*
 * Holds the settings for a CTS ad request on top of the base server and network URLs: account id
 * and pid, the content stream URL paired with its encryption type, and an optional date.
 */
package tv.freewheel.ad.request.config;

import java.util.Date;

import tv.freewheel.ad.interfaces.IConstants;

public class CTSAdRequestConfiguration extends AdRequestConfiguration {
    public String accountId;
    public String accountPid;
    public String contentStreamURL;
    public Date date;
    public IConstants.CTSUrlEncryptionType encryptionTypeForContentStreamURL;
    
    public CTSAdRequestConfiguration(final String serverURL, 
    								 final String networkUrl, 
    								 final String accountID, 
    								 final String contentStreamUrl,final IConstants.CTSUrlEncryptionType encryptionTypeForStreamUrl) {
    	super(serverURL, networkUrl);
    	String lastSlashTrimedServerUrl = serverURL.endsWith("/") ? serverURL.substring(0, serverURL.length() - 1) : serverURL;
    	this.setServerURL(lastSlashTrimedServerUrl);
    	this.accountId = accountID;
        this.contentStreamURL = contentStreamUrl;
        this.encryptionTypeForContentStreamURL = encryptionTypeForStreamUrl;
        // The pid starts as "g" until setAccountPid changes it; date stays null until setDate is
        // called.
        this.accountPid = "g";
    }
    
    public String getAccountId() {
    	return	accountId;
    }
    
    public String getAccountPid() {
    	return	accountPid;
    }
    
    public String getContentStreamURL() {
    	return contentStreamURL;
    }
    
    public Date getDate() {
    	return date;
    }

    public IConstants.CTSUrlEncryptionType getEncryptionTypeForContentStreamURL() {
    	return encryptionTypeForContentStreamURL;
    }
    
    public void setAccountId(final String accountIdToSet) {
    	accountId = accountIdToSet;
    }
    
    public void setAccountPid(final String pidToSet) {
    	accountPid = pidToSet;
    }
    
    /**
     * Sets both fields together so the URL and its encryption type stay paired.
     */
    public void setContentStreamURLWithEncryptionType(final String urlToSet, final IConstants.CTSUrlEncryptionType type) {
    	contentStreamURL = urlToSet;
    	encryptionTypeForContentStreamURL = type;
    }
 
    public void setDate(final Date dateToSet) {
    	date = dateToSet;
    }

}
