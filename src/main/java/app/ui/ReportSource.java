/*
 * Describes a report part by tag, summary and a Details object that builds text.
 */
package app.ui;

public interface ReportSource {

    interface Details {
        StringBuilder build();
    }

    String getTag();
    String getSummary();
    Details getDetails();
}
