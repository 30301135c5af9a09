/*
 * Holds one chapter's text; toString returns only the title.
 */
package com.garnerex.lawsofchina;

public class CNeterBookChapter {
	int id;
	String title;
	String content;
	
    @Override
    public String toString() {
        return title;
    }
}
