package tr.gov.eldetec.esignv2.statics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The card types the program offers, each with the base name of its PKCS#11 module library.
 */
public class Modules {

    private static final Map<String, String> LIBRARIES = new LinkedHashMap<>();

    static {
        LIBRARIES.put("AKIS", "akisp11");
        LIBRARIES.put("SAFESIGN", "aetpkss");
        LIBRARIES.put("GEMPLUS", "gclib");
        LIBRARIES.put("ETOKEN", "eTPkcs11");
    }

    public static ArrayList<String> getModuleIdentifiers() {
        return new ArrayList<>(LIBRARIES.keySet());
    }

    /**
     * The module's library file name on this system (e.g. libakisp11.so), found by the system's library search.
     */
    public static String getLibraryName(String cardType) {
        return System.mapLibraryName(LIBRARIES.get(cardType));
    }
}
