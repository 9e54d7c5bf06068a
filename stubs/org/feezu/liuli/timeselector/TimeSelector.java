/*
 * Stand-in for the TimeSelector date picker library: the system's date picker bounded by start
 * and end ("yyyy-MM-dd HH:mm"), opening on the default date; a pick answers the ResultHandler
 * with "yyyy-MM-dd HH:mm". Only the year-month-day mode is used.
 */
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeSelector {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    public enum MODE {
        YMD
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private final Context context;
    private final ResultHandler handler;
    private final Calendar startTime;
    private final Calendar endTime;
    private final Calendar selectedTime;
    private MODE mode = MODE.YMD;
    private boolean isLoop = true;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate,
                        String defaultDate) {
        this.context = context;
        this.handler = resultHandler;
        this.startTime = parse(startDate);
        this.endTime = parse(endDate);
        this.selectedTime = parse(defaultDate);
    }

    public void setMode(MODE mode) {
        // Kept but never read: the system date picker shows no hour or minute wheel in any mode,
        // unlike the library, where the mode chooses which wheels appear.
        this.mode = mode;
    }

    public void setIsLoop(boolean isLoop) {
        // Kept but never read: the system date picker does not wrap around, unlike the library's
        // wheels, which loop when this is true.
        this.isLoop = isLoop;
    }

    public void show() {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                selectedTime.set(year, month, dayOfMonth);
                handler.handle(new SimpleDateFormat(FORMAT).format(selectedTime.getTime()));
            }
        }, selectedTime.get(Calendar.YEAR), selectedTime.get(Calendar.MONTH), selectedTime.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(startTime.getTimeInMillis());
        dialog.getDatePicker().setMaxDate(endTime.getTimeInMillis());
        dialog.show();
    }

    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT).parse(time));
        } catch (ParseException e) {
            throw new IllegalArgumentException("not " + FORMAT + ": " + time, e);
        }
        return calendar;
    }
}
