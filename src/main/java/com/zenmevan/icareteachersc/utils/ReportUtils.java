/*
 * Derives a child report's fill status, detects whether an edited report differs from the saved
 * one, and fills in null fields. It also looks up group titles, list values and legend strings,
 * and styles evaluation-report rows by nesting level. The comparisons treat null text as "" and a
 * null list as an empty list, and reportClearNulls applies the same rule in place, so a normalized
 * report and an unnormalized one compare alike. setEvaluationReportTitleLayout colors a row and
 * then passes its level to setEvaluationReportTextPadding as the indent score.
 */
package com.zenmevan.icareteachersc.utils;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.report.ChildReportBean;
import com.zenmevan.icareteachersc.beans.report.ListGroupBean;
import com.zenmevan.icareteachersc.beans.report.NumberListItemBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.ChildEvaluationReportItemBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportElementBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportLegendItemBean;

import java.util.ArrayList;
import java.util.Locale;

public class ReportUtils {

    public static final int REPORT_LIST_TYPE_CHECKLIST = 1;
    public static final int REPORT_LIST_TYPE_NUMBER_LIST = 2;

    public static final int REPORT_GENERAL_IDENTIFIER = 0;
    public static final int REPORT_CHECK_LIST1_IDENTIFIER = 1;
    public static final int REPORT_CHECK_LIST2_IDENTIFIER = 2;
    public static final int REPORT_NUMBER_LIST1_IDENTIFIER = 3;
    public static final int REPORT_NUMBER_LIST2_IDENTIFIER = 4;


    public static final int REPORT_STATUS_APPROVED = 444;
    public static final int REPORT_STATUS_FILLED = 333;
    public static final int REPORT_STATUS_EMPTY = 111;

    public enum REPORT_TEXT_INPUT {TEXT_INPUT_REMARKS, TEXT_INPUT_NOTES}

    /**
     * Checks run in priority order: an approved report is APPROVED even when empty. Otherwise any
     * non-empty remarks or notes, or any non-empty list, makes it FILLED. A list counts by size
     * only, so a number list whose values are all 0 still counts as filled. A null bean yields
     * EMPTY.
     */
    public static int getReportStatus(ChildReportBean childReportBean) {
        if(childReportBean != null) {
            if(childReportBean.isReportApproved) return REPORT_STATUS_APPROVED;

            if (!GeneralUtils.isNullOrEmpty(childReportBean.remarks)) return REPORT_STATUS_FILLED;

            if (!GeneralUtils.isNullOrEmpty(childReportBean.notes)) return REPORT_STATUS_FILLED;

            if (childReportBean.checkList1 != null && childReportBean.checkList1.size() > 0)
                return REPORT_STATUS_FILLED;

            if (childReportBean.checkList2 != null && childReportBean.checkList2.size() > 0)
                return REPORT_STATUS_FILLED;

            if (childReportBean.numberList1 != null && childReportBean.numberList1.size() > 0)
                return REPORT_STATUS_FILLED;

            if (childReportBean.numberList2 != null && childReportBean.numberList2.size() > 0)
                return REPORT_STATUS_FILLED;
        }
        return REPORT_STATUS_EMPTY;
    }

    /**
     * Returns true when every character is '0', so "000" is true and "010" is false. An empty
     * string is also true, and null throws NullPointerException.
     */
    private static Boolean isListEmpty(String numberListString) {
        for (char c : numberListString.toCharArray()) {
            if (c != '0') return false;
        }
        return true;
    }

    /**
     * Returns the title of the first group whose ID matches, or an empty string when no group
     * matches.
     */
    public static String getGroupTitle(long groupId, ArrayList<ListGroupBean> listGroupBeans) {
        for(ListGroupBean listGroupBean : listGroupBeans) {
            if(listGroupBean.listGroupID == groupId) {
                return listGroupBean.listGroupTitle;
            }
        }
        return "";
    }

    /**
     * Compares each string key to the decimal text of itemKey, so 7 matches "7" but not "07".
     * Returns 0 when no key matches, which cannot be told apart from a stored value of 0.
     */
    public static int getListItemValue(ArrayList<NumberListItemBean> numberListItemBeans, int itemKey) {
        for(NumberListItemBean numberListItemBean : numberListItemBeans) {
            if(numberListItemBean.itemKey.equals(String.valueOf(itemKey))) return numberListItemBean.itemValue;
        }
        return 0;
    }

    /**
     * A null report is replaced by a new ChildReportBean, so a missing report and a blank one
     * compare alike. The && chain stops at the first field that differs and returns true.
     */
    public static boolean isReportModified(ChildReportBean originalData, ChildReportBean modifiedData) {
        if(originalData == null) originalData = new ChildReportBean();
        if(modifiedData == null) modifiedData = new ChildReportBean();
        return !(isReportTextEqual(originalData.notes, modifiedData.notes) &&
                isReportTextEqual(originalData.remarks, modifiedData.remarks) &&
                isCheckListsEqual(originalData.checkList1, modifiedData.checkList1) &&
                isCheckListsEqual(originalData.checkList2, modifiedData.checkList2) &&
                isNumberListsEqual(originalData.numberList1, modifiedData.numberList1) &&
                isNumberListsEqual(originalData.numberList2, modifiedData.numberList2));
    }

    private static boolean isReportTextEqual(String originalData, String modifiedData) {
        if(originalData == null) originalData = "";
        if(modifiedData == null) modifiedData = "";
        return originalData.equals(modifiedData);
    }

    /**
     * Compares elements position by position, so ["a","b"] against ["b","a"] counts as a change
     * even though the contents match.
     */
    private static boolean isCheckListsEqual(ArrayList<String> originalList, ArrayList<String> modifiedList) {
        if(originalList == null) originalList = new ArrayList<>();
        if(modifiedList == null) modifiedList = new ArrayList<>();

        if(originalList.size() != modifiedList.size()) return false;
        for(int i = 0; i < originalList.size(); i ++) {
            if(!originalList.get(i).equals(modifiedList.get(i))) return false;
        }
        return true;
    }

    /**
     * Pairs items by index through compareNumberListItems, which needs both the key string and the
     * int value to be equal. The same items in a different order count as a change.
     */
    private static boolean isNumberListsEqual(ArrayList<NumberListItemBean> originalList, ArrayList<NumberListItemBean> modifiedList) {
        if(originalList == null) originalList = new ArrayList<>();
        if(modifiedList == null) modifiedList = new ArrayList<>();
        if(originalList.size() != modifiedList.size()) return false;
        for(int i = 0; i < originalList.size(); i ++) {
            if(!compareNumberListItems(originalList.get(i), modifiedList.get(i))) return false;
        }
        return true;
    }

    private static boolean compareNumberListItems(NumberListItemBean originalItem, NumberListItemBean modifiedItem) {
        return originalItem.itemKey.equals(modifiedItem.itemKey) && originalItem.itemValue == modifiedItem.itemValue;
    }

    /**
     * Replaces each null list with a new empty list and each null text with "" on the given bean,
     * in place. Later code can then read sizes and strings without null checks. The bean itself
     * must not be null.
     */
    public static void reportClearNulls(ChildReportBean childReportBean) {
        childReportBean.checkList1 = childReportBean.checkList1 != null ? childReportBean.checkList1 : new ArrayList<>();
        childReportBean.checkList2 = childReportBean.checkList2 != null ? childReportBean.checkList2 : new ArrayList<>();
        childReportBean.numberList1 = childReportBean.numberList1 != null ? childReportBean.numberList1 : new ArrayList<>();
        childReportBean.numberList2 = childReportBean.numberList2 != null ? childReportBean.numberList2 : new ArrayList<>();
        childReportBean.notes = childReportBean.notes != null ? childReportBean.notes : "";
        childReportBean.remarks = childReportBean.remarks != null ? childReportBean.remarks : "";
    }

    public static String getLegendTextFormat(EvaluationReportLegendItemBean legendBean) {
        // Value "3" and title "Good" give "3 = Good". The fixed English locale keeps the format
        // the same whatever the device settings.
        return String.format(Locale.ENGLISH, "%s = %s", legendBean.reportLegendValue, legendBean.reportLegendTitle);
    }

    /**
     * Maps each item ID to its value. If two items share an ID, the later one overwrites the
     * earlier.
     */
    public static SparseIntArray convertChildData(ArrayList<ChildEvaluationReportItemBean> childData) {
        SparseIntArray evaluationData = new SparseIntArray();
        for(ChildEvaluationReportItemBean item : childData) {
            evaluationData.put(item.reportItemID, item.reportItemValue);
        }
        return evaluationData;
    }

    /**
     * Returns the display value of the legend whose ID equals legendValue, or "" when no legend
     * has that ID.
     */
    public static String getEvaluationReportLegendValue(int legendValue, ArrayList<EvaluationReportLegendItemBean> legendItems) {
        for(EvaluationReportLegendItemBean legend : legendItems) {
            if(legend.reportLegendID == legendValue) return legend.reportLegendValue;
        }
        return "";
    }

    /**
     * Indents by goalScore times 25 raw pixels on both sides, with no density scaling. Score 2
     * gives 50-pixel margins and the text "> goal", and only score 1 drops the "> " prefix. The
     * layout params must be LinearLayout.LayoutParams, or the cast throws ClassCastException.
     */
    public static void setEvaluationReportTextPadding(TextView goalItem, int goalScore, String goalText) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) goalItem.getLayoutParams();
        int paddingInPixels = goalScore * 25;
        params.setMargins(paddingInPixels, 0, paddingInPixels, 0);
        goalItem.setLayoutParams(params);
        goalItem.setText(String.format(Locale.ENGLISH, goalScore == 1 ? "%s" : "> %s", goalText));
    }

    public static void setEvaluationReportTitleLayout(Context context, View targetView, TextView targetText, EvaluationReportElementBean childData) {
        // Level 1 gets the title colors, while levels 2 and 3 share the sub-title background but
        // use different text colors. Any other level keeps the view's current colors.
        switch(childData.itemLevel) {
            case 1 :
                targetView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEvaluationTitleBackground));
                targetText.setTextColor(ContextCompat.getColor(context, R.color.colorEvaluationTitleText));
                break;
            case 2 :
                targetView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEvaluationSubTitleBackground));
                targetText.setTextColor(ContextCompat.getColor(context, R.color.colorEvaluationSubTitle1Text));
                break;
            case 3 :
                targetView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEvaluationSubTitleBackground));
                targetText.setTextColor(ContextCompat.getColor(context, R.color.colorEvaluationSubTitle2Text));
                break;
        }
        // Runs for every level, so the level also sets the indent; level 3, for example, gives
        // 75-pixel margins.
        setEvaluationReportTextPadding(targetText, childData.itemLevel, childData.itemText);
    }

}
