/*
 * Holds the CREATE TABLE statement for table t_e: an autoincrement _ID key plus fourteen more
 * columns. Locale.US keeps the formatted text independent of the device locale.
 */
package unnamed;

import java.util.Locale;

final class DatabaseSchema {
    static final String createTableSql;

    static {
        createTableSql = String.format(Locale.US, "CREATE TABLE IF NOT EXISTS %1$s (%2$s INTEGER PRIMARY KEY AUTOINCREMENT, %3$s INTEGER, %4$s BLOB, %5$s INTEGER, %6$s TEXT, %7$s BLOB, %8$s INTEGER, %9$s INTEGER, %10$s INTEGER, %11$s INTEGER, %12$s TEXT, %13$s INTEGER, %14$s TEXT, %15$s TEXT, %16$s TEXT);", new Object[]{"t_e", "_ID", "e_n", "e_v", "e_t", "m_n", "l_i", "u_t", "n_t", "h_u", "f_i", "ses_i", "v_c", "v_n", "c_i", "str_i"});
    }
}
