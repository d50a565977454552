package com.zenmevan.icareteachersc.utils;

import com.zenmevan.icareteachersc.beans.AttendanceBean;
import com.zenmevan.icareteachersc.beans.ChildBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the children list of the home page.
 */
public class ChildrenUtils {

    /**
     * Attendance toggle state of the whole list: NORMAL shows each child's own value.
     */
    public enum CHECK_BOX_STATE {
        NORMAL, CHECK_ALL, UN_CHECK_ALL
    }

    /**
     * Builds the attendance to post for a class: the IDs of the children marked present. A null
     * isPresent counts as absent.
     */
    public static AttendanceBean getAttendanceList(int classID, ArrayList<ChildBean> childrenList) {
        List<Integer> attendingChildren = new ArrayList<>();
        for (ChildBean child : childrenList) {
            if (child.isPresent != null && child.isPresent)
                attendingChildren.add(Integer.parseInt(child.childID));
        }

        AttendanceBean attendanceBean = new AttendanceBean();
        attendanceBean.classID = classID;
        attendanceBean.attendingChildren = attendingChildren;
        return attendanceBean;
    }
}
