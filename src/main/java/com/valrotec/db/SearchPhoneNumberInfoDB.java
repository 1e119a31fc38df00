package com.valrotec.db;

/**
 * Number-area lookup type; ContactsActivity only declares a field of it (areas come from NumberAddressDBUtils).
 */
public class SearchPhoneNumberInfoDB {
}
