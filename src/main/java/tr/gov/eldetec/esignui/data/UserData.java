/*
 * Process-wide state kept in public static fields, not instances, so every screen reads and writes
 * the same slot, certificate index, smart card, certificate and strings.
 */
package tr.gov.eldetec.esignui.data;

import java.security.cert.X509Certificate;

import tr.gov.eldetec.esignui.props.ScreenProperties;
import tr.gov.eldetec.esignv2.core.SmartCard;

/**
 * Holds temporary information like selected card, certificate, session
 * and data to be signed.
 */
public class UserData {

    public static int slcCertIndex = 0;
    public static long slcSlotIndex = 0;
    /**
     * Set when the class is first loaded, which loads the screen bundle and may switch the locale
     * from the saved language.
     */
    public static String userAgreement = ScreenProperties.getValue("data_to_be_signed");
    public static byte[] signedUserAgreement;
    public static SmartCard smartCard = null;
    
    public static String oturumKodu = null;
    public static String transId = null;
    public static String islemTipi = null;
    public static String kimlikNo = null;
    public static String imzalanacakVeri = null;
    public static X509Certificate selectedCert = null;
    public static String mimeType = null;

}
