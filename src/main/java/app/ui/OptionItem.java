/*
 * Mutable holder for one option row's text, id and bold flag, with no behaviour of its own.
 */
package app.ui;

/**
 * Plain data for one row of the options list.
 */
public class OptionItem
{
    public String text;
    public int id;
    public boolean bold;
}
