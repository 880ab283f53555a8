/*
 * Formats call records as Chinese display strings: a duration in seconds, or a timestamp relative
 * to the current clock.
 */
package com.garledor.taofu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
	/**
	 * 通话时长
	 */
	public static String getCallDucation(long duration){
		String time;
		if (duration /60/60>=1) {
			time= duration /60/60+"小时";
		}else {
			if (duration /60>=1) {
				time= duration /60+"分";
			}else time= duration +"秒";
		}
		return time;
	}
	/**
	 * 通话时间
	 */
	public static String getCallTime(long date){
		long curtime=System.currentTimeMillis();
		boolean isDis = true;
		String dayTime="";
		String noon="";
		String hm="";
		long dis=curtime-date;
		String nowdd=new SimpleDateFormat("dd").format(new Date(curtime));
		String recorddd=new SimpleDateFormat("dd").format(new Date(date));
		// 2 × 24 h = 172,800,000 ms still fits in an int. The 365-day bound needs the long literal
		// because 31,536,000,000 would overflow.
		if (dis > 1000*60*60*24*2) {
			isDis = false;
			if (dis > 1000L*60*60*24*365) {
				dayTime = new SimpleDateFormat("yyy年MM月dd日 ").format(new Date(date));
			}
			else {
				dayTime = new SimpleDateFormat("MM月dd日 ").format(new Date(date));
			}
		} else if (Integer.parseInt(nowdd) == Integer.parseInt(recorddd)) {
			if (dis > 1000 * 60 * 60) {
				dayTime ="";
			}
			else {
				if (dis > 1000 * 60) {
					dayTime = dis / 60 / 1000 + "分之前";
					isDis = false;
				}
				else {
					dayTime = dis / 1000 + "秒前";
					isDis = false;
				}
			}
		} else if (new SimpleDateFormat("dd").format(new Date(curtime - 1000*60*60*24)).equals(recorddd)) {
			dayTime = "昨天";
		} else {
			dayTime ="前天";
		}
		if (isDis) {
			if (Integer.parseInt(new SimpleDateFormat("HH").format(new Date(date))) >= 12)
				noon ="下午";
			else
				noon = "上午";
			// A 12-hour clock is used, so the 上午/下午 prefix, taken from the 24-hour HH value, tells
			// morning from afternoon, e.g. 15:30 gives "下午 03:30".
			hm = new SimpleDateFormat(" hh:mm").format(new Date(date));
		}
		else {
			noon = "";
			hm = "";
		}
		return dayTime+noon+hm;
	}
}
