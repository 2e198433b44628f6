/*
 * Declares one unit of database work, run by DatabaseHandle's worker thread.
 */
package cn.gardario.vui.database.operation;

public interface OperateCallback {
    void execute(DatabaseHelper databaseHelper);
}
