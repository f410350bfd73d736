package com.fenvabex.ads;

/**
 * The cool-down between ad shows that an ad may be given; nothing calls into it.
 */
public class CDCalculator {
}
