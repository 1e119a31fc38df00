package com.valrotec.db;

/**
 * Number-area database helper type; ContactsActivity only declares a field of it (see NumberAddressDBUtils).
 */
public class SearchPhoneNumberInfoHelper {
}
