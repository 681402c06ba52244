/*
 * Carries download progress from a request to its listeners as three current and max pairs (count,
 * total and step), plus a file version and a phase. The two shorter constructors set every counter
 * to zero, the version to -1 and the phase to NONE, and report the loading-from-network status.
 */
package com.dorvira.spicedownloader;

import com.octo.android.robospice.request.listener.RequestProgress;
import com.octo.android.robospice.request.listener.RequestStatus;

public class Progress extends RequestProgress {
	
	public enum StatusExtra {
		NONE,
		DOWNLOADING,
		VERIFING,
		UNCOMPRESSING
	}
	
	public int count_max;
	public int count_current;
	public long total_max;
	public long total_current;
	public long step_max;
	public long step_current;
	public long fileVersion_;
	public StatusExtra status_extra;
	
	public Progress() {
		super(RequestStatus.LOADING_FROM_NETWORK);
		count_max = 0;
		count_current = 0;
		total_max = 0;
		total_current = 0;
		step_max = 0;
		step_current = 0;
		fileVersion_ = -1;
		status_extra = StatusExtra.NONE;
		
	}
	
	public Progress(RequestStatus status) {
		super(status);
		count_max = 0;
		count_current = 0;
		total_max = 0;
		total_current = 0;
		step_max = 0;
		step_current = 0;
		fileVersion_ = -1;
		status_extra = StatusExtra.NONE;
	}
	
	public Progress(StatusExtra extra, int countMax, int countCurrent, long totalMax, long totalCurrent, long stepMax, long stepCurrent, long fileVersion) {
		super(RequestStatus.LOADING_FROM_NETWORK);
		status_extra = extra;
		count_max = countMax;
		count_current = countCurrent;
		total_max = totalMax;
		total_current = totalCurrent;
		step_max = stepMax;
		step_current = stepCurrent;
		fileVersion_ = fileVersion;
	}
	
	/**
	 * A zero max reports 100 instead of dividing by zero. For example, 250 of 1000 gives 25. The
	 * multiplication is done in long, so large byte counts do not overflow before the division.
	 */
	public int GetStepPercent() {
		if(step_max == 0 )
			return 100;
		
		return (int)(step_current * 100 / step_max);
	}
	
	public int GetTotalPercent() {
		if(total_max == 0)
			return 100;
		
		return (int)(total_current * 100 / total_max); 
	}
}
