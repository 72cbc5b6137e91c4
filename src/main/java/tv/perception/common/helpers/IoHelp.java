package tv.perception.common.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A helper class for IO classes.
 * 
 *
 */
public class IoHelp
{

	/**
	 * Pipes contents of an input stream to an output stream.
	 * @param inputStream
	 * 			the input stream to pipe from
	 * @param outputStream
	 * 			the output stream to pipe to
	 * @param bufferSize
	 * 			the size of the buffer in bytes
	 * @throws IOException
	 * 			if there's a problem during the piping
	 */
	public static void pipe(InputStream inputStream, OutputStream outputStream, int bufferSize)
			throws IOException
	{
		byte[] buffer = new byte[bufferSize];
		int bytesRead = -1;
		// Copies until end of stream; neither stream is flushed or closed here.
		while((bytesRead = inputStream.read(buffer))!=-1)
		{
			outputStream.write(buffer, 0, bytesRead);
		}
	}
	
	/**
	 * Reads the data from the stream to the specified buffer.
	 * It stops once the given number of bytes in the stream has been read
	 * or the buffer is full.
	 * 
	 * @param is the stream to read the data from
	 * @param buf the buffer to read into
	 * @param offset the buffer offset
	 * @param length the available buffer length
	 * @param bytesInStream the number of total bytes in stream
	 */
	public static void read(InputStream is, byte[]buf, int offset, int length, int bytesInStream)
			throws IOException
	{
		int readTotally = 0;
		int read = 0;
		// Reading stops at end of stream, when the buffer is full (a read of 0), or once
		// bytesInStream bytes have arrived. A single read can go past bytesInStream when the
		// buffer has room.
		while ((read = is.read(buf,offset,length))>0)
		{
			offset += read;
			length -= read;
			readTotally += read;
			if (readTotally>=bytesInStream)
				break;
		}
	}
}
