package com.hp.lft.unittesting.datadriving;

/**
 * The data set file as Gson reads it: the column names, the rows, and the BPT output parameter
 * names.
 */
class JsonData {

    /**
     * Gson fills these by key name; a key missing from the file leaves its field null.
     */
    String[] parameters;
    String[][] data;
    String[] outputParameters;
}
