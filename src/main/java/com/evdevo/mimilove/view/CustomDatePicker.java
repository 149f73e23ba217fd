/*
 * Builds and shows a platform AlertDialog holding a DatePicker and, when precise time is on, a
 * 24-hour TimePicker. The limits are parsed once in the constructor, while the setters only store
 * flags that show reads while building, so they take effect only when called before show. On the
 * positive button the picked fields are rebuilt into epoch millis, clamped to the limits again and
 * handed to Callback.onTimeSelected; cancelling calls nothing.
 */
package com.evdevo.mimilove.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.evdevo.mimilove.R;

import java.util.Calendar;

/**
 * Date (and, with precise time, hour and minute) picker dialog limited to [beginTime, endTime].
 * Both limits are texts from DateFormatUtils.long2Str(..., true).
 */
public class CustomDatePicker {

    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private Context mContext;
    private Callback mCallback;
    /**
     * Limits in epoch millis; a limit text that fails to parse becomes 0.
     */
    private long mBeginTime;
    private long mEndTime;
    private boolean mCancelable = true;
    private boolean mCanShowPreciseTime = false;
    private boolean mCanShowAnim = false;

    public CustomDatePicker(Context context, Callback callback, String beginTime, String endTime) {
        this.mContext = context;
        this.mCallback = callback;
        this.mBeginTime = DateFormatUtils.str2Long(beginTime, true);
        this.mEndTime = DateFormatUtils.str2Long(endTime, true);
    }

    public void setCancelable(boolean cancelable) {
        this.mCancelable = cancelable;
    }

    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        this.mCanShowPreciseTime = canShowPreciseTime;
    }

    // The platform spinners always wrap around, so there is nothing to switch.
    public void setScrollLoop(boolean canLoop) {
    }

    public void setCanShowAnim(boolean canShowAnim) {
        this.mCanShowAnim = canShowAnim;
    }

    /**
     * Opens the dialog at currentTime, kept inside the limits (text that does not parse starts at beginTime).
     */
    public void show(String currentTime) {
        // currentTime is parsed with the precise-time format: with it on, a date-only text fails
        // and the dialog opens at beginTime; with it off, a text carrying a time still parses to
        // midnight of its day, as parse ignores trailing text.
        long time = Math.max(mBeginTime, Math.min(mEndTime, DateFormatUtils.str2Long(currentTime, mCanShowPreciseTime)));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);

        // The Holo dialog theme gives spinner-style pickers.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Light_Dialog);
        // Pickers built from the builder's themed context take the Holo spinner style.
        Context themed = builder.getContext();
        final DatePicker datePicker = new DatePicker(themed);
        datePicker.setCalendarViewShown(false);
        datePicker.setMinDate(mBeginTime);
        datePicker.setMaxDate(mEndTime);
        // time is already clamped, so this date lies inside the min and max just set.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(themed);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(themed);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(datePicker);
        if (mCanShowPreciseTime) {
            layout.addView(timePicker);
        }

        AlertDialog dialog = builder.setView(layout)
                .setCancelable(mCancelable)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Calendar selected = Calendar.getInstance();
                        // clear() zeroes seconds and milliseconds, which Calendar.getInstance
                        // would otherwise carry from the current moment.
                        selected.clear();
                        selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                mCanShowPreciseTime ? timePicker.getCurrentHour() : 0,
                                mCanShowPreciseTime ? timePicker.getCurrentMinute() : 0);
                        // The date spinners bound only the day, so the time can still fall
                        // outside: if beginTime is 10:00 on its day and 09:30 of that day is
                        // picked, 10:00 is returned; without precise time, that day's midnight is
                        // likewise raised to beginTime.
                        mCallback.onTimeSelected(Math.max(mBeginTime, Math.min(mEndTime, selected.getTimeInMillis())));
                    }
                })
                .create();
        if (mCanShowAnim) {
            // Set on the window before show so the style applies when the dialog opens.
            dialog.getWindow().setWindowAnimations(R.style.popupAnimation);
        }
        dialog.show();
    }
}
