package com.syvolin.finishshare.data;

/**
 * One folder holding pictures: its path, its first picture and how many it holds.
 */
public class ImageFolder {
	public String dir;
	public String firstImagePath;
	/**
	 * Pictures found in dir by the last scan.
	 */
	public int count;
}
