/*
 * Plain data holder with public fields for one entry and its image URLs.
 */
package com.cydeto.cl.lovegoods.lovegoods.utils.custom.PhotoBrowse;

public class MyBean {
	public int id;
	public String avator;
	public String name;
	public String content;
	public String time;
	public String[] urls;
}
