/*
 * Runs the key generator in a child JVM inside a temporary directory, then checks its exit code
 * and output, and that LaunchProtection.macsMatch accepts the written key file for its own project
 * name only.
 */
package protection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tv.perception.common.security.LaunchProtection;

public class LaunchProtectionKeyGeneratorTest
{
	@TempDir
	File dir;

	/**
	 * The command is java, -cp, this JVM's class path and the generator class, then args, hence
	 * four extra slots; output is read fully before waitFor so the child cannot stall on a full
	 * pipe.
	 */
	private String run(int expectedExit, String... args) throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		String[] command = new String[args.length + 4];
		command[0] = java;
		command[1] = "-cp";
		command[2] = System.getProperty("java.class.path");
		command[3] = LaunchProtectionKeyGenerator.class.getName();
		System.arraycopy(args, 0, command, 4, args.length);
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(expectedExit, process.waitFor(), output);
		return output;
	}

	@Test
	public void writesKeyThatLaunchProtectionAccepts() throws Exception
	{
		String output = run(0, "demo");
		assertTrue(output.startsWith("MACs: ["), output);
		assertTrue(LaunchProtection.macsMatch(new File(dir, "demo"), "demo"));
		assertFalse(LaunchProtection.macsMatch(new File(dir, "demo"), "other"));
	}

	@Test
	public void wrongArgumentCountPrintsUsage() throws Exception
	{
		// With no arguments the generator prints the usage text, exits with 1 and writes no key
		// file.
		assertEquals("invalid arguments, should be: project key\nexample: java -jar launchProtectionKeygen metropolitan\n", run(1));
		assertFalse(new File(dir, "demo").exists());
	}
}
