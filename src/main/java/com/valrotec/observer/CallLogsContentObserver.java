package com.valrotec.observer;

/**
 * Call-log observer type; VIVOApplication declares a field of it but never creates or registers one.
 */
public class CallLogsContentObserver {
}
