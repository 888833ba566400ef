/*
 * Holds the one shared JDBC connection to database.db in the plugin data folder, and runs
 * parameterised updates and queries on it. connect must run before update or query. Failures are
 * printed, not thrown.
 */
package com.Zalrotor.Vault.db;

import com.Zalrotor.Vault.Vault;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SQLiteConn {
    /**
     * Stays null if the first connect fails, which makes update a no-op.
     */
    public static Connection conn = null;
    public static void connect() {
        try {
            // The database file is database.db directly inside the plugin's data folder.
            String url = "jdbc:sqlite:" + Vault.getInstance().getDataFolder().getAbsolutePath() + "/database.db";
            // A re-enable closes the connection of the last enable before it opens a new one.
            if (conn != null) conn.close();
            conn = DriverManager.getConnection(url);
            System.out.println("Connection to the database has been established.");
        } catch (SQLException e) {
            System.out.println(e.getMessage());
        }
    }

    public static Connection getConnection() {
        return conn;
    }

    /**
     * Each arg is bound in order to the matching "?" placeholder, with JDBC indexes starting at 1,
     * so args[0] goes to index 1. Errors are printed and swallowed, and the caller cannot tell
     * whether the update succeeded.
     */
    public static void update(String command, Object... args) {
        if (conn == null) return;
        try {
            try (PreparedStatement pstmt = conn.prepareStatement(command)) {
                for (int i = 0; i < args.length; i++) {
                    pstmt.setObject(i + 1, args[i]);
                }
                pstmt.executeUpdate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one HashMap per row, keyed by column label, in a List<Object>, so callers must cast
     * each element. If conn is null or anything throws, the error is printed and the rows
     * collected so far are returned, which is an empty list when nothing was read.
     */
    public static List<Object> query(String command, Object... args) {
        List<Object> hashMapList = new ArrayList<>();
        try {
            try (PreparedStatement stmt = conn.prepareStatement(command)) {
                for (int i = 0; i < args.length; i++) {
                    stmt.setObject(i + 1, args[i]);
                }
                try (ResultSet rs = stmt.executeQuery()) {
                    ResultSetMetaData rsmd = rs.getMetaData();
                    int columnsNumber = rsmd.getColumnCount();
                    while (rs.next()) {
                        HashMap<String, Object> map = new HashMap<>();
                        for (int i = 1; i <= columnsNumber; i++) {
                            // The label reflects an AS alias when the query uses one, so map keys
                            // follow the query's column aliases.
                            String columnName = rsmd.getColumnLabel(i);
                            Object value = rs.getObject(i);
                            map.put(columnName, value);
                        }
                        hashMapList.add(map);
                    }
                }

            }
        } catch (Exception e) {
            System.out.println("SQLite Query:");
            System.out.println("Command: " + command);
            System.out.println("Error: " + e.getMessage());
        }
        return hashMapList;
    }

}
