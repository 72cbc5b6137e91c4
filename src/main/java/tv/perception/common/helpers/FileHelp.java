package tv.perception.common.helpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import tv.perception.common.logger.LogLevel;
import tv.perception.common.logger.Logger;
import tv.perception.common.properties.ApplicationProperties;

/**
 * Helper class for handling files.
 *
 */
public class FileHelp
{
	/**
	 * The logger for this class
	 */
	private static final Logger logger = Logger.getLogger(FileHelp.class,LogLevel.INFO);

	/**
	 * Copies a file.
	 * @param src
	 * 			the source file to copy from
	 * @param dst
	 * 			the destination file to copy to
	 * @throws IOException
	 * 			if there's an error while copying
	 */
	public static void copyFile(File src, File dst)
			throws IOException
	{
		// Both streams are closed, also when opening the destination or copying fails.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst))
		{
			// Data is copied in 32 KB chunks until read reports end of file.
			byte[] buf = new byte[32768];
			int len;
			while ((len = in.read(buf)) > 0)
			{
				out.write(buf, 0, len);
			}
		}
	}

	/**
	 * Gets all the files and files in their subfolders of a folder.
	 * @param folder
	 * 			the folder to search in
	 * @return an array of files
	 */
	public static File[] listFilesRecursively(File folder)
	{
		ArrayList<File> files = new ArrayList<File>();
		FileHelp.listFilesRecursively(folder,files);
		return files.toArray(new File[files.size()]);
	}

	/**
	 * Recursive file listing.
	 * @param folder
	 * 			the folder to search in
	 * @param files
	 * 			the array list to which to add the files 
	 * 			found in the subfolders of the folder
	 */
	private static void listFilesRecursively(File folder, ArrayList<File> files)
	{
		// A null or non-directory argument adds nothing, so a plain file passed at the top level
		// is not listed.
		if (folder == null || !folder.isDirectory())
		{
			return;
		}
		for (File file : folder.listFiles())
		{
			// Only non-directory entries are added; directories themselves never appear in the
			// result.
			if (file.isDirectory())
				listFilesRecursively(file,files);
			else
				files.add(file);
		}
	}

	/**
	 * Deletes the specified file or a folder and the files in it.
	 * @param file
	 * 			the file or folder to delete
	 * @param verbose
	 * 			TRUE for verbose logging
	 * @param sendMailOnFail
	 * 			TRUE for sending an e-mail if the operation was unsuccessful
	 * @param numDeletedFiles
	 * 			receives the number of deleted files
	 * @param amountOfDeletedData
	 * 			receives the amount of the deleted data
	 * @return TRUE if the operation was successful
	 */
	public static boolean deleteFile(
			File file,
			boolean verbose,
			boolean sendMailOnFail,
			AtomicLong numDeletedFiles,
			AtomicLong amountOfDeletedData)
	{
		if (file == null)
			return false;

		// Directory contents are cleared first because File.delete only removes an empty
		// directory.
		if (file.isDirectory())
		{
			//delete files in dir and subdirs
			FileHelp.deleteFilesInFolder(file,true,verbose,sendMailOnFail,numDeletedFiles,amountOfDeletedData);
			// With deleteFolderStructure the folder itself is gone too.
			if (!file.exists())
				return true;
		}

		if (verbose)
			logger.log("Deleting file " + file.getAbsolutePath());
		// The size is read before deleting because length() returns 0 once the file is gone.
		long fileSize = file.length();
		boolean success = file.delete();
		if (success)
		{
			// Both counters are optional; null skips accumulation. AtomicLong lets several calls
			// add to shared totals.
			if (numDeletedFiles!=null)
			{
				numDeletedFiles.incrementAndGet();
			}
			if (amountOfDeletedData!=null)
			{
				amountOfDeletedData.addAndGet(fileSize);
			}
		}
		if (verbose)
			logger.log("Delete was " + (success?"":"un") + "successful.");
		// A failed delete only mails when asked to; a successful one never does.
		if (!success && sendMailOnFail)
		{
			MailHelp.sendMail("Deletion of file with path " + file.getAbsolutePath() + " was unsuccessful.", "File deletion unsuccessful");
		}

		return success;
	}

	/**
	 * Deletes files in the specified folder and its subfolders.
	 * @param folder
	 * 			the folder to delete the files from
	 * @param deleteFolderStructure
	 * 			TRUE to delete the folder structure
	 * @param verbose
	 * 			TRUE for verbose logging
	 * @param sendMailOnFail
	 * 			TRUE for sending an e-mail if the operation was unsuccessful
	 * @param numDeletedFiles
	 * 			receives the number of deleted files
	 * @param amountOfDeletedData
	 * 			receives the amount of the deleted data
	 */
	public static void deleteFilesInFolder(
			File folder,
			boolean deleteFolderStructure,
			boolean verbose,
			boolean sendMailOnFail,
			AtomicLong numDeletedFiles,
			AtomicLong amountOfDeletedData)
	{
		// A plain file passed here is deleted directly; a null or nonexistent path does nothing.
		if (folder == null || !folder.isDirectory())
		{
			if (folder != null && folder.exists())
			{
				deleteFile(folder,verbose,sendMailOnFail,numDeletedFiles,amountOfDeletedData);
			}
			return;
		}
		for (File file : folder.listFiles())
		{
			if (file.isDirectory())
				FileHelp.deleteFilesInFolder(file,deleteFolderStructure,verbose,sendMailOnFail,numDeletedFiles,amountOfDeletedData);
			else
				FileHelp.deleteFile(file,verbose,sendMailOnFail,numDeletedFiles,amountOfDeletedData);
		}
		// The folder is removed only after its contents, giving bottom-up deletion. Without
		// deleteFolderStructure, empty subfolders are left in place. The result of this delete is
		// neither counted nor reported.
		if (deleteFolderStructure && folder.isDirectory())
			folder.delete();
	}

	/**
	 * Hybrid method between java.io.File's list() method and java.io.FilenameFilter.
	 * You can use this method if you have several possible root directories.
	 * @param folderPaths
	 * 			the paths of the root folders.
	 * @param relativePath
	 * 			the relative path to the target folder 
	 * 			(Should not start with a slash, e.g. "log/logs/")
	 * @return the names of the items in the specified folder
	 */
	public static String[] list(String[] folderPaths, String relativePath)
	{
		return FileHelp.list(folderPaths,relativePath,null);
	}

	/**
	 * Hybrid method between java.io.File's list() method and java.io.FilenameFilter.
	 * You can use this method if you have several possible root directories.
	 * @param folderPaths
	 * 			the paths of the root folders.
	 * @param relativePath
	 * 			the relative path to the target folder 
	 * 			(Should not start with a slash, e.g. "log/logs/")
	 * @param filter
	 * 			a filter to filter the items by
	 * @return the names of the items in the specified folder
	 */
	public static String[] list(String[] folderPaths, String relativePath, FilenameFilter filter)
	{
		if (folderPaths == null)
			return null;

		ArrayList<String> ret = new ArrayList<String>();
		for (String rootFolderPath : folderPaths)
		{
			// Roots and relativePath are joined with "/", so relativePath is taken relative to
			// each root in turn.
			File folder = new File(rootFolderPath + "/" + relativePath);
			if (folder.exists() && folder.isDirectory())
			{
				String[] filenames = folder.list(filter);
				for (String filename : filenames)
				{
					// A name present under several roots is returned once, in the order the roots
					// are given.
					if (!ret.contains(filename))
					{
						ret.add(filename);
					}
				}
			}
		}
		return ret.toArray(new String[ret.size()]);
	}

	/**
	 * Hybrid method between java.io.File's listFiles() method and java.io.FilenameFilter.
	 * You can use this method if you have several possible root directories.
	 * @param folders
	 * 			the root folders.
	 * @param relativePath
	 * 			the relative path to the target folder 
	 * 			(Should not start with a slash, e.g. "log/logs/")
	 * @return the items in the specified folder
	 */
	public static File[] listFiles(File[] folders, String relativePath)
	{
		return FileHelp.listFiles(folders,relativePath,null);
	}

	/**
	 * Hybrid method between java.io.File's listFiles() method and java.io.FilenameFilter.
	 * You can use this method if you have several possible root directories.
	 * @param folders
	 * 			the root folders.
	 * @param relativePath
	 * 			the relative path to the target folder 
	 * 			(Should not start with a slash, e.g. "log/logs/")
	 * @param filter
	 * 			a filter to filter the items by
	 * @return the items in the specified folder
	 */
	public static File[] listFiles(File[] folders, String relativePath, FilenameFilter filter)
	{
		if (folders == null)
			return null;

		ArrayList<File> ret = new ArrayList<File>();
		for (File rootFolder : folders)
		{
			// Unlike list, no duplicates are removed here; the same name under two roots yields
			// two File objects.
			File folder = new File(rootFolder.getAbsolutePath() + "/" + relativePath);
			if (folder.exists() && folder.isDirectory())
			{
				File[] files = folder.listFiles(filter);
				for (File file : files)
				{
					ret.add(file);
				}
			}
		}
		return ret.toArray(new File[ret.size()]);
	}

	/**
	 * Loads a properties file from the file system, or from the classpath
	 * if no such file exists.
	 * @param filePath
	 * 			the path of the file to load
	 * @return an input stream of the loaded file
	 */
	public static InputStream loadPropertiesFile(String filePath) throws FileNotFoundException
	{
		File appPropsFile = new File(filePath);
		InputStream is = null;
		// A file on disk takes precedence; otherwise the path is looked up from the classpath
		// root. If neither exists, getResourceAsStream gives null. The caller must close the
		// returned stream.
		if (!appPropsFile.exists())
		{
			is = ApplicationProperties.class.getResourceAsStream("/" + filePath);
		}
		else
		{
			is = new FileInputStream(appPropsFile);
		}
		return is;
	}

	/**
	 * Writes String data to a file.
	 * 
	 * @param file
	 *		The file to write to.
	 * @param content
	 * 		The content to write to the file.
	 */
	public static void writeFile(File file, String content)
	{
		FileWriter fileWriter = null;
		try
		{
			// Missing parent directories are created first so that FileWriter can open the file.
			if (!file.getAbsoluteFile().getParentFile().exists())
				file.getAbsoluteFile().getParentFile().mkdirs();
				
			logger.log("Writing to file: " + file.getCanonicalPath());
			// Any existing content is replaced. Errors are logged and not thrown, so the caller
			// cannot tell whether the write succeeded.
			fileWriter = new FileWriter(file);
			fileWriter.write(content);
		}
		catch(Exception e)
		{
			logger.log(e);
		}
		finally
		{
			if (fileWriter!=null)
			{
				try
				{
					fileWriter.close();
				}
				catch(Exception e)
				{
					logger.log(e);
				}
			}
		}
	}
}
