/*
 * Binds a per-class attendance summary row for six slots: morning, afternoon and night, each split
 * into attend and leave. For each slot it shows an exception count and a lost count.
 * setMessageItemData fills these counts by matching each entry's attendanceTitle and keeps a copy
 * of the map. Twelve tappable areas later look entries up in that copy by the same slot keys and
 * report them to a listener. The listener and class name are read only at click time, so they may
 * be set before or after the data.
 */
package com.zenmetor.widget;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenmetor.adapter.AttendanceDetailListAdapter;
import com.zenmetor.adapter.AttendanceItemData;
import com.zenmetor.teacher.R;
import com.zenmetor.util.CommonFunction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AttendanceDetailDataListItem {
    TextView attendanceStatusTotal;
    TextView attendanceStatusCurrent;
    TextView attendanceClassTitle;
    
    TextView attendanceAMInExceptionNum;
    TextView attendanceAMOutExceptionNum;
    
    TextView attendanceAMInLostNum;
    TextView attendanceAMOutLostNum;

    TextView attendancePMInExceptionNum;
    TextView attendancePMOutExceptionNum;

    TextView attendancePMInLostNum;
    TextView attendancePMOutLostNum;
    
    TextView attendanceEvenInExceptionNum;
    TextView attendanceEvenOutExceptionNum;

    TextView attendanceEvenInLostNum;
    TextView attendanceEvenOutLostNum;
    
    LinearLayout mMorningAttendExceptArea;
    LinearLayout mMorningLeaveExceptArea;
    LinearLayout mMorningAttendUncheckArea;
    LinearLayout mMorningLeaveUncheckArea;
    
    
    LinearLayout mAfternoonAttendExceptArea;
    LinearLayout mAfternoonLeaveExceptArea;
    LinearLayout mAfternoonAttendUncheckArea;
    LinearLayout mAfternoonLeaveUncheckArea;

    LinearLayout mNightAttendExceptArea;
    LinearLayout mNightAttendUncheckArea;
    LinearLayout mNightLeaveExceptArea;
    LinearLayout mNightLeaveUncheckArea;
    
    /**
     * Receives the slot key, list kind, entry and class name when an area is tapped; with null,
     * taps only log.
     */
    AttendanceDetailListAdapter.OnAttendanceDetailClickListener mAttendanceDetailListener = null;
    /**
     * Passed through to the listener on every tap, and also shown as the title when set.
     */
    String mAttendanceDetailClassName = null;
    
    /**
     * Keyed by slot name ("morning_attend", "night_leave" and so on); read by the click handlers.
     */
    HashMap<String, AttendanceItemData> mAttendanceItemDataMap;
    
    /**
     * With a null view, no field is assigned and no click handler is installed.
     */
    public AttendanceDetailDataListItem(View view) {
        if(view != null) {
            attendanceClassTitle = (TextView)(view.findViewById(R.id.attendance_status_title));
            attendanceStatusTotal = (TextView)(view.findViewById(R.id.attendances_status_total));
            
            attendanceAMInExceptionNum = (TextView)(view.findViewById(R.id.am_in_exception_num));
            attendanceAMOutExceptionNum = (TextView)(view.findViewById(R.id.am_out_exception_num));

            attendanceAMInLostNum = (TextView)(view.findViewById(R.id.am_in_lost_num));
            attendanceAMOutLostNum = (TextView)(view.findViewById(R.id.am_out_lost_num));

            attendancePMInExceptionNum = (TextView)(view.findViewById(R.id.pm_in_exception_num));
            attendancePMOutExceptionNum = (TextView)(view.findViewById(R.id.pm_out_exception_num));

            attendancePMInLostNum = (TextView)(view.findViewById(R.id.pm_in_lost_num));
            attendancePMOutLostNum = (TextView)(view.findViewById(R.id.pm_out_lost_num));

            attendanceEvenInExceptionNum = (TextView)(view.findViewById(R.id.even_in_exception_num));
            attendanceEvenOutExceptionNum = (TextView)(view.findViewById(R.id.even_out_exception_num));

            attendanceEvenInLostNum = (TextView)(view.findViewById(R.id.even_in_lost_num));
            attendanceEvenOutLostNum = (TextView)(view.findViewById(R.id.even_out_lost_num));
            
            mMorningAttendExceptArea = (LinearLayout)(view.findViewById(R.id.area_morning_attend_except));
            // Each area sends its slot key, plus "attendanceexcept" for exception areas or
            // "attendancelost" for uncheck areas. The entry is looked up when tapped, so it
            // reflects the latest setMessageItemData call, and a missing key passes null.
            mMorningAttendExceptArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Morning attend except click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("morning_attend", "attendanceexcept", mAttendanceItemDataMap.get("morning_attend"), mAttendanceDetailClassName);
                    }
                }
            });

            mMorningLeaveExceptArea = (LinearLayout)(view.findViewById(R.id.area_morning_leave_except));
            mMorningLeaveExceptArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Morning leave except click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("morning_leave", "attendanceexcept", mAttendanceItemDataMap.get("morning_leave"), mAttendanceDetailClassName);
                    }
                }
            });

            mMorningAttendUncheckArea = (LinearLayout)(view.findViewById(R.id.area_morning_attend_uncheck));
            mMorningAttendUncheckArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Morning attend uncheck click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("morning_attend", "attendancelost", mAttendanceItemDataMap.get("morning_attend"), mAttendanceDetailClassName);
                    }
                }
            });
            
            mMorningLeaveUncheckArea = (LinearLayout)(view.findViewById(R.id.area_morning_leave_uncheck));
            mMorningLeaveUncheckArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Morning leave uncheck click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("morning_leave", "attendancelost", mAttendanceItemDataMap.get("morning_leave"), mAttendanceDetailClassName);
                    }
                }
            });

            mAfternoonAttendExceptArea = (LinearLayout)(view.findViewById(R.id.area_afternoon_attend_except));
            mAfternoonAttendExceptArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Afternoon attend except click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("afternoon_attend", "attendanceexcept", mAttendanceItemDataMap.get("afternoon_attend"), mAttendanceDetailClassName);
                    }
                }
            });
            
            mAfternoonLeaveExceptArea = (LinearLayout)(view.findViewById(R.id.area_afternoon_leave_except));
            mAfternoonLeaveExceptArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Afternoon leave except click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("afternoon_leave", "attendanceexcept", mAttendanceItemDataMap.get("afternoon_leave"), mAttendanceDetailClassName);
                    }
                }
            });
            
            mAfternoonAttendUncheckArea = (LinearLayout)(view.findViewById(R.id.area_afternoon_attend_uncheck));
            mAfternoonAttendUncheckArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Afternoon attend uncheck click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("afternoon_attend", "attendancelost", mAttendanceItemDataMap.get("afternoon_attend"), mAttendanceDetailClassName);
                    }
                }
            });
            
            mAfternoonLeaveUncheckArea = (LinearLayout)(view.findViewById(R.id.area_afternoon_leave_uncheck));
            mAfternoonLeaveUncheckArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AttendanceActivity", "Afternoon leave uncheck click.");
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("afternoon_leave", "attendancelost", mAttendanceItemDataMap.get("afternoon_leave"), mAttendanceDetailClassName);
                    }
                }
            });

            // The night handlers behave the same way as the morning and afternoon ones but write
            // no log line.
            mNightAttendExceptArea = (LinearLayout)(view.findViewById(R.id.area_night_attend_except));
            mNightAttendExceptArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("night_attend", "attendanceexcept", mAttendanceItemDataMap.get("night_attend"), mAttendanceDetailClassName);
                    }
                }
            });

            mNightAttendUncheckArea = (LinearLayout)(view.findViewById(R.id.area_night_attend_uncheck));
            mNightAttendUncheckArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("night_attend", "attendancelost", mAttendanceItemDataMap.get("night_attend"), mAttendanceDetailClassName);
                    }
                }
            });
            
            mNightLeaveExceptArea = (LinearLayout)(view.findViewById(R.id.area_night_leave_except));
            mNightLeaveExceptArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("night_leave", "attendanceexcept", mAttendanceItemDataMap.get("night_leave"), mAttendanceDetailClassName);
                    }
                }
            });

            mNightLeaveUncheckArea = (LinearLayout)(view.findViewById(R.id.area_night_leave_uncheck));
            mNightLeaveUncheckArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mAttendanceDetailListener != null) {
                        mAttendanceDetailListener.attendanceDetailClick("night_leave", "attendancelost", mAttendanceItemDataMap.get("night_leave"), mAttendanceDetailClassName);
                    }
                }
            });
        }
    }
    
    /**
     * A null map changes nothing, keeping the previous data and counts.
     */
    public void setMessageItemData(HashMap<String, AttendanceItemData> message) {
        if(message != null) {
            // The copy holds the same AttendanceItemData objects, so the event and time set on
            // them below are what later click callbacks receive.
            mAttendanceItemDataMap = new HashMap<String, AttendanceItemData>(message);
            
            Iterator<Map.Entry<String, AttendanceItemData>> iter = message.entrySet().iterator();
            AttendanceItemData itemData;
            
            // HashMap order is unspecified, so when entries differ in class name or total, the
            // shown title and total come from whichever entry is visited last.
            while(iter.hasNext()) {
                Map.Entry<String, AttendanceItemData> e = iter.next();
                itemData = e.getValue();
                // Distinct exception entries are counted per attendance event
                Set<String> attendanceExceptNum = new HashSet<String>();
                
                attendanceClassTitle.setText(itemData.attendanceClassName);
                attendanceStatusTotal.setText(itemData.attendancePeopleTotalNum);
                // Only the "event" and "time" values of this map are read back below; the other
                // entries are filled but not used in this method.
                HashMap<String, Object> detailExceptItem = new HashMap<String, Object>();
                detailExceptItem.put("classname", itemData.attendanceClassName);
                detailExceptItem.put("time", CommonFunction.getCurDateToStr2());
                detailExceptItem.put("exceptions", itemData.attendancePeopleExceptList);
                
                // The entry's attendanceTitle, not its map key, picks which pair of text views is
                // filled. A title matching no slot fills nothing and leaves the event unset.
                if("morning_attend".equals(itemData.attendanceTitle)) {
                    for(String curItem:itemData.attendancePeopleExceptList) {
                        // Duplicates are removed on the second comma-separated field. Example:
                        // "x,7,a", "y,7,b" and "z,9,c" give the set {7, 9}, so the count shown is
                        // 2.
                        String[] contents = curItem.split(",");
                        attendanceExceptNum.add(contents[1]);
                    }
                    attendanceAMInExceptionNum.setText(String.valueOf(attendanceExceptNum.size()));
                    // The lost count is the size of the late list, taken as is.
                    attendanceAMInLostNum.setText(String.valueOf(itemData.attendancePeopleLateList.size()));
                    detailExceptItem.put("event", "上午上课");
                }else if("morning_leave".equals(itemData.attendanceTitle)) {
                    for(String curItem:itemData.attendancePeopleExceptList) {
                        String[] contents = curItem.split(",");
                        attendanceExceptNum.add(contents[1]);
                    }
                    attendanceAMOutExceptionNum.setText(String.valueOf(attendanceExceptNum.size()));
                    attendanceAMOutLostNum.setText(String.valueOf(itemData.attendancePeopleLateList.size()));
                    detailExceptItem.put("event", "上午下课");
                }else if("afternoon_attend".equals(itemData.attendanceTitle)) {
                    for(String curItem:itemData.attendancePeopleExceptList) {
                        String[] contents = curItem.split(",");
                        attendanceExceptNum.add(contents[1]);
                    }
                    attendancePMInExceptionNum.setText(String.valueOf(attendanceExceptNum.size()));
                    attendancePMInLostNum.setText(String.valueOf(itemData.attendancePeopleLateList.size()));
                    detailExceptItem.put("event", "下午上课");
                }else if("afternoon_leave".equals(itemData.attendanceTitle)) {
                    for(String curItem:itemData.attendancePeopleExceptList) {
                        String[] contents = curItem.split(",");
                        attendanceExceptNum.add(contents[1]);
                    }
                    attendancePMOutExceptionNum.setText(String.valueOf(attendanceExceptNum.size()));
                    attendancePMOutLostNum.setText(String.valueOf(itemData.attendancePeopleLateList.size()));
                    detailExceptItem.put("event", "下午下课");
                }else if("night_attend".equals(itemData.attendanceTitle)) {
                    for(String curItem:itemData.attendancePeopleExceptList) {
                        String[] contents = curItem.split(",");
                        attendanceExceptNum.add(contents[1]);
                    }
                    attendanceEvenInExceptionNum.setText(String.valueOf(attendanceExceptNum.size()));
                    attendanceEvenInLostNum.setText(String.valueOf(itemData.attendancePeopleLateList.size()));
                    detailExceptItem.put("event", "晚自习上课");
                }else if("night_leave".equals(itemData.attendanceTitle)) {
                    for(String curItem:itemData.attendancePeopleExceptList) {
                        String[] contents = curItem.split(",");
                        attendanceExceptNum.add(contents[1]);
                    }
                    attendanceEvenOutExceptionNum.setText(String.valueOf(attendanceExceptNum.size()));
                    attendanceEvenOutLostNum.setText(String.valueOf(itemData.attendancePeopleLateList.size()));
                    detailExceptItem.put("event", "晚自习下课");
                }
                // For an unmatched title, "event" was never put, so attendanceEvent becomes null;
                // the time is always today's date string from CommonFunction.
                itemData.attendanceEvent = (String) detailExceptItem.get("event");
                itemData.attendanceTime = (String) detailExceptItem.get("time");
                
            }
        }
    }
    
    /**
     * Used only at tap time, so a later call replaces the receiver for all twelve areas.
     */
    public void setAttendanceDetailClickListener(AttendanceDetailListAdapter.OnAttendanceDetailClickListener listener) {
        mAttendanceDetailListener = listener;
    }
    
    /**
     * Whichever of this method and setMessageItemData runs last decides the shown title; null
     * keeps the current title.
     */
    public void setAttendanceDetailClassName(String className) {
        mAttendanceDetailClassName = className;
        if(mAttendanceDetailClassName != null) {
            attendanceClassTitle.setText(mAttendanceDetailClassName);
        }
    }
}
