/*
 * Holds the etag and size stored for one file in the download history.
 */
package com.dorvira.spicedownloader;

class HistoryData {	
	public String etag;
	public long size;
	
	HistoryData(String etag, long size) {		
		this.etag = etag;
		this.size = size;		
	}
}
