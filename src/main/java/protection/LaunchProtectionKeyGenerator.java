/*
 * Command-line entry point that turns an authorization key for one project key into a file named
 * after that key in the working directory.
 */
package protection;

import java.io.File;

import tv.perception.common.helpers.StringHelp;
import tv.perception.common.logger.Logger;
import tv.perception.common.security.LaunchProtection;

/**
 * Generate keys for a given product
 */

public class LaunchProtectionKeyGenerator
{
    
	/*****************************************************************************
	//
	//  main - writes the authorization key of the given project to ./<project key>
	//
	/*****************************************************************************/
	
	public static void main (String[] args)
	{
	    Logger.turnOff();
	    try {
    		// Exactly one argument is accepted; zero or several print the usage lines and end the
    		// process with status 1 before any key is generated.
    		if (args.length != 1) {
    		    System.out.println("invalid arguments, should be: project key");
    	        System.out.println("example: java -jar launchProtectionKeygen metropolitan");
    			System.exit(1);
    		}
    		
    		System.out.println("MACs: " + LaunchProtection.getMacList());
    		String authorizationKey = LaunchProtection.generateAuthorizationKey(args[0]);
    		// The argument is both the key input and the output file name, so running with
    		// metropolitan writes ./metropolitan.
    		StringHelp.writeFile(new File("./" + args[0]), authorizationKey, "UTF-8");
    		
	    } catch (Exception e) {
	        // Failures from key generation or writing are printed rather than rethrown, so main
	        // still returns normally.
	        e.printStackTrace();
	    }
	}

}
