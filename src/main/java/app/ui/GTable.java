/*
 * Builds a text description of a table and writes it in a nested brace format. addColumn appends
 * one caption, unit, type and data string to four parallel lists and bumps columnCount, so index i
 * in every list describes column i. appendTo writes a header with the name, the dimensions and the
 * auxiliary row counts, then one colN block per column in the order the columns were added. Every
 * value is written exactly as given.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class GTable {

    private final String name;
    private final int rowCount;
    /**
     * Not final because it grows by one on each addColumn call. It always equals the size of each
     * of the four lists.
     */
    private int columnCount;
    private final int auxStartRows;
    private final int auxEndRows;
    private final List<String> captions = new ArrayList<>();
    private final List<String> units = new ArrayList<>();
    private final List<String> types = new ArrayList<>();
    private final List<String> data = new ArrayList<>();

    public GTable(String name, int dim1, int auxStartRows, int auxEndRows) {
        this.name = name;
        // dim1 is written as the first number in dim{rows,cols}. The data strings are not checked
        // against it.
        this.rowCount = dim1;
        this.auxStartRows = auxStartRows;
        this.auxEndRows = auxEndRows;
        this.columnCount = 0;
    }

    public void addColumn(String caption, String unit, String type, String data) {
        columnCount++;
        captions.add(caption);
        units.add(unit);
        types.add(type);
        this.data.add(data);
    }

    /**
     * Example: name "t", 3 rows, aux 0 and 0, and one column ("a", "s", "i", "1,2,3") gives
     * gtable{v{1}name{t}dim{3,1}nRowsAuxStart{0}nRowsAuxEnd{0}col0{caption{a}unit{s}type{i}data{1,2,3}}}.
     */
    public void appendTo(StringBuilder sb) {

        sb.append("gtable{");
        sb.append("v{1}");
        sb.append("name{").append(name).append("}");
        sb.append("dim{").append(rowCount).append(",").append(columnCount).append("}");
        sb.append("nRowsAuxStart{").append(auxStartRows).append("}");
        sb.append("nRowsAuxEnd{").append(auxEndRows).append("}");
        // Columns are numbered from 0. With no columns the output has dim{rows,0} and no col
        // blocks.
        for (int i = 0; i < columnCount; i++) {
            sb.append("col").append(i).append("{");
            sb.append("caption{").append(captions.get(i)).append("}");
            sb.append("unit{").append(units.get(i)).append("}");
            sb.append("type{").append(types.get(i)).append("}");
            sb.append("data{").append(data.get(i)).append("}");
            sb.append("}");
        }
        sb.append("}");
    }
}
