/*
 * Process-wide static strings, null until assigned elsewhere and lost when the process ends.
 */
package com.galneno.program.bean;

/** Result of the old company / business-card verification, kept for the running session. */
public class AuthType {
    public static String infoAuth;
    public static String companyAuth;
    public static String phoneAuth;
    /** The company (queen) code given at company verification. */
    public static String queen;
}
