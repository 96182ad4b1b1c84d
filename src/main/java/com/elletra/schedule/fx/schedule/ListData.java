/*
 * Holds one schedule row as four strings: date label, event mark, time and title text.
 */
package com.elletra.schedule.fx.schedule;

public class ListData {
	public String mDate;
	public String mType;
	public String mTime;
	public String mContent;
	
	public ListData(){
		
	}
	
	public ListData(String aDate, String aType, String aTime, String aContent) {
		mDate = aDate;
		mType = aType;
		mTime = aTime;
		mContent = aContent;
	}
}
