/*
 * Enumerates banknote kinds; AccessibilityVibration gives the five Bnk100 constants one shared
 * pattern and Bnk5 none.
 */
package ru.ixravik.banknotesrf;

public enum Banknote {
    Bnk5000_1997,
    Bnk5000_2023,
    Bnk2000,
    Bnk1000_1997,
    Bnk1000_2025,
    Bnk500,
    Bnk200,
    Bnk50,
    Bnk10,
    Bnk5,
    Bnk100_1997,
    Bnk100_2014,
    Bnk100_2015,
    Bnk100_2018,
    Bnk100_2022
}
