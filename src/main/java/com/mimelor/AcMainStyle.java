package com.mimelor;

/** The main screen in the second theme style; it adds nothing to AcMain. */
public class AcMainStyle extends AcMain {
}
