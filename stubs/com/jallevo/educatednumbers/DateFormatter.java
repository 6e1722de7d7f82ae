//Replacement of the maker's library
package com.jallevo.educatednumbers;

public class DateFormatter {
    public static String format(String date) {
        String[] parts = date.split("-");
        return parts.length == 3 ? parts[2] + "/" + parts[1] + "/" + parts[0] : date;
    }
}
