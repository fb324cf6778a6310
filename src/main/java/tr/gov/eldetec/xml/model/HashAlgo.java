package tr.gov.eldetec.xml.model;

/**
 * Hash algorithms a signature can be made with.
 */
public enum HashAlgo {
    SHA1, SHA256, SHA384, SHA512
}
