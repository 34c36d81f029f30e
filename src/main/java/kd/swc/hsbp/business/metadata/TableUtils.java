/*
 * Builds SQL text from templates with {name} placeholders and runs it on the database route the
 * caller names, either to add an index to a column or to drop a table. Each template guards its
 * DDL with an existence check on the KSQL catalog views, so a repeated call does not fail on an
 * index that already exists or a table that is already gone. Every name is upper-cased with the
 * root locale before substitution, so the guards compare against upper-case names.
 */
package kd.swc.hsbp.business.metadata;

import com.google.common.collect.Maps;

import java.util.Locale;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;

/**
 * 元数据生成时的表操作辅助类
 */
public class TableUtils {
    /**
     * Regex for one placeholder. The braces are escaped because replaceAll treats its first
     * argument as a regular expression; for the key table it yields \{table\}.
     */
    private static final String HOLD_FORMAT = "\\{%s\\}";
    /**
     * The index name is IDX_ followed by entity and key; for example, entity ABC and key
     * CALPERSONID give IDX_ABC_CALPERSONID.
     */
    private static final String INDEX_SQL = "IF NOT EXISTS (SELECT 1 FROM KSQL_INDEXES WHERE KSQL_INDNAME = 'IDX_{entity}_{key}') " +
            "CREATE INDEX IDX_{entity}_{key} ON {table} ( {field} );";
    private static final String DROP_SQL = "IF EXISTS (SELECT 1 FROM KSQL_USERCOLUMNS WHERE KSQL_COL_TABNAME = '{table}' AND KSQL_COL_NAME ='{field}') \n" +
            " ALTER TABLE {table} DROP COLUMN {field};";

    private static final String DROP_TABLE_SQL = "IF EXISTS (SELECT 1 FROM KSQL_USERTABLES WHERE KSQL_TABNAME = '{table}')  DROP TABLE {table}";

    /**
     * 给表加索引
     *
     * @param dbRouteKey  db key,一般是 swc
     * @param tableName   表明
     * @param fieldName   字段名
     * @param entityNumber 实体编号
     * @param fieldNumber 字段标识
     */
    public static boolean addIndexOnTable(String dbRouteKey, String tableName, String fieldName, String entityNumber, String fieldNumber) {
        //create sql
        SqlBuilder sqlBuilder =
                new SqlBuilder().append(getIndexSql(tableName, fieldName, entityNumber, fieldNumber));
        // Returns the result DB.execute reports for the statement.
        return DB.execute(new DBRoute(dbRouteKey), sqlBuilder);
    }

    private static String getIndexSql(String tableName, String fieldName, String entityNumber, String fieldNumber) {
        Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(2);
        paramMap.put("table", tableName.toUpperCase(Locale.ROOT));
        paramMap.put("field", fieldName.toUpperCase(Locale.ROOT));
        paramMap.put("entity", entityNumber.toUpperCase(Locale.ROOT));
        paramMap.put("key", fieldNumber.toUpperCase(Locale.ROOT));
        return replaceHold(INDEX_SQL, paramMap);
    }

    /**
     * Replaces every occurrence of each placeholder, one map entry at a time. A null template
     * yields null, and a null map returns the template unchanged.
     */
    private static String replaceHold(CharSequence orgin, Map<String, String> paramMap) {
        if (orgin == null) {
            return null;
        }
        if (paramMap == null) {
            return orgin.toString();
        }
        String newStr = orgin.toString();
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            newStr =
                    newStr.replaceAll(String.format(Locale.ROOT, HOLD_FORMAT, entry.getKey()), entry.getValue());
        }
        return newStr;
    }

    /**
     * 删除表
     */
    public static boolean dropTable(String dbRouteKey, String tableName) {
        // DROP_TABLE_SQL has only the table placeholder, so the field argument has no effect here.
        return DB.execute(new DBRoute(dbRouteKey), getSql(tableName, "", DROP_TABLE_SQL));
    }

    /**
     * Fills only the table and field placeholders. Upper-casing throws NullPointerException if
     * either name is null.
     */
    private static String getSql(String tableName, String fieldName, String sqlTemplate) {
        Map<String, String> paramMap = Maps.newHashMapWithExpectedSize(2);
        paramMap.put("table", tableName.toUpperCase(Locale.ROOT));
        paramMap.put("field", fieldName.toUpperCase(Locale.ROOT));
        return replaceHold(sqlTemplate, paramMap);
    }
}
