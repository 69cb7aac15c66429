/*
 * Holds one table-of-contents row: a title, a start and an end page, and whether it is a chapter
 * row or a section row.
 */
package com.dravevo.mathen.content;

public class Paragraph
{
    private String title;
    private int fromPage;
    private int toPage;
    private boolean isMain;

    public Paragraph(boolean isMain, String title, int fromPage, int toPage)
    {
        this.isMain = isMain;
        this.title = title;
        this.fromPage = fromPage;
        this.toPage = toPage;
    }

    public String getTitle()
    {
        return title;
    }

    public boolean isMain()
    {
        return isMain;
    }

    public int getFromPage()
    {
        return fromPage;
    }

    public int getToPage()
    {
        return toPage;
    }
}
