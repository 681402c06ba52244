/*
 * Pairs a source URL with the file it is saved to, plus a code string carried alongside them.
 */
package com.dorvira.spicedownloader;

import java.io.File;

public class ImageRequestData {
	String url_;
	String code_;
	File destPath_;
	
	public ImageRequestData(String url, String code, File destPath) {
		url_ = url;
		code_ = code;
		destPath_ = destPath;
	}
	
	public String GetCode() {
		return code_;
	}
	
	public File GetDestPath() {
		return destPath_;
	}
	public String GetURL() {
		return url_;
	}
}
