/*
 * Downloads one file over HTTP on a background thread and saves progress and status in the
 * DownloadFileInfo as they change. A caller builds the thread, may set a listener, then calls
 * startDownload, which checks the network and any finished file before start(). Each pass of run()
 * asks for the bytes after those already on disk. It reads 2 KB chunks into a 512 KB cache and
 * appends the cache to the temporary file whenever it fills.
 */
package com.Pelrotix.Pelrotix.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads sourceUrl into temporaryPath, resuming from that file's length, and renames it to
 * destinationPath when finished. It records status 1 while downloading, 4 when complete, 3 when
 * stopped, paused or the network drops, and -1 when a read, write or rename fails.
 */
public class DownloadThread extends Thread {
	
	private Context context;
	
	/**
	 * Volatile because other threads write these while run() polls them between reads and during
	 * the pause wait.
	 */
	private volatile boolean running;
	private volatile boolean paused;

	private DownloadFileInfo fileInfo;
	
	private String sourceUrl;
	private String destinationPath;
	private String temporaryPath;
	
	private long totalSize;

	/**
	 * Callbacks run on this download thread, not on the thread that set the listener.
	 */
	private DownloadListener listener = null;

	public DownloadThread(Context cxt, DownloadFileInfo fi) {
		context = cxt;
		
		running = true;

		paused = false;

		fileInfo = fi;

		sourceUrl = fi.GetSourceURL();
		totalSize = fi.GetSize();
		destinationPath = fi.GetDestinationFilePath();
		temporaryPath = fi.GetTemporaryDestinationFilePath();

		listener = null;
	}

	@Override
	public void run() {
		
		InputStream inputStream = null;
		boolean bError = false;
		boolean bComplete = false;
		boolean bNetworkLost = false;
		long numread = 0;
		long totalRead = 0;

		int progressPercentage;
		
		try {
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			URL url = new URL(sourceUrl);

			byte buffer[] = new byte[2048];
			byte cacheData[] = new byte[512 * 1024];
			
			int cacheIndex = 0;

			progressPercentage = 0;

			running = true;
			
			paused = false;

			// Each pass opens a new connection. The loop ends on network loss, a response other
			// than 200 or 206, completion or a failed rename. After a stop or error it ends at the
			// running check on the next pass; after a pause it waits and reconnects.
			while (!bNetworkLost) {
				
				// Waits in one-second steps until resumed or stopped.
				while (paused & running) {
                    Thread.sleep(1000);
                }
				
				if (!running) {
					break;
				}

				HttpURLConnection httpConnection = null;

				httpConnection = (HttpURLConnection) (url.openConnection());

				httpConnection.setRequestProperty("User-Agent", "NetFox");
				
				// Resume from the size of the partially downloaded file
				File tmpFile = new File(temporaryPath);
				if (tmpFile.exists() == true) {
					totalRead = tmpFile.length();
					// For example, 1,048,576 bytes on disk of a 2,000,000-byte total gives 52
					// percent. A totalSize of 0 throws ArithmeticException here, which the outer
					// catch logs.
					progressPercentage = (int) (totalRead * 100 / totalSize);
					httpConnection.setRequestProperty("RANGE", "bytes=" + totalRead + "-");				
				}

				int responseCode = httpConnection.getResponseCode();
				if ((responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_PARTIAL)) {
					// A 200 reply to a ranged request carries the whole file, so the partial file
					// is deleted and counting restarts at zero rather than appending a second copy
					// after the old bytes.
					if ((responseCode == HttpURLConnection.HTTP_OK) && (totalRead > 0)) {
						tmpFile.delete();
						totalRead = 0;
						progressPercentage = 0;
					}
				} 
				else {
					// Leaving here writes no status, so the saved status stays as it was before
					// this pass.
					Log.e("PELROTIX", "DL File : ResponseCode not 200 or 206 !");
					break;
				}				

				inputStream = httpConnection.getInputStream();

				cacheIndex = 0;

				fileInfo.SetmDownloadProgressPercentage(progressPercentage);
				fileInfo.SetDownloadStatus(1);
				fileInfo.WriteToFile();				

				while (running) {

					// Checked before every read; losing the network saves status 3 and ends the
					// outer loop.
					if (isNetworkAvailable() == false) {
						bNetworkLost = true;
						break;
					}

					// Bytes still in the cache are not written on pause, so the next pass asks the
					// server again from the file's length.
					if (paused) {

						inputStream.close();
						inputStream = null;

						break;
					}

					try {
						// read blocks until data arrives, so a stop takes effect only after it
						// returns.
						numread = inputStream.read(buffer, 0, buffer.length);
					} catch (IOException e) {
						bError = true;
						Log.e("PELROTIX", "Download Fault: " + sourceUrl + " Read Download Stream Error.");
						running = false;
						break;
					}
					
					if (numread > 0) {

						// Collect data in the cache and flush it to the file when full
						for (int readid = 0; readid < numread; readid++) {

							cacheData[cacheIndex] = buffer[readid];
							cacheIndex++;

							if (cacheIndex >= cacheData.length) {
								cacheIndex = 0;
								
								if (!writeDownloadFile(temporaryPath, cacheData, cacheData.length)) {
									bError = true;
									Log.e("PELROTIX", "Download Fault: " + sourceUrl + " Write Download File Error.");
									running = false;
									// This break leaves only the copy loop; running being false
									// then ends the read loop.
									break;
								}
								
								// totalRead counts only flushed bytes, so progress moves in 512 KB
								// steps: for a 2,000,000-byte file, 25, 52 and then 78 percent.
								totalRead += cacheData.length;
								progressPercentage = (int) (totalRead * 100 / totalSize);
								
								fileInfo.SetmDownloadProgressPercentage(progressPercentage);
								
								if (listener != null) {
									listener.onProgress(progressPercentage);
								}
								
							}
						}
						
						// An interrupt during this sleep throws InterruptedException to the outer
						// catch.
						Thread.sleep(5);
						
					} 
					else {

						// A read of 0 or -1 is treated as end of stream. Completion is set when
						// cached bytes remain to flush, or when full blocks already wrote totalSize.
						if (cacheIndex > 0) {
							if (writeDownloadFile(temporaryPath, cacheData, cacheIndex)) {
								bComplete = true;

							} else {
								bError = true;
								Log.e("PELROTIX", "Download Fault: " + sourceUrl + " Write Download File Error.");
								running = false;
							}
						} else if (totalRead >= totalSize) {
							// With no cached bytes and fewer than totalSize flushed, neither flag
							// is set, so the pass saves status 3.
							bComplete = true;
						}
						break;
					}

				}

				if (bComplete) {
					// MD5 of the downloaded file; the result is not used
					calculateMd5(tmpFile);
					
					File file = new File(destinationPath);

					// A failed rename records status -1 and notifies the listener.
					boolean bSuccess = tmpFile.renameTo(file);

					if (!bSuccess) {
						Log.e("PELROTIX", "DownLoadClass : run() rename fault!");
						fileInfo.SetDownloadStatus(-1);
						fileInfo.WriteToFile();
						if (listener != null) {
							listener.onDownloadFailed();
						}
						break;
					}
					
					fileInfo.SetmDownloadProgressPercentage(100);
					fileInfo.SetDownloadStatus(4);
					fileInfo.WriteToFile();
					
					if (listener != null) {
						listener.onDownloadComplete();
					}
					
					break;
				} 
				else {
					
					fileInfo.SetmDownloadProgressPercentage(progressPercentage);

					// Errors have already cleared running, so the next pass breaks at the running
					// check after status -1 is saved.
					if (bError) {
						
						fileInfo.SetDownloadStatus(-1);
						fileInfo.WriteToFile();
						
						if (listener != null) {
							listener.onDownloadFailed();
						}
					} 
					else {
						// Status 3 covers stop, pause, network loss and a stream that ends short
						// of totalSize.
						fileInfo.SetDownloadStatus(3);
						fileInfo.WriteToFile();
					}
					
				}
			
			}

		} catch (IOException e) {
			// Failures outside the read loop, such as a bad URL, a failed connection or an
			// interrupted sleep, are only logged; no status or listener call follows.
			e.printStackTrace();
			Log.e("PELROTIX", "DownLoadClass : run() IOException!");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("PELROTIX", "DownLoadClass : run() Exception!");
		} 
		finally {
			// Closes the stream on every exit except a pause, which already closed it and set it
			// to null.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("PELROTIX", "DownLoadClass : run() IOException!");
				}
			}
		}

	}

	/**
	 * Takes effect at the next check of running, after any blocking read or pause sleep returns.
	 */
	public void stopDownload() {
		running = false;
	}

	/**
	 * Appends the first length bytes of Value, creating the file if needed. Any exception,
	 * including one on close, returns false.
	 */
	private boolean writeDownloadFile(String filePath, byte[] Value, int length) {

		boolean rc = true;

		File file = new File(filePath);
		FileOutputStream fos = null;

		try {
			if (file.exists()) {
				fos = new FileOutputStream(file, true);

			} else {
				fos = new FileOutputStream(file, false);

			}

			fos.write(Value, 0, length);			
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			rc = false;
			Log.e("PELROTIX", "WriteDownloadFile() fault! Exception. " + filePath);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return rc;
	}

	/**
	 * True only when an active network is connected or connecting.
	 */
	private Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)
		context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;

		} else
			return false;
	}

	/**
	 * Returns the MD5 as 32 lowercase hex digits, or null if the algorithm, the file or a read
	 * fails.
	 */
	private String calculateMd5( File file ) 
	{
		MessageDigest digest = null;
		InputStream is  = null;

		try 
		{
			digest = MessageDigest.getInstance("MD5");
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
			Log.e("PELROTIX", "CalculateMD5() NoSuchAlgorithmException!");
			return null;
		}

		try 
		{
			is = new FileInputStream (file);
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
			Log.e("PELROTIX", "CalculateMD5() FileNotFoundException!");
			return null;
		}

		byte[] buffer = new byte[8192];
		String output = null;
		int read = 0;

		try 
		{
			while ((read = is.read(buffer)) > 0) 
			{
				digest.update(buffer, 0, read);
			}
			byte[] md5sum = digest.digest();
			BigInteger bigInt = new BigInteger(1, md5sum);
			output = bigInt.toString(16);
			// BigInteger drops leading zero digits, so padding restores them: a 31-digit result
			// gains one leading 0.
			output = String.format("%32s", output).replace(' ', '0');
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			Log.e("PELROTIX", "CalculateMD5() IOException!");
			output = null;
		}
		finally 
		{
			try 
			{
				is.close();
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				Log.e("PELROTIX", "CalculateMD5() IOException!");
				return null;
			}
		}

		return output;
	}
	
	/**
	 * Does nothing without a network. An existing destination file ends the call unless
	 * bDoubleCheck is set; then the file is deleted and downloaded again. A Thread starts only
	 * once, so a second call that reaches start() throws IllegalThreadStateException.
	 */
	public void startDownload(boolean bDoubleCheck) {
		if(!isNetworkAvailable())
			return;
		
		File file = new File(destinationPath);
		boolean bIsDownloaded = file.exists();
		
		if(bIsDownloaded) {
			if (bDoubleCheck) {
				file.delete();
			}
			else {
				return;
			}
		}
		
		this.start();
	}
	
	/**
	 * Setting it before startDownload makes it visible to run() through Thread.start.
	 */
	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

}
