/*
 * Helpers for checking and creating tables on the shared SQLiteConn connection, using JDBC
 * metadata to decide whether a table exists before issuing CREATE TABLE.
 */
package com.Zalrotor.Vault.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;

public class SQLite {
    /**
     * The name and column definitions are concatenated directly into the SQL, for example
     * createTable("T", "A TEXT") runs "CREATE TABLE T (A TEXT)".
     */
    public static void createTable(String name, String value) {
        if (!tableExists(name)) {
            SQLiteConn.update("CREATE TABLE " + name + " (" + value + ")");
        }
    }

    /**
     * Returns false for a null name, a missing connection or metadata, no matching row, or any
     * exception. getTables treats the name as a JDBC pattern, where "_" and "%" act as wildcards.
     */
    public static boolean tableExists(String table) {
        try {
            if (table == null) return false;
            Connection con = SQLiteConn.getConnection();
            if (con == null) return false;
            DatabaseMetaData dmd = con.getMetaData();
            if (dmd == null) return false;
            try (ResultSet resultSet = dmd.getTables(null, null, table, null)) {
                if (!resultSet.next()) return false;
            }
        }catch (Exception ignored) {
            return false;
        }
        return true;
    }
}
