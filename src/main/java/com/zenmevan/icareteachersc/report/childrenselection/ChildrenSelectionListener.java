/*
 * Callback through which the children adapter reports how many children are selected.
 */
package com.zenmevan.icareteachersc.report.childrenselection;

public interface ChildrenSelectionListener {

    void onSelectionChange(int selectedChildren);
}
