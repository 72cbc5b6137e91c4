/*
 * Exercises FileHelp and IoHelp on real files inside a JUnit temporary folder. The write helper
 * creates any missing parent folders and fills each file with pseudo-random bytes seeded by the
 * file's size, so every run sees the same content. The tests compare copied bytes and listed file
 * sets, and they track a running file count and byte total that successive delete calls add to
 * within one test. The last test checks piping and bounded reads on in-memory streams.
 */
package tv.perception.common.helpers;

import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class FileHelpTest
{
	/**
	 * JUnit injects a fresh empty folder for each test method, so no test sees another test's
	 * files.
	 */
	@TempDir
	File dir;

	private File write(String path, int size) throws IOException
	{
		File file = new File(dir, path);
		// Paths such as "tree/sub/deeper/c.bin" name folders that do not exist yet, so they are
		// created first. The boolean result is ignored because a folder that already exists is
		// fine.
		file.getParentFile().mkdirs();
		byte[] data = new byte[size];
		new Random(size).nextBytes(data);
		Files.write(file.toPath(), data);
		return file;
	}

	@Test
	public void copyAndRecursiveList() throws IOException
	{
		File src = write("tree/a.bin", 100000);
		// The destination already exists and holds twice as many bytes as the source, so the byte
		// comparison shows the copy replaces the old content instead of leaving its tail in place.
		File dst = write("copy.bin", 200000);
		FileHelp.copyFile(src, dst);
		assertArrayEquals(Files.readAllBytes(src.toPath()), Files.readAllBytes(dst.toPath()));

		File b = write("tree/sub/b.bin", 3);
		File c = write("tree/sub/deeper/c.bin", 4);
		// This empty folder adds nothing to the expected set of three files, which shows the
		// listing returns only files and leaves folders out.
		new File(dir, "tree/empty").mkdirs();
		File[] files = FileHelp.listFilesRecursively(new File(dir, "tree"));
		assertEquals(Set.of(src, b, c), new HashSet<>(Arrays.asList(files)));
		assertEquals(3, files.length);
		// A plain file and null both give an empty array, not null and not an exception.
		assertEquals(0, FileHelp.listFilesRecursively(src).length);
		assertEquals(0, FileHelp.listFilesRecursively(null).length);
	}

	@Test
	public void deleteCountsFilesAndData() throws IOException
	{
		AtomicLong count = new AtomicLong();
		AtomicLong amount = new AtomicLong();
		// The two AtomicLongs accumulate across calls: deleting the 10-byte file takes count to 1
		// and amount to 10, and the failed delete of a missing file adds nothing.
		assertTrue(FileHelp.deleteFile(write("single.bin", 10), false, false, count, amount));
		assertFalse(FileHelp.deleteFile(new File(dir, "missing"), false, false, count, amount));
		assertEquals(1, count.get());
		assertEquals(10, amount.get());
		// Null accumulators are accepted.
		assertTrue(FileHelp.deleteFile(write("x.bin", 1), true, false, null, null));

		write("keep/a.bin", 5);
		write("keep/sub/b.bin", 7);
		// Files are removed but subfolders stay: the 5-byte and 7-byte files take count from 1 to
		// 3 and amount from 10 to 22, and keep/sub still exists afterwards.
		FileHelp.deleteFilesInFolder(new File(dir, "keep"), false, false, false, count, amount);
		assertTrue(new File(dir, "keep/sub").isDirectory());
		assertEquals(0, FileHelp.listFilesRecursively(new File(dir, "keep")).length);
		assertEquals(3, count.get());
		assertEquals(22, amount.get());

		write("tree/a.bin", 100);
		write("tree/sub/b.bin", 20);
		write("tree/sub/deeper/c.bin", 3);
		// Deleting a folder removes the whole tree. The three files of 100, 20 and 3 bytes take
		// count from 3 to 6 and amount from 22 to 145, so the three folders are not counted.
		assertTrue(FileHelp.deleteFile(new File(dir, "tree"), false, false, count, amount));
		assertFalse(new File(dir, "tree").exists());
		assertEquals(6, count.get());
		assertEquals(145, amount.get());
	}

	@Test
	public void listOverSeveralRoots() throws IOException
	{
		write("r1/conf/x", 1);
		write("r1/conf/y", 1);
		write("r2/conf/y", 1);
		write("r2/conf/z", 1);
		new File(dir, "r3").mkdirs();
		// The roots are given as strings in mixed order, and r3 has no conf folder. The sorted
		// result of three names shows that y, present under two roots, appears only once.
		String[] roots = { dir + "/r1", dir + "/r3", dir + "/r2" };
		String[] names = FileHelp.list(roots, "conf");
		Arrays.sort(names);
		assertArrayEquals(new String[] { "x", "y", "z" }, names);
		// The filter receives a folder and a name and narrows the merged list.
		assertArrayEquals(new String[] { "y" }, FileHelp.list(roots, "conf", (d, n) -> n.equals("y")));

		File[] folders = { new File(dir, "r1"), new File(dir, "r3"), new File(dir, "r2") };
		// Four entries come back, so here both y files from different roots are kept.
		assertEquals(4, FileHelp.listFiles(folders, "conf").length);
	}

	@Test
	public void propertiesAndWriteFile() throws IOException
	{
		File file = new File(dir, "new/folders/app.properties");
		// A longer first write followed by a shorter one, then the read-back, shows the second
		// write truncates the file instead of leaving the old tail. The write also creates both
		// missing folders.
		FileHelp.writeFile(file, "source=a much longer first content\n");
		FileHelp.writeFile(file, "source=disk\n");
		assertEquals("source=disk\n", Files.readString(file.toPath()));
		// A bare name is written in the working directory.
		File bare = new File("filehelp-bare.properties");
		try
		{
			FileHelp.writeFile(bare, "source=bare\n");
			assertEquals("source=bare\n", Files.readString(bare.toPath()));
		}
		finally
		{
			bare.delete();
		}

		// Each pair holds a path and the expected value of its source property. The first case is
		// an absolute path on disk; the second is a bare name that is expected to load with source
		// "classpath".
		for (String[] c : new String[][] { { file.getAbsolutePath(), "disk" }, { "classpath-test.properties", "classpath" } })
		{
			try (InputStream is = FileHelp.loadPropertiesFile(c[0]))
			{
				Properties properties = new Properties();
				properties.load(is);
				assertEquals(c[1], properties.getProperty("source"));
			}
		}
		// A name that cannot be found gives null instead of throwing.
		assertNull(FileHelp.loadPropertiesFile("no-such.properties"));
	}

	@Test
	public void ioPipeAndRead() throws IOException
	{
		byte[] data = new byte[100000];
		new Random(3).nextBytes(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// 100000 bytes pass through a 1000-byte buffer, so the copy takes 100 transfers.
		IoHelp.pipe(new ByteArrayInputStream(data), out, 1000);
		assertArrayEquals(data, out.toByteArray());

		// An endless stream that gives 3 bytes per read: read must stop by itself.
		InputStream endless = new InputStream()
		{
			public int read() { return 7; }
			// This stream never returns -1, so only a limit inside the reader can end the loop.
			public int read(byte[] b, int o, int l) { int n = Math.min(l, 3); Arrays.fill(b, o, o + n, (byte)7); return n; }
		};
		byte[] buf = new byte[20];
		// Writing starts at index 2. The expected array holds nine 7s at indexes 2 to 10, which is
		// three reads of 3 bytes, ending once more than the 7 passed last have arrived; index 11
		// stays 0.
		assertTimeoutPreemptively(Duration.ofSeconds(2), () -> IoHelp.read(endless, buf, 2, 18, 7));
		assertArrayEquals(new byte[] { 0, 0, 7, 7, 7, 7, 7, 7, 7, 7, 7, 0 }, Arrays.copyOf(buf, 12));
		byte[] full = new byte[10];
		// Here the end of the buffer is the limit: all 10 bytes are filled although 1000 is
		// passed, and the timeout shows the call returns instead of waiting for more data.
		assertTimeoutPreemptively(Duration.ofSeconds(2), () -> IoHelp.read(endless, full, 0, 10, 1000));
		assertArrayEquals(new byte[] { 7, 7, 7, 7, 7, 7, 7, 7, 7, 7 }, full);
	}
}
