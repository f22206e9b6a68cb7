package com.welteren.driver.utils;

public class Constants {

    // Result code of a form that saved something; neither RESULT_CANCELED (0) nor RESULT_OK (-1).
    public static final int ReloadCode = 100;
}
