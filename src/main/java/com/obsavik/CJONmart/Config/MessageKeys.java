package com.obsavik.CJONmart.Config;

public class MessageKeys {
    // Bundle key of a plugin message's action
    public static final String OM_MSG_ACTION = "OM_MSG_ACTION";
}
