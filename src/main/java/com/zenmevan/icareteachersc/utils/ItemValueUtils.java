/*
 * Turns different bean lists into ItemValueBean ID and label pairs, the shape selection lists use.
 * Each method walks its input in order and copies one ID field and one title field per element
 * into a new list. The input is never changed, and the result keeps the input's order. Only
 * getReportPagesItemValue adds an entry of its own and accepts a null list.
 */
package com.zenmevan.icareteachersc.utils;

import android.content.Context;

import com.zenmevan.icareteachersc.R;
import com.zenmevan.icareteachersc.beans.ChildBean;
import com.zenmevan.icareteachersc.beans.ItemValueBean;
import com.zenmevan.icareteachersc.beans.grading.AcademicGradingTermBean;
import com.zenmevan.icareteachersc.beans.report.ListBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportBean;
import com.zenmevan.icareteachersc.beans.report.evaluationreport.EvaluationReportTermBean;

import java.util.ArrayList;

public class ItemValueUtils {

    /**
     * Copies gradingTermID and gradingTermTitle for each term; the list must not be null, and an
     * empty list gives an empty result.
     */
    public static ArrayList<ItemValueBean> getTermsItemValue(ArrayList<AcademicGradingTermBean> termsList){
        ArrayList<ItemValueBean> termItemValueArrayList = new ArrayList<>();

        for(AcademicGradingTermBean calendarTermBean : termsList){
            ItemValueBean itemValueBean = new ItemValueBean();
            itemValueBean.itemID = calendarTermBean.gradingTermID;
            itemValueBean.itemValue = calendarTermBean.gradingTermTitle;
            termItemValueArrayList.add(itemValueBean);
        }

        return termItemValueArrayList;
    }

    public static ArrayList<ItemValueBean> getReportPagesItemValue(Context context, ArrayList<ListBean> reportPagesList){
        ArrayList<ItemValueBean> reportPagesItemValueArrayList = new ArrayList<>();

        //adding the predefined pages
        //first adding a default general page
        ItemValueBean defaultItemValueBean = new ItemValueBean();
        // ID 0 is the fixed general page and always sits first, so the result has at least one
        // entry even when reportPagesList is null or empty.
        defaultItemValueBean.itemID = 0;
        defaultItemValueBean.itemValue = context.getString(R.string.report_general_page_title);
        reportPagesItemValueArrayList.add(defaultItemValueBean);

        // The null check lets callers pass no pages; the pages then follow the general page in
        // input order, e.g. two pages give three entries with the general page first.
        if(reportPagesList != null && reportPagesList.size() > 0){
            //traverse the reportPagesList
            for(ListBean listBean : reportPagesList){
                ItemValueBean itemValueBean = new ItemValueBean();
                itemValueBean.itemID = listBean.listIdentifier;
                itemValueBean.itemValue = listBean.listTitle;

                reportPagesItemValueArrayList.add(itemValueBean);
            }
        }

        return reportPagesItemValueArrayList;
    }

    /**
     * Copies evaluationReportID and evaluationReportTitle; the list must not be null.
     */
    public static ArrayList<ItemValueBean> getEvaluationReportsItemValue(ArrayList<EvaluationReportBean> evaluationReportsList){
        ArrayList<ItemValueBean> itemValueBeanArrayList = new ArrayList<>();
        for(EvaluationReportBean evaluationReportBean : evaluationReportsList){
            ItemValueBean itemValueBean = new ItemValueBean();
            itemValueBean.itemID = evaluationReportBean.evaluationReportID;
            itemValueBean.itemValue = evaluationReportBean.evaluationReportTitle;
            itemValueBeanArrayList.add(itemValueBean);
        }
        return itemValueBeanArrayList;
    }

    /**
     * Copies termID and termTitle for each evaluation term, keeping input order.
     */
    public static ArrayList<ItemValueBean> getEvaluationTermsItemValue(ArrayList<EvaluationReportTermBean> evaluationTermsList){
        ArrayList<ItemValueBean> evaluationTermsItemValueArrayList = new ArrayList<>();
        for(EvaluationReportTermBean evaluationTermBean : evaluationTermsList){
            ItemValueBean itemValueBean = new ItemValueBean();
            itemValueBean.itemID = evaluationTermBean.termID;
            itemValueBean.itemValue = evaluationTermBean.termTitle;
            evaluationTermsItemValueArrayList.add(itemValueBean);
        }
        return evaluationTermsItemValueArrayList;
    }

    public static ArrayList<ItemValueBean> getChildrenData(ArrayList<ChildBean> childrenList){
        ArrayList<ItemValueBean> childrenItemValue = new ArrayList<>();

        for(ChildBean childBean : childrenList){
            ItemValueBean itemValueBean = new ItemValueBean();
            // childID is parsed from text, e.g. "42" gives 42; text that is not a whole number
            // makes Integer.valueOf throw NumberFormatException and ends the conversion.
            itemValueBean.itemID = Integer.valueOf(childBean.childID);
            itemValueBean.itemValue = childBean.childName;
            childrenItemValue.add(itemValueBean);
        }
        return childrenItemValue;
    }
}
