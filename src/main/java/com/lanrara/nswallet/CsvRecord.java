package com.lanrara.nswallet;

import java.text.DateFormat;
import java.util.Date;

/**
 * Represents a row in a comma separated value formatted file.
 */
public final class CsvRecord implements Comparable {
	public String value;
	public String type;
	public String fieldType;
	public String typeCode;
	public Date date;
	public boolean marked = false;
	public int order = 0;
	public String icon = "";
	public String fieldId;

	/**
	 * Date values are yyyyMMdd with a zero-based month, and time values are HHmm. Branches on
	 * type, not fieldType.
	 */
	public final String getDisplayValue() {
		String displayValue = "";

		if (type.compareTo("date") == 0) {
			int year = Integer.valueOf(value.substring(0, 4)) - 1900;
			int month = Integer.valueOf(value.substring(4, 6));
			int day = Integer.valueOf(value.substring(6, 8));

			// Date takes years since 1900 and a zero-based month, so the month digits are used
			// unchanged: 03 displays as the fourth month.
			Date date = new Date(year, month, day);
      displayValue = DateFormat.getDateInstance(DateFormat.LONG).format(
          date);
		} else if (type.compareTo("time") == 0) {
			StringBuilder builder = new StringBuilder();
			// Inserts a colon after the hour digits, e.g. 0930 shows as 09:30.
			builder.append(value.substring(0, 2));
			builder.append(":");
			builder.append(value.substring(2, 4));
			displayValue = builder.toString();
		} else {
			displayValue = value;
		}

		return displayValue;
	}

	/**
	 * Returns value with its two month digits raised by one, keeping the year and day, e.g. 04
	 * becomes 05. Other field types and parse failures return value unchanged.
	 */
	public final String getNextMonthValue() {
		String nextMonth = value;

		// ensure fieldType is initialized.
		if (fieldType == null) {
			fieldType = getFieldType();
		}

		try {
      // only process if the field is of the correct type.
			if (fieldType.compareTo("date") == 0
					|| fieldType.compareTo("expired date") == 0) {
				String year = value.substring(0, 4);
				int month = Integer.valueOf(value.substring(4, 6)) + 1;
				String day = value.substring(6, 8);
				String monthValue = "";

				// Padding keeps the result eight characters long, e.g. 9 becomes 09.
				if (month < 10) {
					monthValue = "0" + month;
				} else {
					monthValue = String.valueOf(month);
				}

				StringBuilder nextMonthBuilder = new StringBuilder();
				nextMonthBuilder.append(year);
				nextMonthBuilder.append(monthValue);
				nextMonthBuilder.append(day);
				nextMonth = nextMonthBuilder.toString();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		return nextMonth;
	}

	/**
	 * Same layout as getNextMonthValue, but the month goes down by one. fieldType is not derived
	 * here, and when it is null the value comes back unchanged.
	 */
	public final String getPreviousMonthValue() {
		String previousMonth = value;

		try {
			// only process if the field is of the correct type.
			if (fieldType.compareTo("date") == 0
					|| fieldType.compareTo("expired date") == 0) {
				String year = value.substring(0, 4);
				int month = Integer.valueOf(value.substring(4, 6)) - 1;
				String day = value.substring(6, 8);
				String monthValue = "";

				// Padding keeps two digits, e.g. month digits 10 give 09; month digits 00 give -1,
				// which isInvalid rejects and getNextMonthValue turns back into 00.
				if (month >= 0 && month < 10) {
					monthValue = "0" + month;
				} else {
					monthValue = String.valueOf(month);
				}

				StringBuilder previousMonthBuilder = new StringBuilder();
				previousMonthBuilder.append(year);
				previousMonthBuilder.append(monthValue);
				previousMonthBuilder.append(day);
				previousMonth = previousMonthBuilder.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return previousMonth;
	}

	/**
	 * Compares rows by their order.
	 * 
	 * @param otherRecord
	 *            another row to be compared with this row.
	 * @return -1 if this row has a lower order than the argument, 0 if
	 *         they are the same and 1 otherwise.
	 */
	public final int compareTo(Object otherRecord) {
		int result = 0;
		int otherOrder = ((CsvRecord) otherRecord).order;

		// Explicit comparisons avoid the int overflow that subtracting extreme orders could cause.
		if (order < otherOrder) {
			result = -1;
		} else if (order > otherOrder) {
			result = 1;
		}

		return result;
	}

	/**
	 * Gets the field type based on the type code.
	 * 
	 * @return field type.
	 */
	public final String getFieldType() {
		// Codes not listed fall back to the label, which may be null. typeCode itself must be
		// non-null.
		String fieldType = label;

		if (typeCode.equals("ACNT")) {
			fieldType = "account";
		} else if (typeCode.equals("ADDR")) {
			fieldType = "address";
		} else if (typeCode.equals("CARD")) {
			fieldType = "card";
		} else if (typeCode.equals("DATE")) {
			fieldType = "date";
		} else if (typeCode.equals("EXPD")) {
			fieldType = "expired date";
		} else if (typeCode.equals("LINK")) {
			fieldType = "link";
		} else if (typeCode.equals("MAIL")) {
			fieldType = "email";
		} else if (typeCode.equals("NAME")) {
			fieldType = "name";
		} else if (typeCode.equals("NOTE")) {
			fieldType = "note";
		} else if (typeCode.equals("OLDP")) {
			fieldType = "old password";
		} else if (typeCode.equals("PASS")) {
			fieldType = "password";
		} else if (typeCode.equals("PINC")) {
			fieldType = "pin code";
		} else if (typeCode.equals("SANS")) {
			fieldType = "secret answer";
		} else if (typeCode.equals("SNUM")) {
			fieldType = "serial number";
		} else if (typeCode.equals("SQUE")) {
			fieldType = "secret question";
		} else if (typeCode.equals("TIME")) {
			fieldType = "time";
		} else if (typeCode.equals("USER")) {
			fieldType = "user";
		} else if (typeCode.equals("PHON")) {
			fieldType = "phone";
		}

		return fieldType;
	}

	/**
	 * Determines whether a date or time value is malformed or out of range.
	 * 
	 * @return true if invalid, false otherwise.
	 */
	public final boolean isInvalid() {
		boolean invalid = false;

		// A field type with no known code is never reported invalid. Only date, expired date and
		// time values are checked.
		if (!getTypeCode().equals("__WRONG_CSV_TYPE__")) {
			if (fieldType.equals("date")
					|| fieldType.equals("expired date")) {
				// expects yyyyMMdd with a zero-based month.
				if (value != null && value.length() == 8) {
					// Unlike the time branch, non-numeric digits here are not caught and throw
					// NumberFormatException.
					int month = Integer.valueOf(value.substring(4, 6));
					int day = Integer.valueOf(value.substring(6, 8));

					// Month digits 00 to 11 and day 01 to 31 pass.
					if (month < 0 || month > 11 || day <= 0 || day > 31) {
						invalid = true;
					}
				} else {
					invalid = true;
				}
			} else if (fieldType.equals("time")) {
				if (value != null && value.length() == 4) {
					try {
						int hour = Integer.valueOf(value.substring(0, 2));
						int min = Integer.valueOf(value.substring(2, 4));

						// Both upper bounds are inclusive: hour 24 and minute 60 pass.
						if (hour > 24 || min > 60) {
							invalid = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						invalid = true;
					}
				} else {
					invalid = true;
				}
			}
		}

		return invalid;
	}

	/**
	 * Inverse of getFieldType. An unlisted fieldType yields the marker that isInvalid skips.
	 * fieldType must be non-null.
	 */
	public final String getTypeCode() {
		String typeCode = "__WRONG_CSV_TYPE__";

		if (fieldType.equals("account")) {
			typeCode = "ACNT";
		} else if (fieldType.equals("address")) {
			typeCode = "ADDR";
		} else if (fieldType.equals("card")) {
			typeCode = "CARD";
		} else if (fieldType.equals("date")) {
			typeCode = "DATE";
		} else if (fieldType.equals("expired date")) {
			typeCode = "EXPD";
		} else if (fieldType.equals("link")) {
			typeCode = "LINK";
		} else if (fieldType.equals("email")) {
			typeCode = "MAIL";
		} else if (fieldType.equals("name")) {
			typeCode = "NAME";
		} else if (fieldType.equals("note")) {
			typeCode = "NOTE";
		} else if (fieldType.equals("old password")) {
			typeCode = "OLDP";
		} else if (fieldType.equals("password")) {
			typeCode = "PASS";
		} else if (fieldType.equals("pin code")) {
			typeCode = "PINC";
		} else if (fieldType.equals("secret answer")) {
			typeCode = "SANS";
		} else if (fieldType.equals("serial number")) {
			typeCode = "SNUM";
		} else if (fieldType.equals("secret question")) {
			typeCode = "SQUE";
		} else if (fieldType.equals("time")) {
			typeCode = "TIME";
		} else if (fieldType.equals("user")) {
			typeCode = "USER";
		} else if (fieldType.equals("phone")) {
			typeCode = "PHON";
		}

		return typeCode;
	}

	/**
	 * The label's name; also returned by getFieldType for codes it does not list.
	 */
	public String label;
}
