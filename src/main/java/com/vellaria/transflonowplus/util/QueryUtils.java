package com.vellaria.transflonowplus.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds the selection, arguments, table and projection of one provider call, and runs it as a
 * query on one table or on a left join of two.
 */
public class QueryUtils {

    private String mSelection;
    private final List<String> mSelectionArgs = new ArrayList<>();
    private String mTableName;
    private String[] mTableProjection;
    private String mLeftTable;
    private String[] mLeftProjection;
    private String mRightTable;
    private String[] mRightProjection;
    private String mLeftColumn;
    private String mRightColumn;
    private String mOrderBy;
    private String mGroupBy;

    public QueryUtils(String selection, String[] selectionArgs) {
        setSelection(selection);
        setSelectionArgs(selectionArgs);
    }

    public QueryUtils setSelection(String selection) {
        mSelection = StringUtils.isEmpty(selection) ? null : selection;
        return this;
    }

    public QueryUtils setSelectionArgs(String[] selectionArgs) {
        mSelectionArgs.clear();
        if (selectionArgs != null) {
            mSelectionArgs.addAll(Arrays.asList(selectionArgs));
        }
        return this;
    }

    /** ANDs column = ? with the value as its argument. */
    public QueryUtils addSelection(String column, String value) {
        return addSelection(column, "=", value);
    }

    /** ANDs column &lt;operator&gt; ? with the value as its argument. */
    public QueryUtils addSelection(String column, String operator, String value) {
        mSelectionArgs.add(value);
        return and(column + " " + operator + " ?");
    }

    /** ANDs column IN (?,…), one argument a value. */
    public QueryUtils addINSelection(String column, List<String> values) {
        mSelectionArgs.addAll(values);
        return and(column + " IN (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")");
    }

    private QueryUtils and(String clause) {
        mSelection = mSelection == null ? clause : "(" + mSelection + ") AND " + clause;
        return this;
    }

    /** @return the selection, or null when there is none. */
    public String getSelection() {
        return mSelection;
    }

    public String[] getSelectionArgs() {
        return mSelectionArgs.toArray(new String[0]);
    }

    public QueryUtils setTableName(String tableName) {
        mTableName = tableName;
        return this;
    }

    public String getTableName() {
        return mTableName;
    }

    /** The columns of a one-table query; null reads them all. */
    public QueryUtils setTableProjection(String[] projection) {
        mTableProjection = projection;
        return this;
    }

    public QueryUtils setLeftTable(String table, String[] projection) {
        mLeftTable = table;
        mLeftProjection = projection;
        return this;
    }

    public QueryUtils setRightTable(String table, String[] projection) {
        mRightTable = table;
        mRightProjection = projection;
        return this;
    }

    public QueryUtils setJoinOn(String leftColumn, String rightColumn) {
        mLeftColumn = leftColumn;
        mRightColumn = rightColumn;
        return this;
    }

    public QueryUtils setOrderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /** Appends column ascending after the order already set. */
    public QueryUtils addOrderBy(String column) {
        mOrderBy = appendTerm(mOrderBy, column + " ASC");
        return this;
    }

    public QueryUtils addOrderBy(String table, String column, boolean ascending) {
        mOrderBy = appendTerm(mOrderBy, table + "." + column + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public QueryUtils addGroupBy(String table, String column) {
        mGroupBy = appendTerm(mGroupBy, table + "." + column);
        return this;
    }

    /** Appends a term to a comma-separated ORDER BY or GROUP BY list. */
    private static String appendTerm(String list, String term) {
        return list == null ? term : list + ", " + term;
    }

    /**
     * Queries the table, or, when a join is set, left LEFT JOIN right ON left.leftColumn =
     * right.rightColumn with each side's projection qualified by its table.
     */
    public Cursor query(SQLiteDatabase db) {
        String tables = mTableName;
        String[] columns = mTableProjection;
        if (mLeftTable != null) {
            List<String> joinColumns = new ArrayList<>();
            for (String column : mLeftProjection) {
                joinColumns.add(mLeftTable + "." + column);
            }
            for (String column : mRightProjection) {
                joinColumns.add(mRightTable + "." + column);
            }
            columns = joinColumns.toArray(new String[0]);
            tables = mLeftTable + " LEFT JOIN " + mRightTable + " ON " + mLeftTable + "."
                    + mLeftColumn + " = " + mRightTable + "." + mRightColumn;
        }
        return db.query(tables, columns, mSelection, getSelectionArgs(), mGroupBy, null, mOrderBy);
    }
}
