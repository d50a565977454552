package com.zenmevan.icareteachersc.beans;

/**
 * Bean interface for representing bean sent and received from network with JSON format
 */

public interface Bean {

}
