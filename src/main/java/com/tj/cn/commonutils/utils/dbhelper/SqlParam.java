package com.tj.cn.commonutils.utils.dbhelper;

import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * The parts of one statement: table, columns, a selection with "?" placeholders and its
 * arguments, grouping, order and limit. Built with {@link Builder}; values never go into the
 * selection text itself.
 */
public class SqlParam {
    private final String table;
    private final Class<?> model;
    private final String[] columns;
    private final String selection;
    private final String[] value;
    private final String groupBy;
    private final String having;
    private final String orderBy;
    private final String limit;

    private SqlParam(Builder<?> b) {
        this.table = b.table;
        this.model = b.model;
        this.columns = b.columns;
        this.selection = b.selection;
        this.value = b.value;
        // No caller groups rows; the getters exist for DAOs that pass them on to a query.
        this.groupBy = null;
        this.having = null;
        this.orderBy = b.orderBy;
        this.limit = b.limit;
    }

    /**
     * Table name.
     */
    public String table() {
        return table;
    }

    /**
     * The model class given to the builder, or null when it was built from a table name.
     */
    public Class<?> model() {
        return model;
    }

    /**
     * Columns to read or bind; null means all columns.
     */
    public String[] columns() {
        return columns;
    }

    /**
     * WHERE clause without the word WHERE, with "?" placeholders; null means every row.
     */
    public String selection() {
        return selection;
    }

    /**
     * Arguments for the placeholders of the selection, in order.
     */
    public String[] value() {
        return value;
    }

    public String groupBy() {
        return groupBy;
    }

    public String having() {
        return having;
    }

    public String orderBy() {
        return orderBy;
    }

    /**
     * LIMIT clause, "count" or "offset,count".
     */
    public String limit() {
        return limit;
    }

    /**
     * The table a model class is stored in: its @Table name, or the simple class name without one.
     */
    public static String tableOf(Class<?> clazz) {
        Table t = clazz.getAnnotation(Table.class);
        return t != null ? t.name() : clazz.getSimpleName();
    }

    public static class Builder<T> {
        private final String table;
        private final Class<T> model;
        private String[] columns;
        private String selection;
        private String[] value;
        private String orderBy;
        private String limit;

        /**
         * For the table of the model class (see {@link SqlParam#tableOf}).
         */
        public Builder(Class<T> model) {
            this.model = model;
            this.table = tableOf(model);
        }

        /**
         * For the named table.
         */
        public Builder(String table) {
            this.model = null;
            this.table = table;
        }

        public Builder<T> columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        /**
         * @param selection WHERE clause with "?" placeholders, e.g. "UUID = ? AND MachineId = ?"
         * @param value     one argument per placeholder
         */
        public Builder<T> selection(String selection, String[] value) {
            this.selection = selection;
            this.value = value;
            return this;
        }

        public Builder<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder<T> limit(String limit) {
            this.limit = limit;
            return this;
        }

        public SqlParam build() {
            return new SqlParam(this);
        }
    }
}
