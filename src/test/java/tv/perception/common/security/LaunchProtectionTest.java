/*
 * Checks LaunchProtection's licence check in two ways: macsMatch against key files written by the
 * test, and validateLicenseOrExit in a child JVM that runs LicensedApp from the temporary folder.
 * Keys come from the generate methods in both the current and the JDK 7 UTF-8 encoding, so files
 * made under either encoding are covered.
 */
package tv.perception.common.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;
import tv.perception.common.security.jdk7.ForwardPorted_Jdk7_UTF_8;

public class LaunchProtectionTest
{
	@TempDir
	File dir;

	/** A program that checks its licence, then goes on. */
	public static class LicensedApp
	{
		/**
		 * Runs in the child process with the temporary folder as its working directory, so the
		 * logs and the licence path resolve inside it.
		 */
		public static void main(String[] args)
		{
			Logger.initialize("logs", "app", LogLevel.INFO, LogLevel.SEVERE);
			LaunchProtection.validateLicenseOrExit(LicensedApp.class, Logger.getLogger(LicensedApp.class, LogLevel.INFO));
			System.out.println("licensed");
		}
	}

	/**
	 * Names the file after the project key, which macsMatch also receives.
	 */
	private boolean matches(byte[] content, String projectKey) throws Exception
	{
		File file = new File(dir, projectKey);
		Files.write(file.toPath(), content);
		return LaunchProtection.macsMatch(file, projectKey);
	}

	@Test
	public void macsMatchAcceptsEveryKeyForm() throws Exception
	{
		Charset legacy = new ForwardPorted_Jdk7_UTF_8();
		assertTrue(matches(LaunchProtection.generateAuthorizationKey("app").getBytes(StandardCharsets.UTF_8), "app"));
		assertTrue(matches(LaunchProtection.generateAuthorizationKeyTS("app").getBytes(StandardCharsets.UTF_8), "app"));

		// A project key whose JDK 7 key differs from today's, so that the legacy forms are the ones matched.
		String projectKey = null;
		// Tries up to 200 candidates for one whose key differs between the two charsets; otherwise
		// the legacy assertions would only repeat the current ones.
		for (int i = 0; i < 200 && projectKey == null; i++)
		{
			String candidate = "app" + i;
			if (!LaunchProtection.generateAuthorizationKey(candidate, legacy).equals(LaunchProtection.generateAuthorizationKey(candidate)))
			{
				projectKey = candidate;
			}
		}
		assertNotEquals(null, projectKey);
		assertTrue(matches(LaunchProtection.generateAuthorizationKey(projectKey, legacy).getBytes(legacy), projectKey));
		assertTrue(matches(LaunchProtection.generateAuthorizationKeyTS(projectKey, legacy).getBytes(legacy), projectKey));
	}

	@Test
	public void macsMatchRefusesEmptyWrongOrMissingFile() throws Exception
	{
		assertFalse(matches(new byte[0], "app"));
		assertFalse(matches(LaunchProtection.generateAuthorizationKey("other").getBytes(StandardCharsets.UTF_8), "app"));
		// A missing file throws rather than returning false.
		assertThrows(Exception.class, () -> LaunchProtection.macsMatch(new File(dir, "missing"), "missing"));
	}

	private Process start() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Reuses this JVM's binary and class path. readAllBytes drains the merged output before
		// waitFor, so a full pipe cannot block the child.
		return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), LicensedApp.class.getName())
				.directory(dir).redirectErrorStream(true).start();
	}

	@Test
	public void validateLicenseOrExitLetsOnlyThisHostRun() throws Exception
	{
		// The child finds its licence under properties, in a file named after the lower-cased
		// class name.
		File license = new File(dir, "properties/licensedapp");
		license.getParentFile().mkdirs();
		// The refused cases are no file, an empty file, and a key made for another project; each
		// must exit with status 1 and log the protection message.
		byte[][] refused = { null, new byte[0], LaunchProtection.generateAuthorizationKey("other").getBytes(StandardCharsets.UTF_8) };
		for (byte[] content : refused)
		{
			license.delete();
			if (content != null)
			{
				Files.write(license.toPath(), content);
			}
			Process process = start();
			String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(1, process.waitFor(), output);
			assertFalse(output.contains("licensed\n"), output);
			assertTrue(Files.readString(new File(dir, "logs/app.out").toPath()).contains("Launch protection exception."));
		}

		// A TS key for licensedapp lets the child reach its print and exit with 0.
		Files.write(license.toPath(), LaunchProtection.generateAuthorizationKeyTS("licensedapp").getBytes(StandardCharsets.UTF_8));
		Process process = start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(0, process.waitFor(), output);
		assertTrue(output.contains("licensed"), output);
	}
}
