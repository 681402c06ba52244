/*
 * Runs the RoboSpice service that download requests execute in, and exposes itself and two SQLite
 * helpers through static getters so requests such as ImageRequest can reach system services and
 * the history. These statics stay null until onCreate fills them. The service also checks
 * downloaded files against a detached SHA256withRSA signature, using an RSA public key read from a
 * raw resource.
 */
package com.dorvira.spicedownloader;

import android.util.Base64;

import com.dorvira.cabal.androidtv.R;
import com.octo.android.robospice.UncachedSpiceService;
import com.octo.android.robospice.networkstate.NetworkStateChecker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.io.IOUtils;

public class PatchService extends UncachedSpiceService {

	private static HistoryDB history_db;
	private static VersionDB version_db;
	private static PatchService service;
	
	/**
	 * A single Signature is shared by every VerifySignature call. It stays null if loading the key
	 * fails, so each later check throws inside the try and returns false.
	 */
	private Signature verifySig;
	
	public static HistoryDB GetHistoryDB() {
		return history_db;
	}
	
	public static PatchService GetService() {
		return service;
	}
	
	public static VersionDB GetVersionDB() {
		return version_db;
	}
		
	private void InitSignature() {
		try {
			byte[] bytes = IOUtils.toByteArray(getResources().openRawResource(R.raw.public_key));
			
			X509EncodedKeySpec spec = new X509EncodedKeySpec(bytes);
			KeyFactory factory = KeyFactory.getInstance("RSA");
			PublicKey key = factory.generatePublic(spec);
			
			verifySig = Signature.getInstance("SHA256withRSA");
			verifySig.initVerify(key);
						
		} catch (Exception e1) {
			// verification will then fail in VerifySignature
		}
	}

	public boolean VerifySignature(File file, String signature) {
		BufferedInputStream bis = null;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			
			int readSize = -1;
			byte[] buffer = new byte[1024 * 4];
			
			while((readSize = bis.read(buffer)) != -1) {
				verifySig.update(buffer, 0, readSize);
			}
			
			// The signature argument is Base64 text. The file bytes are hashed first and then
			// compared with these decoded bytes.
			byte[] sig = Base64.decode(signature.getBytes(), Base64.NO_WRAP);
						
			return verifySig.verify(sig);
			
		} catch (Exception e) {
			// A fresh start drops whatever this call fed, so the next check starts clean.
			InitSignature();
			return false;
			
		} finally {
			if(bis != null) {
				try {
					bis.close();
				}catch(Exception e) {
					return false;
				}
			}
		}
	}
	
	@Override
	protected NetworkStateChecker getNetworkStateChecker() {
		return new WifiStateChecker();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		history_db = new HistoryDB(
				this, 
				"history.db",
				null,
				1
				);
		
		version_db = new VersionDB(
				this, 
				"version.db",
				null,
				1
				);
		
		
		service = this;		
		InitSignature();
	}
	
	@Override
	public void onDestroy() {
		history_db.close();
		version_db.close();
		
		super.onDestroy();
	}
	

}
