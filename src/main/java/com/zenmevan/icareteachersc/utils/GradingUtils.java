package com.zenmevan.icareteachersc.utils;

import com.zenmevan.icareteachersc.beans.grading.ChildQuizGradeBean;
import com.zenmevan.icareteachersc.beans.grading.ChildQuizGradeMinifiedBean;

import java.util.ArrayList;

public class GradingUtils {

    /**
     * Method to create a minified list of the incoming grade beans containing only the child ID and the grade value
     *
     * @param sourceToBeMinified List of grades to be converted to an optimized minimal list
     * @return Collection of grades where only 2 fields (child ID and quiz grade) are present for each element
     */
    public static ArrayList<ChildQuizGradeMinifiedBean> getMinifiedGradeList(ArrayList<ChildQuizGradeBean> sourceToBeMinified) {

        // The result keeps the size and order of the source. Only childID and quizGrade are
        // copied, and an empty source gives an empty list.
        final ArrayList<ChildQuizGradeMinifiedBean> result = new ArrayList<>();

        for (ChildQuizGradeBean gradeBean : sourceToBeMinified) {

            final ChildQuizGradeMinifiedBean currentElement = new ChildQuizGradeMinifiedBean();
            currentElement.childID = gradeBean.childID;
            currentElement.quizGrade = gradeBean.quizGrade;

            result.add(currentElement);
        }

        return result;
    }
}
