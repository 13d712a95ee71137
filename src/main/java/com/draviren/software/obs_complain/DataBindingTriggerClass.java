package com.draviren.software.obs_complain;

/**
 * This is a dummy class to trigger the generation of the Data Binding classes.
 */
public class DataBindingTriggerClass {
}
