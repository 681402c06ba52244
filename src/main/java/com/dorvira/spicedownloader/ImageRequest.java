/*
 * Downloads a list of URLs into their destination files, one after another, as a RoboSpice
 * request. It holds a Wi-Fi lock and a partial wake lock for the whole batch, so the device keeps
 * its network and CPU while the loop runs, and the finally block releases both. A file is
 * truncated only after the server answers 200, then filled from the response stream. Any other
 * status aborts the rest of the batch but leaves the earlier files written. On success the result
 * is null.
 */
package com.dorvira.spicedownloader;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.DefaultRetryPolicy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class ImageRequest extends SpiceRequest<String> {
	
	private static final int BUF_SIZE = 1024 * 4;
	
	private ArrayList<ImageRequestData> request;	
			
	public ImageRequest(ArrayList<ImageRequestData> request) {
		super(String.class);
		this.request = request;
		
		// A retry count of zero means the spice service does not run a failed batch again.
		setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
	}

	@Override
	public String loadDataFromNetwork() throws IOException {
		URL url = null;
		HttpURLConnection con = null;
		RandomAccessFile oFile= null;
		InputStream is = null;
		PowerManager.WakeLock mWakeLock = null;
		WifiManager.WifiLock mWifiLock = null;

		
		try {
			WifiManager wm = (WifiManager)PatchService.GetService().getSystemService(Context.WIFI_SERVICE);
			mWifiLock = wm.createWifiLock("wifilock");
			mWifiLock.setReferenceCounted(true);
			mWifiLock.acquire();
			
			PowerManager pm = (PowerManager)PatchService.GetService().getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wakelock");
			mWakeLock.acquire();
			
			byte[] buffer = new byte[BUF_SIZE];		
			
			for(ImageRequestData data : request) {		
				File dest = data.GetDestPath();
				
				oFile = new RandomAccessFile(dest, "rw");
				
				url = new URL(data.GetURL());
				con = (HttpURLConnection)url.openConnection();
				
				con.setConnectTimeout(30000);
				con.setReadTimeout(30000);
				con.connect();
				
				int response = con.getResponseCode();
				
				if(response != HttpURLConnection.HTTP_OK) {
					String err = String.format("http response %d : %s", response, data.GetURL());
					// sneakyThrow lets a plain checked Exception escape a method that declares
					// only IOException.
					throw sneakyThrow(new Exception(err));
				}
				
				// Truncating here rather than when the file is opened keeps the old contents if
				// the server rejects the request.
				oFile.setLength(0);
				
				is = con.getInputStream();
				
				int readLen = -1;
								
				while((readLen = is.read(buffer)) != -1) {
					oFile.write(buffer, 0, readLen);					
				}
				
				con.disconnect();
				is.close();
				oFile.close();
			
			}
			
		} finally {
			if (mWifiLock != null)
				mWifiLock.release();
			if (mWakeLock != null)
				mWakeLock.release();
			
			if (oFile != null)
				oFile.close();
			if (con != null)
				con.disconnect();
			if (is != null)
				is.close();
		}
		
		return null;
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
