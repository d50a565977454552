/*
 * Groups enum types; QUIZ_ADDITION_STATE names two quiz-addition states.
 */
package com.zenmevan.icareteachersc.common;

public class Enums {
    public enum QUIZ_ADDITION_STATE {
        QUIZ_INFO,
        QUIZ_PERCENTAGE
    }
}
