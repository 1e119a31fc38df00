package com.ixronor.bean;

/** The answer of an exchange (api/v3/exchange|cash|compreEx); nothing reads its fields. */
public class ExchangeBean {
}
