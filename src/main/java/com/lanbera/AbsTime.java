/*
 * Holds a date and time as six separate int fields (year, month, day, hour, minute and second),
 * each read and written through its own getter and setter, with toString printing all six. No
 * setter checks a range or relates one field to another, so any combination is stored as given.
 */
package com.lanbera;

public class AbsTime {
  /**
   * Every field starts at 0, so an instance whose setters were never called reports year 0, month
   * 0 and day 0.
   */
  private int dwYear = 0;
  private int dwMonth = 0;
  private int dwDay = 0; 
  private int dwHour = 0;
  private int dwMinute = 0;
  private int dwSecond = 0;

  public int getYear() {
    return dwYear;
  }

  public void setYear(int dwYear) {
    this.dwYear = dwYear;
  }

  public int getMonth() {
    return dwMonth;
  }

  public void setMonth(int dwMonth) {
    this.dwMonth = dwMonth;
  }

  public int getDay() {
    return dwDay;
  }

  public void setDay(int dwDay) {
    this.dwDay = dwDay;
  }

  public int getHour() {
    return dwHour;
  }

  public void setHour(int dwHour) {
    this.dwHour = dwHour;
  }

  public int getMinute() {
    return dwMinute;
  }

  public void setMinute(int dwMinute) {
    this.dwMinute = dwMinute;
  }

  public int getSecond() {
    return dwSecond;
  }

  public void setSecond(int dwSecond) {
    this.dwSecond = dwSecond;
  }
  
  @Override
  public String toString() {
    return "AbsTime{" +
            "dwYear=" + dwYear +
            ", dwMonth=" + dwMonth +
            ", dwDay=" + dwDay +
            ", dwHour=" + dwHour +
            ", dwMinute=" + dwMinute +
            ", dwSecond=" + dwSecond +
            '}';
  }
}
