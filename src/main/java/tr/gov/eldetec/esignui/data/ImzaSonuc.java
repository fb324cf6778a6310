/*
 * Mutable holder for one result: an int code, an error explanation text and an oturumKodu string,
 * set and read through plain getters and setters; code reads 0 until it is set.
 */
package tr.gov.eldetec.esignui.data;

public class ImzaSonuc {

    String errorExplanation;
    String oturumKodu;
    int code;

    public String getOturumKodu() {
        return oturumKodu;
    }

    public void setOturumKodu(String oturumKodu) {
        this.oturumKodu = oturumKodu;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getErrorExplanation() {
        return errorExplanation;
    }

    public void setErrorExplanation(String errorExplanation) {
        this.errorExplanation = errorExplanation;
    }

}
