/* Stand-in for the platform's data set: rows with named columns, read once; closing twice is safe. */
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final String[] columns;
    private final List<Object[]> rows;
    private int next;

    public DataSet(String[] columns, List<Object[]> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public String[] getColumnNames() {
        return columns.clone();
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public Row next() {
        return new Row(columns, rows.get(next++));
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public DataSet copy() {
        return new DataSet(columns, new ArrayList<>(rows.subList(next, rows.size())));
    }

    public GroupbyDataSet groupBy(String[] groupColumns) {
        return new GroupbyDataSet(groupColumns);
    }

    @Override
    public void close() {
        next = rows.size();
    }

    /** A grouping of the remaining rows; count() adds the column "count". */
    public class GroupbyDataSet {
        private final String[] groupColumns;
        private boolean count;

        GroupbyDataSet(String[] groupColumns) {
            this.groupColumns = groupColumns;
        }

        public GroupbyDataSet count() {
            this.count = true;
            return this;
        }

        public DataSet finish() {
            Map<List<Object>, Integer> groups = new LinkedHashMap<>();
            while (hasNext()) {
                Row row = DataSet.this.next();
                Object[] key = new Object[groupColumns.length];
                for (int i = 0; i < key.length; i++) {
                    key[i] = row.get(groupColumns[i]);
                }
                groups.merge(Arrays.asList(key), 1, Integer::sum);
            }
            String[] names = Arrays.copyOf(groupColumns, groupColumns.length + (count ? 1 : 0));
            if (count) {
                names[groupColumns.length] = "count";
            }
            List<Object[]> out = new ArrayList<>();
            for (Map.Entry<List<Object>, Integer> e : groups.entrySet()) {
                Object[] values = Arrays.copyOf(e.getKey().toArray(), names.length);
                if (count) {
                    values[groupColumns.length] = e.getValue();
                }
                out.add(values);
            }
            return new DataSet(names, out);
        }
    }
}
