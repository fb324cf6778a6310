/*
 * Mutable holder of four strings, sozlesme, mimeType, fileInput and islemTip, filled and read
 * through plain getters and setters. Every field starts as null, so readers must allow for values
 * never set.
 */
package tr.gov.eldetec.esignui.data;

public class SozlesmeSonuc {

    String sozlesme;
    String mimeType;
    String fileInput;
    String islemTip;

    public String getSozlesme() {
        return sozlesme;
    }

    public void setSozlesme(String sozlesme) {
        this.sozlesme = sozlesme;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileInput() {
        return fileInput;
    }

    public void setFileInput(String fileInput) {
        this.fileInput = fileInput;
    }

    public String getIslemTip() {
        return islemTip;
    }

    public void setIslemTip(String islemTip) {
        this.islemTip = islemTip;
    }

}
