/*
 * Date formatting and parsing helpers built on SimpleDateFormat, plus the pattern strings that
 * callers share. Every method creates its own SimpleDateFormat, so no formatter is shared between
 * threads. All parsing and formatting uses the default locale and time zone. isValidConversation
 * and getEntryEditDisplay both take a "MM/dd/yyyy HH:mm" string and compare it field by field with
 * the current time.
 */
package com.evtania.autodealer.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 
 * Our own DateUtils
 * 
 */
public class DateUtils {

    public static final String     DATE_TIME_FORMAT             = "yyyy-MM-dd HH:mm:ss";
    public static final String     DATE_TIME_FORMAT_MONTH_FIRST = "MM/dd/yyyy HH:mm:ss";
    public static final String     MDY_FORMAT                   = "MM/dd/yyyy";
    public static final String     HM_FORMAT                    = "HH:mm";
    public static final String     MMMD_FORMAT                  = "MMMM dd";
    /** MM/dd/yyyy HH:mm format */
    public static final String     DATE_TIME_EDIT_FORMAT        = "MM/dd/yyyy HH:mm";
    /**
     * The h field is 12-hour and aa appends the AM/PM marker.
     */
    public static final String     DATE_TIME_EDIT_FORMAT_12     = "MM/dd/yyyy h:mmaa";

    /** Format for displaying date time */
    public static final String     DATE_TIME_TEXT_FORMAT        = "MMM dd, yyyy - h:mmaa";
    
    /** Maximum age of a conversation in hours */
    public static final int CONVERSATION_CONSTRAIN = 72;
    
    public static final String FORMAT_BIRTHDAY = "yyyy-MM-dd";
    public static final String FORMAT_DATE = "EEE, d MMM, yyyy";
    public static final String FORMAT_CALENDAR = "EEE, MMM d";
    
    /**
     * Pad a date value with 0
     * 
     * @param someValue
     *            the value to pad
     * @return a String representing the passed in value padded with 0 if
     *         necessary
     */
    public static String pad(int someValue) {
        // Values below 10 get one leading zero, so 7 becomes "07" and 12 stays "12"; negative
        // values also fall into the padded branch.
        return (someValue >= 10) ? String.valueOf(someValue) : "0" + String.valueOf(someValue);
    }

    /**
     * format day, month, year
     * 
     * @param dateFormat
     *            the format, do not include time
     * @param year
     * @param month
     *            Month is 0 based, just like the java Calendar. Month value is
     *            0-based. e.g., 0 for January.
     * @param day
     */
    public static String formatDate(String dateFormat, int year, int month, int day) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar c = Calendar.getInstance();
        // Only year, month and day are set, so hour, minute and second keep the current time; they
        // show up if the pattern includes time fields.
        c.set(year, month, day);
        return sdf.format(c.getTime());
    }

    /**
     * format day, month, year, hour and minute
     * 
     * @param dateFormat
     *            the format, include time
     * @param year
     * @param month
     *            Month is 0 based, just like the java Calendar. Month value is
     *            0-based. e.g., 0 for January.
     * @param day
     * @param hour
     * @param minute
     */
    public static String formatDate(String dateFormat, int year, int month, int day, int hour, int minute) {

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar c = Calendar.getInstance();
        // Seconds and milliseconds keep the current values from getInstance.
        c.set(year, month, day, hour, minute);
        return sdf.format(c.getTime());
    }
    
    /**
     * Returns true when the timestamp lies at most CONVERSATION_CONSTRAIN hours before now. The
     * check uses whole days and hours only and ignores minutes. Only the same month, the previous
     * month, or a December-to-January step can pass; anything else, or an unparseable string,
     * yields false.
     */
    public static boolean isValidConversation(String strDateTime){
    	boolean isValid = false;
		// Now is formatted and parsed back with the same pattern, so both dates carry only minute
		// precision.
		String strCurrentDate = getCurrentDate();
    	SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_EDIT_FORMAT);
    	try {
			Date dateTime = sdf.parse(strDateTime);
			Date currentDate = sdf.parse(strCurrentDate);
			
			// getDate is the day of the month and getHours is 0 to 23, so these differences can be
			// negative across a month boundary.
			int diffDay = currentDate.getDate() - dateTime.getDate();
			int diffHour = currentDate.getHours() - dateTime.getHours();
			
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentDate);
			// The calendar moves to day 1 before stepping back a month, so getActualMaximum gives
			// the previous month's length without rolling over from day 31 into a shorter month.
			// In January, month -1 rolls leniently to December.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1);
			//same year
			if ( dateTime.getYear() == currentDate.getYear()){
				//check same month
				if ( dateTime.getMonth() == currentDate.getMonth()){
					//check time isn't over 72h
					if ( (diffDay*24 + diffHour ) <= CONVERSATION_CONSTRAIN){
						isValid = true;
					}else{
						isValid = false;
					}
					
				}else{
					//last month
					if ( dateTime.getMonth() + 1 == currentDate.getMonth() ){
						
						// The previous month's length is added to the day difference. For example,
						// a message on the 30th at 10:00, checked on the 2nd at 10:00 after a
						// 31-day month, gives (2 - 30 + 31) * 24 + 0 = 72, which is valid.
						if ( ((diffDay + calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) *24 + diffHour) <= CONVERSATION_CONSTRAIN){
							isValid = true;
						}else{
							isValid = false;
						}
						
					}else{
						isValid = false;
					}
					
				}
					
			}else{
				//new year
				if ( dateTime.getYear() + 1 == currentDate.getYear() && dateTime.getMonth() == Calendar.DECEMBER
						&& currentDate.getMonth() == Calendar.JANUARY ){
					// December always has 31 days, so the length is fixed here instead of
					// computed.
					diffDay = 31 + diffDay;
					if ( (diffDay*24 + diffHour ) <= CONVERSATION_CONSTRAIN ){
						isValid = true;
					}else{
						isValid = false;
					}
				}else{
					isValid = false;
				}
			}
			
			
		
    	} catch (Exception e) {
			// Any failure leaves isValid at false.
			e.printStackTrace();
		}
    	return isValid;
    }

    /**
     * Get display time of each dialog
     * 
     * @param dateEditedFormat
     *            the string folowing format "MM/dd/yyyy HH:mm"
     * 
     * @return display date
     */
    public static String getEntryEditDisplay(String dateEditedFormat) {

        // Starts as the input, so an unparseable string comes back unchanged.
        String result = dateEditedFormat;
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_EDIT_FORMAT);
        try {

            // Date given
            Date givenDate = sdf.parse(dateEditedFormat);
            // Todays calendar
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(new Date());

            // Convert given date to calendar
            Calendar editCalendar = Calendar.getInstance();
            editCalendar.setTime(givenDate);
            
            // The first three letters of MMMD_FORMAT are "MMM", which makes the pattern "MMM d",
            // for example "Jun 11".
            SimpleDateFormat shortDateFormat = new SimpleDateFormat(MMMD_FORMAT.substring(0, 3) + " d");

            if (currentCalendar.get(Calendar.YEAR) == editCalendar.get(Calendar.YEAR)) {
                if (currentCalendar.get(Calendar.MONTH) == editCalendar.get(Calendar.MONTH)) {
                    // Each field is compared separately, so 10:59 against 11:01 the same day gives
                    // hourDiff 1 and shows "1 hour ago".
                    int dayDiff = currentCalendar.get(Calendar.DAY_OF_MONTH)
                            - editCalendar.get(Calendar.DAY_OF_MONTH);
                    if (dayDiff == 0) {
                        int hourDiff = currentCalendar.get(Calendar.HOUR_OF_DAY)
                                - editCalendar.get(Calendar.HOUR_OF_DAY);
                        if (hourDiff == 0) {
                            int minuteDiff = currentCalendar.get(Calendar.MINUTE)
                                    - editCalendar.get(Calendar.MINUTE);
                            if (minuteDiff == 1)
                                result = minuteDiff + " minute ago";
                            else
                                result = minuteDiff + " minutes ago";
                        } else {
                            if (hourDiff == 1)
                                result = hourDiff + " hour ago";
                            else
                                result = hourDiff + " hours ago";
                        }

                    } else {
                        // Only a difference of exactly one day within the same month shows
                        // "Yesterday". A day in the previous month, even if it was yesterday,
                        // falls to the short date.
                        if (dayDiff == 1) {
                            result = "Yesterday";
                        } else
                            result = shortDateFormat.format(editCalendar.getTime()); //for example, Jun 11
                    }

                } else {
                    result = shortDateFormat.format(editCalendar.getTime());
                }
            } else {
                result = shortDateFormat.format(editCalendar.getTime());
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String formatDateToCallService(Date givenDate) {
        // Uses the same pattern that formatStringToDate and isValidConversation parse, so values
        // round-trip between them.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_EDIT_FORMAT);
        return sdf.format(givenDate);
    }
    
    public static String formatFullStringDate(Date givenDate) {
        // MMMM prints the full month name.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        return sdf.format(givenDate);
    }

    /**
     * 
     * @param givenDate
     *            the string must be in format "MM/dd/yyyy HH:mm"
     * @return
     * @throws ParseException
     */
    public static Date formatStringToDate(String givenDate) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_EDIT_FORMAT);
        return sdf.parse(givenDate);
    }
    
    public static String getCurrentDate(){
    	Date date = new Date();
    	// Produces the same pattern that isValidConversation parses back.
    	SimpleDateFormat df = new SimpleDateFormat(DATE_TIME_EDIT_FORMAT);
    	
    	return df.format(date);
    	
    }
    
    

    /**
     * parser to date
     * @param dateStr
     * @param format 
     * @return
     */
    public static Date parseDate(String dateStr, String format) {
        Date date = null;
        
        // Null, blank and the all-zero "0000-00-00" value return null without parsing. Parse
        // failures also return null after the stack trace is printed.
        if (dateStr != null && !dateStr.trim().equals("") && !dateStr.trim().equals("0000-00-00")) {
            try {
            	SimpleDateFormat sdf = new SimpleDateFormat(format);
                date = sdf.parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }
    
    /**
     * format date
     * 
     * @param date
     * @param format
     * @return
     */
    public static String formatDate(Date date, String format) {
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }
}
