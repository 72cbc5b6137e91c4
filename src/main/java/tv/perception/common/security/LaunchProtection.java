package tv.perception.common.security;

import java.io.File;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import tv.perception.common.logger.Logger;
import tv.perception.common.security.jdk7.ForwardPorted_Jdk7_UTF_8;

/**
 * Launch protection that limits execution to hosts whose hardware mac addresses match the key stored in the
 * project authorisation file.
 */
public class LaunchProtection {
    
    /**
     * List the mac addresses of all non-virtual network interfaces, upper case hex and sorted.
     * 
     * @return List of mac addresses
     *
     * @throws Exception Security error
     */
	public static List<String> getMacList() throws Exception {
		ArrayList<String> macs = new ArrayList<String>();
		List<NetworkInterface> nets = Collections.list(NetworkInterface.getNetworkInterfaces());
		for (NetworkInterface netint : nets) {
	        // An interface whose address cannot be read is skipped rather than failing the whole
	        // list.
	        try {
				byte[] mac = netint.getHardwareAddress();
				// Virtual interfaces and those with no hardware address, such as loopback, are
				// left out, so adding or removing a physical adapter changes the key and fails the
				// check.
				if (!netint.isVirtual() && mac != null && mac.length > 0) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mac.length; i ++) {
						sb.append(String.format("%02X", mac[i]));
					}
					macs.add(sb.toString().toUpperCase());
				}
			} catch (SocketException e) {
			}
	    }

		// Sorting makes the key independent of the order the interfaces are enumerated in.
		Collections.sort(macs);		
		return macs;
	}
    
    /**
     * Validate that we have authorisation to execute by comparing the project authorisation file contents with a SHA
     * or SHA-256 generated key of all local hardware addresses and the project key. Exits the VM when validation fails.
     * 
     * @param mainClass Main class being executed
     * @param logger Logger to record the failure, may be null
     */
    public static void validateLicenseOrExit(Class<?> mainClass, Logger logger) {
    	// The project key is the lower-cased simple name of the main class, e.g. MyApp reads
    	// properties/myapp relative to the working directory.
    	String projectKey = mainClass.getSimpleName().toLowerCase();
    	File authFile = 
    			new File("properties", projectKey);
    	
    	try {
    		if (macsMatch(authFile, projectKey)) {
    			// Continues uninterrupted when license passes
    			return;
    		}
    	} catch (Exception ex) {
    		// Any failure is treated as a failed license check
    	}
    	
    	// If logged destination exists record accordingly before System.exit
    	if (logger != null) {
    		logger.log("Launch protection exception.");
    		// Flushing and pausing give the logger time to write before the VM exits.
    		Logger.flush();
    		try {
    			Thread.sleep(1000);
    		} catch (Exception ex) {}    		
    	}
    	
    	System.exit(1);
    }
    
    /**
     * Compare the authorisation file contents against the keys generated with the current and the legacy UTF-8 charset.
     * 
     * @param authorisationFile Project authorisation file
     * @param projectKey Project key
     * @return True when license file matches
     */
    public static boolean macsMatch(File authorisationFile, String projectKey) throws Exception {
    	Charset currentJdkCharset = Charset.forName("UTF-8");
    	// Each key is round-tripped through the same charset it was built with, and all four
    	// variants are accepted, so files written under either charset still match.
    	String e = new String(generateAuthorizationKey(projectKey, currentJdkCharset).getBytes(currentJdkCharset), currentJdkCharset);
    	String e2 = new String(generateAuthorizationKeyTS(projectKey, currentJdkCharset).getBytes(currentJdkCharset), currentJdkCharset);
    	
    	// Keys as generated with the JDK 7 UTF-8 charset
		Charset legacyCharset = new ForwardPorted_Jdk7_UTF_8();
    	String eOld = new String(generateAuthorizationKey(projectKey, legacyCharset).getBytes(legacyCharset), legacyCharset);
    	String e2Old = new String(generateAuthorizationKeyTS(projectKey, legacyCharset).getBytes(legacyCharset), legacyCharset);
    	
    	// A missing or unreadable file throws here, which validateLicenseOrExit treats as a failed
    	// check.
    	byte[] bytes = Files.readAllBytes(authorisationFile.toPath());
    	// An empty file never matches.
    	if (bytes.length > 0) {
    		if (Arrays.equals(e.getBytes(), bytes)) {
    			return true;
    		} else if (Arrays.equals(e2.getBytes(), bytes)) {
    			return true;
    		} else if (Arrays.equals(eOld.getBytes(), bytes)) {
    			return true;
    		} else if (Arrays.equals(e2Old.getBytes(), bytes)) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * Generate a SHA authorization key hash of all local hardware addresses and the supplied key.
     * 
     * @return MAC and key hash for authorisation validation
     * @throws Exception Security error
     */
    public static String generateAuthorizationKey(String projectKey, Charset charset) throws Exception {
        StringBuilder codeString = new StringBuilder();
        codeString.append(projectKey);
		for (String mac : getMacList()) {
        	codeString.append(mac);
        }
        
        // The project key brackets the mac list on both sides, so the same hardware yields a
        // different key for each project.
        codeString.append(projectKey);
        MessageDigest md;
        md = MessageDigest.getInstance("SHA");
        md.update(codeString.toString().getBytes(charset));
        // The raw digest bytes are decoded as text with the given charset, so the key depends on
        // how that charset handles byte sequences that are invalid in it.
        String authKey = new String(md.digest(), charset);
        return authKey;
    }

    /**
     * Generate a SHA authorization key hash of all local hardware addresses and the supplied key using UTF-8.
     * 
     * @return MAC and key hash for authorisation validation
     * @throws Exception Security error
     */
    public static String generateAuthorizationKey(String projectKey) throws Exception {
        return generateAuthorizationKey(projectKey, Charset.forName("UTF-8"));
    }
    
    /**
     * Generate a salted double SHA-256 authorization key hash of all local hardware addresses and the supplied key.
     * 
     * @return MAC and key hash for authorisation validation
     * @throws Exception Security error
     */
    public static String generateAuthorizationKeyTS(String projectKey, Charset charset) throws Exception {
        StringBuilder codeString = new StringBuilder();
        codeString.append(projectKey);
		for (String mac : getMacList()) {
        	codeString.append(mac);
        }
        
        codeString.append(projectKey);
        MessageDigest md;
        md = MessageDigest.getInstance("SHA-256");
        md.update(codeString.toString().getBytes(charset));
        // The first digest is decoded to text, then salted and hashed a second time.
        String incompleteKey = new String(md.digest(), charset);
        
        StringBuilder codeString2 = new StringBuilder();
        codeString2.append(incompleteKey);
        codeString2.append("SALT_PLACEHOLDER");
        MessageDigest md2;
        md2 = MessageDigest.getInstance("SHA-256");
        md2.update(codeString2.toString().getBytes(charset));
        String authKey = new String(md2.digest(), charset);

        return new String(authKey);
    }

    /**
     * Generate a salted double SHA-256 authorization key hash of all local hardware addresses and the supplied key
     * using UTF-8.
     * 
     * @return MAC and key hash for authorisation validation
     * @throws Exception Security error
     */
    public static String generateAuthorizationKeyTS(String projectKey) throws Exception {
        return generateAuthorizationKeyTS(projectKey, Charset.forName("UTF-8"));
    }
   
}
