/*
 * Builds an enveloping ds:Signature DOM around base64 content and produces the bytes that an
 * external signer must sign. Each constructor picks a hash algorithm and an EC flag from the
 * certificate's key, calls generateXMLSignatureObject to lay out the tree, fills in the
 * certificate data, and then calls calculateDigestValues so that SignedInfo holds digests of the
 * SignedProperties and content objects. The caller then takes getOctetDataToBeSigned or
 * getDataToBeSigned, signs elsewhere, passes the result to setSignatureValue, and serializes with
 * getXMLString or getXMLAsString. Every digest step serializes a DOM subtree with a Transformer
 * and canonicalizes it with Apache XML Security inclusive C14N.
 */
package tr.gov.eldetec.xml.sign;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAKey;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

import tr.gov.eldetec.xml.model.HashAlgo;
import tr.gov.eldetec.xml.util.Base64;
import tr.gov.eldetec.xml.util.Util;

public final class XMLSignature {
    /**
     * Owns every node built here; each child structure creates its elements through this document.
     */
    Document rootDoc;
    Element signElement;
    String signatureId;
    SignedInfo signedInfo;
    Element signatureValue;
    KeyInfo keyInfo;
    ObjectDetail objectDetail;
    ObjectInfo objectInfo;
    /**
     * Used only by calculateDigestOfSignedInfo; the SignedProperties and content digests are
     * always computed with SHA-256.
     */
    HashAlgo hashAlgo;
    /**
     * Selects whether getOctetDataToBeSigned returns the bare digest (EC) or one wrapped by
     * Util.getOctetString; it is also passed to SignedInfo.
     */
    boolean isECSign;
    
    /**
     * Lays out the children of ds:Signature in a fixed order: SignedInfo, SignatureValue, KeyInfo,
     * the QualifyingProperties object, then the content object. A fresh random UUID becomes
     * signatureId, and every Id and reference URI in the tree is derived from it, so it is set
     * before any child is created.
     */
    private void generateXMLSignatureObject(String contentBase64, String mimeType, HashAlgo hashAlgo, boolean isECSign) throws Exception{
        this.hashAlgo = hashAlgo;
        this.isECSign = isECSign;
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        docFactory.setNamespaceAware(true);
            
        // root -- > Signature
        rootDoc = docBuilder.newDocument();
        
        rootDoc.setXmlStandalone(true);
        
        signElement = rootDoc.createElement("ds:Signature");
        signElement.setAttribute("xmlns:ds", XMLSignConstants.XMLNS_DS);
        signatureId = UUID.randomUUID().toString();
        signElement.setAttribute("Id", "Signature-Id-"+signatureId);
        rootDoc.appendChild(signElement);
        
        // -- > signedinfo
        signedInfo = new SignedInfo(rootDoc, signElement, signatureId, hashAlgo, isECSign);
        
        // -- > SignatureValue
        signatureValue = rootDoc.createElement("ds:SignatureValue");
        // The element is left empty here; setSignatureValue later appends the signature as a text
        // node.
        signatureValue.setAttribute("Id", "Signature-Value-Id"+signatureId);
        signElement.appendChild(signatureValue);
        
        // -- > KeyInfo
        keyInfo = new KeyInfo(rootDoc, signElement);
        
        // -- > Object(QualifyingProperties)
        objectDetail = new ObjectDetail(rootDoc, signElement, signatureId);
        objectDetail.setTargetForQualifyingProperties(signatureId);
        objectDetail.setMimeType(mimeType);
        // SignedInfo must already exist at this point because its object reference is read here
        // and handed to ObjectDetail.
        objectDetail.setObjectReference(signedInfo.getObjectReference());
        
        // -- > Object(Binary xml content )
        objectInfo = new ObjectInfo(rootDoc, signElement, signatureId);
        // The caller's base64 text goes in unchanged; calculateDigestOfObjectInfo later digests
        // this object element.
        objectInfo.setContent(contentBase64);
    }
    
    /**
     * Gives the same layout as the other overload but keeps the caller's signatureId instead of a
     * random UUID; a null id turns into the text null, for example Signature-Id-null.
     */
    private void generateXMLSignatureObject(String contentBase64, String mimeType, String signatureId, HashAlgo hashAlgo,
            boolean isECSign) throws Exception{
        this.hashAlgo = hashAlgo;
        this.isECSign = isECSign;
        DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
        docFactory.setNamespaceAware(true);
            
        // root -- > Signature
        rootDoc = docBuilder.newDocument();
        rootDoc.setXmlStandalone(true);
        signElement = rootDoc.createElement("ds:Signature");
        signElement.setAttribute("xmlns:ds", XMLSignConstants.XMLNS_DS);
        this.signatureId = signatureId;
        signElement.setAttribute("Id", "Signature-Id-"+signatureId);
        rootDoc.appendChild(signElement);
        
        // -- > signedinfo
        signedInfo = new SignedInfo(rootDoc, signElement, signatureId, hashAlgo, isECSign);
        
        // -- > SignatureValue
        signatureValue = rootDoc.createElement("ds:SignatureValue");
        signatureValue.setAttribute("Id", "Signature-Value-Id"+signatureId);
        signElement.appendChild(signatureValue);
        
        // -- > KeyInfo
        keyInfo = new KeyInfo(rootDoc, signElement);
        
        // -- > Object(QualifyingProperties)
        objectDetail = new ObjectDetail(rootDoc, signElement, signatureId);
        objectDetail.setTargetForQualifyingProperties(signatureId);
        objectDetail.setMimeType(mimeType);
        objectDetail.setObjectReference(signedInfo.getObjectReference());
        
        // -- > Object(Binary xml content )
        objectInfo = new ObjectInfo(rootDoc, signElement, signatureId);
        objectInfo.setContent(contentBase64);
    }
    
    /**
     * 
     * @param contentBase64
     * @param mimeType
     * @param cert 
     */
    public XMLSignature(String contentBase64, String mimeType, X509Certificate cert) throws Exception{
        // cert is used immediately, so a null certificate throws NullPointerException before any
        // XML is built.
        PublicKey publicKey = cert.getPublicKey();
        HashAlgo hashAlgo = HashAlgo.SHA256;
        boolean isECSign = false;
        // An RSA key with a 2048-bit modulus selects SHA-256; any other RSA size, e.g. 1024 or
        // 4096, selects SHA-1. A key that is neither RSA nor EC keeps SHA-256 and the
        // non-EC path.
        if(publicKey instanceof RSAKey){
            RSAKey rsaKey = (RSAKey)publicKey;
            int keySize = rsaKey.getModulus().bitLength();
            if(keySize == 2048)
                hashAlgo = HashAlgo.SHA256;
            else
                hashAlgo = HashAlgo.SHA1;
        }else if(publicKey instanceof ECPublicKey){
            // For EC keys the hash comes from the name of the algorithm the certificate itself was
            // signed with, e.g. SHA384withECDSA gives SHA384; a name containing none of the three
            // strings keeps SHA256.
            String signAlgName = cert.getSigAlgName();
            if(signAlgName.contains("SHA384")){
                hashAlgo = HashAlgo.SHA384;
            }else if(signAlgName.contains("SHA256")){
                hashAlgo = HashAlgo.SHA256;
            }else if(signAlgName.contains("SHA512")){
                hashAlgo = HashAlgo.SHA512;
            }
            
            isECSign = true;
        }
        
        // The order matters: the skeleton must exist before certificate data is added, and the
        // digests come last because calculateDigestValues hashes the SignedProperties that
        // addKeyInfo has just filled.
        generateXMLSignatureObject(contentBase64, mimeType, hashAlgo, isECSign);
        
        // add KeyInfo
        addKeyInfo(cert);
        
        // Calculate digest values.
        calculateDigestValues();
    }
    
    /**
     * Chooses the algorithm the same way as the first constructor but keeps the caller's
     * signatureId, so the Ids and reference URIs can be predicted.
     */
    public XMLSignature(String contentBase64, String mimeType, X509Certificate cert, String signatureId) throws Exception{
        PublicKey publicKey = cert.getPublicKey();
        HashAlgo hashAlgo = HashAlgo.SHA256;
        boolean isECSign = false;
        if(publicKey instanceof RSAKey){
            RSAKey rsaKey = (RSAKey)publicKey;
            int keySize = rsaKey.getModulus().bitLength();
            if(keySize == 2048)
                hashAlgo = HashAlgo.SHA256;
            else
                hashAlgo = HashAlgo.SHA1;
        }else if(publicKey instanceof ECPublicKey){
            String signAlgName = cert.getSigAlgName();
            if(signAlgName.contains("SHA384")){
                hashAlgo = HashAlgo.SHA384;
            }else if(signAlgName.contains("SHA256")){
                hashAlgo = HashAlgo.SHA256;
            }else if(signAlgName.contains("SHA512")){
                hashAlgo = HashAlgo.SHA512;
            }
            
            isECSign = true;
        }
        
        generateXMLSignatureObject(contentBase64, mimeType, signatureId, hashAlgo, isECSign);
        
        // add KeyInfo
        addKeyInfo(cert);
        
        // Calculate digest values.
        calculateDigestValues();
    }
    
    public String getSignatureId(){
        return signatureId;
    }
    
    /**
     * 
     * @param contentBase64
     * @param mimeType
     * @param cert
     * @param certDigest
     * @param digestMethod
     * @param certSerialNumber
     * @param issuer 
     */
    public XMLSignature(String contentBase64, String mimeType, X509Certificate cert, String certDigest, String digestMethod
            , String certSerialNumber, String issuer, String signatureId) throws ParserConfigurationException, Exception{
        // The full certificate goes into KeyInfo, but SigningCertificate is filled from the
        // caller's digest, method, serial and issuer strings; those values are not checked against
        // cert here.
        PublicKey publicKey = cert.getPublicKey();
        HashAlgo hashAlgo = HashAlgo.SHA256;
        boolean isECSign = false;
        if(publicKey instanceof RSAKey){
            RSAKey rsaKey = (RSAKey)publicKey;
            int keySize = rsaKey.getModulus().bitLength();
            if(keySize == 2048)
                hashAlgo = HashAlgo.SHA256;
            else
                hashAlgo = HashAlgo.SHA1;
        }else if(publicKey instanceof ECPublicKey){
            String signAlgName = cert.getSigAlgName();
            if(signAlgName.contains("SHA384")){
                hashAlgo = HashAlgo.SHA384;
            }else if(signAlgName.contains("SHA256")){
                hashAlgo = HashAlgo.SHA256;
            }else if(signAlgName.contains("SHA512")){
                hashAlgo = HashAlgo.SHA512;
            }
            
            isECSign = true;
        }
        
        generateXMLSignatureObject(contentBase64, mimeType,signatureId, hashAlgo, isECSign);
        
        // add KeyInfo
        addCertToKeyInfo(cert);
        addKeyInfo(certDigest, digestMethod, certSerialNumber, issuer);
        
        // Calculate digest values.
        calculateDigestValues();
    }
    
    /**
     * 
     * @param contentBase64
     * @param mimeType
     * @param certDigest
     * @param digestMethod
     * @param certSerialNumber
     * @param issuer 
     */
    public XMLSignature(String contentBase64, String mimeType, String certDigest, String digestMethod
            , String certSerialNumber, String issuer) throws Exception{
        // With no certificate, SHA-256 and the non-EC path are fixed, and KeyInfo receives no
        // certificate; only the SigningCertificate values are set.
        generateXMLSignatureObject(contentBase64, mimeType, HashAlgo.SHA256, false);
        
        // add KeyInfo
        addKeyInfo(certDigest, digestMethod, certSerialNumber, issuer);
        
        // Calculate digest values.
        calculateDigestValues();
    }
    
    /** E-imza degeri set edilir.
     * 
     * @param signatureValue 
     */
    public void setSignatureValue(String signatureValue){
        // Appends a text node, so a second call leaves both values concatenated inside
        // ds:SignatureValue.
        this.signatureValue.appendChild(rootDoc.createTextNode(signatureValue));
    }
    
    /** SignedInfo bolumunun ozetini octetString haline ceviririp sonucu dondurur.
     * 
     */
    public byte[] getOctetDataToBeSigned() throws Exception{
        // Rehashes SignedInfo on each call, so take this only after calculateDigestValues and
        // after any change to SignedInfo; otherwise the signed bytes will not match the serialized
        // output.
        if(isECSign){
            return calculateDigestOfSignedInfo();
        }else{
            // RSA icin byte dizisini dondurmeden evvel OctetStream formatini ekliyoruz.
            return Util.getOctetString(calculateDigestOfSignedInfo());
        }
    }
    
    /** SignedInfo bolumunun ozetini digestDeger olarak dondurur.
     * 
     */
    public byte[] getDataToBeSigned() throws Exception{
        // Returns the raw SignedInfo digest for every key type, with no octet-string wrapping.
        return calculateDigestOfSignedInfo();
    }
    
    /** Signed properties ve nesne bolumunun digestDeğerlerini hesaplar.
     * 
     * @throws Exception 
     */
    public void calculateDigestValues() throws Exception{
        // signedproperties
        String uri = "#Signed-Properties-Id-"+signatureId;
        // This digest has to be in SignedInfo before the signer takes the SignedInfo digest; the
        // uri matches the Id that SignedProperties gives its element.
        signedInfo.setDigestValueOfSignedProperties(calculateDigestOfSignedProperties(), uri);

        // Object(binaryobject)
        uri = "#Object-Id-"+signatureId+"-object1";
        
        // For signature id abc the URI is #Object-Id-abc-object1.
        signedInfo.setDigestValueOfObjectInfo(calculateDigestOfObjectInfo(), uri);
    }
    
    /** Signed properties bolumunun digest degerini hesaplar.
     * 
     * @return digest value of signedproperties
     * @throws TransformerConfigurationException
     * @throws IOException
     * @throws SAXException
     * @throws InvalidCanonicalizerException
     * @throws CanonicalizationException
     * @throws TransformerException 
     */
    public String calculateDigestOfSignedProperties() throws Exception{
        // Serializes the subtree with indentation and then canonicalizes those bytes, so the
        // indent settings shape the whitespace that is digested.
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // An indent amount of zero starts each element on its own line with no leading spaces;
        // those newlines become part of the hashed bytes.
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");
        
        SignedProperties signedProperties = objectDetail.getSignedProperties();
        Element elm = signedProperties.signedPropertiesElement;
        // The subtree is serialized alone, so its ds and xades prefixes need declarations on the
        // element itself to be bound when the canonicalizer parses the bytes; the attributes also
        // stay in the final document.
        elm.setAttribute("xmlns:ds", XMLSignConstants.XMLNS_DS);
        elm.setAttribute("xmlns:xades", XMLSignConstants.XMLNS_XADES);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StreamResult result =  new StreamResult(bos);
        DOMSource source = new DOMSource(elm);
        transformer.transform(source, result);
        
        byte[] array = bos.toByteArray();
        
        //Apache kütüphanesi ile Inclusive dönüsüm islemini yapiyoruz
        Init.init();
        Canonicalizer canon = Canonicalizer.getInstance(XMLSignConstants.CANONICALIZATION_INCLUSIVE);
        byte[] canonicalizedBytes = canon.canonicalize(array);
        // Always SHA-256 here, whatever hashAlgo holds; the Base64 result is what SignedInfo
        // stores as the digest value.
        byte[] digestSHA256 = Util.digestSHA256(canonicalizedBytes);
        return Base64.encode(digestSHA256);
    }
    
    /** Nesne bolumunun ozetini hesaplayip dondurur.
     * 
     * @return digest value of object(binaryobject)
     * @throws TransformerConfigurationException
     * @throws IOException
     * @throws SAXException
     * @throws InvalidCanonicalizerException
     * @throws CanonicalizationException
     * @throws TransformerException 
     */
    public String calculateDigestOfObjectInfo() throws Exception{
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");
        
        Element elm = objectInfo.objectElement;
        // Only the ds namespace is declared before serializing, unlike SignedProperties, which
        // also declares xades.
        elm.setAttribute("xmlns:ds", XMLSignConstants.XMLNS_DS);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StreamResult result =  new StreamResult(bos);
        DOMSource source = new DOMSource(elm);
        transformer.transform(source, result);
        
        byte[] array = bos.toByteArray();
        
        //Apache kütüphanesi ile Inclusive dönüsüm islemini yapiyoruz
        Init.init();
        Canonicalizer canon = Canonicalizer.getInstance(XMLSignConstants.CANONICALIZATION_INCLUSIVE);
        byte[] canonicalizedBytes = canon.canonicalize(array);
        byte[] digestSHA256 = Util.digestSHA256(canonicalizedBytes);
        return Base64.encode(digestSHA256);
    }
    
    
    /** SignedInfo bolumunun ozetini hesaplayip dondurur.
     * 
     * @return digest value of signedinfo
     */
    public byte[] calculateDigestOfSignedInfo() throws Exception{
        TransformerFactory transformerFactory = TransformerFactory.newInstance();
        Transformer transformer = transformerFactory.newTransformer();
        
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");
        
        // SignedInfo must already hold both digest values from calculateDigestValues, because they
        // are inside the bytes hashed here.
        Element elm = signedInfo.signInfoElement;
        elm.setAttribute("xmlns:ds", XMLSignConstants.XMLNS_DS);
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StreamResult result =  new StreamResult(bos);
        DOMSource source = new DOMSource(elm);
        transformer.transform(source, result);
        
        byte[] array = bos.toByteArray();
        
        //Apache kütüphanesi ile Inclusive dönüsüm islemini yapiyoruz
        Init.init();
        Canonicalizer canon = Canonicalizer.getInstance(XMLSignConstants.CANONICALIZATION_INCLUSIVE);
        byte[] canonicalizedBytes = canon.canonicalize(array);
        // SHA384 and SHA512 each get their own digest; every other value, including SHA1, takes
        // the SHA-256 branch.
        if(hashAlgo == HashAlgo.SHA384){
            return Util.digestSHA384(canonicalizedBytes);
        }else if(hashAlgo == HashAlgo.SHA512){
            return Util.digestSHA512(canonicalizedBytes);
        }else{
            return Util.digestSHA256(canonicalizedBytes);
        }
    }
    
    /** KeyInfo Degerlerini set eder.
     * 
     * @param cert
     */
    public void addKeyInfo(X509Certificate cert) throws Exception{
        // Writes the certificate to KeyInfo and SigningCertificate values derived from it; run
        // this before calculateDigestValues, which hashes SignedProperties.
        keyInfo.addCertificate(rootDoc, cert);
        objectDetail.addCertInfo(cert);
    }
    
    /**
     * Touches only KeyInfo, which none of the digests computed here covers, so the
     * SignedProperties digest is unaffected.
     */
    public void addCertToKeyInfo(X509Certificate cert) throws Exception{
        keyInfo.addCertificate(rootDoc, cert);
    }
    
    /** KeyInfo Degerlerini set eder.
     * 
     * @param certDigest
     * @param digestMethod
     * @param certSerialNumber
     * @param issuer 
     */
    public void addKeyInfo(String certDigest, String digestMethod, String certSerialNumber, String issuer){
        // Changes SignedProperties, so calculateDigestValues has to run again after any later
        // call.
        objectDetail.addCertInfo(certDigest, digestMethod, certSerialNumber, issuer);
    }
    
    /** E-imzayi XMLSignature spesifikasyonuna gore string olarak dondurur.
     * 
     * @return
     * @throws TransformerConfigurationException
     * @throws TransformerException
     * @throws InvalidCanonicalizerException
     * @throws ParserConfigurationException
     * @throws IOException
     * @throws SAXException
     * @throws CanonicalizationException 
     */
    public String getXMLString() throws TransformerException,InvalidCanonicalizerException,
            ParserConfigurationException,IOException,SAXException,CanonicalizationException{
        // Serializes the whole document, then reparses and canonicalizes it with inclusive C14N;
        // the canonical result carries no XML declaration.
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");

        StreamResult result =  new StreamResult(new StringWriter());
        DOMSource source = new DOMSource(rootDoc);
        transformer.transform(source, result);
        
        String xmlString = result.getWriter().toString();
        
        //Apache kütüphanesi ile Inclusive dönüsüm islemini yapiyoruz
        Init.init();
        Canonicalizer canon = Canonicalizer.getInstance(XMLSignConstants.CANONICALIZATION_INCLUSIVE);
        // Encoded as UTF-8 explicitly so the bytes fed to the canonicalizer agree with the UTF-8
        // decoding of its result.
        byte[] canonicalizedBytes = canon.canonicalize(xmlString.getBytes("UTF-8"));
        return new String(canonicalizedBytes, "UTF-8");
    }
    
    /** Olusturulann XMLSignature nesnesini XML olarak dondurur.
     * 
     * @return
     * @throws TransformerConfigurationException
     * @throws TransformerException 
     */
    public String getXMLAsString() throws TransformerException{
        // Returns the indented serialization without canonicalization, only trimmed, so unlike
        // getXMLString it keeps the Transformer's XML declaration.
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");

        StreamResult result =  new StreamResult(new StringWriter());
        DOMSource source = new DOMSource(rootDoc);
        transformer.transform(source, result);
        
        String xmlString = result.getWriter().toString();
        return xmlString.trim();
    }
    
    public X509Certificate getCertificate() throws CertificateException{
        // Delegates to KeyInfo; after the string-only constructor, KeyInfo was given no
        // certificate.
        return keyInfo.getCertificate();
    }
    
    /**
     * Prints the canonical form to standard output, then writes the indented, non-canonical form
     * to out.xml in the working directory, replacing any file of that name.
     */
    public void printXML() throws TransformerException,ParserConfigurationException,IOException,
            InvalidCanonicalizerException,SAXException,CanonicalizationException{
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = tFactory.newTransformer();
        
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "0");

        StreamResult result =  new StreamResult(new StringWriter());
        DOMSource source = new DOMSource(rootDoc);
        transformer.transform(source, result);
        
        String xmlString = result.getWriter().toString();
        
        //Apache kütüphanesi ile Inclusive dönüsüm islemini yapiyoruz
        Init.init();
        Canonicalizer canon = Canonicalizer.getInstance(XMLSignConstants.CANONICALIZATION_INCLUSIVE);
        byte[] canonicalizedBytes = canon.canonicalize(xmlString.getBytes("UTF-8"));
        xmlString = new String(canonicalizedBytes, "UTF-8");
        System.out.println(xmlString);
        
        StreamResult result2 =  new StreamResult(new File("out.xml"));
        // The transformer and DOM source are reused, so the file receives the plain serialization
        // rather than the canonical string printed above.
        transformer.transform(source, result2);
    }
}
